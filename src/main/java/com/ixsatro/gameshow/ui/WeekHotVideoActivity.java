/*
 * Shows the weekly hot videos in a pull-to-refresh list inside the shared info layout, paging ten
 * at a time. onCreate builds the adapter and views and starts a refresh, and loadVideos requests
 * currentPage for the signed-in user with a callback holding this activity. hasMorePages,
 * finishRefresh and onLoadFailed are package-visible for the listener and callback classes.
 * Tapping a row opens the video detail screen for that row's id.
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

public class WeekHotVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private FrameLayout contentContainer;
    RefreshableListView listView;
    VideoListAdapter videoAdapter;

    int currentPage = 0;
    int totalCount = 0;

    /**
     * Static entry point that starts this activity from any context.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, WeekHotVideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_common);
        videoAdapter = new VideoListAdapter(context, httpManager);

        initViews();
    }

    private void initViews() {
        bindBackButton();
        setTitleText(getResources().getString(R.string.hot_video_title));
        findViewById(R.id.ll_root_content).setBackgroundColor(
                getResources().getColor(R.color.color_f5f5f5));
        contentContainer = (FrameLayout) findViewById(R.id.fl_content);
        // The list is built in code and placed in the fl_content frame of the shared layout.
        listView = new RefreshableListView(this);
        listView.getRefreshableView().setBackgroundColor(
                getResources().getColor(R.color.color_f5f5f5));
        listView.initRefreshStyle();
        contentContainer.addView(listView);

        listView.setOnItemClickListener(this);
        listView.setupPullLoad();
        listView.setOnRefreshListener(new HotVideoRefreshListener(this));
        listView.setAdapter(videoAdapter);
        // Starts loading right away instead of waiting for a pull.
        listView.startRefresh();
    }

    final void loadVideos() {
        User user = UserController.getInstance(getApplicationContext())
                .getUser();
        // When nobody is signed in, user id 0 is sent.
        int userid = user == null ? 0 : user.getUid();
        Request.getInstance(context).getWeekHotVideos(currentPage, userid, new HotVideoCallback2(
                this));
    }

    final void finishRefresh() {
        listView.onRefreshComplete();
    }

    final boolean hasMorePages() {
        // Pages hold ten items. Example: totalCount 25 gives 25 > 20 on page 1 (more pages) and 25
        // > 30 fails on page 2.
        return totalCount > (currentPage + 1) * 10;
    }

    final void onLoadFailed() {
        // Same three cases as the home list: a later page moves currentPage back one and shows a
        // toast; a first page with no data shows the error view; otherwise only a toast.
        if (currentPage > 0) {
            currentPage--;
            ToastUtils.show(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else if (listView.isDataEmpty()) {
            listView.showErrorView();
        } else {
            ToastUtils.show(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The list's row id, narrowed to int, is used as the video id.
        VideoInforActivity
                .startById(context, (int) id);
    }

}
