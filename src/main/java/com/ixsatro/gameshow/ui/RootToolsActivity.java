/*
 * Shows a screen titled "ROOT" whose list is a RefreshableListView built in code, added to the
 * tool_lists layout and filled by RootToolsAdapter. Pull-to-refresh events go to
 * RootToolsRefreshListener, which is given this activity.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.adapter.RootToolsAdapter;
import com.ixsatro.gameshow.tools.PrefUtils;

import net.lanvofen.pullrefresh.RefreshableListView;

public class RootToolsActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RootToolsActivity.class));
    }

    RefreshableListView listView;
    RootToolsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout, list and adapter are all set up before BaseActivity's onCreate runs.
        setContentView(R.layout.activity_root_tools);
        initViews();
        setupAdapter();
        super.onCreate(savedInstanceState);
    }

    private void setupAdapter() {
        adapter = new RootToolsAdapter();
        listView.setAdapter(adapter);

    }

    private void initViews() {
        // The list is not declared in the layout; it is created here and added to this container
        // at full width and height.
        LinearLayout toolsLayout = (LinearLayout) findViewById(R.id.tool_lists);
        listView = new RefreshableListView(this);

        listView.getRefreshableView().setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));

        listView.s();
        toolsLayout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setOnRefreshListener(new RootToolsRefreshListener(this));
        setBackListener();
        showTitle("ROOT");
        // PrefUtils is initialised with this activity before the list calls that follow.
        PrefUtils.init(this);
        listView.b();
        listView.t();
    }
}
