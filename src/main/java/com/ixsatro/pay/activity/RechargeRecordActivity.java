/*
 * Shows the signed-in user's recharge orders in a pull-to-refresh list, fetched from the server
 * one page at a time. Pulling down resets pageIndex to 0 and requests again. Pulling up advances
 * the page only while hasMore says records remain, which it judges from totalCount in the last
 * response and from pageSize. A response for page 0 replaces the adapter's list and later pages
 * are appended. A failed request steps pageIndex back, and tapping a row opens that record's order
 * detail.
 */
package com.ixsatro.pay.activity;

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

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.OrderRecordResultList;
import com.ixsatro.common.http.rs.ResultList;
import com.ixsatro.common.model.OrderRecord;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DateUtils;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class RechargeRecordActivity extends BaseActivity {
    /**
     * Zero-based page number sent with each request; it is reset on refresh, bumped on load-more
     * and rolled back on failure.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * Total record count reported by the server in the latest successful non-empty response, used
     * only by hasMore.
     */
    private int totalCount;

    private RefreshableListView listView;
    private RecordAdapter adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ds_recharge_record);
        initStatusBar();
    }

    private void initStatusBar() {
        setTitleText("充值记录");
        setupBackButton();
        bindBackButton();
        listView = (RefreshableListView)findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OrderDetailActivity.start(context, adapter.getRecord(position).getId());
            }
        });
        adapter = new RecordAdapter();
        listView.setupPullLoad();
        listView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                requestRecords();
            }

            @Override
            public void onLoadMore() {
                // Pull-up fetches a new page only when hasMore says records remain; otherwise it
                // just stops the loading indicator and shows a toast.
                if (hasMore()) {
                    pageIndex ++;
                    requestRecords();
                } else {
                    //已经最后一页
                    finishRefresh();
                    ToastUtil.showToastRes(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
                }
            }
        });
        listView.setAdapter(adapter);
        listView.startRefresh();
        int height = DensityUtils.dpToPx(context, 50);
        // Integer division truncates to the rows that fit in one screen; for example 1920 px
        // divided by 50 dp at 3x density (150 px) gives 12 records per page.
        pageSize = getResources().getDisplayMetrics().heightPixels / height;//一屏能放下的条数
        LogUtils.d("xx","heigth ="+height+",pageSize="+pageSize);
    }

    public static String formatTime(long time) {
        // Values up to Integer.MAX_VALUE are taken as seconds and scaled to milliseconds, so
        // 1,500,000,000 becomes 1,500,000,000,000; larger values are assumed to already be
        // milliseconds.
        if (time <= Integer.MAX_VALUE) {
            time = time * 1000;
        }
        long now = System.currentTimeMillis();
        long result = now - time;
        String dateStr = null;
        // Any gap under 60,000 ms, including a negative one from a future timestamp, is shown as
        // "刚刚".
        if (result < 60 * 1000) {
            //1分钟内
            dateStr = "刚刚";
        } else if (result < 60 * 60 * 1000) {
            //一个小时内
            SimpleDateFormat format = new SimpleDateFormat("mm分钟前");
            // The elapsed time is formatted as a UTC instant so the minute field equals elapsed
            // minutes; for example 330,000 ms gives "05分钟前", and the leading zero is then stripped
            // to "5分钟前".
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            dateStr = format.format(new Date(result));
            if (dateStr.startsWith("0"))
                dateStr = dateStr.substring(1);
        } else if (FormatUtil.isSameDay(time, now)) {
            //今天
            SimpleDateFormat format = new SimpleDateFormat("今天HH:mm");
            dateStr = format.format(new Date(time));
        } else if (FormatUtil.isSameYear(time, now)) {
            //同年
            dateStr = new SimpleDateFormat("MM月dd日").format(new Date(time)) + "\n" + new SimpleDateFormat("HH:mm").format(new Date(time));
        } else {
            //非同年
            dateStr = DateUtils.formatTimestamp(time, "yyyy-MM-dd HH:mm");
        }
        return dateStr;
    }

    private void requestRecords() {
        User mUser = UserController.getInstance(getApplicationContext()).loadUser();
        // With no stored user the request is sent with uid 0.
        int uid = mUser==null?0:mUser.getUid();
        httpManager.getOrderRecords(uid, pageIndex, pageSize, new Callback() {
            @Override
            public void onCallback(Object o) {
                handleResult((OrderRecordResultList) o);
            }


            public void handleResult(OrderRecordResultList result) {
                // Stops the refresh or load indicator before any branch, so it ends on success, on
                // an empty result and on failure alike.
                finishRefresh();
                if (result.isSuccess()) {
                    if (result.isEmpty()) {
                        listView.setHasMoreData(false);
                        listView.showEmptyView();
                    } else {
                        ResultList<OrderRecord> dataList = result.getResult_data();
                        totalCount = dataList.getCount();
                        listView.setHasMoreData(hasMore());
                        ArrayList<OrderRecord> records = dataList.getResult();
                        // Page 0 replaces the adapter's list, which keeps a refresh from stacking
                        // on old rows; later pages append to it.
                        if (pageIndex == 0) {
                            if (result.isEmpty()) {
                                listView.showEmptyView();
                            } else {
                                adapter.setRecords(records);
                            }
                        } else {
                            adapter.addRecords(records);
                        }
                        LogUtils.d("xx","heigth="+DensityUtils.getViewHeight(listView.getRefreshableView()));
                    }
                } else {
                    // Rolling back means the next load-more asks for the same page again instead
                    // of skipping it.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showToast(getApplicationContext(), result.getMsg(context), Toast.LENGTH_LONG);
                }
            }
        });
    }

    private boolean hasMore() {
        // Checks whether more records exist past the pages loaded so far; with totalCount 30 and
        // pageSize 12, page 1 gives 30 > 24 (more) and page 2 gives 30 > 36 (no more).
        return totalCount > (pageIndex + 1) * pageSize;
    }

    private void finishRefresh() {
        listView.refreshComplete();
    }

    /**
     * Backs the list with the loaded records; setRecords keeps the passed list itself as its
     * store, and addRecords grows that same list.
     */
    private class RecordAdapter extends BaseAdapter {

        private ArrayList<OrderRecord> records;

        @Override
        public Object getItem(int position) {
            return getRecord(position);
        }

        public void setRecords(ArrayList<OrderRecord> records) {
            this.records = records;
            notifyDataSetChanged();
        }

        public void addRecords(ArrayList<OrderRecord> moreRecords) {
            // Appending is skipped when no first page has been set yet or the new batch is empty,
            // so the list is left unchanged.
            if (records == null || moreRecords == null || moreRecords.size() <= 0)
                return;
            records.addAll(moreRecords);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports zero rows until the first page arrives, so the list draws nothing before
            // records exist.
            return records == null ? 0 : records.size();
        }

        public OrderRecord getRecord(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated for every position; convertView is not reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_record, null);
            TextView time = (TextView) convertView.findViewById(R.id.tv_time);
            TextView name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView statu = (TextView) convertView.findViewById(R.id.tv_statu);

            OrderRecord record = getRecord(position);
            time.setText(formatTime(record.getAdd_time()));
            String gbNumber = record.getGet_yb_number();
            // A missing or empty yb number is shown as "+0游币".
            name.setText("+" + (TextUtils.isEmpty(gbNumber) ? "" + 0 : gbNumber) + "游币");
            int s = record.getStatus();
            // Status 1 shows success and 2 shows pending; any other code is shown as unpaid.
            String statuStr = s == 1 ? "充值成功" : (s == 2 ? "待确认" : "未支付");
            statu.setText(statuStr);
            return convertView;
        }
    }


}
