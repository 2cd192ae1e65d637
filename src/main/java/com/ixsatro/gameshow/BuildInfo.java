/*
 * Compile-time constants for this build: a debug flag, the application id, build type, flavor,
 * version code and name, and a host name.
 */
package com.ixsatro.gameshow;

public final class BuildInfo {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.ixsatro.gameshow";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "huawei";
    public final static int VERSION_CODE = 18041601;
    public final static String VERSION_NAME = "V2.7.1_18041601";
    public final static String HOST = "wap.videoshow.example";
}
