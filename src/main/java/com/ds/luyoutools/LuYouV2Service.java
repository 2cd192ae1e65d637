/*
 * Runs screen recording or live streaming as a started Android service. The static helpers put a
 * command code, plus a path, URL or boolean, into an Intent and pass it to startService.
 * onStartCommand hands each Intent to a background HandlerThread, where onHandleIntent acts on the
 * "TYPE" extra. A start request only stores its target and opens GetMediaProjectionActivity;
 * recording begins when a GET_MEDIAPROJECTION_RESULT intent with result true arrives, and
 * startLiveOrRec then reads RecordConfig, takes the projection from MediaProjectionHolder and
 * configures the RecordManager singleton. RecordManager reports back through RecordListenerImpl,
 * which calls the overridable on* hooks; these manage a wake lock and forward events to the
 * optional RecordListener.
 */
package com.ds.luyoutools;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ds.luyoutools.util.FileUtils;
import com.ds.luyoutools.util.Logger;
import com.garnotro.core.RecordListenner;
import com.garnotro.core.RecordManager;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.ui.Window;

/**
 * 录屏服务入口。
 * 
 * <pre>
 * 两种使用方法：
 * 1.继承LuYouV2Service，并在AndroidManifest.xml里面注册该服务，外部只需要使用上面提供的静态辅助方法调用即可。
 * 2.根据使用场景可能需要自定义事件，Override里面对应的事件回调方法，即可处理业务相关逻辑（例如更改UI）
 * </pre>
 */
public class LuYouV2Service extends StandOutWindow {
	private static final String TAG = LuYouV2Service.class.getSimpleName();

	/**
	 * Command codes carried in the "TYPE" extra. onHandleIntent reads the extra with a default of
	 * 0, so an intent without it matches no branch and is ignored.
	 */
	protected final static int TYPE_START_REC = 1;
	protected final static int TYPE_START_LIVE = 2;
	protected final static int TYPE_PAUSE = 3;
	protected final static int TYPE_RESUME = 4;
	protected final static int TYPE_STOP = 5;

	/**
	 * These codes are private, so only the static helpers in this class can build intents that
	 * carry them.
	 */
	private static final int TYPE_OPEN_HIDEMODE = 7;
	private static final int TYPE_CLOSE_HIDEMODE = 8;
	private static final int GET_MEDIAPROJECTION_RESULT = 9;

	private Intent mIntent;

	/**
	 * Looper of the worker thread created in onCreate. onDestroy quits it, so commands still
	 * queued at that point are dropped without being handled.
	 */
	private volatile Looper mServiceLooper;
	private volatile ServiceHandler mServiceHandler;
	/**
	 * These three fields carry a start request across the permission round trip: TYPE_START_REC or
	 * TYPE_START_LIVE sets them, and onMediaProjectionResult reads them. startLiveOrRec overwrites
	 * mIsLive again.
	 */
	private boolean mIsLive;
	private String mRecVideoPath;
	private String mLiveUrl;
	/**
	 * Fetched in onCreate. The null checks elsewhere make the getters return false or 0 before
	 * that point.
	 */
	private RecordManager mRecordManger = null;

	/**
	 * Assigned only in startLiveOrRec, from MediaProjectionHolder. A null value there is reported
	 * as error 600.
	 */
	private MediaProjection mMediaProjection;
	/**
	 * Optional. Every hook checks it for null before calling it, so leaving it unset just silences
	 * the callbacks.
	 */
	public RecordListener mRecListener;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Created and registered with RecordManager in onCreate, so RecordManager events reach the
	 * hooks below.
	 */
	private RecordListenerImpl mZaldaToRecordListenner = null;

