package com.ixsatro.gameshow.ui;

import android.view.View;

/**
 * The header's "关闭" (close) text of SGameActivity: closes the screen.
 */
class HeaderRightClickListener implements View.OnClickListener {
    private final SGameActivity activity;

    HeaderRightClickListener(SGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
