/*
 * Lets the signed-in user bind a phone number or replace the bound one, in one of three modes
 * chosen from the current user's stored mobile and openid. The mode decides which input rows show
 * and is sent with both server requests. The code button validates the phone fields and asks for a
 * verification code, and the confirm button validates the whole form and submits the binding; each
 * request reports to a callback object built with this activity. The validators copy the input
 * text into instance fields that the request calls then read, and a 60-second countdown, driven
 * through startCountDown and resetCountDown, relabels and disables the code button.
 */
package com.ixsatro.gameshow.ui;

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

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.FormValidator;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.widget.MultiEditText;

public class BindPhoneNewActivity extends BaseActivity {
    private static final String TAG3 = BindPhoneNewActivity.class
            .getSimpleName();
    private Button getCodeButton, sureButton;
    private MultiEditText newPhoneEdit;
    private MultiEditText codeEdit, passwordEdit;

    /**
     * The countdown lasts 60 000 ms and ticks every 1 000 ms, so the button label counts down in
     * whole seconds.
     */
    private static final int COUNTDOWN_MILLIS = 60 * 1000;
    private static final int COUNTDOWN_INTERVAL = 1000;
    private CodeCountDownTimer codeTimer;
    private MultiEditText oldPhoneEdit;
    private LinearLayout oldPhoneLayout;
    private LinearLayout passwordLayout;
    private TextView nowPhoneText;

    /**
     * Mode values: 2 when the user has neither mobile nor openid, 3 when only an openid is stored,
     * 4 when a mobile is already bound.
     */
    private static final int MODE_NEW_USER = 2;
    private static final int MODE_OPENID_ONLY = 3;
    private static final int MODE_OLD_PHONE = 4;

    /**
     * Set once by initUserMode during onCreate, then read by the validators, the click handler and
     * the request calls.
     */
    private int mode;
    private User user;
    /**
     * oldPhone, newPhone, password and code hold the text the validators last read, and onClick
     * passes them on right after validation succeeds.
     */
    private String oldPhone;
    String newPhone;
    private String password;
    private String code;

    private ResultCallback<SimpleResult> sendCodeCallback = new SendCodeCallback(this);

    private ResultCallback<SimpleResult> bindCallback = new BindPhoneCallback(this);

