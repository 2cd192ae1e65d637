/*
 * Runs the registration form. On submit it checks the phone, SMS code, password and agreement
 * checkbox in a fixed order and shows one toast for the first failure; when every check passes it
 * shows a wait dialog and calls HttpApi.checkAccount with mRegisterCallback. The get-code button
 * checks only the phone, disables itself and requests an SMS through HttpApi.sendSmsCode with
 * SmsSendCallback. verifySmsCode sends the stored phone, code, password and invitation code to
 * HttpApi.register, so those fields hold whatever the last submit click read. SmsCodeTimer writes
 * a countdown into the get-code button, and onDestroy cancels it.
 */
package com.ixsatro.gameshow.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.http.rs.UserResult;
import com.ixsatro.gameshow.tools.FormValidator;
import com.ixsatro.gameshow.tools.StringUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.widget.MultiEditText;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private static final String TAG = RegisterActivity.class.getSimpleName();

	/**
	 * Sixty seconds in one-second steps: each tick writes the remaining whole seconds into the
	 * get-code button's label.
	 */
	private static final int COUNTDOWN_MILLIS = 60 * 1000;

	private static final int COUNTDOWN_INTERVAL = 1000;

	private MultiEditText phoneEdit;

	private MultiEditText codeEdit;

	private MultiEditText passwordEdit;

    private MultiEditText inviteCodeEdit;

	private Button getCodeBtn;

    private Button sureBtn;

    private TextView haveAccountTv;

	private TextView agreementTv;

	private CheckBox agreeCheckBox;

	/**
	 * Created in onCreate and cancelled in onDestroy, so no tick touches the button after the
	 * activity is gone.
	 */
	SmsCodeTimer mSmsCodeTimer;

    View invitationLayout;

	/**
	 * 用户输入的密码
	 */
	String password;

	/**
	 * 用户输入的手机号
	 */
	String phone;

	/**
	 * 用户输入的验证码
	 */
	private String code;
	
	private TextView tv_recommend;
	
	private String invitation_code;

	/**
	 * Built at field initialisation with this activity, so the callback exists before any request
	 * can be sent.
	 */
	private ResultCallback<SimpleResult> mRegisterCallback = new RegisterResultCallback(this);

	ResultCallback<UserResult> mUserCallback = new RegisterUserCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// The timer is created before initView so it already exists when the first click can
		// arrive.
		mSmsCodeTimer = new SmsCodeTimer(COUNTDOWN_MILLIS, COUNTDOWN_INTERVAL);
		initView();
	}

	@Override
	protected void onDestroy() {
		mSmsCodeTimer.cancel();
		super.onDestroy();
	}

	private void initView() {
		showTitle("注册");
        setBackListener();
        // Its visibility decides whether an invite code is sent at all; see the submit branch of
        // onClick.
        invitationLayout= findViewById(R.id.ll_invitation_code);
		agreementTv = (TextView) findViewById(R.id.agreement_tv);
		setAgreementText();
		agreementTv.setOnClickListener(this);

        phoneEdit = (MultiEditText)findViewById(R.id.met_phone);
        phoneEdit.setEditable(true);
        phoneEdit.setEditHint(R.string.enter_mobile_phone_number);
        phoneEdit.setEditInputType(InputType.TYPE_CLASS_PHONE);

		getCodeBtn = (Button) findViewById(R.id.get_code_btn);
        getCodeBtn.setOnClickListener(this);

        codeEdit = (MultiEditText)findViewById(R.id.met_code);
        codeEdit.setEditable(true);
        codeEdit.setEditHint(R.string.enter_code_number);

        passwordEdit = (MultiEditText)findViewById(R.id.met_password);
        passwordEdit.setPasswordMode(true);
        passwordEdit.setEditable(true);
        passwordEdit.setCheckVisible(true);
        passwordEdit.setPasswordVisible(true);
        passwordEdit.setEditHint(R.string.enter_password_hint);

        inviteCodeEdit = (MultiEditText)findViewById(R.id.met_invite_code);
        inviteCodeEdit.setEditable(true);
        inviteCodeEdit.setEditHint(R.string.enter_invite_code);

        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
        agreeCheckBox.setOnCheckedChangeListener(this);

        sureBtn = (Button)findViewById(R.id.sureBt);

        haveAccountTv = (TextView)findViewById(R.id.have_account_tv);

        haveAccountTv.setOnClickListener(this);
		sureBtn.setOnClickListener(this);
		
		// The shared header's right slot becomes an orange "invite code" entry whose clicks go to
		// InviteCodeClickListener.
		tv_recommend = (TextView)findViewById(R.id.tv_header_right);
		tv_recommend.setVisibility(View.VISIBLE);
		tv_recommend.setTextColor(Color.parseColor("#ff5215"));
		tv_recommend.setText("邀请码");
		tv_recommend.setOnClickListener(new InviteCodeClickListener(this));

	}

	public void setAgreementText() {
		String text = getString(R.string.agree_used_ixsatro);
		SpannableString spannableString = new SpannableString(text);

        // Characters from index 2 to the end get both the orange colour and the underline, and the
        // first two stay plain. For a 10-character string, indices 2 through 9 are styled. The
        // string needs at least two characters, or setSpan throws.
        int startSelection = 2;
		int color = Color.parseColor("#ff5215");
		ForegroundColorSpan orangeSpan = new ForegroundColorSpan(color);
		spannableString.setSpan(orangeSpan, startSelection, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		UnderlineSpan underlineSpan = new UnderlineSpan();
		spannableString.setSpan(underlineSpan, startSelection, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementTv.setText(spannableString);
	}

	public void onClick(View v) {
        // Base-class click handling runs first; the branches below compare only against this
        // screen's own views.
        super.onClick(v);
        if(v== sureBtn){

            phone = phoneEdit.getEditText();
            password = passwordEdit.getPwEditText();
            code = codeEdit.getEditText();

            // The invite code is read only while its row is visible. A hidden row sends null even
            // if text was typed into the field earlier.
            if(invitationLayout.getVisibility()==View.VISIBLE){
                invitation_code = inviteCodeEdit.getEditText();
            }else{
                invitation_code = null;
            }

            // The checks run in this order and stop at the first failure, so each click shows at
            // most one toast.
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(getApplicationContext(), R.string.phone_not_empty,
                        Toast.LENGTH_LONG).show();
            } else if (!FormValidator.isPhoneNumber(phone)) {
                Toast.makeText(getApplicationContext(), R.string.phone_error,
                        Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(code)) {
                ToastUtils.show(getApplicationContext(), "验证码不能为空!", Toast.LENGTH_LONG);
            } else if (code.trim().length() != 4 || !TextUtils.isDigitsOnly(code.trim())) {
                ToastUtils.show(getApplicationContext(), "验证码必须是4位数字!", Toast.LENGTH_LONG);
            } else if (TextUtils.isEmpty(password)) {
                Toast.makeText(getApplicationContext(), R.string.pw_not_empty,
                        Toast.LENGTH_LONG).show();
            } else {
                // Length comes from StringUtils.getCharLength, not String.length. Values 6 through
                // 30 inclusive pass, so a count of 5 or 31 is rejected, as is any password that
                // FormValidator.containsInvalidChar flags.
                int len = StringUtils.getCharLength((CharSequence) password);
                if (len < 6 || len > 30 || FormValidator.containsInvalidChar(password)) {
                    Toast.makeText(getApplicationContext(), R.string.pw_length_err, Toast.LENGTH_LONG)
                            .show();
                } else if (!agreeCheckBox.isChecked()) {
                    ToastUtils.showById(getApplicationContext(), R.string.agree_ixsatro_protocol, Toast.LENGTH_LONG);
                } else {
                    // The wait dialog is shown before the request, and mRegisterCallback receives
                    // the result.
                    showWaitDialog();
                    HttpApi.checkAccount(phone, password, mRegisterCallback);
                }
            }

        }else if(v== agreementTv) {
            Intent intent = new Intent(context, ForumActivity.class);
            // The agreement page is opened as a URL built from Constants.WAP_HOST, with the title
            // passed as a second extra.
            intent.putExtra("url", Constants.WAP_HOST + "/user/reg_agreement");
            intent.putExtra("title", getString(R.string.xieyi));
            context.startActivity(intent);
        }else if(v== haveAccountTv){
            this.finish();
        }else if(v== getCodeBtn){
            LogUtils.d(TAG, "onClick v == mCheckCodeBtn ");
            requestSmsCode();
        }
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	/**
	 * 检查输入内容，检查成功并且获取验证码
	 */
	private void requestSmsCode() {
		LogUtils.d(TAG, "checkAndGetSmsCode");
		// phone is overwritten here as well, so a later register call uses whichever value was
		// read last.
		phone = phoneEdit.getEditText();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getApplicationContext(), R.string.phone_not_empty,
					Toast.LENGTH_LONG).show();
		} else if (!FormValidator.isPhoneNumber(phone)) {
			Toast.makeText(getApplicationContext(), R.string.phone_error,
					Toast.LENGTH_LONG).show();
		} else {
			// The button is disabled before the request so repeated taps cannot queue duplicate
			// SMS requests. SmsCodeTimer.onFinish is what re-enables it.
			getCodeBtn.setEnabled(false);

			HttpApi.sendSmsCode(phone, 1, 0, "", "",
					new SmsSendCallback(this));
		}
	}

	/**
	 * 进行第一次注册时，集成了验证验证码功能
	 */
	final void verifySmsCode() {
		LogUtils.d(TAG, "checkSmsCode");

		int type = 1;
		// Uses the phone, code, password and invitation_code fields captured by the last submit
		// click rather than re-reading the inputs.
		HttpApi.register(phone, code, password, type,invitation_code,new SmsVerifyCallback(this));
	}

	class SmsCodeTimer extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */
		public SmsCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The division truncates: 45800 ms left shows as 45.
			getCodeBtn.setText("已发送(" + millisUntilFinished / 1000 + ")s");
			// Disabling again on every tick keeps the button off for the whole countdown.
			getCodeBtn.setEnabled(false);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the original label returns and the user can request a new
			// code.
			getCodeBtn.setText("获取验证码");
			getCodeBtn.setEnabled(true);
			this.cancel();
		}

	}

}
