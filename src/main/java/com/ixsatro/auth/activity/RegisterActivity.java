/*
 * Drives phone-number sign-up: the user requests an SMS code, fills in the code, a password and an
 * optional invite code, and a valid form starts a chain of three server calls. register succeeds
 * into checkSmsCode, which succeeds into login, which saves the user, logs it into DsMessageApi
 * and finishes with RESULT_OK. The form values are copied into fields on submit because each later
 * callback reads those fields, not the views. One CodeCountDownTimer keeps the get-code button
 * disabled for a minute after a code is sent, and restores the button when the count ends or the
 * request fails.
 */
package com.ixsatro.auth.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Validator;
import com.ixsatro.common.view.MultiEditText;
import com.ixsatro.dashen.ServerConfig;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.gameshow.R;

public class RegisterActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private final static String logTag = RegisterActivity.class.getSimpleName();


    /**
     * One-minute countdown ticking once a second, so the button label counts down through about
     * sixty whole seconds.
     */
    private static final int codeCountdownMillis = 60 * 1000;
    private static final int codeCountdownInterval = 1000;

    private TextView headerRightText;
    private View inviteCodeLayout;
    private Button getCodeButton;

    private MultiEditText phoneInput;
    private MultiEditText passwordInput;
    private MultiEditText codeInput;
    private MultiEditText inviteCodeInput;
    private TextView agreementText;
    private CheckBox agreeCheckBox;
    private Button registerButton;
    private TextView haveAccountText;

    /**
     * Captured when the user submits and read later by the asynchronous callbacks, so they must be
     * set before register is called.
     */
    private String phoneNumber;
    private String password;
    private String smsCode;
    private String inviteCode;

    private CodeCountDownTimer codeCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Built once and reused: each successful code request calls start() on this same instance,
        // which restarts the countdown from the full minute.
        codeCountDownTimer = new CodeCountDownTimer(codeCountdownMillis, codeCountdownInterval);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer does not keep writing to the get-code button after the
        // screen is gone.
        codeCountDownTimer.cancel();
        super.onDestroy();
    }

    private void initViews() {
        setTitleText("注册");
        bindBackButton();

        inviteCodeLayout = findViewById(R.id.ll_invitation_code);


        agreementText = (TextView) findViewById(R.id.agreement_tv);
        initStatusBar();
        agreementText.setOnClickListener(this);

        phoneInput = (MultiEditText) findViewById(R.id.met_phone);
        phoneInput.setClearable(true);
        phoneInput.setEditHint(R.string.enter_mobile_phone_number);
        phoneInput.setEditInputType(InputType.TYPE_CLASS_PHONE);

        getCodeButton = (Button) findViewById(R.id.get_code_btn);
        getCodeButton.setOnClickListener(this);

        codeInput = (MultiEditText) findViewById(R.id.met_code);
        codeInput.setClearable(true);
        codeInput.setEditHint(R.string.enter_code_number);

        passwordInput = (MultiEditText) findViewById(R.id.met_password);
        passwordInput.setPasswordMode(true);
        passwordInput.setClearable(true);
        passwordInput.setPasswordCheck(true);
        passwordInput.setPasswordVisibleToggle(true);
        passwordInput.setEditHint(R.string.enter_password_hint);

        inviteCodeInput = (MultiEditText) findViewById(R.id.met_invite_code);
        inviteCodeInput.setClearable(true);
        inviteCodeInput.setEditHint(R.string.enter_invite_code);



        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
        agreeCheckBox.setOnCheckedChangeListener(this);
        registerButton = (Button) findViewById(R.id.sureBt);
        haveAccountText = (TextView) findViewById(R.id.have_account_tv);
        haveAccountText.setOnClickListener(this);


        registerButton.setOnClickListener(this);

        headerRightText = (TextView) findViewById(R.id.tv_header_right);
        headerRightText.setVisibility(View.VISIBLE);
        headerRightText.setTextColor(Color.parseColor("#ff5215"));
        headerRightText.setText("邀请码");
        // Toggles the invite-code row; its visibility also decides whether onClick sends the typed
        // invite code or null.
        headerRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inviteCodeLayout.getVisibility() == View.VISIBLE) {
                    inviteCodeLayout.setVisibility(View.GONE);
                } else {
                    inviteCodeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Despite its name, this styles the agreement label: everything from index 2 to the end is
     * coloured and underlined, so the first two characters stay plain.
     */
    public void initStatusBar() {

        String content = getString(R.string.agree_used_ixsatro);
        SpannableString agreementSpan = new SpannableString(content);
        agreementSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5215")), 2, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置文字的前景色
        agreementSpan.setSpan(new UnderlineSpan(), 2, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(agreementSpan);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Checks run in order and only the first failure is shown; the request starts only when
        // the phone, code, password and agreement checks all pass.
        if (v == registerButton) {
            phoneNumber = phoneInput.getEditText();
            password = passwordInput.getPwEditText();
            smsCode = codeInput.getEditText();
            // A hidden invite row sends null even if text was typed into it earlier.
            if (inviteCodeLayout.getVisibility() == View.VISIBLE) {
                inviteCode = inviteCodeInput.getEditText();
            } else {
                inviteCode = null;
            }

            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtil.showToastRes(getApplicationContext(), R.string.phone_not_empty, Toast.LENGTH_LONG);
            } else if (!Validator.isValidMobile(phoneNumber)) {
                ToastUtil.showToastRes(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG);
            } else if (TextUtils.isEmpty(smsCode)) {
                ToastUtil.showToast(getApplicationContext(), "验证码不能为空!", Toast.LENGTH_LONG);
            } else if (smsCode.trim().length() != 4 || !TextUtils.isDigitsOnly(smsCode.trim())) {
                ToastUtil.showToast(getApplicationContext(), "验证码必须是4位数字!", Toast.LENGTH_LONG);
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.showToastRes(getApplicationContext(), R.string.pw_not_empty, Toast.LENGTH_LONG);
            } else if ((FormatUtil.getDisplayLength(password) < 6) || (FormatUtil.getDisplayLength(password) > 30) || Validator.containsSpace(password)) {
                ToastUtil.showToastRes(getApplicationContext(), R.string.pw_length_err, Toast.LENGTH_LONG);
            } else if (!agreeCheckBox.isChecked()) {
                ToastUtil.showToastRes(getApplicationContext(), R.string.agree_ixsatro_protocol, Toast.LENGTH_LONG);
            } else {
                // 去注册
                showLoadingDialog();
                // The loading dialog stays up through the next calls; it is hidden only on a
                // register failure or when the code check answers.
                httpManager.register(phoneNumber, password, registerCallback);
            }

        } else if (v == agreementText) {
            // 注册协议
            ForumActivity.startForum(context, ServerConfig.AppConfig.wapHost
                    + "/user/reg_agreement", getString(R.string.xieyi));

        } else if (v == haveAccountText) {
            finish();

        } else if (v == getCodeButton) {
            LogUtils.log(logTag, "onClick v == mCheckCodeBtn ");

            sendSmsCode();
        }
    }


    /**
     * Success moves on to the code check; failure ends the chain here. Any result code whose text
     * starts with "1055", such as 1055 or 10551, shows the dedicated code_1055 message instead of
     * the server text.
     */
    private Callback<SimpleResult> registerCallback = new Callback<SimpleResult>() {
        @Override
        public void onCallback(final SimpleResult result) {
            if (result.isSuccess()) {
                verifySmsCode();
            } else {
                hideWaitDialog();
                String result_code = String.valueOf(result.getResult_code());
                if (!TextUtils.isEmpty(result_code) && result_code.startsWith("1055")) {
                    ToastUtil.showToastRes(getApplicationContext(), R.string.code_1055, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                }

            }
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Validates only the phone number before requesting a code, so the user can ask for a code
     * before filling in anything else.
     */
    private void sendSmsCode() {
        LogUtils.log(logTag, "checkAndGetSmsCode");

        phoneNumber = phoneInput.getEditText();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToastRes(getApplicationContext(), R.string.phone_not_empty, Toast.LENGTH_LONG);
        } else if (!Validator.isValidMobile(phoneNumber)) {
            ToastUtil.showToastRes(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG);
        } else {
            // Disabled before the request so repeated taps cannot send several requests; the
            // failure path re-enables the button through onFinish.
            getCodeButton.setEnabled(false);
            httpManager.requestSmsCode(phoneNumber, 1, 0, "", "", new Callback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    handleSendCodeResult(result);
                }

                public void handleSendCodeResult(SimpleResult result) {
                    if (result.isSuccess()) {
                        codeCountDownTimer.start();
                        // Masks the middle of the number, which needs at least 11 characters or
                        // substring throws; "13812345678" becomes "138****678".
                        String hintString = phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(8, 11);
                        ToastUtil.showToast(getApplicationContext(), "我们已发送验证码短信到" + hintString + "手机上", Toast.LENGTH_LONG);
                    } else {
                        String result_code = String.valueOf(result.getResult_code());
                        if (!TextUtils.isEmpty(result_code) && result_code.startsWith("1055")) {
                            ToastUtil.showToastRes(getApplicationContext(), R.string.code_1055, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                        }
                        if (codeCountDownTimer != null) {
                            // Called directly to reset the label and re-enable the button;
                            // onFinish also calls cancel(), so this is harmless when no countdown
                            // is running.
                            codeCountDownTimer.onFinish();
                        }
                    }
                }
            });
        }

    }

    /**
     * Second step of the chain: sends the stored phone, code, password and invite code, and on
     * success logs in with the same phone and password.
     */
    private void verifySmsCode() {
        LogUtils.log(logTag, "checkSmsCode");
        httpManager.checkSmsCode(phoneNumber, smsCode, password, 1, inviteCode, new Callback<IntegralResult>() {
            @Override
            public void onCallback(IntegralResult result) {
                handleVerifyResult(result);
            }

            public void handleVerifyResult(IntegralResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    User user = new User();
                    user.setUsername(phoneNumber);
                    user.setMobile(phoneNumber);
                    user.setUserpwd(password);

                    user.setType("");
                    user.setOpenid("");
                    // Logs in with the phone number as both username and mobile; userInfoCallback
                    // handles the response.
                    httpManager.login(user, userInfoCallback);
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Final step: shows any reward text from the integral data, saves the user with the locally
     * entered phone and password, and registers it with the message service before closing.
     */
    Callback<UserResult> userInfoCallback = new Callback<UserResult>() {
        @Override
        public void onCallback(UserResult result) {
            handleUserInfoResult(result);
        }

        public void handleUserInfoResult(UserResult result) {
            if (result.isSuccess()) {
                // Assumes getResult_data() is non-null on success; only the Integral it returns is
                // null-checked.
                Integral data = result.getResult_data().getIntegral();
                if (data != null && !TextUtils.isEmpty(data.getReward_info())) {
                    ToastUtil.showToast(getApplicationContext(), (data.getReward_info() + ",更换头像有经验奖励哦~"), Toast.LENGTH_LONG);
                }
                User user = result.getUser();
                user.setUsername(phoneNumber);
                user.setUserpwd(password);
                app.saveUser(user);
                DsMessageApi.getInstance(context).login(user);

                // The profile screen opens only when the server asks for profile details; the
                // screen finishes with RESULT_OK either way. "1".equals also copes with a null flag.
                if("1".equals(user.getNeed_update_info())){
                    EditMyInfoAcitivity.start(context);
                }
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.showToastRes(getApplicationContext(), R.string.account_and_pw_not_exist, Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Shows the remaining seconds on the get-code button; integer division means 42500 ms shows
     * 42.
     */
    private class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setText("已发送(" + millisUntilFinished / 1000 + ")s");
            getCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("获取验证码");
            getCodeButton.setEnabled(true);
            // Stops the timer, so calling onFinish by hand both resets the button and ends any
            // running countdown.
            cancel();
        }
    }

}
