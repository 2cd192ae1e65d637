/*
 * Runs a native screen recorder (AppRecorder) inside a floating-window service, for either local
 * recording or live streaming. Static helpers wrap each command as a startService intent carrying
 * an int TYPE extra. onStartCommand queues each intent to a HandlerThread, and onHandleIntent
 * dispatches it there in arrival order. On API 21 and later, a start command first launches
 * GetMediaProjectionActivity, saves the target, and continues only when a
 * GET_MEDIAPROJECTION_RESULT command with result true replays it into startLiveOrRec. Native
 * callbacks and command outcomes become the protected onRecording hooks, which subclasses may
 * override; several of them forward to the RecordListener and take or release a partial wake lock.
 */
package com.ds.luyoutools;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ds.luyoutools.adaptation.LuyouCapManager;
import com.ds.luyoutools.util.Logger;
import com.dordero.core.AppRecorder;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

public class LuYouService extends StandOutWindow {

	/**
	 * These values travel in the TYPE int extra. A missing extra reads as 0, which matches no
	 * branch in onHandleIntent.
	 */
	protected static final int TYPE_START_REC = 1;
	protected static final int TYPE_START_LIVE = 2;
	protected static final int TYPE_PAUSE = 3;
	protected static final int TYPE_RESUME = 4;
	protected static final int TYPE_STOP = 5;
	private static final int TYPE_TIMER = 6;
	private static final int TYPE_OPEN_HIDEMODE = 7;
	private static final int TYPE_CLOSE_HIDEMODE = 8;
	private static final int TYPE_CHECK_PERMISSON = 100;
	private static final int GET_MEDIAPROJECTION_RESULT = 9;
	private static final int TYPE_CHECK_LUYOU = 110;

	private static final String TAG = LuYouService.class.getSimpleName();
	private volatile ServiceHandler mServiceHandler;
	private volatile Looper mServiceLooper;

	private AppRecorder mRecordJni;

	/**
	 * Holds AppRecorder.Support() from onCreate. A negative value makes the status getters return
	 * idle defaults and makes recording commands show a toast instead of running. It stays 0 if
	 * the native library failed to load.
	 */
	private int mSupport;
	/**
	 * This is SDK_INT, cached once. The value 21 divides the MediaProjection path from the
	 * LuyouCapManager capture path.
	 */
	private int nSysVersion;
	private int mScreenHeight;
	private int mScreenWidth;
	public RecordListener mRecListener;
	private Intent mIntent;
	private LuyouCapManager mLuyouCapManager;
	private MediaProjection mMediaProjection;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * These three fields remember the latest start command's mode and target, so
	 * onMediaProjectionResult can resume it after the permission activity.
	 */
	private boolean mIsLive;
	private String mRecVideoPath;
	private String mLiveUrl;

	/**
	 * extra goes into PATH for a record start or into URL for a live start. For any other type, or
	 * when extra is null, only TYPE is set.
	 */
	protected static Intent createIntent(Context context,
			Class<? extends LuYouService> windowClass, int type, String extra) {
		Intent intent = new Intent(context, windowClass);
		intent.putExtra("TYPE", type);
		if (extra != null) {
			if (type == TYPE_START_REC) {
				intent.putExtra("PATH", extra);
			} else if (type == TYPE_START_LIVE) {					
					intent.putExtra("URL", extra);
			}
		}
		return intent;
	}

	protected static Intent createIntent(Context context,
			Class<? extends LuYouService> windowClass, int type,
			boolean result) {
		Intent intent = new Intent(context, windowClass);
		intent.putExtra("TYPE", type);
		// The boolean is stored only for the projection-result command and is ignored for any
		// other type.
		if (type == GET_MEDIAPROJECTION_RESULT) {
			intent.putExtra("result", result);
		}
		return intent;
	}

