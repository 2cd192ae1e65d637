/*
 * Adapts a list of LiveReport entries into list rows, each showing a date and five statistics.
 * When the list is null or empty, the adapter still reports one item and returns a placeholder row
 * sized to fill whatever height the parent's existing children leave free. Rows are recycled
 * through a ViewHolder stored as the view's tag: getView looks up the text views once per inflated
 * row, and bindReport fills in the numbers. bindReport divides the two time values by 60 and shows
 * dashes when every value is zero or negative.
 */
package com.ixsatro.tools.streaming.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixsatro.common.model.LiveReport;
import com.ixsatro.common.utils.DateUtils;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.gameshow.R;

import java.util.List;

public class LiveReportAdapter extends BaseAdapter {

    private static final String TAG = LiveReportAdapter.class.getSimpleName();

    private List<LiveReport> reports;
    private LayoutInflater inflater;
    private Context context;
    private int padding;

    public LiveReportAdapter(Context c, List<LiveReport> liveReports) {
        inflater = LayoutInflater.from(c);
        context = c;
        reports = liveReports;
        padding = DensityUtils.dip2px(c, 20.0F);
    }

    @Override
    public int getCount() {
        LogUtils.log(TAG, "getCount mList = " + reports);
        // Returns 1 for an empty or null list so the placeholder row is shown; for example, 0
        // reports give 1 and 3 reports give 3.
        return reports != null && reports.size() > 0 ? reports.size() : 1;
    }

    @Override
    public Object getItem(int i) {
        LogUtils.log(TAG, "getItem position = " + i);
        return reports != null ? reports.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LogUtils.log(TAG, "getView position = " + position + " mList = " + reports);
        ViewHolder holder = null;
        // A recycled placeholder view is returned unchanged, so its height is computed only when
        // it is first inflated.
        if (reports == null || reports.size() == 0) {
            if (view == null) {
                view = inflater.inflate(R.layout.live_report_no_data, null);
                int heights = 0;
                // The free height is the parent's height minus the summed heights of its current
                // children; for example, 1000 px minus 200 and 300 gives a 500 px placeholder.
                int count = parent.getChildCount();
                for (int i = 0; i < count; i++) {
                    heights += parent.getChildAt(i).getHeight();
                }
                int height = parent.getHeight() - heights;
                view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
        } else {
            LiveReport report = reports.get(position);
            // A recycled placeholder has no tag, so it is not reused for a report and a fresh item
            // row is inflated instead.
            if (view != null && view.getTag() != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.live_report_item, null);
                holder = new ViewHolder();
                holder.dateView = (TextView) view.findViewById(R.id.live_report_date_time);
                holder.liveTimeView = (TextView) view.findViewById(R.id.live_report_live_time); // 直播时长
                holder.validTimeView = (TextView) view.findViewById(R.id.live_report_valid_time); //有效时长
                holder.rewardView = (TextView) view.findViewById(R.id.live_get_reward); //打赏收入（优币）
                holder.newFansView = (TextView) view.findViewById(R.id.live_report_new_fans); //新增观众
                holder.youbiView = (TextView) view.findViewById(R.id.live_report_get_youbi); //获得优币
            }
            bindReport(holder, report);
            String day = DateUtils.formatDate(report.getDay_timestamp(), "MM-dd");
            holder.dateView.setText(day);
            // The tag is set on every bind so that a later recycled view finds its holder.
            view.setTag(holder);
        }
        return view;
    }

    private void bindReport(ViewHolder holder, LiveReport report) {
        // Integer division truncates, so 119 gives 1 and 59 gives 0.
        int live_time = report.getLive_time() / 60;
        int valid_time = report.getValid_time() / 60;
        // The income string is parsed only to compare it with zero; the original string is what
        // gets displayed.
        double rate_income = FormatUtil.parseDouble(report.getHourly_rate_income());
        int add_follower = report.getAdd_follower();
        int add_yb = report.getAdd_yb();
        // Dashes appear only when all five values are zero or negative. Otherwise each
        // non-positive value shows as "0", so a report with 30 seconds of live time and nothing
        // else shows all dashes.
        if (!(live_time <= 0 && rate_income <= 0 && add_follower <= 0 && add_yb <= 0 && valid_time <= 0)) {
            if (live_time > 0)
                holder.liveTimeView.setText(String.valueOf(live_time));
            else
                holder.liveTimeView.setText("0");
            if (valid_time > 0)
                holder.validTimeView.setText(String.valueOf(valid_time));
            else
                holder.validTimeView.setText("0");
            if (rate_income > 0)
                holder.rewardView.setText(report.getHourly_rate_income());
            else
                holder.rewardView.setText("0");
            if (add_follower > 0)
                holder.newFansView.setText(String.valueOf(add_follower));
            else
                holder.newFansView.setText("0");
            if (add_yb > 0)
                holder.youbiView.setText(String.valueOf(add_yb));
            else
                holder.youbiView.setText("0");
        } else {
            holder.liveTimeView.setText("-");
            holder.validTimeView.setText("-");
            holder.rewardView.setText("-");
            holder.newFansView.setText("-");
            holder.youbiView.setText("-");
        }
    }

    /**
     * Caches the six text views found in an item row so that recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView dateView;
        private TextView liveTimeView;
        private TextView validTimeView;
        private TextView rewardView;
        private TextView newFansView;
        private TextView youbiView;
    }
}
