/*
 * Lists the user's aptitude entries in a pull-to-refresh list. The list is loaded only through the
 * refresh listener: onCreate never calls loadList itself, and the delayed refresh at the end of
 * initStatusBar is the only trigger set up here.
 */
package com.ixsatro.playtogether.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.gameshow.R;
import com.ixsatro.playtogether.adapter.AptitudeAdapter;
import com.ixsatro.playtogether.http.rs.AptitudeListResult;

import net.lanvofen.pullrefresh.PullRefreshListener;

public class AptitudeListActivity extends BaseActivity {

    private AptitudeAdapter adapter;
    private YRecyclerView recyclerView;

    public static void start(Context context) {
        Intent intent = new Intent(context, AptitudeListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_recyclerview);
        initStatusBar();
    }

    private void initStatusBar() {
        setTitleText("陪练资质");
        bindBackButton();
        recyclerView = (YRecyclerView) findViewById(R.id.yrv_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Each refresh makes a single request, so paging is off and onLoadMore is left empty.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                loadList();
            }

            @Override
            public void onLoadMore() {
            }
        });
        adapter = new AptitudeAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.refreshDelayed();
    }

    private void loadList() {
        httpManager.getAptitudeList(new Callback() {
            @Override
            public void onCallback(Object o) {
                handleResult((AptitudeListResult)o);
            }

            // The refresh indicator is stopped first so it ends on every outcome. A success
            // replaces the adapter's data, a network error shows the error view, and any other
            // failure leaves the current list as it is.
            public void handleResult(AptitudeListResult result) {
                recyclerView.refreshComplete();
                if (result.isSuccess()) {
                    adapter.setAptitudes(result.getResult_data());
                    adapter.notifyDataSetChanged();
                } else if (result.isNetworkErr()) {
                    recyclerView.showNetworkError();
                }
            }
        });
    }
}
