/*
 * Holds the request paths the client uses for its server API as string constants, one per route.
 * Each value starts with "/" and has no scheme or host, so a caller joins it to a base address
 * before sending. Most values end in the query "?ysx_api_version=2.0", which decides how further
 * parameters are appended, and a few carry no query at all. The class builds, sends and parses
 * nothing. Constant names do not always match the path segments, so read the string when tracing a
 * request.
 */
package com.ixsatro.common.http;

/**
 * Every member is a public static final String set from a literal, so each is a compile-time
 * constant that the Java compiler copies into each class that reads it. After changing a value,
 * rebuild all callers together, or a class compiled against the old value keeps sending the old
 * path. The class holds no instance state.
 */
public class ApiEndpoints {
    /**
     * Password changes have two routes: this versioned one under /v2_user, and CHANGE_PWD at the
     * end of the class, "/user/change_pwd", which has no query. They are distinct strings, so each
     * caller reaches whichever route its constant names.
     */
    public static final String CHANGE_PWD_V2 = "/v2_user/change_pwd?ysx_api_version=2.0";
    /**
     * This path and the next carry no query string, so the first parameter added must begin with
     * "?": adding a=1 gives "/user/set_readed?a=1". Joining with "&" instead would make "&a=1"
     * part of the path rather than the query.
     */
    public static final String SET_READED = "/user/set_readed";
    public static final String RECOMMEND_LIST_USER = "/user/recommend_list";
    /**
     * Versioned paths such as this one already contain "?", so extra parameters are joined with
     * "&": adding a=1 gives "/v2_user/check_mob_register?ysx_api_version=2.0&a=1". A second "?"
     * would not start a new parameter; the version value would become "2.0?a=1".
     */
    public static final String CHECK_MOB_REGISTER = "/v2_user/check_mob_register?ysx_api_version=2.0";
    public static final String USER_MESSAGE_TOTAL = "/v2_user/get_user_message_total?ysx_api_version=2.0";
    public static final String FIND_GIRLS = "/v2_user/find_girls?ysx_api_version=2.0";
    public static final String USER_FOR_NICK = "/v2_user/get_user_for_nick?ysx_api_version=2.0";
    public static final String USER_MESSAGE = "/v2_user/get_user_message?ysx_api_version=2.0";
    /**
     * Unlike the /v2_user routes around it, this one sits under /v2_message. Its name carries no
     * prefix, so only the string shows which route is reached.
     */
    public static final String MESSAGE_LIST = "/v2_message/get_message?ysx_api_version=2.0";
    public static final String USER_DOWNLOAD = "/v2_user/user_download?ysx_api_version=2.0";
    public static final String PLAYMATE = "/v2_user/playmate?ysx_api_version=2.0";
    public static final String LOGIN = "/v2_user/login?ysx_api_version=2.0";
    public static final String SAVE_USER_INFO = "/v2_user/save_user_info?ysx_api_version=2.0";
    public static final String USER_INFO_BY_UID = "/v2_user/get_user_info_by_uid?ysx_api_version=2.0";
    /**
     * USER_LIST and the three ALT constants below hold the identical string. Each is its own
     * constant, so editing one leaves the others on the old route. Equal string literals are
     * interned, so the four fields refer to the same String object and == between them is true.
     */
    public static final String USER_LIST = "/v2_user/get_user_list?ysx_api_version=2.0";
    public static final String USER_LIST_ALT1 = "/v2_user/get_user_list?ysx_api_version=2.0";
    public static final String USER_LIST_ALT2 = "/v2_user/get_user_list?ysx_api_version=2.0";
    public static final String USER_LIST_ALT3 = "/v2_user/get_user_list?ysx_api_version=2.0";
    public static final String USER_DEFAULT_INFO = "/v2_user/get_user_default_info?ysx_api_version=2.0";
    public static final String CHECK_ANCHOR_USER = "/v2_anchor/check_anchor_user?ysx_api_version=2.0";
    public static final String ADD_SHARE_MSG = "/v2_user/add_share_msg?ysx_api_version=2.0";
    public static final String DAREN_LIST = "/v2_user/daren_list?ysx_api_version=2.0";
    public static final String USER_CHECKIN = "/v2_user/user_checkin?ysx_api_version=2.0";
    public static final String SAVE_USER_ERROR_LOG = "/v2_user/save_user_error_file_log?ysx_api_version=2.0";
    /**
     * This constant and the next name anchors, but both routes sit under /v2_user. Most anchor
     * routes, such as CHECK_ANCHOR_USER above, use /v2_anchor instead.
     */
    public static final String ANCHOR_USER_DEFAULT_INFO = "/v2_user/get_anchor_user_default_info?ysx_api_version=2.0";
    public static final String SAVE_ANCHOR_USER_INFO = "/v2_user/save_anchor_user_info?ysx_api_version=2.0";
    public static final String RUN_IMAGE = "/v2_index/get_run_image?ysx_api_version=2.0";
    public static final String TOP_VIDEOS = "/v2_video/top_videos?ysx_api_version=2.0";
    public static final String COMMUNITY_BY_USER = "/v2_anchor/get_community_by_user?ysx_api_version=2.0";
    public static final String ANCHOR_BANNER = "/v2_anchor/get_anchor_banner?ysx_api_version=2.0";
    public static final String ANCHOR_LIST_GAME = "/v2_anchor/get_anchor_list_game?ysx_api_version=2.0";
    public static final String OTHER_GAME_ANCHOR_LIST = "/v2_anchor/get_other_game_anchor_list?ysx_api_version=2.0";
    public static final String FOCUS_LIST = "/v2_anchor/get_focus_list?ysx_api_version=2.0";
    public static final String LIVE_FOCUS_COUNT = "/v2_anchor/get_live_focus_count?ysx_api_version=2.0";
    public static final String START_LIVE = "/v2_anchor/start_live?ysx_api_version=2.0";
    public static final String END_LIVE = "/v2_anchor/end_live?ysx_api_version=2.0";
    /**
     * The constant says ENTER, but the route segment is entry_anchor_house, paired with
     * leave_anchor_house on the next line. Only the string is sent, so the string is what must
     * match the route.
     */
    public static final String ENTER_ANCHOR_HOUSE = "/v2_anchor/entry_anchor_house?ysx_api_version=2.0";
    public static final String LEAVE_ANCHOR_HOUSE = "/v2_anchor/leave_anchor_house?ysx_api_version=2.0";
    public static final String ANCHOR_HOUSE_USER_LIST = "/v2_anchor/get_anchor_house_user_list?ysx_api_version=2.0";
    public static final String HOT_WORDS = "/v2_anchor/get_hot_words?ysx_api_version=2.0";
    public static final String ANCHOR_HOUSE_INFO = "/v2_anchor/anchor_house_info?ysx_api_version=2.0";
    public static final String GUARDIAN_STAR = "/v2_anchor/guardian_star?ysx_api_version=2.0";
    /**
     * Statistics routes use the /v2_statis prefix exactly as spelled here, as do ANCHOR_RANKING
     * and the two ranking constants after it. Search for "statis" rather than "stats" when tracing
     * these requests.
     */
    public static final String ANCHOR_WEEKS_STATS = "/v2_statis/anchor_weeks_statis?ysx_api_version=2.0";
    public static final String ANCHOR_TOTAL_STATS = "/v2_statis/anchor_total_statis?ysx_api_version=2.0";
    public static final String ANCHOR_GIFTS = "/v2_anchor/anchor_gifts?ysx_api_version=2.0";
    public static final String EDIT_NICK = "/v2_user/edit_nick?ysx_api_version=2.0";
    public static final String ANCHOR_INFO = "/v2_anchor/get_anchor_info?ysx_api_version=2.0";
    public static final String ALBUM_LIST = "/v2_anchor/get_album_list?ysx_api_version=2.0";
    public static final String UPLOAD_ANCHOR_ALBUM = "/v2_anchor/upload_anchor_album?ysx_api_version=2.0";
    public static final String EDIT_ANCHOR_ALBUM = "/v2_anchor/edit_anchor_album?ysx_api_version=2.0";
    public static final String DELETE_ANCHOR_ALBUM = "/v2_anchor/delete_anchor_album?ysx_api_version=2.0";
    /**
     * Tag data spans two prefixes: /v2_tag_relation here, and /v2_tag on the next line and in
     * RECOMMENDED_TAG. A change to tag routes may touch both.
     */
    public static final String TAG_RELATION_VIDEO = "/v2_tag_relation/get_tag_relation_video?ysx_api_version=2.0";
    public static final String TAG_DETAIL = "/v2_tag/get_tag_detail?ysx_api_version=2.0";
    public static final String HOT_SEARCH = "/hot_search/get_hot_search";
    public static final String SEARCH_INDEX = "/v2_search/index?ysx_api_version=2.0";
    /**
     * HOT_GAMES_LEGACY and HOT_GAMES, three lines down, reach different routes: "/game/hot_games"
     * without a version and "/v2_game/hot_games" with one. Swapping them changes both the route
     * and the way parameters are appended.
     */
    public static final String HOT_GAMES_LEGACY = "/game/hot_games";
    public static final String GAME_INFO = "/v2_game/get_game_info?ysx_api_version=2.0";
    public static final String GAME_LIST = "/v2_game/get_game_list?ysx_api_version=2.0";
    public static final String HOT_GAMES = "/v2_game/hot_games?ysx_api_version=2.0";
    public static final String LIVE_LIST_GAME_CID = "/v2_anchor/get_live_list_game_cid?ysx_api_version=2.0";
    public static final String GAME_RECOMMEND_LIST = "/v2_game/recommend_list?ysx_api_version=2.0";
    /**
     * SEND_SMS and SEND_SMS_ALT, two lines down, hold the same route under /v2_send_sms, while
     * SMS_SEND further on targets "/v2_sms/send". The similar names cover two distinct routes.
     * CHECK_SMS_CODE and CHECK_BINDING_CODE also use the /v2_send_sms prefix.
     */
    public static final String SEND_SMS = "/v2_send_sms/send?ysx_api_version=2.0";
    public static final String CHECK_SMS_CODE = "/v2_send_sms/check_code?ysx_api_version=2.0";
    public static final String SEND_SMS_ALT = "/v2_send_sms/send?ysx_api_version=2.0";
    public static final String CHECK_BINDING_CODE = "/v2_send_sms/check_binding_code?ysx_api_version=2.0";
    public static final String ADD_COMMENT = "/v2_comment/add_comment?ysx_api_version=2.0";
    public static final String REPRINT_DETAIL = "/v2_reprint/detail?ysx_api_version=2.0";
    public static final String ADD_REPRINT = "/v2_reprint/add?ysx_api_version=2.0";
    public static final String REPRINT_COMMENTS = "/v2_reprint/get_reprint_comment?ysx_api_version=2.0";
    public static final String REPRINT_HOT_COMMENTS = "/v2_reprint/get_reprint_hot_comment?ysx_api_version=2.0";
    public static final String RECOMMEND_ACTIVITY_INFO = "/v2_activity/get_recommend_activity_info?ysx_api_version=2.0";
    public static final String SHARE_NUM = "/v2_activity/get_share_num?ysx_api_version=2.0";
    public static final String ADD_COLLECT = "/v2_collect/add?ysx_api_version=2.0";
    /**
     * The listing route is the bare /v2_collect prefix, with the version query directly after it.
     * The add and remove routes hang off the same prefix as /add and /remove.
     */
    public static final String COLLECT_LIST = "/v2_collect?ysx_api_version=2.0";
    public static final String REMOVE_COLLECT = "/v2_collect/remove?ysx_api_version=2.0";
    public static final String ANCHOR_HOUSE = "/v2_anchor/get_anchor_house?ysx_api_version=2.0";
    public static final String UPDATE_ANCHOR_HOUSE = "/v2_anchor/update_anchor_house?ysx_api_version=2.0";
    public static final String LIVE_LIST = "/v2_anchor/get_live_list?ysx_api_version=2.0";
    public static final String NEW_ANCHOR = "/v2_anchor/new_anchor?ysx_api_version=2.0";
    /**
     * Eleven constants carry no version query: SET_READED, RECOMMEND_LIST_USER, HOT_SEARCH,
     * HOT_GAMES_LEGACY, this one, the two KUAIQIANG routes, ROOT_TOOL, VERSION, WEEK_HOT_VIDEO and
     * CHANGE_PWD. Code that appends parameters generically must check for an existing "?" first.
     */
    public static final String INDEX_ACTION = "/index_action/get_index_action";
    public static final String SAVE_UMENG_DEVICE_TOKEN = "/v2_user/save_umeng_app_device_token?ysx_api_version=2.0";
    public static final String UMENG_PUSH_BY_ANCHOR_ID = "/v2_anchor/umeng_push_by_anchor_id?ysx_api_version=2.0";
    public static final String ANCHOR_ONLINE_STATUS = "/v2_anchor/anchor_online_status?ysx_api_version=2.0";
    public static final String ANCHOR_HOUSE_BASE_INFO = "/v2_anchor/anchor_house_base_info?ysx_api_version=2.0";
    public static final String ANCHOR_BEAT = "/v2_anchor/anchor_beat?ysx_api_version=2.0";
    public static final String VIDEO_CHUNK = "/v2_video/get_chunk?ysx_api_version=2.0";
    public static final String SAVE_VIDEO_DATA = "/v2_video/save_video_data?ysx_api_version=2.0";
    /**
     * This differs from SEND_SMS above: the route is "/v2_sms/send", and the verification route on
     * the next line also uses /v2_sms rather than /v2_send_sms.
     */
    public static final String SMS_SEND = "/v2_sms/send?ysx_api_version=2.0";
    public static final String VERIFY_MOBILE = "/v2_sms/verify_mobile?ysx_api_version=2.0";
    /**
     * Push-switch routes come as a get/set pair and a get/set pair keyed by anchor. The by-anchor
     * pair lists set before get, so check the string's prefix word rather than the order of lines.
     */
    public static final String PUSH_SWITCH = "/v2_anchor/get_push_switch?ysx_api_version=2.0";
    public static final String SET_PUSH_SWITCH = "/v2_anchor/set_push_switch?ysx_api_version=2.0";
    public static final String SET_PUSH_SWITCH_BY_ANCHOR = "/v2_anchor/set_push_switch_by_anchor_id?ysx_api_version=2.0";
    public static final String PUSH_SWITCH_BY_ANCHOR = "/v2_anchor/get_push_switch_by_anchor_id?ysx_api_version=2.0";
    public static final String LIVE_RECORD_BY_MONTH = "/v2_live_record/get_live_record_by_month?ysx_api_version=2.0";
    public static final String KUAIQIANG_LOGIN = "/kuaiqiang/login";
    public static final String KUAIQIANG_WEB_LOGIN_URL = "/kuaiqiang/get_web_login_url";
    public static final String RETURN_ALIPAY_INFO = "/v2_order/return_alipay_info?ysx_api_version=2.0";
    /**
     * The route segment reads activte_anchor and is sent character for character, so the string
     * must stay as written even though the constant name spells it differently. The same holds for
     * get_recomment_tag under RECOMMENDED_TAG and anchor_randing under ANCHOR_RANKING.
     */
    public static final String ACTIVATE_ANCHOR = "/v2_anchor/activte_anchor?ysx_api_version=2.0";
    public static final String SPEND_PROP = "/v2_user/spend_prop?ysx_api_version=2.0";
    /**
     * Prop routes come from two prefixes. This one and SPEND_PROP above sit under /v2_user, while
     * PROP_GOODS_LIST, BUY_PROP_GOODS, USER_PROP_BAG and USER_SPEND_PROP use /v2_prop.
     */
    public static final String USER_PROP_LIST = "/v2_user/get_user_prop_list?ysx_api_version=2.0";
    public static final String LIVE_ACTIVITY = "/v2_index/get_live_activity?ysx_api_version=2.0";
    public static final String UPLOAD_SIGN = "/v2_ali_upload/get_upload_sign?ysx_api_version=2.0";
    public static final String SAVE_VIDEO_BY_ALI = "/v2_video/save_video_by_ali?ysx_api_version=2.0";
    public static final String AD_ACTIVITY = "/v2_activity/get_ad_activity?ysx_api_version=2.0";
    public static final String PROP_GOODS_LIST = "/v2_prop/prop_goods_list?ysx_api_version=2.0";
    public static final String BUY_PROP_GOODS = "/v2_prop/buy_prop_goods?ysx_api_version=2.0";
    public static final String RECOMMENDED_TAG = "/v2_tag/get_recomment_tag?ysx_api_version=2.0";
    public static final String TASK_INDEX = "/v2_task/index?ysx_api_version=2.0";
    public static final String FINISH_LIVE_TASK = "/v2_task/finish_live_task?ysx_api_version=2.0";
    public static final String TODAY_CHECKIN = "/v2_task/get_today_checkin?ysx_api_version=2.0";
    public static final String PRODUCT_LIST = "/v2_product/product_list?ysx_api_version=2.0";
    public static final String GIFT_NUMBER_DES_LIST = "/v2_product/gift_number_des_list?ysx_api_version=2.0";
    public static final String GIVE_GIFTS = "/v2_product/give_gifts?ysx_api_version=2.0";
    /**
     * Order routes mostly use /v2_order, but ORDER_RECORD below sits under /v2_user. The order
     * routes from EXC_ORDER_EARLY_START onward belong to separate /v2_peiwan_ prefixes.
     */
    public static final String PRICE_OPTION = "/v2_order/get_price_option?ysx_api_version=2.0";
    public static final String CREATE_ORDER = "/v2_order/create_order?ysx_api_version=2.0";
    public static final String PAYMENT_TYPE = "/v2_order/get_payment_type?ysx_api_version=2.0";
    public static final String ANCHOR_POPULARITY_RANKING = "/v2_popularity/anchor_popularity_ranking?ysx_api_version=2.0";
    public static final String ANCHOR_GIFT_RANKING = "/v2_popularity/anchor_gift_ranking?ysx_api_version=2.0";
    public static final String ADD_POPULARITY = "/v2_popularity/add_popularity?ysx_api_version=2.0";
    public static final String PUSH_TOKEN = "/v2_anchor/get_push_token?ysx_api_version=2.0";
    public static final String ORDER_RECORD = "/v2_user/order_record?ysx_api_version=2.0";
    public static final String ORDER_DETAIL = "/v2_order/order_detail?ysx_api_version=2.0";
    public static final String CONFIG_INDEX = "/v2_config/index?ysx_api_version=2.0";
    public static final String CHECK_VERIFIED = "/v2_anchor/check_verified?ysx_api_version=2.0";
    public static final String VERIFIED = "/v2_anchor/verified?ysx_api_version=2.0";
    public static final String ANCHOR_UPLOAD = "/v2_anchor/upload?ysx_api_version=2.0";
    public static final String PAY_LIST = "/v2_order/pay_list?ysx_api_version=2.0";
    public static final String RETURN_WX_INFO = "/v2_order/return_wx_info?ysx_api_version=2.0";
    public static final String RETURN_QQ_INFO = "/v2_order/return_qq_info?ysx_api_version=2.0";
    public static final String ANCHOR_RANKING = "/v2_statis/anchor_randing?ysx_api_version=2.0";
    public static final String USER_TYRANT_RANKING = "/v2_statis/user_tyrants_ranking?ysx_api_version=2.0";
    public static final String ANCHOR_LIVE_RANKING = "/v2_statis/anchor_live_ranking?ysx_api_version=2.0";
    public static final String ROOT_TOOL = "/root_tool";
    /**
     * The /v2_peiwan_ routes from here on use camelCase segments such as excOrderEarlyStart. URL
     * paths are case-sensitive, so rewriting one in snake_case would name a different route. Each
     * action sits under a role prefix (customer, dashen or public), and similar names can land on
     * different sides: this one is customer, while ORDER_EARLY_START is dashen.
     */
    public static final String EXC_ORDER_EARLY_START = "/v2_peiwan_customer/excOrderEarlyStart?ysx_api_version=2.0";
    /**
     * ORDER_FINISH and FINISH_ORDER differ only in word order but go to
     * "/v2_peiwan_dashen/orderFinish" and "/v2_peiwan_customer/finishOrder". In the same way,
     * ORDER_REFUND is customer and EXC_ORDER_REFUND is dashen.
     */
    public static final String ORDER_FINISH = "/v2_peiwan_dashen/orderFinish?ysx_api_version=2.0";
    public static final String FINISH_ORDER = "/v2_peiwan_customer/finishOrder?ysx_api_version=2.0";
    public static final String ORDER_REFUND = "/v2_peiwan_customer/orderRefund?ysx_api_version=2.0";
    public static final String EXC_ORDER_REFUND = "/v2_peiwan_dashen/excOrderRefund?ysx_api_version=2.0";
    public static final String ORDER_COMPLAIN = "/v2_peiwan_customer/orderComplain?ysx_api_version=2.0";
    public static final String ORDER_COMMENT = "/v2_peiwan_customer/orderComment?ysx_api_version=2.0";
    public static final String COMMENTS = "/v2_peiwan_public/getComments?ysx_api_version=2.0";
    /**
     * DASHEN_ORDERS and DASHEN_ORDER_DETAIL end in the same segments as CUSTOMER_ORDERS and
     * CUSTOMER_ORDER_DETAIL further down: getOrders and orderDetail. Only the dashen or customer
     * prefix tells them apart.
     */
    public static final String DASHEN_ORDERS = "/v2_peiwan_dashen/getOrders?ysx_api_version=2.0";
    public static final String DASHEN_ORDER_DETAIL = "/v2_peiwan_dashen/orderDetail?ysx_api_version=2.0";
    public static final String DASHEN_ORDER_SETTING = "/v2_peiwan_dashen/getOrderSetting?ysx_api_version=2.0";
    public static final String SET_DASHEN_ORDER_SETTING = "/v2_peiwan_dashen/setOrderSetting?ysx_api_version=2.0";
    public static final String DASHEN_INCOME = "/v2_peiwan_dashen/getIncome?ysx_api_version=2.0";
    public static final String GAME_VIDEOS = "/v2_peiwan_public/getGameVideos?ysx_api_version=2.0";
    /**
     * This is a second upload-signature route, under /v2_public, while UPLOAD_SIGN above uses
     * another prefix and snake_case. The two are separate routes to choose between.
     */
    public static final String OSS_UPLOAD_SIGN = "/v2_public/getOssUploadSign?ysx_api_version=2.0";
    /**
     * The /v2_video_game routes return to snake_case. GAME_CONFIG's segment is just config, so it
     * is distinct from CONFIG_INDEX, which is "/v2_config/index".
     */
    public static final String GAME_HOUSE_LIST = "/v2_video_game/house_list?ysx_api_version=2.0";
    public static final String POSITION_AD = "/v2_video_game/position_ad?ysx_api_version=2.0";
    public static final String GAME_CATNAME = "/v2_video_game/game_catname?ysx_api_version=2.0";
    public static final String ENTRY_HOUSE_INFO = "/v2_video_game/entry_house_info?ysx_api_version=2.0";
    public static final String RECORD_CATNAME = "/v2_video_game/record_catname?ysx_api_version=2.0";
    public static final String RECORD_LIST = "/v2_video_game/record_list?ysx_api_version=2.0";
    public static final String CATCH_DOLL = "/v2_video_game/catch_doll?ysx_api_version=2.0";
    public static final String XMPP_INFO = "/v2_video_game/get_xmpp_info?ysx_api_version=2.0";
    public static final String GAME_CONFIG = "/v2_video_game/config?ysx_api_version=2.0";
    public static final String REDIS_POLLING = "/v2_video_game/redis_polling?ysx_api_version=2.0";
    public static final String PUSH_COIN = "/v2_video_game/push_coin?ysx_api_version=2.0";
    public static final String USER_PROP_BAG = "/v2_prop/get_user_prop_bag?ysx_api_version=2.0";
    public static final String USER_SPEND_PROP = "/v2_prop/get_user_spend_prop?ysx_api_version=2.0";
    /**
     * The /v2_house_admin routes use camelCase like the peiwan ones. getLiveList here differs from
     * LIVE_LIST, which is "/v2_anchor/get_live_list".
     */
    public static final String HOUSE_ADMINS = "/v2_house_admin/getAdmins?ysx_api_version=2.0";
    public static final String HOUSE_OUTCASTS = "/v2_house_admin/getOutcasts?ysx_api_version=2.0";
    public static final String HOUSE_LIVE_LIST = "/v2_house_admin/getLiveList?ysx_api_version=2.0";
    public static final String SET_HOUSE_ADMIN = "/v2_house_admin/setAdmin?ysx_api_version=2.0";
    public static final String UNSET_HOUSE_ADMIN = "/v2_house_admin/unsetAdmin?ysx_api_version=2.0";
    public static final String UNBAN_HOUSE_USER = "/v2_house_admin/unbanUser?ysx_api_version=2.0";
    public static final String FRIEND_LIST = "/v2_user/friend_list?ysx_api_version=2.0";
    public static final String CERTIFICATION_LIST = "/v2_peiwan_dashen/getCertificationList?ysx_api_version=2.0";
    public static final String APPLY_INFO = "/v2_peiwan_dashen/getApplyInfo?ysx_api_version=2.0";
    public static final String SAVE_APPLY = "/v2_peiwan_dashen/saveApply?ysx_api_version=2.0";
    public static final String CERTIFICATION_STATUS = "/v2_peiwan_dashen/getCertificationStatus?ysx_api_version=2.0";
    public static final String PEIWAN_BANNERS = "/v2_peiwan_public/getBanners?ysx_api_version=2.0";
    public static final String PEIWAN_GAME_LIST = "/v2_peiwan_public/getGameList?ysx_api_version=2.0";
    public static final String PEIWAN_GAME_INFO = "/v2_peiwan_public/getGameInfo?ysx_api_version=2.0";
    public static final String PEIWAN_ORDER_SETTINGS = "/v2_peiwan_public/getOrderSettings?ysx_api_version=2.0";
    public static final String DASHEN_DETAIL = "/v2_peiwan_public/getDashenDetail?ysx_api_version=2.0";
    public static final String CHECKOUT = "/v2_peiwan_customer/checkout?ysx_api_version=2.0";
    public static final String CUSTOMER_ORDERS = "/v2_peiwan_customer/getOrders?ysx_api_version=2.0";
    public static final String CONTACT_FOCUS_ORDER = "/v2_peiwan_dashen/contactFocusOrder?ysx_api_version=2.0";
    public static final String CUSTOMER_ORDER_DETAIL = "/v2_peiwan_customer/orderDetail?ysx_api_version=2.0";
    public static final String ORDER_ACTION_LOG = "/v2_peiwan_dashen/getOrderActionLog?ysx_api_version=2.0";
    public static final String CANCEL_ORDER = "/v2_peiwan_customer/cancelOrder?ysx_api_version=2.0";
    public static final String ORDER_CONFIRM = "/v2_peiwan_dashen/orderConfirm?ysx_api_version=2.0";
    public static final String ORDER_EARLY_START = "/v2_peiwan_dashen/orderEarlyStart?ysx_api_version=2.0";
    public static final String VERSION = "/version";
    public static final String UP_ADD = "/v2_up/add?ysx_api_version=2.0";
    public static final String ADD_REPORT = "/v2_report/add_report?ysx_api_version=2.0";
    public static final String COMMENTARY_USER_RECOMMEND = "/v2_recommended/get_commentary_user_recomm?ysx_api_version=2.0";
    public static final String ALL_SWITCHES = "/v2_switchs/get_all_switch?ysx_api_version=2.0";
    /**
     * Focus routes live under /v2_common, unlike FOCUS_LIST and LIVE_FOCUS_COUNT, which are under
     * /v2_anchor.
     */
    public static final String WITH_FOCUS = "/v2_common/with_focus?ysx_api_version=2.0";
    public static final String CANCEL_FOCUS = "/v2_common/cancel_focus?ysx_api_version=2.0";
    public static final String BATCH_FOCUS_GAME = "/v2_common/batch_focus_game?ysx_api_version=2.0";
    public static final String VIDEO_COMMENT = "/v2_video/get_video_comment?ysx_api_version=2.0";
    /**
     * Unlike the /v2_video routes around it, this one is "/video/get_week_hot_video" with no
     * version query, so its parameters start with "?".
     */
    public static final String WEEK_HOT_VIDEO = "/video/get_week_hot_video";
    public static final String RANDOM_VIDEOS = "/v2_video/random_videos?ysx_api_version=2.0";
    public static final String VIDEO_HOT_COMMENT = "/v2_video/get_video_hot_comment?ysx_api_version=2.0";
    public static final String GAME_VIDEO = "/v2_video/get_game_video?ysx_api_version=2.0";
    public static final String USER_VIDEO = "/v2_video/get_user_video?ysx_api_version=2.0";
    public static final String INDEX_RECOMMENDED_VIDEOS = "/v2_video/index_recommended?ysx_api_version=2.0";
    public static final String ORIGINAL_COMMENT = "/v2_recommended/original_comment?ysx_api_version=2.0";
    public static final String VIDEO_DETAIL = "/v2_video/detail?ysx_api_version=2.0";
    public static final String DELETE_VIDEO = "/v2_video/del_video?ysx_api_version=2.0";
    /**
     * Three routes end in recommend_list: "/user/recommend_list" (RECOMMEND_LIST_USER, with no
     * version), "/v2_game/recommend_list" and this "/v2_video/recommend_list". The prefix alone
     * decides which list is requested.
     */
    public static final String VIDEO_RECOMMEND_LIST = "/v2_video/recommend_list?ysx_api_version=2.0";
    public static final String HOT_VIDEO = "/v2_video/get_hot_video?ysx_api_version=2.0";
    public static final String PLAZA_VIDEO = "/v2_video/get_plaza_video?ysx_api_version=2.0";
    public static final String CLOUD_VIDEO = "/v2_video/get_cloud_video?ysx_api_version=2.0";
    /**
     * This shares the change_pwd segment with CHANGE_PWD_V2 but sits under /user. A caller
     * switching between the two must also switch from "&" to "?" for its first parameter.
     */
    public static final String CHANGE_PWD = "/user/change_pwd";
}
