/*
 * Holds fixed integer identifiers for app resources, grouped by kind into nested classes so each
 * is referenced as, say, Resources2.ColorRes.dialog_bg. Within a group, every value shares its
 * upper 16 bits: 0x7f0e for colors, 0x7f0a for dimensions, 0x7f02 for drawables, 0x7f0f for view
 * IDs, 0x7f04 for layouts, 0x7f08 for strings and 0x7f0b for styles. This follows the Android
 * package, type and entry layout of resource IDs. Nothing here links these numbers to the
 * generated R class, so they hold only while the resource build assigns the same IDs.
 */
package com.dorvelio.linkplay;

/**
 * Used only through static members of its nested classes, so no instance is needed.
 */
public final class Resources2 {

    /**
     * Entry numbers are sparse (0x000f, then 0x00cc, then 0x00d2), so one color's ID cannot be
     * worked out by counting from another.
     */
    public static final class ColorRes {
        public static final int aplha_back_50 = 0x7f0e000f;
        public static final int dialog_bg = 0x7f0e00cc;
        public static final int divider_bg = 0x7f0e00d2;
        public static final int divider_button_bg = 0x7f0e00d3;
        public static final int divider_seekbar_bg = 0x7f0e00d5;
        public static final int title_bg_color = 0x7f0e0153;
    }

    /**
     * activity_horizontal_margin and activity_vertical_margin sit at entries 0x0002 and 0x0003,
     * apart from the run that starts at 0x00cf. Name order and number order agree only within each
     * run.
     */
    public static final class DimenRes {
        public static final int activity_horizontal_margin = 0x7f0a0002;
        public static final int activity_horizontal_margin_0_5dp = 0x7f0a00cf;
        public static final int activity_title_height = 0x7f0a00d0;
        public static final int activity_title_size = 0x7f0a00d1;
        public static final int activity_title_size_12sp = 0x7f0a00d2;
        public static final int activity_title_size_14sp = 0x7f0a00d3;
        public static final int activity_title_size_15sp = 0x7f0a00d4;
        public static final int activity_title_size_16sp = 0x7f0a00d5;
        public static final int activity_title_width = 0x7f0a00d6;
        public static final int activity_title_width_40dp = 0x7f0a00d7;
        public static final int activity_vertical_margin = 0x7f0a0003;
        public static final int activity_vertical_margin_20dp = 0x7f0a00d8;
        public static final int layout_title_height = 0x7f0a0133;
        public static final int layout_title_height_100dp = 0x7f0a0134;
        public static final int layout_title_height_102dp = 0x7f0a0135;
        public static final int layout_title_height_10dp = 0x7f0a0136;
        public static final int layout_title_height_15dp = 0x7f0a0137;
        public static final int layout_title_height_196dp = 0x7f0a0138;
        public static final int layout_title_height_1dp = 0x7f0a0139;
        public static final int layout_title_height_200dp = 0x7f0a013a;
        public static final int layout_title_height_206dp = 0x7f0a013b;
        public static final int layout_title_height_250dp = 0x7f0a013c;
        public static final int layout_title_height_33dp = 0x7f0a013d;
        public static final int layout_title_height_36dp = 0x7f0a013e;
        public static final int layout_title_height_400dp = 0x7f0a013f;
        public static final int layout_title_height_46dp = 0x7f0a0140;
        public static final int layout_title_height_48dp = 0x7f0a0141;
        public static final int layout_title_height_55dp = 0x7f0a0142;
        public static final int layout_title_height_5dp = 0x7f0a0143;
        public static final int layout_title_height_76dp = 0x7f0a0144;
        public static final int layout_title_height_83dp = 0x7f0a0145;
        public static final int layout_title_margin = 0x7f0a0146;
    }


    /**
     * Entries here are sparse too, for example 0x00e7 then 0x00f3, so neighbouring names do not
     * mean neighbouring numbers.
     */
    public static final class DrawableRes {
        public static final int alert_error = 0x7f020053;
        public static final int alert_right = 0x7f020054;
        public static final int custom_dialog_bg = 0x7f0200e1;
        public static final int custom_radius_button_selector = 0x7f0200e2;
        public static final int custom_radius_seekbar_end_shape = 0x7f0200e3;
        public static final int custom_radius_seekbar_shape = 0x7f0200e4;
        public static final int custom_radius_selector = 0x7f0200e5;
        public static final int custom_seekbar_horizontal = 0x7f0200e6;
        public static final int custom_top_raduis_bg = 0x7f0200e7;
        public static final int device_connect_selector = 0x7f0200f3;
        public static final int devicepage_selected_icon = 0x7f0200f4;
        public static final int devicepage_unselected_icon = 0x7f0200f5;
        public static final int download_cancel_button = 0x7f0200fd;
        public static final int download_icon = 0x7f0200fe;
        public static final int ic_launcher = 0x7f020255;
        public static final int list_device_icon = 0x7f0202ef;
        public static final int list_selected_icon = 0x7f0202f1;
        public static final int loading_device = 0x7f02035b;
        public static final int loading_device_whirt = 0x7f02035c;
        public static final int not_find_device = 0x7f0203a8;
        public static final int progress_dialog_bg = 0x7f0203d5;
        public static final int progressbg = 0x7f0203da;
    }

