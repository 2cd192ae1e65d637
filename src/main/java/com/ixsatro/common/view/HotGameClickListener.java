package com.ixsatro.common.view;

import android.view.View;

import com.ixsatro.common.model.HotGame;
import com.ixsatro.dashen.activity.GamesRecyclerActivity;

/**
 * Click on a game of a HorizontalListView (its name or its image): opens that game's page.
 */
class HotGameClickListener implements View.OnClickListener {

    private final HorizontalListView listView;
    private final HotGame game;

    HotGameClickListener(HorizontalListView listView, HotGame game) {
        this.listView = listView;
        this.game = game;
    }

    @Override
    public void onClick(View v) {
        GamesRecyclerActivity.start(listView.getContext(), game);
    }
}
