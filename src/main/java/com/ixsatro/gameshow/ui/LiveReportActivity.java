/*
 * Shows a month of live-stream reports for the logged-in anchor. onCreate closes at once when
 * there is no user; otherwise it records the start time, sets year and month to the current month
 * and builds the list with a summary header. Reports either arrive as the serialized list passed
 * through start, or are requested by loadData, which sends apiClient the month formatted by
 * getMonthString. showReports splits a list into one summary row and the list rows. The title
 * bar's date link opens a bottom DateDialog, whose choice of this month or next month (both
 * measured from startTime) goes to MonthChosenListener.
 */
package com.ixsatro.gameshow.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.adapter.LiveReportAdapter;
import com.ixsatro.gameshow.model.LiveReport;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.DateUtils;
import com.ixsatro.gameshow.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.RefreshableView;

public class LiveReportActivity extends BaseActivity {


    /**
     * Tag used for every LogUtils call in this activity.
     */
    static final String TAG6 = LiveReportActivity.class.getSimpleName();

    private UserManager userManager;
    /**
     * Anchor id of the logged-in user, sent with every report request that loadData makes.
     */
    private int anchorId;

    RefreshableView refreshableView;

    ListView reportListView;

    private TextView monthDateText;

    private TextView liveDurationText;

    private TextView getYoubiText;

    private TextView newFansText;

    private TextView rewardText;

    LinearLayout listHeaderLayout;

    private TextView titleRightView;

    private LiveReportAdapter reportAdapter;

    /**
     * Set once in onCreate; both month choices, here and in DateDialog, are computed from it, so
     * the dialog offers the same two months for the life of the activity.
     */
    private long startTime;

    /**
     * Month whose reports are shown; getMonthString and initDateMonthView read these fields, so
     * they must be set before either runs.
     */
    int year;
    int month;



    /**
     * Backing list handed to reportAdapter; showReports clears and refills this same instance
     * rather than replacing it.
     */
    List<LiveReport> reports = new ArrayList<>();

    /**
     * Created on the first tap of the date link and reused afterwards.
     */
    private DateDialog dateDialog;


    /**
     * Extras are added only for a non-null list; initViews reads the same "liveReportList" key and
     * calls refreshableView.t() instead when it is absent.
     */
    public static void start(Context context, ArrayList<LiveReport> liveReports) {
        Intent intent = new Intent(context, LiveReportActivity.class);
        if(liveReports != null){
            Bundle bundle = new Bundle();
            bundle.putSerializable("liveReportList", liveReports);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG6, "onCreate");
        setContentView(R.layout.activity_live_report);
        userManager = UserManager.getInstance(getApplicationContext());
        User user = userManager.getUser();
        // Without a user there is no anchor id to query, so the activity finishes before any view
        // is looked up; the return keeps initViews from running.
        if (user == null) {
            finish();
            return;
        }
        anchorId = user.getAnchor_id();
        startTime = System.currentTimeMillis();

        // year and month must be set before initViews, because initDateMonthView formats them into
        // the header.
        setCurrentMonth();
        initViews();

    }
    final void setCurrentMonth(){
        year = DateUtils.getYear(startTime);
        month = DateUtils.getMonth(startTime);
    }

    /**
     * Both values come from startTime rather than the current fields, so repeated calls do not
     * move further ahead.
     */
    final void setNextMonth(){
        year = DateUtils.getNextMonthYear(startTime);
        month = DateUtils.getNextMonth(startTime);
    }

