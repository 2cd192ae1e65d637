package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.CommentListResult;

/**
 * The game's comments for GamesMoreActivity: shown by the screen's comment list handler (resultCallback).
 */
class CommentLoadCallback implements Callback<CommentListResult> {
    private final GamesMoreActivity activity;

    CommentLoadCallback(GamesMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(CommentListResult result) {
        activity.resultCallback.handleResult(result);
    }
}
