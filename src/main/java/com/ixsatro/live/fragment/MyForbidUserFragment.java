/*
 * Lists the users whom the signed-in user has muted, and lets the user lift a mute after
 * confirmation. Refresh resets pageIndex and calls loadForbidUsers, which fetches the whole list
 * in one request into a MyAuthorityAdapter. An item's button opens showUnforbidConfirm, which
 * calls unforbidUser, and a successful unban removes that entry from the list locally rather than
 * reloading. Loading starts once, from initView, not on every resume.
 */
package com.ixsatro.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GetMyAdminResult;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.MyAdmin;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.common.widget.YSXDialogFragment;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.adapter.MyAuthorityAdapter;

import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;

public class MyForbidUserFragment extends BaseFragment {

    private View rootView;
    private YRecyclerView recyclerView;
    private MyAuthorityAdapter adapter;
    private final int pageSize = 10;
    /**
     * Reset to 0 on refresh and never raised here, so the pageIndex check in loadForbidUsers
     * always passes.
     */
    private int pageIndex = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_forbiduser, container, false);
            initView();
        } else {
            // The cached view is detached from its previous container before it is returned,
            // because a view that still has a parent cannot be added to another one.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView() {
        recyclerView = (YRecyclerView) rootView.findViewById(R.id.my_forbidden_user_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadForbidUsers();
            }

            @Override
            public void onLoadMore() {
                recyclerView.refreshComplete();
            }
        });
        // In this list the item buttons lift a mute.
        adapter = new MyAuthorityAdapter(getContext(), 2);
        adapter.setButtonClickListener(new MyAuthorityAdapter.OnAdminClickListener() {
            @Override
            public void onAdminClick(MyAdmin admin) {
                showUnforbidConfirm(admin);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreEnabled(false);
        // Only this first refresh and later pulls load data; coming back to the fragment does not
        // reload it.
        recyclerView.refreshDelayed();
    }

    /**
     * Only the dialog's confirm button reaches unforbidUser; cancelling does nothing.
     */
    private void showUnforbidConfirm(final MyAdmin admin) {
        new YSXDialogFragment.Builder(context)
                .setCancelable(true)
                .setTitle("提示")
                .setMessage("是否解除" + admin.getNick() + "的禁言状态")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unforbidUser(admin);
                    }
                }).build().createDialog(context, null, false).show();
    }

    private void unforbidUser(final MyAdmin admin) {
        User user = UserController.getInstance(getContext()).loadUser();
        // The muted user's string uid is parsed to an int and sent together with the signed-in
        // user's uid.
        ApiClient.getInstance(getContext()).unbanUser(user.getUid(), FormatUtil.stringToInt(admin.getUid()), new Callback() {
            @Override
            public void onCallback(Object result) {
                handleResult((SimpleResult) result);
            }

            public void handleResult(SimpleResult result) {
                if (result.isSuccess()) {
                    ToastUtil.showToast(context, "解除禁言成功", Toast.LENGTH_SHORT);
                    // Removes the entry, matched by equals, from the list returned by
                    // adapter.getAdmins. If nothing is left the empty view appears; otherwise
                    // notifyDataSetChanged redraws the rows.
                    ArrayList<MyAdmin> list = adapter.getAdmins();
                    if (list != null) {
                        list.remove(admin);
                        if (list.size() <= 0) {
                            recyclerView.showEmptyView(null);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (result.getResult_code() == 2005) {
                    ToastUtil.showToast(context, "禁言用户不存在", Toast.LENGTH_SHORT);
                } else if (result.isNetworkErr()) {
                    ToastUtil.showToastRes(context, R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(context.getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void loadForbidUsers() {
        User user = UserController.getInstance(getContext()).loadUser();
        if (user != null) {
            // Fetches all muted users in one request (offset 0, size 999) and reads the response
            // as the same GetMyAdminResult type that the admin list uses.
            ApiClient.getInstance(context).getOutcasts(user.getUid(), 0, 999, new Callback() {
                @Override
                public void onCallback(Object result) {
                    handleResult((GetMyAdminResult) result);
                }

                public void handleResult(GetMyAdminResult result) {
                    // Stops the refresh state before branching, so no outcome leaves it running.
                    recyclerView.refreshComplete();
                    if (result.isSuccess()) {
                        ArrayList<MyAdmin> admins = (ArrayList<MyAdmin>) result.getResult_data();
                        // An empty result leaves the adapter's previous rows untouched and only
                        // switches to the empty view.
                        if (result.isEmpty()) {
                            recyclerView.showEmptyView("");
                        } else {
                            adapter.setAdmins(admins);
                        }
                    } else {
                        // Network errors only show a toast; other failures show the server message
                        // and then the error view.
                        if (result.isNetworkErr()) {
                            ToastUtil.showToastRes(context, R.string.not_active_network, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(context.getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                            if (pageIndex <= 0) {
                                recyclerView.showNetworkError();
                            }
                        }
                    }
                }

            });
        } else {
            recyclerView.refreshComplete();
        }
    }
}
