/*
 * Holds app-wide settings read by other classes: page size, request identity strings, preference
 * file and key names, date patterns, video and recording setting keys, chat server endpoints and
 * integer type codes grouped in nested interfaces. Several fields are non-final statics, so they
 * can be reassigned at runtime. Host and domain fields are copied from another Constants class
 * when this class is first loaded.
 */
package com.bramelor.common.config;

import android.os.Environment;

public class Constants {
    public static final int PAGE_SIZE = 10;

    public static final String USER_AGENT = "gameshow-app/android";
    public static final int EXIT_TIME = 2000;
    public static final boolean IS_SHARE_SWITCH_OPENED = true;

    public static final String USER_PREF = "user_pref";

    /**
     * Non-final; GameShowRequest sends this value as both ysx_version_code and ysx_build in its
     * encrypted requests.
     */
    public static String DASHEN_KILL_VERSION_CODE = "2017070605";
    /**
     * Copied once when this class initializes, so a later change to the source field does not
     * reach this one.
     */
    public static String HOST = com.bramelor.zaldato.common.Constants.API_HOST;
    public static String KILL_HOST = com.bramelor.zaldato.common.Constants.KILL_HOST;

    // appid
    public static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
    public static final String WX_ACTION = "action";
    public static final String WX_ACTION_INVITE = "invite";

    public static final String WX_RESULT = "result";
    public static final String WX_RESULT_CODE = "ret";
    public static final String WX_RESULT_MSG = "msg";

    public static final String DATE_FORMAT_YMD = "yyyy-MM-dd";
    public static final String DATE_FORMAT_YMDHM = "yyyy-MM-dd HH:mm";

    public static final String KEY_BITRATE = "bitrate";
    public static final String KEY_CAN_PLAY_BY_3G = "3gcanplayvideo";
    public static final String KEY_LIVE_VIDEO_QUALITY = "live_video_quality";

    public static final String KEY_REC_METHOD = "rec_method";
    public static final String KEY_REC_VIDEO_QUALITY = "rec_video_quality";
    public static final String KEY_COLOR_REPAIR = "color_repair";
    public static final String KEY_VIDEO_ROTATE = "video_rotate";
    public static final String KEY_AUDIO_SWITCH = "audio_switch";
    public static String APP_ID = "222222";
    public static String Domain = com.bramelor.zaldato.common.Constants.XMPP_DOMAIN;

    /**
     * tigase服务地址
     */
    public static String TelnolorServer = com.bramelor.zaldato.common.Constants.XMPP_SERVER;
    public static int PORT = 5222;
    /**
     * Built once from Domain at class initialization; reassigning Domain afterwards leaves
     * RoomDomain on the old value.
     */
    public static String RoomDomain = "conference." + Domain;
    public static int smallFont = 18;
    public static int bigFont = 24;

    public static String getImagesPath() {
        // Rebuilt on each call from the current external storage root; it only forms the path
        // string and creates no directory.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ixsatro/image";
        return path;
    }
    /**
     * These codes differ from Comment_Type for the same content, e.g. a video comment is 6 here
     * but 2 in Comment_Type, so the two sets must not be mixed.
     */
    public interface UpType {
        int VIDEO_TYPE = 2;// 视频
        int PICTURE_TYPE = 1;// 图文
        int ACTIVI_COMMENT_TYPE = 3;// 资讯
        int GAME_COMMENT_TYPE = 4;// 游戏评论
        int TRANSMIT_COMMENT_TYPE = 5;// 原创
        int VIDEO_COMMNET_TYPE = 6;// 视频评论
        int PICTURE_COMMENT_TYPE = 7;// 图文评论
        int TRANSMIT_UP_TYPE = 8;
    }

    /**
     * Comment category codes; picture comments are 1 here against 7 in UpType.
     */
    public interface Comment_Type {
        int PICTURE_COMMENT_TYPE = 1;// 图文评论
        int VIDEO_COMMENT_TYPE = 2;// 视频评论
        int ACTIVITY_COMMENT_TYPE = 3;// 资讯
        int GAME_COMMENT_TYPE = 4;// 游戏评论
        int TRANSMIT_COMMENT_TYPE = 5;// 原创
    }

    /**
     * Selects which list a game screen shows.
     */
    public interface GameType {
        int GAME_VIDEO_LIST_TYPE = 1; // 游戏的视频列表
        int GAME_PLAYER_LIST_TYPE = 2; // 游戏的主播列表
        int GAME_COMMENT_LIST_TYPE = 3; // 游戏的评论列表
    }

    public static final int IS_PROMOTE = 1;
    public static final int DYNAMIC_TYPE = 1;
    /**
     * 用户
     */
    public static final int USER_TYPE = 3;

    /**
     * 游戏
     */
    public static final int GAME_TYPE = 4;

    /**
     * 粉丝
     */
    public static final int FANS_TYPE = 6;
}
