/*
 * Loads java.util.Properties from a file path, with two separate one-slot caches. Once a slot is
 * filled, later calls return it for whatever path they pass, as long as that path names an
 * existing file. An empty path or a missing file gives null. getProperty treats null or empty
 * Properties as absent and returns the default.
 */
package com.ixsatro.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesLoader {

	/**
	 * Filled by the first load from loadProperties; loadSecondaryProperties fills its own slot
	 * independently.
	 */
	private static Properties cachedProperties;
	private static Properties cachedSecondaryProperties;

	/**
	 * 读取属性文件，首次读取后缓存结果（读取失败时缓存空的属性）
	 */
	public static Properties loadProperties(String file) {
		Properties props = null;
		if (!TextUtils.isEmpty(file)) {
			File propertiesFile = new File(file);
			if (propertiesFile.exists()) {
				// The cached copy is returned whatever path is passed; only the file's existence
				// is checked.
				if (cachedProperties != null) {
					props = cachedProperties;
				} else {
					props = new Properties();
					InputStream is = null;
					try {
						is = new FileInputStream(file);
						props.load(is);
					} catch (Exception e) {
						LogUtils.e("getProperties[" + file + "] failed. "
								+ e.getMessage());
					} finally {
						try {
							if (is != null) {
								is.close();
							}
						} catch (IOException e1) {
						}
					}
					// Stored even after a failed read, so later calls get the empty Properties
					// without trying the file again.
					cachedProperties = props;
				}
			}
		}
		return props;
	}

	/**
	 * Works like loadProperties but uses the secondary cache slot.
	 */
	public static Properties loadSecondaryProperties(String file) {
		Properties props = null;
		if (!TextUtils.isEmpty(file)) {
			File propertiesFile = new File(file);
			if (propertiesFile.exists()) {
				if (cachedSecondaryProperties != null) {
					props = cachedSecondaryProperties;
				} else {
					props = new Properties();
					InputStream is = null;
					try {
						is = new FileInputStream(file);
						props.load(is);
					} catch (Exception e) {
						LogUtils.e("getProperties[" + file + "] failed. "
								+ e.getMessage());
					} finally {
						try {
							if (is != null) {
								is.close();
							}
						} catch (IOException e1) {
						}
					}
					cachedSecondaryProperties = props;
				}
			}
		}
		return props;
	}

	public static String getProperty(Properties properties, String key,
			String defaultValue) {
		String value = defaultValue;
		// For null or empty Properties the key is not looked up, and defaultValue is returned.
		if (properties != null && !properties.isEmpty()) {
			value = properties.getProperty(key, defaultValue);
		}
		return value;
	}

}
