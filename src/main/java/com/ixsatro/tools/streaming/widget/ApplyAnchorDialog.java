/*
 * Bottom-anchored, translucent dialog with two text rows: tapping the camera row calls the
 * registered OnCameraSelectedListener, if any, and tapping cancel dismisses the dialog. The
 * constructor inflates the layout first, then adjusts the window so it sits just above the bottom
 * edge at nearly full width.
 */
package com.ixsatro.tools.streaming.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class ApplyAnchorDialog extends Dialog implements View.OnClickListener {

    private OnCameraSelectedListener listener;
    private Context context;
    private TextView cameraTextView;
    private TextView cancelTextView;

    public ApplyAnchorDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        setCanceledOnTouchOutside(true);
        initViews();
        Window win = this.getWindow();
        WindowManager windowMgr = win.getWindowManager();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 0.8f;
        // Because gravity is BOTTOM, this lifts the dialog 15 px above the bottom edge.
        lp.y = 15;
        // 98% of the display width, truncated, so a 1080 px display gives 1058 px.
        lp.width = (int) (windowMgr.getDefaultDisplay().getWidth() * 0.98);
        win.setAttributes(lp);
    }

    public void setListener(OnCameraSelectedListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        this.setContentView(R.layout.dialog_apply_anchor);

        cameraTextView = (TextView) findViewById(R.id.tv_add_from_carema);
        cancelTextView = (TextView) findViewById(R.id.tv_cancel);

        cameraTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cameraTextView) {
            // The camera row does not dismiss the dialog; the listener must do that if needed, and
            // with no listener the tap does nothing.
            if (listener != null) {
                listener.onCameraSelected();
            }
        } else if (v == cancelTextView) {
            dismiss();
        }
    }

    public interface OnCameraSelectedListener {
        void onCameraSelected();
    }
}
