package com.ixsatro.gameshow.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ixsatro.common.utils.BlurUtils;

/**
 * On the main thread: the picture cut from the head picture, blurred, becomes the header's cover.
 */
class SetCoverRunnable implements Runnable {
    private final AnchorPageActivity activity;
    private final Bitmap cover;

    SetCoverRunnable(AnchorPageActivity activity, Bitmap cover) {
        this.activity = activity;
        this.cover = cover;
    }

    @Override
    public void run() {
        activity.setHeaderBackground(new BitmapDrawable(activity.getResources(), BlurUtils.blur(activity, cover, 15)));
    }
}
