/*
 * Fragment that shows a web page inside a pull-to-refresh frame and sends an Authorization header
 * built by HttpManager when a user is known. onCreateView reads the URL from the arguments set by
 * newInstance, configures the WebView and refresh layout, and starts the first load. A pull calls
 * refresh, which reloads the same URL, and the refresh indicator closes when the page finishes or
 * fails. Link clicks go either to ForumActivity for app URLs or back into this WebView, with the
 * header added for links on the starting URL's host.
 */
package com.ixsatro.common.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixsatro.common.http.HttpManager;
import com.ixsatro.common.model.User;
import com.ixsatro.common.offset.OffsetListener;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.gameshow.R;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class WebViewFragment extends Fragment {

    protected static final String TAG = WebViewFragment.class.getSimpleName();
    private String url;
    private PtrClassicFrameLayout refreshLayout;
    protected OffsetListener offsetListener;
    private WebView webView;

    /**
     * Create the fragment through this factory, because onCreateView reads the url argument from
     * getArguments without a null check.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    public WebViewFragment setOffsetListener(OffsetListener offsetListener) {
        this.offsetListener = offsetListener;
        return this;
    }

    /**
     * An empty or null URL loads nothing. Otherwise the current user decides whether the header is
     * sent.
     */
    private void loadUrl() {
        if (!TextUtils.isEmpty(url)) {
            User currentUser = ((GameShowApp)getActivity().getApplication()).getCurrentUser();
            loadUrlWithAuth(currentUser, url);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: webView and refreshLayout must be assigned before the setup calls,
        // and finishRefresh and loadUrl use both.
        url = getArguments().getString("url");
        refreshLayout = (PtrClassicFrameLayout) inflater.inflate(R.layout.common_webview, container, false);
        webView = (WebView) refreshLayout.findViewById(R.id.webView);
        initWebSettings(webView);
        initRefreshLayout(refreshLayout);
        finishRefresh();
        loadUrl();
        return refreshLayout;
    }

    private void initRefreshLayout(PtrClassicFrameLayout refreshLayout) {
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(true);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        refreshLayout.setHeaderView(header);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (offsetListener != null)
                    return offsetListener.getOffset() == 0 && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

    }

    public void finishRefresh() {
        refreshLayout.refreshComplete();
    }

    public void refresh() {
        loadUrl();
    }

    @Override
    public void onDestroyView() {
        // Stops any load and clears history before dropping the WebView. Refresh must not run
        // again until onCreateView builds a new one.
        super.onDestroyView();
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
        }
        webView = null;
    }

    /**
     * A null user gets a plain load, while a logged-in user also gets the header from
     * HttpManager.buildUserInfoJson.
     */
    public void loadUrlWithAuth(User currentUser, String url) {
        if (currentUser != null) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Authorization", HttpManager.buildUserInfoJson(getContext()));
            webView.loadUrl(url, extraHeaders);
        } else {
            webView.loadUrl(url);
        }
    }

    private void initWebSettings(WebView webView) {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//表示版本在4.4或以上
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(2);
        }

        settings.setAllowFileAccess(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setBlockNetworkImage(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // JavaScript, DOM storage and databases are enabled for loaded pages, and pages may open
        // windows without a user gesture.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setLoadWithOverviewMode(false);

        // onPageStarted does nothing; the indicator is closed only by onPageFinished or
        // onReceivedError.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                refreshLayout.refreshComplete();
            }

            // Always returns true, so the WebView never follows a link by itself. Every navigation
            // goes through ForumActivity.handleUrl or an explicit loadUrl here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (ForumActivity.isAppUrl(url)) {
                    ForumActivity.handleUrl(getActivity(), url);
                } else {
                    Uri uri = Uri.parse(url);
                    if (uri != null) {
                        String host = uri.getHost();
                        LogUtils.logDebug(TAG, "shouldOverrideUrlLoading host = " + host);
                    }
                    // Links on the starting URL's host get the Authorization header whether or not
                    // a user is logged in, unlike loadUrlWithAuth.
                    if (isSameHost(url)) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Authorization", HttpManager.buildUserInfoJson(getContext()));
                        view.loadUrl(url, extraHeaders);
                    } else {
                        view.loadUrl(url);
                    }
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Show the bundled error page instead
                webView.loadDataWithBaseURL("", readAssetFile("error_page.html"), "text/html", "UTF-8", "");
                // Closing the indicator here stops the pull header from staying open after a
                // failed load.
                refreshLayout.refreshComplete();
            }
        });
    }

    /**
     * Hosts are compared without regard to case, so two URLs whose hosts differ only in case
     * match. An empty URL, or a target with no host, returns false.
     */
    private boolean isSameHost(String target) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(target)) {
            return false;
        }
        String baseHost = Uri.parse(url).getHost();
        String targetHost = Uri.parse(target).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(targetHost);
    }

    /**
     * Returns an empty string if the asset cannot be opened. Errors are printed, and the stream is
     * closed either way.
     */
    public String readAssetFile(String name) {
        InputStream in = null;
        String result = "";
        try {
            in = getResources().getAssets().open(name);
            result = readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Lines are joined without their line breaks, so a stream holding 'a', newline, 'b' yields
     * 'ab'. The reader uses the platform default charset and closes the passed stream itself.
     */
    public String readStream(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }
}
