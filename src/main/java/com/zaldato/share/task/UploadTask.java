package com.ZaldaTo.share.task;

import android.text.TextUtils;

import com.ZaldaTo.common.Video;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.OkHttpUtils;
import com.ZaldaTo.share.ShareManager;
import com.qiniu.b.a_2;
import com.qiniu.d.b;
import com.qiniu.e.c;
import com.qiniu.e.e;
import com.qiniu.f.d;
import com.squareup.a.aj;
import com.squareup.a.al;
import com.squareup.a.ap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Uploads one video file block by block, with per-block retries, progress reporting and the final
 * server notification through the callback.
 */
public class UploadTask extends BaseUploadTask
{
	private static final int STHREADEXECUTORNUM = 5;
	private static final boolean IS_SINGLE_THREAD = true;
	private boolean mCancel;
	private volatile long uploadLength = 0;// 已经上传有效数据
	private Queue<Integer> mUploadBlockQueue = new LinkedBlockingQueue<Integer>();
	private Object lock = new Object();//uploadLength增加的锁
	private final HashMap<Integer, Long> mUploadingBlocks = new HashMap<Integer, Long>();
	protected final List<b.a_2> mExistsBlocks = new ArrayList<b.a_2>();
	private com.qiniu.e.a_2 callback = new SimpleCallback();
	protected int mBlockSize = 4194304;
	protected int mChunkSize = a_2.h;
	protected long mFileSize;
	private int chunkIndex = 0;
	private d orginIsa;

	protected UploadTask(ShareManager manager, Video video)
	{
		super(manager, video);
		try
		{
			// A missing file leaves orginIsa null and the size 0, so startUpload reports -2
			// instead of reading.
			orginIsa = d.a(new File(mShareFile.getVideoUrl()));
			mFileSize = orginIsa.b();
		} catch (FileNotFoundException e)
		{
			mFileSize = 0;
		}
	}

	public void setCallback(com.qiniu.e.a_2 callback)
	{
		this.callback = callback;
	}

	@Override
	public synchronized void stopUpload()
	{
		cancel();
	}

