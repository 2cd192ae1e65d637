/*
 * Shows the given number and enables the call button only when that number is non-empty. Pressing
 * call dismisses the dialog and opens the dialer with a tel: URI of the number; cancel only
 * dismisses.
 */
package com.ixsatro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

/**
 * Shows the customer service number and offers to call it (opens the dialer with the number).
 */
public class PhoneDialog extends Dialog implements View.OnClickListener {

    private final String tel;
    private final Button callButton;
    private final Button cancelButton;

    public PhoneDialog(Context context, String tel) {
        super(context, R.style.dialog);
        this.tel = tel;
        setContentView(R.layout.dialog_phone);
        TextView telText = (TextView) findViewById(R.id.phone_dialog_tel);
        telText.setText(tel);
        callButton = (Button) findViewById(R.id.phone_dialog_call_btn);
        cancelButton = (Button) findViewById(R.id.phone_dialog_cancel_btn);
        // Without a number there is nothing to call.
        callButton.setEnabled(!TextUtils.isEmpty(tel));
        callButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v == callButton) {
            // ACTION_DIAL pre-fills the dialer and places no call, so no call permission is
            // needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
            // The dialog's context need not be an Activity, and starting an activity from a
            // non-Activity context requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }
}
