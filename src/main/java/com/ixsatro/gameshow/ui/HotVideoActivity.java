/*
 * Shows hot videos in a pull-to-refresh list with load-more, and opens a video's detail screen
 * when a row is tapped. The list view is built in code and placed in the layout's content frame. A
 * refresh listener and a callback helper page through results via loadVideos, finishRefresh,
 * hasMore and onVideoError, which share pageIndex and totalCount.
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
import com.ixsatro.gameshow.http.ResultCallback;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtils;

import net.lanvofen.pullrefresh.RefreshableListView;

public class HotVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private FrameLayout contentFrame;
    RefreshableListView listView;

    VideoListAdapter videoAdapter;

    int pageIndex = 0;
    int totalCount = 0;

    /**
     * Created as a field initializer, so the callback exists before onCreate runs.
     */
    private ResultCallback<VideoResultList> videoCallback = new HotVideoCallback(this);

    public static void start(Context context) {
        Intent intent = new Intent(context, HotVideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_common);
        // The adapter is created before initViews, which attaches it to the list.
        videoAdapter = new VideoListAdapter(context,
                httpManager);
        initViews();
    }

    private void initViews() {
        bindBackButton();
        setTitleText(getResources().getString(R.string.hot_video_title));

        findViewById(R.id.ll_root_content).setBackgroundColor(
                getResources().getColor(R.color.color_f5f5f5));
        contentFrame = (FrameLayout) findViewById(R.id.fl_content);

        // Built in code and added to fl_content rather than inflated from the layout.
        listView = new RefreshableListView(HotVideoActivity.this);
        contentFrame.addView(listView);

        listView.initRefreshStyle();

        listView.setOnItemClickListener(this);
        listView.enableLoadMore();

        listView.setOnRefreshListener(new HotVideoRefreshListener(this));

        listView.setAdapter(videoAdapter);
        listView.startRefresh();
    }

    final void loadVideos() {
        User user = UserController.getInstance(getApplicationContext())
                .getUser();
        // A signed-out user is sent as uid 0.
        int uid = user != null ? user.getUid() : 0;
        httpManager.getHotVideos(pageIndex, uid, videoCallback);
    }

    final void finishRefresh() {
        listView.onRefreshComplete();
    }

    /**
     * Assumes 10 videos per page. With totalCount 15, pageIndex 0 gives 15 > 10, so there is more;
     * pageIndex 1 gives 15 > 20, so there is none.
     */
    final boolean hasMore() {
        return totalCount > (pageIndex + 1) * 10;
    }

    final void onVideoError() {
        // A failed load-more steps pageIndex back so the page can be retried. A failed first load
        // shows the error view only while the list is empty, and a toast otherwise.
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtils.show(getApplicationContext(), R.string.not_active_network,
                    Toast.LENGTH_SHORT);
        } else if (listView.isListEmpty()) {
            listView.showErrorView();
        } else {
            ToastUtils.show(getApplicationContext(), R.string.not_active_network,
                    Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row id is narrowed to int and passed as the video id.
        VideoInforActivity.startById(context, (int) id);
    }

}
