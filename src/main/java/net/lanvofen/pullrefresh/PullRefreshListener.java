package net.lanvofen.pullrefresh;

/**
 * Told by a refreshable list when the user pulls it down to refresh and when it reaches its end
 * and should load the next page. Some screens name the two pulls onPullDownToRefresh /
 * onPullUpToRefresh instead; either pair may be implemented.
 */
public interface PullRefreshListener {

    default void onRefresh() {
        onPullDownToRefresh();
    }

    default void onLoadMore() {
        onPullUpToRefresh();
    }

    default void onPullDownToRefresh() {
    }

    default void onPullUpToRefresh() {
    }
}
