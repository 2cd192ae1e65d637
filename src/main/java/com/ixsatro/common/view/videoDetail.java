package com.ixsatro.common.view;

import com.ixsatro.common.model.HotGame;

/**
 * The click on a game's name in HorizontalListView: opens the game's page.
 */
class videoDetail extends HotGameClickListener {

    videoDetail(HorizontalListView listView, HotGame game) {
        super(listView, game);
    }
}
