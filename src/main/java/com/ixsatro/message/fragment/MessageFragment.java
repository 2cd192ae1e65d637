/*
 * Shows the signed-in user's chat history list and reloads it from the local history database on
 * resume, on becoming visible, on pull-to-refresh and when a history-change broadcast arrives.
 * Each of these paths ends in refreshData, which first updates the header's unread count and then
 * rebuilds chatHistories: an optional pinned entry first, then up to queryLimit rows from
 * queryPageDesc. The isViewReady flag holds back refreshes that can arrive before onCreateView has
 * looked up the views. Tapping an item opens a chat, and a long press asks before deleting the
 * row. The header buttons and the two news rows open other screens. The receiver is registered in
 * onCreate and unregistered in onDestroy, so it stays registered for longer than the view exists.
 */
package com.ixsatro.message.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixsatro.common.DsXmppServiceImpl;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.MainActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.message.activity.ChatActivity;
import com.ixsatro.message.activity.FriendActivity;
import com.ixsatro.message.activity.FriendAddActivity;
import com.ixsatro.message.adapter.ChatHistoryAdapter;
import com.ixsatro.message.callback.ItemClickCallback;
import com.ixsatro.message.callback.ItemLongClickCallback;
import com.ixsatro.message.db.ChatHistoryDBManager;
import com.ixsatro.message.model.ChatHistory;
import com.ixsatro.message.widget.Header;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.PullRefreshListener;
import net.lanvofen.pullrefresh.RefreshableView;

