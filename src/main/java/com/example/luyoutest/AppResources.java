package com.example.luyoutest;

// @formatter:off
/**
 * An accessor for application resources, e.g. Drawables, Layouts, Strings etc.
 *
 */
public final class AppResources {

    /**
     * Each constant copies an R field, so the app refers to resources through these type-grouped
     * holders instead of R.
     */
    public static final class DimenRes {
        public static final int activity_horizontal_margin = R.dimen.activity_horizontal_margin;
        public static final int activity_vertical_margin = R.dimen.activity_vertical_margin;
    }

    public static final class DrawableRes {
        public static final int ic_launcher = R.drawable.ic_launcher;
    }

    /**
     * onOptionsItemSelected compares menu item ids against these constants.
     */
    public static final class IdRes {
        public static final int action_play = R.id.action_play;
    }

    /**
     * Passed to setContentView in MainActivity.onCreate.
     */
    public static final class LayoutRes {
        public static final int activity_main = R.layout.activity_main;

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
