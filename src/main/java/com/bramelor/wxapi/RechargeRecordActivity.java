/*
 * Lists the logged-in user's recharge orders in a pull-to-refresh list, loaded from the server
 * page by page. Pulling down resets pageIndex to 0 and reloads; pulling up requests the next page
 * only while hasMoreData, which compares against the totalCount from the last response. initData
 * replaces the adapter's list for page 0 and appends for later pages, and steps pageIndex back on
 * failure. Each row shows its time through getDateString, and tapping a row opens
 * OrderDetailActivity with that order's id.
 */
package com.bramelor.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.Controller;
import com.bramelor.common.http.ResultCallback;
import com.ixsatro.common.http.rs.OrderRecordResultList;
import com.ixsatro.common.http.rs.ResultList;
import com.bramelor.common.utils.AndroidUtils;
import com.bramelor.utils.DateUtil;
import com.bramelor.common.utils.StringUtils;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.zaldato.common.utils.LogUtils;
import com.ixsatro.common.model.OrderRecord;
import com.bramelor.pullrefresh.OnRefreshListener;
import com.bramelor.pullrefresh.RefreshableListView;
import com.ixsatro.common.model.KillUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class RechargeRecordActivity extends BaseActivity {

    private RefreshableListView mListView;

    private RechargeRecordAdapter mAdapter;

    /**
     * Zero-based page to request: raised on pull up, reset on pull down, lowered again when a
     * request fails.
     */
    private int pageIndex;

    /**
     * Rows per page, derived from screen height in initView.
     */
    private int pageSize;

    /**
     * Total record count reported by the server; hasMoreData compares it with the rows already
     * requested.
     */
    private int totalCount;

    public static void actives(Context context) {
        Intent i = new Intent(context, RechargeRecordActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        initView();

    }

    private void initView() {
        setBarTitle("充值记录");
        setLeftBackBtn();
        setLeftTitleOnClick();

        mListView = (RefreshableListView) findViewById(R.id.listview);
        mListView.setDividerHeight(0);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderDetailActivity.actives(mContext, mAdapter.getItem(position).getId());
            }
        });
        mAdapter = new RechargeRecordAdapter();
        mListView.setup();
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onPullDownToRefresh() {
                pageIndex = 0;
                initData();
            }

            @Override
            public void onPullUpToRefresh() {
                if (hasMoreData()) {
                    pageIndex++;
                    initData();
                } else {
                    loadFinished();
                    ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }

            }
        });
        mListView.setAdapter(mAdapter);
        mListView.openHeader();
        // One page fills about one screen of 50dp rows: at density 3 a row is 150 px, so a
        // 1920-px-tall screen gives 1920 / 150 = 12 rows, with integer division dropping any
        // remainder.
        int height = AndroidUtils.dip2px(mContext, 50);
        pageSize = getResources().getDisplayMetrics().heightPixels / height;
        LogUtils.d("xx", "heigth =" + height + ",pageSize=" + pageSize);
    }

    /**
     * Values of at most Integer.MAX_VALUE are taken as seconds, so 1600000000 becomes
     * 1600000000000 ms. Under one minute ago (including future times) gives "刚刚"; under an hour
     * formats the elapsed time as minutes; the same day gives "今天HH:mm"; the same year gives
     * month-day with the time on a second line; anything older gives the full date and time.
     */
    public static String getDateString(long date) {
        // values that fit in an int are taken as seconds
        if (date <= Integer.MAX_VALUE) {
            date = date * 1000L;
        }
        SimpleDateFormat format;
        long nowTimeMillis = System.currentTimeMillis();
        long daltaTimeMills = nowTimeMillis - date;
        String dateStr;
        if (daltaTimeMills < (60 * 1000)) {
            dateStr = "刚刚";
        } else if (daltaTimeMills < (60 * 60 * 1000)) {
            // The elapsed milliseconds are formatted as a UTC time so no time-zone offset is
            // added: 300000 ms becomes "05分钟前".
            format = new SimpleDateFormat("mm分钟前");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateStr = format.format(daltaTimeMills);
            // Drops the leading zero, so "05分钟前" becomes "5分钟前".
            if (dateStr.startsWith("0")) {
                dateStr = dateStr.substring(1);
            }
        } else if (StringUtils.isToday(date, nowTimeMillis)) {
            format = new SimpleDateFormat("今天HH:mm");
            dateStr = format.format(date);
        } else if (StringUtils.isThisYear(date, nowTimeMillis)) {
            format = new SimpleDateFormat("MM月dd日");
            dateStr = format.format(date);
            format = new SimpleDateFormat("HH:mm");
            dateStr = dateStr + "\n" + format.format(date);
        } else {
            dateStr = DateUtil.formatDate(date, "yyyy-MM-dd HH:mm");
        }
        return dateStr;
    }

    private void initData() {
        KillUser mKillUser = Controller.getInstance(getApplicationContext()).getUser();
        // Without a logged-in user the request is sent with uid 0.
        int uid = mKillUser == null ? 0 : mKillUser.getUid();
        mRequest.getOrderRecord(uid, pageIndex, pageSize, new ResultCallback<OrderRecordResultList>() {
            @Override
            public void onCallback(OrderRecordResultList orderRecordResultList) {
                // The refresh indicator is stopped in every outcome, success or not.
                loadFinished();
                if (orderRecordResultList.isSuccess()) {
                    // An empty response marks the end of data and shows the empty view; the
                    // adapter keeps any rows it already holds.
                    if (orderRecordResultList.isEmpty()) {
                        mListView.setHasMoreData(false);
                        mListView.noData();
                    } else {
                        ResultList<OrderRecord> resultList = orderRecordResultList.getResult_data();
                        totalCount = resultList.getCount();
                        // Uses the new totalCount with the current pageIndex to decide whether
                        // pulling up may load more.
                        mListView.setHasMoreData(hasMoreData());
                        ArrayList<OrderRecord> records = resultList.getResult();
                        if (pageIndex == 0) {
                            if (orderRecordResultList.isEmpty()) {
                                mListView.noData();
                            } else {
                                mAdapter.changeData(records);
                            }
                        } else {
                            mAdapter.addData(records);
                        }
                        LogUtils.d("xx", "heigth=" + AndroidUtils.getTotalHeightofListView(mListView.getRefreshableView()));
                    }
                } else {
                    // Stepping back lets the next pull up request the page that just failed again.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(), orderRecordResultList.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * With totalCount 30 and pageSize 12: pageIndex 1 gives 30 > 24, so there is more; pageIndex 2
     * gives 30 > 36, so there is not.
     */
    private boolean hasMoreData() {
        return totalCount > (pageIndex + 1) * pageSize;
    }

    private void loadFinished() {
        mListView.loadFinished();
    }

    private class RechargeRecordAdapter extends BaseAdapter {
        ArrayList<OrderRecord> mlist;

        /**
         * Keeps the passed list itself, so later addData calls append to that same list.
         */
        public void changeData(ArrayList<OrderRecord> mlist) {
            this.mlist = mlist;
            notifyDataSetChanged();
        }

        /**
         * Ignored when no first page has been loaded yet or the new page is null or empty.
         */
        public void addData(ArrayList<OrderRecord> list) {
            if (mlist != null && list != null && list.size() > 0) {
                mlist.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return mlist == null ? 0 : mlist.size();
        }

        @Override
        public OrderRecord getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_record, null);
            TextView name_tv = (TextView) view.findViewById(R.id.tv_name);
            TextView time_tv = (TextView) view.findViewById(R.id.tv_time);
            TextView statu_tv = (TextView) view.findViewById(R.id.tv_statu);
            TextView tvOrder = (TextView) view.findViewById(R.id.tvOrder);

            OrderRecord record = getItem(position);
            time_tv.setText(getDateString(record.getAdd_time()));

            String get_yb_number = record.getGet_yb_number();
            // A missing coin count is shown as "+0".
            name_tv.setText("+" + (TextUtils.isEmpty(get_yb_number) ? 0 : get_yb_number) + "游币");
            tvOrder.setText("订单号：" + record.getOrder_no());

            int status = record.getStatus();
            // Status 1 is shown as successful, 2 as awaiting confirmation, and any other value as
            // unpaid.
            String statu = status == 1 ? "充值成功" : (status == 2 ? "待确认" : "未支付");
            statu_tv.setText(statu);
            return view;
        }
    }
}
