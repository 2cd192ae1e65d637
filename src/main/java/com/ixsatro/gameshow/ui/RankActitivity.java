/*
 * Shows two kinds of ranking: rich users (getUserTyrantsRanking) and anchors (getAnchorRanking).
 * Each kind has week, month and all-time periods. Six adapters, one for each kind and period pair,
 * keep every ranking's rows, so switching tabs shows cached data without a new request. The period
 * tabs and the kind radio group both change the state and then call updateAdapter. All ranking
 * requests share one callback.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.rs.RankingResultList;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.RankingAdapter;
import com.ixsatro.gameshow.http.ResponseCallback;

import net.lanvofen.pullrefresh.RefreshableListView;

public class RankActitivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    RefreshableListView listView;
    RankingAdapter[] adapters;
    /**
     * 0 is week, 1 is month and 2 is all time; this matches the tab order in onClick.
     */
    int periodIndex = 0;
    private RadioGroup rankTypeGroup;
    private LinearLayout weekTab;
    private LinearLayout monthTab;
    private LinearLayout allTab;
    /**
     * True selects the rich-user ranking and false the anchor ranking.
     */
    boolean isRichMode = true;

    public static void start(final Context context) {
        context.startActivity(new Intent(context, RankActitivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        bindBackButton();
        setTitleText("土豪排行榜");
        // Six adapters, one for each of 2 kinds × 3 periods, indexed as kind * 3 + period.
        adapters = new RankingAdapter[6];
        for (int i = 0; i < 6; i++) {
            adapters[i] = new RankingAdapter(context);
        }
        listView = (RefreshableListView) findViewById(R.id.rlv_rank);
        listView.getRefreshableView().setDividerHeight(0);
        listView.setOnRefreshListener(new RankingRefreshListener(this));

        weekTab = (LinearLayout) findViewById(R.id.ll_week_rank);
        weekTab.setOnClickListener(this);
        // The week tab starts selected to match periodIndex 0.
        weekTab.setSelected(true);
        monthTab = (LinearLayout) findViewById(R.id.ll_month_rank);
        monthTab.setOnClickListener(this);
        allTab = (LinearLayout) findViewById(R.id.ll_all_rank);
        allTab.setOnClickListener(this);
        rankTypeGroup = (RadioGroup) findViewById(R.id.rg_rank);
        rankTypeGroup.setOnCheckedChangeListener(this);
        // Attaches adapter 0 (rich users, week); because that adapter is still empty, this also
        // starts the first refresh.
        updateAdapter();

    }

    /**
     * A field initializer, so the callback exists before onCreate runs.
     */
    ResponseCallback<RankingResultList> rankingCallback = new RankingCallback(this);

    final void requestRanking() {
        // Reverses the period index for the server: week (0) sends 3, month (1) sends 2 and all
        // time (2) sends 1.
        int type = (3 - periodIndex);
        if (isRichMode) {
            httpManager.getUserTyrantsRanking(type, rankingCallback);
        } else {
            httpManager.getAnchorRanking(type, rankingCallback);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clears all three tabs first so that exactly one tab ends up highlighted when a tab is
        // clicked.
        weekTab.setSelected(false);
        monthTab.setSelected(false);
        allTab.setSelected(false);
        if (v == weekTab) {
            periodIndex = 0;
            weekTab.setSelected(true);
        } else if (v == monthTab) {
            periodIndex = 1;
            monthTab.setSelected(true);
        } else if (v == allTab) {
            periodIndex = 2;
            allTab.setSelected(true);
        }
        updateAdapter();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == rankTypeGroup) {
            boolean tempIsRichMode = (R.id.rb_richmen_rank == checkedId);
            // Acts only on a real change, so checking the current kind again does not swap
            // adapters or change the title.
            if (tempIsRichMode != isRichMode) {
                isRichMode = tempIsRichMode;
                setTitleText(isRichMode ? "土豪排行榜" : "财富排行榜");
                updateAdapter();
            }
        }
    }

    private void updateAdapter() {
        int adapterType = isRichMode ? 0 : 1;
        // Example: the anchor ranking (type 1) for a month (period 1) uses adapters[1 * 3 + 1],
        // which is adapters[4].
        RankingAdapter ra = adapters[adapterType * 3 + periodIndex];
        listView.setAdapter(ra);
        // Refreshes only an adapter that has no rows; a filled adapter shows its cached rankings
        // without a new request.
        if (ra.isEmpty() || ra.getCount() == 0) {
            listView.startRefresh();
        }
    }
}
