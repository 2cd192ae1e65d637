/*
 * Shows the result of one aptitude certification application for the signed-in user. onCreate
 * reads the certification id extra and binds the views. loadData then shows the stored user's nick
 * and avatar and requests the status through httpManager. The callback passes the returned
 * Aptitude to showStatus, which picks the texts and decides whether the reapply button shows.
 * Reapplying reuses the game id saved by showStatus, and pressing back, or the back view, reports
 * RESULT_OK to a caller that used startForResult.
 */
package com.ixsatro.playtogether.activity;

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

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.model.CheckVerified;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.activity.LiveRuleActivity;
import com.ixsatro.playtogether.http.rs.AptitudeStatusResult;
import com.ixsatro.playtogether.model.Aptitude;

public class AptitudeApplyResultActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult; a RESULT_OK under this code opens the live rule
     * screen only when the stored user has a mobile number.
     */
    private final static int requestCodeLiveRule = 100;
    private TextView backView;
    private ImageView userIcon;
    private TextView userName;
    private TextView applyStatus;
    private TextView applyStatusTip;
    private Button reapplyButton;

    private CheckVerified checkVerified;
    private String certificationId;
    /**
     * Set by showStatus from the latest status reply and read only when the reapply button is
     * pressed.
     */
    private String gameId;
    private UserController userManager;

    public static void start(Context context,String certificationId) {
        Intent intent = new Intent(context, AptitudeApplyResultActivity.class);
        intent.putExtra("certification_id",String.valueOf(certificationId));
        context.startActivity(intent);
    }

    /**
     * Takes an int id but stores it as a string under the same key as start, so onCreate reads
     * both kinds of launch the same way.
     */
    public static void startForResult(Activity activity,int certificationId, final int requestCode) {
        Intent intent = new Intent(activity, AptitudeApplyResultActivity.class);
        intent.putExtra("certification_id",String.valueOf(certificationId));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aptitude_result);
        certificationId = getIntent().getStringExtra("certification_id");
        initStatusBar();
        setListeners();
        loadData();
    }

    private void initStatusBar() {
        backView = (TextView) findViewById(R.id.tv_back);
        userIcon = (ImageView) findViewById(R.id.iv_user_icon);
        userName = (TextView) findViewById(R.id.tv_user_name);
        applyStatus = (TextView) findViewById(R.id.tv_apply_status);
        applyStatusTip = (TextView) findViewById(R.id.tv_apply_status_tip);
        reapplyButton = (Button) findViewById(R.id.btn_reapply_aptitude);
        // Hidden from the start; only a failed status (case 1) makes it visible, so gameId has
        // been set before it can be tapped.
        reapplyButton.setVisibility(View.GONE);
    }

    private void setListeners() {
        backView.setOnClickListener(this);
        reapplyButton.setOnClickListener(this);
    }

    private void loadData() {
        showLoadingDialog();
        userManager = UserController.getInstance(getApplicationContext());
        User user = userManager.loadUser();
        userName.setText(user.getNick());
        ImageUtils.loadCircleImage(context, user.getHead_image_url(), userIcon, R.drawable.default_user_header_icon);
        httpManager.getAptitudeStatus(certificationId, new Callback() {
            @Override
            public void onCallback(Object data) {
                handleResult((AptitudeStatusResult) data);
            }

            // The wait dialog is hidden before branching, so it closes on success, network error
            // and server error alike; only a success updates the screen.
            public void handleResult(AptitudeStatusResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    showStatus(result.getResult_data());
                } else if (result.isNetworkErr()) {
                    ToastUtil.showToastRes(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                }
            }
        });


    }

    private void showStatus(Aptitude aptitude) {
        gameId = aptitude.getGame_id();
        // The status string is turned into an int code; 0, 1 and 2 each set up the labels, and any
        // other code closes the screen after a toast.
        switch (FormatUtil.stringToInt(aptitude.getStatus())) {
            case 0://正在审核中
                applyStatus.setVisibility(View.VISIBLE);
                applyStatusTip.setVisibility(View.VISIBLE);
                reapplyButton.setVisibility(View.GONE);
                applyStatus.setTextColor(getResources().getColor(R.color.color_dashen));
                applyStatus.setText("正在审核中");
                break;
            case 1://审核失败
                applyStatus.setText("审核失败");
                applyStatus.setVisibility(View.VISIBLE);
                applyStatusTip.setVisibility(View.VISIBLE);
                applyStatusTip.setTextColor(Color.RED);
                applyStatusTip.setText(aptitude.getReason());
                reapplyButton.setVisibility(View.VISIBLE);
                break;
            case 2://审核成功
                applyStatus.setText("审核通过");
                applyStatusTip.setVisibility(View.VISIBLE);
                break;
            // Any code outside 0 to 2 lands here, e.g. 3, and the activity finishes without
            // showing a status.
            default:
                //已经认证成功
                ToastUtil.showToast(getApplicationContext(), "您已经通过认证", Toast.LENGTH_SHORT);
                finish();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backView) {
            onBackPressed();
        } else if (v == reapplyButton) {
            // The new application screen opens with the game id of the failed application, and
            // this screen finishes so back does not return to the old result.
            AptitudeApplyActivity.start(context, gameId);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, otherwise the caller would not
        // receive RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("liveNotice", "requestCode = " + requestCode + " resultCode = " + resultCode);
        if (requestCode == requestCodeLiveRule) {
            if (resultCode == RESULT_OK) {
                User user = UserController.getInstance(this).loadUser();
                if (!TextUtils.isEmpty(user.getMobile())) {
                    LiveRuleActivity.start(this);
                    finish();
                }
            }
        } else {
            // For any request code other than the live rule one, a RESULT_OK from the child screen
            // also closes this one.
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
}
