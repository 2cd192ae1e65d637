/*
 * Drives a two-step password reset by phone: the user first requests an SMS code, then submits
 * that code and a new password. Tapping the code button checks the phone number and sends the code
 * request. A successful reply starts a 60-second countdown that keeps the button disabled and
 * shows the seconds left. Tapping confirm checks the code and password locally, asks the server to
 * verify the code, and calls changePw only when that succeeds. A successful change reopens the
 * login screen. The field texts are cached in member strings, which the later request methods and
 * callbacks read.
 */
package com.bramelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.bramelor.common.utils.StringUtils;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.common.utils.Validator;
import com.bramelor.zaldato.common.utils.LogUtils;
import com.bramelor.view.MultiEditText;

public class ResetPassWordActivity extends BaseActivity {
    private static final String TAG = ResetPassWordActivity.class
            .getSimpleName();
    /**
     * Total length of the resend lock in milliseconds (60 s). With INTERVALTIME at 1000 ms, onTick
     * runs about once per second.
     */
    private static final int TIMECOUNT = 60 * 1000;
    private static final int INTERVALTIME = 1000;
    private MultiEditText mMetPhone;
    private MultiEditText mMetCheckCode;
    private MultiEditText mMetNewPassWord;
    private Button mGetCheckCodeBt;
    private Button mSureBt;
    private MyCountDown myCountDown;
    private String mPhoneStr;
    private String mCheckCodeStr;
    private String mNewPassWordStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initView();
        // The timer is built once and reused. countDownStart calls start() again after each
        // successful send, which runs it from the full 60 seconds.
        myCountDown = new MyCountDown(TIMECOUNT, INTERVALTIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so pending ticks do not touch the button after the activity is
        // destroyed.
        if (myCountDown != null) {
            myCountDown.cancel();
        }
    }

    private void initView() {
        setBarTitle(getResources().getString(R.string.reset_pw));
        setLeftTitleOnClick();
        mSureBt = (Button) findViewById(R.id.reset_sureBt);
        mSureBt.setOnClickListener(this);
        mMetPhone = (MultiEditText) findViewById(R.id.reset_met_phone);
        mMetPhone.isShowDeleteBtn(true);
        mMetPhone.setEditHint(R.string.enter_mobile_phone_number);
        mMetPhone.setEditInputType(InputType.TYPE_CLASS_PHONE);
        mMetCheckCode = (MultiEditText) findViewById(R.id.reset_met_code);
        mMetCheckCode.isShowDeleteBtn(true);
        mMetCheckCode.setEditHint(R.string.enter_code_number);
        mMetNewPassWord = (MultiEditText) findViewById(R.id.reset_met_password);
        mMetNewPassWord.isShowPwEdit(true);
        mMetNewPassWord.isShowDeleteBtn(true);
        mMetNewPassWord.isShowDisableCb(true);
        mMetNewPassWord.isPasswordType(true);
        mMetNewPassWord.setEditHint(R.string.enter_password_hint);
        mGetCheckCodeBt = (Button) findViewById(R.id.reset_get_code_btn);
        mGetCheckCodeBt.setOnClickListener(this);
        mGetCheckCodeBt.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The phone text is re-read on every click. checkSMSCode and changePw therefore use
        // whatever is in the phone field when confirm is tapped.
        mPhoneStr = mMetPhone.getEditText();
        if (v == mSureBt) {
            mCheckCodeStr = mMetCheckCode.getEditText();
            mNewPassWordStr = mMetNewPassWord.getPwEditText();
            // Checks run in order and stop at the first failure: empty code, a code that is not
            // exactly four characters, empty password, then password size. Each failure only shows
            // a toast.
            if (TextUtils.isEmpty(mCheckCodeStr)) {
                ToastUtil.showToast(getApplicationContext(), "验证码不能为空!",
                        Toast.LENGTH_LONG);
            } else if (mCheckCodeStr.length() != 4) {
                ToastUtil.showToast(getApplicationContext(), "验证码必须是4位数字!",
                        Toast.LENGTH_LONG);
            } else if (TextUtils.isEmpty(mNewPassWordStr)) {
                ToastUtil.showToast(getApplicationContext(),
                        R.string.pw_not_empty, Toast.LENGTH_LONG);
            } else {
                // The size from StringUtils.calcTextSize must be in 6..30 inclusive, so a size of
                // 5 or 31 shows pw_length_err. A password that Validator.isBlank rejects also
                // fails, even when its size is in range.
                int mlen = StringUtils.calcTextSize(mNewPassWordStr);
                if (mlen < 6 || mlen > 30
                        || Validator.isBlank(mNewPassWordStr)) {
                    ToastUtil.showToast(getApplicationContext(),
                            R.string.pw_length_err, Toast.LENGTH_LONG);
                } else {
                    // The local checks have passed. The server check of the SMS code comes next,
                    // and the password is changed only from that check's success callback.
                    checkSMSCode();
                }
            }
        } else if (v == mGetCheckCodeBt) {
            if (TextUtils.isEmpty(mPhoneStr)) {
                ToastUtil.showToast(getApplicationContext(), "手机号不能为空!",
                        Toast.LENGTH_LONG);
            } else if (!Validator.isMobileNum(mPhoneStr)) {
                ToastUtil.showToast(getApplicationContext(), "请输入正确的手机号!",
                        Toast.LENGTH_LONG);
            } else {
                // The button is disabled before the request so repeated taps cannot send more
                // codes while waiting. sendSmsCallback then either starts the countdown or
                // re-enables the button through countDownFinish.
                showWaitDialog();
                mGetCheckCodeBt.setEnabled(false);
                mRequest.sendMobileBind(mPhoneStr, 0, 0, "", "",
                        sendSmsCallback);
            }
        }
    }

