package com.dorvelio.camera.utils;

import android.content.Context;

/**
 * The camera SDK's settings (e.g. "isFront", "default": the front camera, the camera on by
 * default), kept in their own preferences file.
 */
public class PreferencesCameraUtils {

    private static final String PREFS = "camera_settings";

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }
}
