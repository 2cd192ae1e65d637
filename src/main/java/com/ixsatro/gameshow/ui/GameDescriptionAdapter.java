package com.ixsatro.gameshow.ui;

import android.content.Context;

import com.ixsatro.dashen.activity.ForumActivity;
import com.ixsatro.gameshow.adapter.GameDescAdapter;

/**
 * GamesMoreActivity's game description: a link in the description page opens in the app's web screen.
 */
class GameDescriptionAdapter extends GameDescAdapter {
    private final GamesMoreActivity activity;

    GameDescriptionAdapter(GamesMoreActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected boolean onLinkClicked(String url) {
        ForumActivity.startForum(activity, url, "");
        return true;
    }
}
