/*
 * Holds SDK settings for the whole process in one private SharedPreferences file: a lazily created
 * installation id, a site URL and a channel. init must run before any getter or setter, because
 * mSP is assigned only there.
 */
package com.lannotra.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class Data {

    private static final String KEY_INSTALLATION_ID = "installation-id";

    private static final String KEY_SITE_URL = "site-url";

    private static final String KEY_CHANNEL = "channel";

    private static Data sInstance;

    private Context mContext;

    private SharedPreferences mSP;

    private Data() {
    }

    public static Data getInstance() {
        if (sInstance == null) {
            synchronized (Data.class) {
                if (sInstance == null) {
                    sInstance = new Data();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // The application context is kept rather than the given one, so the singleton does not
        // hold on to an activity.
        mContext = context.getApplicationContext();
        mSP = mContext.getSharedPreferences("5miao-sdk.prefs", Context.MODE_PRIVATE);
    }

    public String getInstallationId() {
        String installationId = mSP.getString(KEY_INSTALLATION_ID, "");
        // A missing or empty stored id is replaced by a random UUID and committed synchronously,
        // so later calls and later launches return the same value.
        if (TextUtils.isEmpty(installationId)) {
            installationId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = mSP.edit();
            editor.putString(KEY_INSTALLATION_ID, installationId);
            editor.commit();
        }
        return installationId;
    }

    public String getSiteUrl() {
        // Unset values come back as an empty string.
        return mSP.getString(KEY_SITE_URL, "");
    }

    public void putSiteUrl(String siteUrl) {
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString(KEY_SITE_URL, siteUrl);
        editor.commit();
    }

    public void removeSiteUrl() {
        mSP.edit().remove(KEY_SITE_URL).commit();
    }

    public String getChannel() {
        return mSP.getString(KEY_CHANNEL, "");
    }

    public void putChannel(String channel) {
        SharedPreferences.Editor editor = mSP.edit();
        editor.putString(KEY_CHANNEL, channel);
        editor.commit();
    }
}
