/*
 * Shows an anchor's monthly live-streaming log as a summary header above a list of report rows.
 * The data comes in one of two ways: start() can pass a serialized list, or a pull-to-refresh
 * fetches the month picked by the year and month fields. The date dialog switches those fields
 * between the month of timeMillis and the month before it, then starts a refresh. In every list
 * shown, the last element is the summary for the header, and the rest refill the shared reportList
 * that backs the adapter.
 */
package com.ixsatro.live.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.LiveRecordResult;
import com.ixsatro.common.model.LiveRecord;
import com.ixsatro.common.model.LiveReport;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DateUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.streaming.report.LiveReportAdapter;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableView;

/**
 * 直播日志页面
 */
public class LiveReportActivity extends BaseActivity {

    private static final String TAG = LiveReportActivity.class.getSimpleName();
    private RefreshableView pullRefreshView;

    private TextView monthDateTv;
    private TextView durationTv;
    private TextView youbiTv ;
    private TextView newFansTv ;
    private TextView rewardTv ;
    private TextView validTimeTv ;

    private ListView listView;
    private LiveReportAdapter reportAdapter;
    /**
     * Backing list owned by reportAdapter; showReports() clears and refills it in place, so the
     * adapter keeps the same reference and only needs notifyDataSetChanged().
     */
    List<LiveReport> reportList = new ArrayList<LiveReport>();

    private UserController userManager;

    private int anchorId;
    /**
     * Captured once in onCreate and never updated, so both date choices and the dialog labels stay
     * relative to the moment the screen opened.
     */
    private long timeMillis;
    private int year;
    private int month;

    private TextView rightTitleTv;
    private ChooseDateDialog dateDialog;
    private LinearLayout headerLayout;

    /**
     * A non-null list makes initViews() display it directly instead of auto-refreshing; with null
     * no extra is added and the screen fetches the current month.
     */
    public static void start(Context context, ArrayList<LiveReport> reports){
        Intent intent = new Intent(context,LiveReportActivity.class);
        if (reports != null){
            Bundle bundle = new Bundle();
            bundle.putSerializable("liveReportList",reports);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG,"onCreate");
        setContentView(R.layout.activity_live_report);

        userManager = UserController.getInstance(getApplicationContext());
        User user = userManager.loadUser();
        // Without a logged-in user there is no anchor id to query, so the activity closes; the
        // return keeps initViews() from running on a finishing screen.
        if (user == null) {
            finish();
            return;
        }
        anchorId = user.getAnchor_id();
        timeMillis = System.currentTimeMillis();

        // initDate() must run before initViews(), because initViews() may immediately show a
        // passed-in list whose header text reads year and month.
        initDate();
        initViews();

    }

    private void initDate() {
        year= DateUtils.getYear(timeMillis);
        month = DateUtils.getMonth(timeMillis);
    }

    private void initNextMonthDate() {
        // Moves the selection to the month before timeMillis; year and month both come from the
        // previous-month helpers, so they describe the same month.
        year= DateUtils.getPreviousMonthYear(timeMillis);
        month = DateUtils.getPreviousMonth(timeMillis);
    }

    private String getMonthString() {
        // Builds the year-month string sent to the server, zero-padding single-digit months: year
        // 2017 with month 3 gives "2017-03", month 11 gives "2017-11".
        String monthString = year + "-";
        if (month<10){
            monthString += "0" + month;
        }else{
            monthString += month;
        }
        LogUtils.debug(TAG,"getMonthString monthString = " +monthString);
        return monthString;
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.info(TAG,"onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.info(TAG,"onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.info(TAG,"onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.info(TAG,"onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG,"onDestroy");
    }


    private void initTitleBar(){
        setTitleText("直播日志");
        bindBackButton();
        rightTitleTv = (TextView) findViewById(R.id.tv_header_right);
        rightTitleTv.setVisibility(View.VISIBLE);
        rightTitleTv.setText("选择日期");
        // Clicks go to this activity's onClick(), which identifies the title view by reference.
        rightTitleTv.setOnClickListener(this);
    }

    private void initViews() {
        initTitleBar();
        pullRefreshView = (RefreshableView) findViewById(R.id.live_report_refreshableview);
        listView = (ListView) findViewById(R.id.live_report_list_view);

        headerLayout = (LinearLayout) findViewById(R.id.live_report_listview_header_layout);
        View headerView = View.inflate(this,R.layout.live_report_headview,null);
        validTimeTv = (TextView) headerView.findViewById(R.id.live_report_valid_time_about);
        monthDateTv = (TextView) headerView.findViewById(R.id.live_report_month_date_time);
        durationTv =(TextView) headerView.findViewById(R.id.live_report_live_duration_tv);
        youbiTv = (TextView) headerView.findViewById(R.id.live_report_get_youbi_tv);
        newFansTv = (TextView) headerView.findViewById(R.id.live_report_new_fans_tv);
        rewardTv = (TextView) headerView.findViewById(R.id.live_report_reward);

        validTimeTv.setOnClickListener(this);

        // Both header views are added before setAdapter(). List position 0 is the summary header
        // and position 1 the second header, so adapter rows start at position 2.
        listView.addHeaderView(headerView);

        listView.addHeaderView(View.inflate(this,R.layout.live_report_listview_header,null));

        reportAdapter = new LiveReportAdapter(this,reportList);
        listView.setAdapter(reportAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Shows the separate pinned header layout once the summary header at position 0
                // has scrolled off the top, and hides it again when it is back in view.
                if (firstVisibleItem >= 1){
                    headerLayout.setVisibility(View.VISIBLE);
                }else{
                    headerLayout.setVisibility(View.GONE);
                }
            }
        });

