/*
 * A confirmation dialog before a live or a recording starts. The type picks both the message and
 * the preference the checkbox writes. Confirm saves the checkbox choice, dismisses the dialog and
 * then calls the listener, if one is set. Cancel only dismisses, leaving the preferences
 * untouched.
 */
package com.ixsatro.tools.rec.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.gameshow.R;

/**
 * Asks before a live (type 1) or a recording (type 2) starts; "don't remind me again" is stored
 * per type, and the callers skip the dialog once it is set.
 */
public class ConfirmDialog extends Dialog {

	public static final int TYPE_LIVE = 1;
	public static final int TYPE_REC = 2;

	public interface OnConfirmListener {
		void onConfirm();
	}

	private final int type;
	private OnConfirmListener listener;
	private CheckBox noMoreRemindBox;

	public ConfirmDialog(Context context, int type) {
		super(context, R.style.dialog);
		this.type = type;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.rec_confirm_dialog);
		TextView messageText = (TextView) findViewById(R.id.confirm_dialog_msg);
		noMoreRemindBox = (CheckBox) findViewById(R.id.confirm_dialog_no_more_remind);
		Button confirmButton = (Button) findViewById(R.id.confirm_dialog_confirm_btn);
		Button cancelButton = (Button) findViewById(R.id.confirm_dialog_cancel_btn);
		// Any type other than TYPE_LIVE shows the recording message.
		messageText.setText(type == TYPE_LIVE ? R.string.confirm_start_live_tips : R.string.confirm_start_rec_tips);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preference is written and the dialog closed before onConfirm runs.
				saveNoMoreRemind();
				dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void saveNoMoreRemind() {
		// An unchecked box writes nothing, so it never clears a flag that was set earlier.
		if (!noMoreRemindBox.isChecked()) {
			return;
		}
		if (type == TYPE_LIVE) {
			AppPreferences.setStartLiveNoMoreRemind(getContext(), true);
		} else {
			AppPreferences.setStartRecNoMoreRemind(getContext(), true);
		}
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		this.listener = listener;
	}
}
