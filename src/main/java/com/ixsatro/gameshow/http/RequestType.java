/*
 * Collects server endpoint paths as public string constants, so request code can refer to them by
 * name instead of repeating literals. Each value starts with "/" and has no scheme or host, so it
 * must be joined onto a base address before it can be requested. Most paths end in the query
 * "?ysx_api_version=2.0", while some "/video/", "/user/", "/game/" and "/common/" paths have no
 * query at all. A caller that appends its own query parameters therefore needs "&" for the first
 * form and "?" for the second. Some constants share the same string, so comparing URLs cannot tell
 * those requests apart.
 */
package com.ixsatro.gameshow.http;

/**
 * Only static constants are declared here, so the class is used without creating an instance.
 */
public class RequestType {

    /**
     * This path has no version query, unlike GET_HOT_WORDS further down.
     */
    public static final String GET_HOT_KEY = "/hot_search/get_hot_search";

    /**
     * The four anchor-house paths share the "/v2_anchor/" prefix and the version query. Entering
     * and leaving a house are separate endpoints, not one endpoint with a flag.
     */
    public static final String GET_ANCHOR_HOUSE_USER_LIST = "/v2_anchor/get_anchor_house_user_list?ysx_api_version=2.0";
    public static final String ENTRY_ANCHOR_HOUSE = "/v2_anchor/entry_anchor_house?ysx_api_version=2.0";
    public static final String LEAVE_ANCHOR_HOUSE = "/v2_anchor/leave_anchor_house?ysx_api_version=2.0";
    public static final String LOAD_GET_ANCHOR_HOUSE = "/v2_anchor/get_anchor_house?ysx_api_version=2.0";

    public static final String GET_HOT_WORDS = "/v2_anchor/get_hot_words?ysx_api_version=2.0";

    /**
     * This author video path is versioned, but the two video comment paths that follow are not.
     * The reprint comment paths after them are, so comments for videos and for reprints are
     * fetched through differently shaped URLs.
     */
    public static final String GET_VIDEO_BY_AUTHOR = "/v2_video/get_user_video?ysx_api_version=2.0";
    public static final String GET_VIDEO_HOT_COMMENT = "/video/get_video_hot_comment";
    public static final String LOAD_COMMENT = "/video/get_video_comment";
    public static final String GET_REPRINT_COMMENT = "/v2_reprint/get_reprint_comment?ysx_api_version=2.0";
    public static final String GET_REPRINT_HOT_COMMENT = "/v2_reprint/get_reprint_hot_comment?ysx_api_version=2.0";
    public static final String ADD_SHARE_MSG = "/v2_user/add_share_msg?ysx_api_version=2.0";
    /**
     * Adding a share message lives under "/v2_user/" while reading the share count lives under
     * "/v2_activity/", so the pair does not share a prefix.
     */
    public static final String GET_SHARE_NUM = "/v2_activity/get_share_num?ysx_api_version=2.0";
    //推荐视频
    public static final String RECOMMENT_VIDEO = "/v2_video/recommend_list?ysx_api_version=2.0";
    /**
     * This "/v2_game/hot_games" path differs from HOT_GAMES further down, which uses
     * "/game/hot_games" without a query. The two constants reach different URLs.
     */
    public static final String RECOMMENT_GAME = "/v2_game/hot_games?ysx_api_version=2.0";
    /**
     * Unlike the video and game recommendation paths just above, this one has no version query.
     */
    public static final String RECOMMENT_PLAYER = "/user/recommend_list";
    public static final String LOAD_WELCOME_IMAGE = "/v2_index/get_run_image?ysx_api_version=2.0";
    /**
     * A bare path with no query, so any parameters sent with it must start with "?".
     */
    public static final String LOAD_MAINPAGE_INFO = "/index_action/get_index_action";