    /**
     * Entry order does not follow name order: button3 is 0x7f0f0220, button10 is 0x7f0f0221 and
     * button4 is 0x7f0f0222. Look each ID up by name, never by offset from a neighbour.
     */
    public static final class IdRes {
        public static final int bottom_layout = 0x7f0f066e;
        public static final int button = 0x7f0f021d;
        public static final int button1 = 0x7f0f021e;
        public static final int button10 = 0x7f0f0221;
        public static final int button11 = 0x7f0f0227;
        public static final int button2 = 0x7f0f021f;
        public static final int button3 = 0x7f0f0220;
        public static final int button4 = 0x7f0f0222;
        public static final int button5 = 0x7f0f0228;
        public static final int button6 = 0x7f0f0223;
        public static final int button7 = 0x7f0f0224;
        public static final int button8 = 0x7f0f0225;
        public static final int button9 = 0x7f0f0226;
        public static final int button_layout_tx = 0x7f0f0672;
        public static final int content = 0x7f0f0005;
        public static final int content_layout = 0x7f0f031f;
        public static final int dialog_full_bar = 0x7f0f03ab;
        public static final int dialog_full_img = 0x7f0f03ac;
        public static final int dialog_full_tx = 0x7f0f03ad;
        public static final int down_hpplay_app = 0x7f0f066f;
        public static final int down_progresbar = 0x7f0f0671;
        public static final int item_imageview = 0x7f0f056d;
        public static final int item_textview = 0x7f0f056c;
        public static final int listview = 0x7f0f0165;
        public static final int listview_head_layout = 0x7f0f066d;
        public static final int message = 0x7f0f0379;
        public static final int not_find_device_layout = 0x7f0f0674;
        public static final int popwindow_button = 0x7f0f03aa;
        public static final int positiveputton = 0x7f0f0378;
        public static final int seaching_device_layout = 0x7f0f0673;
        public static final int textview = 0x7f0f0670;
        public static final int url_edittext = 0x7f0f021c;
    }

    /**
     * Every field here except activity_main is a compile-time constant, which javac copies into
     * each class that reads it. Changing one of those values therefore needs those reading classes
     * recompiled.
     */
    public static final class LayoutRes {

        /**
         * A blank final assigned in the static block below, so it is not a compile-time constant.
         * Readers load it at run time, and it cannot be used as a switch case label. It must be
         * assigned exactly once in that block, or the class does not compile.
         */
        public static final int activity_main;
        public static final int activity_main1 = 0x7f040045;
        public static final int custom_dialog_layout = 0x7f040094;
        public static final int dialog_full_layout = 0x7f0400aa;
        public static final int list_item_layout = 0x7f040124;
        public static final int popwindow_layout = 0x7f040151;

        static {
            // 0x7f040044 is one entry below activity_main1 at 0x7f040045.
            activity_main = 0x7f040044;
        }
    }

    /**
     * Strings share type 0x08. Names such as down_seccuse_dalvono_tv must match the resource names
     * exactly as spelled.
     */
    public static final class StringRes {
        public static final int app_name = 0x7f08004a;
        public static final int button_cal = 0x7f080064;
        public static final int button_ok = 0x7f080066;
        public static final int connect_device_error = 0x7f08015d;
        public static final int connect_device_succeed = 0x7f08015e;
        public static final int connecting_device = 0x7f080163;
        public static final int device_choose_title = 0x7f080184;
        public static final int down_apk_succeed = 0x7f08019c;
        public static final int down_device_error = 0x7f08019d;
        public static final int down_dalvono_tv = 0x7f08019e;
        public static final int down_seccuse_dalvono_tv = 0x7f08019f;
        public static final int downing_dalvono_tv = 0x7f0801a0;
        public static final int no_net_connect = 0x7f0802c4;
        public static final int search_device_dalvono_tv = 0x7f080396;
        public static final int tv_telecontrol_tx = 0x7f080422;
        public static final int wait_down_apk = 0x7f080488;
    }

    public static final class StyleRes {

        /**
         * Style entries are sparse as well, from 0x000c to 0x0095 to 0x018f, so these three cannot
         * be derived from one another.
         */
        public static final int AppBaseTheme = 0x7f0b000c;
        public static final int AppTheme = 0x7f0b0095;

        public static final int custom_dialog = 0x7f0b018f;
    }
}
