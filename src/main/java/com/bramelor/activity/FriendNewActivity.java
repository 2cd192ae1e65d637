package com.bramelor.activity;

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

import com.bramelor.R;
import com.bramelor.XmppHandler;
import com.bramelor.adapter.FriendNewAdapter;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.Controller;
import com.bramelor.common.utils.ToastUtil;
import com.bramelor.holder.FriendNewHolder;
import com.bramelor.interfaces.MyOnItemClickListener;
import com.bramelor.refresh.RefreshLayout;
import com.bramelor.utils.LogUtils;
import com.bramelor.utils.SpUtils;
import com.bramelor.view.Header;
import com.bramelor.xmpp.db.AskFriendDbManager;
import com.ixsatro.message.model.AskFriend;
import com.ixsatro.common.model.KillUser;

import java.util.Collections;
import java.util.List;

/**
 * Friend request list, read from the local AskFriend store. Tapping a row accepts the request, and
 * swiping left deletes it after confirmation. Rows can also be dragged up and down.
 */
public class FriendNewActivity extends BaseActivity implements MyOnItemClickListener, RefreshLayout.RefreshListener, Header.HeadClickLister {
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private FriendNewAdapter friendNewAdapter;
    private List<AskFriend> askFriends;
    private KillUser loginUser;
    private ItemTouchHelper itemTouchHelper;
    private FrameLayout noDataFl;
    private String uid;
    private EditText msgEt;

    public static void actives(Context context) {
        Intent intent = new Intent(context, FriendNewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_new);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Reloaded on every resume and refresh from the local database only, with no server call. The
     * query result is reversed before display.
     */
    private void initData() {
        loginUser = Controller.getInstance().getUser();
        askFriends = AskFriendDbManager.getInstance(mContext).queryAskFriendList("" + loginUser.getUid());
        if (askFriends != null) {
            Collections.reverse(askFriends);
        }
        refreshLayout.endRefresh();
        if (askFriends == null || askFriends.size() == 0) {
            noDataFl.setVisibility(View.VISIBLE);
        } else {
            noDataFl.setVisibility(View.INVISIBLE);
            // The adapter is created on the first non-empty load. An empty load only shows the
            // no-data view.
            if (friendNewAdapter == null) {
                friendNewAdapter = new FriendNewAdapter(askFriends);
                friendNewAdapter.setOnItemClickListener(this);
                recyclerView.setAdapter(friendNewAdapter);
            } else {
                friendNewAdapter.refreshData(askFriends);
            }

        }
    }

    private void initView() {
        Header header = findViewById(R.id.header);
        header.setClick(this);
        refreshLayout = findViewById(R.id.refreshlayout);
        refreshLayout.setLoadingEnable(false);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        noDataFl = findViewById(R.id.fl_no_data);

        //创建ItemTouchHelper并设置回调
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                //得到当拖拽的viewHolder的Position
                if (viewHolder instanceof FriendNewHolder) {
                    int fromPosition = viewHolder.getAdapterPosition();
                    //拿到当前拖拽到的item的viewHolder
                    int toPosition = target.getAdapterPosition();
                    // Adjacent swaps shift every row in between by one, matching notifyItemMoved:
                    // moving A from 0 to 3 in A B C D gives B C D A.
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(askFriends, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(askFriends, i, i - 1);
                        }
                    }
                    friendNewAdapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                }
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
                showDialog("确认删除", viewHolder.itemView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the user confirms, not when the swipe
                        // happened.
                        int adapterPosition = viewHolder.getAdapterPosition();
                        AskFriend askFriend = askFriends.get(adapterPosition);

                        // A request not yet accepted is refused over XMPP first. The row is
                        // deleted only if that refusal succeeds or it is already a friend.
                        boolean isFriend = askFriend.getIsFriend();
                        if (!askFriend.getIsFriend()) {
                            isFriend = XmppHandler.getInstance().refuseFriend(askFriend.getToUid());
                        }
                        LogUtils.e("xmpp", isFriend + "remove");
                        if (isFriend) {
                            askFriends.remove(adapterPosition);
                            friendNewAdapter.notifyItemRemoved(adapterPosition);
                            AskFriendDbManager.getInstance(mContext).deleteAskFriend(loginUser.getUid() + "", askFriend.getToUid());
                            // Requests not marked getIsMy go to removeFriend, and the rest go to
                            // removeMyFriend.
                            if (!askFriend.getIsMy()) {
                                XmppHandler.getInstance().removeFriend(askFriend.getToUid());
                            } else {
                                XmppHandler.getInstance().removeMyFriend(askFriend.getToUid());
                            }
                        } else {
                            friendNewAdapter.notifyItemChanged(adapterPosition);
                            ToastUtil.showToast(mContext, "删除失败", Toast.LENGTH_SHORT);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling keeps the request and redraws every row.
                        friendNewAdapter.notifyDataSetChanged();
                    }
                });
            }

        };
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_edit) {
            Intent intent = new Intent(mContext, HomeSearchActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        // The friend unread count is read before being zeroed, then subtracted from the chat
        // unread total: chat 7 and friend 3 leave chat 4 and friend 0. This runs on every pause.
        int friendUnread = SpUtils.getFriendUnread();
        SpUtils.setChatUnread(SpUtils.getChatUnread() - friendUnread);
        SpUtils.setFriendUnread(0);
        super.onPause();
    }

    @Override
    public void OnItemClick(View v, int position) {
        AskFriend askFriend = askFriends.get(position);
        XmppHandler.getInstance().allowFriend(askFriend.getToUid());
        // Marked as a friend, so a later swipe deletes it without calling refuseFriend.
        askFriend.setIsFriend(true);
        friendNewAdapter.notifyDataSetChanged();

    }


    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onloading() {

    }

    @Override
    public void onRightClick(View v) {
        FriendAddActivity.actives(mContext);
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }
}
