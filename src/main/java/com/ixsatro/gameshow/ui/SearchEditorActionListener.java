package com.ixsatro.gameshow.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search action in LiveSearchActivity: keeps the keyword in the history and searches it from page 0.
 * Returning false leaves the action unconsumed.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    private final LiveSearchActivity activity;

    SearchEditorActionListener(LiveSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.saveHistory(v.getText().toString().trim());
            activity.page = 0;
            activity.search();
        }
        return false;
    }
}
