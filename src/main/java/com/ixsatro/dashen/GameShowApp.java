/*
 * Application class that publishes itself as a static instance, sets up the SDKs once per process,
 * and does so only in the main process. The signed-in user is read from the database through
 * UserController, while the password is kept apart in preferences, AES-encrypted with
 * HttpManager.AES_KEY. getCurrentUser and saveUser join the two. The static isChecked and
 * setChecked remember, per page, which ids were marked.
 */
package com.ixsatro.dashen;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lzy.imagepicker.ImagePicker;
import com.orm.SugarContext;
import com.proto.security.SecurityApi;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.HttpManager;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ACRAUtil;
import com.ixsatro.common.utils.AesUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.PrefUtils;
import com.ixsatro.common.utils.wordfilter.SensitiveWordFilter;
import com.ixsatro.common.image.GlideImageLoader;
import com.ixsatro.dashen.activity.dex.App;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.gameshow.BuildInfo;

import java.util.HashMap;
import java.util.Map;

public class GameShowApp extends App {

	private final String appId = "";

	private boolean verified;

	private boolean accepted = false;

	public String channel;

	private ApiClient httpManager;

	private static GameShowApp instance;

	private SensitiveWordFilter imageLoader;

	private boolean initialized;

	/** Set by the old screens after a sign-in or a gift changed the user's points (gameshow TaskAdapter, CommentAdapter). */
	public boolean isRefresh;

	/** The old home tab (gameshow.ui.HomeFragment) while it is shown; GameShowService tells it how the home modules load. */
	private GameShowService.LoadListener loadListener;

	/**
	 * Maps a page number to a map of id to checked flag. It is private, and setChecked only ever
	 * stores true, so a mark lasts as long as the process.
	 */
	private static Map<Integer, Map<Integer, Boolean>> checkedStates = new HashMap<>();

	public GameShowApp() {
		PlatformConfig.setWeixin("", "");
		PlatformConfig.setQQZone("", "");
		PlatformConfig.setSinaWeibo("", "", "http://sns.whalecloud.com");
		// Set here, before onCreate, so getInstance and getContext already work during the
		// earliest callbacks.
		instance = this;
	}

	public static GameShowApp getInstance() {
		return instance;
	}

	public static Context getContext(){
		return getInstance();
	}

	@Override
	public void onCreate() {
		LogUtils.log("onCreate");
		super.onCreate();
		// initSdks also runs from onBaseContextAttached; the initialized flag stops the later call
		// from repeating the work.
		if(!isInitDeferred()) {
			initSdks();
		}
	}

	@Override
	public void onBaseContextAttached(Context context) {
		super.onBaseContextAttached(context);
		initSdks();
	}

	/**
	 * Runs its body at most once. The SDK setup happens only when the current process name equals
	 * the application id. Other processes still set initialized, so they never retry.
	 */
	public void initSdks() {
		if(!initialized) {
			String processName = getCurrentProcessName(this);
			if(BuildInfo.APPLICATION_ID.equals(processName)){
				ACRAUtil.initAcra(this);
				instance = this;
				SecurityApi.getInstance().init2(this, appId);
				DsMessageApi.getInstance(this).start();
				UMShareAPI.get(this);
				MobclickAgent.setDebugMode(false);
				MobclickAgent.openActivityDurationTrack(false);
				MobclickAgent.enableEncrypt(false);
				SugarContext.init(this);
				ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
				httpManager = ApiClient.getInstance(this);
			}
			initialized = true;
			LogUtils.log("mInited");
		}
	}

	@Override
	public void onTerminate() {
		LogUtils.log("onTerminate");
		SecurityApi.getInstance().release();
		SugarContext.terminate();
		httpManager.clearContextTag();
		DsMessageApi.getInstance(this).stop();
		super.onTerminate();
	}

	/**
	 * Never returns null: with no stored user, a fresh User with uid -1 is returned. A password
	 * saved in preferences is decrypted and overrides whatever the stored row holds.
	 */
	public User getCurrentUser() {
		User user = UserController.getInstance(this).loadUser();
		if(user == null) {
			user = new User();
			user.setUid(-1);
		}
		String userpwd = PrefUtils.getString(this, "userpwd", "");
		if(!TextUtils.isEmpty(userpwd))
			user.setUserpwd(AesUtils.decrypt(HttpManager.AES_KEY, userpwd));
		return user;
	}

	/**
	 * When no user is stored yet, the new uid is written to app_userId and the user_pref
	 * preferences are wiped, so a first sign-in starts clean. The password saved is userpwd or, if
	 * that is empty, password; when both are empty the previously stored one stays. Every User row
	 * is deleted before u is saved, so the last row loadUser reads is u.
	 */
	public void saveUser(User u) {
		if(u != null) {
			if(UserController.getInstance(this).loadUser() == null) {
				PrefUtils.putLong(this, "app_userId", (long) u.getUid());
				SharedPreferences sp = getSharedPreferences("user_pref", MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.clear();
				editor.commit();
			}
			String userpwd = u.getUserpwd();
			if(TextUtils.isEmpty(userpwd))
				userpwd = u.getPassword();
			if(!TextUtils.isEmpty(userpwd))
				PrefUtils.putString(this, "userpwd", AesUtils.encrypt(HttpManager.AES_KEY, userpwd));
			User.deleteAll(User.class);
			u.save();
		}
	}

	public boolean isAccepted() {
		return accepted;
	}

	public void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}


	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public boolean isVerified() {
		return verified;
	}

	public static boolean isChecked(int page,int id){
		Map<Integer,Boolean> bucketStates = checkedStates.get(page);
		if(bucketStates == null){
			return false;
		}
		Boolean value = bucketStates.get(id);
		return value == null? false: value.booleanValue();
	}

	/**
	 * Creates the page's map on first use. Putting it back is needed only then, since later calls
	 * change the same map in place.
	 */
	public static void setChecked(int page, int id){
		Map<Integer,Boolean> bucketStates = checkedStates.get(page);
		if(bucketStates == null){
			bucketStates = new HashMap<>();
		}
		bucketStates.put(id, true);
		checkedStates.put(page, bucketStates);
	}

	public void setLoadListener(GameShowService.LoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public GameShowService.LoadListener getLoadListener() {
		return loadListener;
	}
}
