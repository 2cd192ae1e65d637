/*
 * Shows the logged-in user's anchor-application status and sends them to the next step. onCreate
 * binds the views and hides every status widget, then wires clicks, then loadUserInfo fills in the
 * name, avatar and certification badge from the locally stored user and asks the server for the
 * verification state. mCheckVerifiedCallback either hands a successful state to
 * handleVerifiedStatus, which picks which buttons and tips show, or handles error codes itself.
 * onClick then acts on whichever button is visible. verifiedState carries the server's rejection
 * record from that callback to the reapply button, and onBackPressed and onActivityResult return
 * RESULT_OK or close the screen so a startForResult caller can react.
 */
package com.ixsatro.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.auth.activity.BindPhoneNewActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.CheckVerifiedResult;
import com.ixsatro.common.http.rs.ConfigResult;
import com.ixsatro.common.http.rs.UserResult;
import com.ixsatro.common.model.CheckVerified;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.GameShowApp;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.ServerConfig;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.streaming.activity.ApplyAnchorActivity2;

public class LiveNoticeActivity2 extends BaseActivity {

    private ImageView userIconView;
    private TextView noAuthenticateView;
    private TextView userNameView;
    private TextView auditingMoneyTipsView;
    private Button applyAnchorButton;
    private Button goToRenzhenButton;
    private TextView applyStatusView;
    private TextView auditingTimeTipsView;
    private TextView auditingConnectTipsView;
    private Button reapplyAnchorButton;
    private TextView anchorRuleView;
    private UserController userManager;
    /**
     * Request code for the phone-binding screen; onActivityResult compares against it to tell that
     * result apart from any other child screen's.
     */
    private static int bindPhoneRequestCode = 100;
    private TextView backView;
    /**
     * Set only when the server reports a rejection (case 2 in handleVerifiedStatus), so it is null
     * until then; the reapply button that reads it stays hidden in every other state.
     */
    private CheckVerified verifiedState;

    public static void start(Context context) {
        Intent intent = new Intent(context, LiveNoticeActivity2.class);
        context.startActivity(intent);
    }

    /**
     * Lets a caller learn how the screen closed, since a back press returns RESULT_OK.
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LiveNoticeActivity2.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_notice2);
        initStatusBar();
        initListeners();
        loadUserInfo();
    }

    /**
     * Binds every view and hides all status and tip widgets and the secondary buttons, so nothing
     * status-specific shows until the server answers; applyAnchorButton and the badge keep the
     * visibility the layout gives them.
     */
    private void initStatusBar() {
        backView = (TextView) findViewById(R.id.tv_back);
        userIconView = (ImageView) findViewById(R.id.iv_user_icon);
        noAuthenticateView = (TextView) findViewById(R.id.tv_no_authenticate);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        auditingMoneyTipsView = (TextView) findViewById(R.id.tv_auditing_money_tips);
        auditingMoneyTipsView.setVisibility(View.GONE);
        applyAnchorButton = (Button) findViewById(R.id.btn_apply_anchor);
        goToRenzhenButton = (Button) findViewById(R.id.btn_go_to_renzhen);
        goToRenzhenButton.setVisibility(View.GONE);
        applyStatusView = (TextView) findViewById(R.id.tv_apply_status);
        applyStatusView.setVisibility(View.GONE);
        auditingTimeTipsView = (TextView) findViewById(R.id.tv_auditing_time_tips);
        auditingTimeTipsView.setVisibility(View.GONE);
        auditingConnectTipsView = (TextView) findViewById(R.id.tv_auditing_connect_tips);
        auditingConnectTipsView.setVisibility(View.GONE);
        reapplyAnchorButton = (Button) findViewById(R.id.btn_reapply_anchor);
        reapplyAnchorButton.setVisibility(View.GONE);
        anchorRuleView = (TextView) findViewById(R.id.tv_anchor_rule);
    }

    /**
     * The activity itself is the listener, and its onClick matches the clicked view by identity
     * against these fields.
     */
    private void initListeners() {
        backView.setOnClickListener(this);
        applyAnchorButton.setOnClickListener(this);
        goToRenzhenButton.setOnClickListener(this);
        anchorRuleView.setOnClickListener(this);
        reapplyAnchorButton.setOnClickListener(this);
    }

