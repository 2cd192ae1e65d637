/*
 * Shows one game's videos for a user, page by page, in a pull-to-refresh list. When started with a
 * positive return limit, it also lets the user select up to that many videos and send them back.
 * Selected videos are returned as extras "video1", "video2" and so on, in the order the adapter's
 * set iterates, with RESULT_OK. pageIndex is shared between the refresh listener and the load
 * callback, which moves it back when a load fails.
 */
package com.ixsatro.playtogether.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.ds.luyoutools.util.ToastUtils;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.VideoListResult;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.gameshow.R;
import com.ixsatro.playtogether.adapter.SelectVideoRecyclerAdapter;
import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;
import java.util.Set;

public class UserOrderVideoActivity extends BaseActivity {

    private YRecyclerView recyclerView;
    private SelectVideoRecyclerAdapter videoAdapter;

    /**
     * Zero-based page number: set to 0 on refresh, incremented on load-more, and decremented again
     * if that load fails.
     */
    private int pageIndex = 0;

    private String gameId;
    /**
     * 0, the default used by start(), means view-only mode. A positive value enables selection and
     * the confirm header text.
     */
    private int returnLimit;

    /**
     * The "mReturnLimit" key must match the one read in onCreate.
     */
    public static void startForResult(Activity activity, int requestCode, String gameId, int returnLimit) {
        Intent starter = new Intent(activity, UserOrderVideoActivity.class);
        starter.putExtra("gameId", gameId);
        starter.putExtra("mReturnLimit", returnLimit);
        activity.startActivityForResult(starter, requestCode);
    }

    public static void start(Context context, String gameId) {
        Intent starter = new Intent(context, UserOrderVideoActivity.class);
        starter.putExtra("gameId", gameId);
        context.startActivity(starter);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameId = getIntent().getStringExtra("gameId");
        returnLimit = getIntent().getIntExtra("mReturnLimit", 0);
        setContentView(R.layout.activity_simple_recyclerview);
        initViews();
    }

    private void initViews() {
        bindBackButton();
        if (returnLimit > 0) {
            setTitleText("选择作品");
            setRightText("确定");
        } else {
            setTitleText("TA的作品");
        }
        recyclerView = (YRecyclerView) findViewById(R.id.yrv_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 10), true));
        // Starts disabled; loadVideos turns it on only after a full page arrives.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadVideos();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                loadVideos();
            }
        });
        videoAdapter = new SelectVideoRecyclerAdapter(context);
        videoAdapter.setDisplayMode(1);
        videoAdapter.setEditable(returnLimit > 0);
        recyclerView.setAdapter(videoAdapter);
        recyclerView.refreshDelayed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // If more videos than the limit are selected, the screen stays open; for example,
            // three selected with a limit of 2 shows a toast. Zero selected still returns
            // RESULT_OK with no extras, so the caller clears its videos.
            case R.id.tv_header_right:
                Intent intent = new Intent();
                Set<Video> videos = videoAdapter.getSelectedVideos();
                if (videos != null) {
                    int count = videos.size();
                    if (count > 0) {
                        if (count > returnLimit) {
                            ToastUtils.showToast(context, "最多只能选择" + returnLimit + "个视频", Toast.LENGTH_LONG);
                            return;
                        }
                        int index = 1;
                        for (Video video : videos) {
                            intent.putExtra("video" + index, video);
                            index++;
                        }
                    }
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void loadVideos() {
        // Pages hold 10 items; the comparison with 10 further down depends on this size.
        httpManager.getUserVideos(gameId, pageIndex, 10, new Callback() {
            @Override
            public void onCallback(Object result) {
                handleVideoList((VideoListResult)result);
            }

            public void handleVideoList(VideoListResult videoListResult) {
                recyclerView.refreshComplete();
                if (videoListResult.isSuccess()) {
                    ArrayList<Video> result_data = (ArrayList)videoListResult.getResult_data();
                    // An empty page after the first one just stops load-more. An empty first page
                    // clears the list and shows the empty view.
                    if (videoListResult.isEmpty()) {
                        if (pageIndex > 0) {
                            recyclerView.setLoadingMoreEnabled(false);
                        } else {
                            videoAdapter.setVideos(new ArrayList<Video>());
                            recyclerView.showEmptyView("");
                        }
                    } else {
                        // A full page of 10 may have more after it; a shorter page, for example 7,
                        // turns load-more off.
                        recyclerView.setLoadingMoreEnabled(result_data.size() == 10);
                        if (pageIndex == 0) {
                            videoAdapter.setVideos(result_data);
                        } else {
                            videoAdapter.appendVideos(result_data);
                        }
                    }
                } else {
                    // Moving pageIndex back makes the next load-more request the same failed page
                    // again.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    if (videoListResult.isNetworkErr()) {
                        recyclerView.showNetworkError();
                    } else {
                        recyclerView.showEmptyView("");
                    }
                }
            }
        });
    }
}
