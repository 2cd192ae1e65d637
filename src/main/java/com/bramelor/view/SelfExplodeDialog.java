/*
 * Confirmation dialog with cancel and confirm image buttons. Confirm runs the registered callback
 * and then dismisses; cancel just dismisses. Touching outside does not close it, and initUI builds
 * the view in the constructor.
 */
package com.bramelor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.bramelor.R;

/**
 * 自爆确认dialog
 */
public class SelfExplodeDialog extends Dialog implements View.OnClickListener {

    private ImageButton mIbCancel;
    private ImageButton mIbConfirm;
    private OnConfirmBtnClick onConfirmBtnClick;


    public SelfExplodeDialog(Context context) {
        super(context, R.style.zoomDialog);
        setCanceledOnTouchOutside(false);
        initUI();
    }

    public void initUI() {
        setContentView(R.layout.self_explode_view);
        mIbCancel = findViewById(R.id.ib_cancel);
        mIbConfirm = findViewById(R.id.ib_confirm);
        mIbCancel.setOnClickListener(this);
        mIbConfirm.setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    public void onClick(View view) {
        if (view == mIbCancel) {
            dismiss();
        } else if (view == mIbConfirm) {
            // There is no null check, so setOnConfirmBtnClickListener must be called before the
            // button can be tapped. The callback runs before dismiss, so the dialog is still
            // showing when it runs.
            onConfirmBtnClick.onConfirm();
            dismiss();
        }
    }

    /***
     * 确认按钮点击事件
     */
    public interface OnConfirmBtnClick {
        void onConfirm();
    }

    public void setOnConfirmBtnClickListener(OnConfirmBtnClick onConfirmBtnClickListener) {
        onConfirmBtnClick = onConfirmBtnClickListener;
    }

}
