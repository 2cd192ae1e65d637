package com.ixsatro.gameshow.ui;

import android.content.Context;

import com.ixsatro.gameshow.R;

import net.lanvofen.pullrefresh.RefreshableGridView;

/**
 * The live tab's grid: the banner and the ranking / followed buttons scroll above the two-column
 * grid of lives.
 */
class LiveGridView extends RefreshableGridView {

    LiveGridView(LiveFragment fragment, Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.live_grid_view;
    }

    @Override
    protected int getContentId() {
        return R.id.sv_live_grid;
    }
}