        //pullRefreshView related events
        pullRefreshView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when listView cannot scroll further up, so the gesture
                // does not compete with normal list scrolling.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                pullRefreshView.onRefreshBegin(frame);
            }
        });

        pullRefreshView.setOnRefreshListener(new PullRefreshListener() {

            @Override
            public void onRefresh() {
                LogUtils.info(TAG,"onPullDownToRefresh");
                requestData();
            }

            @Override
            public void onLoadMore() {
                LogUtils.info(TAG,"onPullUpToRefresh");
                // There is no paging on this screen; a load-more gesture just ends the refresh
                // indicator.
                pullRefreshView.refreshComplete();
            }
        });

        // The extra is absent when start() got null, and then a refresh loads the current month
        // from the network instead.
        ArrayList<LiveReport>  liveReportList= (ArrayList<LiveReport>) getIntent().getSerializableExtra("liveReportList");
        if (liveReportList == null){
            pullRefreshView.autoRefresh();
        }else{
            showReports(liveReportList);
        }
    }

    private void requestData() {
        LogUtils.info(TAG,"getData");
        // Requests the month built from the current year and month fields. The callback ends the
        // refresh indicator first, so it stops on success and failure alike.
        httpManager.getLiveRecordByMonth(anchorId, getMonthString(), new Callback<LiveRecordResult>() {
            @Override
            public void onCallback(LiveRecordResult result) {
                LogUtils.info(TAG,"onCallback  result = " +result);
                pullRefreshView.refreshComplete();
                if (result.isSuccess()){
                    LiveRecord liveRecord = result.getResult_data();
                    // The list is passed on unchecked; showReports() handles null and empty lists.
                    ArrayList<LiveReport> liveReportList = liveRecord.getResult();
                    showReports(liveReportList);
                }else{
                    if (result.isNetworkErr()) {
                        // Network errors get a fixed short toast; any other failure shows the
                        // server's message for longer.
                        ToastUtil.showToast(getApplicationContext(),"网络异常", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    private void showReports(ArrayList<LiveReport> liveReportList) {
        // Clearing first means a null or empty response empties the rows, while the header keeps
        // its previous values.
        reportList.clear();
        if (liveReportList != null && liveReportList.size()>0){
            // The last element is the month summary for the header, and the loop stops before it.
            // For example, five reports give a header from index 4 and rows from indices 0 to 3. A
            // single report gives a header and no rows.
            showHeader(liveReportList.get(liveReportList.size()-1));
            for (int i= 0; i< liveReportList.size()-1;i++){
                LiveReport report = liveReportList.get(i);
                reportList.add(report);
            }
        }
        reportAdapter.notifyDataSetChanged();
    }

    private void showHeader(LiveReport liveReport) {
        if (liveReport != null) {
            // Divides both time values by 3600.0 before formatting, e.g. 5400 becomes 1.5.
            String duration = FormatUtil.formatCountDecimal(context,liveReport.getLive_time()/3600.0);
            String validTime = FormatUtil.formatCountDecimal(context,liveReport.getValid_time()/3600.0);
            String monthDate = getResources().getString(R.string.live_report_month_date_time,year,month,duration);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_dashen));
            spannableStringBuilder.append(monthDate);
            // Colors only the duration inside the formatted text by counting back from the end.
            // The span stops three characters before the end and starts duration.length() earlier,
            // so this relies on the month-date string resource placing exactly three characters
            // after the duration.
            spannableStringBuilder.setSpan(colorSpan,spannableStringBuilder.length()-3-duration.length(),spannableStringBuilder.length()-3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            monthDateTv.setText(spannableStringBuilder);
            // durationTv shows the valid time; the total live time appears only inside
            // monthDateTv.
            durationTv.setText(validTime);

            youbiTv.setText(String.valueOf(liveReport.getAdd_yb()));
            newFansTv.setText(String.valueOf(liveReport.getAdd_follower()));
            rewardTv.setText(String.valueOf(liveReport.getHourly_rate_income()));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Views are matched by reference against the two clickable fields set up in initViews().
        if (v == rightTitleTv){
            //弹出日期选择框
            showDateDialog();
        }else if (v == validTimeTv){
            showRuleDialog();
        }
    }

    private void showRuleDialog() {
        YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(this)
                .setCancelable(false)
                .setTitle("提示")
                .setConfirmText("知道了")
                .setMessage("有效时长指可获得奖励的直播时长，每日最多4小时，每月最多100小时");
        // The builder disables cancelling, but setCanceledOnTouchOutside(true) on the created
        // dialog still lets a tap outside close it.
        Dialog dialog= builder.create().createDialog(this,null,false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showDateDialog() {
        // The dialog is built once and reused, so its labels, computed from timeMillis, stay fixed
        // for the activity's life.
        if (dateDialog == null){
            dateDialog = new ChooseDateDialog(this,timeMillis);
            dateDialog.setListener(new ChooseDateDialog.OnDateChooseListener() {
                @Override
                public void onDateChoose(int id) {
                    LogUtils.info(TAG,"choose id = " +id);
                    switch (id){
                        case 0:
                            // Choice 0 resets the selection to the month of timeMillis and then
                            // starts a pull-to-refresh so the list reloads.
                            initDate();
                            pullRefreshView.autoRefresh();
                            break;
                        case 1:
                            // The guard checks the currently selected year and month before they
                            // change: a selection in 2015, or in 2016 up to month 9, only shows
                            // the toast. Otherwise the selection moves to the month before
                            // timeMillis, which is the same month however often this is chosen.
                            if (year < 2016){
                                ToastUtil.showToast(getApplicationContext(),"2016年9月前未统计直播数据，之后不会受到影响啦~",Toast.LENGTH_LONG);
                            }else if (year==2016 && month<=9){
                                ToastUtil.showToast(getApplicationContext(),"2016年9月前未统计直播数据，之后不会受到影响啦~",Toast.LENGTH_LONG);
                            }else{
                                initNextMonthDate();
                                pullRefreshView.autoRefresh();
                            }
                            break;
                    }
                }
            });
        }
        dateDialog.show();
    }


    /**
     * Bottom-anchored dialog that offers two month choices and a cancel button. It reports the
     * choice as 0 or 1 through OnDateChooseListener and dismisses itself either way.
     */
    public static class ChooseDateDialog extends Dialog implements View.OnClickListener{

        private OnDateChooseListener listener ;
        private TextView thisMonthTv;
        private TextView nextMonthTv;
        private TextView cancelTv;

        private Context context;
        private long timeMillis;

        public ChooseDateDialog(Context context,  long timeMillis) {
            super(context, R.style.MyDialogStyleBottom);
            this.context = context;
            setCanceledOnTouchOutside(true);
            this.timeMillis = timeMillis;
            // initViews() reads timeMillis, so the field must be set before this call.
            initViews();
            Window dialogWindow = getWindow();
            WindowManager m = dialogWindow.getWindowManager();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.gravity = Gravity.BOTTOM;
            p.alpha = 0.8f;
            p.y = 15;
            // The width is 98% of the display width truncated to int, e.g. 1080 px gives 1058. y
            // lifts the window 15 px from the bottom edge, and alpha 0.8 makes the whole window
            // partly transparent.
            p.width = (int) (m.getDefaultDisplay().getWidth() * 0.98);
            dialogWindow.setAttributes(p);

        }

        private void initViews() {
            setContentView(R.layout.choose_live_date_dialog);
            thisMonthTv = (TextView) findViewById(R.id.tv_this_month);
            nextMonthTv = (TextView) findViewById(R.id.tv_next_month);
            int thisMonth = DateUtils.getMonth(timeMillis);
            // nextMonthTv is labeled with the month before timeMillis, which matches what choice 1
            // selects in the activity.
            int nextMonth = DateUtils.getPreviousMonth(timeMillis);
            String thisMonthString = context.getResources().getString(R.string.live_report_this_month,thisMonth);
            String nextMonthString = context.getResources().getString(R.string.live_report_next_month,nextMonth);
            thisMonthTv.setText(thisMonthString);
            nextMonthTv.setText(nextMonthString);
            cancelTv = (TextView) findViewById(R.id.tv_cancel);
            thisMonthTv.setOnClickListener(this);
            nextMonthTv.setOnClickListener(this);
            cancelTv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == thisMonthTv){
                // The listener is optional; without one, tapping a choice only closes the dialog.
                if (listener != null){
                    listener.onDateChoose(0);
                }
                dismiss();
            }else if (v == nextMonthTv){
                if (listener != null){
                    listener.onDateChoose(1);
                }
                dismiss();
            }else if (v == cancelTv){
                dismiss();
            }
        }

        public void setListener(OnDateChooseListener listener) {
            this.listener = listener;
        }

        interface OnDateChooseListener{
            void onDateChoose(int id);
        }

    }

}