	@Override
	public void startUpload()
	{
		// orginIsa is also null after SimpleCallback.onSuccess has closed it, so a finished task
		// is not read again.
		if(orginIsa == null)
		{
			mShareManager.onUploadFailed(mShareFile.getVideoId(), -2, "orginIsa is null");
			return;
		}
		try
		{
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
	 * block fails, or the task is cancelled, which reports a pause. An IOException is only logged
	 * and the next block follows.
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
						com.qiniu.e.b ret = uploadBlocks2();
						if (ret == null) break;
						if (!ret.b())
						{
							LogUtils.d("uploadBlock ret = " + ret.toString());
							callback.onFailure(ret);
							break;
						}
						LogUtils.d("uploadBlock ret = " + (ret == null ? null : ret.toString()));
					} catch (IOException e)
					{
						LogUtils.w(LogUtils.getStackTraceString(e));
					}
					try
					{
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
		// Success needs every block recorded by onBlockSuccess; a zero block count never reaches
		// onSuccess here.
		if (mExistsBlocks.size() == getTotalBlkCount() && getTotalBlkCount() > 0)
			callback.onSuccess(null);
	}

	protected b.a_2 getFromUploadedBlocks(final int blockIndex)
	{
		// Returning null queues every block for upload; a non-null value counts that block as
		// already sent.
		return null;
	}

	private void initBlocks() throws IOException
	{
		int totalBlkCount = getTotalBlkCount();
		for (int i = 0; i < totalBlkCount; i++)
		{
			// The last block gets only the remaining bytes: a 10000000-byte file gives 3 blocks of
			// 4194304, 4194304 and 1611392. The int cast holds because the value never exceeds
			// mBlockSize.
			final int blockSize = (int) Math.min(mBlockSize, mFileSize - (long) mBlockSize * i);
			final b.a_2 blockInfo = getFromUploadedBlocks(i);
			if (blockInfo != null)
			{
				synchronized (lock)
				{
					mExistsBlocks.add(blockInfo);
				}
				addUpLength(blockSize);
			}
			else
			{
				mUploadBlockQueue.offer(i);
			}
		}
		int needUploadBlockCounts = totalBlkCount - mExistsBlocks.size();
		LogUtils.i("UploadBlockQueue = " + mUploadBlockQueue + ", needUploadBlockCounts = " + needUploadBlockCounts);
		// An empty file gives zero blocks and goes straight to onSuccess without any request.
		if (needUploadBlockCounts == 0 || mExistsBlocks.size() == totalBlkCount)
			callback.onSuccess(null);
		else
		{
			// At least one block is queued on this branch, so peek is not null.
			chunkIndex = mUploadBlockQueue.peek().intValue();
			// blocks are uploaded one after another on the calling thread
			int maxThreads = 1;
			LogUtils.i("QN maxThreads = " + maxThreads);
			runTask();
		}
	}
	
	private com.qiniu.e.b uploadBlocks2() throws IOException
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
			d.d_2 chunk;
			synchronized(lock)
			{
				// The seek and the read are done under one lock so no other holder of the lock can
				// move the read position between them.
				orginIsa.a((long)poll * mBlockSize);
				chunk = orginIsa.a(blockSize);
			}
			{
				return uploadBlock(chunk, blockIndex, blockSize);
			}
		}
	}

	private com.qiniu.e.b uploadBlock(d.d_2 chunk, int blockIndex, int blockSize) throws IOException
	{
		c ret = upBlock(blockIndex, blockSize, chunk, a_2.k);
		if (ret.b())
		{
			b.a_2 blockInfo = new b.a_2(blockIndex, ret.g(), blockSize, ret.j());
			callback.onBlockSuccess(blockInfo);
		}
		return ret;
	}

	private c upBlock(int blk, int blockSize, d.d_2 chunk, int retry) throws IOException
	{
		c ret = uploadChunk(blk, chunk, blockSize);
		if (ret.b())
		{
			return ret;
		}
		// A failed block takes back the bytes counted for it in mUploadingBlocks, so progress does
		// not keep its partial chunks.
		if (mUploadingBlocks.containsKey(blk))
		{
			long uploadLength = mUploadingBlocks.get(blk);
			addUpLength(-uploadLength);
		}
		// Only code 701 retries the whole block, at most a_2.k more times.
		if (ret.c() == 701 && retry > 0)
		{
			return upBlock(blk, blockSize, chunk, retry - 1);
		}
		return ret;
	}

	/**
	 * addLength may be negative to roll back a failed block. The progress value is read after the
	 * lock is released.
	 */
	private void addUpLength(long addLength)
	{
		synchronized(lock)
		{
			uploadLength += addLength;
		}
		callback.onProcess(uploadLength, mFileSize);
	}

	private void addContentLength(int blk, int contentLength)
	{
		// The per-block tally only grows for blocks already in the map; the overall length always
		// grows.
		if (mUploadingBlocks.containsKey(blk))
		{
			long uploadlen = mUploadingBlocks.get(blk);
			mUploadingBlocks.put(blk, uploadlen + contentLength);
		}
		addUpLength(contentLength);
	}
	
	c uploadChunk(int blk, d.d_2 source, int blockSize) throws IOException
	{
		// The first piece is at most one chunk and never larger than the block.
		int chunkSize = Math.min(blockSize, mChunkSize);
		String url = getMkblkUrl(blockSize);
		c ret = null;
		if (!TextUtils.isEmpty(url))
		{
			byte[] chunk = source.a(chunkSize);
			ret = uploadMkblk(url, blockSize, chunk);
			if (!ret.b())
				return ret;
			addContentLength(blk, chunkSize);
			chunkIndex++;
		}
		else
		{
			// Without an mkblk URL nothing was sent yet, so the loop below sends the whole block
			// from its start.
			chunkSize = 0;
		}
		if (blockSize > chunkSize)
		{
			int m = blockSize - chunkSize;
			// the remaining shard
			int sz = mChunkSize;
			// Rounds the remaining piece count up: m = 3000 with sz = 1000 gives 3 pieces, m =
			// 3001 gives 4.
			int n = (m + sz - 1) / sz;
			for (int i = 0; i < n; i++)
			{
				if (isCancelled())
					return new c(-1, "", a_2.o);
				// Bytes left after the first piece and i full pieces, capped at sz, so only the
				// last piece is short.
				int mz = Math.min(blockSize - (sz * i + chunkSize), sz);
				byte[] chunk = source.a(mz);
				ret = uploadChunk(chunkIndex, ret, chunk);
				if (!ret.b())
					return ret;
				chunkIndex++;
				addContentLength(blk, mz);
			}
		}
		return ret;
	}

	private c uploadMkblk(String url, long blockSize, byte[] chunk)
	{
		return uploadMkblk(url, blockSize, chunk, a_2.k);
	}

	private c uploadMkblk(String url, long blockSize, byte[] chunk, int retry)
	{
		// Create blocks need not Offset
		return upload(-1, url, chunk, retry);
	}

	private c uploadChunk(int index, c result, byte[] chunk)
	{
		return upload(index, getBlkUrl(result), chunk, a_2.k);
	}

	protected c upload(int offset, String url, byte[] chunk, int retryCount)
	{
		c ret;
		try
		{
			if (this.isCancelled())
			{
				retryCount = retryCount - a_2.k * 2;
				ret = new c(-1, "", a_2.o);
			}
			else if(!mShareManager.checkNetwork(mShareFile.getVideoId()))
			{
				ret = new c(-4, "", "SHARE_NETWORK_NOT_ALLOW_UPLOAD");
			}else
			{
				al rb = buildHttpBody(offset, chunk);
				aj.a_2 builder = new aj.a_2().a(url).a(rb);
				this.setHeaders(builder);
				ap response = OkHttpUtils.execute(builder.d());
				ret = new c(handleResult(response));
				// Retries run by calling upload again with retryCount - 1, so the count bounds the
				// recursion depth.
				ret = checkAndRetryUpload(offset, url, chunk, retryCount, ret);
				return ret;
			}
		} catch (Exception e)
		{
			// An exception is reported as -1 once cancelled, which onFailure treats as a pause,
			// otherwise as 0.
			int serverCode = isCancelled() ? -1 : 0;
			ret = new c(serverCode, e);
		}
		return ret;
	}

	protected al buildHttpBody(int offset, byte[] chunk)
	{
		return al.a(OkHttpUtils.STREAM, chunk);
	}

	public com.qiniu.e.b handleResult(ap response)
	{
		com.qiniu.e.b ret = null;
		String reqId = null;
		try
		{
			int statusCode = response.c();
			reqId = response.b("X-Reqid");
			String text = response.h().g();
			ret = new com.qiniu.e.b(statusCode, reqId, text);
		} catch (Exception e)
		{
			ret = new com.qiniu.e.b(0, reqId, e);
		}
		return ret;
	}

	protected void setHeaders(aj.a_2 builder)
	{
		Map<String,String> h = getHeader();
		if(h != null && !h.isEmpty())
		{
			Set<String> keySet = h.keySet();
			for(String key : keySet)
				builder.b(key, h.get(key));
		}
	}
	
	protected Map<String,String> getHeader()
	{
		return null;
	}

	private c checkAndRetryUpload(int offset, String url, byte[] chunk, int retryCount, final c result)
			throws IOException
	{
		c ret;
		if (!result.b())
		{
			if (retryCount > 0 && this.needPutRetry(result))
			{
				ret = upload(offset, url, chunk, retryCount - 1);
			}else
				ret = result;
		}else
		{
			long curChunkCrc32 = com.qiniu.f.a_2.a(chunk);
			if (!validateCrc32(result, curChunkCrc32))
			{
				if (retryCount > 0)
					ret = upload(offset, url, chunk, retryCount - 1);
				else
				{
					ret = new c(0, "", "local's crc32 do not match.");
				}
			}else
				ret = result;
		}
		return ret;
	}

	protected boolean validateCrc32(final c result, long curChunkCrc32)
	{
		return true;
	}

	private boolean needPutRetry(c result)
	{
		// Only 406, 996 and any 5xx status are worth another attempt; other failures are returned
		// at once.
		return result.c() == 406 || result.c() == 996 || (result.c() / 100 == 5);
	}

	protected String getBlkUrl(c result)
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
		// Rounds up, so a partial last block still counts: 10000000 bytes over 4194304 gives 3.
		return (int) ((mFileSize + (sz - 1)) / sz);
	}

	protected com.qiniu.e.b notifyServer(e completionInfo)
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

	class SimpleCallback extends com.qiniu.e.a_2
	{
		@Override
		public void onProcess(long current, long total)
		{
			if (!isCancelled())
				mShareManager.onUploadProgress(mShareFile.getVideoId(), current * 100.0F / total);
		}

		@Override
		public void onSuccess(e data)
		{
			// The source is closed before notifying the server; with notifyServer returning null,
			// as here, the upload is reported failed with -1.
			if (orginIsa != null)
			{
				orginIsa.close();
				orginIsa = null;
			}
			com.qiniu.e.b res = notifyServer(data);
			String videoId = mShareFile.getVideoId();
			final int serverCode = res == null ? -1 : res.c();
			if (res != null && res.b())
				mShareManager.onUploadCompleted(videoId);
			else
				mShareManager.onUploadFailed(videoId, serverCode, (res == null ? "" : res.toString()));
		}

		@Override
		public void onBlockSuccess(b.a_2 blockInfo)
		{
			super.onBlockSuccess(blockInfo);
			// The size of this list is what runTask compares with the block count to decide on
			// success.
			mExistsBlocks.add(blockInfo);
			Integer blk = blockInfo.a();
			LogUtils.d("onBlockSuccess blk = " + blk);
			if (mUploadingBlocks.containsKey(blk))
			{
				mUploadingBlocks.remove(blk);
			}
		}

		@Override
		public void onFailure(com.qiniu.e.b ex)
		{
			String videoId = mShareFile.getVideoId();
			final int serverCode = ex.c();
			// Outside a cancel only -4 keeps its code and every other failure becomes -1; a cancel
			// with -1 counts as a pause.
			if (!isCancelled())
			{
				if(serverCode == -4)
					mShareManager.onUploadFailed(videoId, -4, (ex == null ? "" : ex.toString()));
				else
					mShareManager.onUploadFailed(videoId, -1, (ex == null ? "" : ex.toString()));
				cancel();
				return;
			}
			else if (-1 == serverCode)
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
