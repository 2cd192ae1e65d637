// Stand-in for Fresco (com.facebook.fresco; its POM names its modules without the aar type, so Maven cannot
// resolve it, and its pipeline needs native code): only the members this app calls. No image is fetched or cached.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {

	private static ImagePipeline imagePipeline;

	public static void initialize(Context context, ImagePipelineConfig config) {
		imagePipeline = new ImagePipeline();
	}

	public static ImagePipeline getImagePipeline() {
		if (imagePipeline == null) {
			throw new NullPointerException("Fresco was not initialized");
		}
		return imagePipeline;
	}

	public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
		return new PipelineDraweeControllerBuilder();
	}
}
