/*
 * Shows leaderboards on three swipeable pages, one per tab icon, each a pull-to-refresh list with
 * its own RankAdapter, plus a week/month toggle and an explanation dialog. A pull-down on a page
 * calls loadListViewData. Its RankingCallback stores the result in rankCache under page and date
 * type, and displays it if that date type is still selected. Changing page, through the pager or
 * the tab scroller, or changing date type goes through refreshCurrentList, which shows cached data
 * or starts a new refresh. onPageSelected keeps the pager, the tab scroller and the indicator dots
 * on the same index.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.RankingResultList;
import com.ixsatro.common.model.Ranking;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.adapter.RankAdapter;
import com.ixsatro.dashen.view.RankTabScrollView;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class RankActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private static final String TAG = RankActivity.class.getSimpleName();

    /**
     * Date type codes, sent with each ranking request and used as the inner key of rankCache.
     */
    private final static int DATE_TYPE_DAY = 1;
    private final static int DATE_TYPE_MONTH = 2;
    private final static int DATE_TYPE_WEEK = 3;
    private ViewPager viewPager;

    private ArrayList<RefreshableListView> listViews;
    private ArrayList<RankAdapter> adapters;
    private TextView weekTab, monthTab, explainTab;

    //默认按周显示
    private int rankDateType = DATE_TYPE_WEEK;

    private RankTabScrollView tabScrollView;
    private ImageView[] indicatorViews;

    /**
     * Holds one entry per page. Its length sets how many lists, indicator dots and tab items are
     * created.
     */
    private int[] tabIcons = new int[]{
            R.drawable.rank_wealth, R.drawable.rank_richman,
            R.drawable.rank_hardworker};

    //默认显示第二个页面
    private int currentPosition = 1;
    /**
     * Maps page index to date type to list. For example, month data for the middle page is
     * rankCache.get(1).get(DATE_TYPE_MONTH). An entry is replaced on each successful load and is
     * never cleared.
     */
    private Map<Integer, Map<Integer, ArrayList<Ranking>>> rankCache = new HashMap<Integer, Map<Integer, ArrayList<Ranking>>>();

    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, RankActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        setContentView(R.layout.activity_rank_new);
        initViews();
    }

    /**
     * The tab scroller and indicators are built before the pager because onPageSelected uses
     * tabScrollView and indicatorViews.
     */
    private void initViews() {
        initTitleBar();
        initTabView();
        initTipView();
        initListViewPager();
        initDateTabs();
    }

    private void initTitleBar() {
        setTitleText("排行榜");
        bindBackButton();
        explainTab = (TextView) findViewById(R.id.tv_header_right);
        explainTab.setVisibility(View.VISIBLE);
        explainTab.setText("榜单说明");
        explainTab.setOnClickListener(this);


    }

    private void initTabView() {
        LogUtils.debug(TAG, "initTabView");
        tabScrollView = (RankTabScrollView) findViewById(R.id.rank_v2_scrollview);
        tabScrollView.setHorizontalScrollBarEnabled(false);
        tabScrollView.setItem(tabIcons);
        tabScrollView.moveToItem(currentPosition);
        tabScrollView.setOnItemChangeListener(new RankTabScrollView.OnItemChangeListener() {
            @Override
            public void onItemChange(int position) {
                // The pager is created after the tab view, so this checks that it has been
                // assigned.
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            }

        });
    }

    private void initTipView() {
        LogUtils.debug(TAG, "initTipView");
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.rank_v2_viewGroup);
        indicatorViews = new ImageView[tabIcons.length];
        for (int i = 0; i < indicatorViews.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            indicatorViews[i] = imageView;
            // The first dot starts focused; updateIndicators moves the focus when a page is
            // selected.
            if (i == 0) {
                indicatorViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                indicatorViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Leaves a 5 pixel gap on each side of every dot.
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            viewGroup.addView(imageView, layoutParams);
        }

    }

    private void initListViewPager() {
        LogUtils.info(TAG, "initListViewPager");
        initListViews();
        viewPager = (ViewPager) findViewById(R.id.rank_v2_view_pager);
        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(currentPosition);
        // A limit of 1 keeps the pages next to the current one attached. With three pages and the
        // middle one selected, all three stay in the pager.
        viewPager.setOffscreenPageLimit(1);
    }

    private void initListViews() {
        LogUtils.info(TAG, "initListView");
        listViews = new ArrayList<>();
        adapters = new ArrayList<>();
        for (int i = 0; i < tabIcons.length; i++) {
            // Each page's list is built once here and reused by MyAdapter, which adds and removes
            // these same objects.
            final RefreshableListView listView = new RefreshableListView(getApplicationContext());
            final ListView dslv = listView.getRefreshableView();
            dslv.setDivider(getDrawableById(R.color.color_e5e5e5));
            dslv.setDividerHeight(1);
            RankAdapter adapter = new RankAdapter(this);
            listView.setAdapter(adapter);
            // i + 1 maps the list index to the request in loadListViewData: 0 becomes 1
            // (getAnchorRanking), 1 becomes 2 (getUserTyrantsRanking), and 2 becomes 3
            // (getAnchorLiveRanking).
            final int rankType = i + 1;
            listView.setOnRefreshListener(new PullRefreshListener() {
                @Override
                public void onPullDownToRefresh() {
                    LogUtils.debug(TAG, "onPullDownToRefresh");
                    listView.getRefreshableView().smoothScrollToPosition(0);
                    loadListViewData(rankType);
                }

                @Override
                public void onPullUpToRefresh() {
                }
            });
            listViews.add(listView);
            adapters.add(adapter);
        }
        // Starts a refresh on the initially shown page, index 1.
        listViews.get(currentPosition).startRefresh();
    }

    private void initDateTabs() {
        weekTab = (TextView) findViewById(
                R.id.rb_rank_v2_week);
        monthTab = (TextView) findViewById(R.id.rb_rank_v2_month);
        weekTab.setSelected(true);
        // 3 equals DATE_TYPE_WEEK, matching the selected week tab.
        rankDateType = 3;
        weekTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
    }

    /**
     * Each callback is built from currentPosition and rankDateType as they are at request time.
     * Those values decide which list is stopped, which adapter is filled and which cache slot is
     * written.
     */
    private void loadListViewData(int postion) {
        LogUtils.debug(TAG, "initListViewData ");
        switch (postion) {
            case 3:
                LogUtils.debug(TAG, "initListViewData RankAdapter.RANK_TYPE_WORKHEARD");
                httpManager.getAnchorLiveRanking(rankDateType, new RankingCallback(
                        currentPosition, rankDateType));
                break;
            case 1:
                LogUtils.debug(TAG, "initListViewData RankAdapter.RANK_TYPE_WEALTH");
                httpManager.getAnchorRanking(rankDateType,
                        new RankingCallback(currentPosition, rankDateType));
                break;
            case 2:
                LogUtils.debug(TAG, "initListViewData RankAdapter.RANK_TYPE_RICHMAN");
                httpManager.getUserTyrantsRanking(rankDateType,
                        new RankingCallback(currentPosition, rankDateType));
                break;
            default:
                break;
        }
    }

    /**
     * Turns a page index into the type code passed to RankAdapter.setRankings: 0 gives 1, 1 gives
     * 2, 2 gives 3, and anything else gives 0.
     */
    private int mapRankType(int position) {
        int rankType = 0;
        switch (position) {
            case 0:
                rankType = 1;
                break;
            case 1:
                rankType = 2;
                break;
            case 2:
                rankType = 3;
                break;
        }
        return rankType;
    }

    /**
     * Creates a page's inner map on first use, then stores the list under the date type, replacing
     * any earlier list.
     */
    private void cacheRankData(ArrayList<Ranking> rankDatas, int position, int rankDataType) {
        Map<Integer, ArrayList<Ranking>> rankMap = rankCache.get(position);
        if (rankMap == null) {
            rankMap = new HashMap<Integer, ArrayList<Ranking>>();
            rankCache.put(position, rankMap);
        }
        rankMap.put(rankDataType, rankDatas);
    }

    /**
     * Ends the refresh state of the list at the given page. RankingCallback calls it on every
     * response, success or not.
     */
    private void onLoadFinished(int postion) {
        LogUtils.debug(TAG, "LoadFinished position = " + postion);
        if (listViews == null) {
            LogUtils.error(TAG, "LoadFinished null == mListViewLists!!!");
        } else {
            RefreshableListView listView = listViews.get(postion);
            if (listView != null) {
                LogUtils.info(TAG, "LoadFinished listView.loadFinished  position = " + postion);
                listView.loadFinished();
            } else {
                LogUtils.error(TAG, "LoadFinished null == listView");
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        LogUtils.debug(TAG, "onPageScrolled position = " + position
                + " positionOffset = " + positionOffset
                + " positionOffsetPixels = " + positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        LogUtils.debug(TAG, "onPageScrollStateChanged state = " + arg0);
    }

    @Override
    public void onPageSelected(int position) {
        LogUtils.debug(TAG, "onPageSelected position = " + position);
        // currentPosition is updated before refreshCurrentList, which reads it.
        currentPosition = position;

        updateIndicators(position);
        refreshCurrentList();
        tabScrollView.moveToItem(position);
    }

    /**
     * A page with nothing cached for the current date type, meaning no inner map or no entry,
     * starts a refresh. Otherwise the cached list goes straight to the adapter with no request.
     * After week data loads for page 0, switching to month refreshes, and switching back to week
     * reuses the cached list.
     */
    private void refreshCurrentList() {
        Map<Integer, ArrayList<Ranking>> rankMap = rankCache
                .get(currentPosition);
        if (rankMap != null) {
            ArrayList<Ranking> rankDatas = rankMap.get(rankDateType);
            if (rankDatas == null) {
                if (listViews.get(currentPosition) != null) {
                    listViews.get(currentPosition).startRefresh();
                }
            } else {
                adapters.get(currentPosition).setRankings(rankDatas, mapRankType(currentPosition));
            }
        } else {
            if (listViews.get(currentPosition) != null) {
                listViews.get(currentPosition).startRefresh();
            }
        }
    }

    private void updateIndicators(int selectedIndex) {
        for (int i = 0; i < indicatorViews.length; i++) {
            if (i == selectedIndex) {
                indicatorViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                indicatorViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }
    }

    /**
     * The pager's pages are the prebuilt list views. instantiateItem adds the view and returns it
     * as its own key, so isViewFromObject compares by identity.
     */
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return listViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            LogUtils.info(TAG, "destroyItem position = " + arg1);
            ((ViewPager) arg0).removeView(listViews.get(arg1));
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            LogUtils.info(TAG, "instantiateItem position = " + arg1);
            ((ViewPager) arg0).addView(listViews.get(arg1));
            return listViews.get(arg1);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The date tabs act only when the type actually changes, so tapping the already selected
        // tab neither changes selection nor reloads.
        if (v == explainTab) {
            showRankExplainDialog(v);
        } else if (v == weekTab) {
            LogUtils.debug(TAG, "onClick v == mTvRankWeek");
            if (rankDateType != DATE_TYPE_WEEK) {
                weekTab.setSelected(true);
                monthTab.setSelected(false);
                rankDateType = DATE_TYPE_WEEK;
                refreshCurrentList();
            }
        } else if (v == monthTab) {
            LogUtils.debug(TAG, "onClick v == mTvRankMonth");
            if (rankDateType != DATE_TYPE_MONTH) {
                weekTab.setSelected(false);
                monthTab.setSelected(true);
                rankDateType = DATE_TYPE_MONTH;
                refreshCurrentList();
            }
        }
    }

    private void showRankExplainDialog(View v) {
        String content = getResources().getString(R.string.rank_explain);
        LogUtils.debug(TAG, "showRankExplainDialog content = " + content);
        YSXDialogFragment.Builder builder = new YSXDialogFragment.Builder(
                RankActivity.this);
        // The explanation text comes from R.string.rank_explain, in a dialog that cannot be
        // cancelled.
        builder.setCancelable(false).setTitle("榜单说明").setContent(content)
                .build()
                .createDialog(this, v, false).show();
    }

    /**
     * Captures page and date type at request time. The response therefore lands in that cache slot
     * even if the user switches date type while waiting.
     */
    private class RankingCallback implements Callback<RankingResultList> {
        private int mItemPostion;
        private int mRankDateType;

        public RankingCallback(int postion, int rankDateType) {
            mItemPostion = postion;
            mRankDateType = rankDateType;
        }

        @Override
        public void onCallback(RankingResultList result) {
            LogUtils.debug(TAG, " onCallback result = " + result + " mItemPostion = " + mItemPostion +
                    " mRankDateType = " + mRankDateType);
            onLoadFinished(mItemPostion);
            if (result.isSuccess()) {
                ArrayList<Ranking> list = result
                        .getResult_data();
                LogUtils.error(TAG, " onCallback list = " + list);
                // The list is displayed only if its date type is still selected, but it is cached
                // either way so a later switch can reuse it.
                if (mRankDateType == rankDateType) {
                    adapters.get(mItemPostion).setRankings(list, mapRankType(mItemPostion));
                }
                cacheRankData(list, mItemPostion, mRankDateType);
            } else if (result.isNetworkErr()) {
                listViews.get(mItemPostion).showNetworkError();
            }
        }

    }
}
