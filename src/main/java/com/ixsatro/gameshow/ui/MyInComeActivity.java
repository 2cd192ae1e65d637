/*
 * Shows an anchor's income cards for today and the current month, fetched with
 * apiClient.getAnchorIncome for the user's anchor id and a year-month string. The four cards are
 * sized from half the screen width and, like the menu rows and the tip icon, route clicks to
 * onClick. isAnchor starts false and changes only through applyTranslucentFlag. It decides whether
 * the live log and exchange rows open their pages or show the apply dialog, and whether the tip
 * icon appears. Both dialogs are built on first use and reused afterwards.
 */
package com.ixsatro.gameshow.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZaldaTo.common.Constants;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.model.LiveReport;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.DateUtils;
import com.ixsatro.gameshow.tools.PrefUtils;
import com.ixsatro.gameshow.tools.StatisticsUtils;
import com.ixsatro.gameshow.widget.YSXDialogFragment;

import java.util.ArrayList;

public class MyInComeActivity extends BaseActivity {
    TextView todayRevenue;
    TextView todayMoney;
    TextView monthRevenue;
    TextView monthMoney;
    TextView todayYoubi;
    TextView monthYoubi;
    private RelativeLayout todayRevenueLayout;
    private RelativeLayout todayYoubiLayout;
    private RelativeLayout monthRevenueLayout;
    private RelativeLayout monthYoubiLayout;
    private LinearLayout livingLogLayout;
    private LinearLayout returnNoticeLayout;
    private LinearLayout rewardLayout;
    private LinearLayout anchorRulesLayout;
    private ImageView profitTip;
    /**
     * Half the display width in pixels; setupCard uses it, so it must be set before the cards are
     * sized.
     */
    private int screenHalfWidth;
    ArrayList<LiveReport> liveReports;
    private UserManager userManager;
    Dialog applyDialog;
    Dialog noticeDialog;

