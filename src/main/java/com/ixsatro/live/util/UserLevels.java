/*
 * Turns a user level into permissions, a tier and an enter-room tip icon by comparing it with the
 * fixed thresholds in LevelThreshold. Every check is a plain comparison on the int level and keeps
 * no state.
 */
package com.ixsatro.live.util;

import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.gameshow.R;

public class UserLevels {
    public static int BASE_THRESHOLD = 2000;

    private static class LevelThreshold {
        private static int LEVEL_3 = 3;
        private static int LEVEL_4 = 4;
        private static int LEVEL_6 = 6;
        private static int LEVEL_9 = 9;
        private static int LEVEL_11 = 11;
        private static int LEVEL_12 = 12;
        private static int LEVEL_14 = 14;
        private static int LEVEL_15 = 15;
        private static int LEVEL_18 = 18;
        private static int LEVEL_19 = 19;
        private static int LEVEL_20 = 20;
        private static int LEVEL_22 = 22;
        private static int LEVEL_30 = 30;
    }

    /**
     * content is parsed with FormatUtil.stringToInt and must be non-zero. Example: content "5"
     * passes with level 3 and fails with level 2.
     */
    public static boolean canPostMessage(String content, int level) {
        return FormatUtil.stringToInt(content) != 0 && level >= LevelThreshold.LEVEL_3;
    }

    public static boolean canPostVipMessage(String content, int level) {
        return FormatUtil.stringToInt(content) != 0 && level >= LevelThreshold.LEVEL_4;
    }

    public static boolean isVipLevel(int level) {
        return level >= LevelThreshold.LEVEL_6;
    }

    public static boolean isNobleLevel(int level) {
        return level >= LevelThreshold.LEVEL_18;
    }

    /**
     * Checks run from the highest threshold down. Example: level 20 is below 22 but at least 19,
     * so it gets tier 3; any level below 11 gets 0.
     */
    public static int getLevelTier(int level) {
        int tier = 0;
        if (level >= LevelThreshold.LEVEL_22) {
            tier = 4;
        } else if (level >= LevelThreshold.LEVEL_19) {
            tier = 3;
        } else if (level >= LevelThreshold.LEVEL_14) {
            tier = 2;
        } else if (level >= LevelThreshold.LEVEL_11) {
            tier = 1;
        }
        return tier;
    }

    /**
     * Covers 1 to 4, the non-zero values that getLevelTier returns; any other input gives 0.
     */
    public static int getEnterRoomTipIcon(int level) {
        int resId = 0;
        switch (level) {
            case 1:
                resId = R.drawable.ds_enter_room_tip_lvl1;
                break;
            case 2:
                resId = R.drawable.ds_enter_room_tip_lvl2;
                break;
            case 3:
                resId = R.drawable.ds_enter_room_tip_lvl3;
                break;
            case 4:
                resId = R.drawable.ds_enter_room_tip_lvl4;
                break;
        }
        return resId;
    }
}
