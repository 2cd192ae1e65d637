package com.ixsatro.gameshow.ui;

import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.UserResultList;

/**
 * A page of fans: the first page replaces the list, later ones are added; a failed page goes to
 * handleRefresh.
 */
class tabClickListener implements Callback<UserResultList> {
    private final FansActivity activity;

    tabClickListener(FansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallback(UserResultList result) {
        activity.finishRefreshing();
        if (result.isSuccess()) {
            activity.totalCount = result.getTotalCount();
            if (activity.getPage() == 0) {
                activity.fansAdapter.setUsers(result.getList());
            } else {
                activity.fansAdapter.addUsers(result.getList());
            }
            activity.listView.setHasMoreData(activity.hasMore());
        } else {
            activity.handleRefresh();
        }
    }
}