    //获取用户被关注列表
    public static final String GET_PLAYER_INFO_FANS = "/v2_user/get_user_list?ysx_api_version=2.0";
    //获取用户关注的用户列表
    public static final String GET_PLAYER_INFO_FOCUS = "/v2_user/get_user_list?ysx_api_version=2.0";
    //获取用户关注的游戏列表
    public static final String GET_PLAYER_INFO_GAMES = "/v2_user/get_user_list?ysx_api_version=2.0";
    //获取所有用户
    public static final String GET_PLAYER_INFO_ALL = "/v2_user/get_user_list?ysx_api_version=2.0";

    /**
     * The four GET_PLAYER_INFO constants above hold one identical string. Whatever selects fans,
     * followed users, games or all users is not part of the path.
     */
    public static final String GET_GAME = "/v2_game/get_game_list?ysx_api_version=2.0";
    public static final String LOAD_HOT_VIDEO = "/v2_video/get_hot_video?ysx_api_version=2.0";
    /**
     * Has no version query, while LOAD_HOT_VIDEO just above is versioned under "/v2_video/".
     */
    public static final String LOAD_WEEK_HOT_VIDEO = "/video/get_week_hot_video";
    public static final String LOAD_SQUARE_VIDEO = "/v2_video/get_plaza_video?ysx_api_version=2.0";
    public static final String GET_VIDEO_BY_GAME = "/v2_video/get_game_video?ysx_api_version=2.0";
    /**
     * A single-segment path with no query string.
     */
    public static final String LOAD_ROOT_TOOLS = "/root_tool";
    // 视频详情页
    public static final String GET_VIDEO_DETAIL = "/v2_video/detail?ysx_api_version=2.0";
    /**
     * Same "detail" endpoint name as GET_VIDEO_DETAIL, but under the "/v2_reprint/" prefix.
     */
    public static final String GET_REPRINT_DETAIL = "/v2_reprint/detail?ysx_api_version=2.0";
    public static final String GET_GAME_INFO = "/v2_game/get_game_info?ysx_api_version=2.0";
    //登录
    public static final String LOGIN = "/v2_user/login?ysx_api_version=2.0";
    //签到
    public static final String SIGN_IN = "/v2_user/user_checkin?ysx_api_version=2.0";
    //检查版本更新
    public static final String CHECK_VERSION = "/version";
    // 获取配置列表
    public static final String GET_CONFIG = "/v2_config/index?ysx_api_version=2.0";
    //获取任务列表
    public static final String GET_TASK = "/v2_task/index?ysx_api_version=2.0";
    //关注用户
    public static final String WITH_FOCUS = "/common/with_focus";
    //取消关注
    public static final String CANCEL_FOCUS = "/common/cancel_focus";
    //获取用户获赠的礼物数量 和 关注（+1）粉丝（+1） 点赞（+1）我赞过的 信息
    public static final String GET_USER_MESSAGE_TOTAL = "/user/get_user_message_total";
    // 根据标签获取精彩项目
    public static final String GET_TAG_VIDEOS = "/v2_tag_relation/get_tag_relation_video?ysx_api_version=2.0";
    // 获取标签下视频详细列表
    public static final String GET_TAG_DETAIL = "/v2_tag/get_tag_detail?ysx_api_version=2.0";
    //搜索
    public static final String SREACH = "/v2_search/index?ysx_api_version=2.0";
    //添加评论
    public static final String COMMENT = "/v2_comment/add_comment?ysx_api_version=2.0";
    //转发视频
    public static final String  REPRINT = "/v2_reprint/add?ysx_api_version=2.0";
    //返赠鲜花
    public static final String ADD_POPULARITY = "/v2_popularity/add_popularity?ysx_api_version=2.0";
    //点赞
    public static final String PRAISE = "/v2_up/add?ysx_api_version=2.0";
    //是否标为已读
    public static final String SET_READED = "/user/set_readed";
    //发送短信
    public static final String SEND_SMS = "/v2_send_sms/send?ysx_api_version=2.0";
    //验证验证码是否正确
    public static final String CHECK_CODE = "/v2_send_sms/check_code?ysx_api_version=2.0";
    //手机号是否已被绑定的接口
    public static final String CHECK_BINDING_CODE = "/v2_send_sms/check_binding_code?ysx_api_version=2.0";
    //保存用户信息
    public static final String SAVE_USER_INFO = "/v2_user/save_user_info?ysx_api_version=2.0";
    //修改密码
    public static final String CHANGE_PWD = "/user/change_pwd";
    //手机注册
    public static final String MOBILE_REGISTER = "/v2_user/check_mob_register?ysx_api_version=2.0";
    //获取用户默认信息
    public static final String GET_DEFAULT_USER_INFO = "/v2_user/get_user_default_info?ysx_api_version=2.0";
    //获取积分排行榜
    public static final String GET_ANCHOR_POPULARITY_RANKING = "/v2_popularity/anchor_popularity_ranking?ysx_api_version=2.0";
    //获取礼物排行榜
    public static final String GET_ANCHOR_GIFT_RANKING = "/v2_popularity/anchor_gift_ranking?ysx_api_version=2.0";
    //投诉
    public static final String ADD_REPORT = "/v2_report/add_report?ysx_api_version=2.0";
    //收藏录像
    public static final String COLLECT_VIDEO = "/v2_collect/add?ysx_api_version=2.0";
    //按用户ID获取用户信息
    public static final String GET_USER_INFO = "/v2_user/get_user_info_by_uid?ysx_api_version=2.0";
    //获取收藏列表
    public static final String GET_COLLECT_LIST = "/v2_collect?ysx_api_version=2.0";
    //取消收藏
    public static final String REMOVE_COLLECT_VIDEO = "/v2_collect/remove?ysx_api_version=2.0";
    // 获取模块开关
    public static final String GET_MODULE_SWITCH = "/v2_switchs/get_all_switch?ysx_api_version=2.0";
    //获取主播信息
    public static final String GET_ANCHOR_INFO = "/v2_anchor/get_anchor_info?ysx_api_version=2.0";
    //获取直播列表
    public static final String GET_LIVE_LIST = "/v2_anchor/get_live_list?ysx_api_version=2.0";
    //编辑个人信息
    public static final String SAVE_ANCHOR_USER_INFO = "/v2_user/save_anchor_user_info?ysx_api_version=2.0";
    //随便看看
    public static final String RANDOM_VIDEO = "/v2_video/random_videos?ysx_api_version=2.0";
    //删除视频
    public static final String DELETE_VIDEO = "/v2_video/del_video?ysx_api_version=2.0";
    //找妹纸
    public static final String FIND_GIRLS = "/v2_user/find_girls?ysx_api_version=2.0";
    //被关注直播列表
    public static final String GET_LIVE_FOUS_LIST = "/v2_anchor/get_focus_list?ysx_api_version=2.0";
    //主播默认信息
    public static final String GET_ANCHOR_DEFAULT_INFO = "/v2_user/get_anchor_user_default_info?ysx_api_version=2.0";
    //获取首页数据
    public static final String LOAD_INDEX_RECOMMEND_VIDEO = "/v2_video/index_recommended?ysx_api_version=2.0";
    //获取推栈建议数据
    public static final String GET_COMMENTARY_USER_RECOMM = "/v2_recommended/get_commentary_user_recomm?ysx_api_version=2.0";
    //获取标签数据
    public static final String GET_RECOMMENT_TAG = "/v2_tag/get_recomment_tag?ysx_api_version=2.0";
    // 获取推荐活动信息
    public static final String GET_REMCOMMEND_ACT = "/v2_activity/get_recommend_activity_info?ysx_api_version=2.0";
    /**
     * Reads from "/v2_user/get_user_message", which is a different path from the unversioned
     * GET_USER_MESSAGE_TOTAL above.
     */
    public static final String LOAD_USER_INFOS = "/v2_user/get_user_message?ysx_api_version=2.0";
    /**
     * One of the few unversioned paths in the later part of the list.
     */
    public static final String HOT_GAMES = "/game/hot_games";

