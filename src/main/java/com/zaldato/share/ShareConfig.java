package com.ZaldaTo.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Share settings of the SDK in their own preferences file: whether uploads may use a mobile
 * network, and the default title, description and share text of published videos.
 */
public class ShareConfig {

    private static final String PREFS = "recplay_share_config";
    private final SharedPreferences prefs;

    public ShareConfig(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean getNotWifiCanUpload() {
        return prefs.getBoolean("not_wifi_can_upload", false);
    }

    public void setDefaultTitle(String title) {
        prefs.edit().putString("default_title", title).apply();
    }

    public void setDefaultDesc(String desc) {
        prefs.edit().putString("default_desc", desc).apply();
    }

    public void setShareContent(String content) {
        prefs.edit().putString("share_content", content).apply();
    }
}