public class MessageFragment extends BaseFragment implements ItemClickCallback,
        ItemLongClickCallback, Header.HeaderClickListener, PullRefreshListener {

    private RefreshableView refreshableView;
    private RecyclerView recyclerView;
    private ChatHistoryAdapter adapter;
    private ChatHistoryDBManager historyDb;
    private List<ChatHistory> chatHistories = new ArrayList<>();
    private Header header;

    private FrameLayout listContainer;

    /**
     * Becomes true in onCreateView, after which header, refreshableView and recyclerView are set;
     * the receiver and setUserVisibleHint check it before touching them.
     */
    private boolean isViewReady;

    /**
     * On a history-change broadcast, reloads the list only once views exist and updates the
     * activity's unread badge while the fragment is attached; the cast assumes the host activity
     * is MainActivity.
     */
    private BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isViewReady) {
                refreshData();
            }
            if (!isDetached()) {
                ((MainActivity) getActivity()).refreshUnreadBadge();
            }
        }
    };

    // 系统消息Item
    private View myNewsView;
    private View systemNewsView;
    private View myNewsTip;
    private View myNewsArrow;
    private View systemNewsTip;
    private View systemNewsArrow;
    /**
     * When non-null this entry is placed at index 0 of chatHistories ahead of the database rows,
     * and the click handlers treat position 0 specially because of it.
     */
    private ChatHistory pinnedHistory;

    /**
     * Page size for each load; the query always starts at offset 0, so at most this many stored
     * rows are shown.
     */
    private int queryLimit = 500;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(DsXmppServiceImpl.HISTORY_CHANGE_ACTION);
        // Only broadcasts sent through LocalBroadcastManager in this process reach the receiver.
        // The unregister call in onDestroy() must use the same receiver instance.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(newMessageReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_friend, container, false);
        // Set before initViews so any refresh triggered after this point finds the views below
        // already assigned.
        isViewReady = true;
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        header = (Header) view.findViewById(R.id.header);
        header.setClick(this);

        refreshableView = (RefreshableView) view.findViewById(R.id.refreshlayout);
        refreshableView.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Adds a half-dip gap between rows, converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(
                DensityUtils.dip2px(context, 0.5f), true));

        // Passing the application context keeps the shared manager from referencing this
        // fragment's activity.
        historyDb = ChatHistoryDBManager.getInstance(context.getApplicationContext());

        initNewsViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume so that changes made while another screen was open, for example
        // in ChatActivity, appear on return.
        onRefresh();
    }

    /**
     * Refreshes only after onCreateView has run.
     */
    protected void refreshIfVisible() {
        if (isViewReady) {
            onRefresh();
        }
    }

    private void refreshData() {
        // The header count is updated before the list so that both reflect the same moment.
        header.updateUnreadCount();
        loadHistory(queryLimit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(newMessageReceiver);
    }

    private void loadHistory(int queryLimit) {
        User user = UserController.getInstance(context).loadUser();
        // The uid is turned into a String because the query takes the owner id as text. With no
        // logged-in user there are no rows.
        List<ChatHistory> loadedHistories = user == null ? null
                : historyDb.queryPageDesc(0, queryLimit, user.getUid() + "");
        chatHistories.clear();
        // Adding the pinned entry before the queried rows keeps it at position 0.
        if (pinnedHistory != null) {
            chatHistories.add(pinnedHistory);
        }
        if (loadedHistories != null) {
            chatHistories.addAll(loadedHistories);
        }

        if (chatHistories.size() > 0) {
            // The adapter is created on the first non-empty load and reused after that. An empty
            // result shows the empty view and empties the adapter's rows.
            if (adapter == null) {
                adapter = new ChatHistoryAdapter(chatHistories);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
                adapter.setOnItemLongClickListener(this);
            } else {
                adapter.setItems(chatHistories);
            }
        } else {
            refreshableView.showEmptyView();
            if (adapter != null) {
                adapter.setItems(chatHistories);
            }
        }
        // Runs on every path, so the pull-to-refresh indicator stops whether or not any rows were
        // found.
        refreshableView.finishRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == myNewsView) {
            Intent intent = new Intent("com.ixsatro.dashen.activity.MyNewsV2Activity");
            context.startActivity(intent);
        } else if (v == systemNewsView) {
            Intent intent = new Intent("com.ixsatro.dashen.activity.MySystemNewsV2Activity");
            context.startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Paging is not used because each load already fetches up to queryLimit rows at once.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(View view, int position) {
        // the pinned entry at the top has no chat to open
        if (pinnedHistory != null && position == 0) {
            return;
        }
        ChatHistory chatHistory = chatHistories.get(position - (pinnedHistory == null ? 0 : 1));

        // Builds a minimal User from the stored history fields for ChatActivity; stringToInt
        // converts the uid and sex text to numbers.
        User user = new User();
        user.setNick(chatHistory.toNick);
        user.setHead_image_url(chatHistory.headUrl);
        user.setUid(FormatUtil.stringToInt(chatHistory.fromUid));
        user.setSex(FormatUtil.stringToInt(chatHistory.sex));

        ChatActivity.startChat(context, user);
    }

    @Override
    public boolean onItemLongClick(View view, final int position) {

        // Nothing is deleted until the confirm button is pressed, and then the row is removed from
        // both the database and the in-memory list; cancel only redraws.
        showTwoButtonDialog("确认删除？", view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects negative positions, such as -1, before indexing the list.
                if (position >= 0) {
                    ChatHistory chatHistory = chatHistories.get(position);
                    historyDb.deleteHistory(chatHistory);
                    chatHistories.remove(chatHistory);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.notifyDataSetChanged();
            }
        });


        return false;
    }

    protected void onSelected() {
    }

    /**
     * Public entry point for other classes, with the same effect as a pull-to-refresh.
     */
    public void reloadData() {
        onRefresh();
    }

    @Override
    public void onRightClick(View view) {
        FriendActivity.start(context);
    }

    @Override
    public void onLeftClick(View view) {
        FriendAddActivity.start(context);
    }

    /**
     * Updates only the unread count without reloading the list; header is set only after
     * onCreateView.
     */
    public void refreshHeader() {
        header.updateUnreadCount();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This callback can fire before onCreateView, so the reload waits for isViewReady.
        if (isVisibleToUser && isViewReady) {
            onRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initNewsViews(View view) {
        myNewsView = view.findViewById(R.id.tv_my_news);
        systemNewsView = view.findViewById(R.id.tv_system_news);

        myNewsView.setOnClickListener(this);
        systemNewsView.setOnClickListener(this);

        myNewsTip = view.findViewById(R.id.my_news_tip);
        myNewsArrow = view.findViewById(R.id.my_news_arrow);

        systemNewsTip = view.findViewById(R.id.system_news_tip);
        systemNewsArrow = view.findViewById(R.id.system_news_arrow);

        updateNewsTips();
    }

    /**
     * Does nothing while the fragment is not attached. The my-news tip shows and its arrow hides
     * only for a logged-in user with points above zero; for example, 3 points shows the tip, while
     * 0 points or no user shows the arrow. The system-news tip and arrow follow isLoaded in the
     * same swapped way.
     */
    public void updateNewsTips() {
        if (isAdded()) {
            // 更新未读消息提示
            UserController userController = UserController.getInstance(context);
            User user = userController.loadUser();
            if (user == null) {
                myNewsTip.setVisibility(View.INVISIBLE);
                myNewsArrow.setVisibility(View.VISIBLE);
            } else {
                myNewsTip.setVisibility(userController.getPoints() > 0 ? View.VISIBLE : View.INVISIBLE);
                myNewsArrow.setVisibility(userController.getPoints() > 0 ? View.INVISIBLE : View.VISIBLE);
            }

            if (userController.isLoaded()) {
                systemNewsTip.setVisibility(View.VISIBLE);
                systemNewsArrow.setVisibility(View.INVISIBLE);
            } else {
                systemNewsTip.setVisibility(View.INVISIBLE);
                systemNewsArrow.setVisibility(View.VISIBLE);
            }
        }
    }
}