    public static final String PLAY_MATE = "/v2_user/playmate?ysx_api_version=2.0";

    public static final String GET_COMMUNITY_BY_USER = "/v2_anchor/get_community_by_user?ysx_api_version=2.0";

    public static final String LOAD_GAME_RECOMMEND_LIST = "/v2_game/recommend_list?ysx_api_version=2.0";

    /**
     * An upload-style endpoint under "/v2_user/" with the version query.
     */
    public static final String SAVE_USER_ERROR_FILE = "/v2_user/save_user_error_file_log?ysx_api_version=2.0";

    public static final String UPDATE_ANCHOR_HOUSE = "/v2_anchor/update_anchor_house?ysx_api_version=2.0";

    public static final String LOAD_GAME_DOWNLOAD_PATH = "/v2_user/user_download?ysx_api_version=2.0";

    /**
     * START_LIVE and END_LIVE form a pair under "/v2_anchor/" that differs only in the last
     * segment.
     */
    public static final String START_LIVE = "/v2_anchor/start_live?ysx_api_version=2.0";
    public static final String END_LIVE = "/v2_anchor/end_live?ysx_api_version=2.0";
    public static final String LOAD_USER_BY_NICK = "/v2_user/get_user_for_nick?ysx_api_version=2.0";

    public static final String GET_GIFT_NUMBER_DES_LIST = "/v2_product/gift_number_des_list?ysx_api_version=2.0";

