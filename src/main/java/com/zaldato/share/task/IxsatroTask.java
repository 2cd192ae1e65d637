package com.ZaldaTo.share.task;

import android.util.Pair;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.OkHttpUtils;
import com.ZaldaTo.common.utils.Result;
import com.ZaldaTo.share.ShareManager;
import com.google.gson.Gson;
import com.ixsatro.dashen.config.AppConfig;
import com.qiniu.android.http.ResponseInfo;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Upload to the own server (get_chunk answered qiniu_switch 0): the file in chunks of the upload
 * chunk size, one block each, every one posted to /v2_video/save_video_data (md5key, chunk index,
 * chunks count, uid and the bytes); the chunks get_chunk listed as held are skipped. An answer
 * counts when its result_code is 1; the answer to the last chunk ends the upload.
 */
public class IxsatroTask extends UploadTask
{
	private final List<Integer> mServerChunks;
	/** The chunks to send, in the order UploadTask sends its blocks (filled while it counts them). */
	private final List<Integer> mPending = new ArrayList<Integer>();
	private int mHeld;
	private ResponseInfo mLastAnswer;

	public IxsatroTask(ShareManager manager, Video video, List<Integer> chunks)
	{
		super(manager, video);
		mServerChunks = chunks;
		// One block per chunk, so block indexes are the server's chunk indexes.
		mBlockSize = mChunkSize;
	}

	@Override
	protected Pair<Integer, ResponseInfo> getFromUploadedBlocks(int blockIndex)
	{
		if (mServerChunks.contains(blockIndex))
		{
			mHeld++;
			return new Pair<Integer, ResponseInfo>(blockIndex, null);
		}
		mPending.add(blockIndex);
		return null;
	}

	@Override
	protected String getMkblkUrl(long blockSize)
	{
		return AppConfig.apiHost + "/v2_video/save_video_data?ysx_api_version=2.0";
	}

	@Override
	protected RequestBody buildHttpBody(int offset, byte[] chunk)
	{
		// Blocks go in order and a failed one ends the run, so the chunk sent is the first one
		// not done yet.
		int index = mPending.get(mExistsBlocks.size() - mHeld);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("md5key", mShareFile.getVideoId());
		params.put("chunk", String.valueOf(index));
		params.put("chunks", String.valueOf(getTotalBlkCount()));
		params.put("uid", String.valueOf(mShareFile.getOwnerId()));
		MultipartBuilder builder = new MultipartBuilder();
		OkHttpUtils.addParams(mShareManager.getContext(), builder, params, chunk, "file");
		return builder.build();
	}

	@Override
	public ResponseInfo handleResult(Response response)
	{
		ResponseInfo info = super.handleResult(response);
		if (info.isOK())
		{
			String text = info.response.toString();
			Result result = new Gson().fromJson(OkHttpUtils.DecString(text), Result.class);
			if (result == null || !result.isSuccess())
				info = result(result == null ? 0 : result.getResult_code(), info.reqId, null, text);
			else
				mLastAnswer = info;
		}
		return info;
	}

	@Override
	protected ResponseInfo notifyServer(ResponseInfo completionInfo)
	{
		// The server holds the whole file once it answered the last chunk; when it held every
		// chunk before, nothing was left to send.
		return mLastAnswer != null ? mLastAnswer : result(200, "", "{}", null);
	}
}
