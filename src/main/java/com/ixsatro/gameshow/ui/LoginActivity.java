/*
 * Sign-in screen with account and password login and QQ login, where both routes end in
 * apiClient.login with the shared loginCallback. Password login builds a User from the trimmed
 * fields, using the account as both username and mobile. QQ login needs the agreement checkbox and
 * goes through the social SDK. A profile map posted to LoginHandler, which runs on a background
 * HandlerThread, becomes a User of type "qq" carrying openId. A successful result from the
 * register or login screens closes this activity with RESULT_OK.
 */
package com.ixsatro.gameshow.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.tencent.connect.auth.QQAuth;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.UserResult;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.widget.MultiEditText;
import com.ixsatro.gameshow.widget.YSXDialogFragment;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    //腾讯QQ登陆
    public static QQAuth qqAuth;
    // tencentId
    public String qqAppId;
    private static final int REQUEST_CODE_QQ = 1102;
    private static final int REQUEST_CODE_REGISTER = 100;
    private static final int REQUEST_CODE_LOGIN = 199;
    private View closeView;
    private TextView registerTextView;
    private TextView forgetPasswordTextView;
    private MultiEditText accountEdit;
    MultiEditText passwordEdit;
    ImageButton qqLoginButton;
    private Button loginButton;
    private TextView agreementTextView;
    private CheckBox agreeCheckBox;
    Dialog bannedDialog;
    private View keyboardHideView;
    HandlerThread handlerThread;
    LoginHandler handler;
    String openId;
    private String nickName;
    private String headImageUrl;
    private String gender;
    /**
     * Read from the "From" extra, 0 when absent.
     */
    private int fromSource;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Intent intent = getIntent();
        fromSource = intent.getIntExtra("From", 0);
        // The thread starts here and quits in onDestroy; LoginHandler uses its looper, so
        // handleMessage and the login call it makes run off the main thread.
        handlerThread = new HandlerThread("thread");
        handlerThread.start();
        handler = new LoginHandler(handlerThread.getLooper());
        qqAppId = "YOUR_QQ_APP_ID";
        qqAuth = QQAuth.createInstance(qqAppId, LoginActivity.this);
        initViews();
    }

    private void initViews() {
        closeView = findViewById(R.id.view);
        closeView.setOnClickListener(this);
        keyboardHideView = findViewById(R.id.iv_close);
        keyboardHideView.setOnClickListener(this);
        registerTextView = (TextView) findViewById(R.id.registerTv);
        forgetPasswordTextView = (TextView) findViewById(R.id.forgetPassWordTv);
        accountEdit = (MultiEditText) findViewById(R.id.accountTv);
        accountEdit.setClearButtonEnabled(true);
        accountEdit.setEditHint(R.string.account_nor);
        passwordEdit = (MultiEditText) findViewById(R.id.passwordTv);
        passwordEdit.setPasswordMode(true);
        passwordEdit.setClearButtonEnabled(true);
        passwordEdit.setShowPasswordEnabled(true);
        passwordEdit.setEditHint(R.string.password_hint);
        qqLoginButton = (ImageButton) findViewById(R.id.qqLogin);
        agreementTextView = (TextView) findViewById(R.id.agreement_tv);
        agreementTextView.setOnClickListener(this);
        loginButton = (Button) findViewById(R.id.loginBt);
        forgetPasswordTextView.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
    }

    @Override
    protected void onDestroy() {
        handlerThread.quit();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class LoginHandler extends Handler {
        public LoginHandler() {
        }

        public LoginHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 0 is handled; obj is cast unchecked to a String map, so any other
            // object type fails there with ClassCastException.
            switch (msg.what) {
                //成功
                case 0:
                    Map<String, String> response = (Map<String, String>) msg.obj;
                    Log.i("tag", "-----------response======>>>" + response.toString());
                    nickName = response.get("screen_name");
                    headImageUrl = response.get("profile_image_url");
                    gender = response.get("gender");
                    // 执行登陆
                    User user = new User();
                    user.setNick(nickName);
                    user.setHead_image_url(headImageUrl);
                    // For QQ login the username and password are empty strings and openId
                    // identifies the account.
                    user.setUsername("");
                    user.setUserpwd("");
                    user.setType("qq");
                    user.setOpenid(openId);
                    // Gender "男" maps to sex 1, and anything else, including a missing value, maps
                    // to 0.
                    if ("男".equals(gender)) {
                        user.setSex(1);
                    } else {
                        user.setSex(0);
                    }
                    apiClient.login(user, loginCallback);
                    break;
            }
        }
    }

    /**
     * A single callback object serves both login routes and receives this activity.
     */
    private ResultCallback<UserResult> loginCallback = new LoginCallback(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view:
                DensityUtils.hideSoftInput(this);
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.agreement_tv:
                Intent intent1 = new Intent(context, ForumActivity.class);
                intent1.putExtra("url", Constants.WAP_HOST + "/user/reg_agreement");
                intent1.putExtra("title", getString(R.string.xieyi));
                context.startActivity(intent1);
                break;
            case R.id.forgetPassWordTv:
                Intent intent = new Intent(LoginActivity.this,ResetPassWordActivity.class);
                startActivity(intent);
                break;
            case R.id.loginBt:
                // Both fields are trimmed; if either ends up empty a toast shows and no request is
                // sent, otherwise the wait dialog opens before the request.
                final String account = accountEdit.getEditText().trim();
                final String password = passwordEdit.getPwEditText().trim();
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtils.show(getApplicationContext(), R.string.name_or_pwd_can_not_be_empty, Toast.LENGTH_SHORT);
                } else {
                    showWaitDialog();
                    User user = new User();
                    user.setUsername(account);
                    user.setMobile(account);
                    user.setUserpwd(password);
                    user.setType("");
                    user.setOpenid("");
                    apiClient.login(user, loginCallback);
                }
                break;
            case R.id.qqLogin:
                loginWithQQ();
                break;
            case R.id.registerTv:
                startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), REQUEST_CODE_REGISTER);
                break;
            default:
                break;
        }
    }

    private void showBannedDialog(View v) {
        // Built once on first use, attached to the view from that first call, and then reused.
        if (bannedDialog == null) {
            bannedDialog = new YSXDialogFragment.Builder(context).setShowTitle(true).setSingleButton(true).setTitle("提示").
                    setShowCancel(false).setConfirmText("知道了").setMessage("你的账号已被禁用，详情加QQ群咨询\n群号123456789或987654321")
                    .setOnConfirmListener(new BannedDialogListener(this)).build().createDialog(context, v, false);
        }
        bannedDialog.show();
    }

    private void loginWithQQ() {
        // QQ login proceeds only when the agreement checkbox is checked; a new QQ handler and
        // social service are set up on each tap, and QQAuthListener is given this activity and
        // that service.
        if (!agreeCheckBox.isChecked()) {
            ToastUtils.show(getApplicationContext(), R.string.agree_ixsatro_protocol, Toast.LENGTH_LONG);
        } else {
            // 添加QQ平台
            UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            qqSsoHandler.i();
            UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);
            mController.a(context, SHARE_MEDIA.QQ, new QQAuthListener(this, mController));
        }
    }

    private void fetchQQUserInfo(UMSocialService controller) {
        // The wait dialog opens before the profile request, and QQUserInfoListener is given this
        // activity.
        showWaitDialog();
        controller.a(LoginActivity.this, SHARE_MEDIA.QQ, new QQUserInfoListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from either the login or register screen is passed on to this activity's
        // caller and closes this screen; any other result keeps it open, and super still runs.
        if (REQUEST_CODE_LOGIN == requestCode) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (REQUEST_CODE_REGISTER == requestCode) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
