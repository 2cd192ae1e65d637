// Stand-in for Fresco (com.facebook.fresco; its POM names its modules without the aar type, so Maven cannot
// resolve it, and its pipeline needs native code): only the members this app calls. No image is fetched or cached.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.cache.disk.DiskCacheConfig;

public class ImagePipelineConfig {

	private final DiskCacheConfig mainDiskCacheConfig;

	private ImagePipelineConfig(DiskCacheConfig mainDiskCacheConfig) {
		this.mainDiskCacheConfig = mainDiskCacheConfig;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private DiskCacheConfig mainDiskCacheConfig;

		public Builder setMainDiskCacheConfig(DiskCacheConfig config) {
			mainDiskCacheConfig = config;
			return this;
		}

		public ImagePipelineConfig build() {
			return new ImagePipelineConfig(mainDiskCacheConfig);
		}
	}
}
