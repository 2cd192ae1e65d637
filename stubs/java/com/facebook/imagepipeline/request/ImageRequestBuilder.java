// Stand-in for Fresco (com.facebook.fresco; its POM names its modules without the aar type, so Maven cannot
// resolve it, and its pipeline needs native code): only the members this app calls. No image is fetched or cached.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequestBuilder {

	private final Uri sourceUri;
	private ImageRequest.RequestLevel level = ImageRequest.RequestLevel.FULL_FETCH;

	private ImageRequestBuilder(Uri sourceUri) {
		this.sourceUri = sourceUri;
	}

	public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
		return new ImageRequestBuilder(uri);
	}

	public ImageRequestBuilder setLowestPermittedRequestLevel(ImageRequest.RequestLevel level) {
		this.level = level;
		return this;
	}

	public ImageRequest build() {
		return new ImageRequest(sourceUri, level);
	}
}
