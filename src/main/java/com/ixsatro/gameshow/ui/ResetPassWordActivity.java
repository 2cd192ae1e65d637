/*
 * Resets a password through SMS verification. The get-code button checks the phone number,
 * disables itself and asks the server for a code. The confirm button checks the code and new
 * password locally, then asks the server to verify the code; the reset itself is a separate
 * request made by resetPassword. Server replies go to three callback objects built with this
 * activity, and resetPassword, startCountDown and cancelCountDown are package-visible rather than
 * private so code outside this class can call them. The phone, code and password fields keep the
 * inputs read in onClick so those later requests send the same values.
 */
package com.ixsatro.gameshow.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.IntegralResult;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.tools.FormValidator;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.widget.MultiEditText;

public class ResetPassWordActivity extends BaseActivity {
    private static final String TAG11 = ResetPassWordActivity.class.getSimpleName();
    private Button sureButton;
    private MultiEditText phoneInput;
    private MultiEditText codeInput;
    private MultiEditText passwordInput;

    /**
     * Created once in onCreate and reused for every code request; it drives the get-code button's
     * label and enabled state.
     */
    private SmsCountDownTimer countDownTimer;
    private Button getCodeButton;
    private static final int COUNT_DOWN_MILLIS = 60000;
    private static final int COUNT_DOWN_INTERVAL = 1000;
    private String phone;
    private String password;
    private String checkCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initViews();
        // Built after initViews because its tick and finish methods write to getCodeButton.
        countDownTimer = new SmsCountDownTimer(COUNT_DOWN_MILLIS,
                COUNT_DOWN_INTERVAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from updating the button after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initViews() {
        showTitle(getResources().getString(R.string.reset_pw));
        setBackListener();
        sureButton = (Button) findViewById(R.id.reset_sureBt);
        sureButton.setOnClickListener(this);
        phoneInput = (MultiEditText) findViewById(R.id.reset_met_phone);
        phoneInput.setEditable(true);
        phoneInput.setEditHint(R.string.enter_mobile_phone_number);
        phoneInput.setEditInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_CLASS_PHONE);
        codeInput = (MultiEditText) findViewById(R.id.reset_met_code);
        codeInput.setEditable(true);
        codeInput.setEditHint(R.string.enter_code_number);
        passwordInput = (MultiEditText) findViewById(R.id.reset_met_password);
        passwordInput.setPasswordMode(true);
        passwordInput.setEditable(true);
        passwordInput.setCheckVisible(true);
        passwordInput.setPasswordVisible(true);
        passwordInput.setEditHint(R.string.enter_password_hint);
        getCodeButton = (Button) findViewById(R.id.reset_get_code_btn);
        getCodeButton.setOnClickListener(this);
        getCodeButton.setSelected(true);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Read for both buttons, so the confirm flow sends whatever number is in the field at that
        // moment.
        phone = phoneInput.getEditText();
        if (view == sureButton) {
            checkCode = codeInput.getEditText();
            password = passwordInput.getPwEditText();
            // Checks run in order and stop at the first failure: code empty, code length not
            // exactly four, password empty, then password length or characters.
            if (TextUtils.isEmpty(checkCode)) {
                ToastUtils.show(getApplicationContext(), "验证码不能为空!", 1);
            } else if (checkCode.length() != 4) {
                ToastUtils.show(getApplicationContext(), "验证码必须是4位数字!", 1);

            } else if (TextUtils.isEmpty(password)) {
                // 未输入新密码
                Toast.makeText(getApplicationContext(), R.string.pw_not_empty,
                        1).show();
            } else {
                int pwLength = StringUtils.getLength(password);
                // The length comes from StringUtils.getLength and must be 6 to 30 inclusive, so 5
                // fails and 6 passes if FormValidator finds no illegal characters.
                if (pwLength < 6 || pwLength > 30 || FormValidator.hasIllegalChars(password)) {
                    // 长度须在6到30之间且通过格式校验
                    Toast.makeText(getApplicationContext(),
                            R.string.pw_length_err, 1).show();
                } else {
                    checkSmsCode();
                }
            }
        } else if (view == getCodeButton) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(getApplicationContext(), "手机号不能为空!", 1);
            } else if (!FormValidator.isMobileNumber(phone)) {
                ToastUtils.show(getApplicationContext(), "请输入正确的手机号!", 1);
            } else {
                showWaitDialog();
                // Disabled before the request so repeated taps cannot send several code requests;
                // the timer's onFinish re-enables it.
                getCodeButton.setEnabled(false); // 获取验证码期间禁用按钮
                apiClient.getVerifyCode(phone, 0, 0, "", "", sendCodeCallback);
            }
        }
    }

    private void checkSmsCode() {
        LogUtils.d(TAG11, "checkSMSCode mPhoneStr = " + phone);
        apiClient.checkVerifyCode(phone, checkCode, "", 0, "", checkCodeCallback);
    }

    final void resetPassword() {
        // The new password fills both password arguments, since this screen has a single password
        // field.
        apiClient.resetPassword(phone, password, password, resetCallback);
    }

    private ResultCallback<SimpleResult> resetCallback = new ResetPasswordCallback(this);

    private ResultCallback<IntegralResult> checkCodeCallback = new CheckSmsCodeCallback(this);

    private ResultCallback<SimpleResult> sendCodeCallback = new SendSmsCodeCallback(this);

    final void startCountDown() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    final void cancelCountDown() {
        if (countDownTimer != null) {
            // Calls onFinish instead of cancel so the label and enabled state are restored at
            // once; onFinish then cancels the running countdown itself.
            countDownTimer.onFinish();
        }
    }

    private class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 42750 ms left shows as 42.
            getCodeButton.setText("已发送(" + (millisUntilFinished / 1000) + ")秒");
            getCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("获取验证码");
            getCodeButton.setEnabled(true);
            cancel();
        }

    }
}
