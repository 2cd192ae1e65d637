package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.rs.LiveResultList;

/**
 * A page of the focus lives (list type 2), into the live tab's page adapter.
 */
class FocusLiveListCallback extends NewestLiveListCallback {

    FocusLiveListCallback(LiveFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCallback(LiveResultList result) {
        fragment.focusPage = showPage(fragment.pageAdapter, fragment.focusPage, result);
    }
}
