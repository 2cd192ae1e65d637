/*
 * Lists the current user's prop spending records for one month, chosen by two radio buttons for
 * the current and the previous month. The creation time is captured once in timeMillis, and the
 * button labels and the year and month fields are all derived from it. Each refresh of the
 * pull-to-refresh list runs loadRecords, which requests that month and fills the adapter or shows
 * an empty or network-error state. Changing the radio button updates year and month and starts
 * another refresh.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GetUserSpendPropResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.UserSpendProp;
import com.ixsatro.common.utils.DateUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.adapter.PropUseRecordAdapter;
import com.ixsatro.gameshow.R;
import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;

public class MyPropUseRecordActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = MyPropUseRecordActivity.class.getSimpleName();

    private YRecyclerView recordRecycler;
    private RadioGroup recordTypeGroup;
    private PropUseRecordAdapter adapter;

    /**
     * Fixed at creation so both labels and both requestable months stay consistent for the
     * activity's lifetime, even across a month boundary.
     */
    private long timeMillis;
    private int year, month;

    public static void start(Context context) {
        Intent starter = new Intent(context, MyPropUseRecordActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_prop_use_record);
        initStatusBar();
    }

    private void initStatusBar() {
        setTitleText("使用记录");
        bindBackButton();

        timeMillis = System.currentTimeMillis();
        year = DateUtils.getYear(timeMillis);
        month = DateUtils.getMonth(timeMillis);

        recordTypeGroup = (RadioGroup) findViewById(R.id.prop_record_rg);
        ((RadioButton) findViewById(R.id.prop_record_rb_1)).setText(getCurrentMonthTitle());
        ((RadioButton) findViewById(R.id.prop_record_rb_2)).setText(getPreviousMonthTitle());
        recordTypeGroup.setOnCheckedChangeListener(this);

        recordRecycler = (YRecyclerView) findViewById(R.id.prop_used_record_recycler);
        recordRecycler.setLayoutManager(new LinearLayoutManager(context));
        // Only pull-to-refresh triggers loading; onLoadMore below is left empty.
        recordRecycler.setLoadingMoreEnabled(false);
        recordRecycler.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                loadRecords();
            }

            @Override
            public void onLoadMore() {
            }
        });

        adapter = new PropUseRecordAdapter(this);
        recordRecycler.setAdapter(adapter);
        // Starts the first load, for the current month that year and month were just set to.
        recordRecycler.refreshDelayed();
    }

    private void loadRecords() {
        User user = UserController.getInstance((Context) this).loadUser();
        // Without a logged-in user there is nothing to request, so the refresh indicator is
        // stopped and the list is left as is.
        if (user == null) {
            recordRecycler.refreshComplete();
            return;
        }

        Callback callback = new Callback() {
            @Override
            public void onCallback(Object result) {
                handleResult((GetUserSpendPropResult) result);
            }

            public void handleResult(GetUserSpendPropResult result) {
                // The refresh is ended first for every outcome; a failure that is not a network
                // error only ends the refresh.
                recordRecycler.refreshComplete();
                if (result.isSuccess()) {
                    ArrayList<UserSpendProp> list = result.getList();
                    if (list != null && list.size() > 0) {
                        adapter.setProps(list);
                    } else {
                        recordRecycler.showEmptyView(null);
                    }
                } else if (result.isNetworkErr()) {
                    recordRecycler.showNetworkError();
                }
            }

        };
        // The month is sent as the year's digits followed by a two-digit month, built by
        // formatRequestMonth.
        ApiClient.getInstance(context).getUserSpendProp(user.getUid(), 9999, 0, formatRequestMonth(year, month)
                , callback);
    }

    private String getCurrentMonthTitle() {
        return formatMonthTitle(DateUtils.getYear(timeMillis), DateUtils.getMonth(timeMillis));
    }

    private String getPreviousMonthTitle() {
        return formatMonthTitle(DateUtils.getPreviousMonthYear(timeMillis), DateUtils.getPreviousMonth(timeMillis));
    }

    /**
     * Builds the label as year, the 年 suffix, the zero-padded month and 月; for month 3 the label
     * ends in 03月 and for month 11 in 11月.
     */
    private String formatMonthTitle(int year, int month) {
        String monthString = year + "年";
        if (month < 10) {
            monthString += "0";
            monthString += month;
        } else {
            monthString += month;
        }
        monthString += "月";
        LogUtils.debug(TAG, "getMonthString monthString = " + monthString);
        return monthString;
    }

    /**
     * Same padding without the characters: month 3 appends "03" and month 11 appends "11" to the
     * year, so the year digits are always followed by exactly two month digits.
     */
    private String formatRequestMonth(int year, int month) {
        String monthString = "";
        monthString += year;
        if (month < 10) {
            monthString += "0";
            monthString += month;
        } else {
            monthString += month;
        }
        LogUtils.debug(TAG, "getRequestMonthString monthString = " + monthString);
        return monthString;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // year and month are set before refreshDelayed so the loadRecords run by the next refresh
        // requests the newly chosen month.
        switch (checkedId) {
            case R.id.prop_record_rb_1:
                year = DateUtils.getYear(timeMillis);
                month = DateUtils.getMonth(timeMillis);
                recordRecycler.refreshDelayed();
                break;
            case R.id.prop_record_rb_2:
                year = DateUtils.getPreviousMonthYear(timeMillis);
                month = DateUtils.getPreviousMonth(timeMillis);
                recordRecycler.refreshDelayed();
                break;
        }
    }
}
