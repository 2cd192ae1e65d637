package com.bramelor.common.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bramelor.common.config.Constants;
import com.bramelor.common.http.rs.AdResultList;
import com.bramelor.common.http.rs.AlbumListResult;
import com.bramelor.common.http.rs.AlbumUploadResult;
import com.bramelor.common.http.rs.AnchorInitialInfoResult;
import com.bramelor.common.http.rs.AssignRoomResult;
import com.bramelor.common.http.rs.GlobalRoomConfigResult;
import com.bramelor.common.http.rs.GuardianStarResult;
import com.bramelor.common.http.rs.KickPlayerResult;
import com.bramelor.common.http.rs.PlayRecordResult;
import com.bramelor.common.http.rs.ProductResultList;
import com.bramelor.common.http.rs.RechargeTypeResultList;
import com.bramelor.common.http.rs.RoleBuyResult;
import com.bramelor.common.http.rs.RoleInfoResultList;
import com.bramelor.common.http.rs.UserResultList;
import com.bramelor.common.http.rs.AnchorResultList;
import com.bramelor.common.http.rs.RoomResultList;
import com.bramelor.common.http.rs.VipOrderRecordResultList;
import com.bramelor.common.http.rs.VipRechargeResultList;
import com.bramelor.common.http.rs.DefaultUserResult;
import com.bramelor.common.http.rs.IntegralResult;
import com.bramelor.common.http.rs.UserGameInfoResult;
import com.bramelor.common.http.rs.UserResult;
import com.bramelor.common.http.rs.VersionResult;
import com.bramelor.common.http.rs.WelcomeInfoResult;
import com.bramelor.common.http.rs.XmppConfigResult;
import com.ixsatro.common.http.ApiEndpoints;
import com.ixsatro.common.http.rs.OrderDetailResult;
import com.ixsatro.common.http.rs.OrderRecordResultList;
import com.ixsatro.common.http.rs.OrderResult;
import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.WxPayInfoResult;
import com.bramelor.model.AnchorDefaultInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ixsatro.common.model.KillUser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * API client of the werewolf app. Account calls go to the shared API (Constants.HOST, the
 * routes of ApiEndpoints, sent through GameShowRequest); game calls go to the game API
 * (Constants.KILL_HOST, through KillRequest). Every request is tagged with the current tag so a
 * screen can cancel its own requests.
 */
public class Request {

    /** Game routes on KILL_HOST. */
    static final String KILL_USER_GAME_INFO = "/v2_lrs/get_user_game_info";
    static final String KILL_USER_INFO = "/v2_lrs/get_user_info";
    static final String KILL_ASSIGN_ROOM = "/v2_lrs/assign_room";
    static final String KILL_ENTER_ROOM = "/v2_lrs/enter_room";
    static final String KILL_ROOM_CONFIG = "/v2_lrs/get_room_config";
    static final String KILL_ROLE_LIST = "/v2_lrs/get_role_list";
    static final String KILL_BUY_ROLE = "/v2_lrs/buy_role";
    static final String KILL_REMOVE_PLAYER = "/v2_lrs/remove_player";
    static final String KILL_ADD_PLAY_RECORD = "/v2_lrs/add_play_record";
    static final String KILL_USER_FRIENDS = "/v2_lrs/get_user_friends";
    static final String KILL_AD_LIST = "/v2_lrs/get_ad_list";
    static final String KILL_PRICE_OPTION = "/v2_lrs/get_price_option";
    static final String KILL_ROOM_LIST = "/v2_lrs/get_room_list";
    static final String KILL_VIP_LIST = "/v2_lrs/get_vip_list";
    static final String KILL_VIP_ORDER = "/v2_lrs/create_vip_order";
    static final String KILL_VIP_ORDER_RECORD = "/v2_lrs/get_vip_order_record";
    static final String KILL_VIP_WX_INFO = "/v2_lrs/return_vip_wx_info";
    static final String KILL_VIP_ALIPAY_INFO = "/v2_lrs/return_vip_alipay_info";
    static final String KILL_SEARCH = "/v2_lrs/search_user";
    static final String KILL_GIFT_RANKING = "/v2_lrs/get_gift_ranking";

    private static Request instance;

    private final Context mContext;
    private final RequestQueue mQueue;
    private Object mTag;

    private Request(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mQueue = Volley.newRequestQueue(mContext, new MultiPartStack());
    }

    public static synchronized Request getInstance(Context context) {
        if (instance == null) {
            instance = new Request(context);
        }
        return instance;
    }

