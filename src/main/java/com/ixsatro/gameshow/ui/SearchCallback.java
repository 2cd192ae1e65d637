package com.ixsatro.gameshow.ui;

import android.view.View;
import android.widget.Toast;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.LiveSearchResultList;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.gameshow.R;

/**
 * A page of LiveSearchActivity's results: page 0 replaces the list (an empty one shows the no-result text), later
 * pages are appended; a network failure goes to goBack, a server failure shows the server's message.
 */
class SearchCallback implements Callback<LiveSearchResultList> {
    private final LiveSearchActivity activity;

    SearchCallback(LiveSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(LiveSearchResultList result) {
        activity.stopRefresh();
        if (result.isSuccess()) {
            // hasMore reads total, so it is stored first.
            activity.total = result.getTotalCount();
            activity.resultListView.setHasMoreData(activity.hasMore());
            if (activity.page == 0) {
                if (result.isEmpty()) {
                    activity.resultListView.setVisibility(View.GONE);
                    activity.noResultText.setText(R.string.search_no_live_result);
                    activity.noResultText.setVisibility(View.VISIBLE);
                } else {
                    activity.noResultText.setVisibility(View.GONE);
                    activity.resultListView.setVisibility(View.VISIBLE);
                    activity.resultListView.setAdapter(activity.searchAdapter);
                    activity.searchAdapter.setLiveInfos(result.getList());
                }
            } else {
                activity.searchAdapter.addLiveInfos(result.getList());
            }
        } else if (result.isNetworkErr()) {
            activity.goBack();
        } else {
            ToastUtils.show(activity.getApplicationContext(), result.getMsg(activity), Toast.LENGTH_SHORT);
        }
    }
}
