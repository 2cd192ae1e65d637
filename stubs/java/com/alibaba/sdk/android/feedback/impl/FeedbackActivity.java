// Stand-in for the Alibaba Baichuan feedback SDK's feedback screen (not served by any registry): a plain screen
// where the user types a message and sends it; the sent messages are kept on the device (no feedback service).
package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedbackActivity extends Activity {

	private static final String PREFS = "feedback_standin";

	private TextView sentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("意见反馈");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		final EditText input = new EditText(this);
		input.setHint("请输入您的意见");
		Button send = new Button(this);
		send.setText("发送");
		sentText = new TextView(this);
		root.addView(input);
		root.addView(send);
		root.addView(sentText);
		setContentView(root);
		showSent();
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (!TextUtils.isEmpty(text)) {
					SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
					prefs.edit().putString("sent", prefs.getString("sent", "") + text + "\n").apply();
					input.setText("");
					showSent();
				}
			}
		});
	}

	private void showSent() {
		sentText.setText(getSharedPreferences(PREFS, MODE_PRIVATE).getString("sent", ""));
	}
}
