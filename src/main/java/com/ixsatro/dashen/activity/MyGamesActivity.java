/*
 * Lists the signed-in user's games, using page-based loading through loadMyList with code 4. The
 * page counter and the totalCount from each response decide whether load-more fetches or just
 * reports that nothing is left. A broadcast receiver for completed downloads is registered in
 * onCreate and unregistered in onDestroy; each completed download redraws the game rows. Tapping a
 * row opens GamesRecyclerActivity for that game.
 */
package com.ixsatro.dashen.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GameResultList;
import com.ixsatro.common.model.Game;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.adapter.GameListAdapter;
import com.ixsatro.gameshow.R;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class MyGamesActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private int userId;

	private RefreshableListView listView;

	private GameListAdapter gameAdapter;

	private int page;

    protected int totalCount;

	private UserController userManager;

    /**
     * Holds only the most recently received page, not the whole list.
     */
    private ArrayList<Game> games;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_games);

		userManager = UserController.getInstance(getApplicationContext());
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Registered before the list is built; the matching unregister is in onDestroy.
		registerReceiver(downloadReceiver,filter);

		initStatusBar();
	}

	/**
	 * 初始化页面
	 */
	private void initStatusBar() {
		setTitleText("我的游戏");
		bindBackButton();

		listView = (RefreshableListView) findViewById(R.id.listview);
		gameAdapter = new GameListAdapter(context, httpManager);
		listView.setDividerLine(R.color.list_divider_line, DensityUtils.dip2px(this, 0.5f));
		listView.setOnItemClickListener(this);
		// Without a login, the list gets no refresh listener and nothing is loaded until
		// onLoginResult calls this again.
		if (checkLogin()) {
			listView.enableRefresh();
			ListView actualListView = listView.getRefreshableView();
			actualListView.setDivider(getResources().getDrawable(R.color.f0f0f0));
			actualListView.setDividerHeight(DensityUtils.dip2px(context,1));
			listView.setOnRefreshListener(new PullRefreshListener() {
				@Override
				public void onRefresh() {
					page = 0;
					loadGames();
				}

				@Override
				public void onLoadMore() {
					// The page advances only when hasMore() is true; otherwise the spinner stops
					// and a "no more data" toast appears.
					if(hasMore()) {
						page += 1;
						loadGames();
					} else {
						stopRefresh();
                        ToastUtil.showToastRes(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
					}
				}
			});
			// Called before the first refresh starts, so the adapter draws its rows after
			// removeFinishedDownloads has run.
			AppPreferences.removeFinishedDownloads(this);
            listView.startRefresh();
		}
	}

	private void loadGames() {
		User u = userManager.loadUser();
		if (u == null) {
			startActivity(new Intent(context, LoginActivity.class));
			finish();
		} else {
			userId = u.getUid();
			httpManager.loadMyList(userId, userId, 4, page, -1,
					new Callback<GameResultList>() {

						@Override
						public void onCallback(
								GameResultList gameResultList) {
							// Ends the refresh or load-more indicator before looking at the
							// result.
							MyGamesActivity.this.stopRefresh();
							if(gameResultList.isSuccess() ) {
								totalCount = gameResultList.getTotalCount();
								listView.setHasMoreData(hasMore());
								games = gameResultList.getList();
								if (page == 0) {// 第一页
									if (gameResultList.isEmpty()) {
										listView.showEmptyView();
									} else {
										// The adapter is attached only on a non-empty first page,
										// so an empty result shows just the empty view.
										listView.setAdapter(gameAdapter);
										gameAdapter.setGames(games);
									}
								} else {
									gameAdapter.addGames(games);
								}
							} else {
								if(gameResultList.isNetworkErr()) {
									onLoadError();
								} else {
									// Undoes the increment made in onLoadMore. Page 0 stays at 0.
									if (page > 0) {
										page--;
									}
									ToastUtil.showToast(getApplicationContext(), gameResultList.getMsg(MyGamesActivity.this), Toast.LENGTH_LONG);
								}

							}
						}
					});
		}

	}

	private void stopRefresh() {
		listView.onRefreshComplete();
	}

	private boolean hasMore() {
		// Counts 10 games per page. For example, totalCount 10 at page 0 gives 10 > 10, which is
		// false, so load-more stops.
		return totalCount > (page + 1) * 10;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        unregisterReceiver(downloadReceiver);
	}

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any completed download redraws every row; the download id is not checked.
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                gameAdapter.notifyDataSetChanged();
			}
		}
	};

	private void onLoadError() {
		// Same rules as in the follow and fans screen: step back and show a toast on later pages,
		// and show the error view only for an empty first page.
		if (page > 0) {
			page--;
			ToastUtil.showToastRes(getApplicationContext(),R.string.not_active_network, Toast.LENGTH_SHORT);
		} else {
			if(listView.isListEmpty()) {
				listView.showNetworkErrorView();
			} else {
                ToastUtil.showToastRes(getApplicationContext(),R.string.not_active_network, Toast.LENGTH_SHORT);
			}
		}
	}

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GamesRecyclerActivity.start(context,gameAdapter.getGame(position));
	}

	@Override
	public void onLoginResult(boolean isSuccess) {
        if(isSuccess) {
            // A successful login repeats the full setup, which attaches the refresh listener and
            // starts the first load.
            initStatusBar();
        } else {
            finish();
        }

	}
}
