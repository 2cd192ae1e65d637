/*
 * Holds recording and live-streaming settings and persists them by serializing the whole object to
 * a file in the app's private files directory, named after the class's simple name. load reads
 * that file and falls back to defaults when nothing comes back; save writes the current fields to
 * the same path, so whatever was changed before saving is what the next load returns.
 */
package com.ds.luyoutools;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.ds.luyoutools.util.FileUtils;
import com.ds.luyoutools.util.Logger;

import java.io.File;
import java.io.Serializable;

public class RecordConfig implements Serializable {

	/**
	 * Java serialization checks this value against saved objects, so changing it makes previously
	 * saved settings fail to deserialize.
	 */
	private static final long serialVersionUID = -2837541788266852445L;

	private static final String CONFIG_FILE = "/.record.cfg";
	
	public static final String QUALITY_FD = "fd"; // 流畅
	public static final String QUALITY_SD = "sd"; // 标清
	public static final String QUALITY_HD = "hd"; // 高清
	public static final String QUALITY_UHD = "uhd"; // 超高清

	public static final String METHOD_GPU = "gpu";
	public static final String METHOD_MEM = "mem";
	public static final String METHOD_MEDIA_CODEC = "MediaCodec";
	public static final String METHOD_MEDIA_RECORDER = "MediaRecorder";
	
	public static String OUTPUT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ixsatro/";
	
	public String videoQuality = QUALITY_SD;
	
	public String liveQuality = QUALITY_SD;

	public int bitRate = 0;
	
	public boolean audioEnable = true;

	public boolean colorInverse = false;
	
	public String recMethodHigh21 = METHOD_MEDIA_CODEC;
	
	public String recMethodLow21 = METHOD_GPU;
	
	public int rotate = 0;
	
	public boolean highApiEnabled = false;
	
	public static RecordConfig load(Context context) {
		// Same path that save builds; a null result means there is no usable saved config.
		RecordConfig config = (RecordConfig) FileUtils.fileToObject(context.getFilesDir() + File.separator + RecordConfig.class.getSimpleName());
		if (config == null) {
			config = createDefault();
		}
		return config;
	}

	private static RecordConfig createDefault() {
		RecordConfig config = new RecordConfig();
		// SDK_INT above 20 means API 21 or later, where the defaults switch live quality to fd and
		// enable the high API flag.
		if (Build.VERSION.SDK_INT > 20) {
			config.liveQuality = RecordConfig.QUALITY_FD;
			config.highApiEnabled = true;
		}
		Logger.d("getConfig default config = " + config.toString());
		return config;
	}
	
	public void save(Context context) {
		FileUtils.objectToFile(context.getFilesDir() + File.separator + RecordConfig.class.getSimpleName(), this);
	}

	@Override
	public String toString() {
		return "RecordConfig{" +
				"videoQuality='" + videoQuality + '\'' +
				", liveQuality='" + liveQuality + '\'' +
				", bitRate=" + bitRate +
				", audioEnable=" + audioEnable +
				", colorInverse=" + colorInverse +
				", recMethodHigh21='" + recMethodHigh21 + '\'' +
				", recMethodLow21='" + recMethodLow21 + '\'' +
				", rotate=" + rotate +
				'}';
	}
}
