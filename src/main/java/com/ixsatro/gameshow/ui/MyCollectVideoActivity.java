/*
 * Lists the current user's collected videos in a pull-to-refresh list, requesting pages from
 * httpManager.getCollectedVideos. onCreate finds the views and builds the adapter, then starts a
 * refresh. The adapter gets a listener that sends each removal to httpManager.uncollectVideo.
 * loadData, finishRefresh, hasMore and onLoadError are package-private and share pageIndex and
 * totalCount. Within this class pageIndex is only read or stepped back, and totalCount is only
 * read.
 */
package com.ixsatro.gameshow.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.utils.AndroidUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.dashen.UserController;
import com.ixsatro.video.adapter.MyCollectVideoAdtapter;
import com.ixsatro.common.model.CollectVideo;
import com.ixsatro.common.utils.ToastUtils;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.RefreshableListView;

public class MyCollectVideoActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    RefreshableListView refreshListView;

    MyCollectVideoAdtapter adapter;

    /**
     * pageIndex counts pages from 0 and is sent as-is with each request.
     */
    protected int pageIndex;
    /**
     * hasMore compares totalCount against ten items per loaded page.
     */
    protected int totalCount;

    private UserController userManager;
    private int userId;

    ArrayList<CollectVideo> videos;
    private CollectDeleteListener deleteListener;
    /**
     * Built when the activity object is constructed, so it exists before onCreate runs.
     */
    Handler handler = new CollectVideoHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        userManager = UserController.getInstance(getApplicationContext());
        initViews();
        // Runs only after initViews has set refreshListView, since startRefresh dereferences it.
        refreshListView.startRefresh();
    }

    private void initViews() {
        setTitleText("我的收藏");
        bindBackButton();
        refreshListView = (RefreshableListView) findViewById(R.id.listview);

        deleteListener = new CollectDeleteListener();
        adapter = new MyCollectVideoAdtapter(MyCollectVideoActivity.this);
        // Each removal the adapter reports goes through CollectDeleteListener to the server with
        // the ids the adapter supplies.
        adapter.setListener(deleteListener);
        // The refresh listener, item clicks and divider are wired only when checkLogin returns
        // true; otherwise the list is left without them.
        if (checkLogin()) {
            refreshListView.enableLoadMore();
            refreshListView.setOnRefreshListener(new CollectRefreshListener(
                    this));
            refreshListView.setOnItemClickListener(this);
            setupListDivider();
        }
    }

    /**
     * A failed later page moves pageIndex back by one, so the next load asks for the same page
     * again. A failed first page shows the toast only when refreshListView.isListEmpty() is false.
     */
    final void onLoadError() {
        if (pageIndex > 0) {
            pageIndex--;
            ToastUtils.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
        } else {
            if (refreshListView.isListEmpty())
                refreshListView.showErrorView();
            else {
                ToastUtils.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onLoginResult(boolean isSuccess) {
        // A failed login closes the screen; a successful one loads the page at the current
        // pageIndex.
        if (!isSuccess) {
            finish();
        } else {
            loadData();
        }
    }

    final void finishRefresh() {
        refreshListView.onRefreshComplete();
    }

    final boolean hasMore() {
        // Assumes ten items per page: totalCount 25 with pageIndex 1 gives 25 > 20, true; with
        // pageIndex 2 it gives 25 > 30, false.
        return totalCount > (10 * (pageIndex + 1));
    }

    /**
     * userId is read again from the current user on every call, and nothing is requested unless
     * checkLogin passes.
     */
    final void loadData() {
        if (checkLogin()) {
            userId = userManager.getUser().getUid();
            httpManager.getCollectedVideos(pageIndex, userId,
                    new CollectLoadCallback(this));
        }
    }

    private void setupListDivider() {
        // Light gray divider, 0.3 dp converted to pixels, with no divider under the header.
        Drawable divider = new ColorDrawable(Color.rgb(240, 240, 240));
        ListView listView = refreshListView.getRefreshableView();
        listView.setDivider(divider);
        listView.setDividerHeight(AndroidUtils.dip2px(this, 0.3f));
        listView.setHeaderDividersEnabled(false);
    }

    class CollectDeleteListener implements MyCollectVideoAdtapter.CollectActionListener {

        @Override
        public void onCollectAction(int userId, int item_id, int live_type, int item_type) {
             // The userId parameter shadows the activity's userId field, so the id sent comes from
             // the adapter.
             httpManager.uncollectVideo(userId, item_id, live_type, new CollectDeleteCallback(MyCollectVideoActivity.this, item_id));

        }

    }

}
