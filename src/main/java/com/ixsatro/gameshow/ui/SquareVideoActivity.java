/*
 * Shows a paged, pull-to-refresh list of square videos and opens a video's detail screen when a
 * row is tapped. initViews creates the list in code, attaches the adapter and
 * VideoRefreshListener3, and calls startRefresh. loadVideos sends pageIndex and the user id, which
 * is 0 when signed out, with VideoListCallback. pageIndex, totalCount and the final helper methods
 * are package-private, so the helper classes that receive this activity can reach them.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.adapter.VideoListAdapter;
import com.ixsatro.video.activity.VideoInforActivity;
import com.ixsatro.common.model.User;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.common.utils.ToastUtils;

import net.lanvofen.pullrefresh.RefreshableListView;

public class SquareVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SquareVideoActivity.class));
    }
    RefreshableListView listView;
    VideoListAdapter adapter;
    int pageIndex = 0;
    int totalCount = 0;
    private FrameLayout contentFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_common);
        // The adapter is created before initViews, because initViews attaches it to the list.
        adapter = new VideoListAdapter(context, httpManager);
        initViews();
    }

    private void initViews() {
        bindBackButton();
        setTitleText(getResources().getString(R.string.square_video_title));
        findViewById(R.id.ll_root_content).setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        contentFrame = (FrameLayout) findViewById(R.id.fl_content);
        listView = new RefreshableListView(this);
        listView.initRefreshStyle();
        contentFrame.addView(listView);
        listView.setOnItemClickListener(this);
        listView.enableLoadMore();
        listView.setOnRefreshListener(new VideoRefreshListener3(this));
        listView.setAdapter(adapter);
        // onCreate never calls loadVideos directly; startRefresh is the only load-related call
        // made on creation.
        listView.startRefresh();
    }

    final void loadVideos() {
        User cu = UserController.getInstance(getApplicationContext()).getUser();
        int uid = cu != null ? cu.getUid() : 0;
        Request.getInstance(context).getSquareVideos(pageIndex, uid, new VideoListCallback(this));
    }

    final void completeRefresh() {
        listView.onRefreshComplete();
    }

    /**
     * Assumes 10 items per page. With totalCount 15, pageIndex 0 gives 15 > 10, which is true;
     * pageIndex 1 gives 15 > 20, which is false.
     */
    final boolean hasMore() {
        return totalCount > (pageIndex + 1) * 10;
    }

    final void loadNextPage() {
        // Past the first page, pageIndex is stepped back by one before the toast, so a failure at
        // pageIndex 3 leaves it at 2. On page 0, an empty list gets the error view and a non-empty
        // one gets the toast.
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtils.show(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else if (listView.isListEmpty()) {
            listView.showErrorView();
        } else {
            ToastUtils.show(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's row id is used as the video id, narrowed from long to int.
        VideoInforActivity.startById(context, (int) id);
    }
}
