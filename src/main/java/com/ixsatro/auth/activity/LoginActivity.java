/*
 * Sign-in screen offering account/password login and third-party login through UMShareAPI for QQ
 * and WeChat. Password login builds a User from the two fields and calls httpManager.login
 * directly. Third-party login first requires the agreement checkbox, then runs OAuth verification
 * and fetches the platform profile. It posts that profile map to LoginHandler on a background
 * HandlerThread, which builds a User with openid and type and calls the same login. Both paths end
 * in loginCallback, which saves the user and either opens EditMyInfoAcitivity or finishes with
 * RESULT_OK. openId and loginType are shared between the handler and the callback.
 */
package com.ixsatro.auth.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.connect.auth.QQAuth;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Validator;
import com.ixsatro.common.view.MultiEditText;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.gameshow.R;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onActivityResult matches this code and closes the login screen with RESULT_OK once
     * registration succeeds.
     */
    private static final int REGISTER_REQUEST_CODE = 100;
    /**
     * Request code used when starting EditMyInfoAcitivity after a login that needs profile
     * completion.
     */
    private static final int EDIT_INFO_REQUEST_CODE = 199;
    private TextView registerTv;
    private TextView forgetPwTv;
    private ImageButton qqLoginBtn;
    private CheckBox agreeCheckBox;
    private View rootView;
    private View closeBtn;
    private Button loginBt;
    private MultiEditText accountEt;//登录ＥＴ
    private MultiEditText passwordEt;
    private int fromType;
    /**
     * Static, so it outlives this activity instance and is replaced each time onCreate runs.
     */
    public static QQAuth qqAuth;
    /**
     * nick, iconUrl, gender and openId are written by LoginHandler from the platform profile;
     * openId also decides which branch loginCallback takes.
     */
    private String nick;
    private String iconUrl;
    private String gender;
    private String openId;
    private ImageButton wxLoginBtn;
    private TextView agreementTv;
    private Dialog disabledDialog;

    /**
     * Server result code that opens the disabled-account dialog instead of a toast.
     */
    private static final int ACCOUNT_DISABLED_CODE = 1102;
    /**
     * Background thread whose looper runs LoginHandler; started in onCreate and quit in onDestroy.
     */
    HandlerThread handlerThread;
    LoginHandler handler;
    /**
     * "qq" or "xw" after a third-party login, null after a password login; it is only stored on
     * the user when openId is non-empty.
     */
    String loginType;

    /**
     * Single callback shared by password and third-party logins; every path hides the loading
     * dialog first.
     */
    private Callback<UserResult> loginCallback = new Callback<UserResult>() {

        @Override
        public void onCallback(UserResult result) {
            handleLogin(result);
        }

        // Branches on the result: success saves and routes the user, a network error, code 1029
        // and the disabled code each get their own message, and anything else shows the server's
        // message.
        public void handleLogin(UserResult result) {
            hideWaitDialog();
            if (result.isSuccess()) {
                User user = result.getUser();
                // A non-empty openId marks a third-party login, so openid and type are saved;
                // otherwise the trimmed password from the field is stored with the user.
                if (!TextUtils.isEmpty(openId)) {
                    user.setOpenid(openId);
                    user.setType(loginType);
                    app.saveUser(user);
                } else {
                    user.setUserpwd(passwordEt.getPwEditText().trim());
                    app.saveUser(user);
                }
                DsMessageApi.getInstance(context).login(user);
                Integral integral = user.getIntegral();
                // Shows any login reward text the server attached to the user's integral.
                if (integral != null && !TextUtils.isEmpty(integral.getReward_info())) {
                    ToastUtil.showToast(getApplicationContext(), integral.getReward_info(), Toast.LENGTH_LONG);

                }
                // When the server asks for a profile update, the edit screen opens. It gets extra
                // 1 only for a new user (is_new_user == 1) whose nick fails isValidUsername; for
                // example, a new user with an invalid nick gets extra 1, and an existing one does
                // not.
                if ("1".equals(user.getNeed_update_info())) {
                    Intent intent = new Intent(LoginActivity.this, EditMyInfoAcitivity.class);
                    if (user.getIs_new_user() == 1 && !Validator.isValidUsername(user.getNick())) {
                        intent.putExtra("extra", 1);
                    }
                    startActivityForResult(intent, EDIT_INFO_REQUEST_CODE);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Even without a required update, an invalid nick sends the user to the edit
                    // screen with extra 1 before this screen closes.
                    if (!Validator.isValidUsername(user.getNick())) {
                        EditMyInfoAcitivity.startWithExtra(LoginActivity.this, 1);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            } else if (result.isNetworkErr()) {
                ToastUtil.showToastRes(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);

            } else if (result.getResult_code() == 1029) {
                ToastUtil.showToastRes(getApplicationContext(), R.string.account_and_pw_not_exist, Toast
                        .LENGTH_SHORT);

            } else if (result.getResult_code() == ACCOUNT_DISABLED_CODE) {
                showDisabledDialog(qqLoginBtn);
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_LONG);

            }
        }

    };

    private UMAuthListener platformInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ToastUtil.showToast(getApplicationContext(), "获取平台数据开始...", Toast.LENGTH_SHORT);
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
            ToastUtil.showToast(getApplicationContext(), "授权完成", Toast.LENGTH_SHORT);
            LogUtils.debug("login", "onComplete action = " + i + " data keys = "
                    + (data == null ? null : data.keySet()));
            if (data != null) {
                Message message = new Message();
                message.obj = data;
                message.what = 0;
                handler.sendMessage(message);
            } else {
                LogUtils.error("login", "data == null");
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            hideWaitDialog();
            ToastUtil.showToast(getApplicationContext(), "授权错误", Toast.LENGTH_SHORT);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            hideWaitDialog();
            ToastUtil.showToast(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT);
        }
    };

    /**
     * Launches with no "From" extra, so fromType stays 0.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Defaults to 0 when the caller passes no "From" extra.
        fromType = getIntent().getIntExtra("From", 0);
        handlerThread = new HandlerThread("thread");
        handlerThread.start();
        // The handler is bound to the background looper, so handleMessage and its login call run
        // off the main thread.
        handler = new LoginHandler(handlerThread.getLooper());
        qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
        initStatusBar();
    }

    private void initStatusBar() {
        rootView = findViewById(R.id.view);
        rootView.setOnClickListener(this);
        closeBtn = findViewById(R.id.iv_close);
        closeBtn.setOnClickListener(this);

        registerTv = (TextView) findViewById(R.id.registerTv);
        forgetPwTv = (TextView) findViewById(R.id.forgetPassWordTv);
        accountEt = (MultiEditText) findViewById(R.id.accountTv);
        accountEt.setClearable(true);
        accountEt.setEditHint(R.string.account_nor);

        passwordEt = (MultiEditText) findViewById(R.id.passwordTv);
        passwordEt.setPasswordMode(true);
        passwordEt.setClearable(true);
        passwordEt.setPasswordVisibleToggle(true);
        passwordEt.setEditHint(R.string.password_hint);
        qqLoginBtn = (ImageButton) findViewById(R.id.qqLogin);
        wxLoginBtn = (ImageButton) findViewById(R.id.wxLogin);
        agreementTv = (TextView) findViewById(R.id.agreement_tv);
        agreementTv.setOnClickListener(this);
        loginBt = (Button) findViewById(R.id.loginBt);
        forgetPwTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        qqLoginBtn.setOnClickListener(this);
        wxLoginBtn.setOnClickListener(this);
        loginBt.setOnClickListener(this);

        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);

    }

    @Override
    protected void onDestroy() {
        // Releases UMShareAPI and quits the looper; messages posted after this are not handled.
        super.onDestroy();
        UMShareAPI umShareAPI = UMShareAPI.get(this);
        umShareAPI.release();
        handlerThread.quit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.agreement_tv:
                ForumActivity.startForum(context, AppConfig.wapHost + "/user/reg_agreement", getString(R.string
                        .xieyi));
                break;
            case R.id.view:
                DensityUtils.hideKeyboard(this);
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.forgetPassWordTv://忘记密码
                Intent intent = new Intent(LoginActivity.this, ResetPassWordActivity.class);
                startActivity(intent);
                break;
            case R.id.loginBt://登录
                // The trimmed account text is used as both username and mobile, so one field
                // accepts either.
                String accountStr = accountEt.getEditText().trim();
                String passwordStr = passwordEt.getPwEditText().trim();

                if (!TextUtils.isEmpty(accountStr) && !TextUtils.isEmpty(passwordStr)) {
                    showLoadingDialog();
                    User user = new User();
                    user.setUsername(accountStr);
                    user.setMobile(accountStr);
                    user.setUserpwd(passwordStr);
                    user.setType("");
                    user.setOpenid("");
                    // Clearing these makes loginCallback treat the response as a password login
                    // and save the password instead of an openid.
                    openId = null;
                    loginType = null;
                    httpManager.login(user, loginCallback);
                } else {
                    ToastUtil.showToastRes(getApplicationContext(), R.string.name_or_pwd_can_not_be_empty, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.qqLogin://qq登录
                // The second argument becomes the message code: 0 takes the QQ branch in
                // LoginHandler, 1 the "xw" branch.
                thirdPartyLogin(SHARE_MEDIA.QQ, 0);
                break;
            case R.id.wxLogin://微信登录
                thirdPartyLogin(SHARE_MEDIA.WEIXIN, 1);
                break;
            case R.id.registerTv://跳转到注册界面
                Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(registerIntent, REGISTER_REQUEST_CODE);
                break;

        }
    }

    /**
     * The dialog is built on first use and reused afterwards; its only button dismisses it.
     */
    private void showDisabledDialog(View anchorView) {
        if (disabledDialog == null) {
            disabledDialog = new YSXDialogFragment.Builder(context)
                    .setCancelable(true)
                    .setSingleButton(true)
                    .setTitle("提示")
                    .setCancelVisible(false)
                    .setConfirmText("知道了")
                    .setMessage("你的账号已被禁用，详情加QQ群咨询\n群号123456789")
                    .setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            disabledDialog.dismiss();
                        }
                    })
                    .build().createDialog(context, anchorView, false);
        }
        disabledDialog.show();
    }

    /**
     * The agreement checkbox is checked only here, so password login does not depend on it.
     */
    private void thirdPartyLogin(final SHARE_MEDIA platform, final int platformType) {
        if (!agreeCheckBox.isChecked()) {
            ToastUtil.showToastRes(getApplicationContext(), R.string.agree_ixsatro_protocol, Toast.LENGTH_LONG);
            return;
        }
        final UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.doOauthVerify(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                ToastUtil.showToast(getApplicationContext(), "授权开始", Toast.LENGTH_SHORT);
            }

            // 获取用户信息
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Successful OAuth verification then fetches the profile, which feeds the actual
                // server login.
                fetchPlatformInfo(mShareAPI, platform, platformType);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtil.showToast(getApplicationContext(), "授权错误", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtil.showToast(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * Shows the loading dialog, which loginCallback or PlatformAuthListener's error and cancel
     * hide.
     */
    private void fetchPlatformInfo(UMShareAPI mShareAPI, SHARE_MEDIA share_media, int actionType) {
        showLoadingDialog();
        mShareAPI.getPlatformInfo(this, share_media, new PlatformAuthListener(actionType));
    }

    /**
     * Carries the platform code so the profile map reaches LoginHandler with what set to 0 or 1.
     */
    public class PlatformAuthListener implements UMAuthListener {
        int actionType;

        public PlatformAuthListener(int actionType) {
            this.actionType = actionType;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ToastUtil.showToast(getApplicationContext(), "获取平台数据开始...", Toast.LENGTH_SHORT);
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
            //"授权完成"
            ToastUtil.showToast(getApplicationContext(), "授权完成", Toast.LENGTH_SHORT);
            LogUtils.debug("login", "onComplete action = " + i + " data keys = "
                    + (data == null ? null : data.keySet()));
            // The map is handed to the background handler rather than used here, so the login
            // request starts on the handler thread.
            if (data != null) {
                Message message = new Message();
                message.obj = data;
                message.what = actionType;
                handler.sendMessage(message);
            } else {
                LogUtils.error("login", "data == null");
            }

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            hideWaitDialog();
            //"授权错误"
            ToastUtil.showToast(getApplicationContext(), "授权错误", Toast.LENGTH_SHORT);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            hideWaitDialog();
            ToastUtil.showToast(getApplicationContext(), "授权取消", Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so UMShareAPI receives the OAuth result from the platform's own
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A profile edit that returns RESULT_OK also closes this screen with RESULT_OK.
        if (EDIT_INFO_REQUEST_CODE == requestCode) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (REGISTER_REQUEST_CODE == requestCode && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on handlerThread's looper; it turns a platform profile map into a User and starts the
     * server login.
     */
    class LoginHandler extends Handler {
        public LoginHandler() {

        }

        public LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 0 is QQ: it reads "name", "iconurl", "gender" and "uid" from the map. Gender
            // "男" gives sex 1 and anything else, including a missing value, gives 0; for example,
            // gender "女" yields sex 0.
            if (msg.what == 0) {
                Map<String, String> response = (Map<String, String>) msg.obj;
                LogUtils.debug("LRM", "response keys=" + response.keySet());
                nick = response.get("name");
                iconUrl = response.get("iconurl");
                gender = response.get("gender");
                openId = response.get("uid");
                User user = new User();
                user.setNick(nick);
                user.setHead_image_url(iconUrl);
                user.setUsername("");
                user.setUserpwd("");
                // loginType is set alongside the user's type so loginCallback can store it after
                // the response.
                user.setType("qq");
                loginType = "qq";
                user.setOpenid(openId);
                if ("男".equals(gender)) {
                    user.setSex(1);
                } else {
                    user.setSex(0);
                }
                httpManager.login(user, loginCallback);
            } else if (msg.what == 1) {
                Map<String, String> response = (Map<String, String>) msg.obj;
                LogUtils.debug("LRM", "response keys=" + response.keySet());
                nick = response.get("name");
                iconUrl = response.get("iconurl");
                gender = response.get("gender");
                openId = response.get("uid");
                User user = new User();
                user.setNick(nick);
                user.setHead_image_url(iconUrl);
                user.setUsername("");
                user.setUserpwd("");
                user.setType("xw");
                loginType = "xw";
                user.setOpenid(openId);
                if ("男".equals(gender)) {
                    user.setSex(1);
                } else {
                    user.setSex(0);
                }
                httpManager.login(user, loginCallback);
            }
        }
    }
}
