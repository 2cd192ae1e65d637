package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.view.View;

/**
 * The back button of a screen's title bar: closes that screen.
 */
class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