    /**
     * Starts the screen without a result; launchForResult passes the request code so the caller's
     * onActivityResult receives this screen's result.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, BindPhoneNewActivity.class));
    }

    public static void launchForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, BindPhoneNewActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG3, "onCreate");
        setContentView(R.layout.activity_bind_phone_new);
        showTitle("绑定手机");
        setBackListener();
        initViews();

        // The timer is created after initViews has set getCodeButton; until then the null checks
        // in startCountDown and resetCountDown make both of them do nothing.
        codeTimer = new CodeCountDownTimer(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL);
    }

    private void initViews() {
        nowPhoneText = (TextView) findViewById(R.id.bind_phone_now_phone);
        oldPhoneLayout = (LinearLayout) findViewById(R.id.bind_phone_old_phone_layout);
        passwordLayout = (LinearLayout) findViewById(R.id.bind_phone_password_layout);

        oldPhoneEdit = (MultiEditText) findViewById(R.id.bind_phone_met_old_phone);
        oldPhoneEdit.setClearEnabled(true);
        oldPhoneEdit.setEditHint(R.string.enter_mobile_phone_number);
        oldPhoneEdit.setEditInputType(InputType.TYPE_CLASS_PHONE);

        newPhoneEdit = (MultiEditText) findViewById(R.id.bind_phone_met_phone);
        newPhoneEdit.setClearEnabled(true);
        newPhoneEdit.setEditHint(R.string.enter_mobile_phone_number);
        newPhoneEdit.setEditInputType(InputType.TYPE_CLASS_PHONE);

        passwordEdit = (MultiEditText) findViewById(R.id.bind_phone_met_password);
        passwordEdit.setPasswordMode(true);
        passwordEdit.setClearEnabled(true);
        passwordEdit.setToggleEnabled(true);
        passwordEdit.setPasswordHidden(true);
        passwordEdit.setEditHint(R.string.enter_password_hint);

        codeEdit = (MultiEditText) findViewById(R.id.bind_phone_met_code);
        codeEdit.setClearEnabled(true);
        codeEdit.setEditHint(R.string.enter_code_number);

        sureButton = (Button) findViewById(R.id.bind_phone_sureBt);
        sureButton.setOnClickListener(this);
        getCodeButton = (Button) findViewById(R.id.bind_phone_get_code_btn);
        getCodeButton.setOnClickListener(this);

        // Runs last because showViewsForMode touches nowPhoneText and the two layouts that are
        // looked up above.
        initUserMode();
    }

    /**
     * Assigns exactly one mode. A non-empty mobile wins even when an openid exists; otherwise an
     * empty openid gives MODE_NEW_USER and a non-empty one gives MODE_OPENID_ONLY. For example,
     * mobile "" with openid "abc" gives 3. The current user must be non-null, since getOpenid is
     * called on it directly.
     */
    private void initUserMode() {
        user = app.getCurrentUser();
        String openid = user.getOpenid();
        String mobile = user.getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            mode = MODE_OLD_PHONE;
            showViewsForMode(mode);
        } else {
            if (TextUtils.isEmpty(openid) && TextUtils.isEmpty(mobile)) {
                mode = MODE_NEW_USER;
                showViewsForMode(mode);
            } else if (!TextUtils.isEmpty(openid)) {// openID
                mode = MODE_OPENID_ONLY;
                showViewsForMode(mode);
            }
        }
    }

    /**
     * New users see neither the old-phone row nor the password row. Openid-only users also enter a
     * password. Users with a bound phone enter the old number, and the label for the other number
     * changes. Any other value leaves the layout as inflated.
     */
    private void showViewsForMode(int mode) {
        LogUtils.d(TAG3, "isShowReBindPhoneView mIs_reg = " + this.mode);
        switch (mode) {
            case MODE_NEW_USER:
                oldPhoneLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
                break;
            case MODE_OPENID_ONLY:// openID
                oldPhoneLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.VISIBLE);
                break;
            case MODE_OLD_PHONE:// 已经绑定手机
                nowPhoneText.setText("新手机");
                oldPhoneLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so onTick and onFinish do not touch the button after the
        // activity is destroyed.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // The base class sees every click first; the identity checks below then handle only this
        // screen's two buttons.
        super.onClick(v);
        if (v == sureButton) {
            LogUtils.d(TAG3, "onClick  mSureBtn");
            if (validateBindForm()) {
                showWaitDialog();
                // Runs only after validateBindForm has just refreshed newPhone, code and password
                // from the inputs.
                HttpApi.bindPhone(newPhone, code, password, user.getUid(), mode, bindCallback);
            }
        } else if (v == getCodeButton) {
            LogUtils.d(TAG3, "onClick  mGetCheckCodeBtn");
            if (validateGetCodeInput()) {
                showWaitDialog();
                // The button is disabled before the request so a second tap cannot send another
                // one; within this class, only the countdown's onFinish enables it again.
                getCodeButton.setEnabled(false);
                // validateGetCodeInput does not read the password field, so this sends the value
                // from the latest validateBindForm call, or null if confirm was never pressed.
                HttpApi.getBindPhoneCode(newPhone, mode, user.getUid(), password, oldPhone, sendCodeCallback);
            }
        }
    }

    /**
     * Returns true only when every field this mode needs passes, and shows one message for the
     * first check that fails. In MODE_OLD_PHONE the old number must also equal the stored mobile,
     * and the password is not checked. In the other modes the password is required except in
     * MODE_NEW_USER.
     */
    private boolean validateBindForm() {

        oldPhone = oldPhoneEdit.getEditText();
        newPhone = newPhoneEdit.getEditText();
        password = passwordEdit.getPwEditText();
        code = codeEdit.getEditText();
        if (mode == MODE_OLD_PHONE) {
            if (TextUtils.isEmpty(oldPhone)) {
                Toast.makeText(getApplicationContext(), "请输入旧手机号", Toast.LENGTH_LONG).show();
            } else if (!FormValidator.isPhoneNumber(oldPhone)) {
                Toast.makeText(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG).show();
            } else if (!oldPhone.equals(user.getMobile())) {
                Toast.makeText(getApplicationContext(), "输入的旧手机号与绑定手机号不匹配,请重新输入", Toast.LENGTH_LONG).show();
            } else {
                if (TextUtils.isEmpty(newPhone)) {
                    Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_LONG).show();
                } else if (!FormValidator.isPhoneNumber(newPhone)) {
                    Toast.makeText(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(getApplicationContext(), "验证码不能为空!", Toast.LENGTH_LONG);
                } else if (code.trim().length() != 4) {
                    ToastUtils.show(getApplicationContext(), "验证码必须是4位数字!", Toast.LENGTH_LONG);
                } else {
                    return true;
                }
            }
        } else {
            if (TextUtils.isEmpty(newPhone)) {
                Toast.makeText(getApplicationContext(), "请输入手机号", Toast.LENGTH_LONG).show();
            } else if (!FormValidator.isPhoneNumber(newPhone)) {
                Toast.makeText(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(code)) {
                ToastUtils.show(getApplicationContext(), "验证码不能为空!", Toast.LENGTH_LONG);
            } else if (code.trim().length() != 4) {
                ToastUtils.show(getApplicationContext(), "验证码必须是4位数字!", Toast.LENGTH_LONG);
            } else {
                if (mode != MODE_NEW_USER) {
                    if (TextUtils.isEmpty(password)) {
                        Toast.makeText(getApplicationContext(), R.string.pw_not_empty, Toast.LENGTH_LONG).show();
                        return false;
                    }
                    // Measured with StringUtils.getCharLength, and 6 through 30 inclusive is
                    // accepted, so a value measuring 5 or 31 is rejected before isInvalidPassword
                    // decides.
                    int pwLength = StringUtils.getCharLength((CharSequence) password);

                    if (pwLength < 6 || pwLength > 30 || FormValidator.isInvalidPassword(password)) {
                        Toast.makeText(getApplicationContext(), R.string.pw_length_err, Toast.LENGTH_LONG).show();
                        return false;
                    }

                }
                return true;
            }
        }

        // Reached by every branch that showed a message without returning.
        return false;
    }

    /**
     * Checks only what the code request needs. In MODE_OLD_PHONE the old number must be present
     * and well formed but, unlike validateBindForm, is not compared with the stored mobile. After
     * that, the new number is required in every mode.
     */
    private boolean validateGetCodeInput() {
        oldPhone = oldPhoneEdit.getEditText();
        newPhone = newPhoneEdit.getEditText();
        LogUtils.d(TAG3, "checkNowPhoneInputValidity mNowPhoneStr = " + newPhone
                + " mIs_reg = " + this.mode);
        if (this.mode == MODE_OLD_PHONE) {
            if (TextUtils.isEmpty(oldPhone)) {
                Toast.makeText(getApplicationContext(), "请输入旧手机号", Toast.LENGTH_LONG).show();
                return false;
            } else if (!FormValidator.isPhoneNumber(oldPhone)) {
                Toast.makeText(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG).show();
                return false;
            }
        }
        if (TextUtils.isEmpty(newPhone)) {
            Toast.makeText(getApplicationContext(), R.string.phone_not_empty, Toast.LENGTH_LONG).show();
        } else if (!FormValidator.isPhoneNumber(newPhone)) {
            Toast.makeText(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG).show();
        } else {
            return true;
        }

        return false;
    }

    /**
     * Starts the 60-second countdown, or restarts it if it is running; each tick keeps the button
     * disabled.
     */
    final void startCountDown() {
        if (codeTimer != null) {
            codeTimer.start();
        }
    }

    /**
     * Calls onFinish directly instead of waiting for the timer, which restores the button's label
     * and enabled state and cancels any countdown still running.
     */
    final void resetCountDown() {
        if (codeTimer != null) {
            codeTimer.onFinish();
        }
    }

    private class CodeCountDownTimer extends CountDownTimer {


        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 42 750 ms left shows as 42.
            getCodeButton.setText("已发送(" + millisUntilFinished / 1000 + ")s");
            getCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("获取验证码");
            getCodeButton.setEnabled(true);
            // Cancelling does nothing harmful after a natural finish, and it stops the timer when
            // resetCountDown calls onFinish early.
            cancel();
        }
    }
}
