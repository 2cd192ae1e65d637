package com.ixsatro.gameshow.ui;

/**
 * On the main thread: the head picture could not be read, the header gets the default cover.
 */
class DefaultCoverRunnable implements Runnable {
    private final AnchorPageActivity activity;

    DefaultCoverRunnable(AnchorPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setDefaultCover();
    }
}