    /**
     * Builds the "year-MM" text sent to the report API, zero-padding one-digit months: month 3
     * gives year + "-03" and month 11 gives year + "-11".
     */
    private String getMonthString(){
        String monthString = year + "-";
        if(month < 10){
            monthString = monthString + "0" + month;
        }else{
            monthString = monthString + month;
        }
        LogUtils.i(TAG6, "getMonthString monthString = " + monthString);
        return monthString;
    }
    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d(TAG6, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG6, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG6, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(TAG6, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.d(TAG6, "onDestroy");
    }

    private void initTitleBar() {
        showTitle("直播日志");
        setBackListener();
        titleRightView = (TextView) findViewById(R.id.tv_header_right);
        titleRightView.setVisibility(View.VISIBLE);
        titleRightView.setText("日期");
        // Clicks arrive in onClick, which compares the clicked view with titleRightView.
        titleRightView.setOnClickListener(this);

    }

    private void initViews() {
        initTitleBar();
        refreshableView = (RefreshableView) findViewById(R.id.live_report_refreshableview);

        reportListView = (ListView) findViewById(R.id.live_report_list_view);
        listHeaderLayout = (LinearLayout) findViewById(R.id.live_report_listview_header_layout);
        // Inflated summary header holding the month label and the four totals that showSummary
        // fills.
        View headView = View.inflate(this, R.layout.live_report_headview, null);
        monthDateText = (TextView) headView.findViewById(R.id.live_report_month_date_time);
        liveDurationText = (TextView) headView.findViewById(R.id.live_report_live_duration_tv);
        getYoubiText = (TextView) headView.findViewById(R.id.live_report_get_youbi_tv);
        newFansText = (TextView) headView.findViewById(R.id.live_report_new_fans_tv);
        rewardText = (TextView) headView.findViewById(R.id.live_report_reward);
        // Needs monthDateText, assigned just above, and the year and month set by setCurrentMonth.
        initDateMonthView();
        // Both headers are added before setAdapter, as ListView requires on older platform
        // versions; they take list positions 0 and 1, above the report rows.
        reportListView.addHeaderView(headView);
        reportListView.addHeaderView(View.inflate(this, R.layout.live_report_listview_header, null));
        reportAdapter = new LiveReportAdapter(this, reports);
        reportListView.setAdapter(reportAdapter);

        reportListView.setOnScrollListener(new ListScrollListener(this));
        refreshableView.setPtrHandler(new ReportPtrHandler(this));
        refreshableView.setOnRefreshListener(new RefreshListener(this));

        // A list passed through start is shown directly; without one, refreshableView.t() is
        // called instead.
        ArrayList<LiveReport> liveReports = (ArrayList<LiveReport> ) getIntent().getSerializableExtra("liveReportList");
        if(liveReports == null) {
            refreshableView.t();
        }else{
            showReports(liveReports);
        }

    }

    /**
     * Requests reports for the month held in year and month, and ReportCallback receives the
     * result; the local month string shadows the int field.
     */
    final void loadData() {
        LogUtils.d(TAG6, "getData");
        String month = getMonthString();
        apiClient.getLiveReport(anchorId, month, new ReportCallback(this));
    }


    /**
     * Treats the last element as the month summary and the rest as list rows. With five elements,
     * index 4 feeds showSummary and indices 0 to 3 are listed. A single element gives a summary
     * and no rows; a null or empty list clears the rows and leaves the summary unchanged.
     */
    private void showReports(ArrayList<LiveReport> data) {
        reports.clear();
        if (data != null && data.size() > 0) {
            showSummary(data.get(data.size() - 1));
            for (int i = 0; i < data.size() - 1; i++) {
                LiveReport item = data.get(i);
                reports.add(item);
            }
        }
        reportAdapter.notifyDataSetChanged();
    }

    private void showSummary(LiveReport report) {
        if (report != null) {
            // Live time is divided by 3600 before formatting, so 5400 is passed to formatHours as
            // 1.5.
            String liveDurationString = StringUtils.formatHours(context, report.getLive_time() / 3600D);
            liveDurationText.setText(liveDurationString);
            getYoubiText.setText(String.valueOf(report.getAdd_yb()));
            newFansText.setText(String.valueOf(report.getAdd_follower()));
            rewardText.setText(String.valueOf(report.getHourly_rate_income()));
        }
    }

    /**
     * Fills the month label from the live_report_month_date_time resource, with year and then
     * month as arguments; the label does not follow later changes to year or month unless this
     * runs again.
     */
    final void initDateMonthView() {
        String liveMonth = getResources().getString(R.string.live_report_month_date_time,year, month);
        LogUtils.d(TAG6,"initDateMonthView liveMonth  = " + liveMonth);
        monthDateText.setText(liveMonth);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its clicks first; here only the date link opens the dialog.
        super.onClick(v);
        if(v == titleRightView){
            showDateDialog();
        }
    }

    private void showDateDialog() {
        // The listener is attached only when the dialog is created, because the same instance is
        // reused on later taps.
        if(dateDialog == null){
            dateDialog = new DateDialog(LiveReportActivity.this, startTime);
            dateDialog.setMonthListener(new MonthChosenListener(this));
        }
        dateDialog.show();
    }

    /**
     * Bottom-anchored dialog offering this month, next month or cancel; a month tap reports 0 or 1
     * to monthListener and dismisses, while cancel only dismisses.
     */
    public static class DateDialog extends Dialog implements android.view.View.OnClickListener {

        private TextView thisMonthText;

        private TextView nextMonthText;

        private TextView cancelText;

        private long time;

        private Context context;

        private OnMonthChosenListener monthListener;

        public DateDialog(Context context, long time) {
            super(context, R.style.MyDialogStyleBottom);
            this.context = context;
            this.setCanceledOnTouchOutside(true);
            this.time = time;
            initViews();
            Window window = this.getWindow();
            WindowManager m = window.getWindowManager();
            // Anchors the window 15 pixels above the bottom edge at 80% opacity.
            WindowManager.LayoutParams p = window.getAttributes();
            p.gravity = Gravity.BOTTOM;
            p.alpha = 0.8f;
            p.y = 15;
            // Width is 98% of the display, truncated by the int cast: a 1080-pixel display gives
            // 1058.
            p.width = (int) (m.getDefaultDisplay().getWidth() * 0.98);
            window.setAttributes(p);
        }

        private void initViews() {
            setContentView(R.layout.choose_live_date_dialog);
            thisMonthText = (TextView) findViewById(R.id.tv_this_month);
            nextMonthText = (TextView) findViewById(R.id.tv_next_month);
            // Both labels are computed from time: its month and the month after, as returned by
            // DateUtils, are formatted into the this-month and next-month string resources.
            int  month = DateUtils.getMonth(time);
            int  nextMonth = DateUtils.getNextMonth(time);
            String thisMonthString = context.getResources().getString(R.string.live_report_this_month,month);
            String nextMonthString = context.getResources().getString(R.string.live_report_next_month,nextMonth);
            thisMonthText.setText(thisMonthString);
            nextMonthText.setText(nextMonthString);
            cancelText = (TextView) findViewById(R.id.tv_cancel);
            thisMonthText.setOnClickListener(this);
            nextMonthText.setOnClickListener(this);
            cancelText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener receives 0 for this month and 1 for next month; the dialog closes
            // whether or not a listener is set.
            if (v == thisMonthText) {
                if (monthListener != null) {
                    monthListener.onMonthChosen(0);
                }
                dismiss();
            } else if (v == nextMonthText) {
                if (monthListener != null) {
                    monthListener.onMonthChosen(1);
                }
                dismiss();
            } else if (v == cancelText) {
                dismiss();
            }
        }

        public void setMonthListener(OnMonthChosenListener monthListener) {
            this.monthListener = monthListener;
        }

        /**
         * Receives the 0 or 1 passed by onClick, not a calendar month number.
         */
        interface OnMonthChosenListener {
            void onMonthChosen(int month);
        }
    }

}
