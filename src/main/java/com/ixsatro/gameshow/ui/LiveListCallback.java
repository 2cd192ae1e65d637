package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.rs.LiveResultList;

/**
 * A page of the lives the user follows, into the live tab's recommend adapter.
 */
class LiveListCallback extends NewestLiveListCallback {

    LiveListCallback(LiveFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCallback(LiveResultList result) {
        fragment.livePage = showPage(fragment.recommendAdapter, fragment.livePage, result);
    }
}
