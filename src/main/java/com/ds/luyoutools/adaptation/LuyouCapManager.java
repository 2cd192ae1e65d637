package com.ds.luyoutools.adaptation;

import android.content.Context;
import android.os.Build;

import com.ds.luyoutools.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Screen capture below API 21, where there is no MediaProjection: the native capture helper
 * (libcap&lt;sdk&gt;.so from the app's native library folder) is run as root and shares its frames
 * with the recorder through the files folder.
 */
public class LuyouCapManager {

	private static final String TAG = "LuyouCapManager";
	/** Device white list the native recorder reads; the copy on the SD card is the fallback. */
	private static final String WHITE_LIST_NAME = "white_list_luyou.cfg";
	private static final String SDCARD_WHITE_LIST = "/sdcard/" + WHITE_LIST_NAME;

	private final Context mContext;
	private Process mCapProcess;

	public LuyouCapManager(Context context) {
		mContext = context;
	}

	public String getFilesDirPath() {
		return mContext.getFilesDir().getAbsolutePath() + "/";
	}

	public String getLibcapDstPath() {
		return mContext.getApplicationInfo().nativeLibraryDir + "/libcap" + Build.VERSION.SDK_INT + ".so";
	}

	public String getWhiteListPath() {
		File local = new File(mContext.getFilesDir(), WHITE_LIST_NAME);
		return local.exists() ? local.getAbsolutePath() : SDCARD_WHITE_LIST;
	}

	/** Starts the root capture helper once; a running helper is left alone. */
	public synchronized void startCap() {
		if (mCapProcess != null) {
			try {
				mCapProcess.exitValue();
			} catch (IllegalThreadStateException running) {
				return;
			}
		}
		String libcap = getLibcapDstPath();
		if (!new File(libcap).exists()) {
			Logger.error(TAG, "startCap: " + libcap + " not found");
			return;
		}
		try {
			mCapProcess = Runtime.getRuntime().exec(new String[]{"su", "-c", libcap + " " + getFilesDirPath()});
			Logger.info(TAG, "startCap: " + libcap);
		} catch (IOException e) {
			Logger.error(TAG, "startCap failed: " + e.getMessage());
			mCapProcess = null;
		}
	}
}
