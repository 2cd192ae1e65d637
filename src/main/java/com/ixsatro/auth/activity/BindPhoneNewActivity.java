/*
 * Lets the signed-in user bind a phone number or replace the bound one, using an SMS code. On
 * creation it reads the current user and picks one of three modes: change phone, bind new, or bind
 * to an openid account. The mode decides which input rows are shown and which checks run. Pressing
 * get-code checks the phone fields, requests an SMS and starts a 60-second countdown on the
 * button. Pressing confirm checks every field, sends the bind request, and on success stores the
 * new mobile on the local user and finishes with RESULT_OK.
 */
package com.ixsatro.auth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Validator;
import com.ixsatro.common.view.MultiEditText;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;

public class BindPhoneNewActivity extends BaseActivity {

    private static final String LOG_TAG = BindPhoneNewActivity.class.getSimpleName();
    /**
     * The countdown runs 60 s in 1 s ticks, so the code button shows seconds from about 59 down
     * before it is re-enabled.
     */
    private static final int COUNTDOWN_MILLIS = 60 * 1000;
    private static final int COUNTDOWN_INTERVAL_MILLIS = 1 * 1000;

    /**
     * bind mode bind openid
     */
    private static final int MODE_BIND_OPENID = 3;
    /**
     * bind mode not bind
     */
    private static final int MODE_BIND_NEW = 2;
    /**
     * change phone
     */
    private static final int MODE_CHANGE_PHONE = 4;

    /**
     * Plain launch with no extras; the mode comes from the stored user, not from the intent.
     */
    public static void start(Context c) {
        Intent intent = new Intent(c, BindPhoneNewActivity.class);
        c.startActivity(intent);
    }

    /**
     * Callers using this get RESULT_OK back only after a successful bind.
     */
    public static void startForResult(Activity a, int requestCode) {
        Intent intent = new Intent(a, BindPhoneNewActivity.class);
        a.startActivityForResult(intent, requestCode);
    }

    private User currentUser;

    private TextView nowPhoneText;
    private LinearLayout oldPhoneLayout;
    private LinearLayout passwordLayout;
    private MultiEditText newPhoneInput;
    private MultiEditText oldPhoneInput;
    private MultiEditText passwordInput;
    private MultiEditText codeInput;
    private Button sureButton;
    private Button getCodeButton;

    private String oldPhone;
    private String newPhone;
    private String password;
    private String code;

    private SendCodeTimer sendCodeTimer;

