/*
 * Queues local video files for upload and relays upload events to registered listeners.
 * publishVideo and resumePublishVideo go through startShare, which checks that the file exists and
 * skips uploads the database already marks finished. It also skips videos already in progress; any
 * other video goes into one shared LinkedBlockingQueue. The three UploadTaskThread workers started
 * by initialize take videos from that queue. The task callbacks come back through this class,
 * which updates the database and the per-video task map and then passes each event on to every
 * listener. initialize must run before any upload starts, because the queue does not exist until
 * then; release stops the workers and drops the wake lock.
 */
package com.ZaldaTo.share;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.ixsatro.dashen.config.AppConfig;
import com.ZaldaTo.common.Video;
import com.ixsatro.common.utils.DensityUtils;
import com.zaldato.common.utils.LogUtils;
import com.zaldato.common.utils.MD5Utils;
import com.ds.luyoutools.util.PreferencesUtils;
import com.ZaldaTo.common.utils.StatUtils;
import com.ZaldaTo.core.Authorizer;
import com.ZaldaTo.core.IShare;
import com.ZaldaTo.core.RecPlay;
import com.ZaldaTo.core.SdkDbManager;
import com.ZaldaTo.share.task.BaseUploadTask;
import com.ZaldaTo.share.task.UploadTaskThread;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Base for the share managers; getManager creates the concrete SdkShareV2Manager instance.
 */
public abstract class ShareManager extends IShare implements RecPlay.Sharer.SharerListener {
	
	/**
	 * Single shared instance, created on the first getManager call.
	 */
	private static ShareManager manager;
	
	/**
	 * Context used for the service start, the wake lock, network checks and stats events.
	 */
	protected Context mContext;
	// 监听接口列表
	private List<RecPlay.Sharer.SharerListener> shareListeners = new CopyOnWriteArrayList<RecPlay.Sharer.SharerListener>();
	// 记录当前上传的任务，videoId为主键
	private Map<String, BaseUploadTask> mUploadTaskMaps = new ConcurrentHashMap<String, BaseUploadTask>();
	// 记录所有待上传的视频
	private LinkedBlockingQueue<Video> mQueue = null;
	// 当前上传队列任务的线程
	private final int THREAD_NUM = 3;
	/**
	 * Workers that all consume mQueue; they are filled and started by initTask.
	 */
	private UploadTaskThread[] threads = new UploadTaskThread[THREAD_NUM];
	// 锁屏管理
	private PowerManager.WakeLock mShareWakeLock;
	/**
	 * Database holding each video's status, metadata and upload progress.
	 */
	protected SdkDbManager mSdkDbManager;
	private Authorizer mAuthorizer;
	protected static IShare getInstance(Context context, Authorizer authorizer, SdkDbManager sdkDbManager) {
		return getManager(context, authorizer,sdkDbManager);
	}
	
	/**
	 * The first call builds the manager from its arguments. Every later call returns that same
	 * object and ignores its arguments.
	 */
	protected static ShareManager getManager(Context context, Authorizer authorizer, SdkDbManager sdkDbManager) {
		if (manager == null) {
			manager = new SdkShareV2Manager(context, authorizer,sdkDbManager);
		}
		return manager;
	}
	
	protected ShareManager(Context context, Authorizer authorizer, SdkDbManager sdkDbManager) {
		mContext = context;
		mAuthorizer = authorizer;
		mSdkDbManager = sdkDbManager;
		// 启动上传service
		try {
			// A failure to start UploadService is only logged, so the manager is still built
			// without the service.
			context.startService(new Intent(context, UploadService.class));
		} catch (Exception e) {
			LogUtils.w(LogUtils.getStackTraceString(e));
		}
		LogUtils.i("create or updata video db!");
	}
	
	/**
	 * Starts the workers before the wake lock is set up; startShare needs the queue that initTask
	 * creates.
	 */
	@Override
	protected void initialize() {
		LogUtils.d("Manager initialize");
		initTask(mAuthorizer);
		startWakeLock(mContext);
	}
	
	@Override
	protected void addShareListener(RecPlay.Sharer.SharerListener shareListener) {
		if (!shareListeners.contains(shareListener)) {
			shareListeners.add(shareListener);
		}
	}
	
	@Override
	protected void removeShareListener(RecPlay.Sharer.SharerListener shareListener) {
		if (!shareListeners.isEmpty() && shareListeners.contains(shareListener)) {
			shareListeners.remove(shareListener);
		}
	}
	
