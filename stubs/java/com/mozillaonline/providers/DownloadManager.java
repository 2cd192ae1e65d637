// Stand-in for the Mozilla China DownloadProvider port (com.mozillaonline.providers, not served by any registry): only the members this app uses.
package com.mozillaonline.providers;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.mozillaonline.providers.downloads.Downloads;

public class DownloadManager {

	/** Which downloads a query returns. */
	public static class Query {

		private long[] ids;

		public Query setFilterById(long... ids) {
			this.ids = ids;
			return this;
		}
	}

	/** A download to start: its address, title, type and where it goes. */
	public static class Request {

		private final ContentValues values = new ContentValues();

		public Request(Uri uri) {
			values.put("uri", uri.toString());
		}

		public Request setTitle(CharSequence title) {
			values.put("title", String.valueOf(title));
			return this;
		}

		public Request setMimeType(String mimeType) {
			values.put("mimetype", mimeType);
			return this;
		}

		public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			values.put("hint", dirType + subPath);
			return this;
		}
	}

	private final ContentResolver resolver;
	private final String packageName;

	public DownloadManager(ContentResolver resolver, String packageName) {
		this.resolver = resolver;
		this.packageName = packageName;
	}

	/** The rows of the downloads the query names (all, without ids); null when no provider answers. */
	public Cursor query(Query query) {
		StringBuilder selection = new StringBuilder();
		String[] args = null;
		if (query.ids != null && query.ids.length > 0) {
			args = new String[query.ids.length];
			selection.append("_id IN (");
			for (int i = 0; i < query.ids.length; i++) {
				selection.append(i == 0 ? "?" : ",?");
				args[i] = Long.toString(query.ids[i]);
			}
			selection.append(')');
		}
		return resolver.query(Downloads.CONTENT_URI, null, args == null ? null : selection.toString(), args, null);
	}

	/** Hands the download to the provider; its id, or -1 when no provider takes it. */
	public long enqueue(Request request) {
		ContentValues values = new ContentValues(request.values);
		values.put("notificationpackage", packageName);
		Uri row = resolver.insert(Downloads.CONTENT_URI, values);
		return row == null ? -1 : ContentUris.parseId(row);
	}
}
