/*
 * Turns each app call into one HTTP POST: a public method packs its arguments with params,
 * putFields and files, then hands path, map and result class to post (form body), upload
 * (multipart body) or execute (blocking). post and upload both take their form from
 * HttpManager.buildParams, leave out null values, attach requestTag and enqueue through send,
 * whose callback reports back through the main-thread handler. execute instead blocks and returns
 * the parsed object or null. The one shared instance holds the application context and the mutable
 * requestTag, which setRequestTag, setContextTag and clearContextTag change between calls.
 */
package com.ixsatro.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixsatro.common.http.rs.*;
import com.ixsatro.common.model.User;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.common.model.AnchorDefaultInfo;
import com.ixsatro.common.model.AnchorHouse;
import com.ixsatro.common.model.CheckVerified;
import com.ixsatro.common.model.LocalVideo;
import com.ixsatro.message.http.rs.UserFriendResultList;
import com.ixsatro.playtogether.http.rs.ApplyAptitudeResult;
import com.ixsatro.playtogether.http.rs.AptitudeListResult;
import com.ixsatro.playtogether.http.rs.AptitudeStatusResult;
import com.ixsatro.playtogether.http.rs.ChatOrderListResult;
import com.ixsatro.playtogether.http.rs.HallPlayOrderDetailResult;
import com.ixsatro.playtogether.http.rs.HallPlayOrderListResult;
import com.ixsatro.playtogether.http.rs.OrderActionListResult;
import com.ixsatro.playtogether.http.rs.PlayGameListResult;
import com.ixsatro.playtogether.http.rs.PlayGameResult;
import com.ixsatro.playtogether.http.rs.PlayOrderCommentListResult;
import com.ixsatro.playtogether.http.rs.PlayOrderDetailResult;
import com.ixsatro.playtogether.http.rs.PlayOrderListResult;
import com.ixsatro.playtogether.http.rs.PlayOrderSettingResult;
import com.ixsatro.wawa.model.StartGameInfoResult;
import com.ixsatro.wawa.model.TuibiGameInfoResult;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP API: one method a call, each posting to its ApiEndpoints path on
 * AppConfig.apiHost. The form is built by HttpManager.buildParams (common fields, token and
 * secret, the AES "encrypt" field for versioned paths) and the answer is parsed by
 * HttpManager.ResponseCallback into the result class and delivered on the main thread.
 * Requests carry the tag set by setRequestTag; setContextTag cancels those of a closing screen.
 */
public class ApiClient {

    /**
     * Built on the first getInstance call and reused for the rest of the process, so every caller
     * shares one requestTag and one handler.
     */
    private static ApiClient instance;

    /**
     * Handed to buildParams on every request; keeping the application context stops the singleton
     * from holding on to the activity that first asked for it.
     */
    private final Context context;
    /**
     * Bound to the main looper and passed into each ResponseCallback, which uses it to bring
     * results back to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Tag for main-thread posts and for uploads; while null, those requests carry no tag and no
     * setContextTag call reaches them.
     */
    private String requestTag;

