package com.ixsatro.gameshow.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * On the main thread: the piece cut from the head picture becomes PlayerPageActivity's header background.
 */
class HeaderBackgroundSetter implements Runnable {
    private final PlayerPageActivity activity;
    private final Bitmap bitmap;

    HeaderBackgroundSetter(PlayerPageActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        activity.setHeaderBackground(new BitmapDrawable(activity.getResources(), bitmap));
    }
}
