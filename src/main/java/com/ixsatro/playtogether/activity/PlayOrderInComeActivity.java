/*
 * Shows the signed-in user's play-order income and links to three web pages about it. onCreate
 * gets the UserController and colours the status bar itself, then initStatusBar wires the click
 * targets and calls loadIncome. loadIncome requests income only when loadUser returns a user, and
 * writes the returned result data straight into the income text. Each click target opens
 * ForumActivity with a path under ServerConfig.wapHost and a page title.
 */
package com.ixsatro.playtogether.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.utils.StatusBarUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.ServerConfig;
import com.ixsatro.gameshow.R;

public class PlayOrderInComeActivity extends BaseActivity {
    private UserController account;
    private TextView incomeText;

    public static void start(Context context) {
        Intent intent = new Intent(context, PlayOrderInComeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean shouldTintStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playorder_income);

        // The application context is passed, so the controller does not hold this activity.
        account = UserController.getInstance(getApplicationContext());

        StatusBarUtils.setColor(this, R.color.color_ff804f);

        initStatusBar();
    }

    private void initStatusBar() {
        bindBackButton();

        incomeText = (TextView) findViewById(R.id.tv_play_order_yb);
        findViewById(R.id.ll_play_order_checkout).setOnClickListener(this);
        findViewById(R.id.ll_play_order_detail).setOnClickListener(this);
        findViewById(R.id.ll_play_order_rules).setOnClickListener(this);

        loadIncome();
    }

    private void loadIncome() {
        // Without a loaded user no request or loading dialog starts, and the income text keeps its
        // layout value.
        if (account.loadUser() != null) {
            showLoadingDialog();
            httpManager.getPlayOrderIncome(new Callback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    // The dialog is hidden before the branch, so it closes on both success and
                    // failure.
                    hideWaitDialog();
                    if (result.isSuccess()) {
                        incomeText.setText(result.getResult_data());
                    } else {
                        ToastUtil.showShortToast(context, "获取接单收益失败");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three listed ids open a page; any other click is ignored here.
        switch (v.getId()) {
            case R.id.ll_play_order_checkout:
                ForumActivity.startForum(context, ServerConfig.wapHost + "/peiwan/withdraw", "收益提现");
                break;
            case R.id.ll_play_order_detail:
                ForumActivity.startForum(context, ServerConfig.wapHost + "/peiwan/withdrawDetail", "收益明细");
                break;
            case R.id.ll_play_order_rules:
                ForumActivity.startForum(context, ServerConfig.wapHost + "/peiwan/rules", "接单守则");
                break;
        }
    }
}
