package com.ixsatro.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

/**
 * Loading dialog: a spinner with an optional message. Touches outside do not close it.
 */
public class WaitDialog extends Dialog {

    private TextView messageView;

    public WaitDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_wait);
        setCanceledOnTouchOutside(false);
        messageView = (TextView) findViewById(R.id.wait_dialog_message);
    }

    /** Shows message under the spinner; an empty one hides the text. */
    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
