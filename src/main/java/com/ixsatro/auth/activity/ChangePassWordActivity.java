/*
 * Lets a signed-in user change their password. The screen sets up two password fields, and a click
 * on the confirm button checks both entries locally before sending the old and new password to the
 * server through ApiClient. On success it deletes the stored User, DanInfo and FollowGame rows,
 * blanks the saved "userpwd" preference, sets RESULT_OK and closes, so the caller has to send the
 * user back through login. On failure it shows the server's message and the screen stays open.
 */
package com.ixsatro.auth.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.DanInfo;
import com.ixsatro.common.model.FollowGame;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.PrefUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.Validator;
import com.ixsatro.common.view.MultiEditText;
import com.ixsatro.gameshow.R;

public class ChangePassWordActivity extends BaseActivity {
    private MultiEditText newPasswordEt;
    private Button sureBt;
    private MultiEditText oldPasswordEt;
    /**
     * Set from the fields just before validation; submitChangePassword sends these fields, not the
     * views, so onClick must fill them before it calls it.
     */
    private String newPassword, oldPassword;
    private static final String TAG = ChangePassWordActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initStatusBar();
    }

    /**
     * Besides the title and back button, this binds the confirm button and configures both
     * password fields, so it must run after setContentView or every findViewById here returns
     * null.
     */
    private void initStatusBar() {
        setTitleText("修改密码");
        bindBackButton();
        sureBt = (Button) findViewById(R.id.change_sureBt);
        sureBt.setOnClickListener(this);
        oldPasswordEt = (MultiEditText) findViewById(R.id.change_met_old_password);
        oldPasswordEt.setPasswordMode(true);
        oldPasswordEt.setClearable(true);
        oldPasswordEt.setPasswordVisibleToggle(true);
        oldPasswordEt.setEditHint(R.string.enter_old_password);
        newPasswordEt = (MultiEditText) findViewById(R.id.reset_met_password);
        newPasswordEt.setPasswordMode(true);
        newPasswordEt.setClearable(true);
        // Only the new-password field gets the password check; the old password is sent exactly as
        // typed, apart from the emptiness test.
        newPasswordEt.setPasswordCheck(true);
        newPasswordEt.setPasswordVisibleToggle(true);
        newPasswordEt.setEditHint(R.string.enter_new_password);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == sureBt) {
            oldPassword = oldPasswordEt.getPwEditText();
            newPassword = newPasswordEt.getPwEditText();
            // The old password is checked first, so when both fields are empty only the
            // old-password message appears.
            if (TextUtils.isEmpty(oldPassword)) {
                ToastUtil.showToastRes(getApplicationContext(), R.string.old_pw_not_empty, Toast.LENGTH_LONG);
                return;
            }
            if (TextUtils.isEmpty(newPassword)) {
                ToastUtil.showToastRes(getApplicationContext(), R.string.new_pw_not_empty, Toast.LENGTH_LONG);
                return;
            } else {
                // Length is measured with FormatUtil.getDisplayLength rather than String.length; 6
                // to 30 inclusive passes, so a 5-unit entry, a 31-unit entry or any entry
                // containing a space is rejected before a request is made.
                int length = FormatUtil.getDisplayLength(newPassword);
                if (length < 6 || length > 30 || Validator.containsSpace(newPassword)) {
                    ToastUtil.showToastRes(getApplicationContext(), R.string.pw_length_err, Toast.LENGTH_LONG);
                    return;
                }
            }
        }
        submitChangePassword();
    }

    private void submitChangePassword() {
        ApiClient.getInstance(this).changePassword(oldPassword, newPassword, new Callback<SimpleResult>() {

            @Override
            public void onCallback(SimpleResult result) {
                LogUtils.debug(TAG, "changePassWord onCallback result = " + result);
                // Deleting the cached account tables and the saved password stops the app from
                // signing in again with the old credentials.
                if (result.isSuccess()) {
                    ToastUtil.showToast(ChangePassWordActivity.this, "修改密码成功，请重新登录", Toast.LENGTH_SHORT);
                    User.deleteAll(User.class);
                    DanInfo.deleteAll(DanInfo.class);
                    FollowGame.deleteAll(FollowGame.class);
                    PrefUtils.putString(ChangePassWordActivity.this,"userpwd","");
                    // RESULT_OK is set before finish so the caller can react to the forced
                    // sign-out.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // The message text comes from the result itself, so whatever the server
                    // reports is shown unchanged.
                    ToastUtil.showToast(ChangePassWordActivity.this,
                            result.getMsg(context),
                            Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
