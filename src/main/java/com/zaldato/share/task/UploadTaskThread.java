/*
 * A worker thread takes videos from a shared blocking queue one at a time; for each, it asks the
 * API for upload info, then builds and starts the matching upload task. startTask checks the
 * network, the manager's uploading state and the user, reports preparing and then prepared, and
 * registers the task in the manager's map before starting it. quitTask sets the quit flag and
 * interrupts the thread, so a waiting take() throws and run returns; an interrupt without the flag
 * just goes back to waiting.
 */
package com.ZaldaTo.share.task;

import android.content.Context;
import android.text.TextUtils;

import com.ixsatro.dashen.config.AppConfig;
import com.ZaldaTo.common.Metadata;
import com.ZaldaTo.common.MetadataMap;
import com.ZaldaTo.common.RecException;
import com.ZaldaTo.common.Video;
import com.zaldato.common.utils.LogUtils;
import com.ZaldaTo.common.utils.OkHttpUtils;
import com.ds.luyoutools.util.PreferencesUtils;
import com.ZaldaTo.core.Authorizer;
import com.ZaldaTo.core.RecPlay;
import com.ZaldaTo.share.ShareManager;
import com.ZaldaTo.share.UploadInfoResult;
import com.google.gson.Gson;
import com.qiniu.android.storage.Configuration;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class UploadTaskThread extends Thread
{
	private static final String TAG = "UploadTaskThread";
	private LinkedBlockingQueue<Video> taskQueue = null;
	private ShareManager mShareManager = null;
	private Context mContext = null;
	private boolean mIsQuit = false;
	private Authorizer mAuthorizer;

	public UploadTaskThread(ShareManager shareManager, LinkedBlockingQueue<Video> taskQueue, Authorizer authorizer)
	{
		this.taskQueue = taskQueue;
		mShareManager = shareManager;
		mContext = shareManager.getContext();
		mAuthorizer = authorizer;
		mIsQuit = false;
	}

	@Override
	public synchronized void run()
	{
		while (true)
		{
			try
			{
				// take() blocks until a video is queued, and each video goes through startTask
				// before the next one is taken.
				Video video = taskQueue.take();
				startTask(video);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
				if (mIsQuit)
				{
					return;
				}
			}
		}
	}

	public void pausePublishVideo()
	{

	}

	public boolean isUploading()
	{
		return false;
	}

	public void startTask(Video video)
	{
		String videoId = video.getVideoId();
		// A refused network fails the video with -4 before any request is made.
		if(!mShareManager.checkNetwork(videoId))
		{
			mShareManager.onUploadFailed(videoId, -4, "SHARE_NETWORK_NOT_ALLOW_UPLOAD");
			return;
		}
		// A video that is already uploading is skipped.
		if (!mShareManager.isUploading(videoId))
		{
			if (mAuthorizer.getUser() == null)
			{
				// A failed authorizer init is only printed; the info request still goes out.
				try
				{
					mAuthorizer.initAuthorizer();
				} catch (RecException e1)
				{
					e1.printStackTrace();
				}
			}
			mShareManager.onUploadPreparing(videoId);
			// get file upload info.
			UploadInfoResult uploadInfo =  getFileUploadInfo(video);
			int result_code = uploadInfo.getResult_code();
			LogUtils.d(TAG, "startTask : videoId=" + videoId + "      getFileUploadInfo->result_code=" + result_code);
			String shareUrl = getShareUrl(video);
			// 1061 completes the video at once with no data sent, 1 goes on to upload, and any
			// other code, including an HTTP status or -1 from getFileUploadInfo, is a failure
			// reported with that code.
			if(result_code == 1061)
			{
				mShareManager.onUploadPrepared(videoId, shareUrl);
				mShareManager.onUploadCompleted(videoId);
			} else if (result_code == 1)
			{
				mShareManager.onUploadPrepared(videoId, shareUrl);
				UploadConfig config = new UploadConfig();
				config.uploadSwitch = uploadInfo.useQiniu();
				config.token = uploadInfo.getQiniuToken();
				
				// upload file.
				if (!mShareManager.isUploading(videoId))
				{
					// start task
					List<String> chunks = uploadInfo.getChunks();
					mShareManager.onUploadStarted(video.getVideoId());
					BaseUploadTask baseUploadTask = createUploadTask(video, chunks, config);
					// The task is registered before startUpload, so the map holds it while it
					// runs.
					mShareManager.getUploadTaskMaps().put(videoId, baseUploadTask);
					baseUploadTask.startUpload();
				}
			} else
			{
				mShareManager.onUploadFailed(videoId, result_code, "SHARE_FAILED_UNKNOWN[result_code = " +result_code +"]");
			}
		}
	}

	private String getShareUrl(Video video)
	{
		StringBuilder sb = new StringBuilder();
		// Builds shareHost + /video/play/ + videoId.
		sb.append(AppConfig.shareHost);
		sb.append("/video/play");
		sb.append("/");
		sb.append(video.getVideoId());
		return sb.toString();
	}

	private BaseUploadTask createUploadTask(Video video, List<String> chunks, UploadConfig config)
	{
		BaseUploadTask fileUploadTask = null;
		// uploadSwitch 0 uses IxsatroTask with the server's chunk strings parsed to ints (null
		// gives an empty list, and a non-numeric string throws NumberFormatException); any other
		// value uses QiNiuTask with the token.
		if (config.uploadSwitch == 0)
		{
			List<Integer> chunkList = new ArrayList<Integer>();
			if(chunks != null)
			for (String chunk : chunks)
			{
				chunkList.add(Integer.parseInt(chunk));
			}
			fileUploadTask = new IxsatroTask(mShareManager, video, chunkList);
		} else
		{
			fileUploadTask = new QiNiuTask(mShareManager, video, config.token);
		}
		return fileUploadTask;
	}

	public void quitTask()
	{
		mIsQuit = true;
		this.interrupt();
	}
	
	private int getTotalPartsCount(long length)
	{
		// Ceiling division by the default Qiniu chunk size: 0 bytes gives 0 parts, and one byte
		// over a chunk gives 2.
		long sz = new Configuration.Builder().build().chunkSize;
		return (int) ((length + (sz - 1)) / sz);
	}
	
	protected class UploadConfig
	{
		public String token;
		public int uploadSwitch = 0;
	}
	
	private UploadInfoResult getFileUploadInfo(final Video video)
	{
		File file = new File(video.getVideoUrl());
		long fileSize = file.length();
		final String videoId = video.getVideoId();
		FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", file.getName());
		params.put("size", String.valueOf(fileSize));
		int partsCount = getTotalPartsCount(fileSize);
		params.put("chunks", String.valueOf(partsCount));
		params.put("uid", String.valueOf(video.getOwnerId()));
		params.put("title", String.valueOf(video.getVideoTitle()));
		params.put("content", String.valueOf(video.getVideoDesc()));
		params.put("md5key", videoId);
		// cid is sent only when it isn't "0".
		if(!"0".equals(video.getCid()))
		params.put("cid", video.getCid());
		String encodedTags = video.getTag();
		// Tags are split on commas and passed separately to addParams; an empty tag string gives
		// null.
		String[] tags = TextUtils.isEmpty(encodedTags) ? null : encodedTags.split(",");
		params.put("app_id", PreferencesUtils.loadString(mContext, "appId"));
		List<Metadata> metaDatas = MetadataMap.getMap(RecPlay.context.getPackageName()).get(videoId);
		// Metadata is sent as Gson JSON, or as an empty string when there is none.
		params.put("metadata", metaDatas != null && metaDatas.size()>0?new Gson().toJson(metaDatas):"");
		OkHttpUtils.addParams(mContext, formEncodingBuilder, params, tags);
		String url = AppConfig.apiHost + "/v2_video/get_chunk?ysx_api_version=2.0";
		RequestBody requestBody = formEncodingBuilder.build();
		Request request = new Request.Builder().url(url).post(requestBody).build();
		UploadInfoResult uploadInfo = new UploadInfoResult();
		try
		{
			Response response = OkHttpUtils.execute(request);
			try
			{
			LogUtils.d("response == " +response.code());
			if(response.isSuccessful())
			{
				ResponseBody body = response != null ? response.body() : null;
				if(body != null)
				{
					String encVideoInfoResult = body.string();
					
					// A non-empty body goes through OkHttpUtils.DecString before Gson parses it
					// into the result.
					if(!TextUtils.isEmpty(encVideoInfoResult))
					{
						String decVideoInfoResult = OkHttpUtils.DecString(encVideoInfoResult);
						Gson gson = new Gson();
						uploadInfo = gson.fromJson(decVideoInfoResult, UploadInfoResult.class);
						return uploadInfo;
					} else
					{
						// An empty body keeps the HTTP status as the result code, which startTask
						// reports as a failure.
						uploadInfo = new UploadInfoResult();
						uploadInfo.setResult_code(response.code());
					}
				}
			} else
			{
				// A non-success status becomes the result code, and the body is closed without
				// being read.
				uploadInfo = new UploadInfoResult();
				uploadInfo.setResult_code(response.code());
				ResponseBody errorBody = response.body();
				if(errorBody != null)
				{
					try
					{
						errorBody.close();
					} catch (IOException closeError)
					{
						closeError.printStackTrace();
					}
				}
			}
			return uploadInfo;
			} catch (Exception e)
			{
				// handled by the failure result below
			}
		} catch (IOException e)
		{
			// If the request itself throws an IOException, the default UploadInfoResult is
			// returned as it is.
			e.printStackTrace();
			return uploadInfo;
		}
		// Any other exception while reading or parsing ends here with result code -1.
		uploadInfo = new UploadInfoResult();
		uploadInfo.setResult_code(-1);
		return uploadInfo;
	}
}
