/*
 * Gathers the generated R resource ids into nested holder classes grouped by kind (dimensions,
 * drawables, ids, layouts, menus, strings, styles), so code refers to
 * AppResources.IdRes.button_start rather than R.id.button_start. Each constant simply takes its R
 * value when the holder class is initialized, and the class carries no other state or logic.
 * MainActivity reads its layout, its view and menu-item ids and its menu from LayoutRes, IdRes and
 * MenuRes.
 */
package com.example.luyoutest;

// @formatter:off
/**
 * An accessor for application resources, e.g. Drawables, Layouts, Strings etc.
 *
 */
public final class AppResources {

    public static final class DimenRes {
        public static final int activity_horizontal_margin = R.dimen.activity_horizontal_margin;
        public static final int activity_vertical_margin = R.dimen.activity_vertical_margin;
    }

    public static final class DrawableRes {
        public static final int ic_launcher = R.drawable.ic_launcher;
    }

    /**
     * The ids MainActivity passes to findViewById and compares with clicked view ids and menu item
     * ids; a new control needs an entry here before the activity can refer to it.
     */
    public static final class IdRes {
        public static final int action_play = R.id.action_play;
        public static final int button_start = R.id.button_start;
        public static final int button_live = R.id.button_live;
        public static final int button_pause = R.id.button_pause;
        public static final int button_resume = R.id.button_resume;
        public static final int button_stop = R.id.button_stop;
        public static final int button_uploadspeed = R.id.button_uploadspeed;
        public static final int record_method = R.id.record_method;
        public static final int togbtn_hidemode = R.id.togbtn_hidemode;
        public static final int checkBox_audio = R.id.checkBox_audio;
        public static final int checkBox_reversecolour = R.id.checkBox_reversecolour;
        public static final int editText_rotate = R.id.editText_rotate;
        public static final int editText_definition = R.id.editText_definition;
        public static final int editText_bitrate = R.id.editText_bitrate;
    }

    public static final class LayoutRes {
        /**
         * The accessor name and the resource name differ: callers ask for activity_main, but the
         * layout actually inflated is luyoutest_main.
         */
        public static final int activity_main = R.layout.luyoutest_main;

    }

    public static final class MenuRes {
        public static final int main = R.menu.main;
    }

    public static final class StringRes {
        public static final int action_settings = R.string.action_settings;
        public static final int app_name = R.string.app_name;
        public static final int hello_world = R.string.hello_world;
        public static final int luyou_test = R.string.luyou_test;
    }

    public static final class StyleRes {
        public static final int AppBaseTheme = R.style.AppBaseTheme;
        public static final int AppTheme = R.style.AppTheme;
    }

}
