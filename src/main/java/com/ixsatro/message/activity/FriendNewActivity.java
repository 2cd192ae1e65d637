/*
 * Shows the current user's friend requests from the local database and lets them be accepted,
 * reordered or deleted. loadData() runs on each resume and from initStatusBar(). It reads the rows
 * for the current uid, reverses them and shares that list with the adapter. An ItemTouchHelper
 * lets rows be dragged up or down to reorder the in-memory list and swiped left to open a delete
 * confirmation. Tapping a row subscribes to that contact, and leaving the screen moves the friend
 * unread count out of the chat unread total.
 */
package com.ixsatro.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixsatro.common.DsMessageApi;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.SharedPrefs;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.SearchActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.message.adapter.AskFriendAdapter;
import com.ixsatro.message.callback.ItemClickCallback;
import com.ixsatro.message.db.AskFriendDbManager;
import com.ixsatro.message.holder.UserViewHolder;
import com.ixsatro.message.model.AskFriend;
import com.ixsatro.message.refresh.RefreshLayout;
import com.ixsatro.message.widget.Header;

import java.util.Collections;
import java.util.List;

public class FriendNewActivity extends BaseActivity implements ItemClickCallback ,RefreshLayout.OnRefreshListener,Header.HeaderClickListener{
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private String pendingText;
    /**
     * Shared with the adapter and changed in place by drag, delete and accept.
     */
    private List<AskFriend> askFriends;
    private AskFriendAdapter adapter;
    private User currentUser;
    private android.support.v7.widget.helper.ItemTouchHelper itemTouchHelper;
    private FrameLayout noDataView;
    private EditText searchEdit;

    public static void start(Context context) {
        Intent intent = new Intent(context, FriendNewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_new);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        currentUser = UserController.getInstance(context).loadUser();
        // The query is keyed by the current uid as a string, so a user must be stored before this
        // screen opens.
        askFriends = AskFriendDbManager.getInstance(context).queryByKey(currentUser.getUid() + "");
        // Reversed in place so rows appear in the opposite of the query's order.
        if (askFriends != null)
            Collections.reverse(askFriends);
        refreshLayout.resetView();
        // A null or empty result only shows the no-data view; the adapter is set up or refreshed
        // only when rows exist.
        if (askFriends == null || askFriends.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.INVISIBLE);
            if (adapter == null) {
                adapter = new AskFriendAdapter(askFriends);
                adapter.setItemClickCallback(this);
                recyclerView.setAdapter(adapter);
            } else
                adapter.setData(askFriends);
        }
    }

    private void initViews() {
        Header header = ((Header) findViewById(R.id.header));
        header.setClick(this);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshlayout);
        // Load-more is switched off because every row comes from one database query; onLoadMore is
        // left empty.
        refreshLayout.setLoadingEnable(false);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // 0.5 dp converted to pixels as the gap between rows.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(context, 0.5F)));
        noDataView = (FrameLayout) findViewById(R.id.fl_no_data);

        // Dragging is allowed up and down, swiping only to the left.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.
                UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView,
                                  RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                //得到拖动ViewHolder的position
                int fromPosition = viewHolder.getAdapterPosition();
                //得到目标ViewHolder的position
                int toPosition = target.getAdapterPosition();
                // Only rows held by UserViewHolder may move; returning false for others rejects
                // that drag step.
                if (viewHolder instanceof UserViewHolder) {
                    if (fromPosition < toPosition) {
                        //分别把中间所有的item的位置重新交换
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(askFriends, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(askFriends, i, i - 1);
                        }
                    }
                    adapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                }
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {

                // Deletion waits for confirmation; the cancel action redraws every row so the
                // swiped one comes back.
                showDialog("确认删除", viewHolder.itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is read when confirm is tapped, not at swipe time.
                        final int position = viewHolder.getAdapterPosition();
                        AskFriend askFriend = askFriends.get(position);
                        boolean isRemove = askFriend.getIsFriend() ? true : false;
                        boolean b = isRemove;
                        LogUtils.debug("xmpp", b + "remove");
                        // Only requests already marked as friends are deleted; others are redrawn
                        // in place with a failure toast.
                        if (isRemove) {
                            askFriends.remove(position);
                            adapter.notifyItemRemoved(position);
                            // Removed from the list, the adapter and the database keyed by both
                            // uids.
                            AskFriendDbManager.getInstance(context).deleteByKeys(currentUser.getUid() + "", askFriend.getToUid());
                            // When getIsMy() is false the chat history with that uid is cleared,
                            // otherwise the chat is reset.
                            if (!askFriend.getIsMy()) {
                                DsMessageApi.getInstance(getApplication()).clearHistory(askFriend.getToUid());
                            } else {
                                DsMessageApi.getInstance(getApplication()).resetChat(askFriend.getToUid());
                            }
                        } else {
                            adapter.notifyItemChanged(position);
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
        };
        itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        //绑定到这个RecyclerView
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void initStatusBar() {
        // Re-reads the database, the same as onResume.
        loadData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_edit:
                SearchActivity.launch(this);
                break;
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
    protected void onPause() {
        // Example: chat unread 5 and friend unread 2 leave chat unread 3 and friend unread 0, so
        // requests count as read once this screen is left.
        int friendUnread = SharedPrefs.getFriendUnread();
        int chatUnread = SharedPrefs.getChatUnread();
        SharedPrefs.setChatUnread(chatUnread - friendUnread);
        SharedPrefs.setFriendUnread(0);
        super.onPause();
    }

    @Override
    public void onItemClick(View v, int position) {
        // Accepting subscribes to the contact and sets the friend flag on the in-memory item,
        // which also makes it deletable by swipe; every row is then redrawn.
        AskFriend item = askFriends.get(position);
        DsMessageApi.getInstance(getApplication()).subscribeTo(item.getToUid());
        item.setIsFriend(true);
        adapter.notifyDataSetChanged();
    }
}
