package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.http.rs.VideoResultList;
import com.ixsatro.common.utils.ToastUtils;

/**
 * A page of a list for the screen that asked for it (one constructor per screen).
 * GamesActivity: the game's live list, paged by videoPage; page 0 replaces the grid, later pages are appended; a game
 * with no live at all switches the screen to its videos only (enterCompactMode); a network failure goes to
 * handleLoadError, a server failure steps the page back and shows the server's message.
 * SquareVideoActivity: its video page; page 0 replaces the list and sets the total, later pages
 * are appended; a network failure goes to loadNextPage, a server failure shows the server's message.
 * PlayerPageActivity: the chosen video tab's page (onVideoResult); a failed later page steps that tab's page back.
 */
class VideoListCallback implements Callback {
    private GamesActivity games;
    private SquareVideoActivity square;
    private PlayerPageActivity playerPage;

    VideoListCallback(GamesActivity activity) {
        games = activity;
    }

    VideoListCallback(SquareVideoActivity activity) {
        square = activity;
    }

    VideoListCallback(PlayerPageActivity activity) {
        playerPage = activity;
    }

    @Override
    public void onCallback(Object result) {
        if (playerPage != null) {
            onPlayerVideos((VideoResultList) result);
        } else if (games != null) {
            onGameLives((LiveResultList) result);
        } else {
            onSquareVideos((VideoResultList) result);
        }
    }

    private void onGameLives(LiveResultList result) {
        games.stopRefresh();
        if (result.isSuccess()) {
            // hasMorePages reads the total, so it is stored first.
            games.videoPageTotal = result.getTotalCount();
            games.gridView.setHasMoreData(games.hasMorePages());
            if (games.videoPage == 0) {
                if (result.isEmpty()) {
                    games.enterCompactMode();
                } else {
                    games.gameAdapter.setInfos(result.getList());
                }
            } else {
                games.gameAdapter.appendInfos(result.getList());
            }
        } else if (result.isNetworkErr()) {
            games.handleLoadError();
        } else {
            if (games.videoPage > 0) {
                games.videoPage--;
            }
            ToastUtils.show(games.getApplicationContext(), result.getMsg(games), Toast.LENGTH_LONG);
        }
    }

    private void onSquareVideos(VideoResultList result) {
        square.completeRefresh();
        if (result.isSuccess()) {
            if (square.pageIndex == 0) {
                square.totalCount = result.getTotalCount();
                square.adapter.setVideos(result.getList());
            } else {
                square.adapter.appendVideos(result.getList());
            }
            square.listView.setHasMoreData(square.hasMore());
            if (square.listView.isListEmpty()) {
                square.listView.showNoData();
            }
        } else if (result.isNetworkErr()) {
            square.loadNextPage();
        } else {
            ToastUtils.show(square.getApplicationContext(), result.getMsg(square), Toast.LENGTH_LONG);
        }
    }

    private void onPlayerVideos(VideoResultList result) {
        playerPage.finishRefreshing();
        if (result.isSuccess()) {
            playerPage.onVideoResult(result);
            return;
        }
        if (playerPage.currentTab == 1 && playerPage.tab1Page > 0) {
            playerPage.tab1Page--;
        } else if (playerPage.currentTab == 2 && playerPage.tab2Page > 0) {
            playerPage.tab2Page--;
        } else if (playerPage.currentTab == 3 && playerPage.tab3Page > 0) {
            playerPage.tab3Page--;
        }
        ToastUtils.show(playerPage.getApplicationContext(), result.getMsg(playerPage), Toast.LENGTH_LONG);
    }
}
