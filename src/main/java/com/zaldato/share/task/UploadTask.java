/*
 * Uploads one local video file as blocks of mBlockSize bytes (4194304 by default), each sent as
 * one or more chunk POST requests over OkHttp, on the thread that calls startUpload. initBlocks
 * queues the block indices, runTask polls them one at a time, and uploadNextBlock seeks the single
 * shared RandomAccessFile to the start of the block before uploadChunk reads it in order. The
 * progress byte count, the per-block byte tally and the list of finished blocks are shared state,
 * updated as chunks succeed. The URL, header, CRC and server-notice hooks are protected and can be
 * overridden; as written here they return empty, null or always-true values.
 */
package com.ZaldaTo.share.task;

import android.text.TextUtils;
import android.util.Pair;

import com.ZaldaTo.common.Video;
import com.zaldato.common.utils.LogUtils;
import com.ZaldaTo.common.utils.OkHttpUtils;
import com.ZaldaTo.share.ShareManager;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpToken;
import com.qiniu.android.utils.Crc32;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Uploads one video file block by block, with per-block retries, progress reporting and the final
 * server notification through the callback. Results are the served Qiniu SDK's ResponseInfo, the
 * chunk size and retry count its Configuration's; a block done is its index with its last answer.
 */
public class UploadTask extends BaseUploadTask
{
	private static final int STHREADEXECUTORNUM = 5;
	private static final boolean IS_SINGLE_THREAD = true;
	private boolean mCancel;
	/**
	 * Bytes confirmed sent across all blocks; it goes back down when a block fails, so a retried
	 * block is not counted twice.
	 */
	private volatile long uploadLength = 0;// 已经上传有效数据
	/**
	 * Block indices still to send, in ascending order as initBlocks adds them; runTask drains it.
	 */
	private Queue<Integer> mUploadBlockQueue = new LinkedBlockingQueue<Integer>();
	/**
	 * Guards uploadLength, the adds to mExistsBlocks in initBlocks, and the seek on the shared
	 * file.
	 */
	private Object lock = new Object();//uploadLength增加的锁
	/**
	 * Bytes sent so far for each block in progress, keyed by block index; onBlockSuccess removes
	 * the entry.
	 */
	private final HashMap<Integer, Long> mUploadingBlocks = new HashMap<Integer, Long>();
	/**
	 * Blocks counted as finished, each stored as its index with its last response; runTask reports
	 * success only when this size equals the block count.
	 */
	protected final List<Pair<Integer, ResponseInfo>> mExistsBlocks = new ArrayList<Pair<Integer, ResponseInfo>>();
	private SimpleCallback callback = new SimpleCallback();
	private static final Configuration QINIU_CONFIG = new Configuration.Builder().build();
	/**
	 * 4194304 bytes is 4 MiB; only the last block can be shorter.
	 */
	protected int mBlockSize = 4194304;
	protected int mChunkSize = QINIU_CONFIG.chunkSize;
	protected long mFileSize;
	/**
	 * Running index passed with each chunk upload; initBlocks starts it at the first queued block,
	 * and each chunk sent adds one.
	 */
	private int chunkIndex = 0;
	private RandomAccessFile orginIsa;

	protected UploadTask(ShareManager manager, Video video)
	{
		super(manager, video);
		try
		{
			// If the file can't be opened, orginIsa stays null, which startUpload reports with
			// code -2; if only length() fails, the size is 0, no blocks are made, and initBlocks
			// goes straight to onSuccess.
			orginIsa = new RandomAccessFile(new File(mShareFile.getVideoUrl()), "r");
			mFileSize = orginIsa.length();
		} catch (IOException e)
		{
			mFileSize = 0;
		}
	}

