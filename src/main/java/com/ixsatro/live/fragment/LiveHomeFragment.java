/*
 * Builds the live home screen. A loading animation shows while the category list is requested. On
 * success a tabbed ViewPager is built with these pages in order: recommend, follow, every returned
 * category with at least two anchors, and other. On failure a tap-to-retry error view is shown
 * instead. A follow-count request runs at the same time and drives a red dot on the follow tab.
 * categories and categoryIds are built in the same order, so an id chosen inside the recommend
 * page maps straight to a pager index.
 */
package com.ixsatro.live.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.PageCallback;
import com.ixsatro.common.http.rs.CatLiveResultList;
import com.ixsatro.common.http.rs.FousOnLineResult;
import com.ixsatro.common.model.CatGame;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.dashen.fragment.MyFousLiveUserFragment;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.game.SelectedGame;
import com.ixsatro.video.view.GameChoseTaBView;

import java.util.ArrayList;
import java.util.List;

public class LiveHomeFragment extends BaseFragment{
    private static final String TAG = LiveHomeFragment.class.getSimpleName();
    /**
     * Sentinel ids for the three fixed tabs. They sit in categoryIds beside real game ids, so
     * selectCategory can find these tabs by id as well.
     */
    public static final long RECOMMEND_ID = -1024; //推荐直播
    public static final long FOLLOW_ID = -1023; //关注
    public static final long OTHER_ID = -2048; //其他

