/*
 * Confirmation dialog built on the shared common_dialog layout: the rename section is hidden and
 * the delete section is shown with the given tip text. Confirm calls the ConfirmListener and
 * cancel dismisses the dialog. Confirm does not dismiss, so the callback has to close the dialog
 * if it should close.
 */
package com.ixsatro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

/**
 * Description：删除弹出框
 */
public class DeleteConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView tipsView;
    private Button confirmButton;
    private Button cancelButton;

    private ConfirmListener callback;

    public DeleteConfirmDialog(Context context, String tips) {
        super(context, R.style.dialog);
        setupDialog(tips);
    }

    public void setCallback(ConfirmListener callback) {
        this.callback = callback;
    }

    /**
     * Calling this again sets the layout again and rebinds the buttons, which drops any labels set
     * earlier by setButtonTexts.
     */
    public void setupDialog(String tips) {
        setContentView(R.layout.common_dialog);
        findViewById(R.id.rename_dialog_content).setVisibility(View.GONE);
        findViewById(R.id.delete_dialog_content).setVisibility(View.VISIBLE);
        tipsView = (TextView) findViewById(R.id.delete_dialog_tips_text);
        tipsView.setText(tips);
        confirmButton = (Button) findViewById(R.id.delete_dialog_confirm_btn);
        cancelButton = (Button) findViewById(R.id.delete_dialog_cancle_btn);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setButtonTexts(String confirmStr, String cancelStr) {
        // A null or empty string leaves that button's current label unchanged.
        if (!TextUtils.isEmpty(confirmStr)) confirmButton.setText(confirmStr);
        if (!TextUtils.isEmpty(cancelStr)) cancelButton.setText(cancelStr);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // With no callback set, a tap on confirm does nothing.
            if (callback != null) callback.onConfirm();
        } else if (v == cancelButton) {
            dismiss();
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
