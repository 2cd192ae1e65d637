/*
 * Lists the logged-in user's friends in a RecyclerView with pull-to-refresh and shows a badge with
 * the number of unread new-friend requests. initData fetches the list through
 * mRequest.getUserFriends. onRefresh resets the paging and calls initData; onResume calls
 * onRefresh, and onVisible calls initData once the view exists. The first page replaces the list
 * and later pages append to it. Rows can be dragged to reorder the local list, or swiped left to
 * delete a friend over XMPP after a confirm dialog. Tapping a row opens the chat, and tapping the
 * new-friends row opens that screen.
 */
package com.bramelor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.XmppHandler;
import com.bramelor.activity.ChatActivity;
import com.bramelor.activity.FriendNewActivity;
import com.bramelor.adapter.FriendAdapter;
import com.bramelor.common.Controller;
import com.bramelor.common.http.ResultCallback;
import com.bramelor.common.http.rs.UserResultList;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.holder.FriendHolder;
import com.bramelor.interfaces.MyOnItemClickListener;
import com.bramelor.refresh.RefreshLayout;
import com.bramelor.utils.SpUtils;
import com.bramelor.xmpp.db.ChatHistoryDBManager;
import com.ixsatro.common.model.KillUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendFragment extends BaseFragment implements MyOnItemClickListener, RefreshLayout.RefreshListener {
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private FrameLayout noDataFl;

    /**
     * limit is reset to 0 by onRefresh and raised by one per onloading call. offset is sent along
     * with it and is also the size at which a result counts as a full page.
     */
    private int limit = 0;
    private int offset = 10000;
    private List<KillUser> friends = new ArrayList<>();
    private boolean hasMore;
    /**
     * Set only after initView, so onVisible never reaches initData while the views are still null.
     */
    private boolean isCreateView;
    private ItemTouchHelper itemTouchHelper;
    private KillUser loginUser;
    private FriendAdapter adapter;
    private TextView friendNumTv;
    /**
     * Starts from the server's friend_count and is lowered by one for each successful swipe
     * delete.
     */
    private int mSize;
    private TextView numTv;

    public FriendFragment() {
    }

    @Override
    protected void lazyload() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.myfriend_view_headerview, container, false);
        initView(view);
        isCreateView = true;
        return view;
    }

    @Override
    protected void onVisible() {
        // Loads on every visibility change once the view is created; lazyload is a no-op
        // here.
        if (isCreateView) {
            initData();
        }
        super.onVisible();
    }

    private void initData() {
        int num = SpUtils.getFriendUnread();
        // Shows the stored unread count. Zero or less hides the badge and writes 0 back, so a
        // negative value is reset.
        if (num > 0) {
            numTv.setVisibility(View.VISIBLE);
            numTv.setText(num + "");
        } else {
            numTv.setVisibility(View.INVISIBLE);
            SpUtils.setFriendUnread(0);
        }

        if (refreshLayout != null) {
            // Created once and bound to the same friends list, so later changes to friends only
            // need a notify call.
            if (adapter == null) {
                adapter = new FriendAdapter(friends);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
            }
            mRequest.getUserFriends(limit, offset, new ResultCallback<UserResultList>() {
                @Override
                public void onCallback(UserResultList userResultList) {
                    // Both indicators are stopped whatever the outcome, since either a refresh or
                    // a load-more may have started this call.
                    refreshLayout.endLoading();
                    refreshLayout.endRefresh();
                    if (userResultList.isSuccess()) {
                        List<KillUser> list = userResultList.getResult_data();
                        int size = list.size();
                        mSize = userResultList.getFriend_count();
                        changeNum();
                        // A page counts as full only when it is non-empty and a multiple of
                        // offset. For example, 10000 results set hasMore to true, while 9999 or 0
                        // results set it to false.
                        if (size != 0 && size % offset == 0) {
                            hasMore = true;
                        } else {
                            hasMore = false;
                        }
                        // Only the first page clears the list. If it is also empty, the no-data
                        // view is shown and nothing is added.
                        if (limit == 0) {
                            friends.clear();
                            if (size == 0) {
                                noDataFl.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                        noDataFl.setVisibility(View.GONE);
                        friends.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // On failure the no-data view is shown, but rows from an earlier load stay
                        // in the list.
                        noDataFl.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page, in addition to the loads started by onVisible.
        onRefresh();
    }

    private void initView(View view) {
        loginUser = Controller.getInstance().getUser();
        friendNumTv = (TextView) view.findViewById(R.id.tv_friend_num);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        noDataFl = (FrameLayout) view.findViewById(R.id.fl_no_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Load-more is switched off on the layout, so only pull-to-refresh starts a reload there.
        refreshLayout.setLoadingEnable(false);

        //创建ItemTouchHelper：上下拖动排序，左滑删除
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Only friend rows take part in reordering; any other holder refuses the move.
                if (viewHolder instanceof FriendHolder) {
                    int fromPosition = viewHolder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    // Swaps neighbours step by step so the others keep their order. Moving from 1
                    // to 3 swaps (1,2) then (2,3), leaving the moved friend at 3 and shifting the
                    // two rows below it up to 1 and 2. The new order is kept only in the local
                    // list.
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(friends, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(friends, i, i - 1);
                        }
                    }
                    adapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                }
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int i) {
                if (viewHolder instanceof FriendHolder) {
                    showDialog("确认删除好友", viewHolder.itemView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Read again at confirm time because the row may have moved or gone; a
                            // negative position means it is no longer in the adapter, and nothing
                            // happens.
                            int position = viewHolder.getAdapterPosition();
                            if (position >= 0) {
                                KillUser user = friends.get(position);
                                // Only when the XMPP delete returns true are the row, the local
                                // chat history and one count removed. Otherwise the row is bound
                                // again and a failure toast is shown.
                                if (deleteFriend(user.getUid() + "")) {
                                    friends.remove(user);
                                    adapter.notifyItemRemoved(position);
                                    // Removes the stored chat history between the user captured in
                                    // initView and the deleted friend.
                                    ChatHistoryDBManager.getInstance(mContext).deleteUser(loginUser.getUid() + "", user.getUid() + "");
                                    mSize--;
                                    changeNum();
                                }else {
                                    adapter.notifyItemChanged(position);
                                    ToastUtil.showToast(mContext, "删除失败", Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling keeps the friend and binds the rows again, so the
                            // swiped row comes back into view.
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        };

        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        LinearLayout newFriendLl = (LinearLayout) view.findViewById(R.id.ll_friend_new);
        numTv = (TextView) view.findViewById(R.id.tv_num_of_new);
        newFriendLl.setOnClickListener(this);
    }

    private void changeNum() {
        if (mSize > 0) {
            friendNumTv.setVisibility(View.VISIBLE);
            friendNumTv.setText("已有" + mSize + "位好友");
        } else {
            friendNumTv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the XMPP handler's result; the swipe confirm relies on true meaning the friend was
     * removed.
     */
    public boolean deleteFriend(String s) {
        return XmppHandler.getInstance().deleteFriend(s);
    }


    @Override
    public void onRefresh() {
        limit = 0;
        // Resets the paging to the first page before loading, so the callback clears and replaces
        // the list.
        hasMore = true;
        initData();
    }

    @Override
    public void onloading() {
        // When the last page was not full, the loading indicator is just stopped and no request is
        // made.
        if (hasMore) {
            limit++;
            initData();
        } else {
            refreshLayout.endLoading();
        }
    }

    @Override
    public void OnItemClick(View v, int position) {
        // Uses the adapter position directly as an index into friends, so the two must stay in
        // step.
        KillUser user = friends.get(position);
        ChatActivity.activities(mContext, user);
    }

    @Override
    public void onClick(View v) {
        // Calls super first so the base class's own click handling still runs before the id
        // switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_friend_new:
                FriendNewActivity.actives(mContext);
                break;
        }
    }
}
