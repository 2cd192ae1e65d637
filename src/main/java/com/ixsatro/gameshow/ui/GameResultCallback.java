package com.ixsatro.gameshow.ui;

import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GameResult;
import com.ixsatro.common.utils.ToastUtils;

/**
 * GamesActivity's game info: shows the game in the header and records the visit in the recent games; a failure
 * shows the server's message.
 */
class GameResultCallback implements Callback<GameResult> {
    private final GamesActivity activity;

    GameResultCallback(GamesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(GameResult result) {
        if (result.isSuccess()) {
            activity.game = result.getGame();
            activity.gameHeader.setData(activity.game);
            activity.saveToHistory();
        } else {
            ToastUtils.show(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_LONG);
        }
    }
}
