package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.HotGameRecommendResult;
import com.ixsatro.common.model.Game;

import java.util.List;

/**
 * The recommended games: they replace the rows of the game table in the server's order (as
 * GameShowService keeps them), then the feed shows them from there.
 */
class GameListCallback implements Callback<HotGameRecommendResult> {
    final HomeFragment fragment;

    GameListCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCallback(HotGameRecommendResult result) {
        fragment.stopRefresh();
        if (result.isSuccess()) {
            saveAndShow(result.getResult_data());
        } else if (result.isNetworkErr()) {
            fragment.handleLoadError();
        }
    }

    void saveAndShow(List<Game> games) {
        Game.deleteAll(Game.class);
        if (games != null) {
            for (int i = 0; i < games.size(); i++) {
                games.get(i).setOrder_index(i);
            }
            Game.saveInTx(games);
        }
        fragment.loadGames();
    }
}
