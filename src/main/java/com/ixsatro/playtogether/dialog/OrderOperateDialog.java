/*
 * Shows a dialog with a title, one text field and two buttons, for an action that needs a short
 * typed input or a shown message. Callers build it with a listener, set the texts through the
 * setters, then show it. Either button closes the dialog, hides the keyboard and hands the field's
 * trimmed text to the listener.
 */
package com.ixsatro.playtogether.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.gameshow.R;

public class OrderOperateDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Button leftButton, rightButton;
    private TextView titleText;
    private EditText inputEdit;
    private View divider;
    private OrderOperateListener listener;

    /**
     * The listener should be non-null, since button clicks call it without a check.
     */
    public OrderOperateDialog(Context context, OrderOperateListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.listener = listener;
        setCanceledOnTouchOutside(true);
        // The views are looked up here, so every setter works right after construction.
        initView();
    }

    public void initView() {
        setContentView(R.layout.dialog_order_operate);
        titleText = (TextView) findViewById(R.id.tv_dialog_title);
        leftButton = (Button) findViewById(R.id.btn_dialog_left);
        rightButton = (Button) findViewById(R.id.btn_dialog_right);
        inputEdit = (EditText) findViewById(R.id.edt_dialog_input);
        divider = findViewById(R.id.v_line);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * Makes the field a centred, at least two line, disabled message area and hides the divider,
     * for showing text instead of asking for it.
     */
    public void setMultiLineReadOnly() {
        inputEdit.setMinLines(2);
        divider.setVisibility(View.GONE);
        inputEdit.setEnabled(false);
        setInputGravity(Gravity.CENTER_HORIZONTAL);
    }

    private void setInputGravity(int center_horizontal) {
        inputEdit.setGravity(center_horizontal);
    }

    public void setInputHint(String hint) {
        inputEdit.setHint(hint);
    }

    public void setInputText(String text) {
        inputEdit.setText(text);
    }

    public void setLeftButtonText(String left) {
        leftButton.setText(left);
    }

    public void setRightButtonText(String right) {
        rightButton.setText(right);
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the dialog is closing before the listener runs, even if the listener
        // throws.
        dismiss();
        if (v == leftButton) {
            DensityUtils.hideSoftInput(leftButton);
            // Text is trimmed, so whitespace-only input reaches the listener as an empty string.
            listener.onLeftClick(inputEdit.getText().toString().trim());
        } else if (v == rightButton) {
            DensityUtils.hideSoftInput(rightButton);
            listener.onRightClick(inputEdit.getText().toString().trim());
        }
    }

    public interface OrderOperateListener {
        void onLeftClick(String text);

        void onRightClick(String text);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