	/**
	 * Used by LuYouCheck below API 21. In onHandleIntent this command is tested before the
	 * null-recorder check, so it reaches startLuyoucap even when the native library did not load.
	 */
	public static void checkLuyou(Context context, Class<? extends LuYouService> windowClass) {
		context.startService(createIntent(context, windowClass,
				TYPE_CHECK_LUYOU, null));
	}

	/**
	 * 开始录像
	 */
	public static void startRec(Context context, Class<? extends LuYouService> windowClass,
			String recPath) {
		context.startService(createIntent(context, windowClass,
				TYPE_START_REC, recPath));
	}

	/**
	 * 开始直播
	 */
	public static void startLive(Context context,Class<? extends LuYouService> windowClass,
			String liveUrl) {
		context.startService(createIntent(context, windowClass,
				TYPE_START_LIVE, liveUrl));
	}

	/**
	 * 暂停
	 */
	public static void pause(Context context, Class<? extends LuYouService> windowClass) {
		context.startService(createIntent(context, windowClass,
				TYPE_PAUSE, null));
	}

	/**
	 * 继续
	 */
	public static void resume(Context context, Class<? extends LuYouService> windowClass) {
		context.startService(createIntent(context, windowClass,
				TYPE_RESUME, null));
	}

	/**
	 * 停止
	 */
	public static void stop(Context context, Class<? extends LuYouService> windowClass) {
		context.startService(createIntent(context, windowClass,
				TYPE_STOP, null));
	}

	/**
	 * 进入隐藏模式
	 */
	public static void openHideMode(Context context, Class<? extends LuYouService> windowClass) {
		context.startService(createIntent(context, windowClass,
				TYPE_OPEN_HIDEMODE, null));
	}

	/**
	 * 退出隐藏模式
	 */
	public static void closeHideMode(Context context, Class<? extends LuYouService> windowClass) {
		context.startService(createIntent(context, windowClass,
				TYPE_CLOSE_HIDEMODE, null));
	}

	/**
	 * 设置获取投影权限结果
	 */
	public static void setMediaProjectionResult(Context context, Class<? extends LuYouService> windowClass,
			boolean granted) {
		context.startService(createIntent(context, windowClass,
				GET_MEDIAPROJECTION_RESULT, granted));
	}

	/**
	 * startLiveOrRec overwrites this field from MediaProjectionHolder before each start, so a
	 * value set here lasts only until the next start.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void setMediaProjection(MediaProjection projection) {
		Logger.debug(TAG, "setMediaProjection projection = " + projection);
		mMediaProjection = projection;
	}

	/**
	 * <p>
	 * 录制监听器
	 * </p>
	 * onRecordStart(); onRecordStop(); onRecordPause(); onRecordFail();
	 */
	public void setRecListener(RecordListener recListener) {
		mRecListener = recListener;
	}

	@Override
	public void createAndAttachView(int id, FrameLayout frame) {

	}

	@Override
	public StandOutLayoutParams getParams(int id, Window window) {
		return null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder that returns this same service instance; LuYouCheck casts to
		// it.
		return new LocalBinder();
	}

	@Override
	public String getAppName() {
		return getApplicationInfo().loadLabel(getPackageManager()).toString();
	}

	@Override
	public int getAppIcon() {
		final ApplicationInfo info = getApplicationInfo();
		// An icon id of 0 means no icon resource is set, so the logo id is returned instead.
		if (info.icon == 0) {
			return info.logo;
		} else {
			return info.icon;
		}
	}

	@Override
	public String getPersistentNotificationMessage(int id) {
		return "点击关闭信息窗";
	}

	@Override
	public Intent getPersistentNotificationIntent(int id) {
		// Tapping the persistent notification hides window id; the hidden notification below shows
		// it again.
		return StandOutWindow.getHideIntent(this, this.getClass(), id);
	}

	@Override
	public int getHiddenIcon() {
		return getAppIcon();
	}

	@Override
	public String getHiddenNotificationTitle(int id) {
		return getAppName();
	}

	@Override
	public String getHiddenNotificationMessage(int id) {
		return "点击显示信息窗";
	}

