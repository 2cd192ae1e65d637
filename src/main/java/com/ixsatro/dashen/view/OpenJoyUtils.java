package com.ixsatro.dashen.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * File and JSON helpers of OpenJoyView's web page bridge.
 */
public class OpenJoyUtils {

	/** Longest side, in pixels, of an image sent to the page. */
	private static final int MAX_SIDE = 1280;

	private static final int JPEG_QUALITY = 80;

	/**
	 * Writes the image at path, scaled down so its longest side is at most MAX_SIDE, as a JPEG
	 * to target. Returns the written file, or null when the image cannot be read or written.
	 */
	public static File compressImage(String path, String target) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		if (side <= 0) {
			return null;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int decodedSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (decodedSide > MAX_SIDE) {
			float scale = (float) MAX_SIDE / decodedSide;
			int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
			int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		File file = new File(target);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			return file;
		} catch (IOException e) {
			return null;
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.exists() && file.delete();
	}

	public static JSONObject toJson(Map<String, Object> map) {
		return new JSONObject(map);
	}
}
