/*
 * Shows live streams in a two-column pull-to-refresh grid, together with a banner and buttons for
 * the ranking and followed-streams screens. The grid is created once and reused, and initViews
 * looks up the banner and buttons inside it, so initViews must run after the grid is built. Three
 * adapters share the same HTTP client, but only liveAdapter is attached here. The request methods
 * ask for the page after their counter, with a page size of 12. An adapter can ask for a login,
 * which starts LoginActivity for a result.
 */
package com.ixsatro.gameshow.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.view.infiniteindicator.BaseSlider.OnSliderClickListener;
import com.ixsatro.common.view.infiniteindicator.InfiniteIndicatorLayout;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.dashen.activity.MyFousLiveUserActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.adapter.LiveInfoAdapter;

import java.util.List;

import net.lanvofen.pullrefresh.RefreshableGridView;

public class LiveFragment extends BaseFragment implements LiveInfoAdapter.OnLoginRequiredListener {
    /**
     * Request code passed to startActivityForResult in onLoginRequired; onActivityResult only
     * forwards the result to super.
     */
    private static final int LOGIN_REQUEST_CODE = 5;
    RefreshableGridView gridView;

    InfiniteIndicatorLayout bannerLayout;
    private ImageButton rankingButton;
    private ImageButton myFocusButton;
    LiveInfoAdapter liveAdapter;
    LiveInfoAdapter recommendAdapter;
    LiveInfoAdapter pageAdapter;

    /**
     * Requests ask for counter + 1, so a start value of -1 makes the first request ask for page 0.
     */
    int newestPage = -1;
    int livePage = -1;
    int focusPage = -1;
    private int userId;
    /**
     * Used by every list request and by isFullPage.
     */
    private int pageSize = 12;
    OnSliderClickListener bannerListener = new LiveBannerClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initHttpClient();
        if (gridView != null) {
            if (gridView.getParent() != null) {
                ((ViewGroup) gridView.getParent()).removeView(gridView);
            }
        } else {
            // Built only once. Later calls return this same grid after detaching it from its old
            // parent.
            gridView = new LiveGridView(this, getActivity());
            gridView.setNoData("主播都在休息中~");
            recommendAdapter = new LiveInfoAdapter(
                    context, httpClient, false);
            pageAdapter = new LiveInfoAdapter(
                    context, httpClient, false);
            liveAdapter = new LiveInfoAdapter(
                    context, httpClient, false);
            // The grid is passed as the root, so the banner and buttons are found inside the
            // grid's own layout.
            initViews(gridView);
        }
        return gridView;
    }

    private void initViews(View view) {
        bannerLayout = (InfiniteIndicatorLayout) view.findViewById(R.id.iil_live_banner);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        // Gives the banner a 16:9 shape at full screen width. For example, a width of 1080 px
        // gives 1080 × 0.5625 = 607.5, which the cast truncates to 607.
        params.height = (int) (params.width * 0.5625f);
        bannerLayout.setLayoutParams(params);
        gridView.getRefreshableView().setNumColumns(2);
        // The banner starts hidden.
        bannerLayout.setVisibility(View.GONE);
        rankingButton = (ImageButton) view.findViewById(R.id.igb_ranking);
        rankingButton.setOnClickListener(this);
        myFocusButton = (ImageButton) view.findViewById(R.id.igb_my_focus_living);
        myFocusButton.setOnClickListener(this);
        gridView.setOnRefreshListener(new LiveRefreshListener(this));

        // Only liveAdapter is attached at this point; recommendAdapter and pageAdapter are only
        // created.
        gridView.setAdapter(liveAdapter);
        gridView.startRefresh();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll runs only while the fragment is resumed; onResume starts it again.
        bannerLayout.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).getResideMenu().addIgnoredView(bannerLayout);
        bannerLayout.startAutoScroll();
        User user = UserController.getInstance(context).getUser();
        if (userId > 0 && (user == null || user.getUid() <= 0) || user == null || userId == user.getUid())
            ;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == rankingButton) {
            RankActitivity.start(context);
        } else if (v == myFocusButton) {
            MyFousLiveUserActivity.launch(context);
        }
    }

    @Override
    public void onDestroyView() {
        // Skipped when no grid was ever built.
        if (gridView != null)
            stopGrid();
        super.onDestroyView();
    }

    /**
     * Null-checked so it can be called before the view exists.
     */
    public void refreshGrid() {
        if (gridView != null) {
            gridView.startRefresh();
        }
    }

    /**
     * A refresh only requests the newest list.
     */
    final void refreshData() {
        requestMoreLive();
    }


    final void requestBanner() {
        httpClient.getAnchorBanners(new LiveBannerCallback(this));
    }


    private void requestLiveList() {
        User user = UserController.getInstance(context).getUser();
        // Stores 0 when no one is logged in, and sends that 0 with the request.
        userId = (user == null ? 0 : user.getUid());
        httpClient.getFollowLiveList(livePage + 1, userId, pageSize, new LiveListCallback(this));
    }

    private void requestMoreFocus() {
        // Requests the page after focusPage, with list type 2 and the shared page size.
        httpClient.getLiveList(focusPage + 1, 2, pageSize, new FocusLiveListCallback(this));
    }


    /**
     * Requests the page after newestPage, with list type 3.
     */
    private void requestMoreLive() {
        httpClient.getLiveList(newestPage + 1, 3, pageSize,
                new NewestLiveListCallback(this));
    }

    final void stopGrid() {
        gridView.onRefreshComplete();
    }

    /**
     * Only the newest-list counter is reset; livePage and focusPage keep their values.
     */
    public void resetPage() {
        newestPage = -1;
    }

    /**
     * A null list counts as size 0, so it is never full. With a pageSize of 12, a list of 12 items
     * is full and a list of 11 is not.
     */
    boolean isFullPage(List<?> list) {
        return (list == null ? 0 : list.size()) == pageSize;
    }

    public TextView createTextView(String text) {
        LinearLayout.LayoutParams params = createLayoutParams();
        TextView textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.c8c8c8));
        textView.setTextSize(16);
        textView.setText(text);
        textView.setLayoutParams(params);
        // Converts a minimum height of 60 dp to pixels.
        textView.setMinHeight(DensityUtils.dip2px(context, 60));
        return textView;
    }

    public LinearLayout.LayoutParams createLayoutParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    @Override
    public void onLoginRequired(LiveInfo liveInfo) {
        Intent intent = new Intent(context, LoginActivity.class);
        startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
