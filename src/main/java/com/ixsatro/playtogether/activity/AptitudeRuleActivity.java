/*
 * Shows a rule page in a WebView. Its confirm button opens the aptitude application for the game
 * id this screen was started with, then closes this screen. initStatusBar binds the views,
 * configures the WebView and loads the page from ServerConfig.wapHost. The lifecycle callbacks are
 * passed on to the WebView, and a Chrome client drives the progress bar while the page loads.
 */
package com.ixsatro.playtogether.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.dashen.ServerConfig;
import com.ixsatro.gameshow.R;

public class AptitudeRuleActivity extends BaseActivity {
    private static final String TAG22 = AptitudeRuleActivity.class.getSimpleName();

    private WebView webView;
    private Button knowButton;
    private ProgressBar progressBar;

    private String gameId;//游戏id

    /**
     * The game id is only carried through to AptitudeApplyActivity; this screen does not use it
     * otherwise.
     */
    public static void start(Context context, String gameId) {
        Intent intent = new Intent(context,AptitudeRuleActivity.class);
        intent.putExtra("gameId",gameId);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log(TAG22, "onCreate");
        gameId = getIntent().getStringExtra("gameId");
        setContentView(R.layout.activity_aptitude_rule);
        initStatusBar();
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.log(TAG22, "onResume");
        // The null check matters after onDestroy, which clears the field.
        if (webView != null)
            webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.log(TAG22, "onPause");
        if (webView != null)
            webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.log(TAG22, "onDestory");
        // The WebView is destroyed and the field cleared, so the resume and pause hooks skip it
        // afterwards.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == knowButton){
            AptitudeApplyActivity.start(this,gameId);
            finish();
        }
    }

    private void initStatusBar() {
        LogUtils.log(TAG22, "initView");
        setTitleText("陪练规范");
        bindBackButton();
        webView = (WebView) findViewById(R.id.live_rule_webView);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar_load);
        knowButton = (Button) findViewById(R.id.i_know);
        knowButton.setOnClickListener(this);
        // Settings and the Chrome client are applied before the first loadUrl, so the initial page
        // load already uses them.
        configureWebView(webView);
        loadUrl(ServerConfig.wapHost + "/anchor/anchor_rule");
    }

    private void configureWebView(WebView mWebView) {
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);
        // 判断版本 设置WebView是否支持调用大小
        WebSettings webSettings = mWebView.getSettings();

        // TEXT_AUTOSIZING exists only from KITKAT (API 19), so older devices fall back to
        // NARROW_COLUMNS.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        } else {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setLoadWithOverviewMode(false);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Above 98 the bar is hidden; otherwise it is shown again if hidden and set to the
                // value. For example, 40 shows the bar at 40, while 99 or 100 hides it.
                if (newProgress > 98) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Needs initStatusBar to have run, since webView is null before that and after onDestroy.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

}
