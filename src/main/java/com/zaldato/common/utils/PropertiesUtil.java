/*
 * Loads a Java properties file from a filesystem path and caches the result in one of two static
 * slots: mTestProp for getPropertiesByTest and mProp for getProperties. Each getter checks the
 * path and the file before it looks at its cache. get then reads a key from whichever Properties
 * the caller holds, falling back to a default.
 */
package com.zaldato.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Each getter keeps the first Properties it reads without error in its own static field and
 * returns that same object on every later call.
 */
public class PropertiesUtil {
    private static Properties mTestProp;
    /**
     * 配置文件参数
     */
    private static Properties mProp;

    public static Properties getPropertiesByTest(String propPath) {
        // Checked before the cache, so an empty or missing path returns null even when a
        // Properties is already cached.
        if (TextUtils.isEmpty(propPath)
                || !new File(propPath).exists()) {
            return null;
        }

        // The cache ignores propPath: once it is set, a call with a different existing file still
        // gets the first file's Properties.
        if (mTestProp != null) {
            return mTestProp;
        }

        Properties prop = new Properties();
        InputStream is = null;
        try {
            is = new FileInputStream(propPath);
            prop.load(is);
        } catch (Exception e) {
            LogUtils.w("getProperties[" + propPath + "] failed. " + e.getMessage());
            // A failed read returns the partly loaded Properties without caching it, so the next
            // call reads the file again.
            return prop;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                }
            }
        }

        mTestProp = prop;
        return mTestProp;
    }

    public static Properties getProperties(String propPath) {
        if (TextUtils.isEmpty(propPath)
                || !new File(propPath).exists()) {
            return null;
        }

        // Same path check, cache and failure rules as getPropertiesByTest, but with its own mProp
        // slot.
        if (mProp != null) {
            return mProp;
        }

        Properties prop = new Properties();
        InputStream is = null;
        try {
            is = new FileInputStream(propPath);
            prop.load(is);
        } catch (Exception e) {
            LogUtils.w("getProperties[" + propPath + "] failed. " + e.getMessage());
            return prop;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                }
            }
        }

        mProp = prop;
        return mProp;
    }

    public static String get(Properties p, String key, String def) {
        // A null or empty Properties gives def for any key; otherwise getProperty returns def only
        // when the key is absent.
        if (p == null || p.isEmpty()) {
            return def;
        }
        return p.getProperty(key, def);
    }
}
