/*
 * Two-button dialog for a failed live stream whose button taps are reported to an
 * OnLiveFailedListener. The retryMode flag, set through setRetryMode, decides which pair of
 * callbacks fires: confirm and cancel normally, retry and retry-cancel when it is true. Callers
 * change the message and button texts through the setters, which rely on initViews having run in
 * the constructor.
 */
package com.ixsatro.tools.streaming.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class LiveFailedDialog extends Dialog {

	private Context context;
	
	/**
	 * 确定按钮
	 */
	private Button confirmButton;

	/**
	 * 取消按钮
	 */
	private Button cancelButton;

	private TextView messageText;

	private Handler mainHandler;
	
	private OnLiveFailedListener listener;
	
	/**
	 * Read at click time, so changing it while the dialog is showing affects the next tap.
	 */
	private boolean retryMode;

	public interface OnLiveFailedListener {
		void onConfirmClick();

		void onCancelClick();
		
		void onRetryClick();

		void onRetryCancel();
	}

	public LiveFailedDialog(Context context) {
		super(context,R.style.dialog);
		this.context = context;
		initViews();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public void initViews() {
		setContentView(R.layout.live_failed_dialog);
		confirmButton = (Button) findViewById(R.id.live_failed_dialog_confirm_btn);
		cancelButton = (Button) findViewById(R.id.live_failed_dialog_cancle_btn);
		messageText = (TextView) findViewById(R.id.live_failed_msg);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Neither button dismisses the dialog itself, and with no listener a tap does
				// nothing.
				if (LiveFailedDialog.this.listener != null) {
					if (!retryMode) {
						LiveFailedDialog.this.listener.onConfirmClick();
					} else {
						LiveFailedDialog.this.listener.onRetryClick();
					}
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (LiveFailedDialog.this.listener != null) {
					if (!retryMode) {
						LiveFailedDialog.this.listener.onCancelClick();
					} else {
						LiveFailedDialog.this.listener.onRetryCancel();
					}
				}
			}
		});
	}
	
	public void setCancelText(String text) {
		this.cancelButton.setText(text);
	}
	
	public void setConfirmText(String text) {
		this.confirmButton.setText(text);
	}
	
	public void setMessage(String message) {
		this.messageText.setText(message);
	}

	public void setListener(OnLiveFailedListener listener) {
		this.listener = listener;
	}

	public Button getConfirmButton() {
		return confirmButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	/**
	 * A disabled confirm button delivers no clicks, so neither onConfirmClick nor onRetryClick
	 * fires while it is off.
	 */
	public void setConfirmEnabled(boolean enabled) {
		this.confirmButton.setEnabled(enabled);
	}
	
	public void setRetryMode(boolean retryMode) {
		this.retryMode = retryMode;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		// The enter animation is started on the window's content once super.show() has run.
		super.show();
		getWindow().getDecorView().startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_enter));
	}

    public void doNothing() {
    }

}
