/*
 * Clears LiveSearchActivity's search box when the clear icon is tapped, by setting its text to an
 * empty string.
 */
package com.ixsatro.gameshow.ui;

import android.view.View;

/**
 * LiveSearchActivity's clear icon: empties the search box.
 */
class ClearClickListener implements View.OnClickListener {
    private final LiveSearchActivity activity;

    ClearClickListener(LiveSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEdit.setText("");
    }
}
