package com.ixsatro.gameshow.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.adapter.MyCollectVideoAdtapter;
import com.ixsatro.gameshow.model.CollectVideo;
import com.ixsatro.gameshow.tools.ToastUtils;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.RefreshableListView;

/**
 * Lists the user's collected videos; paging assumes 10 items per page, as hasMore shows.
 */
public class MyCollectVideoActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    RefreshableListView refreshListView;

    MyCollectVideoAdtapter adapter;

    protected int pageIndex;
    protected int totalCount;

    private UserManager userManager;
    private int userId;

    ArrayList<CollectVideo> videos;
    private CollectDeleteListener deleteListener;
    Handler handler = new CollectVideoHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        userManager = UserManager.getInstance(getApplicationContext());
        initViews();
        refreshListView.t();
    }

    private void initViews() {
        showTitle("我的收藏");
        setBackListener();
        refreshListView = (RefreshableListView) findViewById(R.id.listview);

        deleteListener = new CollectDeleteListener();
        adapter = new MyCollectVideoAdtapter(MyCollectVideoActivity.this);
        adapter.setCollectCallback(deleteListener);
        // The refresh listener, item clicks and divider are wired only when ensureLoggedIn returns
        // true; otherwise the list is left without them.
        if (ensureLoggedIn()) {
            refreshListView.b();
            refreshListView.setOnRefreshListener(new CollectRefreshListener(
                    this));
            refreshListView.setOnItemClickListener(this);
            setupListDivider();
        }
    }

    /**
     * A failed later page moves pageIndex back by one, so the next load asks for the same page
     * again. A failed first page shows the toast only when refreshListView.d() is false.
     */
    final void onLoadError() {
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtils.showToast(getApplicationContext(), R.string.not_active_network, 0);
        } else {
            if (refreshListView.d())
                refreshListView.e();
            else {
                ToastUtils.showToast(getApplicationContext(), R.string.not_active_network, 0);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onLoginResult(boolean isSuccess) {
        if (!isSuccess) {
            finish();
        } else {
            loadData();
        }
    }

    final void finishRefresh() {
        refreshListView.p();
    }

    /**
     * Example: totalCount 25 gives true at pageIndex 1 (25 > 20) and false at pageIndex 2 (25 >
     * 30).
     */
    final boolean hasMore() {
        return totalCount > (10 * (pageIndex + 1));
    }

    /**
     * userId is read again from the current user on every call, and nothing is requested unless
     * ensureLoggedIn passes.
     */
    final void loadData() {
        if (ensureLoggedIn()) {
            userId = userManager.getUser().getUid();
            apiClient.getCollectVideos(pageIndex, userId,
                    new CollectLoadCallback(this));
        }
    }

    private void setupListDivider() {
        Drawable divider = new ColorDrawable(Color.rgb(240, 240, 240));
        ListView listView = refreshListView.getRefreshableView();
        listView.setDivider(divider);
        // 0.3 dp is converted to pixels for the current screen density.
        listView.setDividerHeight(AndroidUtils.dip2px(this, 0.3f));
        listView.setHeaderDividersEnabled(false);
    }

    class CollectDeleteListener implements MyCollectVideoAdtapter.CollectCallback {

        @Override
        public void onCollectAction(int userId, int item_id, int live_type, int item_type) {
             // item_id is handed to the callback so it can tell which entry was deleted; item_type
             // is not sent to the server.
             apiClient.deleteCollect(userId, item_id, live_type, new CollectDeleteCallback(this, item_id));

        }

    }

}
