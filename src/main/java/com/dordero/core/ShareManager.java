/*
 * Coordinates uploading recorded videos for sharing: publish and resume calls build or look up a
 * ShareFileInfo and pass it to startShare, which validates the file, short-circuits videos already
 * finished and starts a ShareThread. The thread checks the network, asks the API host for chunk
 * info with a form POST, then either reports completion at once, hands the chunks to a
 * subclass-created BaseUploadTask, or reports failure. Started tasks are kept in a concurrent map
 * keyed by video id, which isUploading consults, and every event is fanned out to the registered
 * listeners. Storing status and file info is left to the abstract methods.
 */
package com.dordero.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordero.core.http.UploadInfoResult;
import com.dordero.core.share.BaseUploadTask;
import com.dordero.core.share.SdkShareV2Manager;
import com.dordero.core.share.ShareFileInfo;
import com.dordero.core.utils.AndroidUtils;
import com.dordero.core.utils.HttpUtils;
import com.dordero.core.utils.LogUtils;
import com.dordero.core.utils.MD5Utils;
import com.dordero.core.utils.MetadataMap;
import com.dordero.core.utils.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * 分享管理器,用于录制视频的<br/>
 * Manager of share video
 */
public abstract class ShareManager implements LYCore.Sharer.SharerListener {
	
	protected Context mContext;

	private static ShareManager manager;

	/**
	 * Copy-on-write so listeners can be added or removed while callbacks iterate over a snapshot
	 * of them.
	 */
	private List<LYCore.Sharer.SharerListener> shareListeners = new CopyOnWriteArrayList<LYCore.Sharer.SharerListener>();
	/**
	 * Upload tasks already started, keyed by video id; ShareThread adds entries, and failure,
	 * pause callbacks and a per-id pause remove them.
	 */
	private Map<String, BaseUploadTask> mUploadTaskMaps = new ConcurrentHashMap<String, BaseUploadTask>();

	/**
	 * Lazily creates the SdkShareV2Manager implementation on first use; the context passed to
	 * later calls is not used.
	 */
	protected static ShareManager getInstance(Context context){
		if (manager == null) {
			manager = new SdkShareV2Manager(context);
		}
		return manager;
	}

	/**
	 * Starts UploadService at construction; a failure to start is only logged as a warning, so the
	 * manager is still created.
	 */
	protected ShareManager(Context context) {
		this.mContext = context;
		try{
			context.startService(new Intent(context, UploadService.class));
		}catch (Exception e) {
			LogUtils.w(LogUtils.getStackTraceString(e));
		}
	}

	/**
	 * 初始化方法
	 */
	public void initialize(){
		
	}

	/**
	 * 释放资源
	 */
	public abstract void release();

	/**
	 * 添加监听器
	 * @param shareListener {@link LYCore.Sharer.SharerListener}
	 */
	public void addShareListener(LYCore.Sharer.SharerListener shareListener) {
		// The contains check keeps a listener from being registered twice, so it receives each
		// event once.
		if (!shareListeners.contains(shareListener)) {
			shareListeners.add(shareListener);
		}
	}

	/**
	 * 删除监听器
	 * @param shareListener {@link LYCore.Sharer.SharerListener}
	 */
	public void removeShareListener(LYCore.Sharer.SharerListener shareListener) {
		if (!shareListeners.isEmpty()) {
			if (shareListeners.contains(shareListener)) {
				shareListeners.remove(shareListener);
			}
		}
	}

	/**
	 * 分享已经结束的视频，已结束的视频使用videoId、视频路径、视频标题、视频描述等信息即可<br/>
	 * Share the video which stop recording, using infomation such as videoId、videoSavePath
	 * @param videoId       录制id
	 * @param videoSavePath 录制输出路径
	 * @param title         标题
	 * @param description   描述信息
	 */
	public void publishVideo(String videoId, String videoSavePath, String title, String description) {
		// A missing file yields an empty file name here and is rejected later by startShare. The
		// MD5 computed from the file becomes the share URL key and the md5key sent to the server.
		ShareFileInfo fileInfo = new ShareFileInfo();
		File file = new File(videoSavePath);
		fileInfo.setFileName(file.exists() ? file.getName() : "");
		fileInfo.setVideoPath(videoSavePath);
		fileInfo.setVideoId(videoId);
		fileInfo.setTitle(title);
		fileInfo.setDescription(description);
		fileInfo.setMD5(MD5Utils.getFileMd5(videoSavePath));
		startShare(fileInfo);
	}

