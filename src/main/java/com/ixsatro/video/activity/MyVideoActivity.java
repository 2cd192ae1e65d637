/*
 * Lists one user's videos, in pages, with pull-to-refresh and load-more. In edit mode it shows the
 * logged-in user's own feed through getUserDynamic and hides the sort bar. Otherwise it shows the
 * target user's videos through getUserVideos, in a sort mode chosen from a popup. The shared page
 * and total fields drive paging, and one callback replaces or appends rows and steps the page back
 * on failure. The sort popup list and the video list share onItemClick, which tells them apart by
 * whether the popup is showing.
 */
package com.ixsatro.video.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.adapter.SortAdapter;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.ui.ForwordInfoActivity;
import com.ixsatro.video.adapter.CallbackVideoListAdapter;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class MyVideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Intent keys that start writes and onCreate reads.
     */
    private static final String UID_EXTRA = "uid";
    private static final String IS_EDIT_EXTRA = "is_edit";
    private RefreshableListView listView;
    private UserController userManager;
    /**
     * Holds only the rows of the last page received, not the whole list.
     */
    private ArrayList<Video> videos;

    private int targetUserId;
    private CallbackVideoListAdapter videoAdapter;
    private LinearLayout sortLayout;
    private TextView sortLabel;
    private PopupWindow sortPopup;
    private ListView sortListView;
    private SortAdapter sortAdapter;
    private ArrayList<String> sortItems;
    private int currentUserId;
    private boolean isEdit;// isEdit true 代表用户自己的动态 false 代表查看视频列表

    /**
     * Set to false once the sort labels have been put into the popup's adapter on its first
     * showing.
     */
    private boolean firstLoad = true;
    private int sortMode = -1;// 初始 -1, 选择后 0 默认 1 播放次数 3 热度

    /**
     * page is zero-based; total is the count from the last successful response and feeds
     * hasMoreData.
     */
    protected int page;
    protected int total;

    /**
     * When isEdit is true the target uid is replaced with the logged-in user's uid.
     */
    public static void start(Context ctx, int targetUid, boolean isEdit) {
        Intent intent = new Intent(ctx, MyVideoActivity.class);
        intent.putExtra(UID_EXTRA, targetUid);
        intent.putExtra(IS_EDIT_EXTRA, isEdit);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamic);
        userManager = UserController.getInstance(getApplicationContext());

        initView();
        initStatusBar();
        User user = userManager.loadUser();
        currentUserId = user == null ? 0 : user.getUid();
        Intent intent = getIntent();
        if (intent != null) {
            targetUserId = intent.getIntExtra(UID_EXTRA, 0);
            isEdit = intent.getBooleanExtra(IS_EDIT_EXTRA, false);
        }

        setTitleText(isEdit ? "我的动态" : "视频列表");
        if (isEdit) {
            sortLayout.setVisibility(View.GONE);
            // Edit mode always shows the current user's own list, whatever uid was passed.
            targetUserId = currentUserId;
        } else {
            sortLayout.setVisibility(View.VISIBLE);
        }
        // The refresh starts only after isEdit and targetUserId are set, because loadVideos reads
        // both. With no target id, checkLogin decides; onLoginResult loads once a login succeeds
        // and closes the screen otherwise.
        if (targetUserId > 0 || checkLogin()) {
            listView.startRefresh();
        }
    }

    /**
     * Builds the sort labels in the order onItemClick maps to sort modes: 0 default, 1 play count,
     * 2 heat.
     */
    private void initStatusBar() {
        sortItems = new ArrayList<>();
        sortItems.add(getString(R.string.str_sort_default));
        sortItems.add(getString(R.string.str_play_number));
        sortItems.add(getString(R.string.str_sort_heat));
    }

    private void initView() {
        bindBackButton();
        sortLayout = (LinearLayout) findViewById(R.id.ll_video_sort);
        sortLayout.setOnClickListener(this);
        sortLabel = (TextView) findViewById(R.id.tv_current_sort);
        listView = (RefreshableListView) findViewById(R.id.listview);
        videoAdapter = new CallbackVideoListAdapter(context, httpManager);
        listView.setOnItemClickListener(this);
        listView.hideDivider();
        listView.enableLoadMore();
        listView.setOnRefreshListener(new PullRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh always starts again from the first page.
                page = 0;
                loadVideos();
            }

            @Override
            public void onLoadMore() {
                if (hasMoreData()) {
                    page += 1;
                    loadVideos();
                } else {// 没有更多内容 隐藏加载条
                    finishRefresh();
                    ToastUtil.showToastRes(getApplicationContext(), R.string.no_more_data,Toast.LENGTH_SHORT);
                }
            }
        });
        listView.setNoData("呼~动态还是空滴");
        initSortPopup();
    }

    private void loadVideos() {

        User user = userManager.loadUser();
        // In edit mode with no stored user, the login screen opens and this screen closes instead
        // of loading.
        if (user == null && isEdit) {// 编辑状态下 未登录
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        } else {
            // A target of 0 or below falls back to the stored user's uid.
            if (targetUserId <= 0) {
                targetUserId = user.getUid();
            }
            videoAdapter.setOwnerId(targetUserId);
            // Times and counts are shown only when the viewer is looking at their own list.
            videoAdapter.setShowTimeInfo(currentUserId == targetUserId);
            videoAdapter.setShowCountInfo(currentUserId == targetUserId);
            if (isEdit) {
                httpManager.getUserDynamic(targetUserId, targetUserId, 1, page, 4, videoListCallback);
            } else {
                httpManager.getUserVideos(targetUserId, sortMode, page, videoListCallback);
            }
        }
    }

    private void initSortPopup() {

        View popView = LayoutInflater.from(this).inflate(R.layout.hot_word_layout, null);
        sortListView = (ListView) popView.findViewById(R.id.lv_hot_word);
        sortListView.setBackgroundColor(getResources().getColor(R.color.white));
        sortListView.setSelector(R.color.color_00b7ee);
        sortAdapter = new SortAdapter(context);
        sortAdapter.setPadded(true);
        sortListView.setAdapter(sortAdapter);
        sortListView.setOnItemClickListener(this);
        sortPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopup.setBackgroundDrawable(new ColorDrawable(0));
        sortPopup.setFocusable(true);
        sortPopup.setOutsideTouchable(false);
    }

    private void showSortPopup() {

        // The labels are put into the adapter, with the default marked, only on the first showing.
        // Later showings keep whatever selection was made.
        if (firstLoad) {
            sortAdapter.setSelectedText(sortItems.get(0));
            sortAdapter.setItems(sortItems);
            firstLoad = false;
        }

        sortPopup.showAsDropDown(sortLabel);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == sortLayout) {
            showSortPopup();
        }
    }

    private void finishRefresh() {

        listView.onRefreshComplete();
    }

    private boolean hasMoreData() {
        // Treats each page as 10 rows. For example, with total 25, page 1 gives 25 > 20, so more
        // pages remain; page 2 gives 25 > 30, so paging stops.
        return total > (page + 1) * 10;
    }

    /**
     * A failed load-more steps the page back and shows a toast. A failed first page shows the
     * error view only if the list is empty, so rows already shown stay visible.
     */
    private void handleNetworkError() {
        if (page > 0) {
            page--;
            ToastUtil.showToastRes(getApplicationContext(), R.string.not_active_network,Toast.LENGTH_SHORT);
        } else {
            if (listView.isDataEmpty()) {
                listView.showNetworkError();
            } else {
                ToastUtil.showToastRes(getApplicationContext(), R.string.not_active_network,Toast.LENGTH_SHORT);
            }
        }
    }

    private Callback<VideoResultList> videoListCallback = new Callback<VideoResultList>() {
        @Override
        public void onCallback(VideoResultList list) {
            handleVideoList(list);
        }

        public void handleVideoList(VideoResultList list) {
            // The indicator is stopped first, for every outcome.
            finishRefresh();
            if (list.isSuccess()) {
                total = list.getTotalCount();
                listView.setHasMoreData(hasMoreData());
                videos = list.getList();
                // Page 0 replaces the rows and puts the adapter on the list; an empty first page
                // shows the no-data text instead.
                if (page == 0) {
                    if (list.isEmpty()) {
                        listView.showNoData();
                    } else {
                        listView.setAdapter(videoAdapter);
                        videoAdapter.setVideos(videos);
                    }
                } else {
                    // Later pages are appended; hasMoreData, set just above, decides whether
                    // load-more stays on.
                    videoAdapter.appendVideos(videos);
                }
            } else {
                if (list.isNetworkErr()) {
                    handleNetworkError();
                } else {
                    // Steps back from a failed load-more so the next attempt asks for the same
                    // page again.
                    if (page > 0) {
                        page--;
                    }
                    ToastUtil.showToast(getApplicationContext(), list.getMsg(context),Toast.LENGTH_SHORT);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click while the popup is showing comes from the sort list, not from the video list.
        if (sortPopup.isShowing()) {
            String text = sortAdapter.getText(position);
            sortLabel.setText(text);
            sortAdapter.setSelectedText(text);
            // Position 2 (heat) is sent as mode 3; positions 0 and 1 are sent as they are.
            if (position == 2){
                sortMode = 3;
            }else {
                sortMode = position;
            }
            sortPopup.dismiss();
            // Starts from page 0 again, so the list reloads in the new order.
            page = 0;
            listView.startRefresh();
        } else {
            // The Video is read from the row view's tag. If there is none, the row id is used as
            // the video id.
            Video video = (Video) view.getTag();
            if (video != null) {
                if (video.getRid() > 0) {// 转发视频
                    ForwordInfoActivity.start(context, video);
                } else {
                    VideoInforActivity.startById(context, video.getVid());
                }
            } else {
                VideoInforActivity.startById(context, (int) id);
            }
        }
    }

    @Override
    public void onLoginResult(boolean logined) {
        // After a successful login, the current uid is read again before loading, so loadVideos
        // compares against the new user. A failed login closes the screen.
        if (logined) {
            User user = userManager.loadUser();
            currentUserId = user == null ? 0 : user.getUid();
            loadVideos();
        } else {
            finish();
        }
    }
}
