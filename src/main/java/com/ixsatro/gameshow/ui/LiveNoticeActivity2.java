/*
 * Shows the signed-in user's avatar and nickname, asks the server for their anchor verification
 * state, and lets them apply, reapply after a rejection, or open the anchor rules page. onCreate
 * binds the views, attaches the click handlers and then sends the request, so every view exists
 * before any handler or response can touch it. showVerifyStatus switches which widgets are visible
 * based on the status code. It keeps the rejected record in verifiedInfo for the reapply button. A
 * RESULT_OK from a child screen closes this screen, and leaving with back reports RESULT_OK to the
 * caller.
 */
package com.ixsatro.gameshow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.model.CheckVerified;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.ImageLoaderHelper;
import com.ixsatro.gameshow.tools.StringUtils;

/**
 * 主播申请入口活动
 */
public class LiveNoticeActivity2 extends BaseActivity {

    private TextView backView;
    private ImageView userIconView;
    private TextView noAuthenticateView;
    private TextView userNameView;
    Button applyButton;
    TextView applyStatusView;
    TextView auditingTimeTipsView;
    TextView auditConnectTipsView;
    Button reapplyButton;
    private TextView anchorRuleView;

    private UserManager userSession;
    /**
     * Assigned only in the rejected branch of showVerifyStatus. That branch is also the only place
     * the reapply button is made visible, so a reapply tap passes the rejected record on to the
     * application screen.
     */
    private CheckVerified verifiedInfo;


    public static void start(Context context) {
        Intent intent = new Intent(context, LiveNoticeActivity2.class);
        context.startActivity(intent);
    }

    /**
     * Use this variant when the caller needs a result; onBackPressed below always sets RESULT_OK
     * before closing.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, LiveNoticeActivity2.class);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_notice2);
        initViews();
        bindListeners();
        loadUserData();
    }

    private void initViews() {
        backView = (TextView) findViewById(R.id.tv_back);
        userIconView = (ImageView) findViewById(R.id.iv_user_icon);
        noAuthenticateView = (TextView) findViewById(R.id.tv_no_authenticate);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        applyButton = (Button) findViewById(R.id.btn_apply_anchor);
        applyStatusView = (TextView) findViewById(R.id.tv_apply_status);
        // The status, tip and reapply widgets start hidden, leaving only the apply button, until
        // showVerifyStatus decides otherwise.
        applyStatusView.setVisibility(View.GONE);
        auditingTimeTipsView = (TextView) findViewById(R.id.tv_auditing_time_tips);
        auditingTimeTipsView.setVisibility(View.GONE);
        auditConnectTipsView = (TextView) findViewById(R.id.tv_auditing_connect_tips);
        auditConnectTipsView.setVisibility(View.GONE);
        reapplyButton = (Button) findViewById(R.id.btn_reapply_anchor);
        reapplyButton.setVisibility(View.GONE);
        anchorRuleView = (TextView) findViewById(R.id.tv_anchor_rule);
    }


    private void bindListeners() {
        backView.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        anchorRuleView.setOnClickListener(this);
        reapplyButton.setOnClickListener(this);
    }

    private void loadUserData() {
        showWaitDialog();
        // The session user is read without a null check, so this screen expects a signed-in user;
        // its uid, nick and avatar URL are used directly.
        userSession = UserManager.getInstance(getApplicationContext());
        User user = userSession.getUser();
        apiClient.checkVerified(user.getUid(), new fm(this));
        userNameView.setText(user.getNick());
        // The avatar size is 49dp, converted to pixels for the current screen density.
        ImageLoaderHelper.getInstance().displayImage(user.getHead_image_url(), userIconView,
                ImageLoaderHelper.getAvatarOptions(AndroidUtils.dip2px(context, 49.0F)));
    }

    /**
     * The status string is parsed to an int. For example, "0" shows green pending text and the
     * three-day tip, then calls loadStatus(0); "2" shows the server message in red and reveals the
     * reapply button. 1 and any other value leave the layout as it is.
     */
    private void showVerifyStatus(CheckVerified data) {
        String status = data.getVerified_anchor();
        LogUtils.d("System.out", "status = " + status);
        switch (StringUtils.toInt(status)) {
            case 0: //主播审核中
                applyButton.setVisibility(View.GONE);
                applyStatusView.setVisibility(View.VISIBLE);
                auditingTimeTipsView.setVisibility(View.VISIBLE);
                auditConnectTipsView.setVisibility(View.VISIBLE);
                reapplyButton.setVisibility(View.GONE);
                applyStatusView.setTextColor(Color.GREEN);
                applyStatusView.setText("主播申请审核中");
                auditingTimeTipsView.setText("我们会在三个工作日内处理完毕");
                loadStatus(0);
                break;
            case 1:
                break;
            case 2: //未通过审核
                verifiedInfo = data;
                applyButton.setVisibility(View.GONE);
                applyStatusView.setVisibility(View.VISIBLE);
                auditingTimeTipsView.setVisibility(View.GONE);
                auditConnectTipsView.setVisibility(View.GONE);
                applyStatusView.setTextColor(Color.RED);
                applyStatusView.setText(data.getMsg());
                reapplyButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The first argument is fixed at 1; type is only handed to the callback object.
     */
    public void loadStatus(int type) {
        apiClient.queryVerifyStatus(1, new fn(this, type));
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are matched by identity against the references stored in initViews.
        if (v == backView) {
            onBackPressed();
        } else if (v == applyButton) {
            // A null record starts a blank application, while reapply passes verifiedInfo. Both
            // use request code 0, and onActivityResult checks only the result code.
            ApplyAnchorActivity2.start(this, null, 0);
        } else if (v == anchorRuleView) {
            openAnchorRule();
        } else if (v == reapplyButton) {
            ApplyAnchorActivity2.start(this, verifiedInfo, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed so that a caller using start(Activity,
        // int) receives RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    private void openAnchorRule() {
        Intent intent = new Intent(context, ForumActivity.class);
        // The rules page URL is built from the web host constant and opened in ForumActivity with
        // a localized title.
        String url = Constants.WAP_HOST + "/anchor/anchor_rule";
        intent.putExtra("url", url);
        intent.putExtra("title", getString(R.string.live_anchor_rule));
        context.startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a launched screen closes this entry screen as well, whatever the
        // request code.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
