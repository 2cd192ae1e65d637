/*
 * Lets the logged-in user bind a first phone number or replace the bound one, choosing one of
 * three modes from the user's stored mobile and open id. The click handler checks the fields that
 * mode shows, then sends one bindPhone request. The shared callback reads the result code and, on
 * success, writes the changed user back to the app and either opens the start screen or posts an
 * event and closes. bindMode, phone, oldPhone and password are set in the view setup or in
 * onClick, and the callback reads them again.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.ResponseCallback;
import com.ixsatro.gameshow.http.rs.SimpleResult;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.CharLengthUtils;
import com.ixsatro.gameshow.tools.ToastUtils;
import com.ixsatro.gameshow.tools.Validator;

public class BindPhoneActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private EditText phoneEdit;
	private EditText passwordEdit;
	private EditText newPhoneEdit;
	private Button sureButton;
	private TextView tipView;
	private View divider;
	private User user;
	/**
	 * oldPhone is set only in mode 4 and password only in mode 3, so in other modes they are sent
	 * with whatever value they already hold, which is null until first set.
	 */
	String phone, oldPhone, password;
	// 2: no phone and no open id, 3: open id only, 4: change the bound phone
	int bindMode;

	public static void start(Context context) {
		Intent intent = new Intent(context, BindPhoneActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_phone);
		initView();
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_header_mid_title);
		tv_title.setText("绑定手机");
		initHeaderLeft();

		phoneEdit = (EditText) findViewById(R.id.phoneEt);
		passwordEdit = (EditText) findViewById(R.id.pwEt);
		newPhoneEdit = (EditText) findViewById(R.id.et_new_phone);
		sureButton = (Button) findViewById(R.id.sureBt);
		tipView = (TextView) findViewById(R.id.tv_tip);
		divider = findViewById(R.id.line);
		sureButton.setOnClickListener(this);

		// This same user object is changed and stored again through mApp.setUser after a
		// successful bind.
		user = mApp.getUser();

		String qqOpenId = user.getOpenid();
		String phoneNum = user.getMobile();
		// Mobile is tested first, so a user with both a mobile and an open id gets mode 4. After
		// that branch the mobile is always empty, so every user gets a mode: no open id gives 2
		// and an open id gives 3.
		if (!TextUtils.isEmpty(phoneNum)) {
			tipView.setText("新手机号");
			// In mode 4 phoneEdit holds the old number and the extra field holds the new one; no
			// password is asked.
			newPhoneEdit.setVisibility(View.VISIBLE);
			passwordEdit.setVisibility(View.GONE);
			bindMode = 4;
		} else if (TextUtils.isEmpty(qqOpenId) && TextUtils.isEmpty(phoneNum)) {
			passwordEdit.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			tipView.setVisibility(View.GONE);
			bindMode = 2;
		} else if (!TextUtils.isEmpty(qqOpenId)) {
			bindMode = 3;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == sureButton) {
			com.umeng.analytics.f.b(mContext, "click_register_sure");
			// Mode 4 requires the old number to be present, well formed and equal to the stored
			// mobile before the new number is checked further down.
			if (bindMode == 4) {
				phone = newPhoneEdit.getText().toString().trim();
				oldPhone = phoneEdit.getText().toString().trim();
				if (TextUtils.isEmpty(oldPhone)) {
					Toast.makeText(mContext, "请输入旧手机号", Toast.LENGTH_LONG).show();
					return;
				} else if (!Validator.isMobileNumber(oldPhone)) {
					Toast.makeText(mContext, R.string.phone_error, Toast.LENGTH_LONG)
							.show();
					return;
				}
				if (!oldPhone.equals(user.getMobile())) {
					Toast.makeText(mContext, "输入的旧手机号与绑定手机号不匹配,请重新输入",
							Toast.LENGTH_LONG).show();
					return;
				}
			} else if (bindMode == 3) {
				phone = phoneEdit.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_LONG).show();
					return;
				} else if (!Validator.isMobileNumber(phone)) {
					Toast.makeText(mContext, R.string.phone_error, Toast.LENGTH_LONG)
							.show();
					return;
				}
				password = passwordEdit.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(mContext, R.string.pw_not_empty,
							Toast.LENGTH_LONG).show();
					return;
				} else {
					// Length is taken from CharLengthUtils rather than String.length, and anything
					// outside 6 to 30 or rejected by isIllegalPassword is refused.
					int length = CharLengthUtils.getLength((CharSequence) password);
					if (length < 6 || length > 30
							|| Validator.isIllegalPassword(password)) {
						Toast.makeText(mContext, R.string.pw_length_err,
								Toast.LENGTH_LONG).show();
						return;
					}
				}
			} else {
				phone = phoneEdit.getText().toString().trim();
			}
			// This check runs for every mode, so it is where mode 4's new number and mode 2's only
			// number are validated; only the empty-field message differs for mode 4.
			if (TextUtils.isEmpty(phone)) {
				if (bindMode == 4) {
					Toast.makeText(mContext, "请输入新手机号", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, R.string.phone_not_empty,
							Toast.LENGTH_LONG).show();
				}
				return;
			} else if (!Validator.isMobileNumber(phone)) {
				Toast.makeText(mContext, R.string.phone_error, Toast.LENGTH_LONG)
						.show();
				return;
			}

			showProgress();

			mRequest.bindPhone(phone, bindMode, user.getUid(), password,
					oldPhone, callback);
		}
	}

	/**
	 * 绑定手机响应回调
	 */
	private ResponseCallback<SimpleResult> callback = new ResponseCallback<SimpleResult>() {
		public void onSucceed(SimpleResult result) {
			hideProgress();
			// A null result is reported as a network problem, and the form keeps what was typed.
			if (result == null) {
				Toast.makeText(mContext, R.string.no_network, Toast.LENGTH_LONG)
						.show();
				return;
			}

			if (result.getResult() == 1) {
				if (bindMode != 4) {
					phoneEdit.setText("");
				}
				if (bindMode == 2) {
					// Mode 2 also sends updateAccount without waiting for its reply, clears both
					// login flags and opens the start screen without finishing this one.
					mRequest.updateAccount(phone, null, user.getPhone(), user.getUid(), null,
									null);
					Toast.makeText(mContext, "绑定成功", Toast.LENGTH_LONG).show();
					user.setMobile(phone);
					mApp.setUser(user);
					mApp.getLoginStatus().setIsThirdLogin(false);
					mApp.getLoginStatus().setIsOpenLogin(false);
					GSStartActivity.start(mContext);
				} else if (bindMode == 4) {
					com.umeng.analytics.f.b(mContext, "register_success");
					// removeAccount runs before setMobile, so it receives the previous number;
					// swapping the two would remove the new number instead.
					mAccountManager.removeAccount(user.getMobile());
					user.setMobile(phone);
					mApp.setUser(user);
					mApp.getEventBus().post(
							new RegisterBean(phone, oldPhone, RegisterBean.TYPE_CHANGE_PHONE));
                    finish();
                    Toast.makeText(mContext, R.string.change_sucess, Toast.LENGTH_LONG).show();
				} else if (bindMode == 3) {
					com.umeng.analytics.f.b(mContext, "register_success");
					mAccountManager.removeAccount(user.getMobile());
					user.setMobile(phone);
					mApp.setUser(user);
					mApp.getEventBus().post(
							new ThirdBindBean(phone, RegisterBean.TYPE_REGISTER));
					finish();
					Toast.makeText(mContext, R.string.register_sucess, Toast.LENGTH_LONG).show();
				}
			} else {
				// In mode 4 only codes 0 and -3 show a message and any other failure code stays
				// silent; the other modes show the already-registered message for any code other
				// than 1.
				if (bindMode == 4) {
					if (result.getResult() == 0) {
						Toast.makeText(mContext, R.string.change_fail,
								Toast.LENGTH_LONG).show();
					} else if (result.getResult() == -3) {
						Toast.makeText(mContext, R.string.bind_phone_has_exsit,
								Toast.LENGTH_LONG).show();
					}
					return;
				}
				Toast.makeText(mContext, R.string.phone_has_been_registed,
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(Throwable e) {
			hideProgress();
			ToastUtils.show(mContext,
					mContext.getString(R.string.requesterror),
					Toast.LENGTH_SHORT);
		}
	};

	/**
	 * Only the checked state is reported to analytics; unchecking does nothing.
	 */
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		if (isChecked) {
			com.umeng.analytics.f.b(mContext, "click_argee_checkbox");
		}
	}
}