	/**
	 * Reuses the stored record for this path if there is one; otherwise builds a new record keyed
	 * by the file's MD5.
	 */
	@Override
	protected String publishVideo(String videoPath,String title,String desc, String cid,String tag,String extra) {
		Video sfi = RecPlay.getSdkDbManager().getVideoInfoWithPath(videoPath);
		if(sfi == null){
			sfi = new Video();
			sfi.setVideoId(MD5Utils.getFileMd5(videoPath));
			java.io.File file = new java.io.File(videoPath);
			// A missing file gives an empty name here, and startShare later reports it as
			// SHARE_FILE_NOT_EXISTS.
			String fileName = file.exists()?file.getName():"";
			sfi.setVideoName(fileName);//fileName
			sfi.setVideoUrl(videoPath);//videoPath
		}
			
		sfi.setVideoTitle(title);
		sfi.setVideoDesc(desc);
		sfi.setCid(cid);
		sfi.setTag(tag);
		
		// 发布视频时需要把信息更新到数据库
		mSdkDbManager.updateDbBeforeUpload(title, desc, sfi.getVideoId(), cid, tag, extra);
		startShare(sfi);
		
		// Returns the video id even when startShare rejected the file, so callers see failures
		// only through onUploadFailed.
		return sfi.getVideoId();
	}
	
	@Override
	protected void pausePublishVideo(String videoId) {
		// An empty id pauses everything: queued videos are dropped and every running task is told
		// to stop.
		if (TextUtils.isEmpty(videoId)) {
			clearLinkedBlockingQueue();
			for(BaseUploadTask task:mUploadTaskMaps.values())
				task.stopUpload();
		} else {
			Video siv = RecPlay.Sharer.getVideoInfo(videoId);
			// A running task is stopped and removed from the map. A video that is only queued
			// (PREING) is taken out of the queue and its status reset to UNKNOW.
			if (mUploadTaskMaps.containsKey(videoId)) {
				mUploadTaskMaps.get(videoId).stopUpload();
				mUploadTaskMaps.remove(videoId);
			} else if (siv.getShareType() == ShareType.PREING.value()) {
				// 从队列中移除
				if (removeVideo(videoId)) {
					// 更新数据库的视频状态
					mSdkDbManager.updataVideoStatus(siv.getVideoId(), ShareType.UNKNOW.value());
					// Fired only when the video was really found in the queue.
					onUploadPaused(videoId);
				}
			}
		}
	}
	
	@Override
	protected void resumePublishVideo(String videoId) {
		// 没有videoid的话，就是全部继续上传的意思
		if (TextUtils.isEmpty(videoId)) {
			// An empty id resumes every unfinished video from the database, skipping those already
			// running or queued.
			List<Video> unFinishedList = this.getUnFinishedFileList();
			if (unFinishedList != null) {
				for (Video item : unFinishedList) {
					String ovideoId = item.getVideoId();
					if (!mUploadTaskMaps.containsKey(ovideoId) && !isUploading(ovideoId)) {
						startShare(item);
					}
				}
			}
		} else {
			// With a specific id, only a database record that exists and is not already active
			// gets restarted.
			if (!mUploadTaskMaps.containsKey(videoId) && !isUploading(videoId)) {
				Video dbItem = mSdkDbManager.getVideoInfo(videoId);
				if (dbItem != null) {
					LogUtils.d("test", "shareFileInfo tag == "+dbItem.getTag());
					startShare(dbItem);
				}
			}
		}
	}
	
	@Override
	protected List<Video> getUnFinishedFileList() {
		return mSdkDbManager != null ? mSdkDbManager.getUnFinishVideoList() : null;
	}
	
	@Override
	protected abstract int getVideoStatus(String videoId);
	
	@Override
	public boolean isUploading(String videoId) {
		boolean uploading = false;
		// A terminal or unknown status always counts as not uploading, even if the video is still
		// queued or mapped. Example: status PREING and present in the queue gives true.
		int status = getVideoStatus(videoId);
		LogUtils.d("test", "videoId == "+videoId+", status == "+status);
		// 成功状态、失败状态、视频未知状态
		if (status == ShareType.ERROR.value()
				|| status == ShareType.FINISH.value()
				|| status == ShareType.UNKNOW.value()) {
			
		} else {
			// Either being queued or having a live task in mUploadTaskMaps is enough to count as
			// uploading.
			if (mQueue != null && isQueued(videoId)) {
				uploading = true;
			}
			if (mUploadTaskMaps != null && mUploadTaskMaps.containsKey(videoId)) {
				uploading = true;
			}
		}
		LogUtils.d("test", "uploading == "+uploading);
		return uploading;
	}
	
	@Override
	protected void release() {
		clearTasks();
		releaseWakeMode();
	}
	
