/*
 * Builds the claw-machine screen: a header, a banner carousel sized from the screen width, and a
 * tab strip over a ViewPager with one list page per game category. onCreateView inflates the
 * layout, initViews wires the views, and loadBanners requests banners and then starts
 * loadDollGames, whose successful response builds the pager adapter through setupPager. The
 * AppBarLayout offset is stored in scrollOffset and read through offsetProvider, which the adapter
 * attaches to every DollListFragment it hands out. Tapping the filter area opens LoginActivity
 * when no user is loaded, otherwise RecordActivity.
 */
package com.ixsatro.dollgame.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.DollGameListResult;
import com.ixsatro.common.http.rs.PeiwanBannerListResult;
import com.ixsatro.common.model.DollGame;
import com.ixsatro.common.model.PeiwanBanner;
import com.ixsatro.common.offset.OffsetListener;
import com.ixsatro.common.view.infiniteindicator.BannerSlider;
import com.ixsatro.common.view.infiniteindicator.BaseSlider;
import com.ixsatro.common.view.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.dollgame.activity.RecordActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.playtogether.activity.HallOrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class DollFragment extends BaseFragment {
    /**
     * Request code passed to startActivityForResult when the filter area is tapped and loadUser
     * returns null.
     */
    public static final int LOGIN_REQUEST_CODE = 245;
    private View rootView;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private InfiniteIndicatorLayout bannerLayout;
    private DollPagerAdapter adapter;
    private FrameLayout filterLayout;

    /**
     * Slider data is the PeiwanBanner set by setBanner in handleBanners. Type "0" opens
     * HallOrderDetailActivity with the banner value, type "1" opens the forum with value and
     * title, and any other type does nothing.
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
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle bundle) {
        // With a null parent, the layout_ attributes on the XML root are not applied. initViews
        // must run before loadBanners because both response handlers use bannerLayout, viewPager
        // and tabLayout.
        rootView = layoutInflater.inflate(R.layout.fragment_doll, null);
        initViews();
        loadBanners();
        return rootView;
    }

    private void initViews() {
        TextView title = (TextView) rootView.findViewById(R.id.tv_header_mid_title);
        title.setText("娃娃机");
        rootView.findViewById(R.id.tv_header_left).setVisibility(View.GONE);
        tabLayout = (TabLayout) rootView.findViewById(R.id.fragment_home_playtogether_tab);
        filterLayout = (FrameLayout) rootView.findViewById(R.id.fl_play_order_filter);
        // Clicks on the filter area are routed to onClick below, which compares the clicked view
        // against filterLayout.
        filterLayout.setOnClickListener(this);
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_home_playtogether_viewpager);
        bannerLayout = (InfiniteIndicatorLayout) rootView.findViewById(R.id.fragment_iil_home_playtogether);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The banner height is 35% of the screen width, truncated by the cast; for example, 1080
        // px wide gives 378 px high.
        int height = (int) (width * 0.35f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        // These params replace whatever layout params the banner had from the XML.
        bannerLayout.setLayoutParams(params);
        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The AppBarLayout reports 0 when fully expanded and a negative value as it
                // collapses. The value is only stored here; the list pages read it later through
                // offsetProvider.
                scrollOffset = offset;
            }
        });
    }

    private void loadBanners() {
        UserController.getInstance(context).loadUser();
        Callback<PeiwanBannerListResult> callback = new Callback<PeiwanBannerListResult>() {
            @Override
            public void onCallback(PeiwanBannerListResult retval) {
                handleBanners(retval);
            }

            public void handleBanners(PeiwanBannerListResult retval) {
                // A failed response leaves any sliders already shown untouched.
                if (!retval.isSuccess()) {
                    return;
                }
                ArrayList<PeiwanBanner> list = (ArrayList<PeiwanBanner>) retval.getResult_data();
                if (list != null) {
                    // Existing sliders are cleared first, so a repeated response replaces the
                    // carousel instead of appending to it.
                    bannerLayout.removeAllSliders();
                    int i = 0;
                    for (PeiwanBanner banner : list) {
                        BannerSlider bannerSlider = new BannerSlider(context, banner.getPicture());
                        bannerSlider.setImageScaleType(BaseSlider.ImageScaleType.CenterCrop);
                        bannerSlider.setBanner(banner);
                        // The slider position is the banner's index in the server list, starting
                        // at 0.
                        bannerSlider.setPosition(i++);
                        bannerSlider.setOnSliderClickListener(bannerClickListener);
                        bannerLayout.addSlider(bannerSlider);
                    }
                    bannerLayout.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
                }
            }
        };

        // loadDollGames is started right after this request is issued, without waiting for the
        // banner response, so the two requests complete independently.
        httpClient.getBannerList("video_game", callback);

        loadDollGames();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bannerLayout is still null if onDestroy() runs before onCreateView has built the views.
        if (bannerLayout != null) {
            bannerLayout.stopAutoScroll();
        }
    }

    /**
     * 从服务器加载娃娃机游戏分类数据
     */
    public void loadDollGames() {
        // A failed response or an empty category list never reaches setupPager, so the pager keeps
        // no adapter and no tabs appear.
        Callback<DollGameListResult> callback = new Callback<DollGameListResult>() {
            @Override
            public void onCallback(DollGameListResult retval) {
                handleGames(retval);
            }

            public void handleGames(DollGameListResult retval) {
                if (!retval.isSuccess()) return;
                List<DollGame> list = retval.getResult_data();
                if (list != null && !list.isEmpty()) {
                    setupPager(list);
                }
            }
        };
        httpClient.getDollGameList(callback);
    }

    /**
     * getOffset reads scrollOffset at call time, so each list page always sees the current app bar
     * offset, not the value from when it was created.
     */
    private OffsetListener offsetProvider = new OffsetListener() {
        @Override
        public int getOffset() {
            return scrollOffset;
        }
    };

    private int scrollOffset = 0;

    private void setupPager(List<DollGame> list) {
        // The pages are nested inside this fragment, so they go to the child FragmentManager. Each
        // call to setupPager creates a fresh adapter from the given list.
        adapter = new DollPagerAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // One page on each side of the current one stays alive; pages farther away pass through
        // destroyItem.
        viewPager.setOffscreenPageLimit(1);
        // The tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * fragments and titles are parallel lists filled once in the constructor, so index i in both
     * describes the same tab. The first entry is category "0" with a fixed title, followed by one
     * entry per DollGame in server order; for example, 3 games give 4 tabs.
     */
    private class DollPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The adapter keeps every page instance for its whole lifetime, so getItem returns the
         * same instance for a position on each call instead of building a new one.
         */
        private List<DollListFragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        @Override
        public Fragment getItem(int position) {
            // getItem goes through getFragment so that every fragment handed to the pager has
            // offsetProvider attached.
            return getFragment(position);
        }

        public DollPagerAdapter(FragmentManager fm, List<DollGame> games) {
            super(fm);
            // A null or empty list leaves both lists empty, so getCount returns 0.
            if (games != null && !games.isEmpty()) {
                titles.add("全部");
                fragments.add(DollListFragment.newInstance("0"));
                for (DollGame game : games) {
                    titles.add(game.getCname());
                    fragments.add(DollListFragment.newInstance(game.getCatid()));
                }
            }
        }

        public DollListFragment getFragment(int position) {
            DollListFragment fragment = fragments.get(position);
            // The listener is set again on each call, because a position can be requested again
            // after its page was destroyed.
            fragment.setOffsetListener(offsetProvider);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object item) {
            // After the base class has handled the item, a separate child-fragment transaction
            // removes the fragment explicitly. commit is asynchronous, so the removal takes effect
            // later.
            super.destroyItem(container, position, item);
            if (item != null && item instanceof Fragment) {
                Fragment fragment = (Fragment) item;
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == filterLayout) {
            // A null result from loadUser is treated as "not logged in".
            if (UserController.getInstance(getContext()).loadUser() == null) {
                Intent it = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(it, LOGIN_REQUEST_CODE);
            } else {
                Intent it = new Intent(context, RecordActivity.class);
                startActivity(it);
            }
        }
    }
}
