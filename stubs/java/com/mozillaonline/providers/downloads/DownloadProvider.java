// Stand-in for the Mozilla China DownloadProvider port (com.mozillaonline.providers, not served by any registry): only the members this app uses.
// The provider of content://downloads/my_downloads (Downloads.CONTENT_URI): a download inserted by DownloadManager.enqueue
// is kept in memory and fetched from its "uri" over HTTP, on a thread of its own started on the main thread's next turn
// (the client watches the rows once enqueue returns), into the external storage's "hint" directory. A query
// (DownloadManager.query) answers its rows in the columns the client reads: status as the public DownloadManager's
// (1 pending, 2 running, 8 successful, 16 failed), bytes_so_far, total_size (-1 while unknown) and local_uri, the
// file's path once done. Each change is told to the content URI's observers.
package com.mozillaonline.providers.downloads;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadProvider extends ContentProvider {

	private static final String[] COLUMNS = {"_id", "uri", "status", "bytes_so_far", "total_size", "local_uri"};

	private final Map<Long, Object[]> rows = new LinkedHashMap<>();
	private long lastId;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		final Object[] row = {++lastId, values.getAsString("uri"), 1, 0L, -1L, null};
		rows.put(lastId, row);
		final File file = new File(new File(Environment.getExternalStorageDirectory(), values.getAsString("hint")),
				Uri.parse((String) row[1]).getLastPathSegment());
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				fetch(row, file);
			}
		});
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				thread.start();   // on the main thread's next turn, as the port's DownloadService starts it
			}
		});
		getContext().getContentResolver().notifyChange(Downloads.CONTENT_URI, null);
		return ContentUris.withAppendedId(Downloads.CONTENT_URI, lastId);
	}

	private void fetch(Object[] row, File file) {
		long done = 0;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL((String) row[1]).openConnection();
			try (InputStream in = connection.getInputStream()) {
				file.getParentFile().mkdirs();
				long total = connection.getContentLength();
				set(row, 2, 0, total, null);
				try (OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
						done += n;
						set(row, 2, done, total, null);
					}
				}
			}
			set(row, 8, done, done, file.getPath());
		} catch (IOException e) {
			set(row, 16, done, row[4], null);
		}
	}

	private void set(Object[] row, int status, long bytesSoFar, Object totalSize, String localUri) {
		synchronized (this) {
			row[2] = status;
			row[3] = bytesSoFar;
			row[4] = totalSize;
			row[5] = localUri;
		}
		getContext().getContentResolver().notifyChange(Downloads.CONTENT_URI, null);
	}

	/** The rows of the ids in selectionArgs (DownloadManager's "_id IN (?,…)"), all without them. */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		for (Object[] row : rows.values()) {
			if (selectionArgs == null || Arrays.asList(selectionArgs).contains(String.valueOf(row[0]))) {
				cursor.addRow(row.clone());
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
