// Stand-in for Fresco (com.facebook.fresco; its POM names its modules without the aar type, so Maven cannot
// resolve it, and its pipeline needs native code): only the members this app calls. No image is fetched or cached.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequest {

	/** The lowest level a request may be answered from. */
	public enum RequestLevel {
		FULL_FETCH, DISK_CACHE, ENCODED_MEMORY_CACHE, BITMAP_MEMORY_CACHE
	}

	private final Uri sourceUri;
	private final RequestLevel lowestPermittedRequestLevel;

	ImageRequest(Uri sourceUri, RequestLevel level) {
		this.sourceUri = sourceUri;
		this.lowestPermittedRequestLevel = level;
	}
}
