/*
 * Shows paged system messages for the current user in a reversed list. After a non-empty first
 * page it records, per user in local storage, the id of that page's first message, then notifies
 * an OnMessagesSavedListener. The first load runs through resetAndLoad, called from initViews,
 * from onViewCreated when visible, or from setUserVisibleHint once the recycler view exists, and a
 * successful reply that sets hasLoaded ends those automatic loads. Refresh advances pageIndex and
 * load-more resets it to 0; loadMessages's callback replaces the list for page 0 and appends
 * otherwise.
 */
package com.ixsatro.dashen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SystemInfoResultList;
import com.ixsatro.common.model.NewMessage;
import com.ixsatro.common.model.SystemMessage;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.adapter.MySystemAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsSystemFragment extends RecyclerViewFragment {

    private MySystemAdapter messageAdapter;
    private int pageIndex;
    private boolean destroyed;
    private boolean visibleToUser = false;
    private boolean hasLoaded = false;
    private UserController userManager;
    private OnMessagesSavedListener listener;

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Refresh requests the next page (0, then 1, then 2), and loadMessages appends that page
        // to the adapter.
        pageIndex++;
        loadMessages();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Load-more goes back to page 0, which replaces the adapter contents and saves the newest
        // id again.
        pageIndex = 0;
        loadMessages();
    }

    @Override
    protected void initViews(View rootView, YRecyclerView recyclerView) {
        super.initViews(rootView, recyclerView);
        messageAdapter = new MySystemAdapter(context);
        userManager = UserController.getInstance(getContext());
        recyclerView.setAdapter(messageAdapter);
        resetAndLoad();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // With reverse layout and stack-from-end, item 0 is drawn at the bottom and the list opens
        // at that end.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        return layoutManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (visibleToUser) {
            resetAndLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = getUserVisibleHint();

        if (getUserVisibleHint() && recyclerView != null) {
            resetAndLoad();
        }
    }

    private void resetAndLoad() {
        // After one successful load, becoming visible again does not reset the page or reload.
        if (hasLoaded)
            return;
        pageIndex = 0;
        loadMessages();
        // Runs before the asynchronous reply arrives, so load-more is off from this first load
        // onward.
        recyclerView.setLoadingMoreEnabled(false);
    }

    private void loadMessages() {
        User user = userManager.getUser();
        // With no user, both the request and the saved record use id 0.
        final int userId = user == null ? 0 : user.getUid();
        ApiClient.getInstance(context).getSystemMessages(userId, pageIndex, 0, new Callback<SystemInfoResultList>() {
            @Override
            public void onCallback(SystemInfoResultList result) {
                handleResult(result);
            }

            public void handleResult(SystemInfoResultList result) {
                if (destroyed)
                    return;
                recyclerView.finishRefreshing();

                if (result.isSuccess()) {
                    hasLoaded = true;
                    ArrayList<SystemMessage> infos = result.getList();
                    if (result.isEmpty()) {
                        if (pageIndex == 0) {
                            recyclerView.showEmptyView(null);
                        } else {
                            // An empty later page turns refresh off, since in this fragment
                            // refresh is the gesture that asks for further pages.
                            recyclerView.setCanRefreshEnable(false);
                        }
                    } else {
                        if (pageIndex == 0) {
                            messageAdapter.setMessages(infos);
                            // Position 0 is the bottom of the reversed layout, so this brings the
                            // page's first message into view.
                            recyclerView.getRecyclerView().scrollToPosition(0);
                            saveMaxMessageId(infos, userId);
                        } else {
                            messageAdapter.addMessages(infos);
                        }
                    }
                } else {
                    if (pageIndex > 0) {
                        // Undo the increment from onRefresh so the same page is requested again
                        // next time.
                        pageIndex--;
                    }
                    if (result.isNetworkErr()) {
                        recyclerView.showNetworkError();
                    } else {
                        ToastUtil.showToast(context,
                                result.getMsg(context), Toast.LENGTH_LONG);
                    }

                }
            }
        });
    }

    public interface OnMessagesSavedListener {
        void onMessagesSaved();
    }

    public void setOnMessagesSavedListener(OnMessagesSavedListener listener) {
        this.listener = listener;
    }

    private void saveMaxMessageId(ArrayList<SystemMessage> messages, int userId) {
        if (messages == null || messages.size() <= 0) {
            return;
        }
        // The first message of the page is taken as the highest id.
        long id = messages.get(0).getId();
        List<NewMessage> newMessages = NewMessage.find(NewMessage.class,
                "UID = ?", String.valueOf(userId));
        // There is one NewMessage row per uid: it is created when none exists, otherwise its id is
        // only ever raised. For example, a stored 40 becomes 42 for a new id of 42, while a new id
        // of 38 leaves it at 40.
        if (newMessages == null || newMessages.size() == 0) {
            NewMessage newMessage = new NewMessage();
            newMessage.setSystem_message_max_id(id);
            newMessage.setUid(userId);
            newMessage.save();
        } else {
            NewMessage message = newMessages.get(0);
            if (message.getSystem_message_max_id() < id) {
                message.setSystem_message_max_id(id);
                message.setUid(userId);
                message.save();
            }
        }
        // Called after any non-empty page 0, whether or not the stored id changed.
        if (listener != null) {
            listener.onMessagesSaved();
        }
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so late replies return before touching the recycler view.
        destroyed = true;
        super.onDestroy();
    }
}
