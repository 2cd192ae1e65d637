/*
 * Reads an Android system property by reflection on android.os.SystemProperties.get(String,
 * String). If any of the caught reflection errors occurs, the given default is returned. A second
 * helper writes a class's public method and field names to the log.
 */
package com.ixsatro.common.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 得到android系统的Property
 */
public class SystemPropertyUtil {
	private static final String TAG = "XXX";

	private static Class<?> getSystemPropertiesClass() throws ClassNotFoundException {
		// The class is looked up by name at run time.
		return Class.forName("android.os.SystemProperties");
	}

	public static String getSystemProperty(String key, String defValue) {
		String value = defValue;
		try {
			Class<?> c = getSystemPropertiesClass();
			Method get = c.getMethod("get", String.class, String.class);
			// The class is passed as the receiver because get is static. A null default is sent to
			// the platform as "", but if the call fails the original null is returned.
			value = (String) (get.invoke(c, key, (defValue == null) ? ""
					: defValue));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * getMethods and getFields list only public members, inherited ones included, and Log.e writes
	 * them at error level.
	 */
	public static void printClassMembers(Class<?> cls) {
		Log.e(TAG, "--------printMethod-------");
		Method[] m = cls.getMethods();
		for (int i = 0; i < m.length; i++) {
			Log.e(TAG, m[i].getName().toString());
		}
		Log.e(TAG, "--------print static var-------");
		Field[] f = cls.getFields();
		for (int i = 0; i < f.length; i++) {
			Log.e(TAG, f[i].getName());
		}
	}
}
