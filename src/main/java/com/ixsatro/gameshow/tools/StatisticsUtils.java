package com.ixsatro.gameshow.tools;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Old analytics helper: track counts a use of the calling screen as a Umeng event named after
 * the screen's class.
 */
public class StatisticsUtils {

    public static void track(Context context) {
        MobclickAgent.onEvent(context, context.getClass().getSimpleName());
    }
}
