/*
 * Launcher screen that collects a stream address and opens MainPlayerActivity with it. Two buttons
 * share onBtnStart and differ only in the live flag they pass, and the text field is pre-filled
 * during setup.
 */
package com.ixsatro.streamingplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class MainActivity extends Activity {
	private static final String TAG = "MainActivity";

	/**
	 * The layout must be set before initControl, whose findViewById calls read from it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.streaming_demo_main);
		initControl();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private EditText mUrlET;

	private void initControl() {
		Button btnLive = (Button) findViewById(R.id.btnLive);
		btnLive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBtnStart(true);
			}
		});
		Button btnVod = (Button) findViewById(R.id.btnVod);
		btnVod.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBtnStart(false);
			}
		});

		mUrlET = (EditText) findViewById(R.id.urlEditText);
		mUrlET.setText("http://source.media.example/14398919200.17293106974102557");
		mUrlET.setText("http://source.media.example/ec64079a4563aa705612d1b68b877f2d");
		// Each setText replaces the previous text, so the field starts with the value from this
		// last call.
		mUrlET.setText("rtmp://live.hkstv.hk.lxdns.com/live/hks");
	}

	/**
	 * The trimmed text goes into the "url" extra and the button's choice into the "live" extra,
	 * the two keys MainPlayerActivity reads. A blank or all-whitespace entry only logs a message
	 * and starts nothing.
	 */
	private void onBtnStart(boolean live) {
		String url = mUrlET.getText().toString().trim();
		if (url.equals("")) {
            Log.d(TAG, "url is blank");
            return;
		} else {
			Intent it = new Intent(MainActivity.this, MainPlayerActivity.class);
			it.putExtra("url", url);
			it.putExtra("live", live);
			startActivity(it);
		}
	}

}
