package com.ixsatro.gameshow.ui;

import android.view.View;

/**
 * The header's back view of SGameActivity: steps back in the game site's history, and closes the screen when
 * none is left.
 */
class HeaderLeftClickListener implements View.OnClickListener {
    private final SGameActivity activity;

    HeaderLeftClickListener(SGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