	public void setCallback(SimpleCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public synchronized void stopUpload()
	{
		// Only sets the flag; the upload stops at the next check, which comes before a block, a
		// chunk or a request.
		cancel();
	}

	@Override
	public void startUpload()
	{
		if(orginIsa == null)
		{
			mShareManager.onUploadFailed(mShareFile.getVideoId(), -2, "orginIsa is null");
			return;
		}
		try
		{
			// Runs the whole upload synchronously; initBlocks returns only after runTask ends.
			initBlocks();
		} catch (IOException e)
		{
			mShareManager.onUploadFailed(mShareFile.getVideoId(), -1, "IO 异常");
		}
	}

	public void cancel()
	{
		mCancel = true;
	}

	public boolean isCancelled()
	{
		return mCancel;
	}

	/**
	 * Sends one block per pass on the calling thread until the queue is empty (null result), a
	 * block fails, or the task is cancelled, which reports a pause. An IOException is logged and
	 * reported as a failure.
	 */
	public void runTask()
	{
		{
			while(true)
			{
				if(!isCancelled())
				{
					try
					{
						ResponseInfo ret = uploadNextBlock();
						if (ret == null) break;
						if (!ret.isOK())
						{
							LogUtils.d("uploadBlock ret = " + ret.toString());
							callback.onFailure(ret);
							break;
						}
						LogUtils.d("uploadBlock ret = " + (ret == null ? null : ret.toString()));
					} catch (IOException e)
					{
						LogUtils.w(LogUtils.getStackTraceString(e));
						// An IOException, such as a short read, is reported as status 0.
						callback.onFailure(result(0, "", null, e.toString()));
						break;
					}
					try
					{
						// Short 10 ms pause between blocks.
						Thread.sleep(10);
					} catch (InterruptedException e)
					{
					}
				}
				else
				{
					mShareManager.onUploadPaused(mShareFile.getVideoId());
					break;
				}
			}
		}
		// Success needs every block to be recorded; a run that broke off on a failure or a pause
		// leaves fewer blocks and reports nothing more here.
		if (mExistsBlocks.size() == getTotalBlkCount() && getTotalBlkCount() > 0)
			callback.onSuccess(null);
	}

	protected Pair<Integer, ResponseInfo> getFromUploadedBlocks(final int blockIndex)
	{
		// Returning null here queues every block for sending; a subclass can return a finished
		// block so that it is skipped.
		return null;
	}

	private void initBlocks() throws IOException
	{
		int totalBlkCount = getTotalBlkCount();
		for (int i = 0; i < totalBlkCount; i++)
		{
			// The last block gets the remainder: a 10485760-byte file makes 3 blocks of 4194304,
			// 4194304 and 2097152 bytes.
			final int blockSize = (int) Math.min(mBlockSize, mFileSize - (long) mBlockSize * i);
			final Pair<Integer, ResponseInfo> blockInfo = getFromUploadedBlocks(i);
			if (blockInfo != null)
			{
				synchronized (lock)
				{
					mExistsBlocks.add(blockInfo);
				}
				// Skipped blocks still count toward progress.
				addUpLength(blockSize);
			}
			else
			{
				mUploadBlockQueue.offer(i);
			}
		}
		int needUploadBlockCounts = totalBlkCount - mExistsBlocks.size();
		LogUtils.i("UploadBlockQueue = " + mUploadBlockQueue + ", needUploadBlockCounts = " + needUploadBlockCounts);
		// Both conditions describe the same case; an empty file also lands here, with 0 blocks.
		if (needUploadBlockCounts == 0 || mExistsBlocks.size() == totalBlkCount)
			callback.onSuccess(null);
		else
		{
			// The queue can't be empty here, because at least one block was not found as uploaded.
			chunkIndex = mUploadBlockQueue.peek().intValue();
			// blocks are uploaded one after another on the calling thread
			int maxThreads = 1;
			LogUtils.i("QN maxThreads = " + maxThreads);
			runTask();
		}
	}
	
	private ResponseInfo uploadNextBlock() throws IOException
	{
		if (orginIsa == null)
			return null;
		int poll;
		Integer p = mUploadBlockQueue.poll();
		if (p == null)
			return null;
		poll = p.intValue();
		{
			final int blockIndex = poll;
			final int blockSize = (int) Math.min(mBlockSize, mFileSize - (long) mBlockSize * poll);
			RandomAccessFile chunk;
			synchronized(lock)
			{
				// Seeks under the lock so that the sequential reads that follow start at the
				// block's first byte.
				orginIsa.seek((long)poll * mBlockSize);
				chunk = orginIsa;
			}
			{
				return uploadBlock(chunk, blockIndex, blockSize);
			}
		}
	}

	private ResponseInfo uploadBlock(RandomAccessFile chunk, int blockIndex, int blockSize) throws IOException
	{
		// retryMax is the number of extra whole-block attempts upBlock may make.
		ResponseInfo ret = upBlock(blockIndex, blockSize, chunk, QINIU_CONFIG.retryMax);
		if (ret.isOK())
		{
			Pair<Integer, ResponseInfo> blockInfo = new Pair<Integer, ResponseInfo>(blockIndex, ret);
			callback.onBlockSuccess(blockInfo);
		}
		return ret;
	}

	private ResponseInfo upBlock(int blk, int blockSize, RandomAccessFile chunk, int retry) throws IOException
	{
		ResponseInfo ret = uploadChunk(blk, chunk, blockSize);
		if (ret.isOK())
		{
			return ret;
		}
		// Takes back the bytes this block added to progress, so a retry counts the block from
		// zero.
		if (mUploadingBlocks.containsKey(blk))
		{
			long uploadLength = mUploadingBlocks.get(blk);
			addUpLength(-uploadLength);
		}
		// Only code 701 retries the whole block, at most retryMax more times.
		if (ret.statusCode == 701 && retry > 0)
		{
			// Rewinds to the block start, because the failed attempt moved the file pointer.
			chunk.seek((long) blk * mBlockSize);
			return upBlock(blk, blockSize, chunk, retry - 1);
		}
		return ret;
	}

	private void addUpLength(long addLength)
	{
		synchronized(lock)
		{
			uploadLength += addLength;
		}
		// Progress is reported after every change, including the negative one from a failed block.
		callback.onProcess(uploadLength, mFileSize);
	}

	private void addContentLength(int blk, int contentLength)
	{
		if (mUploadingBlocks.containsKey(blk))
		{
			long uploadlen = mUploadingBlocks.get(blk);
			mUploadingBlocks.put(blk, uploadlen + contentLength);
		}
		addUpLength(contentLength);
	}
	
	ResponseInfo uploadChunk(int blk, RandomAccessFile source, int blockSize) throws IOException
	{
		// Starts this block's tally at zero; addContentLength adds to it.
		mUploadingBlocks.put(blk, 0L);
		int chunkSize = Math.min(blockSize, mChunkSize);
		String url = getMkblkUrl(blockSize);
		ResponseInfo ret = null;
		// With an empty mkblk URL, which the default getMkblkUrl gives, no first chunk is sent and
		// chunkSize becomes 0, so the loop below sends the whole block.
		if (!TextUtils.isEmpty(url))
		{
			byte[] chunk = read(source, chunkSize);
			ret = uploadMkblk(url, blockSize, chunk);
			if (!ret.isOK())
				return ret;
			addContentLength(blk, chunkSize);
			chunkIndex++;
		}
		else
		{
			chunkSize = 0;
		}
		if (blockSize > chunkSize)
		{
			int m = blockSize - chunkSize;
			// the remaining shard
			int sz = mChunkSize;
			// Ceiling division: a 2097152-byte remainder with a chunk size of 1048576 gives n = 2;
			// mz is smaller than sz only for a shorter last chunk.
			int n = (m + sz - 1) / sz;
			for (int i = 0; i < n; i++)
			{
				if (isCancelled())
					return ResponseInfo.cancelled(UpToken.NULL);
				int mz = Math.min(blockSize - (sz * i + chunkSize), sz);
				byte[] chunk = read(source, mz);
				// Each chunk after the first is sent to a URL derived from the previous response.
				ret = uploadChunk(chunkIndex, ret, chunk);
				if (!ret.isOK())
					return ret;
				chunkIndex++;
				addContentLength(blk, mz);
			}
		}
		return ret;
	}

	private ResponseInfo uploadMkblk(String url, long blockSize, byte[] chunk)
	{
		return uploadMkblk(url, blockSize, chunk, QINIU_CONFIG.retryMax);
	}

	private ResponseInfo uploadMkblk(String url, long blockSize, byte[] chunk, int retry)
	{
		// Create blocks need not Offset
		return upload(-1, url, chunk, retry);
	}

	private ResponseInfo uploadChunk(int index, ResponseInfo result, byte[] chunk)
	{
		return upload(index, getBlkUrl(result), chunk, QINIU_CONFIG.retryMax);
	}

	protected ResponseInfo upload(int offset, String url, byte[] chunk, int retryCount)
	{
		ResponseInfo ret;
		try
		{
			// A cancelled task or a refused network returns without sending any request; the
			// network case gives -4, which onFailure passes on unchanged.
			if (this.isCancelled())
			{
				retryCount = retryCount - QINIU_CONFIG.retryMax * 2;
				ret = ResponseInfo.cancelled(UpToken.NULL);
			}
			else if(!mShareManager.checkNetwork(mShareFile.getVideoId()))
			{
				ret = result(-4, "", null, "SHARE_NETWORK_NOT_ALLOW_UPLOAD");
			}else
			{
				RequestBody rb = buildHttpBody(offset, chunk);
				Request.Builder builder = new Request.Builder().url(url).post(rb);
				this.setHeaders(builder);
				Response response = OkHttpUtils.execute(builder.build());
				ret = handleResult(response);
				// Retries, if any, recurse through upload with a smaller retryCount.
				ret = checkAndRetryUpload(offset, url, chunk, retryCount, ret);
				return ret;
			}
		} catch (Exception e)
		{
			// An exception is reported as Cancelled once cancelled, which onFailure treats as a
			// pause, otherwise as 0.
			int serverCode = isCancelled() ? ResponseInfo.Cancelled : 0;
			ret = result(serverCode, "", null, e.toString());
		}
		return ret;
	}

	protected RequestBody buildHttpBody(int offset, byte[] chunk)
	{
		return RequestBody.create(OkHttpUtils.STREAM, chunk);
	}

	public ResponseInfo handleResult(Response response)
	{
		ResponseInfo ret = null;
		String reqId = null;
		try
		{
			// Any exception while reading the response gives status 0, with the exception message
			// as the error.
			int statusCode = response.code();
			reqId = response.header("X-Reqid");
			String text = response.body().string();
			ret = result(statusCode, reqId, text, null);
		} catch (Exception e)
		{
			ret = result(0, reqId, null, e.toString());
		}
		return ret;
	}

	/**
	 * The served Qiniu SDK's result for a status code, request id, and answer text (JSON) or error:
	 * it is OK for status 200 with a JSON answer and no error.
	 */
	protected static ResponseInfo result(int statusCode, String reqId, String text, String error)
	{
		JSONObject json = null;
		// Example: status 200 with body {} gives a JSON object and no error; status 500 with body
		// oops fails to parse, so oops becomes the error.
		if (error == null && text != null)
		{
			try
			{
				json = new JSONObject(text);
			} catch (JSONException e)
			{
				error = text;
			}
		}
		if (error == null && statusCode != 200)
			error = text;
		return ResponseInfo.create(json, statusCode, reqId, null, null, null, null, null, 0, 0, 0, error, UpToken.NULL, 0);
	}

	/** Reads the next size bytes of the file. */
	private static byte[] read(RandomAccessFile source, int size) throws IOException
	{
		byte[] bytes = new byte[size];
		// readFully throws EOFException if fewer than size bytes remain, and runTask turns that
		// into a failure.
		source.readFully(bytes);
		return bytes;
	}

	protected void setHeaders(Request.Builder builder)
	{
		Map<String,String> h = getHeader();
		if(h != null && !h.isEmpty())
		{
			Set<String> keySet = h.keySet();
			for(String key : keySet)
				builder.header(key, h.get(key));
		}
	}
	
	protected Map<String,String> getHeader()
	{
		return null;
	}

	private ResponseInfo checkAndRetryUpload(int offset, String url, byte[] chunk, int retryCount, final ResponseInfo result)
			throws IOException
	{
		ResponseInfo ret;
		if (!result.isOK())
		{
			// Only 406, 996 and 5xx responses are retried, and each retry costs one from
			// retryCount.
			if (retryCount > 0 && this.needPutRetry(result))
			{
				ret = upload(offset, url, chunk, retryCount - 1);
			}else
				ret = result;
		}else
		{
			// A CRC mismatch is retried as well, and once the retries are spent it becomes status
			// 0; validateCrc32 accepts every response here, so this path needs an override.
			long curChunkCrc32 = Crc32.bytes(chunk);
			if (!validateCrc32(result, curChunkCrc32))
			{
				if (retryCount > 0)
					ret = upload(offset, url, chunk, retryCount - 1);
				else
				{
					ret = result(0, "", null, "local's crc32 do not match.");
				}
			}else
				ret = result;
		}
		return ret;
	}

	protected boolean validateCrc32(final ResponseInfo result, long curChunkCrc32)
	{
		return true;
	}

	private boolean needPutRetry(ResponseInfo result)
	{
		return result.statusCode == 406 || result.statusCode == 996 || (result.statusCode / 100 == 5);
	}

	protected String getBlkUrl(ResponseInfo result)
	{
		return "";
	}

	protected String getMkblkUrl(long blockSize)
	{
		return "";
	}

	protected int getTotalBlkCount()
	{
		long sz = mBlockSize;
		// Ceiling division by the block size: 10485760 bytes gives 3 blocks and 0 bytes gives 0.
		return (int) ((mFileSize + (sz - 1)) / sz);
	}

	protected ResponseInfo notifyServer(ResponseInfo completionInfo)
	{
		return null;
	}

	protected class SimpleResult
	{
		private String result;

		public String getResult()
		{
			return result;
		}

		public void setResult(String result)
		{
			this.result = result;
		}
	}

	class SimpleCallback
	{
		public void onProcess(long current, long total)
		{
			// Reports a percentage of the whole file, so 2097152 of 10485760 gives 20.0; nothing
			// is reported once the task is cancelled.
			if (!isCancelled())
				mShareManager.onUploadProgress(mShareFile.getVideoId(), current * 100.0F / total);
		}

		public void onSuccess(ResponseInfo data)
		{
			// Closes the file and clears orginIsa before notifying the server, so uploadNextBlock
			// returns null afterwards.
			if (orginIsa != null)
			{
				try
				{
					orginIsa.close();
				} catch (IOException e)
				{
					LogUtils.w(LogUtils.getStackTraceString(e));
				}
				orginIsa = null;
			}
			ResponseInfo res = notifyServer(data);
			String videoId = mShareFile.getVideoId();
			// notifyServer returns null here, which gives code -1 and a failure unless a subclass
			// returns an OK response.
			final int serverCode = res == null ? -1 : res.statusCode;
			if (res != null && res.isOK())
				mShareManager.onUploadCompleted(videoId);
			else
				mShareManager.onUploadFailed(videoId, serverCode, (res == null ? "" : res.toString()));
		}

		public void onBlockSuccess(Pair<Integer, ResponseInfo> blockInfo)
		{
			// Records the block and drops its in-progress tally, so a later failure can't subtract
			// those bytes again.
			mExistsBlocks.add(blockInfo);
			Integer blk = blockInfo.first;
			LogUtils.d("onBlockSuccess blk = " + blk);
			if (mUploadingBlocks.containsKey(blk))
			{
				mUploadingBlocks.remove(blk);
			}
		}

		public void onFailure(ResponseInfo ex)
		{
			String videoId = mShareFile.getVideoId();
			final int serverCode = ex.statusCode;
			// Outside a cancel only -4 keeps its code and every other failure becomes -1; a cancel
			// with Cancelled counts as a pause.
			if (!isCancelled())
			{
				if(serverCode == -4)
					mShareManager.onUploadFailed(videoId, -4, (ex == null ? "" : ex.toString()));
				else
					mShareManager.onUploadFailed(videoId, -1, (ex == null ? "" : ex.toString()));
				// Cancelling after the failure is reported stops any further sends.
				cancel();
				return;
			}
			else if (ResponseInfo.Cancelled == serverCode)
			{
				mShareManager.onUploadPaused(videoId);
			} 
			else
			{
				mShareManager.onUploadFailed(videoId, -1, (ex == null ? "" : ex.toString()));
			}
		}
	}
}
