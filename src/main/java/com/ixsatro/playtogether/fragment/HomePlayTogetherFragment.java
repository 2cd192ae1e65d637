/*
 * Builds a play-together hall screen made of a banner carousel, three tabbed list pages and a
 * filter popup, and hands the popup's current choices to the list pages through the ListFilter
 * getters. onCreateView inflates the layout and wires the views and popup in initViews, then
 * loadData fetches the banners and the game list. The first game returned drives setupPager and a
 * second request that fills the level chips and resets the filter. The popup's radio groups and
 * selectedLevelView are shared state: getRegion, getGender and getLevel read them live, so a list
 * page sees whatever the popup holds at the moment it asks. The filter goes back to its defaults
 * when levels arrive, when the tab changes or when reset is pressed.
 */
package com.ixsatro.playtogether.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.PeiwanBannerListResult;
import com.ixsatro.common.model.PeiwanBanner;
import com.ixsatro.common.model.SimpleModel;
import com.ixsatro.common.model.User;
import com.ixsatro.common.offset.OffsetListener;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.view.infiniteindicator.BannerSlider;
import com.ixsatro.common.view.infiniteindicator.BaseSlider;
import com.ixsatro.common.view.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.playtogether.activity.HallOrderDetailActivity;
import com.ixsatro.playtogether.http.rs.PlayGameListResult;
import com.ixsatro.playtogether.http.rs.PlayGameResult;
import com.ixsatro.playtogether.model.PlayGame;

import java.util.ArrayList;
import java.util.List;

public class HomePlayTogetherFragment extends BaseFragment implements PlayTogetherListFragment.ListFilter {
    private static final String TAG = HomePlayTogetherFragment.class.getSimpleName();
    private View rootView;
    private FrameLayout filterLayout;
    private TextView filterTextView;
    private PopupWindow filterPopup;

    private TextView levelTextView;

    private Button resetButton;
    private Button commitButton;

    private RadioGroup sexGroup;
    private RadioGroup unitGroup;
    private LinearLayout levelsLayout;
    private View placeholderView;

    private PlayTogetherPagerAdapter pagerAdapter;

    private View selectedLevelView;

    /**
     * Holds the latest vertical offset reported by the AppBarLayout listener. List fragments read
     * it through offsetProvider.
     */
    private int appBarOffset;

