/*
 * Binds a mobile number to the current user, or replaces one already bound, through a two-step SMS
 * code flow. initIs_RegParam picks a mode from the stored user: an existing mobile means change,
 * an openid with no mobile means the QQ-login mode, and neither means no phone.
 * isShowReBindPhoneView then hides or shows the old-phone and password rows to match. The get-code
 * button validates the phone fields, disables itself and calls sendMobileBind, and on success the
 * countdown keeps it disabled for 60 seconds. The confirm button validates every visible field
 * into the m...Str members and calls checkBindingCode, whose success stores the new number on the
 * user and finishes with RESULT_OK.
 */
package com.bramelor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.Controller;
import com.bramelor.common.http.ResultCallback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.bramelor.common.utils.StringUtils;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.common.utils.Validator;
import com.bramelor.zaldato.common.utils.LogUtils;
import com.bramelor.view.MultiEditText;
import com.ixsatro.common.model.KillUser;

public class BindPhoneNewActivity extends BaseActivity {

    /**
     * Tick interval for the code countdown, so the button label is refreshed about once per
     * second.
     */
    private static final int INTERVAL_TIME = 1000;// ms

    /**
     * Total lockout after a code is sent: 60 s, shown as whole seconds by onTick through integer
     * division, so 59 999 ms displays as 59.
     */
    private static final int COUNT_DOWN_LENGTH = 60 * 1000;

    private MultiEditText mOldPhone;
    private MultiEditText mNowPhone;

    private MultiEditText mPassword;
    private MultiEditText mCheckCode;

    private TextView mNowPhoneTv;
    private LinearLayout mOldPhoneLayout;

    private LinearLayout mNewPhonePwLayout;

    private Button mGetCheckCodeBtn;
    private Button mSureBtn;

    /**
     * Snapshots of the input fields taken by the two validators; the click handler passes these,
     * not live field text, to the requests, and mCheckSmsResultCallback reads mNowPhoneStr
     * afterwards to store the bound number.
     */
    private String mPassWordStr;
    private String mNowPhoneStr;
    private String mOldPhoneStr;
    private String mCheckCodeStr;

    private static final String TAG = BindPhoneNewActivity.class
            .getSimpleName();

    private GetCodeCountDownTimer mCodeCountDown;

    /**
     * Mode passed to both requests; set once in initIs_RegParam to one of the three TYPE_
     * constants below.
     */
    private int mIs_reg;
    private static final int TYPE_NO_PHONE = 2;
    private static final int TYPE_QQ_LOGIN = 3;
    private static final int TYPE_CHANGE_PHONE = 4;
    /**
     * User read at creation; supplies the uid for both requests and the bound mobile that the
     * old-phone entry must match in change mode.
     */
    private KillUser mCurUser;

