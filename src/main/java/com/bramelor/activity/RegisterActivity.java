/*
 * Drives sign-up by phone number. The user asks for an SMS code, then fills in phone, code and
 * password, plus an invite code if the header toggle shows that field, and confirms. onClick
 * checks the inputs locally, then three server calls run one after another, each started from the
 * previous callback: checkMobileAndPwd, then checkSMSCode, then login with the same phone and
 * password. The phone, pw, checkCode and invitCode fields are captured at confirm time and read
 * again by those later callbacks. A 60-second countdown timer keeps the code button disabled after
 * a code is sent.
 */
package com.bramelor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import com.bramelor.R;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.bramelor.common.http.rs.UserResult;
import com.bramelor.common.utils.StringUtils;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.common.utils.Validator;
import com.bramelor.zaldato.common.Constants;
import com.bramelor.zaldato.common.utils.LogUtils;
import com.bramelor.view.MultiEditText;
import com.ixsatro.common.model.KillIntegral;
import com.ixsatro.common.model.KillUser;

/**
 * BaseActivity must supply View.OnClickListener, since initView passes this to setOnClickListener;
 * onClick below calls super first and then dispatches by comparing the clicked view's identity.
 */
public class RegisterActivity extends BaseActivity implements CheckBox.OnCheckedChangeListener {

