package com.ixsatro.gameshow.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.model.User;
import com.ixsatro.common.view.UserItemView;
import com.ixsatro.dashen.adapter.UserListAdapter;

import java.util.ArrayList;

/**
 * The old version's list of players (missing from the tree; written from its callers SuperiorPlayerActivity and
 * PlayerInfoActivity): the current UserListAdapter's rows, with rank marks on the first rows and the follow button
 * shown or not.
 */
public class SuperiorPlayerAdapter extends UserListAdapter {

    private boolean showFollowButton = true;

    public SuperiorPlayerAdapter(Context context, ApiClient request) {
        super(context, request);
    }

    public void setShowRank(boolean showRank) {
        setShowTopTip(showRank);
    }

    public void setShowFollowButton(boolean showFollowButton) {
        this.showFollowButton = showFollowButton;
    }

    public User getPlayer(int position) {
        return getUser(position);
    }

    public void addData(ArrayList<User> players) {
        addUsers(players);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (!showFollowButton) {
            ((UserItemView) view).setWithFousVisibility(View.GONE);
        }
        return view;
    }
}
