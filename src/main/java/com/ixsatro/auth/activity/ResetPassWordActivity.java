/*
 * Resets a password by phone number: the get-code button requests an SMS code and starts a
 * one-minute countdown, while the reset button validates the form and calls checkSmsCode. A
 * passing code check then calls resetPassword, and a successful reset returns to LoginActivity.
 * phoneNumber is re-read from its view on every click, so each request uses whatever number is in
 * the box at that moment.
 */
package com.ixsatro.auth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Validator;
import com.ixsatro.common.view.MultiEditText;
import com.ixsatro.gameshow.R;

public class ResetPassWordActivity extends BaseActivity {

	private static final String logTag = ResetPassWordActivity.class.getSimpleName();

	/**
	 * One-minute countdown with one-second ticks for the get-code button.
	 */
	private static final int codeCountdownMillis = 60 * 1000;
	private static final int codeCountdownInterval = 1000;

	private Button getCodeButton;

	private MultiEditText phoneInput;
	private MultiEditText passwordInput;
	private MultiEditText codeInput;
	private Button resetButton;

	private String phoneNumber;
	private String newPassword;
	private String smsCode;

	private CodeCountDownTimer codeCountDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initStatusBar();
		// Built once after the views exist; startCodeCountDown restarts this same instance for
		// every code sent.
		codeCountDownTimer = new CodeCountDownTimer(codeCountdownMillis, codeCountdownInterval);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending ticks so the timer stops updating the button once the screen is
		// destroyed.
		if (codeCountDownTimer != null) {
			codeCountDownTimer.cancel();
		}
	}

	/**
	 * Despite its name, this sets the title and binds every input and button; onCreate calls it
	 * before the timer is created.
	 */
	private void initStatusBar() {
		setTitleText(getResources().getString(R.string.reset_pw));
		bindBackButton();
		resetButton = (Button) findViewById(R.id.reset_sureBt);
		resetButton.setOnClickListener(this);

		phoneInput = (MultiEditText) findViewById(R.id.reset_met_phone);
		phoneInput.setClearable(true);
		phoneInput.setEditHint(R.string.enter_mobile_phone_number);
		phoneInput.setEditInputType(InputType.TYPE_CLASS_PHONE);

		codeInput = (MultiEditText) findViewById(R.id.reset_met_code);
		codeInput.setClearable(true);
		codeInput.setEditHint(R.string.enter_code_number);

		passwordInput = (MultiEditText) findViewById(R.id.reset_met_password);
		passwordInput.setPasswordMode(true);
		passwordInput.setClearable(true);
		passwordInput.setPasswordCheck(true);
		passwordInput.setPasswordVisibleToggle(true);
		passwordInput.setEditHint(R.string.enter_password_hint);

		getCodeButton = (Button) findViewById(R.id.reset_get_code_btn);
		getCodeButton.setOnClickListener(this);
		getCodeButton.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Read before branching, so both the code request and the reset use the number shown at
		// click time.
		phoneNumber = phoneInput.getEditText();

		if (v == resetButton) {
			smsCode = codeInput.getEditText();
			newPassword = passwordInput.getPwEditText();
			// Checks run in order and only the first failure is shown; the phone number is not
			// re-validated on this path.
			if (TextUtils.isEmpty(smsCode)) {
				ToastUtil.showToast(getApplicationContext(), "验证码不能为空!", Toast.LENGTH_LONG);
			} else if (smsCode.length() != 4) {
				ToastUtil.showToast(getApplicationContext(), "验证码必须是4位数字!", Toast.LENGTH_LONG);
			} else if (TextUtils.isEmpty(newPassword)) {
				ToastUtil.showToastRes(getApplicationContext(), R.string.pw_not_empty, Toast.LENGTH_LONG);
			} else if ((FormatUtil.getDisplayLength(newPassword) < 6) || (FormatUtil.getDisplayLength(newPassword) > 30)
					|| Validator.containsSpace(newPassword)) {
				ToastUtil.showToastRes(getApplicationContext(), R.string.pw_length_err, Toast.LENGTH_LONG);
			} else {
				// Runs the code check first; the password is sent only once the code has been
				// accepted.
				verifySmsCode();
			}
		} else if (v == getCodeButton) {
			if (TextUtils.isEmpty(phoneNumber)) {
				ToastUtil.showToast(getApplicationContext(), "手机号不能为空!", Toast.LENGTH_LONG);
			} else if (!Validator.isValidMobile(phoneNumber)) {
				ToastUtil.showToast(getApplicationContext(), "请输入正确的手机号!", Toast.LENGTH_LONG);
			} else {
				showLoadingDialog();
				 getCodeButton.setEnabled(false);
				// The button stays disabled until sendCodeCallback either starts the countdown or
				// resets it on failure.
				httpManager.requestSmsCode(phoneNumber, 0, 0, "", "", sendCodeCallback);
			}
		}
	}

	private void verifySmsCode() {
		LogUtils.log(logTag, "checkSMSCode");
		// Sends an empty password and type 0; the new password goes in the separate reset call.
		httpManager.checkSmsCode(phoneNumber, smsCode, "", 0, "", verifyCallback);
	}

	private Callback<IntegralResult> verifyCallback = new Callback<IntegralResult>() {
		@Override
		public void onCallback(IntegralResult result) {
			handleVerifyResult(result);
		}

		// Codes whose text starts with "1055" show the code_1055 message; any other failure shows
		// the server text.
		public void handleVerifyResult(IntegralResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				resetPassword();
			} else {
				String result_code = String.valueOf(result.getResult_code());
				if (!TextUtils.isEmpty(result_code) && result_code.startsWith("1055")) {
					ToastUtil.showToastRes(getApplicationContext(), R.string.code_1055, Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
				}
			}
		}
	};

	private void resetPassword() {
		// Passes the new password twice, as both the password and its confirmation.
		httpManager.resetPassword(phoneNumber, newPassword, newPassword, resetCallback);
	}



	private Callback<SimpleResult> resetCallback = new Callback<SimpleResult>() {
		@Override
		public void onCallback(final SimpleResult result) {
			handleResetResult(result);
		}

		public void handleResetResult(final SimpleResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				ToastUtil.showToast(getApplicationContext(), "重置密码成功!", Toast.LENGTH_LONG);
				Intent intent = new Intent(context, LoginActivity.class);
				// CLEAR_TOP removes the activities above an existing LoginActivity, this screen
				// included, so back does not return here.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				ToastUtil.showToast(getApplicationContext(), result.getMsg(ResetPassWordActivity.this), Toast.LENGTH_SHORT);
			}
		}
	};

	private Callback<SimpleResult> sendCodeCallback = new Callback<SimpleResult>() {
		@Override
		public void onCallback(final SimpleResult result) {
			handleSendCodeResult(result);
		}

		// On failure, cancelCodeCountDown re-enables the button, which was disabled when the
		// request started.
		public void handleSendCodeResult(final SimpleResult result) {
			hideWaitDialog();
			if (result.isSuccess()) {
				startCodeCountDown();
			} else {
				ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
				cancelCodeCountDown();
			}
		}
	};

	private void startCodeCountDown() {
		if (codeCountDownTimer != null) {
			codeCountDownTimer.start();
		}
	}

	private void cancelCodeCountDown() {
		if (codeCountDownTimer != null) {
			// Calls onFinish directly to restore the label and enable the button; onFinish also
			// cancels any running countdown.
			codeCountDownTimer.onFinish();
		}
	}

	private class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division turns 42500 ms into 42 seconds.
			getCodeButton.setText("已发送(" + millisUntilFinished / 1000 + ")秒");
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
