// Stand-in for Fresco (com.facebook.fresco; its POM names its modules without the aar type, so Maven cannot
// resolve it, and its pipeline needs native code): only the members this app calls. No image is fetched or cached.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;

public class PipelineDraweeControllerBuilder {

	private Uri uri;
	private boolean autoPlayAnimations;

	public PipelineDraweeControllerBuilder setUri(Uri uri) {
		this.uri = uri;
		return this;
	}

	public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
		this.autoPlayAnimations = autoPlay;
		return this;
	}

	public DraweeController build() {
		return new DraweeController() {
		};
	}
}
