/*
 * Shows the current user's anchor application status. onCreate builds the header and status views,
 * then loadVerifiedInfo asks the server about the user's uid. showVerifiedStatus switches the
 * screen on verified_anchor: 0 shows the applying state and calls refreshStatus, 2 shows the
 * rejection reason and turns the apply button into a reapply button, and other values keep the
 * initial not-applied layout. The apply button opens ApplyAnchorActivity, the header link opens a
 * forum page, and any RESULT_OK result closes this screen.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.rs.CheckVerifiedResult;
import com.ixsatro.common.model.CheckVerified;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.dashen.ServerConfig;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.EmptyResult;
import com.ixsatro.gameshow.tools.StringUtils;

public class LiveNoticeActivity extends BaseActivity{
    public static void start(Context context) {
        Intent intent = new Intent(context, LiveNoticeActivity.class);
        context.startActivity(intent);
    }

    private TextView headerRightText;

    private ImageView applyStatusImage;

    private TextView applyingLivingText;

    private TextView applyNoPassText;

    private Button applyButton;

    private TextView applyFailedTipsText;

    private TextView applyFailedReasonText;

    private TextView applyingTimeLimitText;

    TextView applyingQqGroupText;

    /**
     * Set only for status 2, so ApplyAnchorActivity receives null unless the last application was
     * rejected.
     */
    private CheckVerified verifiedInfo;

    private UserController userManager;

    /**
     * Appended to ServerConfig.WAP_HOST to build the page opened by the header link.
     */
    private String noticePath = "/live/zbxz";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_notice);
        initViews();
        loadVerifiedInfo();
    }

    private void initViews() {
        setTitleText("");
        bindBackButton();
        headerRightText = (TextView)findViewById(R.id.tv_header_right);
        headerRightText.setVisibility(View.VISIBLE);
        headerRightText.setText("直播须知");
        headerRightText.setTextColor(getResources().getColor(R.color.greed_color));
        headerRightText.setPadding(0, 0, AndroidUtils.dip2px(context, 15), 0);
        // The header link shares the activity's click listener, and onClick tells it apart from
        // the apply button by view identity.
        headerRightText.setOnClickListener(this);

        applyStatusImage = (ImageView) findViewById(R.id.img_apply_stutas);
        applyStatusImage.setImageResource(R.drawable.icon_no_apply);

        applyingLivingText = (TextView) findViewById(R.id.tv_applying_living);

        applyingTimeLimitText = (TextView) findViewById(R.id.tv_applying_time_limit);

        applyingQqGroupText = (TextView) findViewById(R.id.tv_applying_qq_group);

        applyNoPassText = (TextView) findViewById(R.id.tv_apply_no_pass);

        applyFailedTipsText = (TextView) findViewById(R.id.tv_apply_failed_tips);

        applyFailedReasonText = (TextView) findViewById(R.id.tv_apply_failed_reason);

        applyButton = (Button) findViewById(R.id.btn_apply_anchor);
        applyButton.setOnClickListener(this);
        applyButton.setText(R.string.apply_anchor);

    }

    /**
     * The loading dialog shown here is hidden in both callbacks; a non-success response shows the
     * server's message and leaves the initial layout.
     */
    private void loadVerifiedInfo() {
        showLoadingDialog();
        userManager = UserController.getInstance(getApplicationContext());
        User user = userManager.getUser();
        httpManager.checkVerified(user.getUid(), new ResultCallback<CheckVerifiedResult>() {
            @Override
            public void onSuccess(CheckVerifiedResult response) {
                hideWaitDialog();
                if (response.isSuccess()) {
                    CheckVerified verified = response.getResult_data();
                    showVerifiedStatus(verified);
                } else {
                    ToastUtils.show(getApplicationContext(), response.getMsg(context), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(String err_msg) {
                hideWaitDialog();
                ToastUtils.show(getApplicationContext(), err_msg, Toast.LENGTH_SHORT);
            }
        });
    }

    private void showVerifiedStatus(CheckVerified verified) {
        // The status string goes through StringUtils.toInt, so "2" takes the rejection branch and
        // any value without a case leaves the screen unchanged.
        switch (StringUtils.toInt(verified.getVerified_anchor())) {
            case 0:

                applyStatusImage.setImageResource(R.drawable.icon_applying);
                applyingLivingText.setVisibility(View.VISIBLE);
                applyingTimeLimitText.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.GONE);

                refreshStatus();
                break;
            case 2:
                verifiedInfo = verified;
                applyNoPassText.setVisibility(View.VISIBLE);
                applyButton.setBackgroundResource(R.drawable.reapply_anchor_btn_bg);
                applyButton.setText(R.string.reapply_anchor);

                applyStatusImage.setImageResource(R.drawable.icon_apply_no_pass);

                applyFailedTipsText.setVisibility(View.VISIBLE);
                applyFailedReasonText.setVisibility(View.VISIBLE);
                applyFailedReasonText.setText(verified.getMsg());
                break;
            default:
                break;
        }

    }

    /**
     * Success changes nothing on screen; only a failed call or an error code replaces the applying
     * text.
     */
    public void refreshStatus() {
        Request.getInstance(context).refreshApplyStatus(1, new ResultCallback<EmptyResult>() {
            @Override
            public void onSuccess(EmptyResult response) {
                hideWaitDialog();
                if (response.isSuccess()) {

                } else {
                    applyingLivingText.setText("状态刷新失败");
                }
            }

            @Override
            public void onFailure(String err_msg) {
                hideWaitDialog();
                applyingLivingText.setText("状态刷新失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each click is then forwarded to BaseActivity.onClick after the view-specific handling.
        if (v == applyButton) {
            ApplyAnchorActivity.start(this, verifiedInfo, 0);
        } else if (v == headerRightText){
            Intent intent = new Intent(this, ForumActivity.class);
            intent.putExtra("title", "直播须知");
            // The page address is ServerConfig.WAP_HOST followed by noticePath.
            intent.putExtra("url", ServerConfig.WAP_HOST + noticePath);
            LogUtils.d("test", "url = " + ServerConfig.WAP_HOST + noticePath);
            startActivity(intent);
        }
        super.onClick(v);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK closes this screen.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

}
