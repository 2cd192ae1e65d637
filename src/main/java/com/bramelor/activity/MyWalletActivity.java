/*
 * Shows the current user's balance and offers a recharge button and a phone-call button. The text
 * passed to active() is shown straight away, then every onResume asks the server for fresh user
 * info, stores it through KillUser.update and replaces the label with getYb(). The recharge button
 * launches one of two payment screens depending on MainActivity.IS_DASHEN. The call button opens a
 * CallPhoneDialog.
 */
package com.bramelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bramelor.MainActivity;
import com.bramelor.R;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.Controller;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.DefaultUserResult;
import com.bramelor.view.CallPhoneDialog;
import com.bramelor.wxapi.WXPayEntryActivity;
import com.ixsatro.common.model.KillUser;

/**
 * Description: 钱包页面
 */
public class MyWalletActivity extends BaseActivity {

    /**
     * The string stored under this key is shown unchanged in mTvYoubiNum until the server reply
     * replaces it.
     */
    private static final String EXTAR_YOUBI = "extra_uid";

    private TextView mTvYoubiNum;

    private Button mRechargeBt;

    private Button mcallBt;

    public static final String PHONE_NUMBER = "12345678900";

    private CallPhoneDialog mCallPhoneDialog;

    public static void active(Context context, String uid) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        intent.putExtra(EXTAR_YOUBI, uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
    }

    private void initView() {
        setLeftTitleOnClick();
        setBarTitle("我的钱包");

        String extraYoubi = getIntent().getStringExtra(EXTAR_YOUBI);
        mTvYoubiNum = (TextView) findViewById(R.id.tv_youbi_num);
        mRechargeBt = (Button) findViewById(R.id.rechargeBt);
        mcallBt = (Button) findViewById(R.id.callBt);

        // Both buttons route to onClick below, which calls super.onClick first.
        mRechargeBt.setOnClickListener(this);
        mcallBt.setOnClickListener(this);

        // If the extra is absent, getStringExtra returns null and the label starts empty.
        mTvYoubiNum.setText(extraYoubi);
    }

    @Override
    protected void onResume() {
        super.onResume();
        final KillUser user = Controller.getInstance().getUser();
        // This runs on every resume, so the balance is reloaded after returning from a recharge
        // screen.
        mRequest.loadDefaultUserInfo(user.getUid(),
                new ResultCallback<DefaultUserResult>() {

                    @Override
                    public void onCallback(DefaultUserResult result) {
                        if (result.isSuccess()) {
                            KillUser userInfo = result.getDefaultUser().getUser_info();
                            // The shared user is updated before the label so other screens see the
                            // same balance; on failure both stay unchanged.
                            KillUser.update(userInfo);
                            mTvYoubiNum.setText(userInfo.getYb());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mRechargeBt) {
            // Both branches pass request code 5.
            if (MainActivity.IS_DASHEN) {
                Intent intent = new Intent(
                        "com.ixsatro.gameshow.wxapi.WXPayEntryActivity");
                startActivityForResult(intent, 5);
            } else {
                WXPayEntryActivity.active(MyWalletActivity.this, 5);
            }
        } else if (v == mcallBt) {
            // The dialog is created on the first tap and reused afterwards.
            if (mCallPhoneDialog == null) {
                mCallPhoneDialog = new CallPhoneDialog(this, PHONE_NUMBER);
            }
            mCallPhoneDialog.show();
        }
    }

}