    /**
     * Holds one of the MODE_ constants. It is sent with both the code request and the bind
     * request, and it chooses which checks run.
     */
    private int bindMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log(LOG_TAG, "onCreate");
        setContentView(R.layout.activity_bind_phone_new);
        setTitleText("绑定手机");
        bindBackButton();
        initStatusBar();
        // The timer is built after the views exist because its callbacks change getCodeButton.
        sendCodeTimer = new SendCodeTimer(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL_MILLIS);
    }

    /**
     * Wires the four input fields and both buttons, then sets the mode. Mode setup must come last
     * because it hides or shows the layouts found here.
     */
    private void initStatusBar() {
        nowPhoneText = (TextView) findViewById(R.id.bind_phone_now_phone);
        oldPhoneLayout = (LinearLayout) findViewById(R.id.bind_phone_old_phone_layout);
        passwordLayout = (LinearLayout) findViewById(R.id.bind_phone_password_layout);
        oldPhoneInput = (MultiEditText) findViewById(R.id.bind_phone_met_old_phone);
        oldPhoneInput.setClearable(true);
        oldPhoneInput.setEditHint(R.string.enter_mobile_phone_number);
        oldPhoneInput.setEditInputType(InputType.TYPE_CLASS_PHONE);

        newPhoneInput = (MultiEditText) findViewById(R.id.bind_phone_met_phone);
        newPhoneInput.setClearable(true);
        newPhoneInput.setEditHint(R.string.enter_mobile_phone_number);
        newPhoneInput.setEditInputType(InputType.TYPE_CLASS_PHONE);

        passwordInput = (MultiEditText) findViewById(R.id.bind_phone_met_password);
        passwordInput.setPasswordInput(true);
        passwordInput.setClearable(true);
        passwordInput.setPasswordToggleVisible(true);
        passwordInput.setPasswordHidden(true);
        passwordInput.setEditHint(R.string.enter_password_hint);

        codeInput = (MultiEditText) findViewById(R.id.bind_phone_met_code);
        codeInput.setClearable(true);
        codeInput.setEditHint(R.string.enter_code_number);

        sureButton = (Button) findViewById(R.id.bind_phone_sureBt);
        sureButton.setOnClickListener(this);

        getCodeButton = (Button) findViewById(R.id.bind_phone_get_code_btn);
        getCodeButton.setOnClickListener(this);

        loadUserAndSetMode();
    }

    /**
     * The three branches cover every case. A non-empty mobile always means change-phone. With
     * mobile empty, an empty openid means bind-new and a non-empty openid means bind-openid. For
     * example, openid "x" with mobile "" gives MODE_BIND_OPENID.
     */
    private void loadUserAndSetMode() {
        currentUser = UserSession.getUser();
        String openid = currentUser.getOpenid();
        String mobile = currentUser.getMobile();
        if(!TextUtils.isEmpty(mobile)){
            bindMode = MODE_CHANGE_PHONE;
            updateViewsForMode(bindMode);
        }else if(TextUtils.isEmpty(openid) && TextUtils.isEmpty(mobile)){
            bindMode =  MODE_BIND_NEW;
            updateViewsForMode(bindMode);
        }else if(!TextUtils.isEmpty(openid)){
            bindMode = MODE_BIND_OPENID;
            updateViewsForMode(bindMode);
        }
    }

    /**
     * Change-phone shows the old-phone row, bind-openid shows the password row, and bind-new hides
     * both. Only change-phone relabels the phone field.
     */
    private void updateViewsForMode(int mode) {
        LogUtils.log(LOG_TAG, "isShowReBindPhoneView mIs_reg = " + bindMode);
        switch (mode) {
            case MODE_CHANGE_PHONE:
                nowPhoneText.setText("新手机");
                oldPhoneLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                break;
            case MODE_BIND_NEW:
                oldPhoneLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                break;
            case MODE_BIND_OPENID:
                oldPhoneLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.VISIBLE);
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so no tick touches getCodeButton after the activity is gone.
        if (sendCodeTimer != null) {
            sendCodeTimer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == sureButton) {
            LogUtils.log(LOG_TAG, "onClick  mSureBtn");
            if (checkBindInput()) {
                showLoadingDialog();
                // The request uses the newPhone, code and password values that checkBindInput has
                // just stored in the fields.
                httpManager.bindPhone(newPhone, code, password, currentUser.getUid(), bindMode, bindCallback);
            }
        } else if (v == getCodeButton) {
            LogUtils.log(LOG_TAG, "onClick  mGetCheckCodeBtn");
            if (checkCodeInput()) {
                showLoadingDialog();
                // The button is disabled before the request so it cannot be pressed twice. The
                // send-code callback either keeps it disabled through the countdown or enables it
                // again on failure.
                getCodeButton.setEnabled(false);
                httpManager.sendBindPhoneCode(newPhone, bindMode, currentUser.getUid(), password, oldPhone, sendCodeCallback);
            }
        }
    }

    /**
     * Reads all four inputs into fields on every press, then returns false at the first failing
     * rule after showing a toast. In change-phone mode it checks the old phone and the password is
     * not checked. In the other modes it checks the new phone and the code, and in bind-openid
     * mode also the password.
     */
    private boolean checkBindInput() {
        oldPhone = oldPhoneInput.getEditText();
        newPhone = newPhoneInput.getEditText();
        password = passwordInput.getPwEditText();
        code = codeInput.getEditText();
        if (bindMode == MODE_CHANGE_PHONE) {
            if (TextUtils.isEmpty(oldPhone)) {
                ToastUtil.showToast(getApplicationContext(), "请输入旧手机号", Toast.LENGTH_LONG);
                return false;
            }
            if (!(Validator.isValidMobile(oldPhone))) {
                ToastUtil.showToastRes(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG);
                return false;
            }
            // The old phone must exactly equal the mobile stored on the user loaded at start-up. A
            // valid number that differs is rejected.
            if (!oldPhone.equals(currentUser.getMobile())) {
                ToastUtil.showToast(getApplicationContext(), "输入的旧手机号与绑定手机号不匹配,请重新输入", Toast.LENGTH_LONG);
                return false;
            }
            if (TextUtils.isEmpty(newPhone)) {
                ToastUtil.showToast(getApplicationContext(), "请输入手机号", Toast.LENGTH_LONG);
                return false;
            }
            if (!(Validator.isValidMobile(newPhone))) {
                ToastUtil.showToastRes(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG);
                return false;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(getApplicationContext(), "验证码不能为空!", Toast.LENGTH_LONG);
                return false;
            }
            // Only the trimmed length is checked, so " 1234 " passes and "12345" fails.
            if (code.trim().length() != 4) {
                ToastUtil.showToast(getApplicationContext(), "验证码必须是4位数字!", Toast.LENGTH_LONG);
                return false;
            }
        } else {
            if (TextUtils.isEmpty(newPhone)) {
                ToastUtil.showToast(getApplicationContext(), "请输入手机号", Toast.LENGTH_LONG);
                return false;
            }
            if (!(Validator.isValidMobile(newPhone))) {
                ToastUtil.showToastRes(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG);
                return false;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(getApplicationContext(), "验证码不能为空!", Toast.LENGTH_LONG);
                return false;
            }
            if (code.trim().length() != 4) {
                ToastUtil.showToast(getApplicationContext(), "验证码必须是4位数字!", Toast.LENGTH_LONG);
                return false;
            }
            // Only bind-openid reaches this block. The password's display length from FormatUtil
            // must be between 6 and 30 inclusive, and the password must contain no space.
            if (bindMode != MODE_BIND_NEW) {
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToastRes(getApplicationContext(), R.string.pw_not_empty, Toast.LENGTH_LONG);
                    return false;
                }
                int length = FormatUtil.getDisplayLength(password);
                if (length < 6 || length > 30 || Validator.containsSpace(password)) {
                    ToastUtil.showToastRes(getApplicationContext(), R.string.pw_length_err, Toast.LENGTH_LONG);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Lighter check for the code request. It reads only the two phone inputs and never the code or
     * password. In change-phone mode it requires a well-formed old phone but does not compare it
     * to the stored mobile.
     */
    private boolean checkCodeInput() {
        oldPhone = oldPhoneInput.getEditText();
        newPhone = newPhoneInput.getEditText();
        LogUtils.log(LOG_TAG, "checkNowPhoneInputValidity mNowPhoneStr = " + newPhone + " mIs_reg = " + bindMode);
        if (bindMode == MODE_CHANGE_PHONE) {
            if (TextUtils.isEmpty(oldPhone)) {
                ToastUtil.showToast(getApplicationContext(), "请输入旧手机号", Toast.LENGTH_LONG);
                return false;
            }
            if (!(Validator.isValidMobile(oldPhone))) {
                ToastUtil.showToastRes(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG);
                return false;
            }
        }
        // An empty or invalid new phone falls through to return false after its toast. Only a
        // valid one returns true.
        if (TextUtils.isEmpty(newPhone)) {
            ToastUtil.showToastRes(getApplicationContext(), R.string.phone_not_empty, Toast.LENGTH_LONG);
        } else if (!(Validator.isValidMobile(newPhone))) {
            ToastUtil.showToastRes(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Runs when the bind request completes. The loading dialog is hidden first on both outcomes.
     */
    private Callback<SimpleResult> bindCallback = new Callback<SimpleResult>() {
        @Override
        public void onCallback(SimpleResult result) {
            hideWaitDialog();
            if (result.isSuccess()) {
                // The user is reloaded through UserController and given the new mobile, so the
                // change is saved locally only when the server reports success.
                User user = UserController.getInstance(BindPhoneNewActivity.this).loadUser();
                if (user != null) {
                    user.setMobile(newPhone);
                    user.update();
                }
                // RESULT_OK before finish is what startForResult callers receive.
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Handles the SMS request result. On success the countdown keeps the button disabled. On
     * failure the button is reset so the user can try again.
     */
    private Callback<SimpleResult> sendCodeCallback = new Callback<SimpleResult>() {
        @Override
        public void onCallback(SimpleResult result) {
            handleSendCodeResult(result);
        }

        public void handleSendCodeResult(SimpleResult result) {
            hideWaitDialog();
            if (result.isSuccess()) {
                startCountDown();
                ToastUtil.showToast(getApplicationContext(), "短信发送成功", Toast.LENGTH_SHORT);
            } else {
                String code = String.valueOf(result.getResult_code());
                // Result codes whose text begins with "1055" get a dedicated string resource. All
                // other failures show the server message.
                if (!TextUtils.isEmpty(code) && code.startsWith("1055")) {
                    ToastUtil.showToastRes(getApplicationContext(), R.string.code_1055, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                }
                // Calls resetCountDown, which runs onFinish, to undo the setEnabled(false) done
                // before the request.
                resetCountDown();
            }
        }
    };

    private void startCountDown() {
        if (sendCodeTimer != null) {
            sendCodeTimer.start();
        }
    }

    /**
     * Calls onFinish directly rather than waiting for the timer. This restores the button text,
     * enables it, and cancels any running countdown.
     */
    private void resetCountDown() {
        if (sendCodeTimer != null) {
            sendCodeTimer.onFinish();
        }
    }

    /**
     * An inner class, so it can reach getCodeButton. Each tick disables the button and shows the
     * remaining seconds. Finishing restores and enables it.
     */
    private class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 45300 ms remaining shows 45.
            getCodeButton.setText("已发送(" + millisUntilFinished / 1000 + ")s");
            getCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("获取验证码");
            getCodeButton.setEnabled(true);
            // Calling cancel here makes onFinish also usable as a manual reset that stops a
            // countdown still in progress.
            cancel();
        }
    }
}
