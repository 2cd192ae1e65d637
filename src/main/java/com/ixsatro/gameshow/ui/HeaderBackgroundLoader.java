package com.ixsatro.gameshow.ui;

/**
 * Off the main thread: PlayerPageActivity reads the head picture and cuts the header background from it.
 */
class HeaderBackgroundLoader implements Runnable {
    private final PlayerPageActivity activity;
    private final String url;

    HeaderBackgroundLoader(PlayerPageActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        activity.loadBackgroundImage(url);
    }
}
