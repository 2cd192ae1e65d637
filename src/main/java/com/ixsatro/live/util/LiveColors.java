/*
 * Maps danmu type codes and name-card levels to color resource ids. The returned values are
 * R.color ids, so they must be resolved through Resources before drawing.
 */
package com.ixsatro.live.util;

import com.ixsatro.gameshow.R;

public class LiveColors {

    public static final int DANMU_NONE = 0;
    public static final int DANMU_BLUE = 1;
    public static final int DANMU_RED = 2;
    public static final int DANMU_ORANGE = 3;
    public static final int DANMU_PURPLE = 4;
    public static final int DANMU_CYAN = 5;
    public static final int DANMU_GREEN = 6;
    public static final int DANMU_YELLOW = 7;

    public static final String COLOR_KEY = "color";

    /**
     * Returns {start, end} resource ids for a two-color danmu. DANMU_NONE, and any code outside 1
     * to 7, give {0, 0}.
     */
    public static int[] getDanmuColors(int danmuType) {
        int startColor = 0;
        int endColor = 0;
        switch (danmuType) {
            case DANMU_BLUE:
                startColor = R.color.colors_danmu_blue;
                endColor = R.color.colors_danmu_blue_end;
                break;
            case DANMU_RED:
                startColor = R.color.colors_danmu_red;
                endColor = R.color.colors_danmu_red_end;
                break;
            case DANMU_ORANGE:
                startColor = R.color.colors_danmu_orange;
                endColor = R.color.colors_danmu_orange_end;
                break;
            case DANMU_PURPLE:
                startColor = R.color.colors_danmu_purple;
                endColor = R.color.colors_danmu_purple_end;
                break;
            case DANMU_CYAN:
                startColor = R.color.colors_danmu_cyan;
                endColor = R.color.colors_danmu_cyan_end;
                break;
            case DANMU_GREEN:
                startColor = R.color.colors_danmu_green;
                endColor = R.color.colors_danmu_green_end;
                break;
            case DANMU_YELLOW:
                startColor = R.color.colors_danmu_yellow;
                endColor = R.color.colors_danmu_yellow_end;
                break;
        }
        return new int[]{startColor, endColor};
    }

    /**
     * Only 0 is rejected, so a code such as 9 counts as valid here yet gets {0, 0} from
     * getDanmuColors.
     */
    public static boolean isValidDanmuType(int danmuType) {
        return danmuType != DANMU_NONE;
    }


    /**
     * Levels 1 to 3 map to green, pink and purple; any other level returns 0.
     */
    public static int getNameCardColor(int level) {
        int color = 0;
        switch (level) {
            case 1:
                color = R.color.colors_name_card_green;
                break;
            case 2:
                color = R.color.colors_name_card_pink;
                break;
            case 3:
                color = R.color.colors_name_card_purple;
                break;
        }
        return color;
    }

}
