/*
 * Shows a web page in a WebView with a close button in the header and hands the view to
 * WM.getInstance().loadSite once a user is available. onCreate wires the header buttons and the
 * chrome and web view clients. It enables JavaScript, script-opened windows and DOM storage, calls
 * WM init, and loads only when requireUser() returns non-null. A successful login recreates the
 * activity so that check runs again; a failed one closes the screen. The back key walks the page
 * history before leaving.
 */
package com.ixsatro.gameshow.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.AndroidUtils;
import com.lannotra.sdk.WM;
import com.ixsatro.gameshow.R;

public class SGameActivity extends BaseActivity{

    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);

        View headerLeft = findViewById(R.id.tv_header_left);
        headerLeft.setOnClickListener(new HeaderLeftClickListener(this));
        TextView headerRight = (TextView) findViewById(R.id.tv_header_right);
        headerRight.setVisibility(View.VISIBLE);
        headerRight.setText("关闭");
        headerRight.setPadding(0, 0, AndroidUtils.dip2px(context, 15), 0);
        headerRight.setOnClickListener(new HeaderRightClickListener(this));


        setTitleText(getString(R.string.sm_game));
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_load);
        webView.setWebChromeClient(new WebChromeHandler(this));
        configureWebView(webView);

        WM.getInstance().init(this, "YOUR_WM_APP_KEY");
        // Without a user nothing is loaded here; after a successful login onLoginResult recreates
        // the activity and this check runs again.
        if (requireUser() != null) {
            WM.getInstance().loadSite(webView, new LoginResultCallback(this));
        }
    }

    @Override
    public void onLoginResult(boolean success) {
        super.onLoginResult(success);
        if (success) {
            WM.getInstance().notifyLoginResult(WM.LoginResult.SUCCESS, "");
            // recreate() runs onCreate again, now with a user present, so loadSite is reached.
            this.recreate();
        } else {
            finish();
        }

    }

    private void configureWebView(WebView mWebview) {
        WebSettings mWebViewSettings = mWebview.getSettings();
        mWebViewSettings.setJavaScriptEnabled(true);
        mWebViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebViewSettings.setDomStorageEnabled(true);

        mWebview.setWebViewClient(new WebViewHandler(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the WebView has history, and leaves the activity only once there
        // is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The WebView is destroyed when the window detaches, and onDestroy then calls unloadSite.
        webView.destroy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        WM.getInstance().unloadSite();
    }
}
