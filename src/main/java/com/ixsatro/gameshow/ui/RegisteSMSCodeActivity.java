/*
 * Verifies an SMS code, either to register or to bind a phone. Callers start the screen through
 * startRegister or startBindPhone. Both put the phone and password into the intent, with either an
 * invite code or an old phone and a type. onCreate reads these extras, builds the views and starts
 * a 60-second countdown that keeps the resend text disabled. Type 2, 3 or 4 selects phone binding
 * for both the title and the request that submitSmsCode sends. Any other type, including the
 * default 0 used by startRegister, runs the registration check. Server replies go to callback
 * objects built with this activity.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.ResponseCallback;
import com.ixsatro.gameshow.tools.StringUtils;

public class RegisteSMSCodeActivity extends BaseActivity {
    private static final String PHONE_EXTRA = "phone";
    private static final String OLD_PHONE_EXTRA = "oldPhone";
    private static final String PASSWORD_EXTRA = "password";
    private static final String INVITE_CODE_EXTRA = "invitCode";
    private static final String TYPE_EXTRA = "type";

    String phone;
    private String oldPhone;
    String password;
    private String inviteCode;
    private TextView phoneText;
    private EditText codeEdit;
    private Button submitButton;
    private TextView resendText;
    private String smsCode;
    /**
     * Stays 0 when no user is logged in, and that 0 is what the bind and resend requests send.
     */
    private int userId;
    /**
     * Defaults to 0 when the intent has no type extra, as with startRegister.
     */
    private int type;
    /**
     * With 60 000 ms total and 1000 ms ticks, onTick shows millisUntilFinished / 1000 truncated,
     * so 59 980 ms left is shown as 59.
     */
    private long totalMillis = 60 * 1000;
    private long intervalMillis = 1000;
    CodeCountDownTimer countDownTimer;


    public static void startRegister(Context context, String phone, String password, String inviteCode) {
        Intent intent = new Intent(context, RegisteSMSCodeActivity.class);
        intent.putExtra(PHONE_EXTRA, phone);
        intent.putExtra(PASSWORD_EXTRA, password);
        intent.putExtra(INVITE_CODE_EXTRA, inviteCode);
        context.startActivity(intent);
    }

    public static void startBindPhone(Context context, String phone, String oldPhone, String password, int type) {
        Intent intent = new Intent(context, RegisteSMSCodeActivity.class);
        intent.putExtra(PHONE_EXTRA, phone);
        intent.putExtra(OLD_PHONE_EXTRA, oldPhone);
        intent.putExtra(PASSWORD_EXTRA, password);
        intent.putExtra(TYPE_EXTRA, type);
        context.startActivity(intent);
    }

    ResponseCallback<SimpleResult> smsCodeCallback = new SendCodeCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_code);
        Intent intent = getIntent();
        phone = intent.getStringExtra(PHONE_EXTRA);
        oldPhone = intent.getStringExtra(OLD_PHONE_EXTRA);
        password = intent.getStringExtra(PASSWORD_EXTRA);
        inviteCode = intent.getStringExtra(INVITE_CODE_EXTRA);
        type = intent.getIntExtra(TYPE_EXTRA, 0);
        initViews();
        // The countdown begins as soon as the screen opens, so resending is locked for the first
        // 60 seconds.
        countDownTimer = new CodeCountDownTimer(totalMillis, intervalMillis);
        countDownTimer.start();
    }

    private void initViews() {
        // 类型2、3、4为绑定手机
        if (type == 2 || type == 3 || type == 4) {
            setTitleText("绑定手机");
        } else {
            setTitleText("注册");
        }
        initDefaultBack();
        phoneText = (TextView) findViewById(R.id.phonetv);
        phoneText.setText("我们已发送短信验证码到" + StringUtils.getFormatPhone(phone));
        codeEdit = (EditText) findViewById(R.id.codeEt);
        submitButton = (Button) findViewById(R.id.sureBt);

        resendText = (TextView) findViewById(R.id.re_get_code);

        // This activity is the listener, and onClick tells the two views apart by identity.
        resendText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        User user = UserController.getInstance(context).getUser();
        if (user != null) {
            userId = user.getUid();
        }
    }

    /**
     * Checks the trimmed code: an empty code or one not exactly 4 characters long shows a toast
     * and sends nothing. For example, " 12345 " trims to 5 characters and is rejected.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (submitButton == v) {
            MobclickAgent.onEvent(context, "click_register_sms_code_sure");
            if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                ToastUtils.show(context, "验证码不能为空!", Toast.LENGTH_LONG);
            } else if (codeEdit.getText().toString().trim().length() != 4) {
                ToastUtils.show(context, "验证码必须是4位数字!", Toast.LENGTH_LONG);
            } else {
                showLoadingDialog();
                // Stored in a field because submitSmsCode reads it from there rather than taking a
                // parameter.
                smsCode = codeEdit.getText().toString().trim();
                submitSmsCode();
            }
        } else if (resendText == v) {
            MobclickAgent.onEvent(context, "click_re_get_code");
            // start() restarts the timer from the full 60 seconds, disabling the resend text
            // again.
            countDownTimer.start();
            // Resending always uses sendBindPhoneCode with the current type, userId, password and
            // old phone, on the registration path too.
            httpManager.sendBindPhoneCode(phone, type, userId, password, oldPhone, new ResendCodeCallback(this));
        }

    }

    private void submitSmsCode() {
        if (type == 2 || type == 3 || type == 4) {
            httpManager.bindPhone(phone, smsCode, password, userId,
                    type, new BindPhoneCallback(this));
        } else {
            // The registration path sends the invite code and the constant 1 in place of userId
            // and type.
            httpManager.checkSmsCode(phone, smsCode, password,
                    1, inviteCode, new RegisterCallback(this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching views after the activity is gone.
        countDownTimer.cancel();
    }

    /**
     * Each tick writes the remaining seconds into the resend text, makes it unclickable and gives
     * it the disabled background. onFinish restores the clickable state, the plain text and the
     * normal background, with the height held at 48 dp in both cases.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            resendText.setText("重新获取验证码(" + millisUntilFinished / 1000 + ")秒");
            resendText.setClickable(false);
            int height = AndroidUtils.dip2px(context, 48);
            resendText.setHeight(height);
            resendText.setBackgroundResource(R.drawable.no_click_bt);

        }

        @Override
        public void onFinish() {
            int height = AndroidUtils.dip2px(context, 48);
            resendText.setHeight(height);
            resendText.setClickable(true);
            resendText.setText("重新获取验证码");
            resendText.setBackgroundResource(R.drawable.rec_btn);
            countDownTimer.cancel();
        }
    }

    ResponseCallback<UserResult> userCallback = new UserInfoCallback(this);
}