	/**
	 * 暂停视频的分享<br/>
	 * Pause(not terminate) the video which is uploading. After call this method, you can call #resumePublishVideo(by passing to the same param) to start again.
	 * @param videoId       录制id,假如为null，会暂停所有任务的分享
	 */
	public void pausePublishVideo(String videoId) {
		// An empty id stops every task but leaves them in the map, while a specific id stops that
		// task and also removes its entry.
		if(TextUtils.isEmpty(videoId)){//传空的话，暂停所有任务
			for(BaseUploadTask task : mUploadTaskMaps.values()){
				task.stopUpload();
			}
		}else{
			if (mUploadTaskMaps.containsKey(videoId)) {
				BaseUploadTask uploadTask = mUploadTaskMaps.get(videoId);
				uploadTask.stopUpload();
				mUploadTaskMaps.remove(videoId);
			}
		}
	}

	/**
	 * 恢复所有暂停的视频到uploading队列，并从上次断点的地方开始分享<br/>
	 * Resume the video to continue sharing.
	 * @param videoId       录制id,假如为null，会重新开始所有暂停的任务
	 */
	public void resumePublishVideo(String videoId) {
		// An empty id restarts every unfinished file that has no task in the map and is not
		// uploading; a specific id restarts only when its stored info exists under the same
		// conditions.
		if(TextUtils.isEmpty(videoId)){//传空的话，重新开始所有任务
			List<ShareFileInfo> list = getUnFinishedFileList();
			if (list != null) {
				for (ShareFileInfo fileInfo : list) {
					String id = fileInfo.getVideoId();
					if(!mUploadTaskMaps.containsKey(id) && !isUploading(id)){
						startShare(fileInfo);
					}
				}
			}
		}else{
			if (!mUploadTaskMaps.containsKey(videoId) && !isUploading(videoId)) {
				ShareFileInfo fileInfo = getVideoInfo(videoId);
				if (fileInfo != null) {
					startShare(fileInfo);
				}
			}
		}
	}

	/**
	 * Upload settings passed to createUploadTask, filled by ShareThread from the server's chunk
	 * response.
	 */
	public class UploadConfig {
		public int uploadSwitch = 0;
		public String token;

		protected UploadConfig() {}
	};

	/**
	 * 上传准备<br/>
	 * Called before the upload thread is started.
	 * @param videoId       录制id
	 * @param shareFileInfo 文件信息实体 {@link ShareFileInfo}
	 */
	protected void uploadPreparing(String videoId, ShareFileInfo shareFileInfo) {
		onUploadPreparing(videoId);
	}

