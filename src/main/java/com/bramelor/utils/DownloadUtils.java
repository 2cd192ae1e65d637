/*
 * Queues APK downloads through the com.mozillaonline.providers DownloadManager, then reads a
 * download's status or local URI back using the id that enqueue returns. Each method builds a
 * fresh manager from the context's ContentResolver and package name. No state is kept between
 * calls, and the id is the only link between them. Completion arrives through a receiver
 * registered for the DOWNLOAD_COMPLETE action; it must be unregistered with the same context.
 */
package com.bramelor.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.common.utils.ToastUtil;
import com.mozillaonline.providers.DownloadManager;

public class DownloadUtils {
	
	private static final String TAG = DownloadUtils.class.getSimpleName();
	
	/**
	 * Plain holder whose private fields the outer class reads directly; toString feeds the debug
	 * log.
	 */
	public static class DownloadInfo {
		
		private String title;
		private String content;
		private String url;
		
		
		public DownloadInfo(String title, String content, String url) {
			super();
			this.title = title;
			this.content = content;
			this.url = url;
		}

		@Override
		public String toString() {
			return "DownloadInfo [title=" + title + ", content=" + content
					+ ", url=" + url + "]";
		}

	}

	
	public static long startDownloadApk(Context context, DownloadInfo downloadInfo) throws IllegalArgumentException {
		
		LogUtils.d(TAG, "---------downloadInfo : " + downloadInfo.toString());
		// A null or empty URL returns -1 before any toast or request. A null downloadInfo has
		// already thrown NullPointerException at the log call.
		if (TextUtils.isEmpty(downloadInfo.url)) {
			return -1;
		}
			
		ToastUtil.showToast(context.getApplicationContext(), "开始下载", Toast.LENGTH_LONG);
		
		// This is DownloadManager from com.bramelor.providers, not the platform class, and a new
		// instance is built on every call.
		DownloadManager downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
		
		Uri downloadUri = Uri.parse(downloadInfo.url);
		DownloadManager.Request request = new DownloadManager.Request(downloadUri);
		
		// A null title falls back to the download_default_title string resource.
		request.setTitle(downloadInfo.title == null ? context.getString(R.string.download_default_title) : downloadInfo.title);
		// Saves into the public Downloads directory with "/" as the sub-path.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/");
		request.setMimeType("application/vnd.android.package-archive");
		
		long requestDownloadReturnValue = downloadManager.enqueue(request);
		// The provider's id for this request is the key that queryDownloadStatus and
		// queryDownloadPath expect.
		return requestDownloadReturnValue;
	}
	
	/**
	 * 根据下载ID获取当前下载状态
	 * @param context
	 * @param downloadRequestId
	 * @return 下载状态，未查到时返回0
	 */
	public static int queryDownloadStatus(Context context, long downloadRequestId) {
		DownloadManager downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
		int downloadStatus = 0;
		Cursor cursor = null;
		try {
		    DownloadManager.Query query = new DownloadManager.Query();
		    query.setFilterById(downloadRequestId);
		    cursor = downloadManager.query(query);
		    // Only the first matching row is read. No row, or a SQLiteException, leaves the
		    // default of 0, and the finally block closes the cursor on every path.
		    if (cursor != null && cursor.getCount() > 0) {
		        cursor.moveToFirst();
			    downloadStatus = cursor.getInt(cursor.getColumnIndex("status"));
		    }
		} catch (SQLiteException e) {
		    LogUtils.e(LogUtils.getStackTraceString(e));
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	    return downloadStatus;
	}
	
	/**
	 * 根据下载ID获取APK本地路径
	 * @param context
	 * @param downloadRequestId
	 * @return 本地路径，未查到时返回null
	 */
	public static String queryDownloadPath(Context context, long downloadRequestId) {
		DownloadManager downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
		String filePath = null;
		Cursor cursor = null;
		try {
		    DownloadManager.Query query = new DownloadManager.Query();
		    query.setFilterById(downloadRequestId);
		    cursor = downloadManager.query(query);
		    if (cursor != null && cursor.getCount() > 0) {
		        cursor.moveToFirst();
		        // Returns the stored local_uri text as it is; no row or a SQLiteException leaves
		        // null.
		        filePath = cursor.getString(cursor.getColumnIndex("local_uri"));
		    }
		} catch (SQLiteException e) {
            LogUtils.e(LogUtils.getStackTraceString(e));
        } finally {
        	if(cursor != null) {
				cursor.close();
			}
		}
	    return filePath;
	}
	
	public static void registerReceiver(Context context, BroadcastReceiver receiver){
    	context.registerReceiver(receiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
    }
    
    public static void unRegisterReceiver(Context context, BroadcastReceiver receiver){
    	// Android throws IllegalArgumentException if this receiver is not registered on this
    	// context.
    	context.unregisterReceiver(receiver);
    }
	


}
