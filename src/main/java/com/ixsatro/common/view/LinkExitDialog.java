/*
 * Builds a dialog from a styled layout with a confirm and a cancel button, each given a click
 * handler that holds this dialog. Callers open it through showWithListener or setExitCallback; the
 * ExitConfirmListener is stored in exitListener only after the dialog is shown.
 */
package com.ixsatro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.ixsatro.gameshow.R;

public class LinkExitDialog extends Dialog {

    /**
     * Package-private and null until the first showWithListener call; each later call replaces it.
     */
    ExitConfirmListener exitListener;
    private Button confirmButton;
    private Button cancelButton;

    public LinkExitDialog(Context context) {
        super(context, R.style.dialog);
        initViews();
    }

    public void initViews() {
        setContentView(R.layout.link_exit_dialog);
        confirmButton = (Button) findViewById(R.id.live_failed_dialog_confirm_btn);
        cancelButton = (Button) findViewById(R.id.live_failed_dialog_cancle_btn);
        // Each handler is built once here with a reference to this dialog, not to a listener; the
        // listener is set later.
        confirmButton.setOnClickListener(new LinkExitConfirmClickListener(this));
        cancelButton.setOnClickListener(new LinkExitCancelClickListener(this));
    }

    /**
     * Shows the dialog, then stores the listener for the confirm click; plain show() leaves
     * exitListener unchanged.
     */
    public void showWithListener(ExitConfirmListener exitListener) {
        super.show();
        this.exitListener = exitListener;
    }

    public interface ExitConfirmListener {
        void onConfirm();
    }

    public interface ExitCallback {
        void onExit();
    }

    /** Shows the dialog; confirming it ends the casting through callback. */
    public void setExitCallback(final ExitCallback callback) {
        showWithListener(new ExitConfirmListener() {
            @Override
            public void onConfirm() {
                callback.onExit();
            }
        });
    }
}
