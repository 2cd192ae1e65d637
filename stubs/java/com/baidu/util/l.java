// Stand-in for the obfuscated statistics core (com.baidu.util.l) of the TV-cast SDK (not served by any
// registry): only the members this app calls. Events are kept in memory instead of being sent.
package com.baidu.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class l {
    private static final List<String> events = new ArrayList<String>();
    private static boolean debug;
    private static String appVersion;

    /** Records a statistics event. */
    public static synchronized void a(Context context, String eventId, String label, int count, String appKey) {
        events.add(eventId + "|" + label + "|" + count);
    }

    /** Turns the SDK's debug logging on or off. */
    public static void a(boolean enabled, String appKey) {
        debug = enabled;
    }

    /** Starts statistics for the host package. */
    public static void a(Context context, String packageName, boolean enabled, String appKey) {
    }

    /** Names the SDK version the statistics report. */
    public static void a(String version, String appKey) {
        appVersion = version;
    }
}
