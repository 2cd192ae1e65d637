/*
 * Manages the users that the signed-in user has appointed as room admins. It lists them, asks for
 * confirmation before revoking one, and opens the screen for adding another. Each onResume
 * triggers a refresh, whose callback resets pageIndex and calls loadAdmins, and the result fills a
 * MyAuthorityAdapter. An item's button goes through showRemoveConfirm to removeAdmin; on success
 * the entry is removed from the adapter's list instead of reloading. rootView is inflated once and
 * reused when the view is recreated.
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
import com.ixsatro.live.activity.AddAuthorityActivity;
import com.ixsatro.live.adapter.MyAuthorityAdapter;

import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;

public class MyAuthorityStubFragment extends BaseFragment {

    private View rootView;
    private YRecyclerView recyclerView;
    private MyAuthorityAdapter adapter;
    private View addAuthorityView;
    private final int pageSize = 10;
    /**
     * Reset to 0 on every refresh and never raised in this class. It is read only to decide
     * whether a load failure shows the error view.
     */
    private int pageIndex = 0;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_authority_stub, container, false);
            initView();
        } else {
            // The cached view is detached from the container that last held it, since a view can
            // have only one parent.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView() {
        addAuthorityView = rootView.findViewById(R.id.add_authority_tv);
        // Clicks on the add label go to this fragment's onClick override, which opens
        // AddAuthorityActivity.
        addAuthorityView.setOnClickListener(this);
        recyclerView = (YRecyclerView) rootView.findViewById(R.id.authority_stub_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadAdmins();
            }

            @Override
            public void onLoadMore() {
                loadAdmins();
            }
        });
        // In this list the item buttons revoke admin status, after a confirmation dialog.
        adapter = new MyAuthorityAdapter(getContext(), 1);
        adapter.setButtonClickListener(new MyAuthorityAdapter.OnAdminClickListener() {
            @Override
            public void onAdminClick(MyAdmin admin) {
                showRemoveConfirm(admin);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up admins added in AddAuthorityActivity when the user
        // comes back. It also performs the first load, since initView starts none.
        recyclerView.refreshDelayed();
    }

    /**
     * Only the dialog's confirm button calls removeAdmin; cancelling leaves the list unchanged.
     */
    private void showRemoveConfirm(final MyAdmin admin) {
        new YSXDialogFragment.Builder(context)
                .setCancelable(true)
                .setTitle("提示")
                .setMessage("是否解除" + admin.getNick() + "的房管身份")
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeAdmin(admin);
                    }
                }).build().createDialog(context, null, false).show();
    }

    private void removeAdmin(final MyAdmin admin) {
        User user = UserController.getInstance(getContext()).loadUser();
        // MyAdmin holds the uid as a string, so it is parsed to an int for the request, together
        // with the signed-in user's uid.
        ApiClient.getInstance(getContext()).unsetAdmin(user.getUid(), FormatUtil.stringToInt(admin.getUid()), new Callback() {
            @Override
            public void onCallback(Object result) {
                handleResult((SimpleResult) result);
            }

            public void handleResult(SimpleResult result) {
                if (result.isSuccess()) {
                    ToastUtil.showToast(context, "解除房管成功", Toast.LENGTH_SHORT);
                    // Removes the admin from the list returned by adapter.getAdmins, matched by
                    // equals. If the list is now empty the empty view is shown; otherwise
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
                } else if (result.getResult_code() == 2004) {
                    ToastUtil.showToast(context, "解除房管失败", Toast.LENGTH_SHORT);
                } else if (result.isNetworkErr()) {
                    ToastUtil.showToastRes(context, R.string.not_active_network, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.showToast(context.getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void loadAdmins() {
        User user = UserController.getInstance(getContext()).loadUser();
        if (user != null) {
            // Offset 0 and size 999 request the whole list at once, independent of pageIndex and
            // pageSize.
            ApiClient.getInstance(getContext()).getAdmins(user.getUid(), 0, 999, new Callback() {
                @Override
                public void onCallback(Object result) {
                    handleResult((GetMyAdminResult) result);
                }

                public void handleResult(GetMyAdminResult result) {
                    // Called first, so the refresh state stops on success and on every failure
                    // path.
                    recyclerView.refreshComplete();
                    if (result.isSuccess()) {
                        ArrayList<MyAdmin> admins = (ArrayList<MyAdmin>) result.getResult_data();
                        // Emptiness comes from result.isEmpty(). In that case the adapter is not
                        // updated and only the empty view is shown.
                        if (result.isEmpty()) {
                            recyclerView.showEmptyView("");
                        } else {
                            adapter.setAdmins(admins);
                        }
                    } else {
                        if (result.isNetworkErr()) {
                            ToastUtil.showToastRes(context, R.string.not_active_network, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(context.getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                            // pageIndex is never raised here, so this check always passes and
                            // every non-network failure shows the error view.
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

    @Override
    public void onClick(View v) {
        // The clicked view is compared by identity with the stored add label; any other view
        // routed here is ignored.
        if (addAuthorityView == v) {
            AddAuthorityActivity.launchFrom(getContext());
        }
    }
}
