package com.bramelor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bramelor.R;

/**
 * Web page screen of the werewolf app (help, agreement, about, order detail, banner links): shows
 * the page at the given url under the given title; back goes back in the page history first.
 */
public class ForumActivity extends Activity {
	private WebView mWebView;

	public static void active(Context context, String url, String title) {
		active(context, url, title, null, 0);
	}

	/** image: the page's share image; type: how the page is shown (0 = plain page with title). */
	public static void active(Context context, String url, String title, String image, int type) {
		Intent intent = new Intent(context, ForumActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("image", image);
		intent.putExtra("type", type);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kill_forum);
		String url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.tv_kill_forum_title)).setText(title == null ? "" : title);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mWebView = (WebView) findViewById(R.id.wv_kill_forum);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
