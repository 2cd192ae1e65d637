/*
 * Bottom-sheet dialog with two payment rows and a cancel label. A single inner listener routes
 * each click by view id to whichever of two optional callbacks was registered through the chaining
 * setters, then closes the dialog.
 */
package com.bramelor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelor.R;

public class PayDialog extends Dialog {
	private Context context;
	private LinearLayout llWechatPay, llAliPay;
	private TextView tvCancel;

	public PayDialog(Context context) {
		super(context, R.style.ActionSheetDialogStyle);
		init(context);
	}

	public void init(Context context) {
		this.context = context;
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.dialog_payment);
		llWechatPay = (LinearLayout) findViewById(R.id.llWechatPay);
		llAliPay = (LinearLayout) findViewById(R.id.llAliPay);
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		ThisOnClickListener clickListener = new ThisOnClickListener();
		llWechatPay.setOnClickListener(clickListener);
		llAliPay.setOnClickListener(clickListener);
		tvCancel.setOnClickListener(clickListener);

		// Stretches the window to full width and pins it to the bottom-left, so the dialog spans
		// the screen along its bottom edge.
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Every branch dismisses, whether or not a callback is registered; the cancel label only
	 * dismisses.
	 */
	private class ThisOnClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tvCancel) {
				dismiss();
			} else if (v.getId() == R.id.llWechatPay) {
				if (btn1ClickListener != null) {
					btn1ClickListener.onClick(v);
				}
				dismiss();
			}else if(v.getId() == R.id.llAliPay){
				if(btn2ClickListener != null){
					btn2ClickListener.onClick(v);
				}
				dismiss();
			}
		}
	}

	/**
	 * Both stay null until set; with no callback a payment row just closes the dialog.
	 */
	private OnWechatPlayClickListener btn1ClickListener;
	private OnAliPayClickListener btn2ClickListener;

	/**
	 * Returns this so calls can be chained, e.g. new
	 * PayDialog(ctx).setOnWechatPlayClickListener(a).setOnAliPayClickListener(b).show().
	 */
	public PayDialog setOnWechatPlayClickListener(OnWechatPlayClickListener listener) {
		this.btn1ClickListener = listener;
		return this;
	}
	public PayDialog setOnAliPayClickListener(OnAliPayClickListener listener) {
		this.btn2ClickListener = listener;
		return this;
	}

	public interface OnWechatPlayClickListener {
		void onClick(View v);
	}
	
	public interface OnAliPayClickListener{
		void onClick(View v);
	}
}