    /**
     * The badge comes from the certification flag cached on the local user, while the status panel
     * waits on checkVerified; the callback calls hideWaitDialog as its last step on every branch.
     */
    private void loadUserInfo() {
        showLoadingDialog();
        userManager = UserController.getInstance(getApplicationContext());
        User user = userManager.loadUser();

        if (user.getCertification() == 1) {//已认证
            noAuthenticateView.setText(R.string.authenticate);
            noAuthenticateView.setTextColor(getResources().getColor(R.color.white_text_color));
            noAuthenticateView.setBackgroundResource(R.drawable.apply_authenticate_bg);
        } else {//未认证
            noAuthenticateView.setText(R.string.no_authenticate);
            noAuthenticateView.setTextColor(getResources().getColor(R.color.color_333333));
            noAuthenticateView.setBackgroundResource(R.drawable.apply_no_authenticate_bg);
        }
        // Asynchronous: the name, avatar and badge below are set from local data without waiting
        // for this reply.
        httpManager.checkVerified(user.getUid(), mCheckVerifiedCallback);
        userNameView.setText(user.getNick());
        ImageUtils.loadCircleImage(context, user.getHead_image_url(), userIconView, R.drawable.default_user_header_icon);
    }

    /**
     * Re-sends the current user through login and ignores the reply; called only just before this
     * screen closes on result code 1187.
     */
    private void refreshUserInfo() {
        User user = ((GameShowApp) getApplication()).getCurrentUser();
        httpManager.login(user, new Callback<UserResult>() {
            @Override
            public void onCallback(UserResult result) {

            }
        });
    }