    /** Tag of the requests started from now on. */
    public void setRequestTag(Object tag) {
        mTag = tag;
    }

    /** Cancels the requests started under tag (a screen cancels with itself or its class name). */
    public void cancel(Object tag) {
        mQueue.cancelAll(tag);
        if (tag != null) {
            mQueue.cancelAll(tag.getClass().getSimpleName());
        }
    }

    private static Map<String, Object> params(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return map;
    }

    private <T, V extends Result<T>> void post(String path, Map<String, Object> params, Class<V> cls,
                                               ResultCallback<V> callback) {
        GameShowRequest<T, V> request = new GameShowRequest<>(mContext, Constants.HOST + path, params,
                new ResponseListener<T, V>(cls, callback));
        request.setTag(mTag);
        mQueue.add(request);
    }

    private <T, V extends Result<T>> void postKill(String path, Map<String, Object> params, Class<V> cls,
                                                   ResultCallback<V> callback) {
        KillRequest<T, V> request = new KillRequest<>(mContext, Constants.KILL_HOST + path, params,
                new ResponseListener<T, V>(cls, callback));
        request.setTag(mTag);
        mQueue.add(request);
    }

    private <T, V extends Result<T>> void upload(String path, Map<String, Object> params, String fileKey, File file,
                                                 Class<V> cls, ResultCallback<V> callback) {
        Map<String, String> body = new HashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            body.put(e.getKey(), String.valueOf(e.getValue()));
        }
        MultiPartRequest<T, V> request = new MultiPartRequest<>(mContext, Constants.HOST + path, body,
                new ResponseListener<T, V>(cls, callback));
        if (file != null) {
            request.addFile(fileKey, file);
        }
        request.setTag(mTag);
        mQueue.add(request);
    }

    /** Signs user in with his stored account (or third-party openid). */
    public void login(KillUser user, ResultCallback<UserResult> callback) {
        post(ApiEndpoints.LOGIN, params("username", user.getUsername(), "mobile", user.getMobile(),
                "userpwd", user.getUserpwd(), "type", user.getType(), "openid", user.getOpenid(),
                "nick", user.getNick(), "head_image_url", user.getHead_image_url(), "sex", user.getSex()),
                UserResult.class, callback);
    }

    /** Profile of uid (user_info with its tags). */
    public void loadDefaultUserInfo(int uid, ResultCallback<DefaultUserResult> callback) {
        post(ApiEndpoints.USER_DEFAULT_INFO, params("uid", uid), DefaultUserResult.class, callback);
    }

    /** Werewolf profile of uid as seen by login_uid. */
    public void loadUserInfo(int uid, int login_uid, ResultCallback<UserResult> callback) {
        postKill(KILL_USER_INFO, params("uid", uid, "login_uid", login_uid), UserResult.class, callback);
    }

    /** Profile of uid for the incoming-call dialog. */
    public void loadDetailInfo(String uid, ResultCallback<UserResult> callback) {
        post(ApiEndpoints.USER_INFO_BY_UID, params("uid", uid), UserResult.class, callback);
    }

    /** Game record (wins, level, dan) of uid. */
    public void getUserGameInfo(int uid, ResultCallback<UserGameInfoResult> callback) {
        postKill(KILL_USER_GAME_INFO, params("uid", uid), UserGameInfoResult.class, callback);
    }

    /** Settings of the XMPP server for the signed-in user. */
    public void getXmppInfo(ResultCallback<XmppConfigResult> callback) {
        post(ApiEndpoints.XMPP_INFO, params(), XmppConfigResult.class, callback);
    }

    public void checkVersion(ResultCallback<VersionResult> callback) {
        post(ApiEndpoints.VERSION, params("ysx_app", "DSHD", "ysx_version_code", Constants.DASHEN_KILL_VERSION_CODE),
                VersionResult.class, callback);
    }

    /** The splash image. */
    public void loadWelcomeImage(ResultCallback<WelcomeInfoResult> callback) {
        post(ApiEndpoints.RUN_IMAGE, params(), WelcomeInfoResult.class, callback);
    }

    /** Uploads the zipped error logs of user. */
    public void sendErrorLogs(KillUser user, File zip, ResultCallback<SimpleResult> callback) {
        Map<String, String> body = new HashMap<>();
        body.put("uid", String.valueOf(user != null ? user.getUid() : 0));
        MultiPartRequest<String, SimpleResult> request = new MultiPartRequest<>(mContext,
                Constants.HOST + ApiEndpoints.SAVE_USER_ERROR_LOG, body,
                new ResponseListener<String, SimpleResult>(SimpleResult.class, callback));
        request.addFile("file", zip);
        request.setTag(mTag);
        mQueue.add(request);
    }

    /**
     * Sends an SMS code to mobile (type 1 register, 0 reset password or bind); a signed-in uid (above 0)
     * binds mobile to his account, with his password and the mobile it replaces.
     */
    public void sendMobileBind(String mobile, int type, int uid, String password, String old_mobile,
                               ResultCallback<SimpleResult> callback) {
        post(ApiEndpoints.SEND_SMS, uid > 0 ? params("mobile", mobile, "type", type, "uid", uid, "password", password,
                "old_mobile", old_mobile) : params("mobile", mobile, "type", type), SimpleResult.class, callback);
    }

    /** Checks the SMS code; with type 1 it also registers mobile with password. */
    public void checkSMSCode(String mobile, String code, String password, int type, String invite_code,
                             ResultCallback<IntegralResult> callback) {
        post(ApiEndpoints.CHECK_SMS_CODE, params("mobile", mobile, "code", code, "password", password,
                "type", type, "invite_code", invite_code), IntegralResult.class, callback);
    }

    /** Whether mobile can register with password. */
    public void checkMobileAndPwd(String mobile, String password, ResultCallback<SimpleResult> callback) {
        post(ApiEndpoints.CHECK_MOB_REGISTER, params("mobile", mobile, "password", password), SimpleResult.class,
                callback);
    }

    /** Binds mobile to uid after the SMS code check. */
    public void checkBindingCode(String mobile, String code, String password, int uid, int type,
                                 ResultCallback<SimpleResult> callback) {
        post(ApiEndpoints.CHECK_BINDING_CODE, params("mobile", mobile, "code", code, "password", password,
                "uid", uid, "type", type), SimpleResult.class, callback);
    }

    /** Sets a new password for mobile (forgotten password). */
    public void changePwd(String mobile, String password, String repassword, ResultCallback<SimpleResult> callback) {
        post(ApiEndpoints.CHANGE_PWD, params("mobile", mobile, "password", password, "repassword", repassword),
                SimpleResult.class, callback);
    }

    /** Changes the signed-in user's password. */
    public void modifyPwd(String old_pwd, String new_pwd, ResultCallback<SimpleResult> callback) {
        post(ApiEndpoints.CHANGE_PWD_V2, params("old_pwd", old_pwd, "new_pwd", new_pwd), SimpleResult.class,
                callback);
    }

    /** Reports report_id (a user or a room, by type) for reason. */
    public void addReport(int type, String report_id, String reason_type, String reason,
                          ResultCallback<SimpleResult> callback) {
        post(ApiEndpoints.ADD_REPORT, params("type", type, "report_id", report_id, "reason_type", reason_type,
                "reason", reason), SimpleResult.class, callback);
    }

    /** Renames uid. */
    public void editAnchorNick(int uid, String nick, int type, ResultCallback<SimpleResult> callback) {
        post(ApiEndpoints.EDIT_NICK, params("uid", uid, "nick", nick, "type", type), SimpleResult.class, callback);
    }

    /** Quick match: a room of media (1 voice, 2 video) and room_type (1 joy, 2 video, 3 standard). */
    public void assignRoom(int media_type, int room_type, ResultCallback<AssignRoomResult> callback) {
        postKill(KILL_ASSIGN_ROOM, params("media_type", media_type, "room_type", room_type), AssignRoomResult.class,
                callback);
    }

    /** The room with the number the user searched for. */
    public void enterRoom(String room_id, ResultCallback<AssignRoomResult> callback) {
        postKill(KILL_ENTER_ROOM, params("room_id", room_id), AssignRoomResult.class, callback);
    }

    public void getRoomConfig(int uid, ResultCallback<GlobalRoomConfigResult> callback) {
        postKill(KILL_ROOM_CONFIG, params("uid", uid), GlobalRoomConfigResult.class, callback);
    }

    /** The role cards and how many of each the user holds. */
    public void getRoleList(int uid, ResultCallback<RoleInfoResultList> callback) {
        postKill(KILL_ROLE_LIST, params("uid", uid), RoleInfoResultList.class, callback);
    }

    /** The role cards of the signed-in user. */
    public void getRoleList(ResultCallback<RoleInfoResultList> callback) {
        postKill(KILL_ROLE_LIST, params(), RoleInfoResultList.class, callback);
    }

    /** Buys role card role_id for game game_id. */
    public void buyRole(int uid, String game_id, String role_id, ResultCallback<RoleBuyResult> callback) {
        postKill(KILL_BUY_ROLE, params("uid", uid, "game_id", game_id, "role_id", role_id), RoleBuyResult.class,
                callback);
    }

    /** Votes to kick (remove 1) or keep (0) player uid. */
    public void removePlayer(int uid, int remove, ResultCallback<KickPlayerResult> callback) {
        postKill(KILL_REMOVE_PLAYER, params("uid", uid, "remove", remove), KickPlayerResult.class, callback);
    }

    /** Stores the end of a game for user_id: role, win/lose status, camp. */
    public void addPlayRecord(String user_id, String room_id, int role_id, int status, int is_camper,
                              ResultCallback<PlayRecordResult> callback) {
        postKill(KILL_ADD_PLAY_RECORD, params("user_id", user_id, "room_id", room_id, "role_id", role_id,
                "status", status, "is_camper", is_camper), PlayRecordResult.class, callback);
    }

    /** Page offset (of limit) of the user's friends. */
    public void getUserFriends(int limit, int offset, ResultCallback<UserResultList> callback) {
        postKill(KILL_USER_FRIENDS, params("limit", limit, "offset", offset), UserResultList.class, callback);
    }

    /** Users of the ad slot position. */
    public void getBannerList(String position, ResultCallback<AdResultList> callback) {
        postKill(KILL_AD_LIST, params("position", position), AdResultList.class, callback);
    }

    /** Page offset (of limit) of the users of the ad slot position. */
    public void loadAdList(String position, int offset, int limit, ResultCallback<AdResultList> callback) {
        postKill(KILL_AD_LIST, params("position", position, "offset", offset, "limit", limit), AdResultList.class,
                callback);
    }

    public void getProductList(ResultCallback<ProductResultList> callback) {
        post(ApiEndpoints.PRODUCT_LIST, params(), ProductResultList.class, callback);
    }

    /** Coin top-up options. */
    public void loadPriceOption(ResultCallback<RechargeTypeResultList> callback) {
        postKill(KILL_PRICE_OPTION, params(), RechargeTypeResultList.class, callback);
    }

    /** uid gives count of gift product_id to anchor_id; the answer holds the giver's new balance. */
    public void giveGifts(int uid, String anchor_id, int product_id, int count, ResultCallback<UserResult> callback) {
        post(ApiEndpoints.GIVE_GIFTS, params("uid", uid, "anchor_id", anchor_id, "product_id", product_id,
                "count", count), UserResult.class, callback);
    }

    /** The givers of player anchor_id's gifts, as a page (count, result). */
    public void getGiftRanking(int anchor_id, ResultCallback<GuardianStarResult> callback) {
        postKill(KILL_GIFT_RANKING, params("anchor_id", anchor_id), GuardianStarResult.class, callback);
    }

    public void getAnchorDefaultInfo(int uid, ResultCallback<AnchorInitialInfoResult> callback) {
        post(ApiEndpoints.ANCHOR_USER_DEFAULT_INFO, params("uid", uid), AnchorInitialInfoResult.class, callback);
    }

    public void getAlbumList(int anchor_id, ResultCallback<AlbumListResult> callback) {
        post(ApiEndpoints.ALBUM_LIST, params("anchor_id", anchor_id), AlbumListResult.class, callback);
    }

    public void uploadAnchorAlbum(int anchor_id, File photo, ResultCallback<AlbumUploadResult> callback) {
        upload(ApiEndpoints.UPLOAD_ANCHOR_ALBUM, params("anchor_id", anchor_id), "photo", photo,
                AlbumUploadResult.class, callback);
    }

    public void editAnchorAlbum(int anchor_id, int album_id, File photo, ResultCallback<AlbumUploadResult> callback) {
        upload(ApiEndpoints.EDIT_ANCHOR_ALBUM, params("anchor_id", anchor_id, "album_id", album_id), "photo", photo,
                AlbumUploadResult.class, callback);
    }

    public void deleteAnchorAlbum(int anchor_id, int album_id, ResultCallback<IntegralResult> callback) {
        post(ApiEndpoints.DELETE_ANCHOR_ALBUM, params("anchor_id", anchor_id, "album_id", album_id),
                IntegralResult.class, callback);
    }

    /** Page page of the open game rooms. */
    public void getRoomList(int page, ResultCallback<RoomResultList> callback) {
        postKill(KILL_ROOM_LIST, params("page", page), RoomResultList.class, callback);
    }

    /** Users whose nick or number matches key, as seen by uid. */
    public void search(String key, int uid, int page, int offset, ResultCallback<AnchorResultList> callback) {
        postKill(KILL_SEARCH, params("key", key, "uid", uid, "page", page, "offset", offset), AnchorResultList.class,
                callback);
    }

    /** Users whose nick or number matches key. */
    public void loadAnchorSearchList(String key, int page, int offset, ResultCallback<AnchorResultList> callback) {
        postKill(KILL_SEARCH, params("key", key, "page", page, "offset", offset), AnchorResultList.class, callback);
    }

    /** Orders coin package item_id for uid, paid by pay_type. */
    public void createOrder(String item_id, int uid, int pay_type, ResultCallback<OrderResult> callback) {
        post(ApiEndpoints.CREATE_ORDER, params("item_id", item_id, "uid", uid, "pay_type", pay_type),
                OrderResult.class, callback);
    }

    public void getOrderDetail(int order_id, ResultCallback<OrderDetailResult> callback) {
        post(ApiEndpoints.ORDER_DETAIL, params("order_id", order_id), OrderDetailResult.class, callback);
    }

    public void getOrderRecord(int uid, int page, int page_size, ResultCallback<OrderRecordResultList> callback) {
        post(ApiEndpoints.ORDER_RECORD, params("uid", uid, "page", page, "page_size", page_size),
                OrderRecordResultList.class, callback);
    }

    /** WeChat pay parameters of a coin order. */
    public void returnWxInfo(String order_no, String total_fee, ResultCallback<WxPayInfoResult> callback) {
        post(ApiEndpoints.RETURN_WX_INFO, params("order_no", order_no, "total_fee", total_fee), WxPayInfoResult.class,
                callback);
    }

    /** Alipay order string of a coin order. */
    public void getAliPayInfo(String order_no, String subject, String body, String total_fee,
                              ResultCallback<SimpleResult> callback) {
        post(ApiEndpoints.RETURN_ALIPAY_INFO, params("order_no", order_no, "subject", subject, "body", body,
                "total_fee", total_fee), SimpleResult.class, callback);
    }

    /** The VIP packages on sale. */
    public void loadPayList(ResultCallback<VipRechargeResultList> callback) {
        postKill(KILL_VIP_LIST, params(), VipRechargeResultList.class, callback);
    }

    /** Orders VIP package option_id for uid; app_flag 1 from the Dashen app, 2 from this one. */
    public void createVipOrder(String option_id, int uid, int pay_type, int app_flag,
                               ResultCallback<OrderResult> callback) {
        postKill(KILL_VIP_ORDER, params("option_id", option_id, "uid", uid, "pay_type", pay_type,
                "app_flag", app_flag), OrderResult.class, callback);
    }

    public void getVipOrderRecord(int uid, int page, ResultCallback<VipOrderRecordResultList> callback) {
        postKill(KILL_VIP_ORDER_RECORD, params("uid", uid, "page", page), VipOrderRecordResultList.class, callback);
    }

    /** WeChat pay parameters of a VIP order. */
    public void returnVIPWxInfo(String order_no, String total_fee, ResultCallback<WxPayInfoResult> callback) {
        postKill(KILL_VIP_WX_INFO, params("order_no", order_no, "total_fee", total_fee), WxPayInfoResult.class,
                callback);
    }

    /** Alipay order string of a VIP order. */
    public void getVipAliPayInfo(String order_no, String subject, String body, String total_fee,
                                 ResultCallback<SimpleResult> callback) {
        postKill(KILL_VIP_ALIPAY_INFO, params("order_no", order_no, "subject", subject, "body", body,
                "total_fee", total_fee), SimpleResult.class, callback);
    }

    /** Saves the edited profile (its fields as form fields) with the new head image, if any. */
    public void saveAnchorDefaultInfo(AnchorDefaultInfo info, File head_img, ResultCallback<IntegralResult> callback) {
        Map<String, Object> fields = params();
        for (Map.Entry<String, JsonElement> e : new Gson().toJsonTree(info).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue();
            fields.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        upload(ApiEndpoints.SAVE_ANCHOR_USER_INFO, fields, "head_img", head_img, IntegralResult.class, callback);
    }
}
