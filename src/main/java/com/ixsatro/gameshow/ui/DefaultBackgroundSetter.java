package com.ixsatro.gameshow.ui;

import com.ixsatro.gameshow.R;

/**
 * On the main thread: the head picture could not be read, PlayerPageActivity's header gets the
 * default head picture as background.
 */
class DefaultBackgroundSetter implements Runnable {
    private final PlayerPageActivity activity;

    DefaultBackgroundSetter(PlayerPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setHeaderBackground(activity.getResources().getDrawable(R.drawable.header_default_icon));
    }
}
