package com.bramelor.pullrefresh;

/**
 * Listener of the pull-to-refresh lists: a pull down reloads, a pull up (or reaching the end)
 * loads the next page.
 */
public interface OnRefreshListener {

    void onPullDownToRefresh();

    void onPullUpToRefresh();
}