	/**
	 * 判断视频是否正在分享<br/>
	 * Check is video sharing
	 * @param videoId       录制id
	 * @return 分享true
	 */
	public boolean isUploading(String videoId) {
		// A video counts as uploading only when its stored status is not ERROR, FINISH or UNKNOW
		// and a task for it is in the map; either condition alone is not enough.
		boolean flag = false;
		int status = getVideoStatus(videoId);
		if(status == ShareType.ERROR.value() || status == ShareType.FINISH.value() || status == ShareType.UNKNOW.value()){
			flag = false;
		}else{
			if (mUploadTaskMaps != null && mUploadTaskMaps.containsKey(videoId)) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 开始分享视频,由其他start方法代用，不需要调用<br/>
	 * start share video,no need call this method directly
	 * @param shareFile ShareFileInfo
	 * @return 分享true
	 */
	protected boolean startShare(final ShareFileInfo shareFile) {
		// Reports failure code -2 and returns false when the path is empty or the file is missing.
		// If stored info marks the video FINISH, prepared and completed are reported with no
		// network work. Otherwise the stored status and share path are copied onto the given
		// object and, unless an upload is running, a ShareThread is started; both these cases
		// return true.
		boolean flag = false;
		final String videoId = shareFile.getVideoId();
		String videoSavePath = shareFile.getVideoPath();
		
		if (TextUtils.isEmpty(videoSavePath)){
			onUploadFailed(videoId, -2, "SHARE_FILE_NOT_EXISTS");
			return false;
		}
		
		File videoFile = new File(videoSavePath);
		if (!videoFile.exists()) {
			onUploadFailed(videoId, -2, "SHARE_FILE_NOT_EXISTS");
			return false;
		}

		ShareFileInfo fileInfo = getVideoInfo(shareFile.getVideoId());
		if (fileInfo != null) {
			if(fileInfo.getStatus() == ShareType.FINISH.value()){
				onUploadPrepared(videoId, fileInfo.getSharePath());
				onUploadCompleted(videoId);
				return true;
			}
			shareFile.setStatus(fileInfo.getStatus());
			shareFile.setSharePath(fileInfo.getSharePath());
		}

		if (isUploading(videoId)) {
			flag = true;
		} else {
			uploadPreparing(videoId, shareFile);

			ShareThread uploadThread = new ShareThread(shareFile);
			uploadThread.start();
			flag = true;
		}

		return flag;
	}

	@Override
	public void onUploadFailed(String videoId, int errorCode, String description) {
		LogUtils.e("onUploadFailed videoId = " + videoId + ", errorCode = " + errorCode + ", errorMsg = " + description);
		// Dropping the task entry makes isUploading false so the video can be started again.
		if (mUploadTaskMaps.containsKey(videoId))
			mUploadTaskMaps.remove(videoId);

		if (shareListeners != null) {
			for (LYCore.Sharer.SharerListener shareListener : shareListeners) {
				if (null != shareListener)
					shareListener.onUploadFailed(videoId, errorCode, description);
			}
		}
	}

	@Override
	public void onUploadPreparing(String videoId) {
		LogUtils.d("onUploadPreparing videoId = " + videoId);
		if (shareListeners != null) {
			for (LYCore.Sharer.SharerListener shareListener : shareListeners) {
				if (null != shareListener)
					shareListener.onUploadPreparing(videoId);
			}
		}
	}

	@Override
	public void onUploadPrepared(String videoId, String url) {
		LogUtils.d("onUploadPrepared videoId = " + videoId + " , url = " + url);
		if (shareListeners != null) {
			for (LYCore.Sharer.SharerListener shareListener : shareListeners) {
				if (null != shareListener)
					shareListener.onUploadPrepared(videoId, url);
			}
		}
	}

	@Override
	public void onUploadProgress(String videoId, float progress) {
		LogUtils.d("onUploadProgress videoId = " + videoId + " , progress = " + progress);
		if (shareListeners != null) {
			for (LYCore.Sharer.SharerListener shareListener : shareListeners) {
				if (null != shareListener)
					shareListener.onUploadProgress(videoId, progress);
			}
		}

	}

	@Override
	public void onUploadStarted(String videoId) {
		LogUtils.d("onUploadStarted videoId = " + videoId);
		if (shareListeners != null) {
			for (LYCore.Sharer.SharerListener shareListener : shareListeners) {
				if (null != shareListener)
					shareListener.onUploadStarted(videoId);
			}
		}
	}

	@Override
	public void onUploadCompleted(String videoId) {
		LogUtils.i("onUploadCompleted videoId = " + videoId);
		if (shareListeners != null) {
			for (LYCore.Sharer.SharerListener shareListener : shareListeners) {
				if (null != shareListener)
					shareListener.onUploadCompleted(videoId);
			}
		}
	}

	@Override
	public void onUploadPaused(String videoId) {
		LogUtils.i("onUploadPaused videoId = " + videoId);
		// Removing the entry lets resumePublishVideo start this video again later.
		if (mUploadTaskMaps.containsKey(videoId))
			mUploadTaskMaps.remove(videoId);

		if (null != shareListeners) {
			for (LYCore.Sharer.SharerListener shareListener : shareListeners) {
				if (null != shareListener)
					shareListener.onUploadPaused(videoId);
			}
		}
	}

	/**
	 * Runs the pre-upload handshake off the caller's thread; the transfer itself is driven by the
	 * BaseUploadTask it creates.
	 */
	private class ShareThread extends Thread{
		private final ShareFileInfo mShareInfo;

		public ShareThread(final ShareFileInfo shareInfo) {
			mShareInfo = shareInfo;
		}

		public void run() {
			final String videoId = mShareInfo.getVideoId();
			// A refused network reports failure code -4 before any request is made.
			if (!checkNetwork(videoId)) {
				onUploadFailed(videoId, -4, "SHARE_NETWORK_NOT_ALLOW_UPLOAD");
				return;
			}

			// Checked again because another thread may have registered a task since startShare
			// checked.
			if (isUploading(videoId)) {
				return;
			}
			//get upload info
			UploadInfoResult uploadInfo = getFileUploadInfo(mShareInfo);
			int result_code = uploadInfo.getResult_code();

			// The share URL comes from the MD5 alone, so it is known before any upload finishes.
			String sharePath = getShareUrl(mShareInfo);
			// 1061: the file is already on the server
			if(result_code == 1061) {
				mShareInfo.setSharePath(sharePath);
				onUploadPrepared(videoId, sharePath);
				mShareInfo.setStatus(ShareType.FINISH.value());
				onUploadCompleted(videoId);
			}else if(result_code == 1){
				onUploadPrepared(videoId, sharePath);
				
				UploadConfig conf = new UploadConfig();
				conf.uploadSwitch = uploadInfo.useQiniu();
				conf.token = uploadInfo.getQiniuToken();
				
				BaseUploadTask task = null;
				if (!isUploading(videoId)) {
					ArrayList<String> chunks = uploadInfo.getChunks();
					task = createUploadTask(mShareInfo, chunks, conf);
					task.startUpload();
					mUploadTaskMaps.put(videoId, task);
				}
			}else{
				onUploadFailed(videoId, result_code
						, "SHARE_FAILED_UNKNOWN[result_code = " + result_code + "]");
			}
		}
	}
	
	/**
	 * The share link is SHARE_HOST, then /video/play/, then the file's MD5.
	 */
	private String getShareUrl(final ShareFileInfo shareFileInfo) {
		return new StringBuilder().append(Constants.SHARE_HOST).append("/video/play/").append(shareFileInfo.getMD5()).toString();
	}
	
	/**
	 * Number of 32768-byte parts, rounded up: 70,000 bytes is 2 full parts plus a remainder, so 3;
	 * exactly 65,536 gives 2; zero bytes gives 0.
	 */
	private int getTotalPartsCount(long totalSizeBytes) {
		int mTotalPartsCount = (int) (totalSizeBytes % 32768L == 0 ? totalSizeBytes /
				32768L : totalSizeBytes / 32768L + 1);

		return mTotalPartsCount;
	}

	/**
	 * Sends common params, file name, size, part count, user id, title, description, MD5, metadata
	 * JSON and an optional game id. A 200 response is parsed into UploadInfoResult, an exception
	 * yields result code -1, and any other status returns a newly built result with its code left
	 * at the default.
	 */
	private UploadInfoResult getFileUploadInfo(final ShareFileInfo shareFileInfo) {
		String url = new StringBuilder().append(Constants.API_HOST).append("/video/get_chunk").toString();

		List<NameValuePair> values = new ArrayList<NameValuePair>();
		File file = new File(shareFileInfo.getVideoPath());
		long fileSize = file.length();
		String md5 = shareFileInfo.getMD5();

		HttpUtils.addCommonParams(mContext, values);
		values.add(new BasicNameValuePair("name", file.getName()));
		values.add(new BasicNameValuePair("size", String.valueOf(fileSize)));
		values.add(new BasicNameValuePair("chunks", String.valueOf(getTotalPartsCount(fileSize))));
			
		String platform = PreferencesUtils.getString(mContext, "platform", "");
		int uid = 0;
		// When the stored platform is app the uid comes from preferences, else from the Authorizer
		// user; with neither it stays 0.
		if (!TextUtils.isEmpty(platform) && "app".equalsIgnoreCase(platform)) {
			uid = PreferencesUtils.getInt(mContext, "app_userId", 0);
		}else{
			Authorizer.User user = Authorizer.getInstance(mContext).getUser();
			if (user != null) {
				uid = user.getUid();
			}
		}
		values.add(new BasicNameValuePair("uid", String.valueOf(uid)));
		// String.valueOf turns a null title or description into the text null rather than leaving
		// the field out.
		values.add(new BasicNameValuePair("title", String.valueOf(shareFileInfo.getTitle())));
		values.add(new BasicNameValuePair("content", String.valueOf(shareFileInfo.getDescription())));
		values.add(new BasicNameValuePair("md5key", md5));
		//meta
		Map<String, List<Metadata>> metaMap = MetadataMap.getMap(LYCore.PACKAGE_NAME);
		String metaJson = "";
		List<Metadata> metadatas = metaMap.get(md5);
		// Metadata is looked up by the file MD5; an absent or empty list sends an empty string.
		if(metadatas != null && metadatas.size() > 0){
			Gson gson = new Gson();
			metaJson = gson.toJson(metadatas);
		}
		values.add(new BasicNameValuePair("metadata", metaJson));
		//game info
		int gameId = PreferencesUtils.getGameId(mContext, md5);
		// cid is sent only for a positive game id.
		if(gameId > 0)
			values.add(new BasicNameValuePair("cid", String.valueOf(gameId)));
		
		HttpPost httpPost = new HttpPost(url);
		try {
			HttpUtils.setHeaders(httpPost, null);
			httpPost.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
			HttpResponse res = HttpUtils.getHttpClient().execute(httpPost);
			int statusCode = res.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				return HttpUtils.fromResponse(res, UploadInfoResult.class);
			}
		} catch (Exception e) {
			LogUtils.w("get_chunk failed = \n" + LogUtils.getStackTraceString(e));
			UploadInfoResult rs = new UploadInfoResult();
			rs.setResult_code(-1);
			return rs;
		}
		
		UploadInfoResult rs = new UploadInfoResult();
		return rs;
	}

	/**
	 * 检查网络是否可用
	 * @return true 可用
	 */
	public boolean checkNetwork(String videoId) {
		// With no context the check is skipped and the upload is allowed; otherwise the stored
		// isNotWifiCanUpload preference is passed to the network check.
		if (mContext != null) {
			boolean flag = PreferencesUtils.isNotWifiCanUpload(mContext);
			if (!AndroidUtils.checkNetWork(mContext, flag)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 获取当前视频的分享状态<br/>
	 * Get video status, see {@link ShareType}
	 * @param videoId 录制id
	 * @return    {@link ShareType}
	 */
	public abstract int getVideoStatus(String videoId);

	/**
	 * 获取所有未完成任务的视频信息<br/>
	 * Get all not share complete video files, such as status in this list is not finish,you can start it by call {@link #resumePublishVideo(String)}
	 * @return 所有未完成任务的视频信息 {@link ShareFileInfo}
	 */
	public abstract List<ShareFileInfo> getUnFinishedFileList();

	/**
	 * Stored info for a video, or null when there is none; startShare and resumePublishVideo treat
	 * null as nothing to restore.
	 */
	public abstract ShareFileInfo getVideoInfo(String videoId);

	/**
	 * 创建一个新的上传任务<br/>
	 * 后续要做子类化的时候实现此抽象方法
	 * @param shareFileInfo 分享信息
	 * @param chunks 参考{@link UploadInfoResult#getChunks()}
	 * @param conf 上传配置参数
	 * @return 上传任务
	 */
	protected abstract BaseUploadTask createUploadTask(
			ShareFileInfo shareFileInfo, List<String> chunks,
			UploadConfig conf);
	
}
