/*
 * Loads a Java properties file from a path and caches it statically, in mTestProp for
 * getPropertiesByTest and in mProp for getProperties; get reads a key with a fallback. Once a load
 * succeeds, each loader returns its cached object for any existing filename.
 */
package com.bramelor.zaldato.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
	private static Properties mTestProp;
	private static Properties mProp;

	/**
	 * Loads once into mTestProp and returns that object on later calls, whatever filename is
	 * given. A failed load is logged and its empty or partial result returned uncached.
	 */
	public static Properties getPropertiesByTest(String filename) {
		if (TextUtils.isEmpty(filename)) {
			return null;
		}

		// This check runs before the cache lookup, so a call naming a missing file returns null
		// even after a successful earlier load.
		if (!new File(filename).exists()) {
			return null;
		}

		if (mTestProp != null) {
			return mTestProp;
		}

		Properties properties = new Properties();
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filename);
			properties.load(inputStream);
		} catch (Exception e) {
			LogUtils.w("getProperties[" + filename + "] failed. " + e.getMessage());
			return properties;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e2) {
				}
			}
		}

		mTestProp = properties;
		return mTestProp;
	}
	/**
	 * Same steps as getPropertiesByTest but cached in mProp, so the two loaders never share
	 * results.
	 */
	public static Properties getProperties(String filename) {
		if (TextUtils.isEmpty(filename)) {
			return null;
		}

		if (!new File(filename).exists()) {
			return null;
		}

		if (mProp != null) {
			return mProp;
		}

		Properties properties = new Properties();
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(filename);
			properties.load(inputStream);
		} catch (Exception e) {
			LogUtils.w("getProperties[" + filename + "] failed. " + e.getMessage());
			return properties;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e2) {
				}
			}
		}

		mProp = properties;
		return mProp;
	}

	public static String get(Properties properties, String key, String defaultValue) {
		// Falls back to defaultValue when the Properties is null or empty or the key is missing;
		// for example get(null, "k", "d") returns "d".
		return properties == null || properties.isEmpty() ? defaultValue : properties.getProperty(key,
				defaultValue);
	}
}
