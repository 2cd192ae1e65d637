package com.ixsatro.dashen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.ixsatro.auth.activity.BindPhoneNewActivity;
import com.ixsatro.auth.activity.EditMyInfoAcitivity;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.HttpManager;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ShareUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.wxapi.WXPayEntryActivity;
import com.ixsatro.live.activity.LiveNoticeActivity2;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.tools.rec.activity.RecordVideoActivity;
import com.ixsatro.video.activity.VideoInforActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ForumActivity extends BaseActivity {
    public static int typeNoTitle = 2;
    public static int typeFinishOnBack = 3;
    public static int typeNoLoad = 4;
    /**
     * 页面类型
     */
    private int type = 0;
    private ProgressBar progressBar;
    private WebView webView;
    /**
     * onReceivedError sets this after loading the error page, and goBack clears it after lowering
     * the current history index by one.
     */
    private boolean pageErrorShown = false;
    /**
     * These start from the intent extras. onPageFinished overwrites them with the loaded page's
     * values, so the share button shares the page currently in view.
     */
    private String title, image, url;
    protected TextView rightButton;
    /**
     * Points to the client that ends up installed on the WebView, so onBackPressed can close
     * fullscreen video through it.
     */
    private WebChromeClient chromeClient = null;
    /**
     * Non-null only while a fullscreen view from onShowCustomView is attached to the window's
     * decor view.
     */
    private View customView = null;
    private WebChromeClient.CustomViewCallback customViewCallback = null;
    private static final String TAG = ForumActivity.class.getSimpleName();

    public static void startForum(Context context, String url, String title) {
        startForum(context, url, title, null, 0);
    }

    public static void startForum(Context context, String url, String title, String image) {
        startForum(context, url, title, image, 0);
    }

    public static void startForum(Context context, String url, String title, int type) {
        startForum(context, url, title, null, type);
    }


    public static void startForum(Context context, String url, String title, String image, int type) {
        if (isAppUrl(url)) {
            handleUrl(context, url);
        } else {
            Intent intent = new Intent(context, ForumActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("image", image);
            intent.putExtra("type", type);
            context.startActivity(intent);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);
        title = getIntent().getStringExtra("title");
        image = getIntent().getStringExtra("image");
        url = getIntent().getStringExtra("url");
        type = getIntent().getIntExtra("type", 0);
        rightButton = (TextView) findViewById(R.id.tv_header_right);
        // Without an image there is nothing to share. The right button becomes a close button but
        // stays hidden until shouldOverrideUrlLoading shows it after an in-page navigation. With
        // an image, a separate close icon is shown and the right button shares the page.
        if (image == null) {
            rightButton.setText("关闭");
            rightButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    finish();
                }
            });
            rightButton.setVisibility(View.GONE);
        } else {
            ImageView iv_close_forum = (ImageView) findViewById(R.id.iv_close_forum);
            iv_close_forum.setVisibility(View.VISIBLE);
            iv_close_forum.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    finish();
                }
            });
            rightButton.setText("分享");
            rightButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View paramAnonymousView) {
                    ShareUtils.shareActivity(ForumActivity.this, image, url, title);
                }
            });
        }
        // The header back arrow behaves like onBackPressed and steps through page history, unless
        // the type asks it to finish at once.
        findViewById(R.id.tv_header_left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                if (type == typeFinishOnBack) {
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });
        // Falls back to a fixed default title when none was passed or the passed one is empty.
        setTitleText(TextUtils.isEmpty(title) ? "活动" : title);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_load);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new ForumWebViewClient());
        chromeClient = new FullscreenChromeClient();
        webView.setWebChromeClient(chromeClient);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= 19)
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        else
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= 21)
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setSupportZoom(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Pages call the ForumJsBridge methods through a global object named android_activity.
        webView.addJavascriptInterface(new ForumJsBridge(), "android_activity");
        // This client replaces the one set a few lines above, and it is the one kept in
        // chromeClient. Progress above 98 hides the bar. Any lower value shows the bar again, so a
        // new load after a finished one brings it back.
        this.webView.setWebChromeClient(chromeClient = new FullscreenChromeClient() {
            public void onProgressChanged(WebView paramAnonymousWebView, int paramAnonymousInt) {
                if (paramAnonymousInt > 98) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(paramAnonymousInt);
                }
                super.onProgressChanged(paramAnonymousWebView, paramAnonymousInt);
            }
        });
        // The Authorization header is sent only when a user is logged in and the URL's host passes
        // isOwnHost. Every other page is loaded without it.
        if (UserController.getInstance(getApplicationContext()).loadUser() != null && isOwnHost(url)) {
            Map<String, String> extraHeaders = new HashMap<>();
            String userInfoBase64 = HttpManager.buildUserInfoJson(this);
            extraHeaders.put("Authorization", userInfoBase64);
            webView.loadUrl(url, extraHeaders);
        } else {
            webView.loadUrl(url);
        }
        // With saved state, the back/forward list saved by onSaveInstanceState is restored after
        // the first load has already been started.
        if (savedInstanceState != null)
            webView.restoreState(savedInstanceState);
        // A download link is not downloaded inside the WebView. It is passed to the system as a
        // view intent for the same URL.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String urlStr, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(urlStr));
                startActivity(intent);
            }
        });
    }


    /**
     * Returns the whole asset as one string, or "" when the asset cannot be opened.
     * onReceivedError uses it to show the bundled error page.
     */
    public String readAsset(String fileName) {//读取提示页面代码
        String result = "";
        InputStream inputStream = null;
        try {
            inputStream = getResources().getAssets().open(fileName);
            result = readStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return result;
    }

    /**
     * readLine drops line breaks, so the lines are joined with nothing between them. That is
     * harmless for HTML but changes line-sensitive text. The stream is also closed here.
     */
    public String readStream(InputStream inputStream) {
        String readLine;
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        try {
            while ((readLine = bufferedReader.readLine()) != null) {
                builder.append(readLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * The WebView is resumed and paused along with the activity, so the page's processing follows
     * the activity's state.
     */
    protected void onResume() {
        this.webView.onResume();
        super.onResume();
    }

    protected void onPause() {
        this.webView.onPause();
        super.onPause();
    }

    /**
     * webView is set to null after destroy, so later null checks such as the one in onBackPressed
     * see it as gone. The share library's resources for this activity are released as well.
     */
    protected void onDestroy() {
        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    protected void onSaveInstanceState(Bundle outState) {
        this.webView.saveState(outState);
    }

    /**
     * Order of precedence: close fullscreen video first, then step back in page history, and leave
     * the activity only when neither applies.
     */
    public void onBackPressed() {
        if (customView != null) {
            chromeClient.onHideCustomView();
        } else {
            if (webView != null && webView.canGoBack()) {
                goBack();
            } else {
                finish();
            }
        }
    }

    /**
     * Works from the current history index. At index 4, goBackOrForward(-3) lands on index 1. At
     * index 2 or 1 it steps back once, and at index 0 the activity finishes. So a back press from
     * deep in history returns to the second entry, not the previous one. After an error page the
     * index is first lowered by one, so being at index 1 with an error shown finishes the
     * activity.
     */
    private void goBack() {
        int current = webView.copyBackForwardList().getCurrentIndex();
        if (pageErrorShown) {//页面出现错误时回退历史记录
            pageErrorShown = false;
            current--;
        }
        if (current == 0) {
            finish();
        } else {
            DensityUtils.hideSoftInput(webView);
            LogUtils.d(TAG, " webviewGoBack current = " + current);
            if (current > 2) {
                webView.goBackOrForward(-(current - 1));
            } else {
                webView.goBack();
            }
        }
    }


    public class ForumItem {
        public String itemId;
        public String itemType;
        public String titleText;
        public String imageUrl;
        public String description;
        public String linkUrl;

        public ForumItem() {
        }
    }

    /**
     * Places fullscreen content, such as HTML video, over the whole window and tracks it in
     * customView so that back presses close it first.
     */
    public class FullscreenChromeClient extends WebChromeClient {
        public FullscreenChromeClient() {
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one fullscreen view is allowed at a time, so a second request is declined at
            // once through its callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            } else {
                // A black background covers the page behind content that does not fill the screen.
                view.setBackgroundColor(Color.BLACK);
                ((ViewGroup) getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                customView = view;
                customViewCallback = callback;
                DensityUtils.hideSoftInput(webView);
            }
        }

        @Override
        public void onHideCustomView() {
            if (customView != null) {
                ((ViewGroup) getWindow().getDecorView()).removeView(customView);
                customView = null;
                // Tells the page that its fullscreen view is gone. With customView now null, the
                // next back press goes to page history.
                customViewCallback.onCustomViewHidden();
            } else {
                return;
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);

        }

        /**
         * When a page closes its window, the activity steps back through goBack, or finishes if it
         * is already at the start.
         */
        @Override
        public void onCloseWindow(WebView window) {
            goBack();
            super.onCloseWindow(window);
        }
    }

    /**
     * Methods a page can call on the android_activity object. playVideo, userInfo and videoList
     * open native screens for the given id; playGame only logs.
     */
    public class ForumJsBridge {
        public ForumJsBridge() {
        }

        @JavascriptInterface
        public void playVideo(int paramInt) {
            LogUtils.log("test", "playVideo videoId = " + paramInt);
            VideoInforActivity.startById(ForumActivity.this, paramInt);
        }

        @JavascriptInterface
        public void playGame(int paramInt) {
            LogUtils.log("test", "playGame type = " + paramInt);
        }

        @JavascriptInterface
        public void userInfo(int paramInt) {
            LogUtils.log("test", "userInfo userId = " + paramInt);
            PlayerPageActivity.startForUser(ForumActivity.this, paramInt);
        }

        @JavascriptInterface
        public void videoList() {
            LogUtils.log("test", "videoList");
            startActivity(new Intent(context, RecordVideoActivity.class));
        }
    }

    public static void handleUrl(Context context, String url) {
        if (url.equals("dashen://bind_mobile")) {
            if (context instanceof Activity) {
                BindPhoneNewActivity.startForResult((Activity) context, 4);
            }
        } else if (url.equals("dashen://login")) {
            LoginActivity.start(context);
        } else if (url.equals("dashen://set_head_image")) {
            EditMyInfoAcitivity.start(context);
        } else if (url.contains("dashen://invitation?code")) {
            String code = Uri.parse(url).getQueryParameter("code");
            if (context instanceof Activity) {
                ShareUtils.shareInviteFriend((Activity) context, code);
            }
        } else if (url.contains("dashen://go_to_video?id=")) {
            int videoId = FormatUtil.stringToInt(Uri.parse(url).getQueryParameter("id"));
            VideoInforActivity.startById(context, videoId);
        } else if (url.contains("dashen://go_to_live?id=")) {
            Uri uri = Uri.parse(url);
            int uid = FormatUtil.stringToInt(uri.getQueryParameter("id"));
            int gameId = FormatUtil.stringToInt(uri.getQueryParameter("type"));
            LiveVideoActivity.startLive(context, uid, gameId);
        } else if (url.contains("dashen://copy_invitation?code=")) {
            String code = Uri.parse(url).getQueryParameter("code");
            DensityUtils.copyToClipboard(code, context);
            ToastUtil.showToast(context.getApplicationContext(), "已复制到剪切板", Toast.LENGTH_LONG);
        } else if (url.contains("dashen://recharge")) {
            if (context instanceof Activity) {
                WXPayEntryActivity.launchForResult((Activity) context, 5);
            }
        } else if (url.contains("dashen://go_to_user_center")) {
            String result = Uri.parse(url).getQueryParameter("id");
            PlayerPageActivity.startForUser(context, FormatUtil.stringToInt(result));
        } else if (url.equals("dashen://verified")) {
            LiveNoticeActivity2.start(context);
        }
    }

    public static boolean isAppUrl(String url) {
        return url.contains("dashen://");
    }

    /**
     * Decides whether a URL gets the Authorization header. Its host must equal the configured
     * domain, be a subdomain of it, or match the host of the api, share or wap base URL, ignoring
     * case. With domain "dashen.tv", "m.dashen.tv" passes through the ".dashen.tv" suffix, but
     * "xdashen.tv" fails because the dot is part of the suffix. A null URL or one without a host
     * is rejected.
     */
    private static boolean isOwnHost(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        String domain = AppConfig.domain.toLowerCase(Locale.US);
        if (host.equals(domain) || host.endsWith("." + domain)) {
            return true;
        }
        for (String base : new String[]{AppConfig.apiHost, AppConfig.shareHost, AppConfig.wapHost}) {
            if (base != null && host.equalsIgnoreCase(Uri.parse(base).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Results go to the share library first. A successful result for request code 1 then opens the
     * video recording screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            startActivity(new Intent(this, RecordVideoActivity.class));
        }
    }

    class ForumWebViewClient extends WebViewClient {

        /**
         * Any SSL error cancels the load instead of continuing it.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            LogUtils.d(TAG, "forword url = " + url);
            if (isAppUrl(url)) {
                handleUrl(ForumActivity.this, url);
            } else if (type != ForumActivity.typeNoLoad) {
                Uri uri = Uri.parse(url);
                if (url != null) {
                    if (uri.getScheme().startsWith("http")) {
                        if (uri != null) {
                            String host = uri.getHost();
                            LogUtils.d(TAG, "shouldOverrideUrlLoading host = " + host);
                        }
                        if (isOwnHost(url)) {
                            Map<String, String> extraHeaders = new HashMap<String, String>();
                            String userInfoBase64 = HttpManager.buildUserInfoJson(ForumActivity.this);
                            extraHeaders.put("Authorization", userInfoBase64);
                            webView.loadUrl(url, extraHeaders);
                        } else {
                            webView.loadUrl(url);
                        }
                        // After any in-page http navigation the right button is shown, which also
                        // reveals the hidden close button.
                        rightButton.setVisibility(View.VISIBLE);
                    }
                }
            }
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);

        }

        /**
         * Empty values and about:blank are skipped, so a blank page does not overwrite the header
         * title or the shared URL.
         */
        @Override
        public void onPageFinished(WebView webView, String loadedUrl) {
            super.onPageFinished(webView, loadedUrl);
            String title = webView.getTitle();
            if (!TextUtils.isEmpty(title) && !title.equals("about:blank")) {
                if (type != ForumActivity.typeNoTitle) {
                    ForumActivity.this.title = title;
                    setTitleText(ForumActivity.this.title);
                }
            }
            if (!TextUtils.isEmpty(loadedUrl) && !loadedUrl.equals("about:blank")) {
                ForumActivity.this.url = loadedUrl;
                // Only the first history entry keeps the image passed in the intent. Deeper pages
                // share with an empty image.
                ForumActivity.this.image = webView.copyBackForwardList().getCurrentIndex() > 0 ? "" : getIntent().getStringExtra("image");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Replaces the failed page with the bundled error page and sets pageErrorShown, so the
         * next goBack counts one entry fewer.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            webView.loadDataWithBaseURL("", readAsset("error_page.html"), "text/html", "UTF-8", "");
            pageErrorShown = true;
        }
    }


}
