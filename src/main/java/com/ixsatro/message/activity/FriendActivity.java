package com.ixsatro.message.activity;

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

import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.SharedPrefs;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.message.adapter.BaseHeaderAdapter;
import com.ixsatro.message.adapter.UserListAdapter;
import com.ixsatro.message.db.ChatHistoryDBManager;
import com.ixsatro.message.http.rs.UserFriendResultList;
import com.ixsatro.message.refresh.RefreshLayout;
import com.ixsatro.message.widget.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend list screen. It reloads from page 0 on every onResume, and tapping the header row opens
 * the friend request screen.
 */
public class FriendActivity extends BaseActivity implements BaseHeaderAdapter.OnItemClickListener, BaseHeaderAdapter.OnItemLongClickListener, RefreshLayout.OnRefreshListener, Header.HeaderClickListener {
    private FrameLayout noDataView;
    private List<User> friends = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private UserListAdapter adapter;
    /**
     * With a pageSize of 1000, a page counts as full only at exactly 1000 friends. Loading more is
     * also turned off in initViews.
     */
    private int pageIndex = 0, pageSize = 1000;
    private boolean hasMore;
    private TextView friendNumText;
    private TextView newMsgNumText;
    private User currentUser;
    private int totalFriends;
    private boolean loaded;
    private View headerView;

    public static void start(Context context) {
        Intent intent = new Intent(context, com.ixsatro.message.activity.FriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_2);
        initViews();
        updateHeader();
    }

    /**
     * This also runs from onResume, so the unread badge refreshes every time the screen comes
     * back. A count of 0 or less hides the badge and stores 0.
     */
    private void updateHeader() {
        int num = SharedPrefs.getFriendUnread();
        if (num > 0) {
            newMsgNumText.setVisibility(View.VISIBLE);
            newMsgNumText.setText(num + "");
        } else {
            newMsgNumText.setVisibility(View.INVISIBLE);
            SharedPrefs.setFriendUnread(0);
        }
        // The adapter is built only once, and later calls only update the badge. The adapter is
        // given the friends list, which later loads clear and refill.
        if (refreshLayout != null && adapter == null) {
            adapter = new UserListAdapter(friends, 0);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
            adapter.setHeaderView(headerView);
        }
    }

    private void loadFriends() {
        httpManager.getFriendList(pageIndex, pageSize, new Callback() {
            @Override
            public void onCallback(Object rs) {
                handleResult((UserFriendResultList) rs);
            }

            public void handleResult(UserFriendResultList rs) {
                refreshLayout.resetFooter();
                refreshLayout.resetView();
                if (rs.isSuccess()) {
                    ArrayList<User> result = (ArrayList<User>) rs.getResult_data();
                    int count = result.size();
                    // totalFriends only grows here. With 30 stored, a page of 25 leaves it at 30
                    // and a page of 40 raises it to 40. Deletions in onItemLongClick lower it.
                    if (null != result && (totalFriends < result.size())) {
                        totalFriends = count;
                    }
                    updateFriendCount();
                    // A page is full only when its size is a nonzero multiple of pageSize. A page
                    // of 1000 sets hasMore, while 999 or 0 clears it.
                    if (count == 0 || count % pageSize != 0) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    // Page 0 replaces the list. An empty first page returns right after the list
                    // is cleared.
                    if (pageIndex == 0) {
                        friends.clear();
                        if (count == 0) {
                            return;
                        }
                    }
                    // Pages after the first are appended to the list.
                    friends.addAll(result);
                    adapter.replaceAll(friends);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // initStatusBar below resets to page 0 and fetches again, so friends added or removed
        // elsewhere show up on return.
        updateHeader();
        initStatusBar();
    }


    private void initViews() {
        Header header = ((Header) findViewById(R.id.header));
        header.setClick(this);
        currentUser = UserController.getInstance(context).loadUser();
        friendNumText = (TextView) findViewById(R.id.tv_friend_num);
        // The count shows 0 until the first result arrives.
        friendNumText.setText("共" + 0 + "位好友");
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SpaceItemDecoration decoration = new SpaceItemDecoration(DensityUtils.dp2px(context, 0.5F), true);
        recyclerView.addItemDecoration(decoration);
        refreshLayout.setLoadingEnable(false);
        headerView = LayoutInflater.from(this).inflate(R.layout.myfriend_view_headerview, null);
        newMsgNumText = (TextView) headerView.findViewById(R.id.tv_num_of_new);
        // Header row clicks arrive in onClick. The row is attached to the adapter in updateHeader.
        headerView.setOnClickListener(this);
    }

    private void updateFriendCount() {
        friendNumText.setVisibility(View.VISIBLE);
        friendNumText.setText("共" + totalFriends + "位好友");
    }

    public boolean removeFriend(String uid) {
        return DsMessageApi.getInstance(getApplication()).removeContact(uid);
    }

    @Override
    public void initStatusBar() {
        // Starts over from the first page and fetches again.
        pageIndex = 0;
        hasMore = true;
        loadFriends();
    }

    @Override
    public void onLoadMore() {
        // The page index advances only when the last page was full. Otherwise the footer is just
        // reset.
        if (hasMore) {
            pageIndex++;
            loadFriends();
        } else {
            refreshLayout.resetFooter();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == headerView) {
            FriendNewActivity.start(context);
        }
    }

    @Override
    public void onRightClick(View v) {
        FriendAddActivity.start(context);
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    @Override
    public void onItemClick(int position, Object data) {
        User user = friends.get(position);
        ChatActivity.startChat(context, user);
    }


    @Override
    public void onItemLongClick(int position, final Object item, View view) {
        showDialog("确认删除好友", view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = (User) item;
                // The list, the chat history and the count change only when removeContact returns
                // true. On false nothing local changes and a toast is shown. Chat history rows are
                // keyed by the current user's uid and the friend's uid, both as strings.
                if (removeFriend("" + user.getUid())) {
                    friends.remove(user);
                    ChatHistoryDBManager.getInstance(context).deleteByKeys(currentUser.getUid() + "", user.getUid() + "");
                    totalFriends--;
                    updateFriendCount();
                    adapter.remove(user);
                } else {
                    ToastUtil.showToast(context, "删除失败", Toast.LENGTH_SHORT);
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