    // 获取主播房间信息
    public static final String ANCHOR_HOUSE_INFO = "/v2_anchor/anchor_house_info?ysx_api_version=2.0";
    /**
     * Sits next to ANCHOR_HOUSE_INFO and shares its prefix and query.
     */
    public static final String ANCHOR_GIFT = "/v2_anchor/anchor_gifts?ysx_api_version=2.0";

    public static final String GET_CLOUD_VIDEO = "/v2_video/get_cloud_video?ysx_api_version=2.0";
    public static final String GET_ANCHOR_BANNER = "/v2_anchor/get_anchor_banner?ysx_api_version=2.0";

    // 获取礼物列表
    public static final String GET_PRODUCT_LIST = "/v2_product/product_list?ysx_api_version=2.0";
    /**
     * GET_PRICE_OPTION and CREATE_ORDER share the "/v2_order/" prefix with GET_PAYMENT_TYPE and
     * GET_ORDER_DETAIL below. GET_ORDER_RECORD sits under "/v2_user/" instead.
     */
    public static final String GET_PRICE_OPTION = "/v2_order/get_price_option?ysx_api_version=2.0";
    public static final String CREATE_ORDER = "/v2_order/create_order?ysx_api_version=2.0";
    public static final String GIVE_GIFTS = "/v2_product/give_gifts?ysx_api_version=2.0";
    public static final String DAREN_LIST = "/v2_user/daren_list?ysx_api_version=2.0";

    public static final String GET_PAYMENT_TYPE = "/v2_order/get_payment_type?ysx_api_version=2.0";
    public static final String GET_ORDER_DETAIL = "/v2_order/order_detail?ysx_api_version=2.0";
    public static final String GET_ORDER_RECORD = "/v2_user/order_record?ysx_api_version=2.0";
    /**
     * The four album constants from here on all use the "/v2_anchor/" prefix and differ only in
     * the final segment.
     */
    public static final String UPLOAD_ANCHOR_ALBUM = "/v2_anchor/upload_anchor_album?ysx_api_version=2.0";
    public static final String DELETE_ANCHOR_ALBUM = "/v2_anchor/delete_anchor_album?ysx_api_version=2.0";
    public static final String EDIT_ANCHOR_ALBUM = "/v2_anchor/edit_anchor_album?ysx_api_version=2.0";
    public static final String GET_ALBUM_LIST = "/v2_anchor/get_album_list?ysx_api_version=2.0";

    // 推送相关
    public static final String GET_PUSH_TOKEN = "/v2_anchor/get_push_token?ysx_api_version=2.0";

    // 管家之星
    public static final String GUARDIAN_STAR = "/v2_anchor/guardian_star?ysx_api_version=2.0";
    /**
     * Holds exactly the same string as SEND_SMS, so both names send requests to the same URL.
     */
    public static final String BIND_PHONE_SEND = "/v2_send_sms/send?ysx_api_version=2.0";
}
