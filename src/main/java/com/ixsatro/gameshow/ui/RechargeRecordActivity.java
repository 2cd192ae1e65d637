/*
 * Shows the user's recharge orders in a pull-to-refresh list, loaded page by page. initViews sets
 * up the list and sizes a page to the screen height. loadRecords requests page currentPage of
 * pageSize rows for the logged-in user, or uid 0 when nobody is logged in. hasMorePages compares
 * totalCount with the rows covered so far. In RecordAdapter, setRecords replaces the list and
 * appendRecords extends it. formatTime turns each order time into a relative or absolute label.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.model.OrderRecord;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.DateUtils;
import com.ixsatro.gameshow.tools.DensityUtils;
import com.ixsatro.gameshow.tools.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import net.lanvofen.pullrefresh.RefreshableListView;

public class RechargeRecordActivity extends BaseActivity {

    private int pageSize;
    int currentPage;
    int totalCount;
    RecordAdapter recordAdapter;
    RefreshableListView recordList;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RechargeRecordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        initViews();
    }

    private void initViews() {
        showTitle("充值记录");
        initBackButton();
        setBackListener();

        recordList = (RefreshableListView) findViewById(R.id.listview);
        recordList.setOnItemClickListener(new RecordItemClickListener(this));

        recordAdapter = new RecordAdapter();
        recordList.b();
        recordList.setOnRefreshListener(new RecordRefreshListener(this));
        recordList.setAdapter(recordAdapter);
        recordList.t();

        // one page holds as many 50dp rows as fit on the screen
        int itemHeight = DensityUtils.dpToPx(context, 50.0F);
        int phoneHeight = getResources().getDisplayMetrics().heightPixels;
        // Integer division drops the partial row. For example, a 1920 px screen with 50dp equal to
        // 150 px gives 1920 / 150 = 12.8, so pageSize is 12.
        pageSize = phoneHeight / itemHeight;
        LogUtils.d("xx", "heigth =" + itemHeight + ",pageSize=" + pageSize);
    }

    class RecordAdapter extends BaseAdapter {

        private ArrayList<OrderRecord> records;

        private RecordAdapter() {
        }

        public void setRecords(ArrayList<OrderRecord> records) {
            this.records = records;
            notifyDataSetChanged();
        }

        /**
         * Nothing happens when no list has been set yet or the new batch is null or empty, so the
         * first page has to go through setRecords.
         */
        public void appendRecords(ArrayList<OrderRecord> records) {
            if (this.records != null && records != null && records.size() > 0) {
                this.records.addAll(records);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return records == null ? 0 : records.size();
        }

        @Override
        public Object getItem(int position) {
            return getRecord(position);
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
            // A new row is inflated on every call; convertView is not reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recharge_record, null);
            TextView timeText = (TextView) convertView.findViewById(R.id.tv_time);
            TextView nameText = (TextView) convertView.findViewById(R.id.tv_name);
            TextView statusText = (TextView) convertView.findViewById(R.id.tv_statu);

            OrderRecord record = getRecord(position);
            timeText.setText(formatTime(record.getAdd_time()));
            String mGet_yb_number = record.getGet_yb_number();
            // A missing coin count is shown as "+0".
            if (TextUtils.isEmpty(mGet_yb_number)) {
                mGet_yb_number = 0 + "";
            }
            nameText.setText("+" + mGet_yb_number + "游币");

            int status = record.getStatus();
            // Status 1 shows "recharge succeeded", 2 shows "awaiting confirmation", and any other
            // value shows "unpaid".
            String desc = status == 1 ? "充值成功" : status == 2 ? "待确认" : "未支付";
            statusText.setText(desc);
            return convertView;
        }
    }

    /**
     * Times small enough to fit in an int are treated as seconds and turned into milliseconds. A
     * difference under 60 s, including a time in the future, gives "just now". Under an hour, the
     * difference is formatted as minutes in UTC and one leading zero is stripped, so 5 minutes
     * becomes "05分钟前" and then "5分钟前". Later times give today's clock time, a month-day plus time
     * for the same year, or a full date otherwise.
     */
    public static String formatTime(long time) {
        // values that fit in an int are taken as seconds
        if (time <= Integer.MAX_VALUE) {
            time *= 1000l;
        }
        long now = System.currentTimeMillis();
        long diff = now - time;
        if (diff < 60000) {
            return "刚刚";
        } else if (diff < 3600000) {
            SimpleDateFormat minuteFormat = new SimpleDateFormat("mm分钟前");
            minuteFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String formatStr = minuteFormat.format(diff);
            String amStr = formatStr;
            if (amStr.startsWith("0")) {
                amStr = amStr.substring(1);
            }
            return amStr;
        } else {
            if (StringUtils.isSameDay(time, now)) {
                return new SimpleDateFormat("今天HH:mm").format(time);
            } else if (StringUtils.isSameYear(time, now)) {
                return new SimpleDateFormat("MM月dd日").format(time) + "\n" + new SimpleDateFormat("HH:mm").format(time);
            } else {
                return DateUtils.formatDate(time, "yyyy-MM-dd HH:mm");
            }
        }
    }

    final void loadRecords() {
        UserManager uManager = UserManager.getInstance(getApplicationContext());
        User user = uManager.getLoginUser();
        int uid = user == null ? 0 : user.getUid();
        httpApi.loadRechargeRecords(uid, currentPage, pageSize, new RecordsLoadCallback(this));
    }

    /**
     * Pages are counted from 0. With totalCount 30 and pageSize 12: page 1 covers 24 rows and 30 >
     * 24, so more pages remain; page 2 covers 36 rows, so none remain.
     */
    final boolean hasMorePages() {
        return totalCount > (currentPage + 1) * pageSize;
    }

    final void finishRefresh() {
        recordList.p();
    }

}
