/*
 * Lists the signed-in user's own news items in a pull-to-refresh list, loads them from the server
 * in pages of ten, and lets the user reply to an item. Loading starts in refreshEmptyState, which
 * runs when the views are built, when the view is created while visible, and when the fragment
 * becomes visible, but only until one load has succeeded (hasLoaded). Refresh resets pageIndex to
 * 0 and load-more advances it; loadData's callback replaces the list for page 0 and appends for
 * later pages. A reply goes from an item's reply button through the shared CommentLayout, whose
 * tag carries the item, to addComment and then replyCallback. The destroyed flag keeps late
 * callbacks from touching views.
 */
package com.ixsatro.dashen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.InfoResultList;
import com.ixsatro.common.http.rs.IntegralNodeResult;
import com.ixsatro.common.http.rs.IntegralResult;
import com.ixsatro.common.model.Info;
import com.ixsatro.common.model.Integral;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.CommentLayout;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.common.widget.WaitDialog;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.adapter.MyNewsAdapter;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.gameshow.R;

import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class NewsMyVideoFragment extends BaseFragment implements PullRefreshListener {
    protected static final String TAG = NewsMyVideoFragment.class
            .getSimpleName();
    private MyNewsAdapter adapter;
    private YRecyclerView recyclerView;
    private int pageIndex;
    private boolean visibleToUser = false;
    private boolean hasLoaded = false;

    private View rootView;

    private View emptyView;
    private TextView loginButton;

    private ReplyItemListener replyItemListener;


    private UserController userManager;

    private WaitDialog waitDialog;
    private CommentLayout commentLayout;
    private OnListLoadedListener listLoadedListener;


    /**
     * Send handler for the comment dialog. It needs a signed-in user (getLoggedInUser opens login
     * and returns null otherwise) and the item that ReplyItemListener stored as the layout's tag;
     * with no tag it does nothing.
     */
    private View.OnClickListener replyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            User user = getLoggedInUser();
            if (user == null) return;
            DensityUtils.preventDoubleClick(v);
            Info comment = (Info) commentLayout.getTag();
            if (comment != null) {
                showLoadingDialog();
                // map the action type of the news item to the comment type
                int act_type = 2;
                // Item types 1 and 2 keep their value, 3 becomes 5, 4 becomes 3 and 5 becomes 4;
                // any other value falls back to 2. For example an item with act_type 4 is sent as
                // comment type 3.
                if(comment.getAct_type() == 1){
                    act_type = 1;
                }else if(comment.getAct_type() == 2){
                    act_type = 2;
                }else if(comment.getAct_type() == 3){
                    act_type = 5;
                }else if(comment.getAct_type() == 4){
                    act_type = 3;
                }else if(comment.getAct_type() == 5){
                    act_type = 4;
                }
                // The send button stays disabled until replyCallback re-enables it, which blocks a
                // second send of the same text while the request runs.
                commentLayout.setCommentBtnEnabled(false);
                httpClient.addComment(act_type, user.getUid(),
                        comment.getOriginal_id(), commentLayout.getText().toString(),
                        comment.getMsg_id(),
                        replyCallback);
            }
        }

    };

    /**
     * Handles the addComment reply: closes the wait dialog, shows reward and promotion tips when
     * the server sent them, and closes the input dialog only on success, so text that failed to
     * send stays available to send again.
     */
    private Callback<IntegralResult> replyCallback = new Callback<IntegralResult>() {

        @Override
        public void onCallback(IntegralResult result) {
            handleResult(result);
        }

        public void handleResult(IntegralResult result) {
            // After onDestroy nothing is touched, including the send button, which then stays
            // disabled.
            if (destroyed) return;
            hideWaitDialog();
            if (result.isSuccess()) {
                IntegralNodeResult<Integral> result_data = (IntegralNodeResult<Integral>) result
                        .getResult_data();
                if (result_data != null) {
                    GameShowService.startRefreshUser(context);
                    Integral node = result_data.getIntegral();
                    String reward_info = node.getReward_info();
                    if (!TextUtils.isEmpty(reward_info)) {
                        ToastUtil.showToast(context, reward_info, Toast.LENGTH_LONG);
                    }
                    String promote_tip = node.getPromote_tip();
                    if (node.getIs_promote() == 1 && !TextUtils.isEmpty(promote_tip)) {
                        ToastUtil.showToast(context, promote_tip, Toast.LENGTH_LONG);
                    }
                }
                //回复成功
                commentLayout.dismissDialog();
                ToastUtil.showToast(context, context.getString(R.string.str_reply_success), Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showToast(context, context.getString(R.string.str_reply_fail), Toast.LENGTH_SHORT);
            }
            // Reached on success and failure alike, so the button is re-enabled whatever the
            // server answered.
            commentLayout.setCommentBtnEnabled(true);
        }
    };

    @Override
    public void onRefresh() {
        // Refresh always restarts from the first page; loadData's callback then replaces the
        // adapter contents.
        pageIndex = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; a failed load moves it back so the next load-more asks for
        // the same page. For example, going from page 1 to 2 and failing returns pageIndex to 1,
        // and the next load-more requests page 2 again.
        pageIndex++;
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                  @Nullable Bundle savedInstanceState) {
        // A new view is inflated on every call, and initViews rebuilds the adapter and
        // CommentLayout with it.
        rootView = inflater.inflate(R.layout.fragment_news_video_layout, container,
                false);

        initViews();
        return rootView;
    }

    private void initViews() {
        recyclerView = (YRecyclerView) rootView
                .findViewById(R.id.news_yrecycler_view);
        emptyView = rootView.findViewById(R.id.news_fragment_ll_empty);
        loginButton = (TextView) rootView.findViewById(R.id.news_fragment_go_login);
        // The fragment itself handles the login button; see onClick.
        loginButton.setOnClickListener(this);
        replyItemListener = new ReplyItemListener();
        adapter = new MyNewsAdapter(context);
        adapter.setReplyListener(replyItemListener);
        userManager = UserController.getInstance(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(context, 10.0F)));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnRefreshListener(this);
        commentLayout = new CommentLayout(context);
        // One CommentLayout serves every item; the item being replied to is carried in its tag.
        commentLayout.setOnClickListener(replyClickListener);
        if (userManager.getUser() != null) {
            showEmptyView(false);
        } else {
            showEmptyView(true);
        }
        // On first creation hasLoaded is false, so with a user present this starts the list's
        // delayed refresh.
        refreshEmptyState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // visibleToUser may have been set by setUserVisibleHint before the view existed, in which
        // case the load is started here.
        if (visibleToUser) {
            refreshEmptyState();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = getUserVisibleHint();

        // rootView is null until onCreateView has run, and refreshEmptyState needs the views.
        if (getUserVisibleHint() && rootView != null) {
            refreshEmptyState();
        }
    }

    private void refreshEmptyState() {
        // Once a page has loaded successfully, becoming visible again does not reload; the user
        // refreshes by pulling.
        if (hasLoaded)
            return;
        if (userManager.getUser() != null) {
            showEmptyView(false);
            recyclerView.refreshDelayed();
        } else {
            showEmptyView(true);
        }
    }

    private void showEmptyView(boolean b) {
        if (b) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoginResult(boolean bool) {
        super.onLoginResult(bool);
        // A false result shows the login prompt; a true one hides it and reloads the list.
        showEmptyView(!bool);
        if (bool) {
            recyclerView.refreshDelayed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == loginButton) {
            // Called for its side effect: with no user it opens LoginActivity for a result and
            // shows a not-logged-in toast.
            getLoggedInUser();
        }
    }

    private void loadData() {
        LogUtils.info(TAG, "loadData pageIndex = " + pageIndex);
        // Captured so the callback can tell whether pageIndex moved while the request was in
        // flight.
        final int requestPage = pageIndex;

        User user = userManager.getUser();
        if (user != null) {
            httpClient.getMyNews(user.getUid(),
                    pageIndex, new Callback<InfoResultList>() {
                        @Override
                        public void onCallback(InfoResultList result) {
                            handleResult(result);
                        }

                        private void handleResult(InfoResultList result) {
                            LogUtils.debug(TAG,
                                    "loadData onCallback result = "
                                            + result);
                            if (destroyed)
                                return;
                            // A reply for a page other than the current one belongs to an older
                            // request and is dropped.
                            if (requestPage != pageIndex)
                                return;

                            recyclerView.finishRefreshing();
                            if (result.isSuccess()) {
                                // Only a successful reply sets hasLoaded, so a failed first load
                                // is retried the next time the fragment becomes visible.
                                hasLoaded = true;
                                ArrayList<Info> videos = result.getList();
                                // Sorted newest first by act_add_time within this page only; pages
                                // are not merged and re-sorted.
                                sortByAddTime(videos);
                                if (result.isEmpty()) {
                                    // An empty first page shows the list's empty view; an empty
                                    // later page just turns off load-more.
                                    if (pageIndex == 0) {
                                        recyclerView.showEmptyView(null);
                                    } else {
                                        recyclerView.setLoadingMoreEnabled(false);
                                    }
                                } else {
                                    if (pageIndex == 0) {
                                        adapter.setInfos(videos);
                                        if (listLoadedListener != null) {
                                            listLoadedListener.onListLoaded();
                                        }
                                    } else {
                                        adapter.addInfos(videos);
                                    }
                                    // A full page of ten leaves load-more on: 10 items keep it
                                    // enabled, while 7 turn it off.
                                    recyclerView.setLoadingMoreEnabled(videos.size() == 10);
                                }
                            } else {
                                if (pageIndex > 0) {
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
        } else {
            // Without a user no request is made, but the refresh indicator still has to be
            // stopped.
            recyclerView.finishRefreshing();
        }
    }

    private ArrayList<Info> sortByAddTime(ArrayList<Info> infos) {
        // Null and empty lists are returned as they are; a non-empty list is sorted in place and
        // the same object is returned.
        if (infos == null || infos.isEmpty()) {
            return infos;
        }
        Collections.sort(infos, new Comparator<Info>() {
            public int compare(Info arg0, Info arg1) {
                return compareInfos(arg0, arg1);
            }

            public int compareInfos(Info infos, Info infos1) {
                // A larger act_add_time sorts first, e.g. times 300, 100, 200 end up as 300, 200,
                // 100.
                return infos.getAct_add_time() > infos1
                        .getAct_add_time() ? -1 : 1;
            }
        });
        return infos;
    }

    /**
     * Lets a host react once page 0 has loaded with at least one item; later pages do not notify.
     */
    public interface OnListLoadedListener {
        public void onListLoaded();
    }

    public void setOnListLoadedListener(OnListLoadedListener mListLoadedListener) {
        this.listLoadedListener = mListLoadedListener;
    }

    /**
     * Reply entry point from the adapter. With no user it opens login and shows no dialog;
     * otherwise it opens the input with a hint naming the item's nickname and stores the item as
     * the tag that replyClickListener reads on send.
     */
    class ReplyItemListener implements MyNewsAdapter.ReplyListener {
        @Override
        public void onReply(Info comment) {
            if (userManager.getUser() == null) {
                LoginActivity.start(context);
            } else {
                commentLayout.showDialogInputVisible(2);
                commentLayout.setHint("回复@" + comment.getAct_nick() + ":");
                commentLayout.setTag(comment);
            }
        }
    }

    protected User getLoggedInUser() {
        // Reads the user through the application context on each call rather than through the
        // cached userManager.
        User user = UserController
                .getInstance(getActivity().getApplicationContext()).getUser();
        if (user == null) {
            // Started on the activity, so the login result (request code 245) is delivered to the
            // activity, not directly to this fragment.
            getActivity().startActivityForResult(
                    new Intent(getActivity(), LoginActivity.class), 245);
            ToastUtil.showToast(getActivity().getApplicationContext(), context.getText(
                    R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }
        return user;
    }

    @Override
    public void showLoadingDialog() {
        if (destroyed) return;
        LogUtils.info(TAG, "showWaitDialog");
        // The dialog is created lazily and reused; hideWaitDialog drops the reference, so the next
        // call builds a new one.
        if (waitDialog == null) {
            waitDialog = new WaitDialog(context);
        }
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    @Override
    public void hideWaitDialog() {
        LogUtils.info(TAG, "hideWaitDialog");
        if (waitDialog != null && waitDialog.isShowing()) {
            // The dialog is not dismissed once the fragment is destroyed or has no context, but
            // the reference is cleared either way.
            if (context != null && !destroyed) {
                waitDialog.dismiss();
            }
            waitDialog = null;
        }
    }

    private boolean destroyed;

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so that callbacks arriving later see it and return early.
        destroyed = true;
        super.onDestroy();
    }
}
