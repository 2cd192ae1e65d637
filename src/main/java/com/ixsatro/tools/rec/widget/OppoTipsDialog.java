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
 * OPPO phones ask for the record-audio permission separately: tells the user before a live
 * (type 1) or a recording (type 2). "Don't show again" clears the stored flag the callers check.
 */
public class OppoTipsDialog extends Dialog {

	public OppoTipsDialog(Context context, int type) {
		super(context, R.style.dialog);
		setContentView(R.layout.rec_oppo_tips_dialog);
		TextView messageText = (TextView) findViewById(R.id.oppo_tips_msg);
		final CheckBox noMoreBox = (CheckBox) findViewById(R.id.oppo_tips_no_more_remind);
		Button confirmButton = (Button) findViewById(R.id.oppo_tips_confirm_btn);
		messageText.setText(type == ConfirmDialog.TYPE_LIVE ? R.string.oppo_audio_tips_live : R.string.oppo_audio_tips_rec);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (noMoreBox.isChecked()) {
					AppPreferences.setShowAudioNeed(getContext(), false);
				}
				dismiss();
			}
		});
	}
}
