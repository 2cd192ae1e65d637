/*
 * Shows the fans of the user whose uid arrives in the launch intent, in a pull-to-refresh list
 * with load-more. onCreate rejects a missing or non-positive uid and then starts a refresh.
 * loadFans requests the current page, and the page counter changes only through the package-level
 * helpers.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.ToastUtils;
import com.ixsatro.dashen.adapter.UserListAdapter;
import com.ixsatro.gameshow.R;

import net.lanvofen.pullrefresh.RefreshableListView;

public class FansActivity extends BaseActivity implements View.OnClickListener {

    RefreshableListView listView;
    private int uid;
    int totalCount;
    private int page;

    private LinearLayout contentLayout = null;

    UserListAdapter fansAdapter;

    public static void start(Context context, int uid) {
        Intent intent = new Intent(context, FansActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friends);
        // A missing uid reads as 0 and closes the screen before any view setup.
        uid = getIntent().getIntExtra("uid", 0);
        if (uid <= 0) {
            finish();
            return;
        }
        initViews();
        listView.startRefresh();
    }

    private void initViews() {
        setTitleText("Ta的粉丝");
        bindBackButton();
        contentLayout = (LinearLayout) findViewById(R.id.content);
        contentLayout.removeAllViews();
        listView = (RefreshableListView) findViewById(R.id.listview);
        listView.enablePullRefresh();
        listView.enableLoadMore();
        listView.setOnRefreshListener(new integralListener(this));

        fansAdapter = new UserListAdapter(context, httpManager);
        listView.setAdapter(fansAdapter);
    }

    final void loadFans() {
        // Loads the current page, using uid for both user arguments.
        httpManager.loadMyList(uid, uid, 6, page, -1, new tabClickListener(this));
    }

    final int getPage() {
        return page;
    }

    final void resetPage() {
        page = 0;
    }

    final void decrementPage() {
        // Never goes below 0.
        if (page > 0) {
            page--;
        }
    }

    final void incrementPage() {
        page++;
    }

    final void handleRefresh() {
        // When page is above 0, steps page back and toasts no network. On page 0 it shows the
        // list's network-error view if it can, and otherwise shows the same toast.
        if (getPage() > 0) {
            decrementPage();
            ToastUtils.show(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else if (listView.canShowNetworkError()) {
            listView.showNetworkError();
        } else {
            ToastUtils.show(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        }
    }

    final void finishRefreshing() {
        listView.finishRefresh();
    }

    final boolean hasMore() {
        // Assumes 10 items per page: totalCount 25 on page 1 gives 25 > 20, so there is more to
        // load; on page 2, 25 > 30 is false.
        return totalCount > (page + 1) * 10;
    }

    @Override
    public void onLoginResult(boolean success) {
        // A successful login loads the list, and a failed one closes the screen.
        if (success) {
            loadFans();
        } else {
            finish();
        }
    }
}
