package com.ixsatro.tools.rec.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.ixsatro.gameshow.R;
import com.ixsatro.tools.rec.activity.RootToolsActivity;

/**
 * Below Android 5.0 the screen can only be captured with root: tells the user and offers the
 * list of root tools.
 */
public class RootTipsDialog extends Dialog {

	public RootTipsDialog(final Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.rec_root_tips_dialog);
		Button toolsButton = (Button) findViewById(R.id.root_tips_tools_btn);
		Button cancelButton = (Button) findViewById(R.id.root_tips_cancel_btn);
		toolsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				RootToolsActivity.start(context);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
