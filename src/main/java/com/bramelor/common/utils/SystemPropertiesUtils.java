/*
 * Reads Android system properties by reflection on the android.os.SystemProperties class, and also
 * offers a debug helper that logs a class's public member names. getProperties looks up the class
 * and its two-argument get method on every call. It returns defValue when any reflective step
 * throws one of the caught exceptions.
 */
package com.bramelor.common.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertiesUtils {

    private static final String TAG = "XXX";
    /**
     *
     * @return the class of SystemProperties
     * @throws ClassNotFoundException
     */
    private static Class<?> createClassObject() throws ClassNotFoundException {
        String classname = "android.os.SystemProperties";
        return Class.forName(classname);
    }

    public static String getProperties(String key, String defValue) {
        String value = defValue;
        try {
            Class<?> c = createClassObject();

            Method methodGet = c.getMethod("get", new Class[] { String.class, String.class });
            // get is static, so the Class passed as the receiver is ignored. A null default is
            // sent as "", but a failure still returns the original null.
            value = (String) methodGet.invoke(c, new Object[] { key, value == null ? "" : value });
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
     * Logs every public method name, inherited ones included, and then every public field name, at
     * error level under TAG.
     */
    public static void printMethod(Class<?> c){
        Log.e(TAG,"--------printMethod-------");
        Method[] methods = c.getMethods();
        for(int i = 0; i < methods.length; i++){
            Log.e(TAG, methods[i].getName().toString());
        }

        Log.e(TAG,"--------print static var-------");
        Field[] fields = c.getFields();
        for(int i = 0; i < fields.length; i++){
            Log.e(TAG, fields[i].getName());
        }
    }
}
