package com.ixsatro.common.view;

import com.ixsatro.common.model.HotGame;

/**
 * The click on a game's image in HorizontalListView: opens the game's page.
 */
class accountManager extends HotGameClickListener {

    accountManager(HorizontalListView listView, HotGame game) {
        super(listView, game);
    }
}