    /**
     * Success goes to handleVerifiedStatus, network errors only show a toast, and other failures
     * branch on the result code.
     */
    private Callback<CheckVerifiedResult> mCheckVerifiedCallback = new Callback<CheckVerifiedResult>() {
        public void onCallback(CheckVerifiedResult result) {
            if (result.isSuccess()) {
                CheckVerified status = result.getResult_data();
                handleVerifiedStatus(status);
            } else {
                if (result.isNetworkErr()) {
                    ToastUtil.showToastRes(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    // Code 1185 replaces the panel with a red notice that anchor rights are
                    // disabled and hides every action button, so the user cannot apply from this
                    // state.
                    if (result.getResult_code() == 1185) {
                        applyAnchorButton.setVisibility(View.GONE);
                        goToRenzhenButton.setVisibility(View.GONE);
                        applyStatusView.setVisibility(View.VISIBLE);
                        auditingConnectTipsView.setVisibility(View.GONE);
                        auditingTimeTipsView.setVisibility(View.VISIBLE);
                        reapplyAnchorButton.setVisibility(View.GONE);
                        applyStatusView.setTextColor(Color.RED);
                        applyStatusView.setText("因违反直播守则，您的主播权限已被禁用");
                        auditingTimeTipsView.setText("详情请见示例科技官网公告");
                        auditingMoneyTipsView.setVisibility(View.GONE);
                    } else if (result.getResult_code() == 1187) {//已经验证
                        // Shows a toast, refreshes the user and closes without rendering any
                        // status.
                        ToastUtil.showToast(getApplicationContext(), "已经认证", Toast.LENGTH_SHORT);
                        refreshUserInfo();
                        finish();
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                    }
                }
            }
            // Runs after every branch, error ones included, so the wait dialog is hidden whichever
            // branch ran.
            hideWaitDialog();
        }
    };


    /**
     * Parses verified_anchor to an int and switches the panel layout on it: 0 shows the pending
     * state, 2 shows the server's rejection message with a reapply button, and 9 offers a button
     * to start. Any other value changes no view, which leaves the hidden state set in
     * initStatusBar.
     */
    private void handleVerifiedStatus(CheckVerified status) {
        String str_status = status.getVerified_anchor();
        LogUtils.info("System.out", "status = " + str_status);
        int int_status = FormatUtil.stringToInt(str_status);
        switch (int_status) {
            case 0:
                applyAnchorButton.setVisibility(View.GONE);
                goToRenzhenButton.setVisibility(View.GONE);
                applyStatusView.setVisibility(View.VISIBLE);
                auditingTimeTipsView.setVisibility(View.VISIBLE);
                auditingConnectTipsView.setVisibility(View.VISIBLE);
                auditingMoneyTipsView.setVisibility(View.VISIBLE);
                reapplyAnchorButton.setVisibility(View.GONE);
                applyStatusView.setTextColor(Color.GREEN);
                applyStatusView.setText("主播申请审核中");
                auditingTimeTipsView.setText("我们会在三个工作日内处理完毕");
                // Fills the contact tip from server config; that call hides the tip again if the
                // config request fails or has no QQ number, overriding the VISIBLE set just above.
                loadQqGroup(0);
                break;
            case 2:
                applyAnchorButton.setVisibility(View.GONE);
                goToRenzhenButton.setVisibility(View.GONE);
                applyStatusView.setVisibility(View.VISIBLE);
                auditingTimeTipsView.setVisibility(View.GONE);
                auditingConnectTipsView.setVisibility(View.GONE);
                applyStatusView.setTextColor(Color.RED);
                applyStatusView.setText(status.getMsg());
                reapplyAnchorButton.setVisibility(View.VISIBLE);
                // Kept so reapplyAnchorButton can pass this rejection record on to
                // ApplyAnchorActivity2.
                this.verifiedState = status;
                break;
            case 9:
                // Reads anchor_id from the locally stored user, not from the server reply: a
                // positive id shows goToRenzhenButton, which opens ApplyAnchorActivity2 with no
                // prior record, and otherwise applyAnchorButton shows.
                if (UserController.getInstance(this).loadUser().getAnchor_id() > 0) {
                    goToRenzhenButton.setVisibility(View.VISIBLE);
                    applyAnchorButton.setVisibility(View.GONE);
                } else {
                    applyAnchorButton.setVisibility(View.VISIBLE);
                    goToRenzhenButton.setVisibility(View.GONE);
                }
                break;
        }

    }

    /**
     * @param type 0:使用默认提示语 1：使用封停提示语
     */
    public void loadQqGroup(final int type) {
        // Requests config with argument 1 and reads its QQ field. The tip shows only when that
        // field is non-empty, formatted into one of two string resources chosen by type: 0 selects
        // the first, any other value the second.
        httpManager.getConfig(1, new Callback<ConfigResult>() {

            public void onCallback(ConfigResult configResult) {
                if (!configResult.isSuccess()) {
                    LogUtils.error("get Config failed");
                    auditingConnectTipsView.setVisibility(View.GONE);
                    return;
                }
                String qq = configResult.getResult_data().getQq();
                if (!TextUtils.isEmpty(qq)) {
                    if (type == 0) {
                        auditingConnectTipsView.setText(getString(R.string.applying_living_qq_group, qq));
                    } else {
                        auditingConnectTipsView.setText(getString(R.string.live_sealed_connect, qq));
                    }
                    auditingConnectTipsView.setVisibility(View.VISIBLE);
                } else {
                    auditingConnectTipsView.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backView) {
            onBackPressed();
        } else if (v == applyAnchorButton) {
            // A user with no mobile number is sent to bind one first; onActivityResult resumes the
            // flow to LiveRuleActivity when that screen returns OK and a number is now stored.
            if (TextUtils.isEmpty(UserController.getInstance(this).loadUser().getMobile())) {
                BindPhoneNewActivity.startForResult(this, bindPhoneRequestCode);
            } else {
                LiveRuleActivity.start(this);
                finish();
            }
        } else if (v == anchorRuleView) {
            openAnchorRule();
        } else if (v == reapplyAnchorButton) {
            // verifiedState is non-null here only after a rejection, which is also the only state
            // that shows this button.
            ApplyAnchorActivity2.launch(this, verifiedState, 0);
        } else if (v == goToRenzhenButton) {
            ApplyAnchorActivity2.launch(this, null, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Set before the default back handling, so a startForResult caller sees OK on a back
        // press.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    private void openAnchorRule() {
        // Opens the rules page, built from wapHost plus a fixed path, inside ForumActivity, with a
        // title from a string resource.
        ForumActivity.startForum(context, ServerConfig.wapHost + "/anchor/anchor_rule", getString(R.string.live_anchor_rule));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug("liveNotice", "requestCode = " + requestCode + " resultCode = " + resultCode);
        if (requestCode == bindPhoneRequestCode) {
            if (resultCode == RESULT_OK) {
                // The stored user is reloaded because resultCode alone does not show that a number
                // was saved; if the number is still empty, the screen stays open.
                if (!TextUtils.isEmpty(UserController.getInstance(this).loadUser().getMobile())) {
                    LiveRuleActivity.start(this);
                    finish();
                }
            }
        } else {
            // Any other child screen that returns OK closes this one too.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
}