	/**
	 * 创建Intent，启动Service的辅助方法。
	 * 
	 * @param packageContext
	 * @param cls
	 *            the class of service which extended from LuYouV2Service.
	 * @param type
	 *            类型，查看该方法传递值，具体收录类型
	 * @param value
	 *            如果是开始直播：值表示为推流地址。如果是开始录像：值表示为录像的路径。
	 * @return 已包含组装参数的Intent
	 */
	protected static Intent createIntent(Context packageContext, Class<? extends LuYouV2Service> cls, int type,
			String value) {
		// Only TYPE_START_REC stores the value (as "PATH") and only TYPE_START_LIVE stores it (as
		// "URL"). For any other type, or a null value, the intent carries only "TYPE"; for
		// example, startLive with a null URL leaves "URL" absent, and startLiveOrRec later falls
		// back to getPushUrl().
		Intent intent = new Intent(packageContext, cls);
		intent.putExtra("TYPE", type);
		if (null != value) {
			if (type == TYPE_START_REC) {
				intent.putExtra("PATH", value);
			} else if (type == TYPE_START_LIVE) {
				intent.putExtra("URL", value);
			}
		}
		return intent;
	}

	protected static Intent createIntent(Context packageContext, Class<? extends LuYouV2Service> cls, int type, 
			boolean result) {
		Intent intent = new Intent(packageContext, cls);
		intent.putExtra("TYPE", type);
		// "result" is added only for GET_MEDIAPROJECTION_RESULT. onHandleIntent reads a missing
		// result as false.
		if (type == GET_MEDIAPROJECTION_RESULT) {
			intent.putExtra("result", result);
		}
		return intent;
	}
	
	/**
	 * 启动录屏的辅助方法
	 * 
	 * @param context
	 *            application context
	 * @param cls
	 *            LuYouV2Service子类的class，见{@link #createIntent(Context, Class, int, String)}
	 * @param fullFilename
	 *            录屏视频的路径
	 */
	public static void startRec(Context context, Class<? extends LuYouV2Service> cls, String fullFilename) {
		// Every helper goes through startService, so the command reaches onStartCommand whether or
		// not the service is already running; if it is not running, Android creates it first.
		context.startService(createIntent(context, cls, TYPE_START_REC, fullFilename));
	}

	/**
	 * 启动直播的辅助方法
	 * 
	 * @param context
	 *            application context
	 * @param cls
	 *            LuYouV2Service子类的class，见{@link #createIntent(Context, Class, int, String)}
	 * @param liveUrl
	 *            推流地址
	 */
	public static void startLive(Context context, Class<? extends LuYouV2Service> cls, String liveUrl) {
		context.startService(createIntent(context, cls, TYPE_START_LIVE, liveUrl));
	}

	/**
	 * 暂停录屏的辅助方法
	 * 
	 * @param context
	 *            application context
	 * @param cls
	 *            LuYouV2Service子类的class，见{@link #createIntent(Context, Class, int, String)}
	 */
	public static void pause(Context context, Class<? extends LuYouV2Service> cls) {
		context.startService(createIntent(context, cls, TYPE_PAUSE, null));
	}

	/**
	 * 恢复录屏的辅助方法
	 * 
	 * @param context
	 *            application context
	 * @param cls
	 *            LuYouV2Service子类的class，见{@link #createIntent(Context, Class, int, String)}
	 */
	public static void resume(Context context, Class<? extends LuYouV2Service> cls) {
		context.startService(createIntent(context, cls, TYPE_RESUME, null));
	}

	/**
	 * 停止录屏的辅助方法
	 * 
	 * @param context
	 *            application context
	 * @param cls
	 *            LuYouV2Service子类的class，见{@link #createIntent(Context, Class, int, String)}
	 */
	public static void stop(Context context, Class<? extends LuYouV2Service> cls) {
		context.startService(createIntent(context, cls, TYPE_STOP, null));
	}

	/**
	 * 开启“隐私模式”
	 * 
	 * @param context
	 *            application context
	 * @param cls
	 *            LuYouV2Service子类的class，见{@link #createIntent(Context, Class, int, String)}
	 */
	public static void openHideMode(Context context, Class<? extends LuYouV2Service> cls) {
		context.startService(createIntent(context, cls, TYPE_OPEN_HIDEMODE, null));
	}

