/*
 * Shows one author's videos as a paged grid in a pull-to-refresh list, ten per page. onRefresh
 * resets page to 0 and onLoadMore advances it, then loadVideos requests that page for authorId
 * with the signed-in user's uid. A wrapper callback passes a response on to listCallback only if
 * page has not changed since the request. listCallback then replaces or appends the adapter's
 * videos, or shows the empty or error state. setAuthorId sets the author and starts a delayed
 * refresh once the list view exists.
 */
package com.ixsatro.video.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.video.adapter.VideoGridAdapter;

import java.util.ArrayList;

/**
 * 视频列表
 */
public class VideoInAuthorFragment extends RecyclerViewFragment {

    private int authorId;

    private VideoGridAdapter adapter;

    /**
     * Zero-based index of the page most recently requested.
     */
    private int page;
    public int totalCount;

    private UserController userManager;

    /**
     * Shared response handler: page 0 replaces the grid and later pages append to it. On failure
     * page is stepped back, so page 2 failing leaves page at 1 and the next load-more asks for
     * page 2 again.
     */
    private Callback<VideoResultList> listCallback = new Callback<VideoResultList>() {
        @Override
        public void onCallback(VideoResultList result) {
            // The refresh indicator is stopped on every outcome, success or failure.
            recyclerView.finishRefreshing();
            if (result.isSuccess()) {
                totalCount = result.getTotalCount();
                ArrayList<Video> videos = result.getList();
                if (result.isEmpty()) {
                    // An empty first page means the author has no videos; an empty later page only
                    // turns off load-more.
                    if (page == 0) {
                        recyclerView.showEmptyView((String) null);

                    } else {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                } else {
                    if (page == 0) {
                        adapter.setVideos(videos);
                    } else {
                        adapter.appendVideos(videos);
                    }
                    // a full page of 10 means there may be more to load
                    recyclerView.setLoadingMoreEnabled(videos.size() == 10);
                }
            } else {
                if (page > 0) {
                    page--;
                }
                if (result.isNetworkErr()) {
                    recyclerView.showNetworkError();
                } else {
                    ToastUtil.showToast(context, result.getMsg(context), Toast.LENGTH_LONG);
                }
            }
        }
    };


    @Override
    public void onRefresh() {
        super.onRefresh();
        page = 0;
        loadVideos();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        page++;
        loadVideos();
    }

    @Override
    protected void initViews(View view, YRecyclerView refreshList) {
        super.initViews(view, refreshList);
        // 10dp spacing between grid items, plus a 0.5dp-high empty header view above the first
        // row.
        refreshList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(context, 10.0f)));

        View dividerHeaderView = new View(context);
        dividerHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 0.5f)));
        refreshList.addHeaderView(dividerHeaderView);

        adapter = new VideoGridAdapter(context, httpClient);
        adapter.setShowNickInfo(false);
        refreshList.setAdapter(adapter);
        // loadVideos reads userManager, so no load may run before initViews.
        userManager = UserController.getInstance(getContext());
    }




    private void loadVideos() {
        User user = userManager.loadUser();
        // uid is 0 when nobody is signed in.
        int uid = user != null ? user.getUid() : 0;
        // Captures the page this request is for. If a refresh resets page to 0 while page 1 is
        // still loading, the late page-1 response sees 1 != 0 and is dropped instead of being
        // appended to the fresh list.
        final int requestPage = page;
        httpClient.getAuthorVideos(authorId, uid, page, new Callback<VideoResultList>() {
            @Override
            public void onCallback(VideoResultList result) {
                if (requestPage == page) {
                    listCallback.onCallback(result);
                }
            }
        });
    }

    public void release() {

    }


    /**
     * Ids of 0 or below are ignored and the previous author is kept; the refresh is skipped if the
     * list view has not been created yet.
     */
    public void setAuthorId(int uid) {
        if (uid > 0) {
            this.authorId = uid;
            if (recyclerView != null) {
                recyclerView.refreshDelayed();
            }
        }
    }
}