    private ApiClient(Context context) {
        // A bare Context can answer null from getApplicationContext, in which case the given
        // context itself is kept.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so two threads racing on first use still build one instance; the context only
     * counts on that first call and is ignored afterwards.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * Requests sent from now on on the main thread carry this tag (the visible screen's simple
     * class name); those of a worker thread, such as an upload's signing, are no screen's.
     */
    public void setRequestTag(String tag) {
        // Plain assignment: the last caller wins, e.g. if screen A sets its tag and then screen B
        // does, every later main-thread post carries B's tag.
        requestTag = tag;
    }

    /**
     * A screen or service is closing: its pending requests are cancelled.
     */
    public void setContextTag(Context context) {
        // The key is the simple class name, matching what setRequestTag receives, so two open
        // instances of the same screen class share one tag and closing either cancels the requests
        // of both.
        String tag = context.getClass().getSimpleName();
        HttpManager.cancelRequests(tag);
        // requestTag is only reset when it still belongs to the closing screen; if another screen
        // has set its own tag meanwhile, that tag stays.
        if (tag.equals(requestTag)) {
            requestTag = null;
        }
    }

    /**
     * The app ends: every pending request is cancelled.
     */
    public void clearContextTag() {
        // Passing null reaches every pending request, as stated above; requestTag is reset too, so
        // later posts go untagged until a screen sets it again.
        HttpManager.cancelRequests(null);
        requestTag = null;
    }

    static String url(String path) {
        // No separator is inserted, so the host must end with one or the path must start with one:
        // host "h/" and path "p" give "h/p".
        return AppConfig.apiHost + path;
    }

    /**
     * Reads keyValues as key, value, key, value; the i + 1 bound drops an odd trailing key that
     * has no value, and a repeated key keeps its last value.
     */
    static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            // A String array becomes one comma-joined string, e.g. params("page", 1, "tag_ids",
            // new String[]{"3", "9"}) gives {page=1, tag_ids="3,9"}; any other value, null
            // included, is stored unchanged for buildParams to turn into text.
            if (value instanceof String[]) {
                value = TextUtils.join(",", (String[]) value);
            }
            // Keys must be Strings or this cast throws ClassCastException.
            params.put((String) keyValues[i], value);
        }
        return params;
    }

    /**
     * Adds the plain fields of a model object (as Gson writes them) to the parameters.
     */
    static Map<String, Object> putFields(Map<String, Object> params, Object model) {
        // A null model leaves params as they are and still returns them, so callers can chain the
        // result.
        if (model != null) {
            JsonElement tree = new Gson().toJsonTree(model);
            // A model that serialises to something other than a JSON object, such as a string or
            // an array, adds nothing.
            if (tree.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : ((JsonObject) tree).entrySet()) {
                    // Only primitive values are copied; nested objects, arrays and JSON nulls are
                    // skipped. getAsString writes numbers and booleans as text, e.g. a long 12
                    // becomes "12" and true becomes "true". A field whose name matches a key
                    // already in params replaces that key's value.
                    if (entry.getValue().isJsonPrimitive()) {
                        params.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
        }
        return params;
    }

    /**
     * Returns at once after enqueueing; any entry that buildParams hands back with a null value is
     * left out of the form, so an optional argument passed as null is simply not sent.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void post(String path, Map<String, Object> params, Class resultClass, Callback callback) {
        String url = url(path);
        Map<String, String> form = HttpManager.buildParams(context, url, params);
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        // Looper.myLooper is null on a thread without a looper and so never equals the main
        // looper; posts from such threads go out untagged and setContextTag cannot cancel them.
        String tag = Looper.myLooper() == Looper.getMainLooper() ? requestTag : null;
        send(new Request.Builder().url(url).tag(tag).post(body.build()).build(), resultClass, callback);
    }

    /**
     * Like post, with files as multipart parts (the other fields as the same form fields).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void upload(String path, Map<String, Object> params, Map<String, File> files, Class resultClass, Callback callback) {
        String url = url(path);
        Map<String, String> form = HttpManager.buildParams(context, url, params);
        // MultipartBody.FORM makes the body multipart/form-data, so the text fields and file parts
        // share one request.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (entry.getValue() != null) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // A null file, or a path that is not a regular file, is left out without error, e.g.
        // updateAnchorHouse with a null cover sends only the fields.
        for (Map.Entry<String, File> entry : files.entrySet()) {
            File file = entry.getValue();
            if (file != null && file.isFile()) {
                // Each part is named by its map key and carries the file's own name; the content
                // type is application/octet-stream whatever the file holds.
                body.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
        }
        // Reads requestTag as it is at this moment, without the main-thread check that post makes.
        send(new Request.Builder().url(url).tag(requestTag).post(body.build()).build(), resultClass, callback);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void send(Request request, Class resultClass, Callback callback) {
        // Asynchronous: OkHttp runs the call off the calling thread, and ResponseCallback parses
        // the answer into resultClass before handing it to callback.
        HttpManager.getClient().newCall(request).enqueue(new HttpManager.ResponseCallback(handler, resultClass, callback));
    }

    /**
     * The blocking form of post, for callers on a worker thread; null when the call fails.
     */
    private <V> V execute(String path, Map<String, Object> params, Class<V> resultClass) {
        String url = url(path);
        Map<String, String> form = HttpManager.buildParams(context, url, params);
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        try {
            // No tag is set, so neither setContextTag nor clearContextTag can cancel this call;
            // execute blocks the calling thread until the response or an IOException. Called on
            // the main thread, Android's NetworkOnMainThreadException is a RuntimeException and so
            // also ends in null.
            Response response = HttpManager.getClient().newCall(new Request.Builder().url(url).post(body.build()).build()).execute();
            try {
                // Any status outside the 2xx range yields null without the body being read.
                if (!response.isSuccessful()) {
                    return null;
                }
                String text = response.body().string();
                // Bodies of paths HttpManager treats as encrypted are decrypted before parsing; an
                // empty body skips that step and Gson returns null for it.
                if (HttpManager.isEncryptedUrl(url) && !TextUtils.isEmpty(text)) {
                    text = HttpManager.decryptResponse(text);
                }
                return new Gson().fromJson(text, resultClass);
            } finally {
                // Closing in finally releases the connection on every path, including the early
                // null return and a parse error.
                response.close();
            }
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Pairs as in params: names must be Strings and values Files or null, or the casts throw; null
     * files are kept here and dropped later by upload.
     */
    private static Map<String, File> files(Object... nameFiles) {
        Map<String, File> files = new HashMap<String, File>();
        for (int i = 0; i + 1 < nameFiles.length; i += 2) {
            files.put((String) nameFiles[i], (File) nameFiles[i + 1]);
        }
        return files;
    }

    /**
     * Search answers by type: 2 videos, 3 and 5 games, 4 users, 6 tags, 7 lives.
     */
    private static Class<?> searchResultClass(int type) {
        // The int cast comes from the long type the search methods take; every value not listed,
        // not only 3 and 5, ends in GameResultList, e.g. 4 maps to UserResultList and 9 to
        // GameResultList.
        switch (type) {
            case 2:
                return VideoResultList.class;
            case 4:
                return UserResultList.class;
            case 6:
                return SearchTagResult.class;
            case 7:
                return LiveSearchResultList.class;
            default:
                return GameResultList.class;
        }
    }

    /**
     * Login with account and password (type ""), or with a QQ/WeChat openid (type "qq"/"xw").
     */
    public void login(User user, Callback<UserResult> callback) {
        // All eight user fields are read whatever the login type; the caller decides which ones
        // are filled.
        Map<String, Object> params = params("username", user.getUsername(), "mobile", user.getMobile(),
                "userpwd", user.getUserpwd(), "type", user.getType(), "openid", user.getOpenid(),
                "nick", user.getNick(), "head_image_url", user.getHead_image_url(), "sex", user.getSex());
        post(ApiEndpoints.LOGIN, params, UserResult.class, callback);
    }

    /**
     * The anchor's RTMP push address; blocking, call it off the main thread. Null on failure.
     */
    public String getRtmpPushToken(Context context, long anchor_id) {
        // Blocking through execute; null comes back on a failed call, on a result whose isSuccess
        // is false, or when result_data is missing.
        PushTokenResult result = execute(ApiEndpoints.PUSH_TOKEN, params("anchor_id", anchor_id), PushTokenResult.class);
        return result != null && result.isSuccess() && result.getResult_data() != null
                ? result.getResult_data().getPush_token() : null;
    }

    /**
     * Same endpoint as the single-argument getUploadSign(String, ...) further down, with is_video
     * added; the boolean goes to buildParams as an object.
     */
    public void getUploadSign(String type, Callback<GetUploadSignResult> callback, boolean is_video) {
        post(ApiEndpoints.OSS_UPLOAD_SIGN, params("type", type, "is_video", is_video), GetUploadSignResult.class, callback);
    }

    public void updateAnchorHouse(AnchorHouse house, File cover, Callback<SimpleResult> callback) {
        // The house's primitive fields become form fields next to the optional "cover" part;
        // nested objects inside the house are not sent.
        upload(ApiEndpoints.UPDATE_ANCHOR_HOUSE, putFields(params(), house), files("cover", cover), SimpleResult.class, callback);
    }

    public void submitAnchorVerify(long uid, CheckVerified verified, Callback<SimpleResult> callback) {
        // uid is placed first, so a primitive field named uid in the verified model would replace
        // it.
        post(ApiEndpoints.VERIFIED, putFields(params("uid", uid), verified), SimpleResult.class, callback);
    }

    public void uploadImage(File file, Callback<SimpleResult> callback) {
        // Sends the image as part "file" with no fields beyond what buildParams adds.
        upload(ApiEndpoints.ANCHOR_UPLOAD, params(), files("file", file), SimpleResult.class, callback);
    }

    public void uploadAnchorAlbum(long anchor_id, File photo, Callback<AlbumUploadResult> callback) {
        // Part name "photo"; editAnchorAlbum below sends the same kind of request with album_id
        // added, to its own endpoint.
        upload(ApiEndpoints.UPLOAD_ANCHOR_ALBUM, params("anchor_id", anchor_id), files("photo", photo), AlbumUploadResult.class, callback);
    }

    public void editAnchorAlbum(long anchor_id, long album_id, File photo, Callback<AlbumUploadResult> callback) {
        upload(ApiEndpoints.EDIT_ANCHOR_ALBUM, params("anchor_id", anchor_id, "album_id", album_id), files("photo", photo),
                AlbumUploadResult.class, callback);
    }

    public void saveAnchorInfo(AnchorDefaultInfo info, File head_img, Callback<IntegralResult> callback) {
        // Info fields travel with the optional "head_img" part; the answer is parsed as
        // IntegralResult.
        upload(ApiEndpoints.SAVE_ANCHOR_USER_INFO, putFields(params(), info), files("head_img", head_img), IntegralResult.class, callback);
    }

    public void uploadErrorLog(User user, File zip, Callback<SimpleResult> callback) {
        // A null user sends uid 0, so the log still uploads when no one is logged in.
        upload(ApiEndpoints.SAVE_USER_ERROR_LOG, params("uid", user != null ? user.getUid() : 0), files("file", zip),
                SimpleResult.class, callback);
    }

    public void catchDoll(String house_id, String uid, Callback<StartGameInfoResult> callback) {
        // house_id and uid are strings here and go as given; pushCoin below posts the same two
        // fields to PUSH_COIN.
        post(ApiEndpoints.CATCH_DOLL, params("house_id", house_id, "uid", uid), StartGameInfoResult.class, callback);
    }

    public void pushCoin(String house_id, String uid, Callback<TuibiGameInfoResult> callback) {
        post(ApiEndpoints.PUSH_COIN, params("house_id", house_id, "uid", uid), TuibiGameInfoResult.class, callback);
    }

    /**
     * Registers a local video for upload: the server answers the OSS endpoint, bucket, dir and video id.
     */
    public void saveVideoByAli(LocalVideo video, long upload_type, Callback<GetUploadDataResult> callback) {
        // upload_type is placed first, so a primitive video field of the same name would replace
        // it.
        post(ApiEndpoints.SAVE_VIDEO_BY_ALI, putFields(params("upload_type", upload_type), video), GetUploadDataResult.class, callback);
    }


    /**
     * type is the only field; the answer is parsed as ConfigResult.
     */
    public void getConfig(long type, Callback<ConfigResult> callback) {
        post(ApiEndpoints.CONFIG_INDEX, params("type", type), ConfigResult.class, callback);
    }

    public void getWelcomeInfo(Callback<WelcomeInfoResult> callback) {
        // The next three calls send no fields of their own, only what buildParams adds.
        post(ApiEndpoints.RUN_IMAGE, params(), WelcomeInfoResult.class, callback);
    }

    public void getLiveActivity(Callback<GetLiveActivityResult> callback) {
        post(ApiEndpoints.LIVE_ACTIVITY, params(), GetLiveActivityResult.class, callback);
    }

    public void getAllSwitches(Callback<SwitchResultList> callback) {
        post(ApiEndpoints.ALL_SWITCHES, params(), SwitchResultList.class, callback);
    }

    public void getProductList(Callback<ProductResultList> callback) {
        post(ApiEndpoints.PRODUCT_LIST, params(), ProductResultList.class, callback);
    }

    public void giveGifts(long uid, long anchor_id, long product_id, long count, Callback<SimpleResult> callback) {
        // All four values are longs, and every one is sent; there is no default for count.
        post(ApiEndpoints.GIVE_GIFTS, params("uid", uid, "anchor_id", anchor_id, "product_id", product_id, "count", count), SimpleResult.class, callback);
    }

    public void getGiftNumberDescs(Callback<GiftNumDescResultList> callback) {
        post(ApiEndpoints.GIFT_NUMBER_DES_LIST, params(), GiftNumDescResultList.class, callback);
    }

    public void register(String mobile, String password, Callback<SimpleResult> callback) {
        post(ApiEndpoints.CHECK_MOB_REGISTER, params("mobile", mobile, "password", password), SimpleResult.class, callback);
    }

    public void requestSmsCode(String mobile, long type, long is_bind, String password, String old_mobile, Callback<SimpleResult> callback) {
        // Posts to SEND_SMS with the bind options; the single-argument overload below posts only
        // the mobile, to SMS_SEND.
        post(ApiEndpoints.SEND_SMS, params("mobile", mobile, "type", type, "is_bind", is_bind, "password", password, "old_mobile", old_mobile), SimpleResult.class, callback);
    }

    public void requestSmsCode(String mobile, Callback<SimpleResult> callback) {
        post(ApiEndpoints.SMS_SEND, params("mobile", mobile), SimpleResult.class, callback);
    }

    public void checkSmsCode(String mobile, String code, String password, long type, String invite_code, Callback<IntegralResult> callback) {
        // password and invite_code are sent with the code; the answer is parsed as IntegralResult,
        // not SimpleResult.
        post(ApiEndpoints.CHECK_SMS_CODE, params("mobile", mobile, "code", code, "password", password, "type", type, "invite_code", invite_code), IntegralResult.class, callback);
    }

    public void resetPassword(String mobile, String password, String repassword, Callback<SimpleResult> callback) {
        // Posts to CHANGE_PWD by mobile with the new password twice; changePassword below takes
        // the old and new passwords and posts to CHANGE_PWD_V2.
        post(ApiEndpoints.CHANGE_PWD, params("mobile", mobile, "password", password, "repassword", repassword), SimpleResult.class, callback);
    }

    public void changePassword(String old_pwd, String new_pwd, Callback<SimpleResult> callback) {
        post(ApiEndpoints.CHANGE_PWD_V2, params("old_pwd", old_pwd, "new_pwd", new_pwd), SimpleResult.class, callback);
    }

    public void sendBindPhoneCode(String mobile, long type, long uid, String password, String old_mobile, Callback<SimpleResult> callback) {
        // Posts to SEND_SMS_ALT, with uid where requestSmsCode has is_bind.
        post(ApiEndpoints.SEND_SMS_ALT, params("mobile", mobile, "type", type, "uid", uid, "password", password, "old_mobile", old_mobile), SimpleResult.class, callback);
    }

    public void bindPhone(String mobile, String code, String password, long uid, long type, Callback<SimpleResult> callback) {
        // Carries code, password, uid and type together in one request.
        post(ApiEndpoints.CHECK_BINDING_CODE, params("mobile", mobile, "code", code, "password", password, "uid", uid, "type", type), SimpleResult.class, callback);
    }

    public void verifySmsCode(String mobile, String code, Callback<SimpleResult> callback) {
        // Only mobile and code are sent.
        post(ApiEndpoints.VERIFY_MOBILE, params("mobile", mobile, "code", code), SimpleResult.class, callback);
    }

    public void loadUserInfo(long uid, Callback<DefaultUserResult> callback) {
        // The answer is parsed as DefaultUserResult, unlike getUserInfo's UserResult.
        post(ApiEndpoints.USER_DEFAULT_INFO, params("uid", uid), DefaultUserResult.class, callback);
    }

    public void getUserInfo(long uid, long login_uid, Callback<UserResult> callback) {
        // Sends the same path, fields and result class as getUserInfoByUid below.
        post(ApiEndpoints.USER_INFO_BY_UID, params("uid", uid, "login_uid", login_uid), UserResult.class, callback);
    }

    public void getUserInfoByUid(long uid, long login_uid, Callback<UserResult> callback) {
        post(ApiEndpoints.USER_INFO_BY_UID, params("uid", uid, "login_uid", login_uid), UserResult.class, callback);
    }

    public void getUserByNick(String nick, Callback<DefaultUserResult> callback) {
        // Two overloads on USER_FOR_NICK: without uid the answer is parsed as DefaultUserResult,
        // with uid as UserResult.
        post(ApiEndpoints.USER_FOR_NICK, params("nick", nick), DefaultUserResult.class, callback);
    }

    public void getUserByNick(String nick, long uid, Callback<UserResult> callback) {
        post(ApiEndpoints.USER_FOR_NICK, params("nick", nick, "uid", uid), UserResult.class, callback);
    }

    public void editNick(long uid, String nick, long type, Callback<SimpleResult> callback) {
        // type is sent as given with the new nick.
        post(ApiEndpoints.EDIT_NICK, params("uid", uid, "nick", nick, "type", type), SimpleResult.class, callback);
    }

    public void getAnchorInitialInfo(long uid, Callback<AnchorInitialInfoResult> callback) {
        // The answer is parsed as AnchorInitialInfoResult.
        post(ApiEndpoints.ANCHOR_USER_DEFAULT_INFO, params("uid", uid), AnchorInitialInfoResult.class, callback);
    }

    public void kuaiqiangLogin(String uid, Callback<SimpleResult> callback) {
        // uid is a String here, unlike most calls in this class.
        post(ApiEndpoints.KUAIQIANG_LOGIN, params("uid", uid), SimpleResult.class, callback);
    }

    public void getWebLoginUrl(String uid, String url, Callback<SimpleResult> callback) {
        // Sends uid and url as given; the answer is a SimpleResult.
        post(ApiEndpoints.KUAIQIANG_WEB_LOGIN_URL, params("uid", uid, "url", url), SimpleResult.class, callback);
    }

    public void checkVersion(Callback<VersionResult> callback) {
        // No fields of its own; the answer is parsed as VersionResult.
        post(ApiEndpoints.VERSION, params(), VersionResult.class, callback);
    }

    public void focusUser(long uid, long focus_uid, Callback<SimpleResult> callback) {
        // focusUser and followUserByUid send identical requests, as do unfocusUser and
        // unfollowUserByUid.
        post(ApiEndpoints.WITH_FOCUS, params("uid", uid, "focus_uid", focus_uid), SimpleResult.class, callback);
    }

    public void unfocusUser(long uid, long focus_uid, Callback<SimpleResult> callback) {
        post(ApiEndpoints.CANCEL_FOCUS, params("uid", uid, "focus_uid", focus_uid), SimpleResult.class, callback);
    }

    public void followUserByUid(long uid, long focus_uid, Callback<SimpleResult> callback) {
        post(ApiEndpoints.WITH_FOCUS, params("uid", uid, "focus_uid", focus_uid), SimpleResult.class, callback);
    }

    public void unfollowUserByUid(long uid, long focus_uid, Callback<SimpleResult> callback) {
        post(ApiEndpoints.CANCEL_FOCUS, params("uid", uid, "focus_uid", focus_uid), SimpleResult.class, callback);
    }

    public void followUser(long uid, long game_id, Callback<SimpleResult> callback) {
        // Reuses WITH_FOCUS with game_id and a fixed type 2 in place of focus_uid; unfollowUser
        // does the same on CANCEL_FOCUS.
        post(ApiEndpoints.WITH_FOCUS, params("uid", uid, "game_id", game_id, "type", 2), SimpleResult.class, callback);
    }

    public void unfollowUser(long uid, long game_id, Callback<SimpleResult> callback) {
        post(ApiEndpoints.CANCEL_FOCUS, params("uid", uid, "game_id", game_id, "type", 2), SimpleResult.class, callback);
    }

    public void getFocusList(long page, long uid, long page_size, Callback<LiveResultList> callback) {
        // getFollowLiveList below sends the same request.
        post(ApiEndpoints.FOCUS_LIST, params("page", page, "uid", uid, "page_size", page_size), LiveResultList.class, callback);
    }

    public void getFollowLiveList(long page, long uid, long page_size, Callback<LiveResultList> callback) {
        post(ApiEndpoints.FOCUS_LIST, params("page", page, "uid", uid, "page_size", page_size), LiveResultList.class, callback);
    }

    public void getLiveFocusCount(Callback<FousOnLineResult> callback) {
        // No fields of its own; parsed as FousOnLineResult.
        post(ApiEndpoints.LIVE_FOCUS_COUNT, params(), FousOnLineResult.class, callback);
    }

    public void loadMyList(long uid, long target_uid, long type, long page, long sort, Callback callback) {
        // The result class follows type: 4 is parsed as GameResultList and any other value as
        // UserResultList, so the raw callback must accept whichever class that type yields.
        post(ApiEndpoints.USER_LIST, params("uid", uid, "target_uid", target_uid, "type", type, "page", page, "sort", sort), type == 4 ? GameResultList.class : UserResultList.class, callback);
    }

    public void getUserList(long uid, long target_uid, long type, long page, long sort, Callback<GameResultList> callback) {
        // Always parsed as GameResultList, whatever type is; getUserGames below sends the same
        // request.
        post(ApiEndpoints.USER_LIST, params("uid", uid, "target_uid", target_uid, "type", type, "page", page, "sort", sort), GameResultList.class, callback);
    }

    public void getUserGames(long uid, long target_uid, long type, long page, long sort, Callback<GameResultList> callback) {
        post(ApiEndpoints.USER_LIST, params("uid", uid, "target_uid", target_uid, "type", type, "page", page, "sort", sort), GameResultList.class, callback);
    }

    public void getUserDynamic(long uid, long target_uid, long type, long page, long page_size, Callback<VideoResultList> callback) {
        // Same endpoint with page_size in place of sort, parsed as VideoResultList.
        post(ApiEndpoints.USER_LIST, params("uid", uid, "target_uid", target_uid, "type", type, "page", page, "page_size", page_size), VideoResultList.class, callback);
    }

    public void getFriendList(long page, long page_size, Callback<UserFriendResultList> callback) {
        // Paged by page and page_size; parsed as UserFriendResultList.
        post(ApiEndpoints.FRIEND_LIST, params("page", page, "page_size", page_size), UserFriendResultList.class, callback);
    }

    public void getPlaymates(long uid, long page, Callback<VideoResultList> callback) {
        // uid and page only; parsed as VideoResultList.
        post(ApiEndpoints.PLAYMATE, params("uid", uid, "page", page), VideoResultList.class, callback);
    }

    public void getLiveList(long page, long type, long page_size, Callback<LiveResultList> callback) {
        // type is sent with the paging fields; parsed as LiveResultList.
        post(ApiEndpoints.LIVE_LIST, params("page", page, "type", type, "page_size", page_size), LiveResultList.class, callback);
    }

    public void getNewAnchors(long page, long page_size, Callback<LiveResultList> callback) {
        // Paged; parsed as LiveResultList.
        post(ApiEndpoints.NEW_ANCHOR, params("page", page, "page_size", page_size), LiveResultList.class, callback);
    }

    public void getCatLiveAnchors(Callback<CatLiveResultList> callback) {
        // No fields of its own; parsed as CatLiveResultList.
        post(ApiEndpoints.ANCHOR_LIST_GAME, params(), CatLiveResultList.class, callback);
    }

    public void getOtherGameAnchors(long page, long page_size, Callback<CatLiveResult> callback) {
        // Paged; parsed as a single CatLiveResult.
        post(ApiEndpoints.OTHER_GAME_ANCHOR_LIST, params("page", page, "page_size", page_size), CatLiveResult.class, callback);
    }

    public void getCatLiveList(long page, long page_size, Callback<CatLiveResult> callback) {
        // LIVE_LIST_GAME_CID without cid parses to CatLiveResult; getGameLiveList below adds cid
        // and parses to LiveResultList.
        post(ApiEndpoints.LIVE_LIST_GAME_CID, params("page", page, "page_size", page_size), CatLiveResult.class, callback);
    }

    public void getGameLiveList(long page, long cid, long page_size, Callback<LiveResultList> callback) {
        post(ApiEndpoints.LIVE_LIST_GAME_CID, params("page", page, "cid", cid, "page_size", page_size), LiveResultList.class, callback);
    }

    public void getAnchorBanners(Callback<AnchorBannerResultList> callback) {
        // No fields of its own; parsed as AnchorBannerResultList.
        post(ApiEndpoints.ANCHOR_BANNER, params(), AnchorBannerResultList.class, callback);
    }

    public void startLive(long anchor_id, Callback<XmppConfigResult> callback) {
        // The answer is parsed as XmppConfigResult.
        post(ApiEndpoints.START_LIVE, params("anchor_id", anchor_id), XmppConfigResult.class, callback);
    }

    public void endLive(long anchor_id, Callback<LiveEndResult> callback) {
        // The answer is parsed as LiveEndResult.
        post(ApiEndpoints.END_LIVE, params("anchor_id", anchor_id), LiveEndResult.class, callback);
    }

    public void anchorBeat(long anchor_id, Callback<SimpleResult> callback) {
        // Sends only anchor_id each time it is called; the answer is a SimpleResult.
        post(ApiEndpoints.ANCHOR_BEAT, params("anchor_id", anchor_id), SimpleResult.class, callback);
    }

    public void pushByAnchorId(long anchor_id, Callback<SimpleResult> callback) {
        // anchor_id is the only field.
        post(ApiEndpoints.UMENG_PUSH_BY_ANCHOR_ID, params("anchor_id", anchor_id), SimpleResult.class, callback);
    }

    public void getAnchorHouse(long anchor_id, Callback<AnchorHouseResult> callback) {
        // Parsed as AnchorHouseResult.
        post(ApiEndpoints.ANCHOR_HOUSE, params("anchor_id", anchor_id), AnchorHouseResult.class, callback);
    }

    public void getAnchorHouseInfo(long anchor_id, long uid, Callback<HouseInfoResult> callback) {
        // getHouseInfo below sends the same request.
        post(ApiEndpoints.ANCHOR_HOUSE_INFO, params("anchor_id", anchor_id, "uid", uid), HouseInfoResult.class, callback);
    }

    public void getHouseInfo(long anchor_id, long uid, Callback<HouseInfoResult> callback) {
        post(ApiEndpoints.ANCHOR_HOUSE_INFO, params("anchor_id", anchor_id, "uid", uid), HouseInfoResult.class, callback);
    }

    public void enterAnchorHouse(long anchor_id, long uid, Callback<LiveInfoResult> callback) {
        // Parsed as LiveInfoResult.
        post(ApiEndpoints.ENTER_ANCHOR_HOUSE, params("anchor_id", anchor_id, "uid", uid), LiveInfoResult.class, callback);
    }

    public void leaveAnchorHouse(long house_id, long owner_id, String device_id, Callback<SimpleResult> callback) {
        // device_id is a String and goes as given.
        post(ApiEndpoints.LEAVE_ANCHOR_HOUSE, params("house_id", house_id, "owner_id", owner_id, "device_id", device_id), SimpleResult.class, callback);
    }

    public void getPushSwitch(long uid, Callback<SimpleResult> callback) {
        // Reads the switch; setPushSwitch below sends is_push as a boolean object.
        post(ApiEndpoints.PUSH_SWITCH, params("uid", uid), SimpleResult.class, callback);
    }

    public void setPushSwitch(boolean is_push, long uid, Callback<SimpleResult> callback) {
        post(ApiEndpoints.SET_PUSH_SWITCH, params("is_push", is_push, "uid", uid), SimpleResult.class, callback);
    }

    public void getPushSwitchByAnchorId(long uid, long anchor_id, Callback<SimpleResult> callback) {
        // The per-anchor pair adds anchor_id to the same fields on their own endpoints.
        post(ApiEndpoints.PUSH_SWITCH_BY_ANCHOR, params("uid", uid, "anchor_id", anchor_id), SimpleResult.class, callback);
    }

    public void setPushSwitchByAnchorId(boolean is_push, long uid, long anchor_id, Callback<SimpleResult> callback) {
        post(ApiEndpoints.SET_PUSH_SWITCH_BY_ANCHOR, params("is_push", is_push, "uid", uid, "anchor_id", anchor_id), SimpleResult.class, callback);
    }

    public void checkVerified(long uid, Callback<CheckVerifiedResult> callback) {
        // Parsed as CheckVerifiedResult.
        post(ApiEndpoints.CHECK_VERIFIED, params("uid", uid), CheckVerifiedResult.class, callback);
    }

    public void activateAnchor(long uid, Callback<ActivationAnchorResult> callback) {
        // Parsed as ActivationAnchorResult.
        post(ApiEndpoints.ACTIVATE_ANCHOR, params("uid", uid), ActivationAnchorResult.class, callback);
    }

    public void getLiveRecordByMonth(long anchor_id, String month, Callback<LiveRecordResult> callback) {
        // month is a String sent as given.
        post(ApiEndpoints.LIVE_RECORD_BY_MONTH, params("anchor_id", anchor_id, "month", month), LiveRecordResult.class, callback);
    }

    public void getTotalGuardianStars(long anchor_id, Callback<GuardianStarResult> callback) {
        // The two guardian calls differ only in type: 2 here, 1 in getWeekGuardianStars.
        post(ApiEndpoints.GUARDIAN_STAR, params("anchor_id", anchor_id, "type", 2), GuardianStarResult.class, callback);
    }

    public void getWeekGuardianStars(long anchor_id, Callback<GuardianStarResult> callback) {
        post(ApiEndpoints.GUARDIAN_STAR, params("anchor_id", anchor_id, "type", 1), GuardianStarResult.class, callback);
    }

    public void getRankingList(long anchor_id, Callback<RankingResultList> callback) {
        // Only anchor_id; parsed as RankingResultList.
        post(ApiEndpoints.ANCHOR_GIFT_RANKING, params("anchor_id", anchor_id), RankingResultList.class, callback);
    }

    public void getAnchorRanking(long date_type, Callback<RankingResultList> callback) {
        // The three ranking calls below send only date_type, each to its own endpoint.
        post(ApiEndpoints.ANCHOR_RANKING, params("date_type", date_type), RankingResultList.class, callback);
    }

    public void getAnchorLiveRanking(long date_type, Callback<RankingResultList> callback) {
        post(ApiEndpoints.ANCHOR_LIVE_RANKING, params("date_type", date_type), RankingResultList.class, callback);
    }

    public void getUserTyrantsRanking(long date_type, Callback<RankingResultList> callback) {
        post(ApiEndpoints.USER_TYRANT_RANKING, params("date_type", date_type), RankingResultList.class, callback);
    }

    public void getAlbumList(long anchor_id, Callback<AlbumListResult> callback) {
        // Parsed as AlbumListResult.
        post(ApiEndpoints.ALBUM_LIST, params("anchor_id", anchor_id), AlbumListResult.class, callback);
    }

    public void deleteAnchorAlbum(long anchor_id, long album_id, Callback<IntegralResult> callback) {
        // The answer is parsed as IntegralResult.
        post(ApiEndpoints.DELETE_ANCHOR_ALBUM, params("anchor_id", anchor_id, "album_id", album_id), IntegralResult.class, callback);
    }

    public void finishLiveTask(long uid, long task_id, Callback<LiveTaskFinishResult> callback) {
        // Parsed as LiveTaskFinishResult.
        post(ApiEndpoints.FINISH_LIVE_TASK, params("uid", uid, "task_id", task_id), LiveTaskFinishResult.class, callback);
    }

    public void getAdmins(long uid, long page, long page_size, Callback<GetMyAdminResult> callback) {
        // The three admin lists share fields; the live list parses as GetMyLiveAdminListResult,
        // the other two as GetMyAdminResult.
        post(ApiEndpoints.HOUSE_ADMINS, params("uid", uid, "page", page, "page_size", page_size), GetMyAdminResult.class, callback);
    }

    public void getOutcasts(long uid, long page, long page_size, Callback<GetMyAdminResult> callback) {
        post(ApiEndpoints.HOUSE_OUTCASTS, params("uid", uid, "page", page, "page_size", page_size), GetMyAdminResult.class, callback);
    }

    public void getLiveAdminList(long uid, long page, long page_size, Callback<GetMyLiveAdminListResult> callback) {
        post(ApiEndpoints.HOUSE_LIVE_LIST, params("uid", uid, "page", page, "page_size", page_size), GetMyLiveAdminListResult.class, callback);
    }

    public void setAdmin(long uid, long admin_uid, Callback<SimpleResult> callback) {
        // setAdmin and unsetAdmin send the same fields to different endpoints.
        post(ApiEndpoints.SET_HOUSE_ADMIN, params("uid", uid, "admin_uid", admin_uid), SimpleResult.class, callback);
    }

    public void unsetAdmin(long uid, long admin_uid, Callback<SimpleResult> callback) {
        post(ApiEndpoints.UNSET_HOUSE_ADMIN, params("uid", uid, "admin_uid", admin_uid), SimpleResult.class, callback);
    }

    public void unbanUser(long uid, long ban_uid, Callback<SimpleResult> callback) {
        // ban_uid names the user to unban.
        post(ApiEndpoints.UNBAN_HOUSE_USER, params("uid", uid, "ban_uid", ban_uid), SimpleResult.class, callback);
    }

    public void addReport(long uid, long type, long report_id, long reason_type, String reason, Callback<SimpleResult> callback) {
        // report below sends the same request.
        post(ApiEndpoints.ADD_REPORT, params("uid", uid, "type", type, "report_id", report_id, "reason_type", reason_type, "reason", reason), SimpleResult.class, callback);
    }

    public void report(long uid, long type, long report_id, long reason_type, String reason, Callback<SimpleResult> callback) {
        post(ApiEndpoints.ADD_REPORT, params("uid", uid, "type", type, "report_id", report_id, "reason_type", reason_type, "reason", reason), SimpleResult.class, callback);
    }

    public void getUserPropList(long uid, Callback<GetUserPropResult> callback) {
        // Parsed as GetUserPropResult.
        post(ApiEndpoints.USER_PROP_LIST, params("uid", uid), GetUserPropResult.class, callback);
    }

    public void spendProp(long uid, long prop_id, long count, Callback<SpendPropResult> callback) {
        // spendPropWithColor below adds color to the same request.
        post(ApiEndpoints.SPEND_PROP, params("uid", uid, "prop_id", prop_id, "count", count), SpendPropResult.class, callback);
    }

    public void spendPropWithColor(long uid, long prop_id, long count, String color, Callback<SpendPropResult> callback) {
        post(ApiEndpoints.SPEND_PROP, params("uid", uid, "prop_id", prop_id, "count", count, "color", color), SpendPropResult.class, callback);
    }

    public void getPropGoods(Callback<GetPropGoodsResult> callback) {
        // No fields of its own; parsed as GetPropGoodsResult.
        post(ApiEndpoints.PROP_GOODS_LIST, params(), GetPropGoodsResult.class, callback);
    }

    public void buyProp(long uid, long goods_id, long count, Callback<BuyPropGoodsResult> callback) {
        // Parsed as BuyPropGoodsResult.
        post(ApiEndpoints.BUY_PROP_GOODS, params("uid", uid, "goods_id", goods_id, "count", count), BuyPropGoodsResult.class, callback);
    }

    public void getUserPropBag(long uid, long page_size, long page, Callback<GetUserPropBagResult> callback) {
        // Paged; parsed as GetUserPropBagResult.
        post(ApiEndpoints.USER_PROP_BAG, params("uid", uid, "page_size", page_size, "page", page), GetUserPropBagResult.class, callback);
    }

    public void getUserSpendProp(long uid, long page_size, long page, String month, Callback<GetUserSpendPropResult> callback) {
        // month is a String; parsed as GetUserSpendPropResult.
        post(ApiEndpoints.USER_SPEND_PROP, params("uid", uid, "page_size", page_size, "page", page, "month", month), GetUserSpendPropResult.class, callback);
    }

    public void getHotGames(long uid, long page, Callback<GameResultList> callback) {
        // Parsed as GameResultList.
        post(ApiEndpoints.HOT_GAMES, params("uid", uid, "page", page), GameResultList.class, callback);
    }

    public void getRecommendGames(Callback<HotGameRecommendResult> callback) {
        // No fields of its own.
        post(ApiEndpoints.GAME_RECOMMEND_LIST, params(), HotGameRecommendResult.class, callback);
    }

    public void getGameInfo(long cid, long uid, Callback<GameResult> callback) {
        // loadGame below sends the same request.
        post(ApiEndpoints.GAME_INFO, params("cid", cid, "uid", uid), GameResult.class, callback);
    }

    public void loadGame(long cid, long uid, Callback<GameResult> callback) {
        post(ApiEndpoints.GAME_INFO, params("cid", cid, "uid", uid), GameResult.class, callback);
    }

    public void getGameList(long uid, long page, Callback<GameResultList> callback) {
        // This overload posts to GAME_LIST; the six-argument one below posts to GAME_VIDEO and
        // parses as VideoResultList.
        post(ApiEndpoints.GAME_LIST, params("uid", uid, "page", page), GameResultList.class, callback);
    }

    public void getGameList(long type, long cid, long uid, long page, long sort, Callback<VideoResultList> callback) {
        post(ApiEndpoints.GAME_VIDEO, params("type", type, "cid", cid, "uid", uid, "page", page, "sort", sort), VideoResultList.class, callback);
    }

    public void getGameVideos(long cid, long uid, long page, Callback<VideoResultList> callback) {
        // Same endpoint as the six-argument getGameList, without type and sort.
        post(ApiEndpoints.GAME_VIDEO, params("cid", cid, "uid", uid, "page", page), VideoResultList.class, callback);
    }

    public void getTopVideos(long cid, String period, Callback<VideoResultList> callback) {
        // getVideoList below sends the same request; period is a String.
        post(ApiEndpoints.TOP_VIDEOS, params("cid", cid, "period", period), VideoResultList.class, callback);
    }

    public void getVideoList(long cid, String period, Callback<VideoResultList> callback) {
        post(ApiEndpoints.TOP_VIDEOS, params("cid", cid, "period", period), VideoResultList.class, callback);
    }

    public void getHotVideos(long page, long type, Callback<VideoResultList> callback) {
        // Parsed as VideoResultList.
        post(ApiEndpoints.HOT_VIDEO, params("page", page, "type", type), VideoResultList.class, callback);
    }

    public void getAuthorVideos(long author_uid, long uid, long page, Callback<VideoResultList> callback) {
        // USER_VIDEO with uid; getUserVideos(long, ...) and getUserVideoList send sort there
        // instead and are identical to each other.
        post(ApiEndpoints.USER_VIDEO, params("author_uid", author_uid, "uid", uid, "page", page), VideoResultList.class, callback);
    }

    public void getUserVideos(long author_uid, long sort, long page, Callback<VideoResultList> callback) {
        post(ApiEndpoints.USER_VIDEO, params("author_uid", author_uid, "sort", sort, "page", page), VideoResultList.class, callback);
    }

    public void getUserVideos(String game_id, long page, long page_size, Callback<VideoListResult> callback) {
        // This overload posts to GAME_VIDEOS with a String game_id and parses as VideoListResult.
        post(ApiEndpoints.GAME_VIDEOS, params("game_id", game_id, "page", page, "page_size", page_size), VideoListResult.class, callback);
    }

    public void getUserVideoList(long author_uid, long sort, long page, Callback<VideoResultList> callback) {
        post(ApiEndpoints.USER_VIDEO, params("author_uid", author_uid, "sort", sort, "page", page), VideoResultList.class, callback);
    }

    public void getCloudVideos(long uid, long sort, long page, Callback<VideoResultList> callback) {
        // Parsed as VideoResultList.
        post(ApiEndpoints.CLOUD_VIDEO, params("uid", uid, "sort", sort, "page", page), VideoResultList.class, callback);
    }

    public void getIndexRecommendVideos(long page, Callback<IndexRecommendVideoResult> callback) {
        // Parsed as IndexRecommendVideoResult.
        post(ApiEndpoints.INDEX_RECOMMENDED_VIDEOS, params("page", page), IndexRecommendVideoResult.class, callback);
    }

    public void getRecommendVideos(Callback<RecommendVideoResult> callback) {
        // No fields of its own.
        post(ApiEndpoints.VIDEO_RECOMMEND_LIST, params(), RecommendVideoResult.class, callback);
    }

    public void getRecommendAct(Callback<RecommendActResult> callback) {
        // getRecommendActivity below sends the same request.
        post(ApiEndpoints.RECOMMEND_ACTIVITY_INFO, params(), RecommendActResult.class, callback);
    }

    public void getRecommendActivity(Callback<RecommendActResult> callback) {
        post(ApiEndpoints.RECOMMEND_ACTIVITY_INFO, params(), RecommendActResult.class, callback);
    }

    public void getRecommendCommentaries(long page, long page_size, Callback<CommentaryListResult> callback) {
        // getCommentaryUserRecommend below sends the same request.
        post(ApiEndpoints.COMMENTARY_USER_RECOMMEND, params("page", page, "page_size", page_size), CommentaryListResult.class, callback);
    }

    public void getCommentaryUserRecommend(long page, long page_size, Callback<CommentaryListResult> callback) {
        post(ApiEndpoints.COMMENTARY_USER_RECOMMEND, params("page", page, "page_size", page_size), CommentaryListResult.class, callback);
    }

    public void getOriginalComments(Callback<OriginalCommentListResult> callback) {
        // No fields of its own.
        post(ApiEndpoints.ORIGINAL_COMMENT, params(), OriginalCommentListResult.class, callback);
    }

    public void loadVideoDetail(long vid, long uid, Callback<VideoDetailResult> callback) {
        // The video is named by vid here and by md5 in the next overload; each sends only its own
        // key.
        post(ApiEndpoints.VIDEO_DETAIL, params("vid", vid, "uid", uid), VideoDetailResult.class, callback);
    }

    public void loadVideoDetailByMd5(String md5, long uid, Callback<VideoDetailResult> callback) {
        post(ApiEndpoints.VIDEO_DETAIL, params("md5", md5, "uid", uid), VideoDetailResult.class, callback);
    }

    public void deleteVideo(long uid, long vid, Callback<SimpleResult> callback) {
        // Only uid and vid are sent.
        post(ApiEndpoints.DELETE_VIDEO, params("uid", uid, "vid", vid), SimpleResult.class, callback);
    }

    public void getVideoComments(long vid, long uid, long page, Callback<CommentListResult> callback) {
        // The hot-comment call below drops page.
        post(ApiEndpoints.VIDEO_COMMENT, params("vid", vid, "uid", uid, "page", page), CommentListResult.class, callback);
    }

    public void getVideoHotComments(long vid, long uid, Callback<CommentListResult> callback) {
        post(ApiEndpoints.VIDEO_HOT_COMMENT, params("vid", vid, "uid", uid), CommentListResult.class, callback);
    }

    public void addComment(long act_type, long uid, long vid, String content, long reply_id, Callback<IntegralResult> callback) {
        // reply_id is always sent, whatever value the caller gives.
        post(ApiEndpoints.ADD_COMMENT, params("act_type", act_type, "uid", uid, "vid", vid, "content", content, "reply_id", reply_id), IntegralResult.class, callback);
    }

    public void addUpRecord(long type, long uid, long target_id, Callback<IntegralResult> callback) {
        // praiseVideo below sends the same request.
        post(ApiEndpoints.UP_ADD, params("type", type, "uid", uid, "target_id", target_id), IntegralResult.class, callback);
    }

    public void praiseVideo(long type, long uid, long target_id, Callback<IntegralResult> callback) {
        post(ApiEndpoints.UP_ADD, params("type", type, "uid", uid, "target_id", target_id), IntegralResult.class, callback);
    }

    public void addShareMessageWithUid(long type, long uid, SHARE_MEDIA platform, String video_id, Callback<IntegralResult> callback) {
        // platform is a SHARE_MEDIA enum value, not a String; shareIntegral below posts to the
        // same endpoint with a long video_id where this one has a String.
        post(ApiEndpoints.ADD_SHARE_MSG, params("type", type, "uid", uid, "platform", platform, "video_id", video_id), IntegralResult.class, callback);
    }

    public void shareIntegral(long type, long uid, SHARE_MEDIA platform, long video_id, Callback<IntegralResult> callback) {
        post(ApiEndpoints.ADD_SHARE_MSG, params("type", type, "uid", uid, "platform", platform, "video_id", video_id), IntegralResult.class, callback);
    }

    public void collectVideo(long uid, long item_id, long type, Callback<SimpleResult> callback) {
        // Parsed as SimpleResult.
        post(ApiEndpoints.ADD_COLLECT, params("uid", uid, "item_id", item_id, "type", type), SimpleResult.class, callback);
    }

    public void uncollectVideo(long uid, long item_id, long type, Callback<SimpleResult> callback) {
        // removeCollect below sends the same three fields, taking them in a different argument
        // order.
        post(ApiEndpoints.REMOVE_COLLECT, params("uid", uid, "item_id", item_id, "type", type), SimpleResult.class, callback);
    }

    public void removeCollect(long type, long item_id, long uid, Callback<SimpleResult> callback) {
        post(ApiEndpoints.REMOVE_COLLECT, params("type", type, "item_id", item_id, "uid", uid), SimpleResult.class, callback);
    }

    public void getCollectedVideos(long page, long uid, Callback<CollectVideoResult> callback) {
        // Parsed as CollectVideoResult.
        post(ApiEndpoints.COLLECT_LIST, params("page", page, "uid", uid), CollectVideoResult.class, callback);
    }

    public void getMyNews(long uid, long page, Callback<InfoResultList> callback) {
        // Parsed as InfoResultList.
        post(ApiEndpoints.USER_MESSAGE, params("uid", uid, "page", page), InfoResultList.class, callback);
    }

    public void getSystemMessages(long uid, long page, long type, Callback<SystemInfoResultList> callback) {
        // type is sent with the paging fields.
        post(ApiEndpoints.MESSAGE_LIST, params("uid", uid, "page", page, "type", type), SystemInfoResultList.class, callback);
    }

    public void loadReprintDetail(long vid, long uid, long page, Callback<ReprintResult> callback) {
        // Parsed as ReprintResult.
        post(ApiEndpoints.REPRINT_DETAIL, params("vid", vid, "uid", uid, "page", page), ReprintResult.class, callback);
    }

    public void loadCommentList(long vid, long uid, long page, Callback<CommentListResult> callback) {
        // Parsed as CommentListResult.
        post(ApiEndpoints.REPRINT_COMMENTS, params("vid", vid, "uid", uid, "page", page), CommentListResult.class, callback);
    }

    public void loadHotComments(long vid, long uid, Callback<CommentListResult> callback) {
        // No page field.
        post(ApiEndpoints.REPRINT_HOT_COMMENTS, params("vid", vid, "uid", uid), CommentListResult.class, callback);
    }

    public void getTagInfo(long tag_id, Callback<TagResult> callback) {
        // Parsed as TagResult.
        post(ApiEndpoints.TAG_DETAIL, params("tag_id", tag_id), TagResult.class, callback);
    }

    public void getTagVideos(long tag_id, long uid, long page, long sort, Callback<VideoResultList> callback) {
        // sort is sent with the paging fields.
        post(ApiEndpoints.TAG_RELATION_VIDEO, params("tag_id", tag_id, "uid", uid, "page", page, "sort", sort), VideoResultList.class, callback);
    }

    public void getTags(Callback<AddTagResult> callback) {
        // No fields of its own; parsed as AddTagResult.
        post(ApiEndpoints.RECOMMENDED_TAG, params(), AddTagResult.class, callback);
    }

    public void getHotSearchKeys(long type, Callback<HotSreachKeyResultList> callback) {
        // type is the only field.
        post(ApiEndpoints.HOT_WORDS, params("type", type), HotSreachKeyResultList.class, callback);
    }

    public void search(long type, String keyword, long uid, long page, long sort, Callback callback) {
        // The result class is chosen by searchResultClass from type, so the raw callback receives
        // e.g. a UserResultList for type 4; searchByKeyword below sends the same request.
        post(ApiEndpoints.SEARCH_INDEX, params("type", type, "keyword", keyword, "uid", uid, "page", page, "sort", sort), searchResultClass((int) type), callback);
    }

    public void searchByKeyword(long type, String keyword, long uid, long page, long sort, Callback callback) {
        post(ApiEndpoints.SEARCH_INDEX, params("type", type, "keyword", keyword, "uid", uid, "page", page, "sort", sort), searchResultClass((int) type), callback);
    }

    public void searchGames(long type, String keyword, long uid, long page, long sort, Callback<GameResultList> callback) {
        // These three fix the result class whatever type is, e.g. searchTag with type 4 still
        // parses as SearchTagResult.
        post(ApiEndpoints.SEARCH_INDEX, params("type", type, "keyword", keyword, "uid", uid, "page", page, "sort", sort), GameResultList.class, callback);
    }

    public void searchTag(long type, String keyword, long uid, long page, long sort, Callback<SearchTagResult> callback) {
        post(ApiEndpoints.SEARCH_INDEX, params("type", type, "keyword", keyword, "uid", uid, "page", page, "sort", sort), SearchTagResult.class, callback);
    }

    public void searchUsers(long type, String keyword, long uid, long page, long sort, Callback<UserResultList> callback) {
        post(ApiEndpoints.SEARCH_INDEX, params("type", type, "keyword", keyword, "uid", uid, "page", page, "sort", sort), UserResultList.class, callback);
    }

    public void getRootTools(Callback<RootToolsResult> callback) {
        // No fields of its own.
        post(ApiEndpoints.ROOT_TOOL, params(), RootToolsResult.class, callback);
    }

    public void getUploadSign(long type, String content, Callback<GetUploadSignResult> callback) {
        // Posts to UPLOAD_SIGN with a numeric type and content; the String overload below posts to
        // OSS_UPLOAD_SIGN, like the is_video overload.
        post(ApiEndpoints.UPLOAD_SIGN, params("type", type, "content", content), GetUploadSignResult.class, callback);
    }

    public void getUploadSign(String type, Callback<GetUploadSignResult> callback) {
        post(ApiEndpoints.OSS_UPLOAD_SIGN, params("type", type), GetUploadSignResult.class, callback);
    }

    public void createOrder(String item_id, long uid, long pay_type, Callback<OrderResult> callback) {
        // item_id is a String, pay_type a long.
        post(ApiEndpoints.CREATE_ORDER, params("item_id", item_id, "uid", uid, "pay_type", pay_type), OrderResult.class, callback);
    }

    public void getOrderDetail(long order_id, Callback<OrderDetailResult> callback) {
        // Parsed as OrderDetailResult.
        post(ApiEndpoints.ORDER_DETAIL, params("order_id", order_id), OrderDetailResult.class, callback);
    }

    public void getOrderRecords(long uid, long page, long page_size, Callback<OrderRecordResultList> callback) {
        // Paged; parsed as OrderRecordResultList.
        post(ApiEndpoints.ORDER_RECORD, params("uid", uid, "page", page, "page_size", page_size), OrderRecordResultList.class, callback);
    }

    public void getRechargeTypes(Callback<RechargeTypeResultList> callback) {
        // No fields of its own.
        post(ApiEndpoints.PAYMENT_TYPE, params(), RechargeTypeResultList.class, callback);
    }

    public void getAlipayInfo(String order_no, String subject, String body, String total_fee, Callback<SimpleResult> callback) {
        // getAlipayOrderInfo below sends the same request; total_fee is a String.
        post(ApiEndpoints.RETURN_ALIPAY_INFO, params("order_no", order_no, "subject", subject, "body", body, "total_fee", total_fee), SimpleResult.class, callback);
    }

    public void getAlipayOrderInfo(String order_no, String subject, String body, String total_fee, Callback<SimpleResult> callback) {
        post(ApiEndpoints.RETURN_ALIPAY_INFO, params("order_no", order_no, "subject", subject, "body", body, "total_fee", total_fee), SimpleResult.class, callback);
    }

    public void getWxPayInfo(String order_no, String total_fee, Callback<WxPayInfoResult> callback) {
        // Only order_no and total_fee; parsed as WxPayInfoResult.
        post(ApiEndpoints.RETURN_WX_INFO, params("order_no", order_no, "total_fee", total_fee), WxPayInfoResult.class, callback);
    }

    public void getQQPayInfo(String order_no, String total_fee, Callback<QQPayInfoResult> callback) {
        // Parsed as QQPayInfoResult.
        post(ApiEndpoints.RETURN_QQ_INFO, params("order_no", order_no, "total_fee", total_fee), QQPayInfoResult.class, callback);
    }

    public void getPeiwanBanners(Callback<PeiwanBannerListResult> callback) {
        // No fields of its own.
        post(ApiEndpoints.PEIWAN_BANNERS, params(), PeiwanBannerListResult.class, callback);
    }

    public void getPlayGames(Callback<PlayGameListResult> callback) {
        // No fields of its own; parsed as PlayGameListResult.
        post(ApiEndpoints.PEIWAN_GAME_LIST, params(), PlayGameListResult.class, callback);
    }

    public void getPlayGame(String game_id, Callback<PlayGameResult> callback) {
        // game_id is a String.
        post(ApiEndpoints.PEIWAN_GAME_INFO, params("game_id", game_id), PlayGameResult.class, callback);
    }

    public void loadHallPlayOrders(String game_id, String game_type, String region, String gender, String level, long page_size, long page, Callback<HallPlayOrderListResult> callback) {
        // Five String filters go with page_size and page; each filter is sent as given.
        post(ApiEndpoints.PEIWAN_ORDER_SETTINGS, params("game_id", game_id, "game_type", game_type, "region", region, "gender", gender, "level", level, "page_size", page_size, "page", page), HallPlayOrderListResult.class, callback);
    }

    public void getHallOrderDetail(String order_setting_id, Callback<HallPlayOrderDetailResult> callback) {
        // getHallPlayOrderDetail below sends the same request.
        post(ApiEndpoints.DASHEN_DETAIL, params("order_setting_id", order_setting_id), HallPlayOrderDetailResult.class, callback);
    }

    public void getHallPlayOrderDetail(String order_setting_id, Callback<HallPlayOrderDetailResult> callback) {
        post(ApiEndpoints.DASHEN_DETAIL, params("order_setting_id", order_setting_id), HallPlayOrderDetailResult.class, callback);
    }

    public void getOrderCommentList(String order_setting_id, long page, long page_size, Callback<PlayOrderCommentListResult> callback) {
        // Paged; parsed as PlayOrderCommentListResult.
        post(ApiEndpoints.COMMENTS, params("order_setting_id", order_setting_id, "page", page, "page_size", page_size), PlayOrderCommentListResult.class, callback);
    }

    public void makePlayOrder(String order_setting_id, long amount, long start_time, String remark, Callback<SimpleResult> callback) {
        // start_time is a long sent as given.
        post(ApiEndpoints.CHECKOUT, params("order_setting_id", order_setting_id, "amount", amount, "start_time", start_time, "remark", remark), SimpleResult.class, callback);
    }

    public void getPlayOrders(long user_type, long order_type, long page_size, long page, Callback<PlayOrderListResult> callback) {
        // user_type 1 picks DASHEN_ORDERS and any other value CUSTOMER_ORDERS; user_type is also
        // sent as a field.
        post(user_type == 1 ? ApiEndpoints.DASHEN_ORDERS : ApiEndpoints.CUSTOMER_ORDERS, params("user_type", user_type, "order_type", order_type, "page_size", page_size, "page", page), PlayOrderListResult.class, callback);
    }

    public void getPlayOrderDetail(long user_type, String order_id, Callback<PlayOrderDetailResult> callback) {
        // Same choice of path by user_type as getPlayOrders.
        post(user_type == 1 ? ApiEndpoints.DASHEN_ORDER_DETAIL : ApiEndpoints.CUSTOMER_ORDER_DETAIL, params("user_type", user_type, "order_id", order_id), PlayOrderDetailResult.class, callback);
    }

    public void getChatOrderList(String target_uid, String status, Callback<ChatOrderListResult> callback) {
        // Shares CUSTOMER_ORDERS with getPlayOrders but sends target_uid and status and parses as
        // ChatOrderListResult.
        post(ApiEndpoints.CUSTOMER_ORDERS, params("target_uid", target_uid, "status", status), ChatOrderListResult.class, callback);
    }

    public void getOrderActionLog(String order_id, Callback<OrderActionListResult> callback) {
        // Parsed as OrderActionListResult.
        post(ApiEndpoints.ORDER_ACTION_LOG, params("order_id", order_id), OrderActionListResult.class, callback);
    }

    public void cancelPlayOrder(String order_id, Callback<SimpleResult> callback) {
        // Only order_id is sent.
        post(ApiEndpoints.CANCEL_ORDER, params("order_id", order_id), SimpleResult.class, callback);
    }

    public void confirmOrder(String order_id, Callback<SimpleResult> callback) {
        // Only order_id is sent.
        post(ApiEndpoints.ORDER_CONFIRM, params("order_id", order_id), SimpleResult.class, callback);
    }

    public void serveOrder(String order_id, Callback<SimpleResult> callback) {
        // startOrderService below sends the same request.
        post(ApiEndpoints.ORDER_EARLY_START, params("order_id", order_id), SimpleResult.class, callback);
    }

    public void startOrderService(String order_id, Callback<SimpleResult> callback) {
        post(ApiEndpoints.ORDER_EARLY_START, params("order_id", order_id), SimpleResult.class, callback);
    }

    public void updateOrder(String order_id, Callback<SimpleResult> callback) {
        // Posts to EXC_ORDER_EARLY_START.
        post(ApiEndpoints.EXC_ORDER_EARLY_START, params("order_id", order_id), SimpleResult.class, callback);
    }

    public void completeServe(String order_id, Callback<SimpleResult> callback) {
        // Posts to ORDER_FINISH, while completeOrder below posts to FINISH_ORDER.
        post(ApiEndpoints.ORDER_FINISH, params("order_id", order_id), SimpleResult.class, callback);
    }

    public void completeOrder(String order_id, Callback<SimpleResult> callback) {
        post(ApiEndpoints.FINISH_ORDER, params("order_id", order_id), SimpleResult.class, callback);
    }

    public void applyRefund(String order_id, long reason_type, String reason, Callback<SimpleResult> callback) {
        // reason_type and reason are sent with order_id.
        post(ApiEndpoints.ORDER_REFUND, params("order_id", order_id, "reason_type", reason_type, "reason", reason), SimpleResult.class, callback);
    }

    public void handleRefund(String order_id, boolean agree, Callback<SimpleResult> callback) {
        // replyRefund below sends the same request; agree is a boolean.
        post(ApiEndpoints.EXC_ORDER_REFUND, params("order_id", order_id, "agree", agree), SimpleResult.class, callback);
    }

    public void replyRefund(String order_id, boolean agree, Callback<SimpleResult> callback) {
        post(ApiEndpoints.EXC_ORDER_REFUND, params("order_id", order_id, "agree", agree), SimpleResult.class, callback);
    }

    public void respondOrder(String order_id, String reason, boolean agree, Callback<SimpleResult> callback) {
        // Sends agree and reason together.
        post(ApiEndpoints.CONTACT_FOCUS_ORDER, params("order_id", order_id, "reason", reason, "agree", agree), SimpleResult.class, callback);
    }

    public void complainOrder(String order_id, String reason, Callback<SimpleResult> callback) {
        // Only order_id and reason.
        post(ApiEndpoints.ORDER_COMPLAIN, params("order_id", order_id, "reason", reason), SimpleResult.class, callback);
    }

    public void commitOrderComment(String order_id, long point, String content, Callback<SimpleResult> callback) {
        // point is a long sent as given.
        post(ApiEndpoints.ORDER_COMMENT, params("order_id", order_id, "point", point, "content", content), SimpleResult.class, callback);
    }

    public void getPlayOrderIncome(Callback<SimpleResult> callback) {
        // No fields of its own; parsed as SimpleResult.
        post(ApiEndpoints.DASHEN_INCOME, params(), SimpleResult.class, callback);
    }

    public void getPlayOrderSetting(String game_id, Callback<PlayOrderSettingResult> callback) {
        // Parsed as PlayOrderSettingResult.
        post(ApiEndpoints.DASHEN_ORDER_SETTING, params("game_id", game_id), PlayOrderSettingResult.class, callback);
    }

    public void savePlayOrderSetting(String game_id, boolean enabled, long unit_type, long price, String[] tag_ids, String[] video_ids, String remark, Callback<SimpleResult> callback) {
        // tag_ids and video_ids are comma-joined by params, e.g. {"3", "9"} becomes "3,9"; a null
        // array stays null.
        post(ApiEndpoints.SET_DASHEN_ORDER_SETTING, params("game_id", game_id, "enabled", enabled, "unit_type", unit_type, "price", price, "tag_ids", tag_ids, "video_ids", video_ids, "remark", remark), SimpleResult.class, callback);
    }

    public void getAptitudeList(Callback<AptitudeListResult> callback) {
        // loadAptitudeList below sends the same request.
        post(ApiEndpoints.CERTIFICATION_LIST, params(), AptitudeListResult.class, callback);
    }

    public void loadAptitudeList(Callback<AptitudeListResult> callback) {
        post(ApiEndpoints.CERTIFICATION_LIST, params(), AptitudeListResult.class, callback);
    }

    public void getAptitudeStatus(String certification_id, Callback<AptitudeStatusResult> callback) {
        // Parsed as AptitudeStatusResult.
        post(ApiEndpoints.CERTIFICATION_STATUS, params("certification_id", certification_id), AptitudeStatusResult.class, callback);
    }

    public void getApplyAptitudeInfo(String game_id, Callback<ApplyAptitudeResult> callback) {
        // Parsed as ApplyAptitudeResult.
        post(ApiEndpoints.APPLY_INFO, params("game_id", game_id), ApplyAptitudeResult.class, callback);
    }

    public void applyAptitude(String game_id, String certification_pic, String level_id, String description, String head_pic, String voice, Callback<SimpleResult> callback) {
        // All six arguments are Strings, so the picture and voice values go as text fields, not
        // file parts.
        post(ApiEndpoints.SAVE_APPLY, params("game_id", game_id, "certification_pic", certification_pic, "level_id", level_id, "description", description, "head_pic", head_pic, "voice", voice), SimpleResult.class, callback);
    }

    public void getBannerList(String position, Callback<PeiwanBannerListResult> callback) {
        // position is the only field.
        post(ApiEndpoints.POSITION_AD, params("position", position), PeiwanBannerListResult.class, callback);
    }

    public void getDollGameList(Callback<DollGameListResult> callback) {
        // No fields of its own.
        post(ApiEndpoints.GAME_CATNAME, params(), DollGameListResult.class, callback);
    }

    public void getDollHouseList(String game_type, String status, long page_size, long page, Callback<DollHouseListResult> callback) {
        // game_type and status are Strings sent with the paging fields.
        post(ApiEndpoints.GAME_HOUSE_LIST, params("game_type", game_type, "status", status, "page_size", page_size, "page", page), DollHouseListResult.class, callback);
    }

    public void getDollRecordCategories(Callback<DollRecordListResult> callback) {
        // No fields of its own.
        post(ApiEndpoints.RECORD_CATNAME, params(), DollRecordListResult.class, callback);
    }

    public void getRecordList(String page, String page_size, String game_type, String uid, String filter_type, Callback<RecordListResult> callback) {
        // Every argument here, paging included, is a String.
        post(ApiEndpoints.RECORD_LIST, params("page", page, "page_size", page_size, "game_type", game_type, "uid", uid, "filter_type", filter_type), RecordListResult.class, callback);
    }
}
