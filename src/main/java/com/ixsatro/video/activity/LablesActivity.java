/*
 * Shows the videos for one label id in three tabs (hot, new, good comment), with the label's name
 * as the title and its image as a banner. The label is requested once at creation. Each tab then
 * keeps its own adapter, zero-based page counter, total and response callback. The tab view last
 * clicked decides which counter pull-to-refresh and load-more change and which request loadVideos
 * sends. Each callback updates only its own tab's state and puts its adapter on the list only
 * while its tab is selected. Row clicks open a video, forwarded-video or anchor page, chosen by
 * the row's type tag.
 */
package com.ixsatro.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.TagResult;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.Tag;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.utils.UiUtil;
import com.ixsatro.common.view.FixedHeaderListView;
import com.ixsatro.common.widget.RatioFrameLayout;
import com.ixsatro.common.widget.SortTabBar;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.ui.ForwordInfoActivity;
import com.ixsatro.video.adapter.CallbackVideoListAdapter;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;

public class LablesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Intent key that start writes and onCreate reads for the label id.
     */
    private static final String LABLE_ID_EXTRA = "lableId";
    private FixedHeaderListView listView;
    private RatioFrameLayout bannerLayout;
    private LinearLayout tabBar;
    private LinearLayout tabHeader;
    /**
     * Tab bar view last clicked, so its id is one of tabBarIds. It is null until the first tab
     * click, and while null, loadVideos sends nothing and the page helpers change nothing.
     */
    private View selectedTab;

    /**
     * Zero-based page counters, one per tab. onRefresh sets the selected tab's counter to 0,
     * onLoadMore adds 1, and a failed request takes it back down.
     */
    private int newPage;
    private int hotPage;
    private int goodCommentPage;
    /**
     * Total counts from each tab's last successful response.
     */
    private int newTotal;
    private int hotTotal;
    private int goodCommentTotal;
    /**
     * One adapter per tab, so swapping adapters on a tab switch keeps the rows each tab has
     * already loaded.
     */
    private CallbackVideoListAdapter newVideoAdapter;
    private CallbackVideoListAdapter hotVideoAdapter;
    private CallbackVideoListAdapter goodCommentAdapter;
    private UserController userManager;
    /**
     * Uid of the stored user, read again before every video request; 0 when no user is stored.
     */
    private int userId;
    /**
     * Label id from the intent; onCreate closes the screen unless it is positive.
     */
    private int labelId;
    private final int tabIcons[] = new int[]{R.drawable.icon_hot_video,
            R.drawable.icon_new_video, R.drawable.icon_good_comment};
    private final int tabBackgrounds[] = new int[]{R.drawable.ll_line_bg_orange_dark_shape,
            R.drawable.ll_line_bg_blue_shape, R.drawable.ll_line_bg_green_shape};
    private int tabTitles[] = new int[]{R.string.str_hot_video,
            R.string.str_new_video, R.string.str_good_comment};
    // 按钮ID 资源文件里配置 和 下面的标题控件 下标相对应
    private final int tabTextIds[] = new int[]{R.id.navigation_text_1, R.id.navigation_text_2, R.id.navigation_text_3};
    /**
     * Index 0 is hot, 1 is new and 2 is good comment, matching the order of tabTitles. Every
     * per-tab branch in this class relies on these indexes.
     */
    private final int tabBarIds[] = new int[]{R.id.navigation_bar_1, R.id.navigation_bar_2, R.id.navigation_bar_3};
    // 标签头部
    private Callback<TagResult> tagCallback = new Callback<TagResult>() {
        @Override
        public void onCallback(TagResult result) {
            handleTagResult(result);
        }

        private void handleTagResult(TagResult result) {
            if (result.isSuccess()) {
                Tag tag = result.getResult_data();
                setTitleText(tag.getName());
                // With no image URL, the default banner is set, but the banner header is then
                // taken off the list, so no banner shows.
                if (TextUtils.isEmpty(tag.getImage_url())) {
                    bannerLayout.setBackgroundResource(R.drawable.default_tag_banner);
                    listView.getRefreshableView().removeHeaderView(bannerLayout);
                } else {
                    // Loads the image at the banner's measured size and makes it the banner's
                    // background once it is ready.
                    Glide.with(LablesActivity.this)
                            .load(tag.getImage_url())
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String s, Target<GlideDrawable> target,
                                                           boolean isFirstResource) {
                                    // Returning false on a failed load leaves the banner's
                                    // background unchanged.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model,
                                                               Target<GlideDrawable> target,
                                                               boolean isFromMemoryCache,
                                                               boolean isFirstResource) {
                                    bannerLayout.setBackgroundDrawable(resource);
                                    // Returning false lets Glide go on with its own handling after
                                    // the background is set.
                                    return false;
                                }
                            })
                            .into(bannerLayout.getMeasuredWidth(),bannerLayout.getMeasuredHeight());
                }
            }
        }
    };
    // 好评列表

    private Callback<VideoResultList> goodCommentCallback = new Callback<VideoResultList>() {
        @Override
        public void onCallback(VideoResultList list) {
            handleVideoList(list);
        }

        private void handleVideoList(VideoResultList list) {
            // The refresh or load-more indicator is stopped first, for success and failure alike.
            finishRefresh();
            if (list.isSuccess()) {
                goodCommentTotal = list.getTotalCount();
                // hasMoreData returns true here, so load-more stays on until a later page comes
                // back empty below.
                listView.setHasMoreData(hasMoreData());
                ArrayList<Video> videos = list.getList();
                // Page 0 is the answer to a refresh, so its rows replace the adapter's rows; any
                // other page is appended.
                if (goodCommentPage == 0) {
                    if (list.isEmpty()) {
                        listView.setHasMoreData(false);
                        listView.showNoData();
                    } else {
                        // A first page that arrives after the user has left this tab still fills
                        // this tab's adapter, but it does not replace the adapter now on the list.
                        if (selectedTab != null && selectedTab.getId() == tabBarIds[2]) {
                            listView.setAdapter(goodCommentAdapter);
                        }
                        goodCommentAdapter.setVideos(videos);
                    }
                } else {
                    // A later page is appended even when it is empty; an empty page is what turns
                    // load-more off.
                    goodCommentAdapter.appendVideos(videos);
                    if (list.isEmpty()) {
                        listView.setHasMoreData(false);
                    }
                }
            } else {
                // A network failure goes through handleNetworkError; any other failure steps the
                // page back and shows the server's message.
                if (list.isNetworkErr()) {
                    handleNetworkError(tabBarIds[2]);
                } else {
                    // This undoes the increment made by onLoadMore, on this tab's own counter.
                    decrementCurrentPage(tabBarIds[2]);
                    ToastUtil.showToast(getApplicationContext(), list.getMsg(LablesActivity.this),Toast.LENGTH_LONG);
                }
            }
        }
    };
    /**
     * Same flow as goodCommentCallback, applied to the hot tab (index 0), hotPage and
     * hotVideoAdapter.
     */
    private Callback<VideoResultList> hotVideoCallback = new Callback<VideoResultList>() {

        @Override
        public void onCallback(VideoResultList list) {
            handleVideoList(list);
        }

        private void handleVideoList(VideoResultList list) {
            finishRefresh();
            if (list.isSuccess()) {
                hotTotal = list.getTotalCount();
                listView.setHasMoreData(hasMoreData());
                ArrayList<Video> videos = list.getList();
                if (hotPage == 0) {
                    if (list.isEmpty()) {
                        listView.setHasMoreData(false);
                        listView.showNoData();
                    } else {
                        if (selectedTab != null && selectedTab.getId() == tabBarIds[0]) {
                            listView.setAdapter(hotVideoAdapter);
                        }
                        hotVideoAdapter.setVideos(videos);
                    }
                } else {
                    hotVideoAdapter.appendVideos(videos);
                    if (list.isEmpty()) {
                        listView.setHasMoreData(false);
                    }
                }

            } else {
                if (list.isNetworkErr()) {
                    handleNetworkError(tabBarIds[0]);
                } else {
                    // Takes back this tab's own load-more increment, even if another tab is
                    // selected by now.
                    decrementCurrentPage(tabBarIds[0]);
                    ToastUtil.showToast(getApplicationContext(), list.getMsg(LablesActivity.this),Toast.LENGTH_LONG);
                }
            }
        }
    };
    /**
     * Same flow as goodCommentCallback, applied to the new tab (index 1), newPage and
     * newVideoAdapter.
     */
    private Callback<VideoResultList> newVideoCallback = new Callback<VideoResultList>() {
        @Override
        public void onCallback(VideoResultList list) {
            handleVideoList(list);
        }

        private void handleVideoList(VideoResultList list) {
            finishRefresh();
            if (list.isSuccess()) {
                newTotal = list.getTotalCount();
                listView.setHasMoreData(hasMoreData());
                ArrayList<Video> videos = list.getList();
                if (newPage == 0) {
                    if (list.isEmpty()) {
                        listView.showNoData();
                        listView.setHasMoreData(false);
                    } else {
                        if (selectedTab != null && selectedTab.getId() == tabBarIds[1]) {
                            listView.setAdapter(newVideoAdapter);
                        }
                        newVideoAdapter.setVideos(videos);
                    }
                } else {
                    newVideoAdapter.appendVideos(videos);
                    if (list.isEmpty()) {
                        listView.setHasMoreData(false);
                    }
                }
            } else {
                if (list.isNetworkErr()) {
                    handleNetworkError(tabBarIds[1]);
                } else {
                    decrementCurrentPage(tabBarIds[1]);
                    ToastUtil.showToast(getApplicationContext(), list.getMsg(LablesActivity.this),Toast.LENGTH_LONG);
                }
            }
        }
    };


    /**
     * Opens the screen for a label; a label id of 0 or below makes it close again at once.
     */
    public static void start(Context context, int labelId) {
        Intent intent = new Intent(context, LablesActivity.class);
        intent.putExtra(LABLE_ID_EXTRA, labelId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as -1, which the check below turns into finish().
        labelId = getIntent().getIntExtra(LABLE_ID_EXTRA, -1);
        if (labelId <= 0) {
            finish();
        } else {
            // The three adapters are made before the view is built, so each exists whenever
            // setAdapterForTab or a callback uses it.
            hotVideoAdapter = new CallbackVideoListAdapter(context, httpManager);
            newVideoAdapter = new CallbackVideoListAdapter(context, httpManager);
            goodCommentAdapter = new CallbackVideoListAdapter(context, httpManager);
            initStatusBar();
            // Only the user and the label are requested here; videos come later through a tab
            // switch or a refresh.
            loadUserAndTag();
        }
    }

    /**
     * Builds the screen inside fl_content. The banner and the scrolling tab bar are list headers,
     * and a second tab bar is laid over the list and set as its fixed header.
     */
    private void initStatusBar() {
        setContentView(R.layout.activity_info_common);
        userManager = UserController.getInstance(getApplicationContext());
        FrameLayout contentContainer = (FrameLayout) findViewById(R.id.fl_content);

        listView = new FixedHeaderListView(this);

        listView.setOnItemClickListener(this);
        listView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        // Clears fl_content before the list goes in, so the list is its first child and the fixed
        // tab bar added later sits above it.
        contentContainer.removeAllViews();
        contentContainer.addView(listView);

        FrameLayout.LayoutParams lb = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both tab bars come from the same titles and tab ids, and clicks on them are reported to
        // onClick.
        SortTabBar tabCreator = new SortTabBar(this, tabTitles, tabBarIds, true, tabTextIds);
        tabCreator.setClickListener(this);
        tabBar = tabCreator.getFixedLinearBar();
        contentContainer.addView(tabBar, lb);

        tabHeader = tabCreator.getNavLinearBar();

        bannerLayout = new RatioFrameLayout(this);
        bannerLayout.setRatio(0.44f);

        listView.getRefreshableView().setDivider(null);
        listView.addHeader(bannerLayout);
        listView.addHeader(tabHeader);
        listView.setFixedHeader(tabBar);
        listView.enableLoadMore();
        listView.setOnRefreshListener(new PullRefreshListener() {

            @Override
            public void onRefresh() {
                // Only the selected tab starts over from page 0; the other tabs keep their
                // counters and rows.
                resetCurrentPage();
                loadVideos();
            }

            @Override
            public void onLoadMore() {
                if (hasMoreData()) {
                    // Moves only the selected tab forward, for example from hot page 2 to page 3,
                    // before the request is sent.
                    incrementCurrentPage();
                    loadVideos();
                } else {
                    finishRefresh();
                    ToastUtil.showToastRes(getApplicationContext(), R.string.no_more_data,Toast.LENGTH_SHORT);
                }
            }
        });
        bindBackButton();
        // Makes the hot tab the starting tab.
        tabCreator.selectButton(R.id.navigation_bar_1);
    }

    private void loadUserAndTag() {
        User user = userManager.loadUser();
        // A missing user is sent as uid 0.
        userId = user == null ? 0 : user.getUid();
        // tagCallback fills in the title and the banner when the label arrives.
        httpManager.getTagInfo(labelId, tagCallback);
    }

    private void finishRefresh() {
        listView.onRefreshComplete();
    }

    /**
     * Returns true, so paging stops only when a later page comes back empty and the callbacks call
     * setHasMoreData(false).
     */
    private boolean hasMoreData() {
        return true;
    }

    /**
     * The page of the tab with this id; 0 when the id matches no tab.
     */
    private int getCurrentPage(int id) {
        int currentPage = 0;
        if (id == tabBarIds[0]) {
            currentPage = hotPage;
        } else if (id == tabBarIds[1]) {
            currentPage = newPage;
        } else if (id == tabBarIds[2]) {
            currentPage = goodCommentPage;
        }
        return currentPage;
    }

    /**
     * Resets only the selected tab; with no tab selected nothing changes.
     */
    private void resetCurrentPage() {
        if (selectedTab != null) {
            int id = selectedTab.getId();
            if (id == tabBarIds[0]) {
                hotPage = 0;
            } else if (id == tabBarIds[1]) {
                newPage = 0;
            } else if (id == tabBarIds[2]) {
                goodCommentPage = 0;
            }
        }
    }

    /**
     * Steps back the page of the tab with this id, never below 0.
     */
    private void decrementCurrentPage(int id) {
        if (id == tabBarIds[0] && hotPage > 0) {
            hotPage--;
        } else if (id == tabBarIds[1] && newPage > 0) {
            newPage--;
        } else if (id == tabBarIds[2] && goodCommentPage > 0) {
            goodCommentPage--;
        }
    }

    /**
     * Works on the selected tab, while decrementCurrentPage takes an explicit id. A late failure
     * is therefore rolled back on the tab that sent the request, not on whichever tab is selected
     * when it arrives.
     */
    private void incrementCurrentPage() {
        if (selectedTab != null) {
            int id = selectedTab.getId();
            if (id == tabBarIds[0]) {
                hotPage++;
            } else if (id == tabBarIds[1]) {
                newPage++;
            } else if (id == tabBarIds[2]) {
                goodCommentPage++;
            }
        }
    }

    /**
     * On a failed load-more of the tab with this id, its page is rolled back and a toast is shown.
     * On a failed first page, the error view appears only if the list is empty, so rows already
     * shown stay visible.
     */
    private void handleNetworkError(int id) {
        if (getCurrentPage(id) > 0) {
            decrementCurrentPage(id);
            ToastUtil.showToastRes(getApplicationContext(), R.string.not_active_network,Toast.LENGTH_SHORT);
        } else {
            if (listView.isDataEmpty()) {
                listView.showNetworkError();
            } else {
                ToastUtil.showToastRes(getApplicationContext(), R.string.not_active_network,Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A second click on the tab already selected does nothing. selectedTab is set before
        // switchTab so that loadVideos and the page helpers see the new tab.
        if (selectedTab == null || selectedTab != v) {
            selectedTab = v;
            for (int i = 0; i < tabBarIds.length; i++) {
                if (id == tabBarIds[i]) {
                    switchTab(id);
                    return;
                }
            }
        }
    }

    /**
     * Each tab keeps its own adapter, so loaded rows survive a switch. A refresh starts only when
     * the new tab has no data; while the tab left is still refreshing, its first page is asked for
     * at once.
     */
    private void switchTab(int id) {
        setAdapterForTab(id);
        // Turns load-more back on, since the tab left may have turned it off after an empty page.
        listView.setHasMoreData(true);
        if (listView.isDataEmpty()) {
            if (listView.isRefreshing()) {
                loadVideos();
            } else {
                listView.startRefresh();
            }
        }
    }

    private void setAdapterForTab(int id) {
        if (tabBarIds[0] == id) {
            listView.setAdapter(hotVideoAdapter);
        } else if (tabBarIds[1] == id) {
            listView.setAdapter(newVideoAdapter);
        } else if (tabBarIds[2] == id) {
            listView.setAdapter(goodCommentAdapter);
        }
    }

    /**
     * Sends the selected tab's own page counter, a type code (1, 2 or 3) for that tab, and that
     * tab's callback. The response is therefore handled by the tab that asked for it.
     */
    private void loadVideos() {
        if (selectedTab == null) {
            return;
        }
        // The user is read again on each load, so a login or logout between loads changes the uid
        // sent.
        User user = userManager.loadUser();
        userId = user == null ? 0 : user.getUid();
        int id = selectedTab.getId();
        if (tabBarIds[0] == id) {
            httpManager.getTagVideos(labelId, userId, hotPage, 1, hotVideoCallback);
        } else if (tabBarIds[1] == id) {
            httpManager.getTagVideos(labelId, userId, newPage, 2, newVideoCallback);
        } else if (tabBarIds[2] == id) {
            httpManager.getTagVideos(labelId, userId, goodCommentPage, 3, goodCommentCallback);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row type and its data object are read from the row view's tags.
        int type = UiUtil.getTagInt(view, R.id.fixed_tag_type);
        Object data = UiUtil.getTag(view, R.id.fixed_tag_data);
        // 1 视频 2 用户
        if (1 == type) {
            Video video = (Video) data;
            // A video with rid above 0 opens the forwarded-video page with the whole Video object;
            // any other video opens the detail page.
            if (video.getRid() > 0) {// 转发视频
                ForwordInfoActivity.start(context, video);
            } else {
                VideoInforActivity.startWithVideo(context, video);
            }
        } else if (2 == type) {
            User user = (User) data;
            // A user row opens the player page for the user's anchor id together with their uid.
            int aid = user.getAnchor_id();
            PlayerPageActivity.startForAnchor(context, aid, user.getUid());
        }
    }


}
