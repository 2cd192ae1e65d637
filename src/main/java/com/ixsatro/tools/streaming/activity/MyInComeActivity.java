/*
 * Shows the signed-in streamer's earnings for today and for the current month, and routes taps on
 * the page's rows to live records, exchange, rules pages or one of two prompt dialogs. onCreate
 * binds the views, sizes the four earnings tiles from the screen width and starts loadIncomeData,
 * which requests the month's live records for the user's anchor id and fills the texts on success.
 * A successful load calls setTranslucentStatus(true), which sets isAnchor. Until then the record
 * and exchange rows open the apply-as-streamer dialog instead of their pages. Both dialogs are
 * built on first use and reused afterwards.
 */
package com.ixsatro.tools.streaming.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.LiveRecordResult;
import com.ixsatro.common.model.LiveRecord;
import com.ixsatro.common.model.LiveReport;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.DateUtils;
import com.ixsatro.common.utils.SdkUtil;
import com.ixsatro.common.utils.StatusBarUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ApplyExchangeH5Activity;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dashen.config.AppConfig;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.activity.LiveNoticeActivity2;
import com.ixsatro.live.activity.LiveReportActivity;

import java.util.ArrayList;

/**
 * 主播收益
 */
public class MyInComeActivity extends BaseActivity {
    private RelativeLayout revenueTodayLayout, todayYoubiLayout, revenueMonthLayout, monthYoubiLayout;
    private LinearLayout livingLogLayout, returnNoticeLayout, rewardRulesLayout, anchorRulesLayout;
    private TextView revenueTodayLabel, revenueMonthLabel;
    private TextView todayMoneyText, todayYoubiText, monthMoneyText, monthYoubiText;
    private ImageView profitTipIcon;
    /**
     * Set to true only by setTranslucentStatus after a successful income load; while it is false,
     * onClick sends the living-log and exchange rows to showApplyAnchorDialog.
     */
    private boolean isAnchor = false;
    /**
     * Daily reports from the last successful load; the first entry feeds today's figures and the
     * whole list is handed to LiveReportActivity as is.
     */
    private ArrayList<LiveReport> reports;
    /**
     * Half the screen width in pixels, set in initStatusBar and read by adjustLayoutHeight.
     */
    private int screenHalfWidth;
    private UserController userManager;
    /**
     * Built on first use and kept, so later taps reuse the same dialog.
     */
    private Dialog tipDialog;
    private Dialog applyAnchorDialog;

    public static void start(Context context) {
        Intent i = new Intent(context, MyInComeActivity.class);
        context.startActivity(i);
    }

