/*
 * Builds a title bar that links a TabLayout to a ViewPager, with a "more" button and a back button
 * that stays hidden until a close listener is set. Each constructor stores the context and
 * inflates the layout, so the tab row and buttons exist before any setter runs. Call setViewPager
 * after construction. Selecting a tab updates the grid adapter's selected category and moves the
 * pager to the same index. The popup category grid, once initPopWindow has built it, runs the
 * other way: picking an item selects the tab at that index, which in turn moves the pager. This
 * assumes that tab positions and adapter category positions match.
 */
package com.ixsatro.video.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.widget.NoScrollGridView;
import com.ixsatro.dashen.activity.GameAreaActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.adapter.SelectGameAdapter;
import com.ixsatro.video.game.SelectedGame;

import java.util.List;

public class GameChoseTaBView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = GameChoseTaBView.class.getSimpleName();

    /**
     * Up and down states only choose which arrow drawable the "more" button shows; see updateIcon.
     */
    private static final int STATE_UP = 1;
    private static final int STATE_DOWN = 0;
    private int state = STATE_DOWN;
    private NoScrollGridView gridView;
    private View markView;
    private TabLayout tabLayout;
    private ImageView moreIv;
    private ImageView backIv;
    private ImageView upIv;
    private SelectGameAdapter gridAdapter;
    private PopupWindow popWindow;
    private ViewPager viewPager;
    private Context context;
    private OnCloseListener closeListener;
    private View splitLine;


    public interface OnCloseListener {
        public void onClose();
    }

    public GameChoseTaBView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public GameChoseTaBView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public GameChoseTaBView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Calls setupWithViewPager first so the tabs are created from the pager, then sets the
     * selection listener.
     */
    public void setViewPager(final ViewPager viewPager) {
        this.viewPager = viewPager;
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LogUtils.log(TAG, "onTabSelected tab.getPosition() = " + tab.getPosition());
                // gridAdapter is created only in initPopWindow, so before the popup exists only
                // the pager is kept in step.
                if (null != gridAdapter) {
                    gridAdapter.setSelectedCategory(gridAdapter.getCategory(tab.getPosition()));
                }
                // Moves the pager to the chosen tab's index so the page follows the tab.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LogUtils.log(TAG, "onTabUnselected tab.getPosition() = " + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LogUtils.log(TAG, "onTabReselected tab.getPosition() = " + tab.getPosition());
            }
        });
    }

    /**
     * The list has no effect until initPopWindow has created gridAdapter.
     */
    public void setDataList(List<SelectedGame> selectGames) {
        LogUtils.log(TAG, "setDataList mGridViewAdapter = " + gridAdapter);
        if (gridAdapter != null) {
            gridAdapter.setCategories(selectGames);
        }
    }

    /**
     * Relays pager scroll progress so the tab indicator slides between tabs, for example position
     * 1 with offset 0.5 puts it halfway between tabs 1 and 2.
     */
    public void setScrollPosition(int position, float positionOffset, boolean selected) {
        if (tabLayout != null) {
            tabLayout.setScrollPosition(position, positionOffset, selected);
        }
    }

    /**
     * Making the back button visible here ties its visibility to having a listener, so a visible
     * back button always has a receiver.
     */
    public void setOnCloseListener(OnCloseListener listener) {
        backIv.setVisibility(View.VISIBLE);
        closeListener = listener;
    }

    public void hideMoreIcons() {
        moreIv.setVisibility(View.GONE);
        splitLine.setVisibility(View.GONE);
    }

    private void initView() {
        LogUtils.log(TAG, "initView");
        inflate(getContext(), R.layout.video_game_chose_title_view, this);
        moreIv = (ImageView) findViewById(R.id.game_title_down_more);
        splitLine = findViewById(R.id.iv_split_line);
        backIv = (ImageView) findViewById(R.id.game_title_back);
        backIv.setVisibility(View.GONE);
        tabLayout = (TabLayout) findViewById(R.id.game_title_view_tablayout);
        moreIv.setOnClickListener(this);
        backIv.setOnClickListener(this);
    }

    public TabLayout getTablayout() {
        return tabLayout;
    }

    @Override
    public void onClick(View v) {
        LogUtils.log(TAG, "onClick view = " + v);
        if (v == moreIv) {
            LogUtils.log(TAG, "onClick mMoreIv");
            GameAreaActivity.start(context);
        } else if (v == markView) {
            LogUtils.log(TAG, "onClick mMarkView");
            state = STATE_DOWN;
            updateIcon(state);
            hidePopWindow();
        } else if (v == backIv) {
            // The popup is closed before onClose runs, so it is not left showing over the screen
            // being closed.
            if (null != closeListener) {
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.dismiss();
                }
                closeListener.onClose();
            }
        } else if (v == upIv) {
            state = STATE_DOWN;
            updateIcon(state);
            hidePopWindow();
        }
    }

    private void updateIcon(int state) {
        if (state == STATE_DOWN) {
            moreIv.setImageResource(R.drawable.ds_game_more);
        } else if (state == STATE_UP) {
            moreIv.setImageResource(R.drawable.ds_game_titel_up_more);
        }

    }

    /**
     * The popup is not focusable but accepts outside touches. Its mark view and up arrow both
     * route through onClick, which resets the icon to the down state and dismisses the popup.
     */
    private void initPopWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.video_game_chose_popwindow, null);
        popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        markView = view.findViewById(R.id.game_chose_popwindow_mark);
        gridView = (NoScrollGridView) view.findViewById(R.id.game_chose_popwindow_gridview);
        upIv = (ImageView) view.findViewById(R.id.game_chose_popwindow_up);
        gridAdapter = new SelectGameAdapter(context);
        gridView.setAdapter(gridAdapter);
        gridAdapter.setOnItemClickListener(new SelectGameAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                LogUtils.log(TAG, "onSelectItemClick ");
                // Updates the highlight before selectTab. The tab listener then sets the same
                // category and switches the pager page.
                gridAdapter.setSelectedCategory(gridAdapter.getCategory(position));
                selectTab(position);
                state = STATE_DOWN;
                updateIcon(state);
                hidePopWindow();
            }
        });
        markView.setOnClickListener(this);
        upIv.setOnClickListener(this);
        popWindow.setTouchable(true);
        popWindow.setOutsideTouchable(true);
    }

    /**
     * A negative y offset equal to the tab row's measured height moves the popup's top edge from
     * the tab row's bottom up to its top. For example, a 120 px row gives a -120 offset, so the
     * popup covers the tabs.
     */
    private void showPopWindow() {
        LogUtils.log(TAG, "showPopWindow");
        if (!popWindow.isShowing()) {
            popWindow.showAsDropDown(tabLayout, 0, -tabLayout.getMeasuredHeight());
        }
    }

    private void hidePopWindow() {
        LogUtils.log(TAG, "hidePopWindow");
        if (popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }

    /**
     * The position must be below the tab count, because getTabAt returns null for an index outside
     * the tabs.
     */
    private void selectTab(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        tab.select();
    }
}
