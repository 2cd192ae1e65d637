/*
 * Shows the followed anchors as one pull-to-refresh list: rows whose is_live and is_push sum to 2
 * go into a two-column grid at the top, and all other rows go into the main list below a "未开播"
 * header. A pull-down resets pageIndex to 0 and a load-more increments it; both then call
 * initStatusBar, which requests that page. On the first page the response replaces both adapters,
 * and on later pages it is appended to them. The header text opens the live-notify screen after a
 * login check.
 */
package com.ixsatro.dashen.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.LiveResultList;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.common.widget.GridViewHeight;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.adapter.LiveFousLiveAdapter;
import com.ixsatro.dashen.adapter.LiveFousUserAdapter;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.activity.LiveNotifyActivity;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;

/**
 * 关注的直播
 * 1.直播中的用户
 * 2.未直播的用户
 */
public class MyFousLiveUserActivity extends BaseActivity {

    private GridViewHeight headerGrid;
    private YRecyclerView liveList;

    /**
     * Zero-based page sent to the server. It is rolled back by one when a later page fails, so the
     * next load-more asks for the same page again.
     */
    private int pageIndex;
    /**
     * Sent as the request size and also used to decide whether another page may exist.
     */
    private int pageSize = 10;

    private LiveFousLiveAdapter liveAdapter;
    private LiveFousUserAdapter userAdapter;
    private TextView headerRightText;
    /**
     * Total reported by the most recent successful response.
     */
    protected int totalCount;

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyFousLiveUserActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fous_live_user_gridview);
        setTitleText("关注主播");
        bindBackButton();
        headerRightText = (TextView) findViewById(R.id.tv_header_right);
        headerRightText.setText("开播提醒");
        headerRightText.setOnClickListener(this);
        liveList = (YRecyclerView) findViewById(R.id.yv_list);
        liveList.setLayoutManager(new LinearLayoutManager(context));
        //下拉刷新列表监听器
        liveList.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                // Despite its name, initStatusBar fetches the page in pageIndex and fills the
                // adapters.
                initStatusBar();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                initStatusBar();
            }
        });

        //设置gridview的列数
        headerGrid = new GridViewHeight(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headerGrid.setLayoutParams(layoutParams);
        liveList.addHeaderView(headerGrid);
        headerGrid.setNumColumns(2);
        headerGrid.setVerticalSpacing(DensityUtils.dip2px(context, 5));
        headerGrid.setHorizontalSpacing(DensityUtils.dip2px(context, 5));
        int padding = DensityUtils.dip2px(context, 5);
        headerGrid.setPadding(padding, 0, padding, 0);
        liveAdapter = new LiveFousLiveAdapter(context);
        headerGrid.setAdapter(liveAdapter);

        //未开播标题
        TextView notLiveHeader = createNotLiveHeader();
        liveList.addHeaderView(notLiveHeader);

        userAdapter = new LiveFousUserAdapter(context);
        liveList.setAdapter(userAdapter);

        // Triggers the first refresh, which runs onRefresh and loads page 0.
        liveList.refreshDelayed();
    }

    @Override
    public void onClick(View v) {
        if (v == headerRightText) {
            // The notify screen opens only when checkLogin returns true.
            if (checkLogin()) {
                LiveNotifyActivity.start(context);
            }
        }
    }

    private void initStatusBar() {
        User u = UserController.getInstance(getApplicationContext()).loadUser();
        // With no stored user, the request is sent with uid 0.
        int userId = 0;
        if (u!=null)
            userId = u.getUid();
        httpManager.getFollowLiveList(pageIndex, userId, pageSize, new Callback<LiveResultList>() {
            @Override
            public void onCallback(LiveResultList liveResultList) {
                // The refresh or load-more indicator is ended first, whatever the outcome.
                liveList.finishRefreshing();
                if (liveResultList.isSuccess()) {
                    totalCount = liveResultList.getTotalCount();
                    ArrayList<LiveInfo> liveRoomList = liveResultList.getList();
                    // An empty first page shows the empty view. An empty later page only turns off
                    // load-more, so the rows already shown stay.
                    if (liveResultList.isEmpty()) {
                        if (pageIndex == 0) {
                            liveList.showEmptyView(null);
                        } else {
                            liveList.setLoadingMoreEnabled(false);
                        }
                    } else {
                        if (pageIndex == 0) {
                            updateAdapters(liveRoomList,true);
                        }
                        else
                        {
                            updateAdapters(liveRoomList,false);
                        }
                        // Load-more stays on only when the page came back full. For example, 10
                        // rows with pageSize 10 keeps it on, while 7 rows turns it off.
                        liveList.setLoadingMoreEnabled(liveRoomList.size() != pageSize ? false : true);
                    }
                } else {
                    if (pageIndex > 0) {
                        // Undoes the increment made in onLoadMore. Page 0 is never decremented.
                        pageIndex--;
                    }
                    if (liveResultList.isNetworkErr()) {
                        liveList.showNetworkError();
                    } else {
                        ToastUtil.showToast(context, liveResultList.getMsg(context), Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    /**
     * @param liveRoomList 当前直播列表
     * @param clearAll     清除之前的列表数据，再添加数据
     */
    private void updateAdapters(ArrayList<LiveInfo> liveRoomList, boolean clearAll) {
        // Null or empty input leaves both adapters as they were.
        if (liveRoomList == null || liveRoomList.size() == 0)
            return;
        ArrayList<LiveInfo> liveInfos = new ArrayList<LiveInfo>();//开播中
        ArrayList<LiveInfo> userlist = new ArrayList<LiveInfo>();//未开播
        for (LiveInfo liveInfo : liveRoomList) {
            // The sum equals 2 when, for example, both flags are 1; that row goes to the live
            // grid. Flags of 1 and 0 sum to 1 and send the row to the not-live list.
            if (liveInfo.getIs_live() + liveInfo.getIs_push() == 2) {
                liveInfos.add(liveInfo);
            } else {
                userlist.add(liveInfo);
            }

        }
        // true replaces both adapters' data, and false appends to it, matching page 0 versus later
        // pages.
        if (clearAll) {
            liveAdapter.setLiveInfos(liveInfos);
            userAdapter.setLiveInfos(userlist);
        } else {
            liveAdapter.addLiveInfos(liveInfos);
            userAdapter.addLiveInfos(userlist);
        }
    }

    /**
     * Builds the "未开播" label: 10dp margins on every side, the open_live drawable on the left with
     * 8dp padding, and 15 text size.
     */
    private TextView createNotLiveHeader() {
        TextView notLiveHeader = new TextView(context);
        LinearLayout.LayoutParams layoutParamsHeader = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParamsHeader.leftMargin = DensityUtils.dip2px(context, 10);
        layoutParamsHeader.rightMargin = DensityUtils.dip2px(context, 10);
        layoutParamsHeader.topMargin = DensityUtils.dip2px(context, 10);
        layoutParamsHeader.bottomMargin = DensityUtils.dip2px(context, 10);
        notLiveHeader.setLayoutParams(layoutParamsHeader);
        notLiveHeader.setCompoundDrawablesWithIntrinsicBounds(R.drawable.open_live, 0, 0, 0);
        notLiveHeader.setCompoundDrawablePadding(DensityUtils.dip2px(context, 8));
        notLiveHeader.setText("未开播");
        notLiveHeader.setTextColor(context.getResources().getColor(R.color.color_333333));
        notLiveHeader.setTextSize(15);
        return notLiveHeader;
    }
}
