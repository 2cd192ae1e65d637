/*
 * Shows a two-column grid of one game's videos for the "week" listing. onCreate reads the game id,
 * configures the list and creates the adapter. initStatusBar then wires pull-to-refresh to
 * loadVideos and requests a refresh. Each successful response replaces the adapter's videos, and
 * load-more is switched off.
 */
package com.ixsatro.video.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.model.Video;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.gameshow.R;
import com.ixsatro.video.adapter.Top10VideoRecyclerAdapter;

import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;

public class Top10VideoActivity extends BaseActivity {

    /**
     * Extra key written by start and read in onCreate.
     */
    private static String GAME_ID_KEY = "game_id";

    private YRecyclerView recyclerView;
    private Top10VideoRecyclerAdapter adapter;

    private long gameId;

    public static void start(Context context, long gameId) {
        Intent intent = new Intent(context, Top10VideoActivity.class);
        intent.putExtra(GAME_ID_KEY, gameId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_anchor);
        bindBackButton();
        setTitleText(context.getResources().getString(R.string.every_week_wonder));
        // Defaults to 0 when the extra is missing, and that 0 is passed to the request unchanged.
        gameId = getIntent().getLongExtra(GAME_ID_KEY, 0L);

        recyclerView = (YRecyclerView) findViewById(R.id.yv_list);
        // With load-more disabled, only onRefresh loads data, which is why onLoadMore is left
        // empty.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        adapter = new Top10VideoRecyclerAdapter(this);

        initStatusBar();
    }

    private void initStatusBar() {
        recyclerView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                loadVideos();
            }

            @Override
            public void onLoadMore() {
            }
        });
        recyclerView.setAdapter(adapter);
        // Called after the listener and adapter are set, so a refresh it starts reaches loadVideos
        // and the results have an adapter to go to.
        recyclerView.refreshDelayed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadVideos() {
        // The game id and the "week" period are the two request parameters; the callback receives
        // the parsed response.
        httpManager.getVideoList(gameId, "week", new Callback() {
            @Override
            public void onCallback(Object obj) {
                // The cast relies on this request delivering a VideoResultList.
                VideoResultList resultList = (VideoResultList) obj;
                handleResult(resultList);
            }

            public void handleResult(VideoResultList resultList) {
                // refreshComplete runs before the success check, so the refresh indicator also
                // stops on a failed response; on failure the videos already shown stay in place.
                recyclerView.refreshComplete();
                if (resultList.isSuccess()) {
                    recyclerView.setContentShown();
                    ArrayList<Video> videos = resultList.getList();
                    adapter.setVideos(videos);
                }
            }
        });
    }

}
