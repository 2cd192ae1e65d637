// Stand-in for the Mozilla China DownloadProvider port (com.mozillaonline.providers, not served by any registry): only the members this app uses.
package com.mozillaonline.providers.downloads;

import android.net.Uri;

public final class Downloads {

	/** The downloads this app may see. */
	public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");
}