	/**
	 * 关闭“隐私模式”
	 */
	public static void closeHideMode(Context context, Class<? extends LuYouV2Service> cls) {
		context.startService(createIntent(context, cls, TYPE_CLOSE_HIDEMODE, null));
	}

	public static void setMediaProjectionResult(Context context, Class<? extends LuYouV2Service> cls, boolean b) {
		// Entry point for the outcome of the screen-capture permission request. Passing false ends
		// in a log line and no callback.
		Logger.info(TAG, "getMediaProjectionResult isSuccess = "+b);
		context.startService(createIntent(context, cls, GET_MEDIAPROJECTION_RESULT, b));
	}
	
	private void reQuestRecordPermission() {
		Intent i = new Intent(this, GetMediaProjectionActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required because a Service is not an Activity context. The
		// runtime subclass is passed under "class" rather than LuYouV2Service itself.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		i.putExtra("class", getClass());
		startActivity(i);
	}
	
	/**
	 * On false nothing happens, and no failure callback is raised here. The live URL is the one
	 * stored by the last live start request; an empty URL
	 * is resolved in startLiveOrRec through getPushUrl().
	 */
	protected void onMediaProjectionResult(boolean b) {
		Logger.info(TAG, "onMediaProjectionResult isSuccess = "+b+" mIsLive = "+mIsLive);
		// If no start request came before this, mIsLive is false and mRecVideoPath is null, so a
		// bare true result tries to record to a null path.
		if(b){
			if (mIsLive) {
				startLiveOrRec(mLiveUrl, true);
            } else {
            	startLiveOrRec(mRecVideoPath, false);
            }
		}
	}

	@TargetApi(21)
	public void setMediaProjection(MediaProjection _mediaProjection) {
		Logger.info(TAG, "setMediaProjection projection = "+_mediaProjection);
		this.mMediaProjection = _mediaProjection;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.info(TAG, "onCreate");
		// A single worker thread handles commands one at a time, in the order startService
		// delivered them, and off the main thread.
		HandlerThread thread = new HandlerThread("LuYouService");
		thread.start();

		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		mRecordManger = RecordManager.getInstance();
		mZaldaToRecordListenner = new RecordListenerImpl();
		mRecordManger.setListener(mZaldaToRecordListenner);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns a new binder on each bind. It exposes this instance so a caller in the same
		// process can use setRecListener, isRecording and the other public getters.
		return new LocalBinder();
	}

	public class LocalBinder extends Binder {
		public LuYouV2Service getService() {
			return LuYouV2Service.this;
		}
	}

	/**
	 * 用户停止时回调，子类可覆写
	 */
	protected void endLiveByUser() {

	}

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Casts back the Intent that onStartCommand stored in msg.obj.
			onHandleIntent((Intent) msg.obj);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info(TAG, "onStartCommand intent = "+intent+" flags = "+flags+" startId = "+startId);
		// The Intent can be null, for example when the system restarts the service. onHandleIntent
		// does nothing for a null Intent.
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;// 当前传来的Service参数
		mIntent = intent;
		mServiceHandler.sendMessage(msg);

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The looper quits first, so no queued command can run after teardown. An active recording
		// is then stopped in the same order that stop() uses.
		mServiceLooper.quit();
		if (null != mRecordManger && isRecording()) {
			mRecordManger.setLive(false);
			// 服务停止的时候，停止录屏。
			mRecordManger.stop();
		}
	}