	@Override
	public Intent getHiddenNotificationIntent(int id) {
		return StandOutWindow.getShowIntent(this, this.getClass(), id);
	}

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the intent queued by onStartCommand. A null intent is ignored by
			// onHandleIntent.
			Intent intent = (Intent) msg.obj;
			onHandleIntent(intent);
		}
	}

	public LuYouService() {
	}

	public class LocalBinder extends Binder {
		public LuYouService getService() {
			return LuYouService.this;
		}
	}

	public int getSupport() {
		return mSupport;
	}

	public boolean isRecording() {
		// A negative support code short-circuits the status getters, so the native object is not
		// queried on unsupported devices.
		if (mSupport < 0)
			return false;
		else
			return mRecordJni != null ? mRecordJni.IsRecording() : false;
	}

	public boolean isPaused() {
		if (mSupport < 0)
			return false;
		else
			return mRecordJni != null ? mRecordJni.IsPaused() : false;
	}

	public int getRecTime() {
		if (mSupport < 0)
			return 0;
		else
			return mRecordJni != null ? mRecordJni.GetDuration() : 0;
	}

	/**
	 * Unsupported devices report a full drop rate of 1.0, while a missing native object reports
	 * 0.0.
	 */
	public float getVideoLostFrame() {
		if (mSupport < 0)
			return 1.0f;
		else
			return mRecordJni != null ? mRecordJni.GetVideoFrameDropRate()
					: 0.0f;
	}

	/**
	 * 是否支持高清录制
	 */
	public boolean isSupportHdRecord() {

		boolean result = false;
		if (mRecordJni != null) {
			int HDSupported = mRecordJni.isSupportHdRecord();
			Logger.debug(TAG, "isSupportHdRecord HDSupported = " + HDSupported);
			// Only a native return of exactly 1 counts as supported. Any other value, or a null
			// recorder, gives false.
			result = (HDSupported == 1) ? true : false;
		}
		return result;
	}

	public boolean isWindowShow() {
		boolean ret = false;
		// Only window id 1 is checked. No window, or any visibility other than 1, yields false.
		Window window = getWindow(1);
		if (window != null) {
			// 1: visible, 0: gone
			if (window.visibility == 1) {
				ret = true;
			} else if (window.visibility == 0) {
				ret = false;
			}
		}
		return ret;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug(TAG, "onCreate");
		// Commands run on this worker thread, not the main thread. onDestroy quits its looper.
		HandlerThread thread = new HandlerThread("LuYouService");
		thread.start();

		setMediaProjection(MediaProjectionHolder.getProjection());
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);

		nSysVersion = android.os.Build.VERSION.SDK_INT;
		// The measured pixel size is later passed to Start as the capture dimensions.
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		Logger.info(TAG, "mScreenWidth = " + mScreenWidth + " mScreenHeight = "
				+ mScreenHeight + " nSysVersion = " + nSysVersion);

		mLuyouCapManager = new LuyouCapManager(getApplicationContext());

		// If the native library cannot load, mRecordJni stays null and mSupport keeps 0. Every
		// recording command then shows the null-recorder toast.
		try {
			mRecordJni = AppRecorder.getInstance();
			mRecordJni.SetJavaObject();
			mRecordJni.setErrorCallback(new AppRecorder.Callback() {
				@Override
				public int startLuyoucap() {
					LuYouService.this.startLuyoucap();
					Logger.info(TAG, "startLuyoucap from callback.");
					return 0;
				}
				
				@Override
				public String getWhiteListFilePath() {					
					return mLuyouCapManager.getWhiteListPath();
				}
				
				@Override
				public void onCallback(int what, String msg) {					
					// Native codes map to hooks as follows: 0 means the stream went live; 5
					// becomes warning 15; 1, 2, 3 and 7 all become failure 1; 6 becomes failure
					// 10; 4 stays failure 4. Any other code, for example 9, passes through as
					// failure 9.
					if(what == 0) {
						Logger.debug("System.out", "code == 0");
						onLivingStarted();
					}
					else if(what==5) {											
						onRecordingWarning(15, msg);						
					}
					else if(what==1 || what==2 || what==3 || what==7) {
						onRecordingFailed(1, msg);
					}	
					else if(what==6) {
						onRecordingFailed(10, msg);							
					}
					else if(what==4) {								
						onRecordingFailed(4, msg);
					}
					else {
						onRecordingFailed(what, msg);
					}												
				}
				
				@Override
				public void onRecordStop() {
					onRecordingStoped();			
				}	
				
			});
			mSupport = mRecordJni.Support();
		} catch (UnsatisfiedLinkError err) {
			Logger.error(TAG, "UnsatisfiedLinkError:" + err.toString());
			mRecordJni = null;
		}
	}

	public void startLuyoucap() {
		mLuyouCapManager.startCap();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug(TAG, "onStartCommand intent = " + intent + " flags = " + flags
				+ " startId = " + startId);
		// The intent is queued rather than handled inline, so commands never overlap and run in
		// the order they arrived.
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		// Only the latest intent is kept. The live URL is saved separately when the live command
		// is handled, so onMediaProjectionResult does not read it from this intent.
		mIntent = intent;
		mServiceHandler.sendMessage(msg);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Any earlier lock is dropped first, so at most one is held. Because the lock is not reference
	 * counted, the single release in releaseWakeMode frees it however many times it was acquired.
	 */
	private void startWakeLock(Context context) {
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				mWakeLock.release();
			}
			mWakeLock = null;
		}
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				LuYouService.class.getName());
		mWakeLock.setReferenceCounted(false);
		Logger.info(TAG, "Start Recording startWakeLock");
		mWakeLock.acquire();
	}

	private void releaseWakeMode() {
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				Logger.info(TAG, "Stop Recording releaseWakeMode");
				mWakeLock.release();
			}
			mWakeLock = null;
		}
	}

	private void onHandleIntent(Intent intent) {
		if (intent != null) {
			int type = intent.getIntExtra("TYPE", 0);
			Logger.debug(TAG, "onHandleIntent type = " + type);

			// Branch order matters. The capture check runs even without a native recorder, but
			// every later type first needs a non-null recorder and a non-negative support code.
			if (type == TYPE_CHECK_PERMISSON) {
			} else if (type == TYPE_CHECK_LUYOU) {				
				startLuyoucap();
			} else if (mRecordJni == null) {
				Toast.makeText(this, "mRecordJni is null.", Toast.LENGTH_SHORT)
						.show();
			} else if (mSupport < 0) {
				Toast.makeText(this, "Not support.", Toast.LENGTH_SHORT).show();
			} else if (type == TYPE_START_REC) {
				mIsLive = false;
				String videoFilePath = intent.getStringExtra("PATH");
				mRecVideoPath = videoFilePath;
				// On API 21 and later, recording needs a MediaProjection. The path is saved and
				// the start waits for onMediaProjectionResult; older versions start immediately.
				if (android.os.Build.VERSION.SDK_INT > 20) {					
					reQuestRecordPermission();
				} else {
					startLiveOrRec(videoFilePath, false);
				}
			} else if (type == TYPE_START_LIVE) {
				mIsLive = true;
				mLiveUrl = intent.getStringExtra("URL");
				if (android.os.Build.VERSION.SDK_INT > 20) {					
					reQuestRecordPermission();
				} else {
					String liveUrl = intent.getStringExtra("URL");
					startLiveOrRec(liveUrl, true);
				}
			} else if (type == TYPE_PAUSE) {
				// Pause is attempted only while recording. A native return of 0 counts as success
				// and fires onRecordingPaused.
				if (mRecordJni.IsRecording()) {
					int result = mRecordJni.Pause();
					if (result == 0) {
						Logger.info(TAG, "Pause recording successed.");
						onRecordingPaused();
					} else {
						Logger.error(TAG, "Pause recording failed.");
					}
				} else {
					Logger.error(TAG,
							"[failed]Current status is not recording.");
				}
			} else if (type == TYPE_RESUME) {
				// Resume requires both recording and paused states. Any other state is only
				// logged.
				if (!mRecordJni.IsRecording()) {
					Logger.error(TAG,
							"[failed]Current status is not recording.");
				} else if (!mRecordJni.IsPaused()) {
					Logger.error(TAG, "[failed]Current status is not paused.");
				} else {
					int result = mRecordJni.Resume();
					if (result == 0) {
						Logger.info(TAG, "Resume recording successed.");
						onRecordingResumed();
					} else {
						Logger.error(TAG, "Resume recording failed.");
					}
				}
			} else if (type == TYPE_STOP) {
				// The subclass hook runs before the native stop.
				endLiveByUser();
				int result = mRecordJni.Stop();
				Logger.info(TAG, "stop recording. result = " + result);
				// On API 21 and later, onRecordingStoped is left to the native onRecordStop
				// callback. Below 21 it is called here, and only when Stop returns 0.
				if(result == 0 && nSysVersion < 21)	{
					onRecordingStoped();
				}
			} else if (type == TYPE_TIMER) {
				if (mRecordJni.IsRecording()) {
					int nDuration = mRecordJni.GetDuration();
					Logger.verbose(TAG, "Recording/Living duration:" + nDuration);
				} else {
					Logger.error(TAG, "[timer]Not recording/living.");
				}
			} else if (type == TYPE_OPEN_HIDEMODE) {
				Logger.info(TAG, "TYPE_OPEN_HIDEMODE.");
				mRecordJni.setHideMode(true);
			} else if (type == TYPE_CLOSE_HIDEMODE) {
				Logger.info(TAG, "TYPE_CLOSE_HIDEMODE.");
				mRecordJni.setHideMode(false);
			} else if (type == GET_MEDIAPROJECTION_RESULT) {
				boolean result = intent.getBooleanExtra("result", false);
				Logger.error(TAG, "GET_MEDIAPROJECTION_RESULT. result = " + result);
				onMediaProjectionResult(result);
			}
		}
	}

	protected void endLiveByUser() {

	}

	/**
	 * Prepares capture, pushes the saved RecordConfig and the target into the recorder as string
	 * parameters, then starts. Every early return leaves the recorder unstarted and holds no wake
	 * lock.
	 */
	private void startLiveOrRec(String url, boolean isLive) {
		RecordConfig config = RecordConfig.load(getApplicationContext());
		Logger.info(TAG, "startLiveOrRec config = " + config);
		if (nSysVersion >= 21) {

			// The projection is re-read from the holder. A null value means no grant, so the start
			// is abandoned with a toast.
			setMediaProjection(MediaProjectionHolder.getProjection());
			if (mMediaProjection != null) {
				int nRet = mRecordJni.Init(mMediaProjection);
				if (nRet != 0) {
					Toast.makeText(this, "Init failed.", Toast.LENGTH_SHORT)
							.show();
					return;
				}
			} else {
				Logger.error(TAG, "User denied screen sharing permission.");
				Toast.makeText(this, "User denied screen sharing permission.",
						Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			// Below API 21, capture goes through LuyouCapManager instead of a projection.
			mLuyouCapManager.startCap();
		}

		// Live streams always enable audio, while recordings follow the saved audio setting.
		if (isLive) {
			mRecordJni.SetParam("audioEnable", "1");
		} else {
			mRecordJni.SetParam("audioEnable", config.audioEnable ? "1" : "0");
		}

		mRecordJni.SetParam("videoReverseColour",
				config.colorInverse ? "1" : "0");
		mRecordJni.SetParam("videoRotate", String.valueOf(config.rotate));
        // Live sets only the definition, from liveQuality. Recordings pass videoQuality and also
        // bitRate.
        if(isLive)
        {
        	mRecordJni.SetParam("videoDefinition", config.liveQuality);	
        }else{
        	
			mRecordJni.SetParam("videoDefinition", config.videoQuality);
			mRecordJni.SetParam("videoBitrate", String.valueOf(config.bitRate));
        }

		if (nSysVersion < 21) {
			mRecordJni.SetParam("videoCaptureMethod", config.recMethodLow21);
			
		}
		
		mRecordJni.SetParam("libcapPath", mLuyouCapManager.getLibcapDstPath());
		mRecordJni
				.SetParam("sharedFilePath", mLuyouCapManager.getFilesDirPath());
		mRecordJni.SetParam("liveEnable", isLive ? "1" : "0");
		String pushUrl = url;
		if (isLive) {
			// An empty live URL falls back to getPushUrl. That returns null unless a subclass
			// overrides it, so without an override the start fails with code 4.
			if (TextUtils.isEmpty(pushUrl)) {
				pushUrl = getPushUrl();
				Logger.debug(TAG, "startLiveOrRec getPushUrl  url = " + pushUrl);
				if (TextUtils.isEmpty(pushUrl)) {					
					onRecordingFailed(4,"get live url failed");
					return;
				}
			}
			if (mRecordJni == null) {
				Logger.error(TAG, "startLiveOrRec mRecordJni == null");
				return;
			}
			mRecordJni.SetParam("liveUrl", pushUrl);
		} else {
			// For a recording, url is the destination file path.
			mRecordJni.SetParam("videoDstFilePath", pushUrl);
		}

		Logger.info(TAG, "startLiveOrRec isLive = " + isLive + " url = " + pushUrl);
		int nRet = mRecordJni.Start(mScreenWidth, mScreenHeight);
		if (nRet == 0) {
			Logger.info(TAG, "Start record successed.");
			Logger.debug("System.out", "Start record successed.");
			// This takes the wake lock that onRecordingStoped later releases.
			onRecordingStarted();
		} else {	
			onRecordingFailed(1,"Stop recording failed");
			Logger.error(TAG, "Start record failed.");
		}
	}

	protected String getPushUrl() {
		return null;
	}

	protected void onRecordingStarted() {
		startWakeLock(getApplicationContext());
		if (mRecListener != null) {
			mRecListener.onRecordStart();
		}
	}

	protected void onLivingStarted() {
		
	}

	protected void onRecordingPaused() {
		if (mRecListener != null) {
			mRecListener.onRecordPause();
		}
	}

	protected void onRecordingResumed() {
	}

	protected void onRecordingFailed(int error, String extra) {
		if (mRecListener != null) {
			mRecListener.onRecordFail(error, extra);
		}
	}

	protected void onRecordingWarning(int error, String extra) {
		
	}	

	protected void onRecordingStoped() {
		releaseWakeMode();
		if (mRecListener != null) {
			mRecListener.onRecordStop();
		}
	}

	/**
	 * A service must add FLAG_ACTIVITY_NEW_TASK to start an activity. The concrete service class
	 * travels in the class extra.
	 */
	private void reQuestRecordPermission() {
		Intent i = new Intent(this, GetMediaProjectionActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		i.putExtra("class", getClass());
		startActivity(i);
	}

	/**
	 * A false result does nothing. A true result replays the mode and target saved by the last
	 * start command.
	 */
	protected void onMediaProjectionResult(boolean result) {
		if (result) {
			if (mIsLive) {
				String liveUrl = mLiveUrl;
				startLiveOrRec(liveUrl, true);
			} else {
				startLiveOrRec(mRecVideoPath, false);
			}
		}
	}

	@TargetApi(21)
	@Override
	public void onDestroy() {
		Logger.error(TAG, "onDestroyed.");

		// An active recording is stopped and the wake lock is released. Quitting the looper ends
		// the worker thread and discards any commands still queued.
		if (mRecordJni != null) {
			if (mRecordJni.IsRecording()) {
				mRecordJni.Stop();
			}
			mRecordJni = null;
		}
		releaseWakeMode();
		mServiceLooper.quit();
	}
}
