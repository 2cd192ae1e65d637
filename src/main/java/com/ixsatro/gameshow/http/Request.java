/*
 * Request is a process-wide singleton that wraps one ApiClient. Each public method turns its
 * arguments into a form map and names an endpoint and the class to parse the answer into. It then
 * returns at once, and the answer reaches the caller's Callback. There are two helpers for the
 * form map: params builds it from key/value pairs, and fields flattens a model object.
 * createAnchorHouse and uploadAnchorAvatar send files through ApiClient.upload; every other method
 * uses ApiClient.post.
 */
package com.ixsatro.gameshow.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.ApiEndpoints;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.AlbumUploadResult;
import com.ixsatro.common.http.rs.AnchorGiftResult;
import com.ixsatro.common.http.rs.AnchorHouseResult;
import com.ixsatro.common.http.rs.AnchorInfoResult;
import com.ixsatro.common.http.rs.CommentListResult;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.http.rs.LiveInfoResult;
import com.ixsatro.common.http.rs.RankingResultList;
import com.ixsatro.common.http.rs.Result;
import com.ixsatro.common.http.rs.SignInResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.TaskResult;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.http.rs.UserResultList;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.AnchorHouse;
import com.ixsatro.common.model.User;
import com.ixsatro.gameshow.http.rs.EmptyResult;
import com.ixsatro.gameshow.http.rs.GetCheckVideoData;
import com.ixsatro.gameshow.http.rs.LiveStartStatus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The old version's requests that the current ApiClient has no method for. Each posts through
 * ApiClient (its form, token and encryption, answers parsed into the result class on the main
 * thread) to the ApiEndpoints path of the same route, or, where the current app has none, to a
 * path named after the old method. The old calls that ApiClient has are made on ApiClient.
 */
public class Request {

    /**
     * Shared by every caller; it is set only inside the synchronized getInstance.
     */
    private static Request instance;

    private final ApiClient apiClient;

    /**
     * Keeps the ApiClient for the context passed on the first getInstance call; this object never
     * swaps it later.
     */
    private Request(Context context) {
        apiClient = ApiClient.getInstance(context);
    }

    /**
     * Synchronized, so two threads making the first call cannot build two instances. After the
     * first call the context argument is ignored.
     */
    public static synchronized Request getInstance(Context context) {
        if (instance == null) {
            instance = new Request(context);
        }
        return instance;
    }

