/*
 * Lists the user's games in a pull-to-refresh list, loading pages through apiClient.getUserItems
 * with type 4. A receiver for DownloadManager completion broadcasts is registered in onCreate and
 * unregistered in onDestroy, so the two calls must stay paired. Refresh setup, the read mark and
 * the first refresh happen only when ensureLoggedIn passes. Tapping a row opens
 * GamesRecyclerActivity with that game.
 */
package com.ixsatro.gameshow.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.adapter.GameListAdapter;
import com.ixsatro.gameshow.model.Game;
import com.ixsatro.gameshow.model.User;
import com.ixsatro.gameshow.tools.PrefUtils;
import com.ixsatro.gameshow.tools.ToastUtils;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.RefreshableListView;

public class MyGamesActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private BroadcastReceiver downloadReceiver;

	RefreshableListView listView;
	GameListAdapter gamesAdapter;
    ArrayList<Game> games;
    int pageIndex;
    protected int totalCount;

    private UserManager userManager;
    private int userId;

    public MyGamesActivity() {
        // Created in the constructor so the receiver exists before onCreate registers it.
        downloadReceiver = new DownloadCompleteReceiver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_games);
        userManager = UserManager.getInstance(getApplicationContext());
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Listens for DownloadManager.ACTION_DOWNLOAD_COMPLETE for as long as this activity lives.
        registerReceiver(downloadReceiver, filter);
        initViews();
    }

    private void initViews() {
        showTitle("我的游戏");
        setBackListener();
        listView = (RefreshableListView) findViewById(R.id.listview);
        gamesAdapter = new GameListAdapter(context, apiClient);
        // Row clicks are wired even when the login check fails.
        listView.setOnItemClickListener(this);
        if (ensureLoggedIn()) {
            listView.b();
            ListView mListView = listView.getRefreshableView();
            Drawable divider = getResources().getDrawable(R.color.f0f0f0);
            mListView.setDivider(divider);
            mListView.setDividerHeight(AndroidUtils
                    .dip2px(context, 1.0f));
            listView.setOnRefreshListener(new GamesRefreshListener(this));
            // The games list is marked read only on the logged-in path.
            PrefUtils.markMyGamesRead(this);
            listView.t();
        }
    }

    final void loadData() {
        User user = userManager.getUser();
        // A missing user opens the login screen and closes this one instead of requesting.
        if (user == null) {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        } else {
            userId = user.getUid();
            // Passes the same user id twice, type 4 and the current pageIndex.
            apiClient.getUserItems(userId, userId, 4, pageIndex, -1,
                    new GamesLoadCallback(this));
        }
    }

    final void finishRefresh() {
        listView.p();
    }

    final boolean hasMore() {
        // Ten per page: totalCount 12 with pageIndex 0 gives 12 > 10, true; with pageIndex 1 it
        // gives 12 > 20, false.
        return totalCount > (10 * (pageIndex + 1));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so each created instance unregisters its receiver
        // once.
        unregisterReceiver(downloadReceiver);
    }

    final void onLoadError() {
		// A failed later page steps pageIndex back, so the next load asks for the same page again.
		if (pageIndex > 0) {
			pageIndex--;
			ToastUtils.showToast(getApplicationContext(), R.string.not_active_network, 0);
		} else {
			if (listView.d())
				listView.e();
			else
                ToastUtils.showToast(getApplicationContext(), R.string.not_active_network, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is passed straight to the adapter to find the game.
        Game g = gamesAdapter.getGame(position);
        GamesRecyclerActivity.start(context, g);
    }

    @Override
    public void onLoginResult(boolean isSuccess) {
        if (isSuccess) {
            loadData();
        } else {
            finish();
        }
    }
}
