/*
 * Application subclass that sets up process-wide services at startup: the Sugar ORM context,
 * Fresco with its own disk cache settings, Universal Image Loader, a CacheManager, ACRAUtil and
 * the shared ApiClient, several of which onTerminate shuts down again. It also keeps the signed-in
 * user. getUser moves any legacy user_pref values into a stored User record once, then returns the
 * latest record with its password decrypted from preferences. saveUser stores the password
 * encrypted and saves the record. Chat updates go out as local broadcasts, and a static two-level
 * map holds boolean flags per group.
 */
package com.ixsatro.gameshow;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.orm.SugarContext;
import com.ixsatro.gameshow.http.ApiClient;
import com.ixsatro.gameshow.model.ChatItem;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.ACRAUtil;
import com.ixsatro.gameshow.tools.CryptoUtil;
import com.ixsatro.gameshow.tools.cache.CacheManager;
import com.ixsatro.gameshow.tools.cache.CacheStore;

import java.util.HashMap;
import java.util.Map;

public class GameShowApp extends Application {


    /**
     * Debug 模式
     */
    public boolean debugMode = false;

    /**
     * 测试模式
     */
    public boolean testMode = false;

    public String userKey;

    /**
     * busy and foreground below are plain flags with no logic in this class; they mean only what
     * their callers make of them.
     */
    private boolean busy = false;

    private static final String CACHE_DIR_NAME = "frescoimg";

    /**
     * This is set in the constructor, so getInstance and getContext return this object as soon as
     * the system creates it, even before onCreate, and null before that.
     */
    private static GameShowApp instance;
    private Intent serviceIntent;

    private CacheManager cacheManager;

    public GameShowApp() {
        instance = this;
    }

