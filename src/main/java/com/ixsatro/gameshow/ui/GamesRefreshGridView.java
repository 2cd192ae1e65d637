package com.ixsatro.gameshow.ui;

import android.content.Context;

import com.ixsatro.gameshow.R;

import net.lanvofen.pullrefresh.RefreshableGridView;

/**
 * GamesActivity's content: the game header with the live/video tabs above the two-column grid, all scrolling
 * together (a ScrollView content, whose grid is android:id/list; RefreshableGridView loads more at its bottom).
 */
class GamesRefreshGridView extends RefreshableGridView {

    GamesRefreshGridView(Context context, GamesActivity activity) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.games_refresh_grid;
    }

    @Override
    protected int getContentId() {
        return R.id.sv_games_content;
    }
}
