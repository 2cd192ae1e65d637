// Stand-in for the H5 game SDK's entry point (com.lannotra.sdk.WM, not served by any registry): the members
// SGameActivity calls. It joins the SDK's JavaScript bridge (WMJavascriptInterface) to the app's WebView and loads
// the game site stored in the SDK's preferences (Data); with none stored the WebView shows a blank page, as no game
// site can be had here.
package com.lannotra.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lannotra.sdk.common.L;
import com.lannotra.sdk.data.Data;

public class WM {

    public enum LoginResult {
        SUCCESS, FAILURE, CANCELLED
    }

    private static final String TAG = "WM";
    private static final String BLANK_SITE = "about:blank";
    private static WM sInstance;

    private String mAppId;
    private String mAppKey;
    private WebView mWebView;
    private WMJavascriptInterface mJsInterface;

    public static synchronized WM getInstance() {
        if (sInstance == null) {
            sInstance = new WM();
        }
        return sInstance;
    }

    public void init(Context context, String appKey) {
        Data.getInstance().init(context);
        mAppId = context.getPackageName();
        mAppKey = appKey;
    }

    public void loadSite(WebView webView, IThirdParty thirdParty) {
        unloadSite();
        mWebView = webView;
        mJsInterface = new WMJavascriptInterface(mAppId, mAppKey, Data.getInstance().getChannel(), webView, thirdParty);
        webView.addJavascriptInterface(mJsInterface, WMJavascriptInterface.JAVASCRIPT_INTERFACE_NAME);
        String siteUrl = Data.getInstance().getSiteUrl();
        if (TextUtils.isEmpty(siteUrl)) {
            L.e(TAG, "No game site stored.");
            siteUrl = BLANK_SITE;
        }
        webView.loadUrl(siteUrl);
    }

    /**
     * Hands a login outcome to the page's pending login callbacks; nothing happens while no site is loaded.
     */
    public void notifyLoginResult(LoginResult result, String resultData) {
        if (mJsInterface != null) {
            mJsInterface.notifyLoginResult(result.name(), resultData);
        }
    }

    public void unloadSite() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(WMJavascriptInterface.JAVASCRIPT_INTERFACE_NAME);
        }
        mWebView = null;
        mJsInterface = null;
    }
}
