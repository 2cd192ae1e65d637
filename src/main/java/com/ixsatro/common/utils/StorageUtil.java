/*
 * Reports free and total bytes for the internal data partition and for external storage. Each
 * figure is a StatFs block count multiplied by the block size. The external methods return -1 when
 * external storage is not in the mounted state.
 */
package com.ixsatro.common.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {

	/**
	 * 获取可用内存大小
	 * 
	 * @return
	 */
	public static long getAvailableInternalSize() {
		File i = Environment.getDataDirectory();
		StatFs is = new StatFs(i.getPath());
		// Block size and count are widened to long before multiplying, so large partitions don't
		// overflow int. For example, 1000000 blocks × 4096 bytes is 4096000000, which is above
		// Integer.MAX_VALUE.
		long blockSize = is.getBlockSize();
		long availableBlocks = is.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 获取总内存大小
	 * 
	 * @return
	 */
	public static long getTotalInternalSize() {
		File i = Environment.getDataDirectory();
		StatFs is = new StatFs(i.getPath());
		long blockSize = is.getBlockSize();
		long blockCount = is.getBlockCount();
		return blockCount * blockSize;
	}

	/**
	 * 判断sd卡是否可用
	 * 
	 * @return
	 */
	public static boolean isExternalStorageMounted() {
		// Only MEDIA_MOUNTED counts, so a read-only mount gives false.
		boolean canWrite = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
		return canWrite;
	}

	/**
	 * 获取sd卡可用存储空间
	 * 
	 * @return
	 */
	public static long getAvailableExternalSize() {
		// -1 is returned as is when storage is not mounted, so callers must check for it before
		// comparing sizes.
		long result = -1;
		if (isExternalStorageMounted()) {
			File e = Environment.getExternalStorageDirectory();
			StatFs is = new StatFs(e.getPath());
			long blockSize = is.getBlockSize();
			// Despite its name, this holds available blocks, so the result is free space.
			long blockCount = is.getAvailableBlocks();
			result = blockCount * blockSize;
		}
		return result;
	}

	/**
	 * 获取sd卡总存储空间
	 * 
	 * @return
	 */
	public static long getTotalExternalSize() {
		long result = -1;
		if (isExternalStorageMounted()) {
			File e = Environment.getExternalStorageDirectory();
			StatFs is = new StatFs(e.getPath());
			long blockSize = is.getBlockSize();
			long blockCount = is.getBlockCount();
			result = blockCount * blockSize;
		}
		return result;
	}

}
