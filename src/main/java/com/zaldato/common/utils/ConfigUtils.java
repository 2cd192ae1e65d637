package com.ZaldaTo.common.utils;

import android.content.Context;

import com.ds.luyoutools.RecordConfig;
import com.zaldato.common.utils.LogUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings: the plugin classes from the settings file plugin_config.properties shipped with
 * the app (recplay_recorder, recplay_authorizer), the record settings from the app's RecordConfig.
 */
public class ConfigUtils {

    private static final String PLUGIN_CONFIG = "/plugin_config.properties";

    private final Context mContext;

    public ConfigUtils(Context context) {
        mContext = context;
    }

    public String getValueWithKeyFromPlugin(String key) {
        Properties plugin = new Properties();
        try {
            InputStream in = ConfigUtils.class.getResourceAsStream(PLUGIN_CONFIG);
            try {
                plugin.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtils.e("ConfigUtils", "no " + PLUGIN_CONFIG + ": " + e.getMessage());
        }
        return plugin.getProperty(key);
    }

    /** videoQuality, liveQuality, bitRate, rotate or audioEnable ("1"/"0") of the saved RecordConfig. */
    public String getValueFromKeyWithRecord(String key) {
        RecordConfig config = RecordConfig.load(mContext);
        if ("videoQuality".equals(key)) {
            return config.videoQuality;
        } else if ("liveQuality".equals(key)) {
            return config.liveQuality;
        } else if ("audioEnable".equals(key)) {
            return config.audioEnable ? "1" : "0";
        } else if ("bitRate".equals(key)) {
            return String.valueOf(config.bitRate);
        } else if ("rotate".equals(key)) {
            return String.valueOf(config.rotate);
        }
        return null;
    }
}
