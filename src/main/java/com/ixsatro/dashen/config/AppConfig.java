/*
 * Holds app-wide constants: preference names and keys, mode numbers and the server hosts. The
 * hosts start from built-in defaults. They are replaced by values from an api.properties resource
 * when one is present, and in debug builds replaced again from a properties file on external
 * storage. All of this runs once, when the class is first loaded, so readers such as isOwnHost see
 * only the final values.
 */
package com.ixsatro.dashen.config;

import android.os.Environment;

import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.PropertiesLoader;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig {
    public static final String appPath = "gameshow-app/android";
    /**
     * sharedPreference name
     */
    public static final String prefsName = "user_pref";
    public static final boolean enabled = true;

    // sharedPreference
    /**
     * 是否允许3g网络播放视频的key
     */
    public static final String play3gKey = "3gcanplayvideo";
    /**
     * 声音回路开关key
     */
    public static final String audioSwitchKey = "audio_switch";
    /**
     * 颜色修复开关key
     */
    public static final String colorRepairKey = "color_repair";

    /**
     * 视频翻转模式的key
     */
    public static final String videoRotateKey = "video_rotate";

    /**
     * 录屏模式key
     */
    public static final String recMethodKey = "rec_method";

    /**
     * 码流key
     */
    public static final String bitrateKey = "bitrate";

    /**
     * 录制清晰度的key
     */
    public static final String recVideoQualityKey = "rec_video_quality";

    /**
     * 观看直播清晰度的key
     */
    public static final String liveVideoQualityKey = "live_video_quality";


    public static final  int timeoutMs = 2000;
    public static final int defaultMode = 1;
    public static final int modeThree = 3;
    public static final int modeFour = 4;
    public static final int modeSix = 6;
    public static final int modeTen = 10;
    public static final int modeOne = 1;
    /**
     * The default hosts are built from this default domain when the class loads. A domain read
     * later from properties does not rebuild them, so each host key must be set on its own.
     */
    public static String domain = "dashen.tv";
    public static String apiHost = "http://api." + domain;
    public static String shareHost = "http://www." + domain;
    public static String wapHost = "http://wap." + domain;

    static {
        // hosts from the settings shipped with the app (api.properties), same keys as the file below
        try {
            // A missing resource leaves the defaults in place. Any read or parse failure is
            // swallowed, and values already assigned before it are kept.
            InputStream in = AppConfig.class.getResourceAsStream("/api.properties");
            if (in != null) {
                Properties settings = new Properties();
                settings.load(in);
                in.close();
                domain = PropertiesLoader.getProperty(settings, "domain", domain);
                apiHost = PropertiesLoader.getProperty(settings, "api_host", apiHost);
                shareHost = PropertiesLoader.getProperty(settings, "share_host", shareHost);
                wapHost = PropertiesLoader.getProperty(settings, "wap_host", wapHost);
            }
        } catch (Exception e) {
        }
        // hosts can be overridden from a properties file on external storage
        if (DensityUtils.isDebug()) {
            try {
                // The file is loaded again for each key. Any exception ends this block, leaving
                // the keys after it at their earlier values.
                String file = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() +
                        File.separator + "testwerewolf.properties";
                domain = PropertiesLoader.getProperty(PropertiesLoader.loadProperties(file), "domain", domain);
                apiHost = PropertiesLoader.getProperty(PropertiesLoader.loadProperties(file), "api_host", apiHost);
                shareHost = PropertiesLoader.getProperty(PropertiesLoader.loadProperties(file), "share_host", shareHost);
                wapHost = PropertiesLoader.getProperty(PropertiesLoader.loadProperties(file), "wap_host", wapHost);
                LogUtils.d("DS", "DSAPI_HOST = " + apiHost);
                LogUtils.d("DS", "DSSHARE_HOST = " + shareHost);
                LogUtils.d("DS", "DSWAP_HOST = " + wapHost);
            } catch (Exception e) {
            }

        }

    }

    /**
     * Fields in an interface are implicitly public static final, so these are plain shared
     * constants.
     */
    public interface RecordMode {
        public int recordOne = 1;

        public int recordTwo = 2;

        public int recordThree = 3;
    }

    public interface ActionType {
        public int typeOne = 1;
        public int typeTwo = 2;
        public int typeThree = 3;
        public int typeFour = 4;
        public int typeFive = 5;
        public int typeSix = 6;
        public int typeSeven = 7;
        public int typeEight = 8;
    }

    public interface QualityLevel {
        public int modeOne = 1;
        public int modeTwo = 2;
        public int modeThree = 3;
        public int modeFour = 4;
        public int modeFive = 5;
    }
}
