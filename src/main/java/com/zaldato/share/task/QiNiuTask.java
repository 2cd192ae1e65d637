package com.ZaldaTo.share.task;

import android.content.Context;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.share.ShareManager;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.zaldato.common.utils.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * Upload to Qiniu (get_chunk answered qiniu_switch 1 with an upload token): the served Qiniu SDK's
 * UploadManager.syncPut of the file under the video id as key, on the calling upload thread. Its
 * progress and the stop flag go through UploadOptions; a record file lets a stopped upload go on
 * from where it was.
 */
public class QiNiuTask extends BaseUploadTask
{
	private static UploadManager sUploadManager;
	private final String mToken;
	private volatile boolean mCancel;

	public QiNiuTask(ShareManager manager, Video video, String token)
	{
		super(manager, video);
		mToken = token;
	}

	private static synchronized UploadManager getUploadManager(Context context)
	{
		if (sUploadManager == null)
		{
			FileRecorder recorder = null;
			try
			{
				recorder = new FileRecorder(context.getCacheDir() + File.separator + "qiniu_upload");
			} catch (IOException e)
			{
				LogUtils.w(LogUtils.getStackTraceString(e));
			}
			sUploadManager = new UploadManager(new Configuration.Builder().recorder(recorder).build());
		}
		return sUploadManager;
	}

	@Override
	public void startUpload()
	{
		final String videoId = mShareFile.getVideoId();
		UploadOptions options = new UploadOptions(null, null, true, new UpProgressHandler()
		{
			@Override
			public void progress(String key, double percent)
			{
				mShareManager.onUploadProgress(videoId, (float) (percent * 100));
			}
		}, new UpCancellationSignal()
		{
			@Override
			public boolean isCancelled()
			{
				return mCancel;
			}
		});
		ResponseInfo info = getUploadManager(mShareManager.getContext())
				.syncPut(new File(mShareFile.getVideoUrl()), videoId, mToken, options);
		if (info.isOK())
			mShareManager.onUploadCompleted(videoId);
		else if (info.isCancelled())
			mShareManager.onUploadPaused(videoId);
		else
			mShareManager.onUploadFailed(videoId, info.statusCode, info.toString());
	}

	@Override
	public void stopUpload()
	{
		mCancel = true;
	}
}
