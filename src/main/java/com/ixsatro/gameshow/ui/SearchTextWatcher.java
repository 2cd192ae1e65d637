/*
 * Keeps LiveSearchActivity's search box decoration in step with its content; only onTextChanged
 * acts, and the other two TextWatcher callbacks are left empty.
 */
package com.ixsatro.gameshow.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * LiveSearchActivity's search box: with text it shows the clear icon, empty it shows the search icon instead.
 */
class SearchTextWatcher implements TextWatcher {
    private final LiveSearchActivity activity;

    SearchTextWatcher(LiveSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any length above zero, even a single character, shows the clear icon and removes every
        // compound drawable of the box; at zero the activity's initSearchIcon puts the search icon
        // back.
        if (s.length() > 0) {
            activity.clearIcon.setVisibility(View.VISIBLE);
            activity.searchEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            activity.clearIcon.setVisibility(View.GONE);
            activity.initSearchIcon();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