	/**
	 * Returns false only when the path is empty or the file is missing. A finished, already-active
	 * or newly queued video all return true.
	 */
	protected boolean startShare(Video sfi) {
		boolean result = false;
		String videoId = sfi.getVideoId();
		String videoUrl = sfi.getVideoUrl();
		
		if (TextUtils.isEmpty(videoUrl)) {
			onUploadFailed(videoId, -2, "SHARE_FILE_NOT_EXISTS");
		} else {
			if (!new File(videoUrl).exists()) {
				onUploadFailed(videoId,-2,"SHARE_FILE_NOT_EXISTS");
			} else {
				// The stored record, not the passed-in one, decides whether the upload already
				// finished.
				Video videoItem = mSdkDbManager.getVideoInfo(sfi.getVideoId());
				
				// A finished upload is reported at once as prepared (with its stored share URL)
				// and completed, without queueing it again.
				if (videoItem != null && videoItem.getShareType() == ShareType.FINISH.value()) {
					// 已经上传完毕
					onUploadPrepared(videoId, videoItem.getVideoShareUrl());
					onUploadCompleted(videoId);
					result = true;
				} else {
					// 判断是否在上传
					if (isUploading(videoId)) {
						result = true;
					} else {
						// Stamps the current user's uid on the video before a worker takes it from
						// the queue.
						sfi.setOwnerId(mAuthorizer.getUser().getUid());
						// The status becomes PREING and listeners hear onUploadPreparing only if
						// the offer succeeds.
						if (mQueue.offer(sfi)) {
							// 更新数据库的视频状态
							mSdkDbManager.updataVideoStatus(sfi.getVideoId(), ShareType.PREING.value());
							onUploadPreparing(sfi.getVideoId());
						}
						result = true;
					}
				}
			}
		}
		
		return result;
	}
	
	@Override
	public void onUploadFailed(String videoId, int errorCode, String msg) {
		// Drops the task-map entry so isUploading and resume no longer treat the video as active.
		LogUtils.e("onUploadFailed videoId = "+videoId+", errorCode = "+errorCode+", errorMsg = "+msg);
		// 移除
		if (mUploadTaskMaps.containsKey(videoId)) {
			mUploadTaskMaps.remove(videoId);
		}
		if (shareListeners != null) {
			for (RecPlay.Sharer.SharerListener listener : shareListeners) {
				if (listener != null) {
					listener.onUploadFailed(videoId, errorCode, msg);
				}
			}
		}
		StatUtils.onEvent(mContext, "RecPlay_Num_of_Upload_Failed", "Num_of_Upload_Failed");
	}
	
	/*
	 * 视频加入上传队列后的回调
	 */
	@Override
	public void onUploadPreparing(String videoId) {
		LogUtils.d("onUploadPreparing videoId = "+videoId);
		if (shareListeners != null) {
			for (RecPlay.Sharer.SharerListener listener : shareListeners) {
				if (listener != null) {
					listener.onUploadPreparing(videoId);
				}
			}
		}
	}
	
	@Override
	public void onUploadPrepared(String videoId, String videoUrl) {
		LogUtils.d("onUploadPrepared videoId = "+videoId+" , url = "+videoUrl);
		if (shareListeners != null) {
			for (RecPlay.Sharer.SharerListener listener : shareListeners) {
				if (listener != null) {
					listener.onUploadPrepared(videoId, videoUrl);
				}
			}
		}
	}
	
	@Override
	public void onUploadProgress(final String videoId, final float progress) {
		LogUtils.d("onUploadProgress videoId = "+videoId+" , progress = "+progress);
		// Progress is stored as an int by truncation; for example 42.7 is saved as 42.
		mSdkDbManager.updateDbWithUpload(videoId, (int) progress);
		if (shareListeners != null) {
			for (RecPlay.Sharer.SharerListener listener : shareListeners) {
				if (listener != null) {
					listener.onUploadProgress(videoId, progress);
				}
			}
		}
	}

	@Override
	public void onUploadStarted(String videoId) {
		LogUtils.d("onUploadStarted videoId = "+videoId);
		if (shareListeners != null) {
			for (RecPlay.Sharer.SharerListener listener : shareListeners) {
				if (listener != null) {
					listener.onUploadStarted(videoId);
				}
			}
		}
	}
	
	@Override
	public void onUploadCompleted(String videoId) {
		LogUtils.d("test", "SM : onUploadCompleted");
		LogUtils.i("onUploadCompleted videoId = "+videoId);

		if (shareListeners != null) {
			for (RecPlay.Sharer.SharerListener listener : shareListeners) {
				if (listener != null) {
					listener.onUploadCompleted(videoId);
				}
			}
		}
	}
	
	@Override
	public void onUploadPaused(String videoId) {
		LogUtils.i("onUploadPaused videoId = "+videoId);
		if (mUploadTaskMaps.containsKey(videoId)) {
			mUploadTaskMaps.remove(videoId);
		}
		if (shareListeners != null) {
			for (RecPlay.Sharer.SharerListener listener : shareListeners) {
				if (listener != null) {
					listener.onUploadPaused(videoId);
				}
			}
		}
	}
	
