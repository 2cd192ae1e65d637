/*
 * Shows the signed-in user's list of anchors with live-start notifications, plus one checkbox that
 * turns notifications on or off for all of them. initView sets up the list and starts a refresh,
 * or closes the screen when there is no valid uid; the refresh listener and network callbacks are
 * small classes built with this activity as an argument. Paging uses pageIndex and totalCount with
 * PAGE_SIZE rows per request. applyTranslucentFlag keeps the master checkbox, the mask image and
 * the adapter's all-notify flag in step.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.gameshow.R;
import com.ixsatro.gameshow.UserManager;
import com.ixsatro.gameshow.adapter.LiveNotifyAdapter;
import com.ixsatro.gameshow.http.ApiClient;
import com.ixsatro.gameshow.model.LiveInfo;
import com.ixsatro.gameshow.model.User;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.RefreshableListView;

public class LiveNotifyActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    static final String TAG5 = LiveNotifyActivity.class.getSimpleName();
    /**
     * Rows requested per page; hasMoreData also uses it to work out how many rows have been
     * covered.
     */
    private static final int PAGE_SIZE = 80;

    private CheckBox totalCheckBox;
    private ImageView maskView;

    RefreshableListView listView;
    LiveNotifyAdapter adapter;
    private boolean allChecked;

    private List<LiveInfo> liveList = new ArrayList<LiveInfo>();

    /**
     * Stays 0 unless initView finds a user with a positive uid; every request sends this value.
     */
    private int uid = 0;

    /**
     * Compared against the rows covered by the pages loaded so far in hasMoreData.
     */
    int totalCount = 0;

    int pageIndex = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, LiveNotifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG5, "onCreate");
        setContentView(R.layout.activity_live_notify);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG5, "onResume");
    }

    private void initView() {
        LogUtils.d(TAG5, "initView");
        showTitle("开播提醒");
        setBackListener();
        totalCheckBox = (CheckBox) findViewById(R.id.live_notify_total_checkbox);
        maskView = (ImageView) findViewById(R.id.live_notify_mask_iv);
        totalCheckBox.setOnCheckedChangeListener(this);

        listView = (RefreshableListView) findViewById(R.id.live_notify_listview);
        listView.setNoData("你还没有关注任何主播哦~");
        User user = UserManager.getInstance(getApplicationContext()).getUser();
        // The adapter is created before the sign-in check so the list always has an adapter,
        // receiving uid 0 when there is no user.
        adapter = new LiveNotifyAdapter(this, liveList, user == null ? 0 : user.getUid());
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(new fo(this));

        // Without a signed-in user the screen closes and no refresh is started.
        if (user == null || user.getUid() <= 0) {
            finish();
        } else {
            uid = user.getUid();
            // Puts the list into its refreshing state; the listener attached above handles the
            // refresh.
            listView.setRefreshing();
        }
        LogUtils.d(TAG5, "initView mUid = " + uid);

    }


    final void initCheckBoxState() {
        LogUtils.d(TAG5, "initCheckBoxState");
        // apiClient is created lazily here in case the base class has not set it yet; loadList
        // does the same.
        if (apiClient == null) {
            apiClient = ApiClient.getInstance(getApplicationContext());
        }
        apiClient.checkNotifyAll(uid, new fp(this));
    }

    /**
     * Sends two independent requests: the master notification state and the current page of the
     * list.
     */
    private void loadData() {
        initCheckBoxState();
        loadList();
    }


    final boolean hasMoreData() {
        // For example, totalCount 200 at pageIndex 1 gives 200 > 160, so more data exists; at
        // pageIndex 2 it gives 200 > 240, so none is left.
        boolean isMoreData = totalCount > (pageIndex + 1) * PAGE_SIZE;
        LogUtils.d(TAG5, "hasMoreData isMoreData = " + isMoreData);
        return isMoreData;
    }

    /**
     * The one place that sets the field, checkbox, mask and adapter together. The mask is hidden
     * only while all notifications are on.
     */
    private void applyTranslucentFlag(boolean allChecked) {
        this.allChecked = allChecked;
        totalCheckBox.setChecked(allChecked);
        maskView.setVisibility(allChecked ? View.GONE : View.VISIBLE);
        if (allChecked) {
            adapter.setAllNotify(true);
        } else {
            adapter.setAllNotify(false);
        }
    }

    final void loadList() {
        LogUtils.d(TAG5, "initListView");
        if (apiClient == null) {
            apiClient = ApiClient.getInstance(getApplicationContext());
        }
        apiClient.getNotifyList(pageIndex, uid, LiveNotifyActivity.PAGE_SIZE, new fq(this));
    }

    final void finishLoading() {
        LogUtils.d(TAG5, "loadFinished  ");
        listView.onRefreshComplete();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        LogUtils.d(TAG5, "onClick");
        if (maskView == view) {
            LogUtils.d(TAG5, "onClick  mMaskIv");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, final boolean flag) {
        LogUtils.d(TAG5, "onCheckedChanged");
        // isPressed filters out programmatic setChecked calls, such as the one in
        // applyTranslucentFlag, so only a real tap reaches the server. The mask changes
        // immediately, and flag is passed to the callback.
        if (compoundButton.isPressed() && compoundButton == totalCheckBox) {
            maskView.setVisibility(flag ? View.GONE : View.VISIBLE);
            apiClient.setNotifyAll(flag, uid, new fr(this, flag));
        }
    }

}