    private static final String TAG = RegisterActivity.class.getSimpleName();
    private TextView agreement_tv, have_account_tv, header_right_Tv;
    private MultiEditText mMetPhone, mMetCode, mMetPassword, mMetInviteCode;
    private CheckBox checkBox;
    private Button sureBt, mCheckCodeBtn;
    /**
     * Filled from the inputs when confirm is pressed; the chained callbacks read these fields
     * rather than the inputs themselves.
     */
    private String phone, pw, checkCode, invitCode;
    private View ll_invitation_code;
    private GetCodeCountDownTimer mCountDown;
    /**
     * Both values are in milliseconds: 60000 / 1000 gives sixty one-second ticks, and onTick
     * divides by INTERVAL_TIME to show whole seconds.
     */
    private static final int COUNT_DOWN_LENGTH = 60000;
    private static final int INTERVAL_TIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // The timer is built once and started again by each successful code request.
        mCountDown = new GetCodeCountDownTimer(COUNT_DOWN_LENGTH, INTERVAL_TIME);
        initView();
    }

    private void initView() {
        setBarTitle("注册");
        setLeftTitleOnClick();
        ll_invitation_code = findViewById(R.id.ll_invitation_code);
        agreement_tv = (TextView) findViewById(R.id.agreement_tv);
        setAgreementTv();
        agreement_tv.setOnClickListener(this);

        mMetPhone = (MultiEditText) findViewById(R.id.met_phone);
        mMetPhone.isShowDeleteBtn(true);
        mMetPhone.setEditHint(R.string.enter_mobile_phone_number);
        mMetPhone.setEditInputType(android.text.InputType.TYPE_CLASS_PHONE);

        mCheckCodeBtn = (Button) findViewById(R.id.get_code_btn);
        mCheckCodeBtn.setOnClickListener(this);

        mMetCode = (MultiEditText) findViewById(R.id.met_code);
        mMetCode.isShowDeleteBtn(true);
        mMetCode.setEditHint(R.string.enter_code_number);

        mMetPassword = (MultiEditText) findViewById(R.id.met_password);
        mMetPassword.isShowPwEdit(true);
        mMetPassword.isShowDeleteBtn(true);
        mMetPassword.isShowDisableCb(true);
        mMetPassword.isPasswordType(true);
        mMetPassword.setEditHint(R.string.enter_password_hint);

        mMetInviteCode = (MultiEditText) findViewById(R.id.met_invite_code);
        mMetInviteCode.isShowDeleteBtn(true);
        mMetInviteCode.setEditHint(R.string.enter_invite_code);

        checkBox = (CheckBox) findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);
        sureBt = (Button) findViewById(R.id.sureBt);
        have_account_tv = (TextView) findViewById(R.id.have_account_tv);
        have_account_tv.setOnClickListener(this);
        sureBt.setOnClickListener(this);
        header_right_Tv = (TextView) findViewById(R.id.tv_header_right);
        header_right_Tv.setVisibility(View.VISIBLE);
        header_right_Tv.setTextColor(Color.parseColor("#ff5215"));
        header_right_Tv.setText("邀请码");
        // The header's right text toggles the invite-code row, and that row's visibility decides
        // in onClick whether an invite code is sent at all.
        header_right_Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_invitation_code.getVisibility() == View.VISIBLE) {
                    ll_invitation_code.setVisibility(View.GONE);
                } else {
                    ll_invitation_code.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void setAgreementTv() {
        String str = getString(R.string.agree_used_ixsatro);
        SpannableString ss = new SpannableString(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff5215"));
        // Colour and underline cover index 2 to the end, so the first two characters stay
        // unstyled; the string needs at least two characters, or setSpan throws because the start
        // would pass the end.
        ss.setSpan(foregroundColorSpan, 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), 2, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement_tv.setText(ss);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Checks run in a fixed order and stop at the first failure with a single toast: phone
        // empty, phone format, code empty, code shape, password empty, password length, then the
        // agreement box.
        if (v == sureBt) {
            phone = mMetPhone.getEditText();
            pw = mMetPassword.getPwEditText();
            checkCode = mMetCode.getEditText();
            // A hidden invite row sends null, even if text was typed into it earlier.
            if (ll_invitation_code.getVisibility() == View.VISIBLE) {
                invitCode = mMetInviteCode.getEditText();
            } else {
                invitCode = null;
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast(getApplicationContext(), R.string.phone_not_empty, Toast.LENGTH_LONG);
            } else if (!Validator.isMobileNum(phone)) {
                ToastUtil.showToast(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG);
            } else if (TextUtils.isEmpty(checkCode)) {
                ToastUtil.showToast(getApplicationContext(), "验证码不能为空!", Toast.LENGTH_LONG);
            } else if (checkCode.trim().length() != 4 || !TextUtils.isDigitsOnly(checkCode.trim())) {
                ToastUtil.showToast(getApplicationContext(), "验证码必须是4位数字!", Toast.LENGTH_LONG);
            } else if (TextUtils.isEmpty(pw)) {
                ToastUtil.showToast(getApplicationContext(), R.string.pw_not_empty, Toast.LENGTH_LONG);
            } else {
                // Length comes from StringUtils.calcTextSize rather than String.length and must be
                // from 6 to 30 inclusive; a password for which Validator.isBlank is true fails the
                // same check.
                int pwSize = StringUtils.calcTextSize(pw);
                if (pwSize < 6 || pwSize > 30 || Validator.isBlank(pw)) {
                    ToastUtil.showToast(getApplicationContext(), R.string.pw_length_err, Toast.LENGTH_LONG);
                } else if (!checkBox.isChecked()) {
                    ToastUtil.showToast(getApplicationContext(), R.string.agree_ixsatro_protocol, Toast.LENGTH_LONG);
                } else {
                    // The wait dialog stays up through checkMobileAndPwd and is hidden either by
                    // its failure branch or by the checkSMSCode callback.
                    showWaitDialog();
                    mRequest.checkMobileAndPwd(phone, pw, checkMobleWrappee);
                }
            }

        } else if (v == agreement_tv) {
            // Opens the registration agreement page from the web host in ForumActivity, titled
            // with the agreement string.
            ForumActivity.active(mContext, Constants.WAP_HOST + "/user/reg_agreement", getString(R.string.xieyi));
        } else if (v == have_account_tv) {
            finish();
        } else if (v == mCheckCodeBtn) {
            LogUtils.d(TAG, "onClick v == mCheckCodeBtn ");
            checkAndGetSmsCode();
        }
    }

    /**
     * First step of the confirm chain: on success it moves on to checkSmsCode with the captured
     * fields; on failure it closes the wait dialog and shows an error.
     */
    private ResultCallback<SimpleResult> checkMobleWrappee = new ResultCallback<SimpleResult>() {
        @Override
        public void onCallback(SimpleResult simpleResult) {
            if (simpleResult.isSuccess()) {
                checkSmsCode();
            } else {
                hideWaitDialog();
                // The numeric result code is turned into text and matched by prefix, so 1055 or
                // 10551 both get the code_1055 message, while any other code shows the server's
                // message.
                String msg = String.valueOf(simpleResult.getResult_code());
                if (!TextUtils.isEmpty(msg) && msg.startsWith("1055")) {
                    ToastUtil.showToast(getApplicationContext(), R.string.code_1055, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(), simpleResult.getMsg(mContext), Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * This logs in with the phone and password just registered and stores them on the returned
     * user. The screen then sets RESULT_OK and closes; the profile screen opens first only when
     * need_update_info is "1".
     */
    ResultCallback<UserResult> loginCallback = new ResultCallback<UserResult>() {
        @Override
        public void onCallback(UserResult userResult) {
            if (userResult.isSuccess()) {
                // The reward toast appears only when the login result carries non-empty reward
                // info.
                KillIntegral killIntegral = userResult.getResult_data().getKillIntegral();
                if (killIntegral != null && !TextUtils.isEmpty(killIntegral.getReward_info())) {
                    ToastUtil.showToast(getApplicationContext(), killIntegral.getReward_info()+",更换头像有经验奖励哦~", Toast.LENGTH_LONG);
                }
                KillUser user = userResult.getUser();
                // The stored user takes the phone as username and the password entered on this
                // screen, both from the fields captured at confirm time.
                user.setUsername(phone);
                user.setUserpwd(pw);
                application.setUser(user);
                if ("1".equals(user.getNeed_update_info())) {
                    EditMyInfoAcitivity.active(mContext);
                }
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.showToast(getApplicationContext(), R.string.account_and_pw_not_exist, Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Left empty; the agreement box is only read through isChecked when confirm is pressed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so onTick does not touch the button after the screen is
        // destroyed.
        if (mCountDown != null) {
            mCountDown.cancel();
        }
        super.onDestroy();
    }

    /**
     * Validates only the phone before asking the server to send a code; the other inputs are not
     * read here.
     */
    private void checkAndGetSmsCode() {
        LogUtils.d(TAG, "checkAndGetSmsCode");
        phone = mMetPhone.getEditText();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(getApplicationContext(), R.string.phone_not_empty, Toast.LENGTH_LONG);
        } else if (!Validator.isMobileNum(phone)) {
            ToastUtil.showToast(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG);
        } else {
            // The button is disabled before the request so repeated taps do not send another one.
            // Success keeps it off through the countdown, and failure turns it back on.
            mCheckCodeBtn.setEnabled(false);
            mRequest.sendMobileBind(phone, 1, 0, "", "", new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult simpleResult) {
                    if (simpleResult.isSuccess()) {
                        mCountDown.start();
                    } else {
                        String str = String.valueOf(simpleResult.getResult_code());
                        if (!TextUtils.isEmpty(str) && str.startsWith("1055")) {
                            ToastUtil.showToast(getApplicationContext(), R.string.code_1055, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(getApplicationContext(), simpleResult.getMsg(mContext), Toast.LENGTH_SHORT);
                        }
                        // Re-enable the button so the user can request a code again
                        if (mCountDown != null) {
                            mCountDown.onFinish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Second step of the chain, reached only after checkMobileAndPwd succeeded. It sends phone,
     * code, password and invite code, and on success logs in with a newly built user whose type
     * and openid are empty strings.
     */
    private void checkSmsCode() {
        LogUtils.d(TAG, "checkSmsCode");
        mRequest.checkSMSCode(phone, checkCode, pw, 1, invitCode, new ResultCallback<IntegralResult>() {

            @Override
            public void onCallback(IntegralResult integralResult) {
                // The dialog closes before login starts, so the login request runs without it.
                hideWaitDialog();
                if (integralResult.isSuccess()) {
                    KillUser user = new KillUser();
                    user.setUsername(phone);
                    user.setMobile(phone);
                    user.setUserpwd(pw);
                    user.setType("");
                    user.setOpenid("");
                    mRequest.login(user, loginCallback);
                } else {
                    ToastUtil.showToast(getApplicationContext(), integralResult.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Shows the remaining seconds on the code button and restores the button's label and state
     * when time runs out.
     */
    private class GetCodeCountDownTimer extends CountDownTimer {
        public GetCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 59998 ms shows 59, so the label counts
            // whole seconds left.
            mCheckCodeBtn.setText("已发送(" + millisUntilFinished / INTERVAL_TIME + ")s");
            // Disabled again on every tick so the button stays off for the whole countdown.
            mCheckCodeBtn.setEnabled(false);
        }

        @Override
        public void onFinish() {
            mCheckCodeBtn.setText("获取验证码");
            mCheckCodeBtn.setEnabled(true);
            // cancel also covers the failure path in checkAndGetSmsCode, which calls onFinish
            // directly.
            this.cancel();
        }
    }
}
