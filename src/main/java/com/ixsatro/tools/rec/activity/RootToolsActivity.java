/*
 * Shows a pull-to-refresh list of root tools loaded with httpManager.getRootTools. onCreate builds
 * the refreshable list, starts its first refresh and then attaches the adapter. Each refresh
 * closes the header and either hands the returned items to the adapter or shows a network or
 * server error toast.
 */
package com.ixsatro.tools.rec.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.RootToolsResult;
import com.ixsatro.common.utils.AppPreferences;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.gameshow.R;
import com.ixsatro.tools.rec.adapter.RootToolAdapter;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class RootToolsActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, RootToolsActivity.class));
    }

    private RefreshableListView listView;
    private RootToolAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_root_tools);
        initRefresh();
        initStatusBar();
        super.onCreate(savedInstanceState);
    }


    private void initStatusBar() {
        adapter = new RootToolAdapter();
        listView.setAdapter(adapter);
    }

    private void initRefresh() {
        // The refreshable list is built in code and added to the tool_lists container, filling it
        // in both directions.
        LinearLayout pull_frame = (LinearLayout) findViewById(R.id.tool_lists);
        listView = new RefreshableListView(this);
        listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        listView.setup();
        pull_frame.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                httpManager.getRootTools(new Callback() {
                    @Override
                    public void onCallback(Object obj) {
                        RootToolsResult result = (RootToolsResult) obj;
                        handleResult(result);
                    }

                    public void handleResult(RootToolsResult result) {
                        // Ends the refresh animation first, whether the request succeeded or
                        // failed.
                        listView.finishRefresh();
                        if (result.isSuccess()) {
                            // On success, the result data is handed to the adapter as the list's
                            // items.
                            adapter.setItems((ArrayList) result.getResult_data());
                        } else {
                            // A network failure shows the fixed code_99999 string; any other
                            // failure shows the message carried by the result.
                            if (result.isNetworkErr()) {
                                ToastUtil.showToast(getApplicationContext(), getString(R.string.code_99999), Toast.LENGTH_SHORT);
                            } else {
                                ToastUtil.showToast(getApplicationContext(), result.getMsg(RootToolsActivity.this), Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadMore() {

            }
        });
        bindBackButton();
        setTitleText("ROOT");
        // Clears finished-download records from preferences each time this screen is created.
        AppPreferences.removeFinishedDownloads(this);
        // Starts the first load at once and opens the header so the loading indicator is visible.
        listView.startRefresh();
        listView.openHeader();
    }

}
