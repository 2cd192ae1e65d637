/*
 * Has no layout of its own and only hosts a LiveEndDialog, which it shows on creation. Either
 * close or an outside touch on the dialog dismisses it and finishes the activity. Cancelling the
 * dialog is handled by CancelListener.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.os.Bundle;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.widget.LiveEndDialog;

public class LiveEndActivity extends Activity {

	static final String TAG = LiveEndActivity.class.getSimpleName();

	LiveEndDialog endDialog;

	private LiveEndActionListener dialogListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d(TAG, "onCreate");
		endDialog = new LiveEndDialog(this);
		dialogListener = new LiveEndActionListener();
		endDialog.show();
		// The listener is attached after show, so it only sees actions that happen after the
		// dialog appears.
		endDialog.setListener(dialogListener);
        endDialog.setOnCancelListener(new CancelListener(this));
	}

	class LiveEndActionListener implements LiveEndDialog.LiveEndListener {

		@Override
		public void onClose() {
			LogUtils.d(TAG, "closeDialog");
			closeAndFinish();
		}

		@Override
		public void onOutsideTouch() {
			LogUtils.d(TAG, "touchOutSide");
			closeAndFinish();
		}

	}

	/**
	 * Dismisses the dialog before finishing, so the dialog does not outlive the activity's window.
	 */
	public void closeAndFinish() {
		if (endDialog != null) {
			endDialog.dismiss();
		}
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.d(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.d(TAG, "onDestroy");
	}
}
