package com.ixsatro.dashen;

/**
 * The web host of the app's own pages, as config.AppConfig sets it (in debug builds it is read
 * from the settings file there).
 */
public class ServerConfig {

    public static String wapHost = com.ixsatro.dashen.config.AppConfig.wapHost;

    public static String WAP_HOST = wapHost;

    public static class AppConfig {

        public static String wapHost = com.ixsatro.dashen.config.AppConfig.wapHost;
    }
}
