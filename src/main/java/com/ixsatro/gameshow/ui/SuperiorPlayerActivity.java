/*
 * Lists top-ranked players in a paged, pull-to-refresh list and opens a player's page when a row
 * is tapped. initViews builds the list in code, sets the adapter to show ranks without follow
 * buttons, attaches PlayerRefreshListener and calls startRefresh. loadPlayers sends pageIndex and
 * the user id, which is 0 when signed out, with PlayerListCallback. pageIndex and totalCount are
 * visible to the package, so the helper classes that receive this activity can reach them.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.adapter.SuperiorPlayerAdapter;
import com.ixsatro.common.model.User;
import com.ixsatro.gameshow.http.Request;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.dashen.activity.PlayerPageActivity;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.RefreshableListView;

public class SuperiorPlayerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SuperiorPlayerActivity.class));
    }

    ArrayList<User> players;
    RefreshableListView listView;
    SuperiorPlayerAdapter adapter;
    int pageIndex = 0;
    /**
     * Defaults to 0, so hasMore stays false until something in the package sets it.
     */
    protected int totalCount;
    private UserController accountManager;
    private FrameLayout contentFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_common);
        accountManager = UserController.getInstance(getApplicationContext());
        initViews();
    }

    private void initViews() {
        bindBackButton();
        setTitleText(getResources().getString(R.string.superior_player_title));
        findViewById(R.id.ll_root_content).setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        contentFrame = (FrameLayout) findViewById(R.id.fl_content);

        listView = new RefreshableListView(this);
        contentFrame.addView(listView);
        adapter = new SuperiorPlayerAdapter(context,httpManager);
        // Rank labels on and follow buttons off, which sets this list apart from other uses of
        // SuperiorPlayerAdapter.
        adapter.setShowRank(true);
        adapter.setShowFollowButton(false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.enableLoadMore();
        listView.initRefreshStyle();
        listView.setOnRefreshListener(new PlayerRefreshListener(this));
        listView.startRefresh();

    }

    /**
     * Assumes 10 items per page. A count that is an exact multiple stops cleanly: totalCount 30 at
     * pageIndex 2 gives 30 > 30, which is false.
     */
    public boolean hasMore() {
        return totalCount > (pageIndex + 1) * 10;
    }

    final void completeRefresh() {
        listView.onRefreshComplete();
    }

    final void loadPlayers() {
        User cu = accountManager.getUser();
        int uid = cu == null ? 0 : cu.getUid();
        Request.getInstance(context).getSuperiorPlayers(pageIndex, uid, new PlayerListCallback(this));
    }

    final void loadNextPage() {
        // Past the first page, pageIndex is stepped back by one, so a failure at pageIndex 2
        // leaves it at 1. On page 0, an empty list gets the error view and a non-empty one gets a
        // network toast.
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtils.show(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else if (listView.isListEmpty()) {
            listView.showErrorView();
        } else {
            ToastUtils.show(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's User supplies both the anchor id and the uid passed to
        // PlayerPageActivity.
        User user=adapter.getPlayer(position);
        int anchor_id=user.getAnchor_id();
        PlayerPageActivity.startForAnchor(context,anchor_id,user.getUid());
    }

}
