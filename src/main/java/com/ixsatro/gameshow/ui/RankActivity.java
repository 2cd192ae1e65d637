/*
 * Shows three ranking lists side by side in a ViewPager, each page a pull-to-refresh list with its
 * own RankAdapter, kept in step with a horizontal tab strip and a row of dot indicators. A second,
 * independent choice of week, month or total period is held in rankType and set by three buttons.
 * Switching page or period goes through loadCurrentData. That method shows a cached list for the
 * page and period if one exists, and otherwise calls t() on the page's list view. A refresh on a
 * list calls d, whose request callback stores the answer in rankCache and shows it only if the
 * period has not changed in the meantime.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.RankAdapter;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.RankingResultList;
import com.ixsatro.gameshow.model.Ranking;
import com.ixsatro.gameshow.view.RankTabScrollView;
import com.ixsatro.gameshow.widget.YSXDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.lanvofen.pullrefresh.RefreshableListView;

public class RankActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    static final String TAG7 = RankActivity.class.getSimpleName();

    private RankTabScrollView tabScrollView;

    private static final int RANK_TYPE_WEALTH = 1;
    private static final int RANK_TYPE_MONTH = 2;// 月榜
    private static final int RANK_TYPE_WEEK = 3;// 周榜

    private static final int RANK_TYPE_TOTAL = 1;// 总榜
    private TextView headerRightTextView;

    private TextView weekTextView;
    private TextView monthTextView;
    private TextView totalTextView;
    private ArrayList<RefreshableListView> listViews;
    private ArrayList<RankAdapter> adapters;

    ViewPager viewPager;
    /**
     * Period currently selected (week, month or total). It is sent as the period argument of every
     * rank request and is also the inner key of rankCache. It starts as week, matching the button
     * selected in initRankTypeButtons.
     */
    private int rankType = RANK_TYPE_WEEK;// 排行榜类型
    private ImageView[] pageIndicators;

    /**
     * One entry per ranking page; its length fixes how many list views, adapters and indicator
     * dots are built.
     */
    private int[] tabDrawables = {R.drawable.rank_wealth, R.drawable.rank_richman, R.drawable
            .rank_hardworker};

    /**
     * Index of the page on screen, starting on the middle page. It is updated in onPageSelected,
     * and each request tags its callback with the value it has when the request starts.
     */
    private int currentPosition = 1;

    /**
     * Results keyed by page position, then by period; for example
     * rankCache.get(2).get(RANK_TYPE_MONTH) holds the month list of the third page. A later result
     * for the same pair replaces the earlier one.
     */
    private Map<Integer, Map<Integer, ArrayList<Ranking>>> rankCache = new HashMap<>();


    /**
     * Opens this screen from any Context without extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RankActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG7, "onCreate");
        setContentView(R.layout.activity_rank_new);
        initViews();

    }

    /**
     * The tab strip and the indicators are created before the pager, because page selection events
     * from the pager update both of them.
     */
    private void initViews() {
        initTitle();
        initTabView();
        initTipView();
        initListViewPager();
        initRankTypeButtons();
    }

    private void initTitle() {
        showTitle("排行榜");
        setBackListener();
        headerRightTextView = (TextView) findViewById(R.id.tv_header_right);
        headerRightTextView.setVisibility(View.VISIBLE);
        headerRightTextView.setText("榜单说明");
        // Clicks on the header text go to onClick, which opens the explanation dialog.
        headerRightTextView.setOnClickListener(this);

    }

    private void initTabView() {
        LogUtils.d(TAG7, "initTabView");
        tabScrollView = (RankTabScrollView) findViewById(R.id.rank_v2_scrollview);
        tabScrollView.setHorizontalScrollBarEnabled(false);
        tabScrollView.setItem(tabDrawables);
        tabScrollView.setSelectedItem(currentPosition);
        // A tab tap only moves the pager; the resulting onPageSelected then selects the same tab
        // again and loads that page's data.
        tabScrollView.setOnItemChangeListener(new RankTabScrollView.onItemChangeListener() {
            @Override
            public void onItemChanged(int position) {
                LogUtils.e(TAG7, "onItemChanged position = " + position);
                viewPager.setCurrentItem(position);
            }
        });
    }

    /**
     * Builds one dot per tab into the indicator group, with the first dot focused. updateIndicator
     * later moves the focus when the page changes.
     */
    private void initTipView() {
        LogUtils.d(TAG7, "initTipView");
        ViewGroup group = (ViewGroup) findViewById(R.id.rank_v2_viewGroup);
        pageIndicators = new ImageView[tabDrawables.length];
        for (int i = 0; i < pageIndicators.length; i++) {
            ImageView imageView = new ImageView(this);
            ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;
            imageView.setScaleType(scaleType);
            ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layout);
            pageIndicators[i] = imageView;
            if (i == 0) {
                pageIndicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                pageIndicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup
                    .LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT));
            // Margins of LayoutParams are raw pixels, not density-independent units.
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            group.addView(imageView, layoutParams);
        }
    }

    private void initListViewPager() {
        LogUtils.i(TAG7, "initListViewPager");
        this.initListView();
        viewPager = (ViewPager) findViewById(R.id.rank_v2_view_pager);
        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(currentPosition);
        // With three pages and the middle one shown, a limit of 1 keeps all three pages attached
        // to the pager.
        viewPager.setOffscreenPageLimit(1); //设置前后view预加载数量
    }

    /**
     * Index i in listViews and in adapters belongs to pager position i, and the pager, callbacks
     * and cache all rely on that alignment.
     */
    private void initListView() {
        LogUtils.i(TAG7, "initListView");
        listViews = new ArrayList<>();
        adapters = new ArrayList<>();
        for (int i = 0; i < tabDrawables.length; i++) {
            RefreshableListView listView = new RefreshableListView(getApplicationContext());
            ListView refreshableView = listView.getRefreshableView();
            // A color resource loaded as a drawable serves as the 1-pixel divider between rows.
            Drawable dividerDrawable = loadDrawable(R.color.color_e5e5e5);
            refreshableView.setDivider(dividerDrawable);
            refreshableView.setDividerHeight(1);
            RankAdapter adapter = new RankAdapter(this);
            listView.setAdapter(adapter);
            final int finalI = i;
            listView.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
                @Override
                public void refresh(RefreshableListView listView) {
                    // A refresh of page i asks for category i + 1 (1, 2 or 3), which is the
                    // numbering d switches on.
                    d(finalI + 1);
                }
            });
            listViews.add(listView);
            adapters.add(adapter);
        }
        // Only the starting page gets t() at startup; every other page gets it when it is selected
        // while no cached list exists for it.
        listViews.get(currentPosition).t();
    }

    /**
     * Week is selected at start to match the initial rankType, and all three buttons send their
     * clicks to onClick.
     */
    private void initRankTypeButtons() {
        weekTextView = (TextView) findViewById(R.id.rb_rank_v2_week);
        monthTextView = (TextView) findViewById(R.id.rb_rank_v2_month);
        totalTextView = (TextView) findViewById(R.id.rb_rank_v2_total);
        weekTextView.setSelected(true);
        rankType = RANK_TYPE_WEEK;
        weekTextView.setOnClickListener(this);
        monthTextView.setOnClickListener(this);
        totalTextView.setOnClickListener(this);
    }

    /**
     * Picks the request by category: 1 is wealth, 2 is richman and 3 is hardworker, while any
     * other value sends nothing. The parameter shadows the field, so this.rankType is the period
     * sent to the server. That period is also recorded in the callback together with the page that
     * is current when the request starts.
     */
    final void d(int rankType) {
        LogUtils.d(TAG7, "initListViewData ");
        switch (rankType) {
            case 1:
                LogUtils.d(TAG7, "initListViewData RankAdapter.RANK_TYPE_WEALTH");
                request.requestWealthRank(this.rankType, new RankResultCallback(currentPosition, this.rankType));
                break;
            case 2:
                LogUtils.d(TAG7, "initListViewData RankAdapter.RANK_TYPE_RICHMAN");
                request.requestRichmanRank(this.rankType, new RankResultCallback(currentPosition, this.rankType));
                break;
            case 3:
                LogUtils.d(TAG7, "initListViewData RankAdapter.RANK_TYPE_WORKHEARD");
                request.requestHardworkerRank(this.rankType, new RankResultCallback(currentPosition, this.rankType));
                break;
            default:
                break;
        }
    }


    /**
     * Remembers the page and period a request was made for, so a late answer is filed under them
     * rather than under whatever is selected when it arrives.
     */
    private class RankResultCallback implements ResultCallback {
        private int position;
        private int rankDateType;

        public RankResultCallback(int position, int rankDateType) {
            this.position = position;
            this.rankDateType = rankDateType;
        }

        @Override
        public void onCallback(Object object) {
            RankingResultList result = (RankingResultList) object;
            LogUtils.d(TAG7, " onCallback result = " + result + " mItemPostion = " + position +
                    " mRankDateType = " + rankDateType);
            // The list's loading state is ended for every outcome, before the result is checked.
            onLoadFinished(position);
            if (result.isSuccess()) {
                ArrayList<Ranking> list = (ArrayList<Ranking>) result.getResult_data();
                LogUtils.e(TAG7, " onCallback list = " + list);
                RankAdapter adapter = adapters.get(position);
                // The list is shown only if the period is unchanged. For example, a week request
                // answered after a switch to month is cached but not displayed.
                if (rankDateType == rankType) {
                    adapter.setRankings(list, toRankType(position));
                }
                cacheResult(list, position, rankDateType);
            } else if (result.isNetworkErr()) {
                RefreshableListView refreshableListView = listViews.get(position);
                refreshableListView.e();
            }
        }
    }


    /**
     * Converts pager position 0, 1 or 2 into the adapter's category 1, 2 or 3; any other position
     * gives 0.
     */
    private int toRankType(int position) {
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
     * The inner map for a page is created on its first result, and a repeated page and period pair
     * overwrites the old list.
     */
    private void cacheResult(ArrayList<Ranking> list, int itemPositon, int rankDateType) {
        Map<Integer, ArrayList<Ranking>> cacheItem = rankCache.get(itemPositon);
        if (null == cacheItem) {
            cacheItem = new HashMap<>();
            rankCache.put(itemPositon, cacheItem);
        }
        cacheItem.put(rankDateType, list);
    }


    /**
     * The pages are the prebuilt list views. instantiateItem adds a view and returns that same
     * view as the page key, so isViewFromObject is an identity check. destroyItem only detaches
     * the view, keeping it and its adapter for reuse.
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
        public void destroyItem(View container, int position, Object object) {
            LogUtils.i(TAG7, "destroyItem position = " + position);
            ((ViewPager) container).removeView(listViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            LogUtils.i(TAG7, "instantiateItem position = " + position);
            ((ViewPager) container).addView(listViews.get(position));
            return listViews.get(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LogUtils.d(TAG7, "onPageScrolled position = " + position + " positionOffset = " +
                positionOffset + " positionOffsetPixels = " + positionOffsetPixels);
    }

    /**
     * Moving to page 2, for example, sets currentPosition to 2, focuses the third dot, shows or
     * loads page 2's data for the current period, and selects tab 2.
     */
    @Override
    public void onPageSelected(int position) {
        LogUtils.d(TAG7, "onPageSelected position = " + position);
        currentPosition = position;
        updateIndicator(position);
        loadCurrentData();
        tabScrollView.setSelectedItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        LogUtils.d(TAG7, "onPageScrollStateChanged state = " + state);
    }


    /**
     * Either kind of miss, with no map for the page or no list for the period, ends in t() on the
     * current page's list view. A hit is handed straight to that page's adapter.
     */
    private void loadCurrentData() {
        Map<Integer, ArrayList<Ranking>> cacheItem = rankCache.get(currentPosition);

        if (null != cacheItem) {
            ArrayList<Ranking> list = cacheItem.get(rankType);
            if (null == list) {
                RefreshableListView listView = listViews.get(currentPosition);
                if (listView != null) {
                    listViews.get(currentPosition).t();
                }
            } else {
                RankAdapter adapter = adapters.get(currentPosition);
                adapter.setRankings(list, toRankType(currentPosition));
            }
        } else {
            RefreshableListView listView = listViews.get(currentPosition);
            if (listView != null) {
                listViews.get(currentPosition).t();
            }
        }
    }

    /**
     * Focuses only the dot at the given index and unfocuses all the others.
     */
    private void updateIndicator(int currentPstion) {
        for (int i = 0; i < pageIndicators.length; i++) {
            if (i == currentPstion) {
                pageIndicators[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                pageIndicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }

    }


    /**
     * Called from each request callback with the page that request was made for. It logs instead
     * of failing when listViews or the page's list view is null, and otherwise calls p() on that
     * list view.
     */
    private void onLoadFinished(int itemPositon) {
        LogUtils.d(TAG7, "LoadFinished position = " + itemPositon);
        if (null == listViews) {
            LogUtils.e(TAG7, "LoadFinished null == mListViewLists!!!");
        } else {
            RefreshableListView listView = listViews.get(itemPositon);
            if (null != listView) {
                LogUtils.i(TAG7, "LoadFinished listView.loadFinished  position = " +
                        itemPositon);
                listView.p();
            } else {
                LogUtils.e(TAG7, "LoadFinished null == listView");
            }
        }

    }

    /**
     * A period button does nothing if its period is already selected. Otherwise it moves the
     * selected state to itself, updates rankType and reloads the current page, from the cache when
     * possible.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == headerRightTextView) {
            showRankExplainDialog(v);
        } else if (v == weekTextView) {
            LogUtils.d(TAG7, "onClick v == mTvRankWeek");
            if (rankType != RANK_TYPE_WEEK) {
                weekTextView.setSelected(true);
                monthTextView.setSelected(false);
                totalTextView.setSelected(false);
                rankType = RANK_TYPE_WEEK;
                loadCurrentData();
            }
        } else if (v == monthTextView) {
            LogUtils.d(TAG7, "onClick v == mTvRankMonth");
            if (rankType != RANK_TYPE_MONTH) {
                weekTextView.setSelected(false);
                monthTextView.setSelected(true);
                totalTextView.setSelected(false);
                rankType = RANK_TYPE_MONTH;
                loadCurrentData();
            }
        } else if (v == totalTextView) {
            LogUtils.d(TAG7, "onClick v == mTvRankTotal");
            if (rankType != RANK_TYPE_TOTAL) {
                weekTextView.setSelected(false);
                monthTextView.setSelected(false);
                totalTextView.setSelected(true);
                rankType = RANK_TYPE_TOTAL;
                loadCurrentData();
            }
        }
    }


    /**
     * The dialog has no cancel button, takes its text from R.string.rank_explain and is anchored
     * on the tapped header view.
     */
    private void showRankExplainDialog(View anchorView) {
        String content = getResources().getString(R.string.rank_explain);
        LogUtils.d(TAG7, "showRankExplainDialog content = " + content);
        YSXDialogFragment rankExplainDialog = new YSXDialogFragment.Builder(this)
                .setCancelButtonVisible(false)
                .setTitle("榜单说明")
                .setContent(content)
                .build();
        rankExplainDialog.createDialog(this, anchorView, false).show();
    }


}
