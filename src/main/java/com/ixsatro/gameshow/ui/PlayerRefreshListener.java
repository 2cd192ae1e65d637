package com.ixsatro.gameshow.ui;

import com.ixsatro.gameshow.R;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * Pull and paging of SuperiorPlayerActivity (split off from it): a pull loads page 0 again, reaching the end
 * loads the next page while the total says there is one.
 * PlayerPageActivity's list: the home tab reloads the page's information and the chosen video tab from page 0
 * and pages that tab; the gift tab reloads its week or total stars or its gifts, which come whole.
 */
class PlayerRefreshListener implements PullRefreshListener {

    private final SuperiorPlayerActivity activity;
    private final PlayerPageActivity playerPage;

    PlayerRefreshListener(SuperiorPlayerActivity activity) {
        this.activity = activity;
        this.playerPage = null;
    }

    PlayerRefreshListener(PlayerPageActivity playerPage) {
        this.activity = null;
        this.playerPage = playerPage;
    }

    @Override
    public void onRefresh() {
        if (playerPage != null) {
            refreshPlayerPage();
            return;
        }
        activity.pageIndex = 0;
        activity.loadPlayers();
    }

    @Override
    public void onLoadMore() {
        if (playerPage != null) {
            loadMorePlayerPage();
            return;
        }
        if (activity.hasMore()) {
            activity.pageIndex++;
            activity.loadPlayers();
        } else {
            activity.completeRefresh();
        }
    }

    private void refreshPlayerPage() {
        PlayerPageActivity page = playerPage;
        if (page.currentSection == 0) {
            if (page.currentTab == 1) {
                page.tab1Page = 0;
            } else if (page.currentTab == 2) {
                page.tab2Page = 0;
            } else {
                page.tab3Page = 0;
            }
            page.loadData();
            page.loadVideos();
        } else if (page.giftTabGroup.getCheckedRadioButtonId() == R.id.rb_star_of_anchor) {
            if (page.weekText.isSelected()) {
                page.loadWeekRank();
            } else {
                page.httpManager.getTotalGuardianStars(page.anchorId, new WeekRankCallback(page));
            }
        } else {
            page.loadGiftRank();
        }
    }

    private void loadMorePlayerPage() {
        PlayerPageActivity page = playerPage;
        if (page.currentSection != 0) {
            page.recyclerView.loadMoreComplete();
            return;
        }
        if (page.currentTab == 1) {
            page.tab1Page++;
        } else if (page.currentTab == 2) {
            page.tab2Page++;
        } else {
            page.tab3Page++;
        }
        page.loadVideos();
    }
}
