/*
 * Shows the streaming agreement page in a WebView, with an agree checkbox and a confirm button
 * that starts going live. Confirming requires a checked box and a logged-in user. A user with a
 * positive anchor id goes straight to live routing, while one without it but with a mobile number
 * is first activated through activateAnchor(). Live routing either sends data to one of two
 * toolbar classes or opens LiveInfoActivity, then finishes this screen.
 */
package com.ixsatro.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dordero.core.RecordModeManager;
import com.dordero.core.zaldato.DsV2LiveToolbar;
import com.dordero.core.luyou.DsLiveToolbar;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.HttpManager;
import com.ixsatro.common.http.rs.ActivationAnchorResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.streaming.activity.LiveInfoActivity;

/**
 * 开播协议
 */
public class LiveRuleActivity extends BaseActivity {
    private static final String TAG = LiveRuleActivity.class.getSimpleName();

    private WebView webView;
    private ProgressBar progressBar;
    private Button confirmButton;
    private CheckBox agreeCheckBox;

    public static void start(Context context){
        Intent intent = new Intent(context, LiveRuleActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG,"onCreate");
        setContentView(R.layout.activity_live_rule);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.info(TAG,"onResume");
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.info(TAG,"onPause");
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG,"onDestory");
        // Destroying and nulling the WebView releases it; the null checks in onResume() and
        // onPause() test this same field.
        if (webView != null){
            webView.destroy();
            webView = null;
        }
    }

    private void initView() {
        LogUtils.info(TAG,"initView");
        setTitleText("我要直播");
        bindBackButton();
        webView = (WebView) findViewById(R.id.live_rule_webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_load);
        confirmButton = (Button) findViewById(R.id.i_know);
        agreeCheckBox = (CheckBox) findViewById(R.id.agree_checkbox);
        confirmButton.setOnClickListener(this);
        configWebView(webView);
        // Runs after configWebView(), so the settings and the progress client already apply to
        // this first load.
        loadUrl(AppConfig.wapHost + "/anchor/anchor_rule");
    }


    private void configWebView(WebView webView) {
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        WebSettings webSettings = webView.getSettings();
        // TEXT_AUTOSIZING exists only from API 19; older devices fall back to NARROW_COLUMNS.
        if (Build.VERSION.SDK_INT >= 19){
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }else{
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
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
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Anything above 98 counts as done and hides the bar, e.g. 99 and 100 hide it
                // while 60 shows it and sets its progress. A later lower value, as on a new page
                // load, makes it visible again.
                if (newProgress>98){
                    progressBar.setVisibility(View.GONE);
                }else{
                    if (View.GONE == progressBar.getVisibility()){
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == confirmButton){
            // The checks run in order: agreement first, then login, then anchor status, so each
            // failure shows only its own message.
            if (!agreeCheckBox.isChecked()){
                ToastUtil.showToast(getApplicationContext(),"请先勾选协议", Toast.LENGTH_LONG);
            } else {
                //开播
                User user = UserController.getInstance((Context)this).loadUser();
                if (user == null){
                    ToastUtil.showToast(getApplicationContext(),"用户未登录", Toast.LENGTH_LONG);
                }else {
                    // A positive anchor id means the user is already an anchor; zero or less means
                    // activation is needed first.
                    if (user.getAnchor_id() > 0){
                        RecordModeManager recordMode = RecordModeManager.getInstance(getApplicationContext());
                        // While recording with type 1, the data goes to one of the two toolbar
                        // classes, chosen by isNewPlan(), with the same arguments. Any other state
                        // opens LiveInfoActivity.
                        if(recordMode.isRecording() && recordMode.getRecordType() == 1){
                            if (recordMode.isNewPlan()){
                                DsV2LiveToolbar.sendData(this, DsV2LiveToolbar.class, 0, 100,null,null,0);
                            }else{
                                DsLiveToolbar.sendData(this, DsLiveToolbar.class, 0, 100,null,null,0);
                            }

                        }else{
                            LiveInfoActivity.launch(context);
                        }
                        // Only this path records that the agreement was shown for this uid; the
                        // activation path through startLive() does not set it.
                        AppPreferences.setLiveRuleActivityShown(LiveRuleActivity.this,user.getUid(),true);
                        finish();
                    }else {
                        // Activation is only attempted with a mobile number. Without one, the
                        // click only logs a warning and the user sees no message.
                        if (!TextUtils.isEmpty(user.getMobile())) {
                            // 发送请求成为主播
                            activateAnchor();
                        } else {
                            LogUtils.warn(TAG,"mobile is empty");
                        }
                    }
                }
            }
        }
    }

    private void activateAnchor() {
        LogUtils.info(TAG,"activationAnchor ");

        // Loads the user here so the callback can write the new anchor id into this same object
        // before update().
        final User user = UserController.getInstance(this).loadUser();
        if (user != null) {
            HttpManager.getInstance(this).activateAnchor(user.getUid(), new Callback<ActivationAnchorResult>() {

                @Override
                public void onCallback(ActivationAnchorResult result) {
                    LogUtils.info(TAG,"Result_code = "+result.getResult_code());
                    if (result.isSuccess()) {
                        // The id arrives as a string and is converted; any value not above 0
                        // counts as failure.
                        int anchorId = FormatUtil.stringToInt(result.getResult_data().getAnchor_id());
                        if (anchorId > 0) {
                            user.setAnchor_id(anchorId);
                            // Saving the id before startLive() means a later confirm takes the
                            // existing-anchor branch instead of activating again.
                            user.update();
                            startLive();
                        } else {
                            ToastUtil.showToast(getApplicationContext(), "开播失败", Toast.LENGTH_LONG);
                        }
                    } else {
                        // Two result codes get fixed messages, no bound phone and already an
                        // anchor; every other failure shows the server's message.
                        if(result.getResult_code()==1195)
                            ToastUtil.showToast(getApplicationContext(),"用户未绑定手机", Toast.LENGTH_LONG);
                        else if(result.getResult_code()==1196)
                            ToastUtil.showToast(getApplicationContext(),"该用户已经是主播了", Toast.LENGTH_LONG);
                        else
                            ToastUtil.showToast(getApplicationContext(),result.getMsg(context), Toast.LENGTH_SHORT);
                    }
                }
            });

        }
    }


    /**
     * Same routing as the existing-anchor branch of onClick(), followed by finish().
     */
    private void startLive() {
        RecordModeManager recordMode = RecordModeManager.getInstance(getApplicationContext());
        if(recordMode.isRecording() && recordMode.getRecordType() == 1){
            if (recordMode.isNewPlan()){
                DsV2LiveToolbar.sendData(this, DsV2LiveToolbar.class, 0, 100,null,null,0);
            }else{
                DsLiveToolbar.sendData(this, DsLiveToolbar.class, 0, 100,null,null,0);
            }
        }else{
            LiveInfoActivity.launch(context);
        }
        finish();
    }
}