    public static GameShowApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return getInstance();
    }

    /**
     * Static map from group id to a map of flag id to true. Entries are only ever added, so once a
     * flag is set it stays set for the life of the process.
     */
    private static Map<Integer, Map<Integer, Boolean>> enabledFlags = new HashMap<Integer, Map<Integer, Boolean>>();
    private ActivityLifecycleCallbacks lifecycleCallbacks;

    @Override
    public void onCreate() {
        LogUtils.d("onCreate");

        MultiDex.install(this);

        SugarContext.init(this);

        // 初始化Fresco缓存配置
        com.facebook.b.b.e config = buildImagePipelineConfig(this);
        // 初始化Fresco
        Fresco.initialize(this, com.facebook.imagepipeline.d.n.a(this).a(config).a());

        // The image loader and the cache manager are both given the application context, so
        // neither holds on to an activity.
        initImageLoader(getApplicationContext());
        initCacheManager(getApplicationContext());
        super.onCreate();

        ACRAUtil.init(this);

        // The client is kept in a field so that onTerminate can release it.
        apiClient = ApiClient.getInstance(this);

    }

    /**
     * Fresco 磁盘缓存配置
     */
    public static com.facebook.b.b.e buildImagePipelineConfig(Context context) {
        // The sizes are computed as long values: 40L * 1024 * 1024 = 41,943,040 bytes (40 MiB),
        // and the next two are 10 MiB and 2 MiB.
        return com.facebook.b.b.e.a(context)
                .a(new DiskCacheDirSupplier())
                .a(CACHE_DIR_NAME).a(40L * 1024 * 1024)
                .b(10L * 1024 * 1024)
                .c(2L * 1024 * 1024).a();
    }

    @Override
    public void onTerminate() {
        // Unregistering is guarded by API level 14, where activity lifecycle callbacks were added,
        // and by a null check on the stored callbacks.
        if (Build.VERSION.SDK_INT >= 14 && lifecycleCallbacks != null)
            unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        SugarContext.terminate();
        ImageLoader.getInstance().l();
        stopService(serviceIntent);
        apiClient.release();
        super.onTerminate();
    }

    private static void initImageLoader(Context context) {
        // Display defaults use RGB_565 bitmaps at 2 bytes per pixel instead of 4 for ARGB_8888, so
        // decoded images take half the memory but lose alpha.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().d(R.drawable.default_icon).b(true)
                .d(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.b(3);
        config.a();
        config.f(50 * 1024 * 1024); // 50 MiB
        // With LIFO, the most recently requested image loads first, which favours what was asked
        // for last, such as newly scrolled-in rows.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.d(4);
        config.defaultDisplayImageOptions(defaultOptions);
        config.a();
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * The result is never null: a User with uid -1 stands for nobody signed in.
     */
    public User getUser() {
        User user = null;

        SharedPreferences sharedPreferences = getSharedPreferences("user_pref",  Context.MODE_PRIVATE);
        int uid = sharedPreferences.getInt("uid", 0);
        // A positive uid in the legacy user_pref file starts a one-time move: the values are
        // copied into a User with id 1 and saved, then the file is cleared so uid reads 0 next
        // time.
        if (uid > 0) {
            user = new User();
            user.setId(1L);
            user.setOpenid(sharedPreferences.getString("qq_open_id", ""));
            user.setUid(uid);
            user.setUsername(sharedPreferences.getString("username", ""));
            user.setUserpwd(sharedPreferences.getString("userpwd", ""));
            user.setMobile(sharedPreferences.getString("mobile", ""));
            user.setUsername(sharedPreferences.getString("username", ""));
            user.setNick(sharedPreferences.getString("nick", ""));
            user.setNature(sharedPreferences.getInt("nature", 0));
            user.setSex(sharedPreferences.getInt("", 0));
            user.setBirthday(sharedPreferences.getLong("birthday", 0));
            user.setHead_image_url(sharedPreferences.getString("head_image_url", ""));
            user.setSignature(sharedPreferences.getString("signature", ""));
            user.setAnchor_id(sharedPreferences.getInt("anchor_id", 0));

            int xd = sharedPreferences.getInt("", 0);
            if (xd > 0) {
                user.setXd(String.valueOf(xd));
            } else {
                user.setXd(sharedPreferences.getString("", "0"));
            }

            int yb = sharedPreferences.getInt("", 0);
            if (yb > 0) {
                user.setYb(String.valueOf(yb));
            } else {
                user.setYb(sharedPreferences.getString("", "0"));
            }

            user.setExperience(sharedPreferences.getInt("experience", 0));
            user.setMax_experience(sharedPreferences.getInt("max_experience", 0));
            user.setUser_level(sharedPreferences.getString("user_level_name", ""));
            user.save();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.commit();
        }
        // The last stored User is returned; with none stored, a placeholder with uid -1 is
        // returned instead.
        User active = User.last(User.class);
        if (active == null) {
            active = new User();
            active.setUid(-1);
        } else {
            // The password is kept encrypted in the default preferences and is decrypted onto the
            // returned object only when one is present.
            String password = PreferencesUtils.getString(this, "userpwd", "");
            if (!TextUtils.isEmpty(password)) {
                password = CryptoUtil.decrypt("", password);
                active.setUserpwd(password);
            }
        }
        return active;
    }

    /**
     * Nothing happens for null. If no User record exists yet, this is the first save: the uid is
     * stored under app_userId and the legacy user_pref file is cleared, so getUser will not later
     * move stale data over it.
     */
    public void saveUser(User user) {
        if (user != null) {
            if (User.last(User.class) == null) {
                PreferencesUtils.putLong(this, "app_userId", user.getUid());
                SharedPreferences sharedPreferences = getSharedPreferences("user_pref",  Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.commit();
            }
            // userpwd comes first and getPassword is the fallback; if both are empty, the stored
            // encrypted password is left as it was.
            String password = user.getUserpwd();
            if (TextUtils.isEmpty(password)) {
                password = user.getPassword();
            }
            if (!TextUtils.isEmpty(password)) {
                PreferencesUtils.putString(this, "userpwd",
                        CryptoUtil.encrypt("", password));
            }
            user.save();
        }
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Builds an intent with the chat-message update action and the item in the value extra for
     * LocalBroadcastManager, whose broadcasts stay inside this process.
     */
    public void sendMessageUpdate(ChatItem chatItem) {
        Intent intent = new Intent("com.ixsatro.gameshow.chat.message.update");
        intent.putExtra("value", chatItem);
        LocalBroadcastManager.getInstance(this).a(intent);
    }

    /**
     * Works like sendMessageUpdate but uses the come-message action, so listeners can tell the two
     * kinds apart by action.
     */
    public void sendComeMessageUpdate(ChatItem chatItem) {
        Intent intent = new Intent("com.ixsatro.gameshow.chat.come.message.update");
        intent.putExtra("value", chatItem);
        LocalBroadcastManager.getInstance(this).a(intent);
    }

    /**
     * Receivers get two string extras: value holds the permission's toString form and chatId names
     * the chat it applies to.
     */
    public void sendPermissionUpdate(telnolor.d.a.a.g.b.g.b permission, String chatId) {
        Intent intent = new Intent("com.ixsatro.gameshow.chat.permission.update");
        intent.putExtra("value", permission.toString());
        intent.putExtra("chatId", chatId);
        LocalBroadcastManager.getInstance(this).a(intent);
    }

    private ApiClient apiClient;

    /**
     * The manager is created only once, backed by the CacheStore instance for this context;
     * getCacheManager returns null until onCreate has run this.
     */
    private void initCacheManager(Context context) {
        if (cacheManager == null) {
            cacheManager = new CacheManager();
            cacheManager.setCacheStore(CacheStore.getInstance(context));
        }
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    private boolean foreground;

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Returns false when the group was never set or the flag is absent. For example, after
     * setFlag(2, 5), isFlagSet(2, 5) is true while isFlagSet(2, 6) and isFlagSet(3, 5) are false.
     */
    public static boolean isFlagSet(int groupId, int flag) {
        Map<Integer, Boolean> groupFlags = enabledFlags.get(groupId);
        if (groupFlags == null)
            return false;
        Boolean val = groupFlags.get(flag);
        return val == null ? false : val;
    }

    /**
     * The group's inner map is created on first use. Putting it back when it already existed does
     * no harm, since the same map object is stored again.
     */
    public static void setFlag(int groupId, int flag) {
        Map<Integer, Boolean> groupFlags = enabledFlags.get(groupId);
        if (groupFlags == null)
            groupFlags = new HashMap<Integer, Boolean>();

        groupFlags.put(flag, true);
        enabledFlags.put(groupId, groupFlags);
    }

}
