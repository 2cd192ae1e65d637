package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ixsatro.gameshow.R;

/**
 * Shows a page's loading progress in the screen's progress bar (progressBar_load) and hides the bar once the page is loaded.
 */
class WebChromeHandler extends WebChromeClient {
    private final ProgressBar progressBar;

    WebChromeHandler(Activity activity) {
        progressBar = (ProgressBar) activity.findViewById(R.id.progressBar_load);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress > 98) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
