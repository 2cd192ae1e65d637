// Stand-in for the H5 game SDK's log helper (com.lannotra.sdk, not served by any registry): the calls the SDK's
// own files make, written to android.util.Log.
package com.lannotra.sdk.common;

import android.util.Log;

public class L {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