    /**
     * Stays false until applyTranslucentFlag is called, so non-anchor behavior applies until then.
     */
    private boolean isAnchor = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyInComeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income);
        userManager = UserManager.getInstance(getApplicationContext());
        initViews();
    }

    private void initViews(){
        setBackListener();

        screenHalfWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
        todayRevenue = (TextView) findViewById(R.id.tv_revenue_today);
        todayMoney = (TextView) findViewById(R.id.tv_today_money);
        monthRevenue = (TextView) findViewById(R.id.tv_revenue_month);
        monthMoney = (TextView) findViewById(R.id.tv_month_money);
        todayYoubi = (TextView) findViewById(R.id.tv_today_youbi);
        monthYoubi = (TextView) findViewById(R.id.tv_month_youbi);
        profitTip = (ImageView) findViewById(R.id.iv_profit_tip);

        todayRevenueLayout = (RelativeLayout) findViewById(R.id.rl_revenue_today);
        todayYoubiLayout = (RelativeLayout) findViewById(R.id.rl_today_youbi);
        monthRevenueLayout = (RelativeLayout) findViewById(R.id.rl_revenue_month);
        monthYoubiLayout = (RelativeLayout) findViewById(R.id.rl_month_youbi);
        livingLogLayout = (LinearLayout) findViewById(R.id.ll_my_living_log);
        returnNoticeLayout = (LinearLayout) findViewById(R.id.ll_notice_of_return);
        rewardLayout = (LinearLayout) findViewById(R.id.ll_how_get_reward);
        anchorRulesLayout = (LinearLayout) findViewById(R.id.ll_anchor_rules);
        livingLogLayout.setOnClickListener(this);
        returnNoticeLayout.setOnClickListener(this);
        rewardLayout.setOnClickListener(this);
        anchorRulesLayout.setOnClickListener(this);
        profitTip.setOnClickListener(this);

        setupCard(todayRevenueLayout);
        setupCard(todayYoubiLayout);
        setupCard(monthRevenueLayout);
        setupCard(monthYoubiLayout);

        // The money fields show 0 until the income request fills them.
        todayMoney.setText("0");
        monthMoney.setText("0");

        loadRevenue();
    }

    private void setupCard(RelativeLayout cardLayout){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardLayout.getLayoutParams();
        // A 9:16 height from half the width: a 1080-pixel-wide screen gives 540, and 540 * 9 / 16
        // is 303 after integer division.
        params.height = screenHalfWidth * 9 / 16;
        cardLayout.setLayoutParams(params);
        cardLayout.setOnClickListener(this);
    }

    private void loadRevenue(){
        User user = userManager.getUser();
        // With no user, no wait dialog is shown and no request is made.
        if (user != null) {
            showWaitDialog();
            apiClient.getAnchorIncome(user.getAnchor_id(), getYearMonth(), new IncomeLoadCallback(this));
        }
    }
    
    private String getYearMonth(){
        long cur = System.currentTimeMillis();
        int year = DateUtils.getYear(cur);
        int month = DateUtils.getMonth(cur);
        String prefix = year + "-";
        // Pads the month to two digits: month 3 gives year + "-03", month 11 gives year + "-11".
        if (month  < 10) {
            prefix += "0" + month;
        } else {
            prefix += month;
        }
        return prefix;
    }

    @Override
    public void onClick(View v) {
        if (livingLogLayout == v) {
            // The live report opens only for anchors and records a statistics event first; others
            // get the apply dialog.
            if (isAnchor) {
                StatisticsUtils.onEvent(context, "click_living_log");
                //直播报告
                LiveReportActivity.start(context, liveReports);
            } else {
                //申请主播
                showApplyDialog(v);
            }
        } else if (returnNoticeLayout == v) {
            //申请兑换
            if (isAnchor) {
                // Exchange is also limited to anchors; others see the apply dialog.
                ForumActivity.start(context, Constants.WAP_HOST + "/mobile/sq_exchange", "申请兑换");
            } else {
                showApplyDialog(v);
            }

        } else if (rewardLayout == v) {
            // The reward rules and anchor rules pages open whether or not the user is an anchor.
            ForumActivity.start(context, Constants.WAP_HOST + "/mobile/jl_rules", "奖励守则");
        } else if (anchorRulesLayout == v) {
            ForumActivity.start(context, Constants.WAP_HOST + "/anchor/anchor_rule", "主播守则");
        } else if (profitTip == v) {
            showProfitTip(v);
        }
    }

    private void showProfitTip(View v){
        // Built once and then reused, so the view passed on the first call stays bound to the
        // dialog.
        if (null == noticeDialog) {
            noticeDialog = new YSXDialogFragment.Builder(context)
                    .setCancelOnTouchOutside(true)
                    .setCenterContent(true)
                    .setTitle("提示")
                    .setCancelButtonVisible(false)
                    .setConfirmText("知道了")
                    .setContent("收益数据统计略有延迟不要着急哦～")
                    .setCancelListener(new ProfitTipDialogListener(this))
                    .build()
                    .createDialog(context, v, false);
        }

        noticeDialog.show();
    }

    private void showApplyDialog(View v){
        if (null == applyDialog) {
            // Built on first use and reused, with a visible cancel button, unlike the tip dialog.
            applyDialog = new YSXDialogFragment.Builder(context)
                    .setCancelOnTouchOutside(true)
                    .setCenterContent(true)
                    .setTitle("提示")
                    .setCancelButtonVisible(true)
                    .setConfirmText("申请主播")
                    .setContent("你还不是主播哦\n成为主播，收获您的财富吧～")
                    .setCancelListener(new ApplyAnchorDialogListener(this))
                    .build()
                    .createDialog(context, v, false);
        }
        applyDialog.show();
    }

    public void applyTranslucentFlag(boolean isAnchor) {
        this.isAnchor = isAnchor;
        // The tip shows automatically once, the first time an anchor opens the screen; the
        // preference flag is set after showing so it does not repeat.
        if (!PrefUtils.isProfitTipShown(context) && this.isAnchor) {
            //第一次且为主播
            showProfitTip(profitTip);
            PrefUtils.setProfitTipShown(context, true);
        }

        if (this.isAnchor) {
            // The tip icon becomes visible for anchors and is never hidden again in this class.
            profitTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
