// Stand-in for Fresco (com.facebook.fresco; its POM names its modules without the aar type, so Maven cannot
// resolve it, and its pipeline needs native code): only the members this app calls. No image is fetched or cached.
package com.facebook.cache.disk;

import android.content.Context;

import com.facebook.common.internal.Supplier;

import java.io.File;

/** Where and how big the disk cache is. */
public class DiskCacheConfig {

	private final Supplier<File> baseDirectoryPathSupplier;
	private final String baseDirectoryName;
	private final long maxCacheSize;
	private final long maxCacheSizeOnLowDiskSpace;
	private final long maxCacheSizeOnVeryLowDiskSpace;

	private DiskCacheConfig(Builder b) {
		baseDirectoryPathSupplier = b.baseDirectoryPathSupplier;
		baseDirectoryName = b.baseDirectoryName;
		maxCacheSize = b.maxCacheSize;
		maxCacheSizeOnLowDiskSpace = b.maxCacheSizeOnLowDiskSpace;
		maxCacheSizeOnVeryLowDiskSpace = b.maxCacheSizeOnVeryLowDiskSpace;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private Supplier<File> baseDirectoryPathSupplier;
		private String baseDirectoryName = "image_cache";
		private long maxCacheSize = 40L * 1024 * 1024;
		private long maxCacheSizeOnLowDiskSpace = 10L * 1024 * 1024;
		private long maxCacheSizeOnVeryLowDiskSpace = 2L * 1024 * 1024;

		public Builder setBaseDirectoryPathSupplier(Supplier<File> supplier) {
			baseDirectoryPathSupplier = supplier;
			return this;
		}

		public Builder setBaseDirectoryName(String name) {
			baseDirectoryName = name;
			return this;
		}

		public Builder setMaxCacheSize(long size) {
			maxCacheSize = size;
			return this;
		}

		public Builder setMaxCacheSizeOnLowDiskSpace(long size) {
			maxCacheSizeOnLowDiskSpace = size;
			return this;
		}

		public Builder setMaxCacheSizeOnVeryLowDiskSpace(long size) {
			maxCacheSizeOnVeryLowDiskSpace = size;
			return this;
		}

		public DiskCacheConfig build() {
			return new DiskCacheConfig(this);
		}
	}
}
