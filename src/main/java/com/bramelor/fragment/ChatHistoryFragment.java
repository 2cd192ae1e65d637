package com.bramelor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramelor.R;
import com.bramelor.XmppHandler;
import com.bramelor.activity.ChatActivity;
import com.bramelor.adapter.ChatHistoryAdapter;
import com.bramelor.adapter.NoDataAdapter;
import com.bramelor.common.Controller;
import com.bramelor.interfaces.MyOnItemClickListener;
import com.bramelor.refresh.RefreshLayout;
import com.bramelor.utils.SpUtils;
import com.bramelor.xmpp.db.ChatHistoryDBManager;
import com.bramelor.xmpp.model.ChatHistory;
import com.ixsatro.common.model.KillUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat history list read from the local database, for the logged-in user. While registered as the
 * history listener it reloads on every history change.
 */
public class ChatHistoryFragment extends BaseFragment implements XmppHandler.HistoryListeter, MyOnItemClickListener, RefreshLayout.RefreshListener {
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private ChatHistoryDBManager historyDBManager;
    private ChatHistoryAdapter adapter;

    /**
     * limit is the page index and starts at 0. offset is used only as the page size in the hasMore
     * check.
     */
    private int limit = 0;
    private int offset = 10000;
    private List<ChatHistory> histories = new ArrayList<>();
    private boolean hasMore;
    private boolean isCreateView;

    public ChatHistoryFragment() {
    }

    @Override
    protected void lazyload() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.recyclerview_refresh, container, false);
        initView(view);
        isCreateView = true;
        // The listener is registered here, in onVisible and in onHiddenChange. It is cleared when
        // invisible, when hidden and in onDestroyView.
        XmppHandler.getInstance().setHistoryListener(this);
        return view;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Skips loading until the view exists, because setUserVisibleHint can arrive earlier.
        if (isCreateView) {
            limit = 0;
            hasMore = true;
            histories.clear();
            initData();
            XmppHandler.getInstance().setHistoryListener(this);
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        XmppHandler.getInstance().setHistoryListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 0.
        onRefresh();
    }

    private void initData() {
        // Before onCreateView, refreshLayout is null and nothing is loaded.
        if (refreshLayout != null) {
            KillUser user = Controller.getInstance(mContext).getUser();
            refreshLayout.endLoading();
            refreshLayout.endRefresh();
            List<ChatHistory> list = historyDBManager.queryUserList(limit, user.getUid() + "");
            if (list != null) {
                int size = list.size();
                // hasMore is true only for a non-empty page whose size is an exact multiple of
                // offset: 10000 rows continues, 9999 rows stops.
                if (size != 0 && size % offset == 0) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                if (size == 0) {
                    // An empty first page shows the no-data adapter and returns before the unread
                    // count is written. An empty later page steps limit back so the next load
                    // retries that index.
                    if (limit == 0) {
                        histories.clear();
                        recyclerView.setAdapter(new NoDataAdapter(mContext, 0));
                        return;
                    } else if (limit > 0) {
                        limit--;
                    }
                }
                histories.addAll(list);
            } else {
                if (limit == 0) {
                    histories.clear();
                    recyclerView.setAdapter(new NoDataAdapter(mContext, 0));
                    return;
                } else if (limit > 0) {
                    limit--;
                }
            }

            // Sums getNum over all loaded rows and stores friend unread plus that sum as the chat
            // unread count, overwriting the previous value.
            int num = 0;
            for (ChatHistory history : histories) {
                num += history.getNum();
            }
            SpUtils.setChatUnread(SpUtils.getFriendUnread() + num);
            // A new adapter is set on every load instead of notifying the old one.
            adapter = new ChatHistoryAdapter(histories);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }
    }

    private void initView(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshlayout);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        historyDBManager = ChatHistoryDBManager.getInstance(mContext);
    }

    @Override
    public void onRefresh() {
        limit = 0;
        hasMore = true;
        histories.clear();
        initData();
    }

    @Override
    public void onNewFriend() {

    }

    /**
     * This is not the framework's onHiddenChanged; it runs only when called directly.
     */
    public void onHiddenChange(boolean hidden) {
        if (!hidden) {
            XmppHandler.getInstance().setHistoryListener(this);
            onRefresh();
        } else {
            XmppHandler.getInstance().setHistoryListener(null);
        }
    }

    @Override
    public void onloading() {
        // Loads the next page only while hasMore; otherwise it just ends the loading indicator.
        if (hasMore) {
            limit++;
            initData();
        } else {
            refreshLayout.endLoading();
        }
    }

    @Override
    public void OnItemClick(View v, int position) {
        ChatHistory history = histories.get(position);
        KillUser user = new KillUser();
        user.setNick(history.toNick);
        user.setHead_image_url(history.headUrl);
        // parseInt throws NumberFormatException if toUid or sex is not a decimal integer.
        user.setUid(Integer.parseInt(history.toUid));
        user.setSex(Integer.parseInt(history.sex));
        ChatActivity.activities(mContext, user);
    }

    @Override
    public void onHistoryChange() {
        onRefresh();
    }

    @Override
    public void onDestroyView() {
        XmppHandler.getInstance().setHistoryListener(null);
        super.onDestroyView();
    }
}
