package com.ixsatro.dashen;

import android.app.Activity;
import android.content.Context;

import com.ixsatro.common.model.DanInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.UserRanking;
import com.ixsatro.common.model.UserTimerProp;
import com.ixsatro.common.utils.PrefUtils;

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

    private int anchorId;

    private int points;

    private int level;

    private UserController(Context context) {
        this.context = context;
    }

    public static UserController getInstance(Context context) {
        if (instance == null) {
            instance = new UserController(context);
        }
        return instance;
    }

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

    public Activity getActivity() {
        if (activity != null) {
            return activity;
        }
        if (context instanceof Activity) return (Activity) context;
        return null;
    }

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
}