    /**
     * Starts the screen without asking for a result, so the RESULT_OK set after a successful bind
     * reaches no caller.
     */
    public static void active(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BindPhoneNewActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts the screen for a result, so the caller receives RESULT_OK in onActivityResult after a
     * successful bind.
     */
    public static void active(Activity aty, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(aty, BindPhoneNewActivity.class);
        aty.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.d(TAG, "onCreate");
        setContentView(R.layout.activity_bind_phone_new);

        setBarTitle("绑定手机");
        setLeftTitleOnClick();

        initView();
        // The timer is created once and reused; each successful code request calls start on it
        // again, which runs it from the full 60 s.
        mCodeCountDown = new GetCodeCountDownTimer(COUNT_DOWN_LENGTH,
                INTERVAL_TIME);

    }

    private void initView() {
        mNowPhoneTv = (TextView) findViewById(R.id.bind_phone_now_phone);
        mOldPhoneLayout = (LinearLayout) findViewById(R.id.bind_phone_old_phone_layout);
        mNewPhonePwLayout = (LinearLayout) findViewById(R.id.bind_phone_password_layout);
        mOldPhone = (MultiEditText) findViewById(R.id.bind_phone_met_old_phone);
        mOldPhone.isShowDeleteBtn(true);
        mOldPhone.setEditHint(R.string.enter_mobile_phone_number);
        mOldPhone.setEditInputType(EditorInfo.TYPE_CLASS_PHONE);

        mNowPhone = (MultiEditText) findViewById(R.id.bind_phone_met_phone);
        mNowPhone.isShowDeleteBtn(true);
        mNowPhone.setEditHint(R.string.enter_mobile_phone_number);
        mNowPhone.setEditInputType(EditorInfo.TYPE_CLASS_PHONE);

        mPassword = (MultiEditText) findViewById(R.id.bind_phone_met_password);
        mPassword.isShowPwEdit(true);
        mPassword.isShowDeleteBtn(true);
        mPassword.isShowDisableCb(true);
        mPassword.isPasswordType(true);
        mPassword.setEditHint(R.string.enter_password_hint);

        mCheckCode = (MultiEditText) findViewById(R.id.bind_phone_met_code);
        mCheckCode.isShowDeleteBtn(true);
        mCheckCode.setEditHint(R.string.enter_code_number);

        mSureBtn = (Button) findViewById(R.id.bind_phone_sureBt);
        mSureBtn.setOnClickListener(this);

        mGetCheckCodeBtn = (Button) findViewById(R.id.bind_phone_get_code_btn);
        mGetCheckCodeBtn.setOnClickListener(this);

        // Runs last because isShowReBindPhoneView needs the layouts and text view looked up above.
        initIs_RegParam();
    }

    /**
     * A non-empty mobile takes priority over an openid, and the branches cover every combination,
     * so mIs_reg always ends as one of the three constants. Example: mobile empty and openid
     * non-empty gives TYPE_QQ_LOGIN.
     */
    private void initIs_RegParam() {
        mCurUser = application.getKillUser();
        String openid = mCurUser.getOpenid();
        String mobile = mCurUser.getMobile();

        if (!TextUtils.isEmpty(mobile)) {
            mIs_reg = TYPE_CHANGE_PHONE;
            isShowReBindPhoneView(mIs_reg);
        } else {
            // Mobile is already known to be empty here, so only openid decides between the two
            // remaining modes.
            if (TextUtils.isEmpty(openid) && TextUtils.isEmpty(mobile)) {
                mIs_reg = TYPE_NO_PHONE;
                isShowReBindPhoneView(mIs_reg);
            } else if (!TextUtils.isEmpty(openid)) {
                mIs_reg = TYPE_QQ_LOGIN;
                isShowReBindPhoneView(mIs_reg);
            }
        }
    }

    /**
     * Hides the rows the chosen mode does not use; the validators follow the same split, checking
     * the old phone only in change mode and the password only in the QQ-login mode.
     */
    private void isShowReBindPhoneView(int regType) {
        LogUtils.d(TAG, "isShowReBindPhoneView mIs_reg = " + mIs_reg);
        switch (regType) {

            case TYPE_NO_PHONE:
                mOldPhoneLayout.setVisibility(View.GONE);
                mNewPhonePwLayout.setVisibility(View.GONE);
                break;
            case TYPE_QQ_LOGIN:
                mOldPhoneLayout.setVisibility(View.GONE);
                mNewPhonePwLayout.setVisibility(View.VISIBLE);
                break;
            case TYPE_CHANGE_PHONE:
                // In change mode the phone label is relabelled for the new number and the password
                // row is hidden, so no password is asked for.
                mNowPhoneTv.setText("新手机");
                mOldPhoneLayout.setVisibility(View.VISIBLE);
                mNewPhonePwLayout.setVisibility(View.GONE);
                break;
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
        // Cancels the countdown so its remaining ticks stop changing the button once the screen is
        // destroyed.
        if (null != mCodeCountDown) {
            mCodeCountDown.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Confirm path: validate every field, then submit the code; mCheckSmsResultCallback hides
        // the wait dialog.
        if (view == mSureBtn) {
            LogUtils.d(TAG, "onClick  mSureBtn");
            if (checkInPutValidity()) {
                showWaitDialog();
                mRequest.checkBindingCode(mNowPhoneStr,
                        mCheckCodeStr, mPassWordStr, mCurUser.getUid(),
                        mIs_reg, mCheckSmsResultCallback);
            }
        } else if (view == mGetCheckCodeBtn) {
            LogUtils.d(TAG, "onClick  mGetCheckCodeBtn");
            if (checkNowPhoneInputValidity()) {
                showWaitDialog();
                // Disabled before the request so repeated taps cannot send several SMS; the
                // callback either starts the countdown, which keeps it disabled, or re-enables it
                // through countDownFinish.
                mGetCheckCodeBtn.setEnabled(false);
                mRequest.sendMobileBind(mNowPhoneStr, mIs_reg,
                        mCurUser.getUid(), mPassWordStr, mOldPhoneStr,
                        mSendSmsResultCallback);
            }
        }
    }

    /**
     * Copies all four fields into the m...Str members, then checks them in order, toasting the
     * first problem and returning false. Change mode needs a valid old number equal to the bound
     * mobile, then a valid new number and a four-character code. The other modes need a valid new
     * number and code, plus a 6–30 password outside no-phone mode.
     */
    private boolean checkInPutValidity() {

        boolean isCheck = false;

        mOldPhoneStr = mOldPhone.getEditText();
        mNowPhoneStr = mNowPhone.getEditText();
        mPassWordStr = mPassword.getPwEditText();
        mCheckCodeStr = mCheckCode.getEditText();

        if (mIs_reg == TYPE_CHANGE_PHONE) {
            if (TextUtils.isEmpty(mOldPhoneStr)) {
                ToastUtil.showToast(getApplicationContext(), "请输入旧手机号",
                        Toast.LENGTH_LONG);
                return isCheck;
            } else if (!Validator.isMobileNum(mOldPhoneStr)) {
                ToastUtil.showToast(getApplicationContext(), R.string.phone_error,
                        Toast.LENGTH_LONG);
                return isCheck;
            }

            // The old number is matched against the bound mobile only here; the get-code path
            // checks only its format.
            if (!mOldPhoneStr.equals(mCurUser.getMobile())) {
                ToastUtil.showToast(getApplicationContext(),
                        "输入的旧手机号与绑定手机号不匹配,请重新输入", Toast.LENGTH_LONG);
                return isCheck;
            }

            if (TextUtils.isEmpty(mNowPhoneStr)) {
                ToastUtil.showToast(getApplicationContext(), "请输入手机号",
                        Toast.LENGTH_LONG);
                return isCheck;
            } else if (!Validator.isMobileNum(mNowPhoneStr)) {
                ToastUtil.showToast(getApplicationContext(), R.string.phone_error,
                        Toast.LENGTH_LONG);
                return isCheck;
            }
            if (TextUtils.isEmpty(mCheckCodeStr)) {
                ToastUtil.showToast(getApplicationContext(), "验证码不能为空!",
                        Toast.LENGTH_LONG);
                return isCheck;
            }

            // The length is taken after trimming, so " 1234 " passes, while the untrimmed string
            // is what gets sent.
            if (mCheckCodeStr.trim().length() != 4) {
                ToastUtil.showToast(getApplicationContext(), "验证码必须是4位数字!",
                        Toast.LENGTH_LONG);
                return isCheck;
            }

        } else {
            if (TextUtils.isEmpty(mNowPhoneStr)) {
                ToastUtil.showToast(getApplicationContext(), "请输入手机号",
                        Toast.LENGTH_LONG);
                return isCheck;
            } else if (!Validator.isMobileNum(mNowPhoneStr)) {
                ToastUtil.showToast(getApplicationContext(), R.string.phone_error,
                        Toast.LENGTH_LONG);
                return isCheck;
            }
            if (TextUtils.isEmpty(mCheckCodeStr)) {
                ToastUtil.showToast(getApplicationContext(), "验证码不能为空!",
                        Toast.LENGTH_LONG);
                return isCheck;
            }

            if (mCheckCodeStr.trim().length() != 4) {
                ToastUtil.showToast(getApplicationContext(), "验证码必须是4位数字!",
                        Toast.LENGTH_LONG);
                return isCheck;
            }

            // Only TYPE_QQ_LOGIN reaches this check, since change mode took the other branch and
            // no-phone mode has no password row.
            if (mIs_reg != TYPE_NO_PHONE) {
                if (TextUtils.isEmpty(mPassWordStr)) {
                    ToastUtil.showToast(getApplicationContext(), R.string.pw_not_empty,
                            Toast.LENGTH_LONG);
                    return isCheck;
                } else {
                    // 判断密码长度是否在6到30个字符之间
                    int pwLength = StringUtils.calcTextSize(mPassWordStr);
                    // Length comes from StringUtils.calcTextSize rather than String.length.
                    // Anything Validator.isBlank flags is rejected too.
                    if (pwLength < 6 || pwLength > 30
                            || Validator.isBlank(mPassWordStr)) {
                        ToastUtil.showToast(getApplicationContext(),
                                R.string.pw_length_err, Toast.LENGTH_LONG);
                        return isCheck;
                    }
                }
            }
        }
        isCheck = true;
        return isCheck;
    }

    /**
     * Lighter check before requesting a code. It refreshes only the old and new phone strings and
     * checks their format, the old one only in change mode. The password and code are not read.
     */
    private boolean checkNowPhoneInputValidity() {

        boolean isPhone = false;

        mOldPhoneStr = mOldPhone.getEditText();
        mNowPhoneStr = mNowPhone.getEditText();

        LogUtils.d(TAG, "checkNowPhoneInputValidity mNowPhoneStr = "
                + mNowPhoneStr + " mIs_reg = " + mIs_reg);

        if (mIs_reg == TYPE_CHANGE_PHONE) {
            if (TextUtils.isEmpty(mOldPhoneStr)) {
                ToastUtil.showToast(getApplicationContext(), "请输入旧手机号",
                        Toast.LENGTH_LONG);
                return isPhone;
            } else if (!Validator.isMobileNum(mOldPhoneStr)) {
                ToastUtil.showToast(getApplicationContext(), R.string.phone_error,
                        Toast.LENGTH_LONG);
                return isPhone;
            }

        }

        // Unlike checkInPutValidity, this chain falls through to the single return, leaving
        // isPhone false on either error.
        if (TextUtils.isEmpty(mNowPhoneStr)) {
            ToastUtil.showToast(getApplicationContext(), R.string.phone_not_empty,
                    Toast.LENGTH_LONG);
        } else if (!Validator.isMobileNum(mNowPhoneStr)) {
            ToastUtil.showToast(getApplicationContext(), R.string.phone_error,
                    Toast.LENGTH_LONG);
        } else {
            isPhone = true;
        }
        return isPhone;
    }

    private void countDownStart() {
        if (null != mCodeCountDown) {
            mCodeCountDown.start();
        }
    }

    /**
     * Calls onFinish directly, which resets the label and re-enables the button at once even when
     * the timer was never started.
     */
    private void countDownFinish() {
        if (null != mCodeCountDown) {
            mCodeCountDown.onFinish();
        }
    }

    /**
     * Result of sendMobileBind: success starts the 60 s lockout, failure shows a message and
     * restores the button through countDownFinish.
     */
    private ResultCallback<SimpleResult> mSendSmsResultCallback = new ResultCallback<SimpleResult>() {
        @Override
        public void onCallback(SimpleResult result) {
            hideWaitDialog();
            if (result.isSuccess()) {
                countDownStart();
                ToastUtil.showToast(getApplicationContext(), "短信发送成功",
                        Toast.LENGTH_SHORT);
            } else {
                // The numeric code is turned into text and matched by prefix, so codes such as
                // 1055 or 10551 both get the dedicated message; anything else shows the server
                // message.
                String code = String.valueOf(result
                        .getResult_code());
                if (!TextUtils.isEmpty(code) && code.startsWith("1055")) {
                    ToastUtil.showToast(getApplicationContext(),
                            R.string.code_1055, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(),
                            result.getMsg(mContext), Toast.LENGTH_SHORT);
                }

                countDownFinish();
            }
        }
    };

    /**
     * Result of checkBindingCode. On success the Controller's user gets the number captured at
     * validation time, update() is called, and the screen closes with RESULT_OK. On failure the
     * message is shown and the screen stays open for another try.
     */
    private ResultCallback<SimpleResult> mCheckSmsResultCallback = new ResultCallback<SimpleResult>() {
        @Override
        public void onCallback(SimpleResult result) {
            hideWaitDialog();
            if (result.isSuccess()) {
                KillUser cur_user = Controller.getInstance(
                        BindPhoneNewActivity.this).getUser();
                if (cur_user != null) {
                    cur_user.setMobile(mNowPhoneStr);
                    cur_user.update();
                }

                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext),
                        Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Keeps the get-code button disabled and showing the seconds left until the countdown ends.
     */
    private class GetCodeCountDownTimer extends CountDownTimer {

        public GetCodeCountDownTimer(long millisInFuture,
                                     long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 42 500 ms left shows 42 through integer division.
            mGetCheckCodeBtn.setText("已发送("
                    + millisUntilFinished / 1000 + ")s");
            mGetCheckCodeBtn.setEnabled(false);
        }

        @Override
        public void onFinish() {
            mGetCheckCodeBtn.setText("获取验证码");
            mGetCheckCodeBtn.setEnabled(true);
            // After the direct call from countDownFinish, cancel stops any countdown still
            // running; after a natural finish it has no further effect.
            this.cancel();
        }
    }
}
