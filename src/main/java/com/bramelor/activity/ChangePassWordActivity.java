/*
 * Changes the signed-in user's password. Tapping confirm reads both password fields. It rejects an
 * empty old password and a new one outside 6–30 by StringUtils.calcTextSize, then sends modifyPwd.
 * On success the new password is written into the Controller's user, that user is passed to
 * GameShowApp, and the screen closes.
 */
package com.bramelor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.Controller;
import com.bramelor.common.GameShowApp;
import com.bramelor.common.http.Request;
import com.bramelor.common.http.ResultCallback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.bramelor.common.utils.StringUtils;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.common.utils.Validator;
import com.bramelor.zaldato.common.utils.LogUtils;
import com.bramelor.view.MultiEditText;
import com.ixsatro.common.model.KillUser;

public class ChangePassWordActivity extends BaseActivity {

    private static final String TAG = ChangePassWordActivity.class
            .getSimpleName();

    private MultiEditText mMetOldPassWord;
    private MultiEditText mMetNewPassWord;
    private Button mSureBt;

    /**
     * Filled from the fields on confirm and read again by the modifyPwd callback to store the new
     * password.
     */
    private String mOldPassWordStr;

    private String mNewPassWordStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    private void initView() {
        setBarTitle("修改密码");
        setLeftTitleOnClick();

        mSureBt = (Button) findViewById(R.id.change_sureBt);
        mSureBt.setOnClickListener(this);

        mMetOldPassWord = (MultiEditText) findViewById(R.id.change_met_old_password);
        mMetOldPassWord.isShowPwEdit(true);
        mMetOldPassWord.isShowDeleteBtn(true);
        mMetOldPassWord.isPasswordType(true);
        mMetOldPassWord.setEditHint(R.string.enter_old_password);
        mMetNewPassWord = (MultiEditText) findViewById(R.id.reset_met_password);
        mMetNewPassWord.isShowPwEdit(true);
        mMetNewPassWord.isShowDeleteBtn(true);
        mMetNewPassWord.isShowDisableCb(true);
        mMetNewPassWord.isPasswordType(true);
        mMetNewPassWord.setEditHint(R.string.enter_new_password);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Validation runs inside this branch; each failure toasts and returns before the request
        // is sent.
        if (view == mSureBt) {

            mOldPassWordStr = mMetOldPassWord.getPwEditText();
            mNewPassWordStr = mMetNewPassWord.getPwEditText();

            if (TextUtils.isEmpty(mOldPassWordStr)) {
                ToastUtil.showToast(getApplicationContext(), R.string.old_pw_not_empty,
                        Toast.LENGTH_LONG);
                return;
            }

            if (TextUtils.isEmpty(mNewPassWordStr)) {
                ToastUtil.showToast(getApplicationContext(), R.string.new_pw_not_empty,
                        Toast.LENGTH_LONG);
                return;
            } else {
                // 判断密码长度是否在6到30个字符之间
                int pwLength = StringUtils.calcTextSize(mNewPassWordStr);
                // Example: a password measuring 5 is rejected, while 6 to 30 inclusive pass unless
                // Validator.isBlank flags it.
                if (pwLength < 6 || pwLength > 30
                        || Validator.isBlank(mNewPassWordStr)) {
                    ToastUtil.showToast(getApplicationContext(),
                            R.string.pw_length_err, Toast.LENGTH_LONG);
                    return;
                }
            }
        }
        changePassWord();
    }

    /**
     * Sends the old and new passwords through the shared Request; no wait dialog is shown, and on
     * failure the screen stays open with the server message.
     */
    private void changePassWord() {
        Request.getInstance(this).modifyPwd(mOldPassWordStr, mNewPassWordStr,
                new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        LogUtils.d(TAG, "changePassWord onCallback result = "
                                + result);
                        if (result.isSuccess()) {
                            ToastUtil.showToast(ChangePassWordActivity.this, "修改密码成功",
                                    Toast.LENGTH_SHORT);

                            // Writes mNewPassWordStr into the Controller's user, then hands that
                            // user to GameShowApp so the app-wide copy holds the new password too.
                            KillUser user = Controller
                                    .getInstance(mContext).getUser();
                            user.setUserpwd(mNewPassWordStr);
                            GameShowApp.getInstance().setUser(user);
                            finish();
                        } else {
                            ToastUtil.showToast(ChangePassWordActivity.this, result.getMsg(mContext),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
    }
}
