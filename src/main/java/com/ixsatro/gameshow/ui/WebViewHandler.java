package com.ixsatro.gameshow.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of SGameActivity's game site inside its WebView and hides the progress bar once a page is loaded.
 */
class WebViewHandler extends WebViewClient {
    private final SGameActivity activity;

    WebViewHandler(SGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
    }
}
