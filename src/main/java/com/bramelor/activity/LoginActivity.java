package com.bramelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.MainActivity;
import com.bramelor.R;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.UserResult;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.common.utils.Validator;
import com.bramelor.view.MultiEditText;
import com.ixsatro.common.model.KillUser;

/**
 * Sign-in of the werewolf app with phone and password (opened on logout, on a pay screen without a
 * user, after a password reset). A signed-in user is saved in the application and the home shell
 * opens; registration and password reset are reached from here.
 */
public class LoginActivity extends BaseActivity {
	private static final int REGISTER_REQUEST_CODE = 1;
	private MultiEditText mMetPhone;
	private MultiEditText mMetPassWord;
	private Button mLoginBt;
	private TextView mRegisterTv;
	private TextView mForgetTv;
	private String phone;
	private String pw;

	public static void active(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kill_login);
		mMetPhone = (MultiEditText) findViewById(R.id.login_met_phone);
		mMetPhone.isShowDeleteBtn(true);
		mMetPhone.setEditHint(R.string.enter_mobile_phone_number);
		mMetPhone.setEditInputType(InputType.TYPE_CLASS_PHONE);
		mMetPassWord = (MultiEditText) findViewById(R.id.login_met_password);
		mMetPassWord.isShowDeleteBtn(true);
		mMetPassWord.isPasswordType(true);
		mMetPassWord.setEditHint(R.string.enter_password_hint);
		mLoginBt = (Button) findViewById(R.id.login_bt);
		mRegisterTv = (TextView) findViewById(R.id.login_tv_register);
		mForgetTv = (TextView) findViewById(R.id.login_tv_forget);
		mLoginBt.setOnClickListener(this);
		mRegisterTv.setOnClickListener(this);
		mForgetTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mLoginBt) {
			login();
		} else if (v == mRegisterTv) {
			startActivityForResult(new Intent(this, RegisterActivity.class), REGISTER_REQUEST_CODE);
		} else if (v == mForgetTv) {
			startActivity(new Intent(this, ResetPassWordActivity.class));
		}
	}

	private void login() {
		phone = mMetPhone.getEditText();
		pw = mMetPassWord.getEditText();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showToast(getApplicationContext(), R.string.phone_not_empty, Toast.LENGTH_LONG);
			return;
		}
		if (!Validator.isMobileNum(phone)) {
			ToastUtil.showToast(getApplicationContext(), R.string.phone_error, Toast.LENGTH_LONG);
			return;
		}
		if (TextUtils.isEmpty(pw)) {
			ToastUtil.showToast(getApplicationContext(), R.string.pw_not_empty, Toast.LENGTH_LONG);
			return;
		}
		KillUser user = new KillUser();
		user.setUsername(phone);
		user.setMobile(phone);
		user.setUserpwd(pw);
		user.setType("");
		user.setOpenid("");
		mLoginBt.setEnabled(false);
		mRequest.login(user, new ResultCallback<UserResult>() {
			@Override
			public void onCallback(UserResult userResult) {
				mLoginBt.setEnabled(true);
				if (userResult.isSuccess()) {
					KillUser loginUser = userResult.getUser();
					loginUser.setUsername(phone);
					loginUser.setUserpwd(pw);
					application.setUser(loginUser);
					// Opened for a result (BaseActivity.checkUserLogin): the screen that asked goes on.
					if (getCallingActivity() != null) {
						setResult(RESULT_OK);
					} else if ("1".equals(loginUser.getNeed_update_info())) {
						// The profile is asked for over the main screen, which it goes back to.
						MainActivity.active(mContext);
						EditMyInfoAcitivity.active(mContext);
					} else {
						MainActivity.active(mContext);
					}
					finish();
				} else {
					ToastUtil.showToast(getApplicationContext(), R.string.account_and_pw_not_exist, Toast.LENGTH_LONG);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A registration that succeeded has signed the new user in already and, when the server asks,
		// opened his profile screen; the main screen follows.
		if (requestCode == REGISTER_REQUEST_CODE && resultCode == RESULT_OK) {
			MainActivity.active(mContext);
			finish();
		}
	}
}
