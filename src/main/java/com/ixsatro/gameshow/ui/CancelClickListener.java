/*
 * Finishes the LiveSearchActivity it was built with when the cancel button is tapped, closing the
 * search screen.
 */
package com.ixsatro.gameshow.ui;

import android.view.View;

/**
 * LiveSearchActivity's cancel button: closes the search.
 */
class CancelClickListener implements View.OnClickListener {
    private final LiveSearchActivity activity;

    CancelClickListener(LiveSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
