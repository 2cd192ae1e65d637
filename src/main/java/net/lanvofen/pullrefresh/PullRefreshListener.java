package net.lanvofen.pullrefresh;

/**
 * Told by a refreshable list when the user pulls it down to refresh and when it reaches its end
 * and should load the next page.
 */
public interface PullRefreshListener {
    void onRefresh();

    void onLoadMore();
}