    private View rootView;
    private GameChoseTaBView tabView;
    private ViewPager viewPager;
    /**
     * Tab entries in page order. The pager adapter and the tab view both read this same list, so
     * its indices are the page positions.
     */
    private ArrayList<SelectedGame> categories = null;
    /**
     * Ids parallel to categories, index for index, used only to turn an id into a page position.
     */
    private ArrayList<Long> categoryIds;
    private LiveRecyclerFragment recyclerFragment;
    private MyFousLiveUserFragment followFragment;
    private ImageView loadingView;
    private View dataView;
    private View errorView;
    private AnimationDrawable loadingAnimation;
    private View redPointView;
    /**
     * Last follow count received, kept so setupTabRedPoint can set the dot correctly when the
     * count arrives before the tab exists.
     */
    private int followCount;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_live_home,null);
        initViews();
        return rootView;
    }

    private void initViews() {
        dataView = rootView.findViewById(R.id.fragment_live_home_data_view);
        loadingView = (ImageView) rootView.findViewById(R.id.fragment_live_home_loading_view);
        errorView = rootView.findViewById(R.id.network_error_view);
        errorView.setOnClickListener(this);
        viewPager = (ViewPager) rootView.findViewById(R.id.frgamen_live_home_viewpager);
        tabView = (GameChoseTaBView) rootView.findViewById(R.id.frgamen_live_home_tablayout);
        tabView.hideMoreIcons();

        // Starts in the loading state; the callback in loadCategories later swaps to the data view
        // or the error view.
        loadingView.setVisibility(View.VISIBLE);
        startLoadingAnimation();
        errorView.setVisibility(View.GONE);
        dataView.setVisibility(View.GONE);

        loadCategories();
    }

    private void startLoadingAnimation() {
        // Kept in a field because the success callback stops the animation and a retry from the
        // error view starts it again.
        loadingAnimation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.live_end_progressbar);
        loadingView.setImageDrawable(loadingAnimation);
        loadingAnimation.start();
    }

    private void selectCategory(long id) {
        if (viewPager != null) {
            if (categoryIds != null) {
                // Works because categoryIds and categories share order. For example, ids [-1024,
                // -1023, 7, -2048] put game 7 on page 2. indexOf gives -1 for an id not in the
                // list.
                int index = categoryIds.indexOf(id);
                viewPager.setCurrentItem(index);
            }
        }
    }

    private void loadCategories() {
        // A fresh list on each call, so a retry from the error view does not keep tabs from the
        // earlier attempt.
        categories = new ArrayList<SelectedGame>();
        ApiClient.getInstance(context).getCatLiveAnchors(new PageCallback<CatLiveResultList>() {
            @Override
            public void onCallback(CatLiveResultList result) {
                handleCategoriesResult(result);
            }

            public void handleCategoriesResult(CatLiveResultList result) {
                // On failure the pager is left untouched and the error view is shown; tapping it
                // reaches onClick, which calls loadCategories again.
                if (!result.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    dataView.setVisibility(View.GONE);
                    return;
                } else {
                    loadingView.setVisibility(View.GONE);
                    loadingAnimation.stop();
                    dataView.setVisibility(View.VISIBLE);
                }

                ArrayList<CatGame> cataGamList = (ArrayList<CatGame>) result.getResult_data();

                //添加类别后
                if (cataGamList != null && cataGamList.size() > 0) {
                    for (CatGame game : cataGamList) {
                        ArrayList<LiveInfo> infos = game.getAnchor_list();
                        // Categories with zero or one anchor get no tab. A game with three anchors
                        // is kept, and one with a single anchor is skipped.
                        if (infos == null || infos.size() < 2) {//至少显示2个主播
                            continue;
                        }
                        SelectedGame gameCategory = new SelectedGame();
                        gameCategory.setGameId(Long.valueOf(game.getCid()));
                        gameCategory.setGameName(game.getCat_name());
                        categories.add(gameCategory);
                    }
                }

                addSpecialCategories();
                setupViewPager();
            }
        });
        // Runs alongside the categories request. If this answer comes first, redPointView is still
        // null and updateRedPoint keeps the count for setupTabRedPoint.
        loadFollowCount();
    }

    private void addSpecialCategories() {
        // Ids are added in final page order: recommend, follow, each game in server order, then
        // other.
        categoryIds = new ArrayList<>();
        categoryIds.add(RECOMMEND_ID);
        categoryIds.add(FOLLOW_ID);
        if (categories != null) {
            for (SelectedGame category : categories) {
                categoryIds.add(category.getGameId());
            }
        }
        categoryIds.add(OTHER_ID);

        SelectedGame followCategory = new SelectedGame();
        followCategory.setGameId(FOLLOW_ID);
        followCategory.setGameName("关注");
        // Inserting follow and then recommend at index 0 leaves recommend first and follow second,
        // matching categoryIds. For games A and B the list becomes recommend, follow, A, B, other.
        categories.add(0, followCategory);
        SelectedGame recommendCategory = new SelectedGame();
        recommendCategory.setGameId(RECOMMEND_ID);
        recommendCategory.setGameName("推荐");
        categories.add(0,recommendCategory);

        // 添加其他直播
        SelectedGame otherCategory = new SelectedGame();
        otherCategory.setGameId(OTHER_ID);
        otherCategory.setGameName(context.getResources().getString(R.string.other_live));
        categories.add(otherCategory);
    }

    private void setupViewPager() {
        // A new adapter replaces any earlier one, so a retry rebuilds every page from the new
        // list.
        viewPager.setAdapter(new CategoryPagerAdapter(getChildFragmentManager(), categories));
        viewPager.setOffscreenPageLimit(1);
        tabView.setViewPager(viewPager);
        tabView.setDataList(categories);
        setupTabRedPoint();
    }

    private void setupTabRedPoint() {
        TabLayout tablayout = tabView.getTablayout();
        // Once addSpecialCategories has run the list holds at least the three fixed entries, so
        // tab 1 is the follow tab.
        if(categories.size() >= 2) {
            TabLayout.Tab mTab = tablayout.getTabAt(1);
            View view = LayoutInflater.from(context).inflate(R.layout.tab_title_layout,null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTitle.setText("关注");
            redPointView = view.findViewById(R.id.tv_red_point);
            // Uses the count kept by updateRedPoint, which covers a follow-count answer that came
            // before this view existed.
            redPointView.setVisibility(followCount > 0 ? View.VISIBLE : View.INVISIBLE);
            mTab.setCustomView(view);
        }
    }

    private void loadFollowCount() {
        ApiClient.getInstance(context).getLiveFocusCount(new PageCallback<FousOnLineResult>() {
            @Override
            public void onCallback(FousOnLineResult result) {
                handleFollowCount(result);
            }

            public void handleFollowCount(FousOnLineResult result) {
                if (result.isSuccess()) {
                    int count = result.getResult_data().getCount();
                    updateRedPoint(count);
                }
            }
        });
    }

    /**
     * Shows the dot only for a positive count. Until setupTabRedPoint has created the view, the
     * count is only kept.
     */
    public void updateRedPoint(int count) {
        followCount = count;
        // Skips the view update when the fragment is not attached; the count stays stored either
        // way.
        if (redPointView != null && isAdded()) {
            if (count > 0) {
                redPointView.setVisibility(View.VISIBLE);
            } else {
                redPointView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Maps positions to page fragments by place, not by id. Position 0 is the recommend list, 1
     * the follow list, the last position the other-games page, and each position in between a
     * single game's page.
     */
    private class CategoryPagerAdapter extends FragmentStatePagerAdapter{
        private List<SelectedGame> categoryList;

        public CategoryPagerAdapter(FragmentManager fm, List<SelectedGame> categoryList) {
            super(fm);
            this.categoryList = categoryList;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                // Reassigned whenever the pager creates page 0 again. Its listener sends a tapped
                // category id back to selectCategory to switch pages.
                recyclerFragment = new LiveRecyclerFragment();
                recyclerFragment.setSelectListener(new LiveRecyclerFragment.OnCategorySelectedListener() {
                    @Override
                    public void onCategorySelected(long id) {
                        selectCategory(id);
                    }
                });
                fragment = recyclerFragment;
            } else if (position == 1) {
                followFragment = new MyFousLiveUserFragment();
                fragment = followFragment;
            } else if (position == categoryList.size() - 1) {
                fragment = new GamesOtherFragment();
            } else {
                SelectedGame category = categoryList.get(position);
                fragment = GamesLivingFragment.newInstance(category.getGameId());
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return categoryList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            SelectedGame category = categoryList.get(position);
            return category.getGameName();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // After the state adapter detaches the page, the fragment is also removed from the
            // child fragment manager in a separate committed transaction.
            super.destroyItem(container, position, object);
            if (object != null && object instanceof Fragment) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.remove((Fragment) object);
                transaction.commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Retry from the error view: back to the loading state, then the categories request, the
        // follow-count request and the pager setup all run again.
        if (v == errorView) {
            loadingView.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            dataView.setVisibility(View.GONE);
            loadingAnimation.start();
            loadCategories();
        }
    }

}
