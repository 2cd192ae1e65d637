/*
 * Lists the logged-in user's friends, fetched from the server through mRequest.getUserFriends and
 * shown by MyFriendAdapter under a header row that carries the unread new-friend count. onCreate
 * builds the views and the adapter, and each onResume re-reads the unread count and calls
 * onRefresh, which resets paging and reloads the list. The friends list is shared: the callback
 * fills it, the adapter shows it, and item clicks read it by position. A long press asks for
 * confirmation and deletes the friend over XMPP; on success it also removes the local chat history
 * and lowers the shown count.
 */
package com.bramelor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.XmppHandler;
import com.bramelor.adapter.HeaderRecyclerAdapter;
import com.bramelor.adapter.MyFriendAdapter;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.Controller;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.UserResultList;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.refresh.RefreshLayout;
import com.bramelor.utils.SpUtils;
import com.bramelor.view.Header;
import com.bramelor.xmpp.db.ChatHistoryDBManager;
import com.ixsatro.common.model.KillUser;

import java.util.ArrayList;
import java.util.List;

public class FriendActivity extends BaseActivity implements HeaderRecyclerAdapter.OnItemClickListener,
        HeaderRecyclerAdapter.OnItemLongClickListener, RefreshLayout.RefreshListener, Header.HeadClickLister {
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private MyFriendAdapter adapter;
    /**
     * Set after each response: true only when the page is non-empty and its size is a multiple of
     * offset. onloading reads it.
     */
    private boolean hasMore;
    /**
     * Page number sent with the request. 0 means the first page, and onloading increments it.
     */
    private int limit = 0;
    /**
     * Page size sent with the request, and also the divisor used to decide hasMore.
     */
    private int offset = 1000;
    private TextView numTv;
    private List<KillUser> friends = new ArrayList();
    private KillUser loginUser;
    private TextView friendNumTv;
    /**
     * Friend count shown in friendNumTv. It comes from the response and drops by one for each
     * successful deletion.
     */
    private int mSize;
    private View vListHeader;
    private boolean isCreateView;
    private FrameLayout noDataFl;

    /**
     * Runs from both onCreate and onResume. The badge part runs every time, but the adapter branch
     * runs once, because it only fires while adapter is still null. When the stored count is zero
     * or less, 0 is written back, so a negative stored value is reset.
     */
    private void initData() {
        int friendUnread = SpUtils.getFriendUnread();
        if (friendUnread > 0) {
            numTv.setVisibility(View.VISIBLE);
            numTv.setText(friendUnread + "");
        } else {
            numTv.setVisibility(View.INVISIBLE);
            SpUtils.setFriendUnread(0);
        }

        if (refreshLayout != null && adapter == null) {
            adapter = new MyFriendAdapter(friends, 0);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
            adapter.setHeaderView(vListHeader);
        }
    }

    private void getUserFriends() {
        showWaitDialog();
        mRequest.getUserFriends(limit, offset, new ResultCallback<UserResultList>() {
            @Override
            public void onCallback(UserResultList result) {
                refreshLayout.endLoading();
                refreshLayout.endRefresh();
                hideWaitDialog();
                if (result.isSuccess()) {
                    List<KillUser> result_data = result.getResult_data();
                    int size = result_data.size();
                    mSize = result.getFriend_count();
                    // The shown count is the larger of the server's friend_count and the number of
                    // rows in this page; for example, friend_count 3 with 5 rows shows 5.
                    if (result_data != null && mSize < result_data.size()) {
                        mSize = result_data.size();
                    }
                    changeNum();
                    // With offset 1000, a page of 1000 or 2000 rows sets hasMore, while a page of
                    // 999 rows or an empty page clears it.
                    if (size != 0 && size % offset == 0) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }

                    // A first page replaces the list. An empty first page clears it, hands the
                    // empty list to the adapter and returns.
                    if (limit == 0) {
                        friends.clear();
                        if (size == 0) {
                            adapter.setDatas(friends);
                            return;
                        }

                    }
                    // Later pages append to the list already held, so the adapter receives all
                    // friends fetched so far.
                    friends.addAll(result_data);
                    adapter.setDatas(friends);
                }
            }
        });
    }


    public static void actives(Context context) {
        Intent intent = new Intent(context, FriendActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_2);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        // The list is fetched again each time the screen comes to the foreground, including right
        // after onCreate.
        onRefresh();
    }

    private void initView() {
        Header header = findViewById(R.id.header);
        header.setClick(this);
        loginUser = Controller.getInstance().getUser();
        friendNumTv = this.findViewById(R.id.tv_friend_num);
        friendNumTv.setText("共" + 0 + "位好友");
        refreshLayout = findViewById(R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        refreshLayout.setLoadingEnable(false);
        // The header row is inflated once without a parent and handed to the adapter in initData.
        // numTv lives inside it, so initView must run before initData.
        vListHeader = LayoutInflater.from(this).inflate(R.layout.myfriend_view_headerview, null);
        numTv = (TextView) vListHeader.findViewById(R.id.tv_num_of_new);
        vListHeader.setOnClickListener(this);
    }

    private void changeNum() {
        friendNumTv.setVisibility(View.VISIBLE);
        friendNumTv.setText("共" + mSize + "位好友");
    }

    public boolean deleteFriend(String firnedUid) {
        return XmppHandler.getInstance().deleteFriend(firnedUid);
    }

    @Override
    public void onRefresh() {
        // Resetting limit to 0 makes the callback clear friends before adding the new page.
        limit = 0;
        hasMore = true;
        getUserFriends();
    }

    @Override
    public void onloading() {
        // When hasMore is false, the loading indicator is closed and no request is made.
        if (hasMore) {
            limit++;
            getUserFriends();
        } else {
            refreshLayout.endLoading();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == vListHeader) {
            FriendNewActivity.actives(mContext);
        }
    }

    @Override
    public void onRightClick(View v) {
        FriendAddActivity.actives(mContext);
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(int position, Object data) {
        // Reads the friend from friends at the given position rather than from data.
        KillUser friend = friends.get(position);
        ChatActivity.activities(mContext, friend);
    }

    @Override
    public void onItemLongClick(int position, final Object data, View view) {
        // The first listener runs on confirm and the second on cancel, which only redraws the
        // list.
        showDialog("确认删除好友", view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KillUser friend = (KillUser) data;
                // deleteFriend returns XmppHandler's result. Only true removes the friend from the
                // list, deletes the stored chat history between loginUser and the friend, and
                // lowers mSize by one. False shows a failure toast and changes nothing.
                if (deleteFriend("" + friend.getUid())) {
                    friends.remove(friend);
                    ChatHistoryDBManager.getInstance(mContext).deleteUser(loginUser.getUid() + "", friend.getUid() + "");
                    mSize -= 1;
                    changeNum();
                    adapter.removeData(friend);
                } else {
                    ToastUtil.showToast(mContext, "删除失败", Toast.LENGTH_SHORT);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
