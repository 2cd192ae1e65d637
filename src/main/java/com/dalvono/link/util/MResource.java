/*
 * Looks up app resources by name at run time through Resources.getIdentifier, resolving names
 * against PAGE_NAME, and copies bundled assets to files. getInstance builds one shared instance
 * and sets PAGE_NAME to the package of the first Context it gets.
 */
package com.dalvono.link.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MResource {
	private static MResource mResourcem;
	private Resources mResources;
	private String mAppPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LeBo.zip";
	/**
	 * Static and used by every lookup; constructing MResource directly leaves this default in
	 * place.
	 */
	private static String PAGE_NAME = "com.dalvono.lebo";

	public MResource(Context context) {
		mResources = context.getResources();
	}

	public static synchronized MResource getInstance(Context context) {
		if (mResourcem == null) {
			mResourcem = new MResource(context);
			PAGE_NAME = context.getPackageName();
		}
		return mResourcem;
	}

	/**
	 * Copies an asset byte for byte to pathName, overwriting any existing file; errors are
	 * printed, so a failed copy can leave a partial file.
	 */
	public void copyFilesFassets(Context context, String assetsName, String pathName) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(assetsName);
			fos = new FileOutputStream(pathName);
			byte[] buffer = new byte[1024];
			int byteCount = 0;
			while ((byteCount = is.read(buffer)) != -1) {
				fos.write(buffer, 0, byteCount);
			}
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public String getStringByResources(String string) {
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException.
		int id = mResources.getIdentifier(string, "string", PAGE_NAME);
		return mResources.getString(id);
	}

	/**
	 * This lookup and the other id-returning lookups give 0 when the name is not found.
	 */
	public int getIdByResources(String string) {
		int id = mResources.getIdentifier(string, "id", PAGE_NAME);
		return id;
	}

	public int getLayoutByResources(String string) {
		int id = mResources.getIdentifier(string, "layout", PAGE_NAME);
		return id;
	}

	public int getRawByResources(String string) {
		int id = mResources.getIdentifier(string, "raw", PAGE_NAME);
		return id;
	}

	public int getDimensByResources(String string) {
		int id = mResources.getIdentifier(string, "dimen", PAGE_NAME);
		// getDimension yields pixels as a float; the cast truncates, so 10.75 becomes 10.
		return (int) mResources.getDimension(id);
	}

	public int getStyleByResources(String string) {
		int id = mResources.getIdentifier(string, "style", PAGE_NAME);
		return id;
	}

	public Drawable getDrawableByResources(String string) {
		int id = mResources.getIdentifier(string, "drawable", PAGE_NAME);
		return mResources.getDrawable(id);
	}

	public int getColorByResources(String string) {
		int id = mResources.getIdentifier(string, "color", PAGE_NAME);
		return mResources.getColor(id);
	}
}