	/**
	 * Handle the incoming intent.
	 * 
	 * @param intent
	 *            The {@link Intent} containing the arguments for the
	 *            requested action.
	 */
	private void onHandleIntent(Intent intent) {
		if (null != intent) {
			int type = intent.getIntExtra("TYPE", 0);
			Logger.info(TAG, "onHandleIntent type = "+type);

			// ** 参数type值的意义。
			// ** TYPE_START_REC = 1; == Begin Record
			// ** TYPE_START_LIVE = 2; == Begin Live Broadcast
			// ** TYPE_PAUSE =3 ; == Record Pause
			// ** TYPE_RESUME =4; == Record Resume
			// ** TYPE_STOP=5; == Stop Record or Stop Live Broadcast
			// ** TYPE_OPEN_HIDEMODE=7; == Open HideMode.
			// ** TYPE_CLOSE_HIDEMODE=8; == Stop HideMode.
			// ** GET_MEDIAPROJECTION_RESULT=9; == Screen capture permission result
			if (null == mRecordManger) {
				Toast.makeText(this, "mRecordManger is null.", Toast.LENGTH_SHORT).show();

			} else if (TYPE_START_REC == type) {// 开始录屏
				// The start branches only record the target and request permission. Nothing is
				// passed to RecordManager until the permission result comes back.
				mIsLive = false;
				mRecVideoPath = intent.getStringExtra("PATH");
				reQuestRecordPermission();
			} else if (TYPE_START_LIVE == type) {// 开启直播。
				mIsLive = true;
				mLiveUrl = intent.getStringExtra("URL");
				reQuestRecordPermission();
			} else if (TYPE_PAUSE == type) {// 录屏暂停。
				// Pause needs an active recording. The early return keeps the warning below from
				// being logged after a successful pause.
				if (isRecording()) {
					mRecordManger.pause();
					onRecordingPaused();
					return;
				}

				Logger.warn(TAG, "[failed]Current status is not recording.");

			} else if (TYPE_RESUME == type) {// 暂停后的继续
				// Resume needs both conditions: RecordManager must be started and currently
				// paused.
				if (!isRecording()) {
					Logger.warn(TAG, "[failed]Current status is not recording.");
					return;
				}
				// If recording is not paused,return.
				if (!isPaused()) {
					Logger.warn(TAG, "[failed]Current status is not paused.");
					return;
				}
				mRecordManger.resume();
				onRecordingResumed();

			} else if (TYPE_STOP == type) {// 录屏停止。
				// The stop branch serves both recording and live mode. The subclass hook runs
				// before RecordManager.stop, and the stop callback then arrives through
				// RecordListenerImpl.onStopped.
				endLiveByUser();
				stop();
			} else if (TYPE_OPEN_HIDEMODE == type) {
				Logger.debug(TAG, "TYPE_OPEN_HIDEMODE.");
				// Hide mode is switched on RecordManager without checking whether anything is
				// recording.
				mRecordManger.setHideMode(true);
			} else if (TYPE_CLOSE_HIDEMODE == type) {
				Logger.debug(TAG, "TYPE_CLOSE_HIDEMODE.");
				mRecordManger.setHideMode(false);
			} else if (GET_MEDIAPROJECTION_RESULT == type) {
                boolean b = intent.getBooleanExtra("result",false);
                Logger.warn(TAG, "GET_MEDIAPROJECTION_RESULT. result = "+b);
                onMediaProjectionResult(b);
            }
		}
	}

	/**
	 * start lve or rec
	 * 
	 * @param filepath
	 *            文件地址 or live url
	 */
	private void startLiveOrRec(String filepath, boolean live) {
		// Live mode uses config.liveQuality and recording uses config.videoQuality. Only live mode
		// checks for an empty target: an empty URL falls back to getPushUrl(), and its default
		// null ends in onRecordingFailed(4, ...).
		mIsLive = live;
		RecordConfig config = RecordConfig.load(getApplicationContext());
		Logger.debug(TAG, "startLiveOrRec config = "+config);

		String definition;
		if (live) {
			definition = config.liveQuality;
			String liveUrl = filepath;
			if (TextUtils.isEmpty(filepath)) {
				liveUrl = getPushUrl();
				Logger.info(TAG, "getPushUrl url = "+liveUrl);
				if (TextUtils.isEmpty(liveUrl)) {
					onRecordingFailed(4, "get live url failed");
					return;
				}
			}
			filepath = liveUrl;
			
		} else {
			definition = config.videoQuality;
		}
		int rotate = config.rotate;
		boolean audioEnable = config.audioEnable;
		int videoBitrate = config.bitRate;
		
		// The projection comes from the static holder rather than from the intent. If none is
		// stored, the result is error 600, and failure to start is reported as error 1.
		setMediaProjection(MediaProjectionHolder.getProjection());
		if(mMediaProjection == null){
			onRecordingFailed(600, "User denied screen sharing permission.");
		}else{
			boolean started = start(live, definition, rotate, videoBitrate, audioEnable, filepath, mMediaProjection);
			if (started) {
				Logger.debug(TAG,"start success!");
			} else {
				Logger.debug(TAG,"start failed!");
				onRecordingFailed(1, "start failed");
			}
		}
	}