    private InfiniteIndicatorLayout bannerLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Each list fragment gets this provider in getListFragment, so every getOffset call returns
     * the current appBarOffset rather than a value captured earlier.
     */
    private OffsetListener offsetProvider = new OffsetListener() {
        @Override
        public int getOffset() {
            return appBarOffset;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's XML layout params are not applied
        // against the container.
        rootView = inflater.inflate(R.layout.fragment_home_play_together, null);
        // initViews must run before loadData, because the load callbacks use bannerLayout,
        // viewPager, levelTextView and levelsLayout, which are assigned only in initViews and
        // initFilterPopup.
        initViews();
        loadData();
        return rootView;
    }

    private void initViews() {
        TextView tvMid = (TextView) rootView.findViewById(R.id.tv_header_mid_title);
        tvMid.setText("陪玩大厅");

        View tvLeft = rootView.findViewById(R.id.tv_header_left);
        tvLeft.setVisibility(View.GONE);

        filterLayout = (FrameLayout) rootView.findViewById(R.id.fl_play_order_filter);
        filterTextView = (TextView) rootView.findViewById(R.id.tv_play_order_filter);

        bannerLayout = (InfiniteIndicatorLayout) rootView.findViewById(R.id.fragment_iil_home_playtogether);
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_home_playtogether_viewpager);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // The banner height is 0.44 of the screen width. For example, a 1080 px wide screen gives
        // 1080 * 0.44 = 475.2, and the int cast truncates it to 475 px.
        AppBarLayout.LayoutParams params = new AppBarLayout.LayoutParams(width, (int) (width * 0.44f));
        bannerLayout.setLayoutParams(params);
        bannerLayout.setInterval(1000);
        tabLayout = (TabLayout) rootView.findViewById(R.id.fragment_home_playtogether_tab);
        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                appBarOffset = verticalOffset;
            }
        });

        filterLayout.setOnClickListener(this);
        bannerLayout.startAutoScroll();

        // The popup views must exist before resetFilter or any ListFilter getter runs, because
        // those dereference sexGroup, unitGroup and levelsLayout without null checks.
        initFilterPopup();
    }

    private void loadData() {
        User user = UserController.getInstance(context).loadUser();
        final String uid = (user != null) ? String.valueOf(user.getUid()) : null;
        //Banner广告数据
        httpClient.getPeiwanBanners(new Callback<PeiwanBannerListResult>() {
            @Override
            public void onCallback(PeiwanBannerListResult result) {
                // On failure, or when the result data is null, nothing changes and any existing
                // sliders stay in place.
                if (result.isSuccess()) {
                    ArrayList<PeiwanBanner> banners = (ArrayList<PeiwanBanner>) result.getResult_data();
                    if (null != banners) {
                        bannerLayout.removeAllSliders();
                        // Infinite mode is enabled only when there are two or more banners.
                        bannerLayout.setInfinite(banners.size() > 1);
                        for (PeiwanBanner banner : banners) {
                            BannerSlider bannerSlider = new BannerSlider(context, banner.getPicture());
                            bannerSlider.setScaleType(BaseSlider.ImageScaleType.CenterCrop);
                            // The banner is stored on the slider so that bannerClickListener can
                            // cast slider.getData() back to a PeiwanBanner.
                            bannerSlider.setData(banner);
                            bannerSlider.setDefaultImageRes(0);
                            bannerSlider.setOnSliderClickListener(bannerClickListener);
                            bannerLayout.addSlider(bannerSlider);
                            bannerLayout.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
                        }
                    }
                }
            }
        });

        httpClient.getPlayGames(new Callback<PlayGameListResult>() {
            @Override
            public void onCallback(PlayGameListResult result) {
                // Only the first game in the list is used. On a failed or empty result, the pager
                // gets no adapter and the popup gets no level chips, so getGender keeps returning
                // null.
                if (result.isSuccess() && !result.isEmpty()) {
                    final PlayGame playGame = result.getResult_data().get(0);

                    setupPager(playGame);

                    // A second request fetches the full details of that game, which supply the
                    // level label and the level list.
                    httpClient.getPlayGame(playGame.getId(), new Callback<PlayGameResult>() {
                        @Override
                        public void onCallback(PlayGameResult result) {
                            if (result.isSuccess()) {
                                PlayGame game = result.getResult_data();
                                levelTextView.setText(game.getLevel_name());
                                List<SimpleModel> levels = game.getLevels();
                                // A null level list is replaced by an empty one, so the list
                                // always holds at least the prepended catch-all entry.
                                if (levels == null) {
                                    levels = new ArrayList<>();
                                }
                                SimpleModel all = new SimpleModel();
                                all.setName("不限");
                                // The catch-all entry goes first, so showLevels gives it view id
                                // 10000, which is the chip resetFilter selects by default. Its id
                                // is never set here.
                                levels.add(0, all);
                                showLevels(levels);
                                // This must follow showLevels, because resetFilter looks up the
                                // chip with id 10000 and finds nothing before the chips exist.
                                resetFilter();
                            }
                        }
                    });
                }
            }
        });
    }

    private void setupPager(PlayGame playGame) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        pagerAdapter = new PlayTogetherPagerAdapter(getChildFragmentManager(), playGame);
        viewPager.setAdapter(pagerAdapter);
        // Only onPageSelected does any work: every tab change restores the default filter
        // selections.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                resetFilter();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setOffscreenPageLimit(1);
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Banner type "0" opens an order detail screen with the banner value, and type "1" opens a
     * forum with the value and title. Any other type, including null, is ignored.
     */
    private BaseSlider.OnSliderClickListener bannerClickListener = new BaseSlider.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSlider slider) {
            PeiwanBanner banner = (PeiwanBanner) slider.getData();
            if ("0".equals(banner.getType())) {
                HallOrderDetailActivity.start(context, banner.getValue());
            } else if ("1".equals(banner.getType())) {
                ForumActivity.startForum(context, banner.getValue(), banner.getTitle());
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The selected state of filterTextView doubles as the popup-open flag, so the two header
        // views and the popup must always be toggled together.
        if (v == filterLayout) {
            if (filterTextView.isSelected()) {//当前筛选框处于选中状态
                filterTextView.setSelected(false);
                filterLayout.setSelected(false);
                hideFilterPopup();
            } else {//当前筛选框处于未选中状态
                showFilterPopup();
                filterTextView.setSelected(true);
                filterLayout.setSelected(true);
            }
        } else if (v == commitButton) {
            filterTextView.setSelected(false);
            filterLayout.setSelected(false);
            hideFilterPopup();
            if (pagerAdapter != null) {
                // getListFragment re-attaches the offset provider and this filter before the
                // refresh starts.
                PlayTogetherListFragment fragment = pagerAdapter.getListFragment(viewPager.getCurrentItem());
                fragment.startRefreshing();
            }
        } else if (v == resetButton) {
            // Reset restores the default selections but leaves the popup open.
            resetFilter();
        } else if (v == placeholderView) {
            filterTextView.setSelected(false);
            filterLayout.setSelected(false);
            hideFilterPopup();
        }
    }

    @Override
    public String getRegion() {
        String region = null;
        // Maps the checked button in sexGroup: sex_1 gives "0", sex_2 gives "1", and any other
        // button, including the sex_0 default set by resetFilter, gives null.
        int checkedId = sexGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_play_order_filter_sex_1) {
            region = "0";
        } else if (checkedId == R.id.rb_play_order_filter_sex_2) {
            region = "1";
        }
        return region;
    }

    @Override
    public String getGender() {
        String gender = null;
        // Returns the id of the SimpleModel tagged on the selected level chip. It is null when no
        // chip has been selected yet or the chip has no tag.
        if (null != selectedLevelView) {
            SimpleModel level = (SimpleModel) selectedLevelView.getTag();
            gender = level == null ? null : level.getId();
        }
        return gender;
    }

    @Override
    public String getLevel() {
        String level = null;
        // Maps the checked button in unitGroup: unit_1 gives "0", unit_2 gives "1", and any other
        // button, including the unit_0 default, gives null.
        int checkedId = unitGroup.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_play_order_filter_unit_1) {
            level = "0";
        } else if (checkedId == R.id.rb_play_order_filter_unit_2) {
            level = "1";
        }
        return level;
    }

    private void initFilterPopup() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.fragment_order_filter_popwin, null);
        // The popup fills the window and is created non-focusable; the final false argument sets
        // that.
        filterPopup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

        levelTextView = (TextView) root.findViewById(R.id.tv_play_order_filter_level);
        resetButton = (Button) root.findViewById(R.id.btn_reset);
        commitButton = (Button) root.findViewById(R.id.btn_commit);
        sexGroup = (RadioGroup) root.findViewById(R.id.rg_play_order_filter_sex);
        unitGroup = (RadioGroup) root.findViewById(R.id.rg_play_order_filter_unit);
        placeholderView = root.findViewById(R.id.tv_placeholder);
        placeholderView.setOnClickListener(this);
        levelsLayout = (LinearLayout) root.findViewById(R.id.ll_order_levels);

        resetButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        filterPopup.setTouchable(true);
        // With outside touches enabled, the popup can also close from outside the filter handlers,
        // which leaves the header's selected state unchanged.
        filterPopup.setOutsideTouchable(true);
    }

    /**
     * Lays out the level chips three to a row. For example, 7 levels start new rows at i = 0, 3
     * and 6, giving rows of 3, 3 and 1. Rows after the first get a top margin of 15 dp (half of 30
     * dp), and each chip after the first in its row gets a 30 dp left margin.
     */
    private void showLevels(List<SimpleModel> levels) {
        levelsLayout.removeAllViews();
        int height = DensityUtils.dp2px(context, 24);
        int margin = DensityUtils.dp2px(context, 30);
        int minWidth = DensityUtils.dp2px(context, 80);
        // This first layout is replaced at i = 0, so an empty list adds no rows.
        LinearLayout currentLayout = new LinearLayout(context);
        for (int i = 0; i < levels.size(); i++) {
            if (i % 3 == 0) {
                currentLayout = new LinearLayout(context);
                if (i == 0) {
                    levelsLayout.addView(currentLayout);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = margin / 2;
                    levelsLayout.addView(currentLayout, params);
                }
            }
            SimpleModel level = levels.get(i);
            TextView textView = new TextView(context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
            params.leftMargin = (i % 3 == 0) ? 0 : margin;
            textView.setBackgroundResource(R.drawable.play_filter_shape_radius);
            textView.setMinWidth(minWidth);
            textView.setTextColor(getResources().getColorStateList(R.drawable.dialog_textcolor_selector));
            textView.setGravity(Gravity.CENTER);
            textView.setText(level.getName());
            textView.setLayoutParams(params);
            textView.setTag(level);
            // Single selection: the previously selected chip is cleared before this one is marked.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != selectedLevelView)
                        selectedLevelView.setSelected(false);
                    selectedLevelView = v;
                    v.setSelected(true);
                }
            });
            // Ids are 10000 plus the index, so resetFilter can find the first chip with
            // findViewById(10000).
            textView.setId(10000 + i);
            currentLayout.addView(textView);
        }
    }

    /**
     * Clears the header highlight but does not dismiss the popup. It checks the _0 buttons, so
     * getRegion and getLevel return null, and it selects the first level chip.
     */
    private void resetFilter() {
        filterTextView.setSelected(false);
        filterLayout.setSelected(false);
        sexGroup.check(R.id.rb_play_order_filter_sex_0);
        unitGroup.check(R.id.rb_play_order_filter_unit_0);
        View item = levelsLayout.findViewById(10000);
        // Before the levels load there is no chip 10000, so selectedLevelView is left as it was.
        if (null != item) {
            if (null != selectedLevelView)
                selectedLevelView.setSelected(false);
            selectedLevelView = item;
            item.setSelected(true);
        }
    }

    private void showFilterPopup() {
        LogUtils.log(TAG, "showPopWindow");

        // The isShowing guard stops the popup from being shown twice. It drops down 0.5 dp below
        // filterLayout.
        if (!filterPopup.isShowing()) {
            filterPopup.showAsDropDown(filterLayout, 0, DensityUtils.dp2px(context, 0.5f));
        }
    }

    private void hideFilterPopup() {
        LogUtils.log(TAG, "hidePopWindow");

        if (filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
    }

    /**
     * Creates all three list fragments up front and returns those same instances for positions 0
     * to 2. Each position is passed to newInstance as the list index, and titles is indexed in
     * parallel with it.
     */
    private class PlayTogetherPagerAdapter extends FragmentStatePagerAdapter {
        private String[] titles = new String[]{"推荐陪玩", "认证主播", "新人陪玩"};
        private PlayTogetherListFragment[] fragments;
        private PlayGame game;

        public PlayTogetherPagerAdapter(FragmentManager fm, PlayGame game) {
            super(fm);
            this.game = game;
            fragments = new PlayTogetherListFragment[]{
                    createListFragment(0),
                    createListFragment(1),
                    createListFragment(2)};
        }

        /**
         * Called from both getItem and the commit handler, so the offset provider and filter are
         * set again on every lookup.
         */
        public PlayTogetherListFragment getListFragment(int position) {
            PlayTogetherListFragment fragment = fragments[position];
            fragment.setOffsetListener(offsetProvider);
            fragment.setListFilter(HomePlayTogetherFragment.this);
            return fragment;
        }

        private PlayTogetherListFragment createListFragment(int index) {
            return PlayTogetherListFragment.newInstance(game, index);
        }

        @Override
        public Fragment getItem(int position) {
            return getListFragment(position);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * After the base class detaches the page, the page fragment is also removed from the child
         * FragmentManager in its own transaction.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            if (object != null && object instanceof Fragment) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.remove((Fragment) object);
                transaction.commit();
            }
        }
    }
}