    /**
     * Builds a map from alternating keys and values. A trailing key with no value is dropped by
     * the i + 1 check: params("a", 1, "b") gives {a=1}. A repeated key keeps its last value. A key
     * that is not a String throws ClassCastException. Values keep their boxed types, so a long uid
     * goes in as a Long.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    /**
     * The plain fields of a model object, as Gson writes them.
     */
    private static Map<String, Object> fields(Object model) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Gson leaves null fields out by default, so they never reach the form. A null model gives
        // JsonNull, which fails the isJsonObject check and yields an empty map.
        JsonElement tree = new Gson().toJsonTree(model);
        if (tree.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) tree).entrySet()) {
                // Only primitive values are kept, and they are written as text: an int field 5
                // becomes "5" and a boolean becomes "true". Nested objects and arrays are skipped.
                if (entry.getValue().isJsonPrimitive()) {
                    params.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
        return params;
    }

    public void userSign(long uid, Callback<SignInResult> callback) {
        apiClient.post(ApiEndpoints.USER_CHECKIN, params("uid", uid), SignInResult.class, callback);
    }

    public void addPopularity(long popularity, long uid, long anchor_id, Callback<SimpleResult> callback) {
        apiClient.post(ApiEndpoints.ADD_POPULARITY, params("popularity", popularity, "uid", uid, "anchor_id", anchor_id),
                SimpleResult.class, callback);
    }

    public void getPopularityRanking(long anchor_id, Callback<RankingResultList> callback) {
        apiClient.post(ApiEndpoints.ANCHOR_POPULARITY_RANKING, params("anchor_id", anchor_id), RankingResultList.class, callback);
    }

    public void entry_anchor_house(long house_id, long uid, String device_id, Callback<LiveInfoResult> callback) {
        apiClient.post(ApiEndpoints.ENTER_ANCHOR_HOUSE, params("house_id", house_id, "uid", uid, "device_id", device_id),
                LiveInfoResult.class, callback);
    }

    public void getAnchorInfo(long uid, long anchor_id, Callback<AnchorInfoResult> callback) {
        apiClient.post(ApiEndpoints.ANCHOR_INFO, params("uid", uid, "anchor_id", anchor_id), AnchorInfoResult.class, callback);
    }

    public void getAnchorGifts(long anchor_id, long type, Callback<AnchorGiftResult> callback) {
        apiClient.post(ApiEndpoints.ANCHOR_GIFTS, params("anchor_id", anchor_id, "type", type), AnchorGiftResult.class, callback);
    }

    public void createAnchorHouse(AnchorHouse house, File cover, Callback<AnchorHouseResult> callback) {
        // The cover file goes in the multipart part named "cover", and the house's primitive
        // fields go in as plain form fields beside it.
        Map<String, File> files = new HashMap<String, File>();
        files.put("cover", cover);
        apiClient.upload("/v2_anchor/create_anchor_house?ysx_api_version=2.0", fields(house), files,
                AnchorHouseResult.class, callback);
    }

    public void getLiveStartStatus(long anchor_id, Callback<LiveStartStatus> callback) {
        // Paths written as literals carry the API version as a query parameter inside the path
        // string itself.
        apiClient.post("/v2_anchor/get_live_start_status?ysx_api_version=2.0", params("anchor_id", anchor_id),
                LiveStartStatus.class, callback);
    }

    public void refreshApplyStatus(long type, Callback<EmptyResult> callback) {
        apiClient.post("/v2_anchor/refresh_apply_status?ysx_api_version=2.0", params("type", type), EmptyResult.class, callback);
    }

    public void getEntertainmentLiveList(long page, long type, long page_size, ByteHttpResponseHandler handler) {
        // Parses into the raw Result class, so result_data stays untyped. The
        // ByteHttpResponseHandler then turns that data back into JSON text for its onSuccess.
        apiClient.post(ApiEndpoints.LIVE_LIST, params("page", page, "type", type, "page_size", page_size), Result.class, handler);
    }

    public void getZoneLiveList(long uid, long page, long page_size, ByteHttpResponseHandler handler) {
        apiClient.post("/v2_anchor/get_zone_live_list?ysx_api_version=2.0", params("uid", uid, "page", page, "page_size", page_size),
                Result.class, handler);
    }

    public void getGameComments(long cid, long uid, Callback<CommentListResult> callback) {
        apiClient.post("/v2_game/get_game_comments?ysx_api_version=2.0", params("cid", cid, "uid", uid), CommentListResult.class, callback);
    }

    public void getSquareVideos(long page, long uid, Callback<VideoResultList> callback) {
        apiClient.post(ApiEndpoints.PLAZA_VIDEO, params("page", page, "uid", uid), VideoResultList.class, callback);
    }

    public void getWeekHotVideos(long page, long uid, Callback<VideoResultList> callback) {
        apiClient.post(ApiEndpoints.WEEK_HOT_VIDEO, params("page", page, "uid", uid), VideoResultList.class, callback);
    }

    public void getSuperiorPlayers(long page, long uid, Callback<UserResultList> callback) {
        apiClient.post(ApiEndpoints.DAREN_LIST, params("page", page, "uid", uid), UserResultList.class, callback);
    }

    public void getTaskList(long uid, Callback<TaskResult> callback) {
        apiClient.post(ApiEndpoints.TASK_INDEX, params("uid", uid), TaskResult.class, callback);
    }

    public void sendRepeat(long type, long uid, long target_id, String content, Callback<SimpleResult> callback) {
        // The target id is sent under the key "vid", whatever type is passed.
        apiClient.post(ApiEndpoints.ADD_REPRINT, params("type", type, "uid", uid, "vid", target_id, "content", content),
                SimpleResult.class, callback);
    }

    public void uploadAnchorAvatar(long anchor_id, File avatar, Callback<AlbumUploadResult> callback) {
        // The avatar goes in the multipart part named "avatar", with anchor_id as the only form
        // field.
        Map<String, File> files = new HashMap<String, File>();
        files.put("avatar", avatar);
        apiClient.upload("/v2_anchor/upload_anchor_avatar?ysx_api_version=2.0", params("anchor_id", anchor_id), files,
                AlbumUploadResult.class, callback);
    }

    public void findGirls(long uid, Callback<UserResult> callback) {
        apiClient.post(ApiEndpoints.FIND_GIRLS, params("uid", uid), UserResult.class, callback);
    }

    public void getRandomVideos(long uid, Callback<VideoResultList> callback) {
        apiClient.post(ApiEndpoints.RANDOM_VIDEOS, params("uid", uid), VideoResultList.class, callback);
    }

    /**
     * A user's lists by type: 1 dynamics (videos), 3 followed users, 4 followed games, 6 fans.
     */
    public void getPlayerInfoList(long target_uid, long uid, long type, long page, long sort, Callback callback) {
        // The result class follows type. Type 1 gives VideoResultList and type 4 gives
        // GameResultList. Every other value, including 3, 6 and any unlisted type, gives
        // UserResultList. The callback is raw, so the caller must cast to the class that matches
        // the type it sent.
        apiClient.post(ApiEndpoints.USER_LIST, params("target_uid", target_uid, "uid", uid, "type", type, "page", page, "sort", sort),
                type == 1 ? VideoResultList.class : type == 4 ? GameResultList.class : UserResultList.class, callback);
    }

    public void saveUserGame(long uid, long cid, Callback<SimpleResult> callback) {
        apiClient.post("/v2_user/save_user_game?ysx_api_version=2.0", params("uid", uid, "cid", cid), SimpleResult.class, callback);
    }

    public void getCheckVideo(Callback<GetCheckVideoData> callback) {
        // Sends an empty form, because params() with no arguments returns an empty map.
        apiClient.post("/v2_video/get_check_video?ysx_api_version=2.0", params(), GetCheckVideoData.class, callback);
    }

    public void getLiveNotice(long type, Callback<SimpleResult> callback) {
        apiClient.post("/v2_anchor/get_live_notice?ysx_api_version=2.0", params("type", type), SimpleResult.class, callback);
    }

    public void updateAccount(String mobile, String password, String old_mobile, long uid, String nick,
                              Callback<SimpleResult> callback) {
        // Posts all five account fields in one form. A null argument is put into the map as a null
        // value.
        apiClient.post("/v2_user/update_account?ysx_api_version=2.0", params("mobile", mobile, "password", password,
                "old_mobile", old_mobile, "uid", uid, "nick", nick), SimpleResult.class, callback);
    }

    public void updateUserInfo(User user, Callback<UserResult> callback) {
        // Only the user's primitive fields, as flattened by fields, are posted. Null fields and
        // nested objects are not sent.
        apiClient.post(ApiEndpoints.SAVE_USER_INFO, fields(user), UserResult.class, callback);
    }
}