    private void checkSMSCode() {
        LogUtils.d(TAG, "checkSMSCode mPhoneStr = " + mPhoneStr);
        mRequest.checkSMSCode(mPhoneStr, mCheckCodeStr, "", 0, "",
                checkSMSCodeCallback);
    }

    private void changePw() {
        mRequest.changePwd(mPhoneStr, mNewPassWordStr, mNewPassWordStr,
                changePwdCallback);
    }

    /**
     * 验证验证码
     */
    private ResultCallback<IntegralResult> checkSMSCodeCallback = new ResultCallback<IntegralResult>() {

        @Override
        public void onCallback(IntegralResult result) {
            hideWaitDialog();
            if (result.isSuccess()) {
                // Only a code the server has verified leads to the password change request.
                changePw();
            } else {
                // The numeric result code is turned into text so its prefix can be tested. Any
                // code whose text begins with 1055 gets the code_1055 string instead of the
                // server's message.
                String code = String.valueOf(result.getResult_code());
                if(!TextUtils.isEmpty(code)&&code.startsWith("1055")){
                	ToastUtil.showToast(getApplicationContext(), R.string.code_1055, Toast.LENGTH_SHORT);
                }else{
                	ToastUtil.showToast(getApplicationContext(),
                        result.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /***
     * 发送验证码
     */
    private ResultCallback<SimpleResult> sendSmsCallback = new ResultCallback<SimpleResult>() {

        @Override
        public void onCallback(SimpleResult result) {
            hideWaitDialog();
            if (result.isSuccess()) {
                // Success starts the resend countdown. Failure shows the server message and
                // restores the button label and enabled state at once.
                countDownStart();
            } else {
                ToastUtil.showToast(getApplicationContext(),
                        result.getMsg(mContext), Toast.LENGTH_SHORT);
                countDownFinish();
            }
        }
    };

    /**
     * 重置密码
     */
    private ResultCallback<SimpleResult> changePwdCallback = new ResultCallback<SimpleResult>() {

        @Override
        public void onCallback(SimpleResult result) {
            hideWaitDialog();
            if (result.isSuccess()) {
                ToastUtil.showToast(getApplicationContext(), "重置密码成功!",
                        Toast.LENGTH_LONG);
                // With CLEAR_TOP, if a LoginActivity is already in the task, it is brought to the
                // front and the activities above it, this one included, are removed.
                Intent homeIntent = new Intent(mContext, LoginActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            } else {
                ToastUtil.showToast(getApplicationContext(),
                        result.getMsg(ResetPassWordActivity.this),
                        Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Drives the get-code button during the resend lock, updating its label on each tick and
     * restoring it at the end.
     */
    private class MyCountDown extends CountDownTimer {

        /**
         * @param millisInFuture
         *            表示以毫秒为单位 倒计时的总数 例如 millisInFuture=1000 表示1秒
         * @param countDownInterval
         *            表示 间隔 多少毫秒 调用一次 onTick 例如: countDownInterval =1000 ; 表示每1秒调用一次
         *            onTick()
         */
        public MyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the time left, so 59400 ms shows 59 seconds.
            mGetCheckCodeBt
                    .setText("已发送(" + millisUntilFinished / 1000 + ")秒");
            mGetCheckCodeBt.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Restores the original label and enables the button so a new code can be requested.
            // countDownFinish also calls this directly after a failed send.
            mGetCheckCodeBt.setText("获取验证码");
            mGetCheckCodeBt.setEnabled(true);
            cancel();// 停止计时器
        }
    }

    private void countDownStart() {
        if (myCountDown != null) {
            myCountDown.start();
        }
    }

    private void countDownFinish() {
        if (myCountDown != null) {
            myCountDown.onFinish();
        }
    }
}
