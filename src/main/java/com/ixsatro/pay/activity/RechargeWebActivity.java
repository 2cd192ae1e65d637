package com.ixsatro.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.HttpManager;
import com.ixsatro.common.http.rs.OrderResult;
import com.ixsatro.common.http.rs.QQPayInfoResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.WxPayInfoResult;
import com.ixsatro.common.model.Light;
import com.ixsatro.common.model.PayOrder;
import com.ixsatro.common.model.PayResult;
import com.ixsatro.common.model.QQPayInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.WXPayInfo;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.gameshow.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RechargeWebActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = RechargeWebActivity.class.getSimpleName();
    private static final String RECHARGE_TYPE_DEFAULT = "1";
    private static final String RECHARGE_TYPE_CODE = "3";
    private static final String WXPAY_TYPE = "weixinpay";
    private static final String ALIPAY_TYPE = "alipay";
    private static final String QQPAY_TYPE = "qqpay";

    private static final int REQUEST_CODE_RECHARGE = 1;
    /**
     * Codes for messageHandler: MSG_PAY_RESULT carries the raw Alipay result string from the pay
     * thread, and MSG_CHECK_RESULT has its msg.obj shown in a toast.
     */
    private static final int MSG_PAY_RESULT = 1;
    private static final int MSG_CHECK_RESULT = 2;

    private static final String RECHARGE_PATH = "/mobile/yb_recharge";
    /**
     * The query is left open so the order number is appended directly, then a status suffix, e.g.
     * wapHost + "/mobile/recharge_result?order_no=" + "A1" + "&status=1".
     */
    private static final String RECHARGE_RESULT_PATH = "/mobile/recharge_result?order_no=";
    private static final String QQ_CALLBACK_SCHEME = "qwallet" + "YOUR_QQ_APP_ID";
    /**
     * Both suffixes start with "&" because resultUrl already carries the order_no query parameter.
     */
    protected static final String STATUS_SUCCESS_SUFFIX = "&status=1";
    protected static final String STATUS_FAILURE_SUFFIX = "&status=0";
    /**
     * Created and registered in onCreate; requestOrderAndPay uses it for install and version
     * checks and payWithWeixin sends the pay request through it.
     */
    public IWXAPI wxApi;
    protected WebView webView;
    private TextView headerRightView;
    private String rechargeUrl;

    /**
     * Null until the first createOrder callback succeeds; payByPayType and initStatusBar read its
     * order number and amount.
     */
    public PayOrder payOrder;
    /**
     * Starts as Alipay but is overwritten by handleRechargeUrl with the link's pay_type parameter,
     * which Uri.getQueryParameter returns as null when the link omits it.
     */
    private String payType = ALIPAY_TYPE;
    private WebChromeClient chromeClient = null;
    private ProgressBar progressBar;

    public IOpenApi qqOpenApi;
    private final String qqCallbackAppId = "YOUR_QQ_APP_ID";
    /**
     * Empty until an order is created; requestOrderAndPay fills it per order and messageHandler
     * appends the status suffix to it.
     */
    protected String resultUrl = "";
    /**
     * Set when onReceivedError swaps in the bundled error page; webViewGoBack counts one history
     * entry fewer while it is set, then clears it.
     */
    private boolean errorPageShown = false;
    /**
     * Non-null exactly while a fullscreen view from onShowCustomView is attached to the decor
     * view; onBackPressed checks it before anything else.
     */
    private View customView = null;
    private WebChromeClient.CustomViewCallback customViewCallback = null;

    /**
     * Launches for a result; this activity sets RESULT_OK after a successful Alipay payment or an
     * OK result from a child activity, so the caller sees it under requestCode.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RechargeWebActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ds_recharge_web);
        // The SDK handles are built before any page loads because requestOrderAndPay dereferences
        // wxApi and qqOpenApi without null checks once a page link arrives.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        qqOpenApi = OpenApiFactory.getInstance(this, qqCallbackAppId);
        initViews();
        initWebView(savedInstanceState);
    }

    private void initViews() {
        setTitleText(getString(R.string.pay_str));
        headerRightView = (TextView) findViewById(R.id.tv_header_right);
        headerRightView.setVisibility(View.VISIBLE);
        // "充值记录" (recharge records) opens RechargeRecordActivity in onClick; onPageFinished hides
        // this button on pages whose title lacks "充值".
        headerRightView.setText("充值记录");
        headerRightView.setPadding(0, 0, DensityUtils.dip2px(context, 15.0F), 0);
        headerRightView.setOnClickListener(this);
        setupBackButton();
        bindBackButton();
    }

    private void initWebView(Bundle savedInstanceState) {
        // The start page is the configured wap host string followed by "/mobile/yb_recharge".
        rechargeUrl = AppConfig.wapHost + RECHARGE_PATH;
        progressBar = (ProgressBar) findViewById(R.id.progressBar_load);
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        chromeClient = new RechargeChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new RechargeWebViewClient());
        // Every load goes to the network instead of the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // TEXT_AUTOSIZING exists only from KitKat, so older releases fall back to NARROW_COLUMNS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The first page is requested before the saved state is applied, so on recreation
        // restoreState's saved back/forward list replaces the history of this load.
        loadUrlWithAuth(rechargeUrl);

        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
    }

    /**
     * Adds an Authorization header built by HttpManager.buildUserInfoJson only when a stored user
     * exists; without one the URL loads with no extra headers.
     */
    protected void loadUrlWithAuth(String url) {
        UserController userController = UserController.getInstance(getApplicationContext());
        User user = userController.loadUser();
        if (user != null) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            String authorization = HttpManager.buildUserInfoJson(this);
            extraHeaders.put("Authorization", authorization);
            webView.loadUrl(url, extraHeaders);
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Matches by substring, not by scheme. A recharge link sets payType before requestOrderAndPay
     * so later branches read the link's choice. A "tel:" link starts ACTION_CALL, which Android
     * allows only with the CALL_PHONE permission.
     */
    public void handleRechargeUrl(String url) {
        if (url.contains("dashen://yb_recharge")) {
            Uri uri = Uri.parse(url);
            String yb_item_id = uri.getQueryParameter("yb_item_id");
            payType = uri.getQueryParameter("pay_type");
            requestOrderAndPay(yb_item_id);
        } else if (url.contains("tel:")) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
            context.startActivity(intent);
        }
    }

    public static boolean isInternalUrl(String url) {
        // Substring test: the markers count anywhere in the URL, and shouldOverrideUrlLoading uses
        // this to route such URLs to handleRechargeUrl.
        return url.contains("dashen://") || url.contains("tel:");
    }

    private static boolean isAppHost(String host) {
        String lowerHost = host.toLowerCase(Locale.US);
        String wapHost = Uri.parse(AppConfig.wapHost).getHost();
        if (wapHost != null) {
            String lowerWapHost = wapHost.toLowerCase(Locale.US);
            if (lowerHost.equals(lowerWapHost) || lowerHost.endsWith("." + lowerWapHost)) {
                return true;
            }
        }
        String[] labels = lowerHost.split("\\.");
        if (labels.length < 2) {
            return false;
        }
        String[] wapLabels = wapHost == null ? new String[0] : wapHost.toLowerCase(Locale.US).split("\\.");
        if (wapLabels.length < 2 || !labels[labels.length - 1].equals(wapLabels[wapLabels.length - 1])) {
            return false;
        }
        String domain = labels[labels.length - 2];
        return domain.equals("dashen") || domain.equals("ixsatro");
    }

    /**
     * Returns an empty string when the asset cannot be opened or read, so the caller then shows
     * empty content.
     */
    public String readAssetText(String asset) {
        InputStream is = null;
        String result = "";
        try {
            is = getResources().getAssets().open(asset);
            result = readStreamText(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Joins lines with no separators, so line breaks are dropped, and decodes with the platform
     * default charset. It closes the passed stream in finally, so callers need not.
     */
    public String readStreamText(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    class RechargeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isInternalUrl(url)) {
                handleRechargeUrl(url);
            } else {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    String host = uri.getHost();
                    LogUtils.d(TAG, "shouldOverrideUrlLoading host = " + host);
                    if (host == null || !isAppHost(host)) {
                        return true;
                    }
                }
                // startsWith("http") covers both http and https; other schemes on an app host are
                // not loaded.
                if (url != null && uri.getScheme().startsWith("http")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    String authorization = HttpManager.buildUserInfoJson(RechargeWebActivity.this);
                    extraHeaders.put("Authorization", authorization);
                    view.loadUrl(url, extraHeaders);
                }
            }
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String title = view.getTitle();
            if ((!TextUtils.isEmpty(title)) && (!title.equals("about:blank"))) {
                setTitleText(title);
                if (title.contains("充值")) {
                    if (headerRightView != null) {
                        headerRightView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (headerRightView != null) {
                        headerRightView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Swaps in the bundled error_page.html; the flag set next makes webViewGoBack subtract
            // one from the history index.
            webView.loadDataWithBaseURL("", readAssetText("error_page.html"), "text/html", "UTF-8", "");
            errorPageShown = true;
        }
    }

    public class RechargeChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar hides above 98 instead of at 100; e.g. 99 hides it, while 40 shows it again
            // if hidden and sets it to 40.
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

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view at a time: a second request is told at once that it was hidden.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The view goes on the window's decor view at full size with a black background,
            // covering the whole activity; the callback is kept for onHideCustomView.
            view.setBackgroundColor(Color.BLACK);
            ((ViewGroup) getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            customView = view;
            customViewCallback = callback;
            DensityUtils.hideSoftInput(webView);
        }

        @Override
        public void onHideCustomView() {
            if (customView == null) {
                return;
            }
            ((ViewGroup) getWindow().getDecorView()).removeView(customView);
            // The field is cleared before the callback is notified, so onBackPressed stops
            // treating the screen as fullscreen.
            customView = null;
            customViewCallback.onCustomViewHidden();
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onCloseWindow(WebView window) {
            // A page's window.close is handled as a back step through the same history logic as
            // the back key.
            webViewGoBack();
            super.onCloseWindow(window);
        }
    }

    @Override
    public void onBackPressed() {
        // Order of precedence: close the fullscreen view, then step back in WebView history, and
        // finish only when neither applies.
        if (customView != null) {
            chromeClient.onHideCustomView();
        } else if (webView != null && webView.canGoBack()) {
            webViewGoBack();
        } else {
            finish();
        }
    }

    private void webViewGoBack() {
        // current is the index of the shown page in the history. Index 0 finishes. Above 2 it
        // jumps straight to index 1, e.g. 4 gives goBackOrForward(-3). Indexes 1 and 2 step back
        // once. With the error page shown, 3 is treated as 2, so the error entry is not counted.
        int current = webView.copyBackForwardList().getCurrentIndex();
        if (errorPageShown) {
            errorPageShown = false;
            current = current - 1;
        }
        if (current == 0) {
            finish();
        } else {
            DensityUtils.hideSoftInput(webView);
            LogUtils.d(TAG, " webviewGoBack current = " + current);
            if (current > 2) { // 直接回退到历史记录中索引为1的页面
                webView.goBackOrForward(0 - (current - 1));
            } else {
                webView.goBack();
            }
        }
    }

    @Override
    protected void onResume() {
        if (webView != null) {
            // Pauses and resumes the WebView's processing together with the activity.
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Nulled after destroy; the lifecycle methods and onBackPressed null-check webView for
            // this reason.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (webView != null) {
            // Stores the WebView history in the bundle that initWebView passes to restoreState.
            webView.saveState(outState);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; this adds only the records button.
        super.onClick(v);
        if (v == headerRightView) {
            RechargeRecordActivity.start(context);
        }
    }

    /**
     * 先申请下单，下单成功再进行支付
     *
     * @param ybItemId
     */
    private void requestOrderAndPay(String ybItemId) {
        // A null from requireUser ends the request, so no dialog is shown and no order is made.
        User user = requireUser();
        if (user == null) return;
        // Client checks run before the loading dialog and any network call, so a missing or
        // too-old app yields only a toast.
        if (WXPAY_TYPE.endsWith(payType)) {
            if (!wxApi.isWXAppInstalled()) {
                ToastUtil.showToastRes(getApplicationContext(), R.string.wx_app_not_install, Toast.LENGTH_SHORT);
                return;
            }

            int wxSdkVersion = wxApi.getWXAppSupportAPI();
            // The WeChat client's supported API level must reach this fixed minimum before a pay
            // request is sent.
            boolean supportPay = (wxSdkVersion >= 570425345);
            if (!supportPay) {
                ToastUtil.showToastRes(getApplicationContext(), R.string.wx_app_without_paying, Toast.LENGTH_SHORT);
                return;
            }
        } else if (QQPAY_TYPE.equals(payType)) {
            if (!qqOpenApi.isMobileQQInstalled()) {
                ToastUtil.showToastRes(getApplicationContext(), R.string.qq_app_not_install, Toast.LENGTH_SHORT);
                return;
            }
            if (!qqOpenApi.isMobileQQSupportApi("pay")) {
                ToastUtil.showToastRes(getApplicationContext(), R.string.qq_app_without_paying, Toast.LENGTH_SHORT);
                return;
            }
        }
        // Each later path hides this dialog: createOrder failures here, and each pay method in its
        // own callback.
        showLoadingDialog();
        // Server codes: weixinpay gives 3, alipay gives 1, qqpay gives 5, and any other value
        // gives 0.
        int paytype = 1;
        if (WXPAY_TYPE.equals(payType)) {
            paytype = 3;
        } else if (ALIPAY_TYPE.equals(payType)) {
            paytype = 1;
        } else if (QQPAY_TYPE.equals(payType)) {
            paytype = 5;
        } else {
            paytype = 0;
        }
        httpManager.createOrder(ybItemId, user.getUid(), paytype, new Callback<OrderResult>() {
            @Override
            public void onCallback(OrderResult result) {
                if (result.isSuccess()) {
                    payOrder = result.getResult_data();
                    if (payOrder == null) {
                        hideWaitDialog();
                        ToastUtil.showToast(getApplicationContext(), "生成订单失败", Toast.LENGTH_LONG);
                    } else {
                        // Built per order and used only by messageHandler to open the result page
                        // after an Alipay payment.
                        resultUrl = AppConfig.wapHost + RECHARGE_RESULT_PATH + payOrder.getOrder_no();
                        payByPayType();
                    }
                } else {
                    hideWaitDialog();
                    ToastUtil.showToast(getApplicationContext(), "生成订单失败", Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void payByPayType() {
        // Dispatches on payType; a type matching none of the three branches starts no payment.
        if (ALIPAY_TYPE.equals(payType)) {
            initStatusBar();
        } else if (WXPAY_TYPE.endsWith(payType)) {
            payWithWeixin(payOrder.getOrder_no(), payOrder.getOrder_amount());
        } else if (QQPAY_TYPE.equals(payType)) {
            payWithQQ(payOrder.getOrder_no(), payOrder.getOrder_amount());
        }
    }

    private void payWithQQ(final String orderNo, String orderAmount) {
        // The server returns signed QQ parameters. The timestamp is local time in seconds, and
        // execApi runs only if PayApi.checkParams accepts the filled fields.
        httpManager.getQQPayInfo(orderNo, orderAmount, new Callback<QQPayInfoResult>() {
            @Override
            public void onCallback(QQPayInfoResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    QQPayInfo qqPayInfo = result.getResult_data();
                    PayApi api = new PayApi();
                    api.appId = qqPayInfo.getAppId();
                    api.serialNumber = orderNo;
                    api.callbackScheme = QQ_CALLBACK_SCHEME;
                    api.tokenId = qqPayInfo.getTokenId();
                    api.pubAcc = qqPayInfo.getPubAcc();
                    api.pubAccHint = "";
                    api.nonce = qqPayInfo.getNonce();
                    api.timeStamp = System.currentTimeMillis() / 1000;
                    api.bargainorId = qqPayInfo.getBargainorId();
                    api.sig = qqPayInfo.getSig();
                    api.sigType = "HMAC-SHA1";
                    boolean isCheck = api.checkParams();
                    if (isCheck) {
                        qqOpenApi.execApi(api);
                    } else {
                        LogUtils.error(TAG, " returnQQInfo checkParams false");
                        ToastUtil.showToast(getApplicationContext(), "参数不全", Toast.LENGTH_SHORT);
                    }
                } else if (result.isNetworkErr()) {
                    ToastUtil.showToastRes(getApplicationContext(), R.string.not_active_network,
                            Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(),
                            result.getMsg(context), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void payWithWeixin(final String orderNo, String orderAmount) {
        // Only sends the request built from the server's signed WeChat data; nothing in this class
        // reads the payment outcome.
        httpManager.getWxPayInfo(orderNo, orderAmount, new Callback<WxPayInfoResult>() {
            @Override
            public void onCallback(WxPayInfoResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    WXPayInfo wxPayInfo = result.getResult_data();
                    PayReq req = new PayReq();
                    req.appId = wxPayInfo.getAppid();
                    req.partnerId = wxPayInfo.getPartnerid();
                    req.prepayId = wxPayInfo.getPrepayid();
                    req.sign = wxPayInfo.getSign();
                    req.nonceStr = wxPayInfo.getNoncestr();
                    req.timeStamp = wxPayInfo.getTimestamp();
                    // A fixed value set locally rather than taken from the server response.
                    req.packageValue = "Sign=WXPay";
                    wxApi.sendReq(req);
                } else if (result.isNetworkErr()) {
                    ToastUtil.showToastRes(getApplicationContext(), R.string.not_active_network,
                            Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(),
                            result.getMsg(context), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Created on the main thread with the no-argument Handler constructor, so messages from the
     * Alipay thread are handled on that thread's looper.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showToast(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT);
                        GameShowService.startRefreshUser(context);
                        setResult(Activity.RESULT_OK);
                        loadUrlWithAuth(resultUrl + STATUS_SUCCESS_SUFFIX);
                        recordRechargeLight();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        loadUrlWithAuth(resultUrl + STATUS_FAILURE_SUFFIX);
                    } else {
                        // 其他值判断为支付失败
                        ToastUtil.showToast(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT);
                    }
                    break;
                }
                case MSG_CHECK_RESULT: {
                    ToastUtil.showToast(getApplicationContext(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT);
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void initStatusBar() {
        // Fetches the Alipay order string for this order, with "游币" as subject and "游币充值" as body.
        // PayTask.pay blocks until the payment flow ends, so it runs on a new thread and posts its
        // result to messageHandler.
        httpManager.getAlipayInfo(payOrder.getOrder_no(), "游币", "游币充值", payOrder.getOrder_amount(), new Callback<SimpleResult>() {
            @Override
            public void onCallback(SimpleResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    hideWaitDialog();
                    // 构造PayTask 对象
                    // 调用支付接口，获取支付结果
                    final String payInfo = result.getResult_data();
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(RechargeWebActivity.this);
                            String result = alipay.pay(payInfo);
                            Message msg = new Message();
                            msg.what = MSG_PAY_RESULT;
                            msg.obj = result;
                            messageHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.setPriority(Thread.MAX_PRIORITY);
                    payThread.start();
                } else if (result.isNetworkErr()) {
                    ToastUtil.showToastRes(getApplicationContext(), R.string.not_active_network,
                            Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(),
                            result.getMsg(context), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            if (requestCode != 245) {
                finish();
            }
        }
    }

    @Override
    public void onLoginResult(boolean success) {
        // A successful login recreates the activity so the page reloads with the new Authorization
        // header; a failed one closes it.
        if (success) {
            recreate();
        } else {
            finish();
        }
    }

    /**
     * 充值记录
     */
    protected void recordRechargeLight() {
        // Looks up Light rows by UID and looks only at the first one. A row at 0 is set to 1, and
        // a user with no row gets a new row already set to 1. Called after an Alipay success, and
        // does nothing when no user is stored.
        UserController userController = UserController.getInstance(getApplicationContext());
        User user = userController.loadUser();
        if (user != null) {
            List<Light> re_lights = Light.find(Light.class, "UID = ? ", String.valueOf(user.getUid()));
            if (re_lights != null && (re_lights.size() > 0)) {
                Light l = re_lights.get(0);
                if (l.getRe_light() == 0) { //灯没有被点亮过
                    l.setRe_light(1);
                    l.save();
                }
            } else {
                Light l = new Light();
                l.setUid(String.valueOf(user.getUid()));
                l.setRe_light(1);
                l.save();
            }
        }
    }


}
