/*
 * Takes the answer to a hot games request for HomeFragment and hands a good page to a
 * GameListCallback made for the same fragment, which keeps and shows it.
 */
package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GameResultList;

/**
 * A page of hot games: kept and shown as the recommended games are.
 */
class HotGamesCallback implements Callback<GameResultList> {
    private final GameListCallback games;

    HotGamesCallback(HomeFragment fragment) {
        this.games = new GameListCallback(fragment);
    }

    @Override
    public void onCallback(GameResultList result) {
        // Stopped first, on every answer, so a failed request also ends the refresh.
        games.fragment.stopRefresh();
        if (result.isSuccess() && result.getResult_data() != null) {
            games.saveAndShow(result.getResult_data().getResult());
        } else if (result.isNetworkErr()) {
            games.fragment.handleLoadError();
        }
    }
}
