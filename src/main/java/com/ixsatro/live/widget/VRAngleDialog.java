/*
 * Small cancelable dialog offering three VR view modes. A click on any of them reports its code to
 * OnAngleSelectedListener and closes the dialog, and a touch that reaches the dialog itself also
 * closes it.
 */
package com.ixsatro.live.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class VRAngleDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = VRAngleDialog.class.getSimpleName();

    private Context context;

    private TextView resetButton;

    private TextView angle360Button;

    private TextView double360Button;

    private OnAngleSelectedListener listener;

    public VRAngleDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        setContentView(R.layout.vr_perspectives_view);
        initViews();
    }

    private void initViews() {
        resetButton = (TextView) findViewById(R.id.tv_reset);
        angle360Button = (TextView) findViewById(R.id.tv_360_angle);
        double360Button = (TextView) findViewById(R.id.tv_360_double);

        resetButton.setOnClickListener(this);
        angle360Button.setOnClickListener(this);
        double360Button.setOnClickListener(this);

        setCancelable(true);
    }

    /**
     * Touches not consumed by the buttons dismiss the dialog before normal handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return super.onTouchEvent(event);
    }

    public void setListener(OnAngleSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * The listener must be set before a button is clicked; the dialog is dismissed after each
     * click.
     */
    @Override
    public void onClick(View v) {
        // 1: reset, 2: 360 angle, 3: double 360
        if (v == resetButton) {
            listener.onAngleSelected(1);
        } else if (v == angle360Button) {
            listener.onAngleSelected(2);
        } else if (v == double360Button) {
            listener.onAngleSelected(3);
        }
        dismiss();
    }

    public interface OnAngleSelectedListener {
        void onAngleSelected(int selectedAngle);
    }
}