	protected boolean start(boolean bLive, String definition, int rotate, int videoBitrate, boolean audioEnable,
			 String filepath, MediaProjection mediaProjection) {
		Logger.info(TAG,"start bLive = "+bLive+" definition:"+definition+" rotate:"+rotate+" audioEnable:"
	+audioEnable+" filePath:"+filepath);
		// In live mode, audio is forced on and the configured bitrate is ignored. In recording
		// mode, both come from RecordConfig.
		mRecordManger.setLive(bLive);
		if (bLive) {
			mRecordManger.setRecordFilePath(filepath);
			mRecordManger.setAudioEnable(true);
		} else {
			mRecordManger.setRecordFilePath(filepath);
			mRecordManger.setVideoBitrate(videoBitrate);
			mRecordManger.setAudioEnable(audioEnable);
		}

		mRecordManger.setDefinition(definition);
		mRecordManger.setRotate(rotate);

		// 添加增水印。
		final String MARKPATH = getFilesDir() + "/" + "marklogo.png";
		if (FileUtils.copyAssetFile(this, "marklogo.png", MARKPATH, false)) {
			mRecordManger.setWaterMarkfile(MARKPATH);
		}

		// 设置隐私模式背景
		final String PRIVATE_BG_PATH = getFilesDir() + "/" + "hideModeBg.png";
		if(FileUtils.copyAssetFile(this, "hideModeBg.png", PRIVATE_BG_PATH, false)){
			mRecordManger.sethideModeBgfile(PRIVATE_BG_PATH);
		}
		
		// The result of RecordManager.start is returned unchanged. startLiveOrRec turns false into
		// error 1.
		return mRecordManger.start(mediaProjection);
	}

	protected void stop() {
		// Live mode is cleared before stopping, the same order that onDestroy uses.
		mRecordManger.setLive(false);
		mRecordManger.stop();
	}

	public boolean isRecording() {
		// Each getter here is null-safe: without a manager it reports false, 0 or 0f. getRecTime
		// narrows the long from RecordManager to int.
		return null != mRecordManger && mRecordManger.isStart();
	}

	public boolean isPaused() {
		return null != mRecordManger && mRecordManger.isPause();
	}

	public int getRecTime() {
		return null != mRecordManger ? (int) mRecordManger.getRecordTime() : 0;
	}

	public float getVideoLostFrame() {
		return null != mRecordManger ? mRecordManger.getVideoFrameDropRate() : 0;
	}

	/**
	 * 最好实现自己的逻辑;
	 * 
	 * @return the push url.
	 */
	protected String getPushUrl() {
		// The default null is used in two places: startLiveOrRec when the live URL is empty, and
		// RecordListenerImpl.getLiveUrl. Subclasses that stream without a URL must override it.
		return null;
	}

	public void setRecListener(RecordListener listener) {
		mRecListener = listener;
	}

	/**
	 * Callback method of record start.
	 */
	protected void onRecordingStarted() {
		// The wake lock is taken on the start callback and released only in onRecordingStoped.
		// onRecordingFailed does not touch it.
		startWakeLock(getApplicationContext());
		if (null != mRecListener) {
			mRecListener.onRecordStart();
		}
	}

	/**
	 * Callback method of record pause.
	 */
	protected void onRecordingPaused() {
		if (null != mRecListener) {
			mRecListener.onRecordPause();
		}
	}

	/**
	 * Callback method of record resume.
	 */
	protected void onRecordingResumed() {

	}

