/*
 * Shows a bottom sheet with an add-from-camera entry and a cancel entry. A camera tap is reported
 * through OnApplyListener, and cancel dismisses the sheet. The window is set in the constructor:
 * bottom-anchored, 15 px up, 80% opaque, 98% of the display width.
 */
package com.ixsatro.gameshow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class ApplyAnchorDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView cancelView;
    private TextView addFromCameraView;
    private OnApplyListener listener;

    public void setOnApplyListener(OnApplyListener listener) {
        this.listener = listener;
    }

    public ApplyAnchorDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
        this.context = context;
        this.setCanceledOnTouchOutside(true);
        initViews();
        Window window = getWindow();
        WindowManager m = window.getWindowManager();
        WindowManager.LayoutParams p = window.getAttributes();
        p.gravity = Gravity.BOTTOM;
        p.alpha = 0.8f;
        p.y = 15;
        p.width = (int) (m.getDefaultDisplay().getWidth() * 0.98);
        window.setAttributes(p);
    }

    private void initViews() {
        this.setContentView(R.layout.dialog_apply_anchor);
        addFromCameraView =(TextView) findViewById(R.id.tv_add_from_carema);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        addFromCameraView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The camera tap does not dismiss the sheet, and with no listener set it does nothing.
        if (v == addFromCameraView) {
            if(listener != null)
                listener.onAddFromCamera();
        } else if (v == cancelView) {
            dismiss();
        }
    }

    /**
     * Read at tap time, so setOnApplyListener may be called any time before the camera entry is
     * tapped.
     */
    public interface OnApplyListener {
        void onAddFromCamera();
    }
}