	@Override
	public String getShareUrl(String videoId) {
		if (TextUtils.isEmpty(videoId)) {
			return null;
		}
		// The link joins AppConfig.shareHost with the path; for example id "abc" gives shareHost +
		// "/video/play/abc".
		return new StringBuilder(String.valueOf(AppConfig.shareHost))
			.append("/video/play/")
			.append(videoId)
			.toString();
	}
	
	/**
	 * 初始化上传线程
	 */
	private void initTask(Authorizer sdkUser) {
		// A fresh unbounded queue is made on each call; all three workers get this same instance.
		mQueue = new LinkedBlockingQueue<Video>();//一个队列
		for (int i = 0; i < THREAD_NUM; i++) {
			// Each worker gets this manager as its listener, the shared queue and the authorizer.
			threads[i] = new UploadTaskThread(this,mQueue,sdkUser);
			threads[i].setName("UploadTaskThread"+i);
			threads[i].start();
		}
	}
	
	/**
	 * clear UploadTasks
	 */
	private void clearTasks() {
		// Asks each started worker to quit; the queue itself is left as it is.
		for (int i = 0; i < THREAD_NUM; i++) {
			if (threads[i] != null) {
				threads[i].quitTask();
			}
		}
	}
	
	/**
	 * Linear scan of the queue by video id, matching with TextUtils.equals.
	 */
	private boolean isQueued(String videoId) {
		for (Video item : mQueue) {
			if (TextUtils.equals(item.getVideoId(), videoId)) {
				return true;
			}
		}
		return false;
	}
	
	/*
	 * 从队列中移除视频
	 */
	private boolean removeVideo(String videoId) {
		// Removes only the first queued entry with this id through the iterator and reports
		// whether one was found.
		Iterator<Video> iterator = mQueue.iterator();
		while (iterator.hasNext()) {
			Video item = iterator.next();
			if (item.getVideoId().equals(videoId)) {
				iterator.remove();
				return true;
			}
		}
		return false;
	}
	
	// 清空队列
	protected void clearLinkedBlockingQueue() {
		mQueue.clear();
	}
	
	
	/**
	 * Wi-Fi always allows uploads. A mobile connection allows them only when ShareConfig or the
	 * "nowificanupload" preference permits it, and any other state returns false.
	 */
	public boolean checkNetwork(String where) {
		boolean ok = false;
		
		if (mContext != null) {
			if (DensityUtils.isWifiConnected(mContext)) {
				ok = true;
			} else if (DensityUtils.isMobileNetwork(mContext)) {
				ShareConfig config = new ShareConfig(mContext);
				if (config.getNotWifiCanUpload() || PreferencesUtils.loadBoolean(mContext, "nowificanupload")) {
					ok = true;
				}
			}
			return ok;
		}
		return false;
	}
	
	public Map<String, BaseUploadTask> getUploadTaskMaps() {
		return mUploadTaskMaps;
	}
	
	/**
	 * 删除视频缩略图文件
	 */
	private void removeVideoIcon(String iconPath) {
		if (!TextUtils.isEmpty(iconPath)) {
			File file = new File(iconPath);
			if (file.exists()) {
				file.delete();
			} else {
				LogUtils.e("the iconPath of file is not existed!");
			}
		} else {
			LogUtils.e("the iconPath is null!");
		}
	}
	
	public Context getContext() {
		return mContext;
	}
	
	/**
	 * 创建唤醒锁，若之前的锁已持有则重新获取
	 * @param context
	 */
	private void startWakeLock(Context context) {
		// Remembers whether an old lock was held, so the new lock is taken only in that case. On
		// the first call no lock exists, so the new one is created but not acquired.
		boolean tryToHold = false;
		if (mShareWakeLock != null) {
			if (mShareWakeLock.isHeld()) {
				tryToHold = true;
				mShareWakeLock.release();
			}
			mShareWakeLock = null;
		}
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		mShareWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, RecPlay.class.getName());
		// Without reference counting, a single release frees the lock however many times it was
		// acquired.
		mShareWakeLock.setReferenceCounted(false);
		if(tryToHold)
		{
			LogUtils.i("Start Recording startWakeLock");
			mShareWakeLock.acquire();
		}
	}
	
	/**
	 * 释放唤醒锁
	 */
	private void releaseWakeMode() {
		// Releases the lock only if it is held, then clears the field so a later startWakeLock
		// builds a new one.
		if (mShareWakeLock != null) {
			if (mShareWakeLock.isHeld()) {
				LogUtils.i("Stop Recording releaseWakeMode");
				mShareWakeLock.release();
			}
			mShareWakeLock = null;
		}
	}
	
	
}
