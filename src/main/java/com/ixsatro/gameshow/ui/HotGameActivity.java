/*
 * Lists hot games in a pull-to-refresh list and opens a game's screen when a row is tapped. A
 * refresh listener and a callback helper drive loading through loadGames, finishRefresh, hasMore
 * and onLoadError, which share pageIndex and totalCount. A download-complete receiver stays
 * registered for the activity's lifetime.
 */
package com.ixsatro.gameshow.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.GamesRecyclerActivity;
import com.ixsatro.dashen.adapter.GameListAdapter;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.RefreshableListView;

public class HotGameActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    RefreshableListView listView;

    GameListAdapter gameAdapter;

    int pageIndex;
    protected int totalCount;

    private UserController accountManager;

    ArrayList<Game> games;

    public static void start(Context context) {
        Intent intent = new Intent(context, HotGameActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_games);
        accountManager = UserController.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(downloadReceiver, intentFilter);
        initViews();
    }

    private void initViews() {
        setTitleText("热门游戏");
        bindBackButton();

        listView = (RefreshableListView) findViewById(R.id.listview);

        gameAdapter = new GameListAdapter(context, httpManager);

        gameAdapter.setDownloadEnabled(true);
        listView.initList();

        listView.setOnItemClickListener(this);
        listView.enableRefresh();

        listView.setOnRefreshListener(new HotGameRefreshListener(this));

        listView.startRefresh();

    }

    final void loadGames() {
        // A signed-out user is sent as uid 0.
        int uid = accountManager.getUser() == null ? 0 : accountManager.getUser()
                .getUid();
        httpManager.getHotGames(uid, pageIndex, gameCallback);
    }

    final void finishRefresh() {
        listView.onRefreshComplete();
    }

    /**
     * Assumes 10 games per page. With totalCount 25, pageIndex 1 gives 25 > 20, so there is more
     * to load; pageIndex 2 gives 25 > 30, so there is none.
     */
    final boolean hasMore() {
        return totalCount > (pageIndex + 1) * 10;
    }

    final void onLoadError() {
        // A failed load-more rolls pageIndex back, so the next attempt asks for the same page. A
        // failed first page shows the error view only while the list is still empty, and a toast
        // otherwise.
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtils.show(getApplicationContext(), R.string.not_active_network,
                    Toast.LENGTH_SHORT);
        } else if (listView.isListEmpty()) {
            listView.showNetworkErrorView();
        } else {
            ToastUtils.show(getApplicationContext(), R.string.not_active_network,
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Built as a field initializer with this activity, so it exists before onCreate runs.
     */
    private Callback<GameResultList> gameCallback = new HotGameCallback(this);

    private BroadcastReceiver downloadReceiver = new HotGameDownloadReceiver(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(downloadReceiver);
    }

    @Override
    public void onLoginResult(boolean isLogin) {
        // After a successful login the list is reloaded; otherwise the screen closes.
        if (isLogin) {
            loadGames();
        } else {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens GamesRecyclerActivity from the dashen package with the Game object for the tapped
        // row.
        Game game = gameAdapter.getGame(position);
        GamesRecyclerActivity.start(context, game);

    }

}
