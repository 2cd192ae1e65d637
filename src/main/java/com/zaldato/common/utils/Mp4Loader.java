/*
 * Loads a video's title, duration, size, creation time and micro thumbnail for a list position in
 * the background and hands them to a listener. getImage answers straight from a cache of finished
 * items when it can; otherwise it queues a request and starts a ShowTask if the running flag is
 * clear. The task drains the queue, rewrites "/sdcard/" paths, fills each item through getMp4Item
 * and publishes it. onProgressUpdate then caches items that got a bitmap and calls the listener
 * unless clearQueue has set the cancel flag.
 */
package com.ZaldaTo.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.zaldato.common.utils.AndroidUtils;
import com.zaldato.common.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class Mp4Loader {
	private static final String TAG = "Mp4Loader";

	/**
	 * Finished items, oldest first; onProgressUpdate adds only items with a bitmap and drops from
	 * the front to stay under CACHE_BUFFER.
	 */
	private final ArrayList<Mp4Item> mCachedList = new ArrayList<Mp4Item>();
	/**
	 * Pending requests in FIFO order; getImage drops the head once QUEUE_BUFFER entries are
	 * waiting.
	 */
	private final Queue<Mp4Item> mLoadingQueue = new LinkedBlockingQueue<Mp4Item>();

	private Context mContext;
	/**
	 * Set by clearQueue and reset by the next getImage; while set, finished items are still cached
	 * but their listeners are not called.
	 */
	private boolean mIsCanceled = false;
	private boolean mIsRunning = false;
	private static final int CACHE_BUFFER = 50;

	private static final int QUEUE_BUFFER = 25;

	private static class Mp4Item {
		int position;
		String path;
		String name;
		long duration;
		long size;
		long createTime;
		Bitmap bitmap;
		ImageLoadListener listener;

		public Mp4Item(int position, String path, ImageLoadListener listener) {
			this.position = position;
			this.path = path;
			this.listener = listener;
		}
	}

	public static interface ImageLoadListener {
		void onMp4Prepared(int position, String title, long duration,
				long size, long createTime, Bitmap bitmap);
	}

	public Mp4Loader(Context context) {
		mContext = context;
	}

	/**
	 * Cache entries match on position alone, so a hit returns the cached item even if a different
	 * path is passed for that position, and the listener is called synchronously on the caller's
	 * thread.
	 */
	public void getImage(int position, String path, ImageLoadListener listener) {
		mIsCanceled = false;
		for (int i = 0, len = mCachedList.size(); i < len; i++) {
			Mp4Item item = mCachedList.get(i);
			if (item.position == position) {
				if (item.bitmap != null) {
					listener.onMp4Prepared(item.position, item.name,
							item.duration, item.size, item.createTime,
							item.bitmap);
					return;
				} else {
					// Remove the empty image.
					mCachedList.remove(i);
					break;
				}
			}
		}

		synchronized (mLoadingQueue) {
			// Remove the oldest.
			while (mLoadingQueue.size() >= QUEUE_BUFFER) {
				mLoadingQueue.poll();
			}

			Mp4Item item = new Mp4Item(position, path, listener);
			mLoadingQueue.add(item);
		}

		// The check and set happen under the same lock the task holds when it finds the queue
		// empty and clears the flag, so a request added just as the task stops still starts a new
		// task.
		synchronized (mLoadingQueue) {
			if (!mIsRunning) {
				mIsRunning = true;
				new ShowTask().execute();
			}
		}
	}

	public void clearQueue() {
		Log.i(TAG, "clearQueue()");
		mIsCanceled = true;
		// Clearing the flag ends the task loop after the item it is working on; that item is still
		// published.
		mIsRunning = false;
		mLoadingQueue.clear();
	}

	public void clearCache() {
		mCachedList.clear();
	}

	/**
	 * MIME type used in the media store query.
	 */
	private static final String MIME_TYPE = "video/%";

	/**
	 * Fills in the details and thumbnail of a mp4 item.<br />
	 * This method can not run in main thread.
	 *
	 * @param context
	 *            the context
	 * @param item
	 *            the item holding the file path
	 * @return the filled item, null if the path is empty or the file does not exist.
	 */
	private static Mp4Item getMp4Item(Context context, Mp4Item item) {
		// Returns null for an empty path or a missing file, which onProgressUpdate ignores.
		String path = item.path;
		if (TextUtils.isEmpty(path)) {
			item = null;
		} else {
			// If file is not exist.
			File file = new File(path);
			if (!file.exists()) {
				LogUtils.i("File(" + path + ") is not found");
				item = null;
			} else {
				LogUtils.i("path == " + path);
				// Sets columns
				String[] picColumns = new String[] {
						MediaStore.Video.Media._ID,
						MediaStore.Video.Media.DATA,
						MediaStore.Video.Media.DATE_MODIFIED,
						MediaStore.Video.Media.BUCKET_ID,
						MediaStore.Video.Media.TITLE,
						MediaStore.Video.Media.MINI_THUMB_MAGIC,
						MediaStore.Video.Media.MIME_TYPE,
						MediaStore.Video.Media.DURATION,
						MediaStore.Video.Media.SIZE,
						MediaStore.Video.Media.DATE_ADDED,
						MediaStore.Video.Media._ID };
				// Query
				ContentResolver resolver = context.getContentResolver();
				Cursor cursor = null;
				try {
					// Matches any video row whose DATA starts with the path, newest DATE_ADDED
					// first; only the first row is read.
					cursor = MediaStore.Images.Media.query(
							resolver,
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							picColumns,
							MediaStore.Video.Media.DATA + " like ? and "
									+ MediaStore.Video.Media.MIME_TYPE
									+ " like ? ", new String[] {
									path + "%",
									MIME_TYPE },
									MediaStore.Video.Media.DATE_ADDED + " DESC ");

					if (null != cursor && cursor.moveToNext()) {
						// DATE_ADDED is in seconds; multiplying by 1000 gives milliseconds, the
						// same unit as File.lastModified in the fallback below.
						item.createTime = cursor
								.getLong(cursor
										.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) * 1000;
						item.duration = cursor
								.getLong(cursor
										.getColumnIndex(MediaStore.Video.Media.DURATION));
						item.name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
						item.size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
						final int id = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);

						BitmapFactory.Options options = new BitmapFactory.Options();
						try {
							item.bitmap = MediaStore.Video.Thumbnails
									.getThumbnail(
											resolver,
											cursor.getLong(id),
											MediaStore.Video.Thumbnails.MICRO_KIND,
											options);
						} catch (OutOfMemoryError error) {
							item.bitmap = null;
							Log.e(TAG, "error", error);
						}
					}
				} catch (Exception e) {
					LogUtils.e("getVideolist operation is ERROR"
							+ LogUtils.getStackTraceString(e));
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}

				// Covers a query with no row, an exception or an out-of-memory error by decoding a
				// thumbnail from the file itself.
				if (item.bitmap == null) {
					item.bitmap = ThumbnailUtils.createVideoThumbnail(item.path,
							MediaStore.Video.Thumbnails.MICRO_KIND);
				}

				// Example: if the row reports size 0, both size and creation time are taken from
				// the file, even when the row's time was valid.
				if (item.size == 0 || item.createTime == 0) {
					File itemFile = new File(item.path);
					item.createTime = itemFile.lastModified();
					item.size = itemFile.length();
				}
				if (item.duration == 0) {
					item.duration = AndroidUtils.getMediaDurationTime(item.path);
				}
			}
		}

		return item;
	}

	/**
	 * A task class to get mp4 thumbnails from media store.
	 */
	private class ShowTask extends AsyncTask<Object, Mp4Item, Object> {

		@Override
		protected Object doInBackground(Object... arg0) {
			while (mIsRunning) {
				Mp4Item item = null;
				synchronized (mLoadingQueue) {
					item = mLoadingQueue.poll();
					if (item == null) {
						mIsRunning = false;
					}
				}

				if (item == null) {
					Log.i(TAG, "run() thread terminate, queue is empty");
					return null;
				}

				String path = item.path;
				// Example: "/sdcard/a.mp4" becomes the external storage directory path followed by
				// "/a.mp4".
				if (!TextUtils.isEmpty(path) && path.startsWith("/sdcard/")) {
					item.path = path.replaceFirst("/sdcard/", Environment
							.getExternalStorageDirectory().getPath() + "/");
				}
				item = getMp4Item(mContext, item);

				// A null item is published too, so each polled request reaches onProgressUpdate.
				publishProgress(item);
			}

			Log.i(TAG, "run() thread terminate");
			return null;
		}

		@Override
		protected void onProgressUpdate(Mp4Item... values) {
			// Runs on the main thread, so the cache list is only changed there and in getImage.
			Mp4Item item = values[0];

			if (item != null) {
				if (item.bitmap != null) {
					while (mCachedList.size() >= CACHE_BUFFER) {
						mCachedList.remove(0);
					}
					mCachedList.add(item);
				}

				if (!mIsCanceled && item.listener != null) {
					// Show image.
					item.listener.onMp4Prepared(item.position, item.name,
							item.duration, item.size, item.createTime,
							item.bitmap);
					// Release the listener.
					item.listener = null;
				}
			}
		}
	}
}
