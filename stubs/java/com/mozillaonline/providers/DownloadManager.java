// Stand-in for the Mozilla China DownloadProvider port (com.mozillaonline.providers, not served by any registry): only the members this app uses.
package com.mozillaonline.providers;

import android.content.ContentResolver;
import android.database.Cursor;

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
}
