package com.ixsatro.common.view;

import android.view.View;

/**
 * Confirm button of LinkExitDialog: closes the dialog, then tells its exit listener, if any.
 */
class LinkExitConfirmClickListener implements View.OnClickListener {

    private final LinkExitDialog dialog;

    LinkExitConfirmClickListener(LinkExitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.exitListener != null) {
            dialog.exitListener.onConfirm();
        }
    }
}
