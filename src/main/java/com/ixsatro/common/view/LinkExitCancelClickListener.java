package com.ixsatro.common.view;

import android.view.View;

/**
 * Cancel button of LinkExitDialog: only closes the dialog.
 */
class LinkExitCancelClickListener implements View.OnClickListener {

    private final LinkExitDialog dialog;

    LinkExitCancelClickListener(LinkExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
