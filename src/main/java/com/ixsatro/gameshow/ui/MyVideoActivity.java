/*
 * Lists videos for one owner uid in one of two modes, chosen by the is_edit extra. Edit mode shows
 * the signed-in user's own dynamic feed with sorting hidden; browse mode shows the owner's videos
 * with a sort popup. The RefreshableListView's refresh is handled by VideoRefreshListener.
 * loadVideos picks the request by mode and hands replies to VideoResultCallback. pageIndex,
 * totalCount and sortType hold the paging and sort state used by loadVideos and hasMore, and
 * picking a sort resets pageIndex to 0 before refreshing. A single onItemClick serves both the
 * sort popup list and the video rows.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.adapter.SortAdapter;
import com.ixsatro.gameshow.adapter.VideoListAdapter;
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.gameshow.http.rs.VideoResultList;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.model.Video;
import com.ixsatro.gameshow.tools.ToastUtils;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.RefreshableListView;

public class MyVideoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String EXTRA_UID = "uid";
    private static final String EXTRA_IS_EDIT = "is_edit";

    RefreshableListView refreshListView;

    private LinearLayout sortLayout;

    private TextView currentSortText;

    private PopupWindow sortPopup;

    /**
     * True until the sort popup is first shown, so its adapter is filled only once.
     */
    private boolean sortPending = true;

    private ArrayList<String> sortItems;

    private ListView hotWordList;

    private SortAdapter sortAdapter;

    /**
     * -1 until a sort is picked; after that it holds the value mapped in onItemClick (0, 1 or 3).
     */
    private int sortType = -1;

    ArrayList<Video> videos;

    protected int pageIndex;

    protected int totalCount;

    VideoListAdapter videoAdapter;

    private UserManager userManager;

    private int ownerUid;

    private int currentUserId;

    private boolean isEdit;

    private ResultCallback<VideoResultList> videoCallback = new VideoResultCallback(this);

    public static void start(Context context, int uid, boolean isEdit) {
        Intent intent = new Intent(context, MyVideoActivity.class);
        intent.putExtra(EXTRA_UID, uid);
        intent.putExtra(EXTRA_IS_EDIT, isEdit);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamic);

        userManager = UserManager.getInstance(getApplicationContext());
        initViews();

        initSortItems();

        User u = userManager.getUser();
        // 0 when nobody is signed in.
        currentUserId = u == null ? 0 : u.getUid();

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave ownerUid at 0 and select browse mode.
            ownerUid = intent.getIntExtra(EXTRA_UID, 0);
            isEdit = intent.getBooleanExtra(EXTRA_IS_EDIT, false);
        }
        showTitle(isEdit ? "我的动态" : "视频列表");
        if (isEdit) {
            sortLayout.setVisibility(View.GONE);
            // Edit mode always targets the viewer's own uid, whatever the extra said.
            ownerUid = currentUserId;
        } else {
            sortLayout.setVisibility(View.VISIBLE);
        }
        // ensureLoggedIn is called only when there is no positive owner uid, for example in edit
        // mode without a user; login results come back through onLoginResult.
        if (ownerUid > 0 || ensureLoggedIn()) {
            refreshListView.startRefresh();
        }
    }

    private void initSortItems() {
        // Order matters: popup positions 0, 1 and 2 are mapped to sort types in onItemClick.
        sortItems = new ArrayList<>();
        sortItems.add(getString(R.string.str_sort_default));
        sortItems.add(getString(R.string.str_play_number));
        sortItems.add(getString(R.string.str_sort_heat));
    }

    private void initViews() {
        setBackListener();
        sortLayout = (LinearLayout) findViewById(R.id.ll_video_sort);
        sortLayout.setOnClickListener(this);
        currentSortText = (TextView) findViewById(R.id.tv_current_sort);

        refreshListView = (RefreshableListView) findViewById(R.id.listview);
        videoAdapter = new VideoListAdapter(context, apiClient);

        refreshListView.setOnItemClickListener(this);
        refreshListView.initRefreshView();
        refreshListView.setOnRefreshListener(new VideoRefreshListener(this));
        refreshListView.setNoData("呼~动态还是空滴");
        initSortPopup();
    }

    final void loadVideos() {
        User u = userManager.getUser();
        // Edit mode without a user goes to login and closes. In browse mode, an owner uid of zero
        // or less falls back to the user's uid.
        if (u == null && isEdit) {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (ownerUid <= 0) {
                ownerUid = u.getUid();
            }
            videoAdapter.setOwnerUid(ownerUid);
            // Both the editable flag and the mine flag depend only on whether the viewer owns the
            // list.
            videoAdapter.setEditable(currentUserId == ownerUid);
            videoAdapter.setMine(currentUserId == ownerUid);
            if (isEdit) {
                // Edit mode asks for the owner's dynamic feed, passing the owner uid twice plus
                // the fixed arguments 1 and 4. Browse mode asks for the owner's videos with the
                // current sortType.
                apiClient.getDynamicList(ownerUid, ownerUid, 1, pageIndex, 4, videoCallback);
            } else {
                apiClient.getVideoList(ownerUid, sortType, pageIndex, videoCallback);
            }
        }
    }

    private void initSortPopup() {
        View layout = LayoutInflater.from(this).inflate(R.layout.hot_word_layout, null);
        hotWordList = (ListView) layout.findViewById(R.id.lv_hot_word);
        hotWordList.setBackgroundColor(getResources().getColor(R.color.white));
        hotWordList.setSelector(R.color.color_00b7ee);
        sortAdapter = new SortAdapter(context);
        sortAdapter.setShowSelected(true);
        hotWordList.setAdapter(sortAdapter);
        hotWordList.setOnItemClickListener(this);
        // Full-width, content-height popup; the transparent background drawable gives it no
        // visible frame of its own.
        sortPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sortPopup.setFocusable(true);
        sortPopup.setOutsideTouchable(false);
    }

    private void showSortPopup() {
        if (sortPending) {
            // The first showing preselects the default item at index 0.
            sortAdapter.setSelectedText(sortItems.get(0));
            sortAdapter.setItems(sortItems);
            sortPending = false;
        }

        sortPopup.showAsDropDown(currentSortText);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == sortLayout) {
            showSortPopup();
        }
    }

    final void onRefreshComplete() {
        refreshListView.completeRefresh();
    }

    final boolean hasMore() {
        // Assumes 10 items per page. With totalCount 25, pageIndex 0 gives 25 > 10, so there is
        // more; pageIndex 2 gives 25 > 30, so there is no more.
        return totalCount > (pageIndex + 1) * 10;
    }

    final void onLoadMore() {
        // Past the first page, pageIndex steps back one and the not_active_network toast appears.
        // On the first page, an empty list shows the error view instead; otherwise the same toast
        // appears.
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtils.show(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            if (refreshListView.isDataEmpty()) {
                refreshListView.showErrorView();
            } else
                ToastUtils.show(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If the popup is open, the click came from the sort list rather than from a video row.
        if (sortPopup.isShowing()) {
            String sortText = sortAdapter.getItemText(position);
            currentSortText.setText(sortText);
            sortAdapter.setSelectedText(sortText);
            // Position 2 maps to sort type 3; the others keep their index: 0→0, 1→1, 2→3.
            sortType = position == 2 ? 3 : position;
            sortPopup.dismiss();
            // Loading starts again from the first page under the new sort.
            pageIndex = 0;
            refreshListView.startRefresh();
        } else {
            // A row tagged with a Video opens the forward screen when rid is positive, and
            // otherwise the video screen by vid. An untagged row uses its row id as the video id.
            Video video = (Video) view.getTag();
            if (video != null) {
                if (video.getRid() > 0) {
                    ForwordInfoActivity.start(context, video);
                } else {
                    VideoInforActivity.start(context, video.getVid());
                }
            } else {
                VideoInforActivity.start(context, (int) id);
            }
        }
    }

    @Override
    public void onLoginResult(boolean result) {
        if (result) {
            User u = userManager.getUser();
            // The viewer uid is refreshed first, so loadVideos checks ownership against the newly
            // signed-in user.
            currentUserId = u == null ? 0 : u.getUid();
            loadVideos();
        } else {
            finish();
        }
    }
}