	/**
	 * Callback method of record exception.
	 * 
	 * @param errorType
	 *            type of the exception
	 * @param mess
	 *            error message
	 */
	protected void onRecordingFailed(int errorType, String mess) {
		if (null != mRecListener) {
			mRecListener.onRecordFail(errorType, mess);
		}
	}

	/**
	 * Callback method of record warning.
	 * 
	 * @param warningType
	 *            type of the warning
	 * @param mess
	 */
	protected void onRecordingWarning(int warningType, String mess) {

	}

	/**
	 * Callback method of record stop.
	 */
	protected void onRecordingStoped() {
		releaseWakeMode();
		if (null != mRecListener) {
			mRecListener.onRecordStop();
		}
	}

	/**
	 * 接口监听器
	 */
	private class RecordListenerImpl implements RecordListenner {

		@Override
		public String getLiveUrl() {
			// Lets RecordManager obtain the push URL from the same overridable getPushUrl.
			String url = getPushUrl();
			Logger.debug(TAG, "getLiveUrl pushUrl = "+url);
			return url;
		}

		@Override
		public void onStarted() {
			Logger.info(TAG, "onStarted");
			onRecordingStarted();
		}

		@Override
		public void onStopped() {
			Logger.info(TAG, "onStopped");
			onRecordingStoped();
		}

		@Override
		public void onConnected() {
			Logger.info(TAG, "onConnected");
		}

		@Override
		public void onStreaming() {
			Logger.info(TAG, "onStreaming");
		}

		@Override
		public void onDisconnected() {
			Logger.info(TAG, "onDisconnected");
			// A network disconnect is reported as failure code 4, the same code used for a missing
			// live URL.
			onRecordingFailed(4, "net work disconnected");
		}

		@Override
		public void onNotPushAudioPacket() {
			Logger.info(TAG, "onNotPushAudioPacket");
		}

		@Override
		public void onVideoPacketDropout() {
			Logger.info(TAG, "onVideoPacketDropout");
		}

		@Override
		public void onAudioPacketDropout() {
			Logger.info(TAG, "onAudioPacketDropout");
		}

		@Override
		public void onError() {
			Logger.info(TAG, "onError");
			// Unspecified engine errors map to failure code 1, the same code as a failed start.
			onRecordingFailed(1, "unknow error!!");
		}

		@Override
		public void onUpdateUpSpeed(long currPutByteNum, int bitRate) {
			Logger.info(TAG, "onUpdateUpSpeed");
		}
	}

	@Override
	public String getAppName() {
		PackageManager pm = getPackageManager();
		ApplicationInfo ai = getApplicationInfo();
		// Uses the application label from the package manager as the app name.
		return ai.loadLabel(pm).toString();
	}

	@Override
	public int getAppIcon() {
		ApplicationInfo ai = getApplicationInfo();
		// Falls back to the logo when the application declares no icon (icon is 0).
		return ai.icon == 0 ? ai.logo : ai.icon;
	}

	@Override
	public void createAndAttachView(int id, FrameLayout frame) {
	}

	@Override
	public StandOutWindow.StandOutLayoutParams getParams(int id, Window window) {
		return null;
	}

	/**
	 * 录制期间保持CPU唤醒
	 * 
	 * @param context
	 */
	private void startWakeLock(Context context) {
		// Any earlier lock is released and dropped first, so repeated start callbacks never hold
		// more than one lock.
		if (mWakeLock != null) {
			if (mWakeLock.isHeld())
				mWakeLock.release();
			mWakeLock = null;
		}
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LuYouService.class.getName());
		// With reference counting off, one release() frees the lock no matter how many times
		// acquire() ran. The partial lock keeps the CPU running while the screen may turn off.
		mWakeLock.setReferenceCounted(false);
		Logger.debug("Start Recording ");
		mWakeLock.acquire();
	}

	/**
	 * 释放唤醒锁
	 */
	private void releaseWakeMode() {
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				Logger.debug("Stop Recording releaseWakeMode");
				mWakeLock.release();
			}
			// The field is cleared, so a second call does nothing.
			mWakeLock = null;
		}
	}

}