    @Override
    protected boolean shouldTintStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_income);
        userManager = UserController.getInstance(getApplicationContext());
        StatusBarUtils.setStatusBarColor(this, R.color.my_income_title_bg);
        initStatusBar();
    }

    private void initStatusBar() {
        bindBackButton();
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        // Must be computed before the adjustLayoutHeight calls below, which would otherwise give
        // every tile a height of 0.
        screenHalfWidth = metric.widthPixels / 2;
        revenueTodayLabel = (TextView) findViewById(R.id.tv_revenue_today);
        todayMoneyText = (TextView) findViewById(R.id.tv_today_money);
        revenueMonthLabel = (TextView) findViewById(R.id.tv_revenue_month);
        monthMoneyText = (TextView) findViewById(R.id.tv_month_money);
        todayYoubiText = (TextView) findViewById(R.id.tv_today_youbi);
        monthYoubiText = (TextView) findViewById(R.id.tv_month_youbi);

        profitTipIcon = (ImageView) findViewById(R.id.iv_profit_tip);

        revenueTodayLayout = (RelativeLayout) findViewById(R.id.rl_revenue_today);
        todayYoubiLayout = (RelativeLayout) findViewById(R.id.rl_today_youbi);
        revenueMonthLayout = (RelativeLayout) findViewById(R.id.rl_revenue_month);
        monthYoubiLayout = (RelativeLayout) findViewById(R.id.rl_month_youbi);

        livingLogLayout = (LinearLayout) findViewById(R.id.ll_my_living_log);
        returnNoticeLayout = (LinearLayout) findViewById(R.id.ll_notice_of_return);
        rewardRulesLayout = (LinearLayout) findViewById(R.id.ll_how_get_reward);
        anchorRulesLayout = (LinearLayout) findViewById(R.id.ll_anchor_rules);

        livingLogLayout.setOnClickListener(this);
        returnNoticeLayout.setOnClickListener(this);
        rewardRulesLayout.setOnClickListener(this);
        anchorRulesLayout.setOnClickListener(this);

        profitTipIcon.setOnClickListener(this);

        adjustLayoutHeight(revenueTodayLayout);
        adjustLayoutHeight(todayYoubiLayout);
        adjustLayoutHeight(revenueMonthLayout);
        adjustLayoutHeight(monthYoubiLayout);

        // Placeholders shown until the request returns; they stay if there is no stored user or
        // the load fails.
        todayMoneyText.setText("0");
        monthMoneyText.setText("0");

        loadIncomeData();
    }

    /**
     * Sets a tile's height to 9/16 of half the screen width in integer pixels and makes the
     * activity its click handler. For a 1080 px wide screen: 540 * 9 / 16 = 4860 / 16 = 303. The
     * tile's parent must be a LinearLayout, since its layout params are cast to
     * LinearLayout.LayoutParams.
     */
    private void adjustLayoutHeight(RelativeLayout layout) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.height = screenHalfWidth * 9 / 16;
        layout.setLayoutParams(params);
        layout.setOnClickListener(this);
    }

    private void loadIncomeData() {
        // Without a stored user nothing is requested, no loading dialog appears and isAnchor stays
        // false.
        User user = userManager.loadUser();
        if (user != null) {
            showLoadingDialog();
            httpManager.getLiveRecordByMonth(user.getAnchor_id(), getYearMonth(), new Callback() {
                @Override
                public void onCallback(Object obj) {
                    handleResult((LiveRecordResult) obj);
                }

                public void handleResult(LiveRecordResult result) {
                    // The loading dialog is hidden first so it closes on every outcome, errors
                    // included.
                    hideWaitDialog();

                    if (result.isSuccess()) {
                        LiveRecord result_data = result.getResult_data();
                        reports = result_data.getResult();
                        // Only the first report in the list fills today's figures; an empty or
                        // null list leaves the placeholders.
                        if (reports != null && reports.size() > 0) {
                            LiveReport report = reports.get(0);
                            todayMoneyText.setText(report.getHourly_rate_income());
                            todayYoubiText.setText(String.valueOf(report.getAdd_yb()));
                        }

                        // Month figures come from the total row rather than from the daily
                        // reports.
                        LiveReport total_result = result_data.getTotal_result();
                        monthMoneyText.setText(total_result.getHourly_rate_income());
                        monthYoubiText.setText(String.valueOf(total_result.getAdd_yb()));

                        // A checkout type of 2 switches both labels to the contract-streamer
                        // strings; any other value uses the plain revenue labels.
                        if (result_data.getAnchor().getCheckout_type() == 2) {
                            revenueTodayLabel.setText(R.string.contract_anchor_today);
                            revenueMonthLabel.setText(R.string.contract_anchor_month);
                        } else {
                            revenueTodayLabel.setText(R.string.revenue_today);
                            revenueMonthLabel.setText(R.string.revenue_month);
                        }

                        // Marks the user as a streamer, which unlocks the two gated rows and may
                        // show the first-time tip.
                        setTranslucentStatus(true);
                    } else if (result.getResult_code() == 1190) {
                        // result code 1190 shows no message
                    } else if (result.isNetworkErr()) {
                        // Network errors get a fixed short toast, and other failures get a long
                        // toast with the server's message.
                        ToastUtil.showToast(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_LONG);
                    }
                }
            });
        }
    }

    /**
     * Formats the current year and month as year, dash, two-digit month for the request, padding
     * months below 10 with a zero, so a month value of 3 gives "-03" after the year and 11 gives
     * "-11".
     */
    private String getYearMonth() {
        long now = System.currentTimeMillis();
        int year = DateUtils.getYear(now);
        int month = DateUtils.getMonth(now);

        String yearMonth = year + "-";
        if (month < 10) {
            yearMonth += "0";
        }
        yearMonth += month;
        return yearMonth;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the bound fields; the two rules rows open web
        // pages under AppConfig.wapHost whether or not the user is a streamer.
        if (livingLogLayout == v) {
            if (isAnchor) {
                SdkUtil.trackEvent(context, "click_living_log");
                LiveReportActivity.start(context, reports);
            } else {
                showApplyAnchorDialog(v);
            }
        } else if (returnNoticeLayout == v) {
            if (isAnchor) {
                ApplyExchangeH5Activity.startExchangeH5(context, AppConfig.wapHost + "/mobile/sq_exchange", "申请兑换");
            } else {
                showApplyAnchorDialog(v);
            }
        } else if (rewardRulesLayout == v) {
            ForumActivity.startForum(context, AppConfig.wapHost + "/mobile/jl_rules", "奖励守则");
        } else if (anchorRulesLayout == v) {
            ForumActivity.startForum(context, AppConfig.wapHost + "/anchor/anchor_rule", "直播守则");
        } else if (profitTipIcon == v) {
            showTipDialog(v);
        }
    }

    /**
     * The passed view reaches createDialog only when the dialog is first built; later calls show
     * the existing one.
     */
    private void showTipDialog(View v) {
        if (tipDialog == null) {
            tipDialog = new YSXDialogFragment.Builder(context).setCancelable(true)
                    .setCanceledOnTouchOutside(true).setTitle("提示").setNegativeVisible(false)
                    .setPositiveText("知道了").setMessage("收益数据统计略有延迟不要着急哦～").setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    }).build().createDialog(context, v, false);
        }
        tipDialog.show();
    }

    /**
     * 申请主播
     */
    private void showApplyAnchorDialog(View v) {
        if (applyAnchorDialog == null) {
            applyAnchorDialog = new YSXDialogFragment.Builder(context).setCancelable(true).setCanceledOnTouchOutside(true)
                    .setTitle("提示").setNegativeVisible(true).setPositiveText("申请主播").setMessage("你还不是主播哦\n成为主播，收获您的财富吧～")
                    .setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the streamer application screen and then dismisses the prompt.
                            LiveNoticeActivity2.start(context);

                            applyAnchorDialog.dismiss();

                        }
                    }).build().createDialog(context, v, false);
        }
        applyAnchorDialog.show();
    }

    /**
     * Stores the streamer flag and, for a streamer, reveals the tip icon. When
     * AppPreferences.isFirstIncome reports false, the tip dialog is shown and the preference is
     * set true, so later loads skip the automatic tip.
     */
    public void setTranslucentStatus(boolean isAnchor) {
        this.isAnchor = isAnchor;
        if (!AppPreferences.isFirstIncome(context) && this.isAnchor) {
            showTipDialog(profitTipIcon);
            AppPreferences.setFirstIncome(context, true);
        }
        // Only reveals the icon; passing false does not hide it again.
        if (this.isAnchor) {
            profitTipIcon.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
