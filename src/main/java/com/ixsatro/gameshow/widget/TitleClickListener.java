package com.ixsatro.gameshow.widget;

import android.view.View;

import com.ixsatro.gameshow.ui.AreaLiveActivity;

/**
 * The title of a home live section, shown when the section has more lives than tiles: opens the
 * full list, the entertainment shows for LivingShowLayout, the zone lives for AreaLiveVideoLayout.
 */
public class TitleClickListener implements View.OnClickListener {

    private final View layout;
    private final int type;

    public TitleClickListener(LivingShowLayout layout) {
        this.layout = layout;
        this.type = 2;
    }

    public TitleClickListener(AreaLiveVideoLayout layout) {
        this.layout = layout;
        this.type = 1;
    }

    @Override
    public void onClick(View v) {
        AreaLiveActivity.start(layout.getContext(), type);
    }
}
