/*
 * Lazily created singleton that reads the signed-in user from the database and holds in-memory
 * flags and counters such as points, level, loaded and sdkReady. It also wraps ApiClient calls.
 * Follow and unfollow pass the caller's callback straight through, while search and hot-keyword
 * answers are fanned out to every registered ResultCallback. A listener receives answers only
 * while it is registered.
 */
package com.ixsatro.dashen;

import android.app.Activity;
import android.content.Context;

import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.http.rs.HotSreachKeyResultList;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.UserResultList;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.DanInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.UserRanking;
import com.ixsatro.common.model.UserTimerProp;
import com.ixsatro.common.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class UserController {

    static final String TAG = "Controller";

    private static final String KEY_SHOW_DOWNLOAD_BTN = "isShowDownloadBtn";

    final Context context;

    private Activity activity;

    private static UserController instance;

    private boolean sdkReady = false;

    private boolean moduleEnabled = true;

    private boolean loaded;

    /**
     * Cached from the stored user by refreshAnchorId, and kept as it is when no user is stored.
     */
    private int anchorId;

    /**
     * points, level, loaded and sdkReady live only in memory; this class never stores them, so
     * they start at 0 or false in each new process.
     */
    private int points;

    private int level;

    private final List<ResultCallback> resultCallbacks = new ArrayList<ResultCallback>();

    /**
     * Receives the answers of sreach (by the searched type) and loadHotSreachKey.
     */
    public interface ResultCallback {
        void onLoadVideoBySreach(VideoResultList result);

        void onLoadGameBySreach(GameResultList result);

        void onLoadUserBySreach(UserResultList result);

        void onLoadHotSreachKey(HotSreachKeyResultList result);
    }

    private UserController(Context context) {
        this.context = context;
    }

    /**
     * The first context passed is kept for the life of the singleton; later calls ignore their
     * argument.
     */
    public static UserController getInstance(Context context) {
        if (instance == null) {
            instance = new UserController(context);
        }
        return instance;
    }

    /**
     * Re-reads the stored user on every call, so a change of account shows up without a separate
     * refresh.
     */
    public int getAnchorId() {
        refreshAnchorId();
        return anchorId;
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setModuleEnabled(boolean enable) {
        moduleEnabled = enable;
        return;
    }

    public boolean isModuleEnabled() {
        return moduleEnabled;
    }

    public boolean isModuleSwitchOn() {
        return PrefUtils.getInt(context, "module_switch_3") == 1;
    }

    public int getPoints() {
        return points;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean hasPoints() {
        return points > 0;
    }

    public boolean hasLevel() {
        return level > 0;
    }

    /**
     * Prefers the activity given to setActivity. Otherwise it returns the singleton's own context
     * when that is an Activity, else null.
     */
    public Activity getActivity() {
        if (activity != null) {
            return activity;
        }
        if (context instanceof Activity) return (Activity) context;
        return null;
    }

    /**
     * Example: a stored anchor_id of 12 gives TRUE, and 0 or below gives FALSE. With no stored
     * user, the previous anchorId is kept and judged the same way.
     */
    public Boolean refreshAnchorId() {
        User user = loadUser();
        if (user != null) {
            anchorId = user.getAnchor_id();
        }
        return anchorId <= 0 ? Boolean.FALSE : Boolean.TRUE;
    }

    public boolean hasUser() {
        return loadUser() != null;
    }

    /**
     * Takes the last User row and attaches the last DanInfo, the last UserRanking and every
     * UserTimerProp row, since these live in their own tables. Returns null when no user is
     * stored. GameShowApp.saveUser deletes all User rows before saving, so the last row is the
     * most recent save.
     */
    public User loadUser() {
        User user = User.last(User.class);
        if (user != null) {
            DanInfo danInfo = DanInfo.last(DanInfo.class);
            if (danInfo != null) user.setDan_info(danInfo);
            UserRanking ranking = UserRanking.last(UserRanking.class);
            if (ranking != null) user.setRanking(ranking);
            List<UserTimerProp> props = UserTimerProp.listAll(UserTimerProp.class);
            user.setTimer_prop(props);
        }
        return user;
    }

    /**
     * The logged-in user, or null when no one is logged in.
     */
    public User getUser() {
        return loadUser();
    }

    private void resetState() {
    }

    public boolean isSdkReady() {
        return sdkReady;
    }

    public void setSdkReady(boolean sdkReady) {
        this.sdkReady = sdkReady;
    }

    public boolean isShowDownloadBtn() {
        return PrefUtils.getBoolean(context, KEY_SHOW_DOWNLOAD_BTN);
    }

    public void withFocusUser(long uid, long focus_uid, Callback<SimpleResult> callback) {
        ApiClient.getInstance(context).focusUser(uid, focus_uid, callback);
    }

    public void cancelFocusUser(long uid, long focus_uid, Callback<SimpleResult> callback) {
        ApiClient.getInstance(context).unfocusUser(uid, focus_uid, callback);
    }

    /**
     * A callback added twice is held twice and called twice per answer; remove drops only one
     * entry.
     */
    public void addResultCallback(ResultCallback callback) {
        resultCallbacks.add(callback);
    }

    public void removeResultCallback(ResultCallback callback) {
        resultCallbacks.remove(callback);
    }

    /**
     * Searches videos (type 2), users (4) or games (3, 5) and hands the answer to the registered
     * callbacks; answers of other types (tags, lives) have no callback.
     */
    public void sreach(int type, String keyword, long uid, long page) {
        ApiClient.getInstance(context).search(type, keyword, uid, page, 1, new Callback<Object>() {
            @Override
            public void onCallback(Object result) {
                // Iterates over a copy so a callback may add or remove callbacks during dispatch
                // without disturbing the loop. The answer's runtime type picks which method each
                // callback gets.
                for (ResultCallback callback : new ArrayList<ResultCallback>(resultCallbacks)) {
                    if (result instanceof VideoResultList) {
                        callback.onLoadVideoBySreach((VideoResultList) result);
                    } else if (result instanceof UserResultList) {
                        callback.onLoadUserBySreach((UserResultList) result);
                    } else if (result instanceof GameResultList) {
                        callback.onLoadGameBySreach((GameResultList) result);
                    }
                }
            }
        });
    }

    /**
     * Every registered callback gets the same answer, through the same copy-then-iterate dispatch
     * as sreach.
     */
    public void loadHotSreachKey(int type) {
        ApiClient.getInstance(context).getHotSearchKeys(type, new Callback<HotSreachKeyResultList>() {
            @Override
            public void onCallback(HotSreachKeyResultList result) {
                for (ResultCallback callback : new ArrayList<ResultCallback>(resultCallbacks)) {
                    callback.onLoadHotSreachKey(result);
                }
            }
        });
    }
}
