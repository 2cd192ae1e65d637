/*
 * Final step of a password reset: it takes the mobile number passed by start, lets the user type a
 * new password and sends both with resetPassword. The confirm button goes through onClick, which
 * checks in order that the password is non-empty, within the allowed length and free of spaces.
 * Each failed check stops with a toast. Only after all checks pass is a loading dialog shown and
 * the request sent with PasswordResetCallback. initViews reads the number from the intent, so a
 * launch without start leaves mobile null.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.common.utils.Validator;
import com.ixsatro.common.view.MultiEditText;
import com.ixsatro.gameshow.R;

public class SettingNewPwActivity extends BaseActivity {

    /**
     * Extra key shared by start, which writes it, and initViews, which reads it.
     */
    public static final String EXTRA_MOBILE="mobile";
    private MultiEditText pwEditText;

    private String mobile;

    public static void start(Context context ,String mobile){
        Intent intent=new Intent(context,SettingNewPwActivity.class);
        intent.putExtra(EXTRA_MOBILE, mobile);
        context.startActivity(intent);

    }

    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_new_pw);

        initViews();
    }

    private void initViews(){
        setTitleText("重置密码");
        setupBackButton().setOnClickListener(new BackClickListener(this));
        mobile=getIntent().getStringExtra(EXTRA_MOBILE);
        confirmButton=(Button)findViewById(R.id.confirmBt);
        confirmButton.setOnClickListener(this);
        pwEditText=(MultiEditText) findViewById(R.id.met_new_pw);
        // The field is configured as a checked, masked password input with a visibility toggle and
        // a clear control.
        pwEditText.setPasswordCheck(true);
        pwEditText.setPasswordMode(true);
        pwEditText.setPasswordVisibleToggle(true);
        pwEditText.setClearable(true);
        pwEditText.setEditHint(R.string.please_input_new_pw);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v==confirmButton){
            String pw=pwEditText.getPwEditText();
            if (TextUtils.isEmpty(pw)) {
                ToastUtils.show(getApplicationContext(), "请填写密码", Toast.LENGTH_LONG);
            } else {
                // Length is measured with FormatUtil.getDisplayLength and must be 6 to 30 inclusive. For
                // example, 6 or 30 passes, while 5 or 31 is rejected.
                int pwLength = FormatUtil.getDisplayLength(pw);
                // 新密码长度小于6或大于30判断
                if (pwLength < 6 || pwLength > 30) {
                    Toast.makeText(getApplicationContext(), R.string.pw_length_err, Toast.LENGTH_LONG).show();
                } else {
                    // A space is rejected with the same pw_length_err message as a bad
                    // length.
                    if (Validator.containsSpace(pw)) {
                        Toast.makeText(getApplicationContext(), R.string.pw_length_err, Toast.LENGTH_LONG).show();
                    } else {
                        showLoadingDialog();
                        // The same string fills both password arguments, since the screen has a
                        // single field.
                        httpManager.resetPassword(mobile,pw,pw,new PasswordResetCallback(this));
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sets RESULT_OK, so a caller started for a result sees OK even when the user
            // leaves without resetting.
            setResult(Activity.RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
