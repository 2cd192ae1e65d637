/*
 * Lists the anchors for whom the signed-in user is an admin, and lets the user open an anchor's
 * live room or player page. The view is inflated once and kept in rootView. initView wires a
 * pull-to-refresh list whose refresh callback runs loadAdmins. loadAdmins fetches the whole list
 * in one request, hands it to the adapter, and then counts the adapter's rows to rebuild the
 * online/total title. The two click listeners turn the tapped MyAdmin into the arguments that an
 * activity start needs.
 */
package com.ixsatro.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.fragment.BaseFragment;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.GetMyLiveAdminListResult;
import com.ixsatro.common.model.LiveInfo;
import com.ixsatro.common.model.MyAdmin;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.dashen.activity.PlayerPageActivity;
import com.ixsatro.gameshow.R;
import com.ixsatro.live.activity.LiveVideoActivity;
import com.ixsatro.live.adapter.MyAuthorityAdapter;

import net.lanvofen.pullrefresh.PullRefreshListener;

import java.util.ArrayList;

public class MyAuthorityFragment extends BaseFragment {

    private View rootView;
    private YRecyclerView recyclerView;
    private MyAuthorityAdapter adapter;
    private TextView titleText;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept after its first creation and reused. Before it is returned
        // again it must be detached from its old parent, because Android throws when a view that
        // already has a parent is added to another container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_authority, container, false);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView() {
        titleText = (TextView) rootView.findViewById(R.id.living_user_num_tv);
        recyclerView = (YRecyclerView) rootView.findViewById(R.id.my_authority_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only pull-to-refresh loads data. Load-more is disabled below, so onLoadMore does
        // nothing.
        recyclerView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                loadAdmins();
            }

            @Override
            public void onLoadMore() {
            }
        });
        adapter = new MyAuthorityAdapter(getContext(), 3);
        // The item's button opens the anchor's live room; a null admin is ignored.
        adapter.setButtonClickListener(new MyAuthorityAdapter.OnAdminClickListener() {
            @Override
            public void onAdminClick(MyAdmin admin) {
                if (admin != null) {
                    LiveInfo info = toLiveInfo(admin);
                    LiveVideoActivity.start(context, info);
                }
            }
        });
        // Tapping the row opens the anchor's player page, passing the anchor id and the admin's
        // uid, both parsed from strings by FormatUtil.
        adapter.setItemClickListener(new MyAuthorityAdapter.OnAdminClickListener() {
            @Override
            public void onAdminClick(MyAdmin admin) {
                if (admin != null) {
                    PlayerPageActivity.startForAnchor(context, FormatUtil.stringToInt(admin.getAnchor_id()), FormatUtil.stringToInt(admin.getUid()));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreEnabled(false);
        // Asks for the first refresh; loadAdmins itself is reached only from the onRefresh
        // callback above.
        recyclerView.refreshDelayed();
    }

    /**
     * Builds a minimal LiveInfo from the list item. The anchor id fills both the house id and the
     * anchor id, and the nickname fills both nick and name. For example, anchor_id "1024" gives
     * house id 1024 and anchor id 1024.
     */
    private LiveInfo toLiveInfo(MyAdmin admin) {
        LiveInfo info = new LiveInfo();
        info.setAnchor_house_id(FormatUtil.stringToInt(admin.getAnchor_id()));
        info.setAnchor_id(FormatUtil.stringToInt(admin.getAnchor_id()));
        info.setHead_image_url(admin.getHead_image_url());
        info.setNick(admin.getNick());
        info.setName(admin.getNick());
        return info;
    }

    /**
     * Without a signed-in user no request is sent, but refreshComplete is still called so the
     * refresh state ends.
     */
    private void loadAdmins() {
        User user = UserController.getInstance(getContext()).loadUser();
        if (user != null) {
            // Page 1 with size 999 asks for the whole list in one page, which is why load-more
            // stays off.
            ApiClient.getInstance(getContext()).getLiveAdminList(user.getUid(), 1, 999, new Callback() {
                @Override
                public void onCallback(Object result) {
                    handleResult((GetMyLiveAdminListResult) result);
                }

                public void handleResult(GetMyLiveAdminListResult result) {
                    // Ending the refresh state before any branch means that success and every
                    // failure both stop it.
                    recyclerView.refreshComplete();
                    if (result.isSuccess()) {
                        ArrayList<MyAdmin> admins = result.getList();
                        // A null or empty list still replaces the adapter data with an empty list,
                        // so rows from an earlier load are cleared before the empty view appears.
                        if (admins == null || admins.size() <= 0) {
                            adapter.setAdmins(new ArrayList<MyAdmin>());
                            recyclerView.showEmptyView(null);
                        } else {
                            adapter.setAdmins(admins);
                        }
                    } else {
                        // On failure the adapter keeps its previous rows; only the non-network
                        // error path also shows the error view.
                        if (result.isNetworkErr()) {
                            ToastUtil.showToastRes(context, R.string.not_active_network, Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil.showToast(context.getApplicationContext(), result.getMsg(context), Toast.LENGTH_SHORT);
                            recyclerView.showNetworkError();
                        }
                    }
                    // The title is recomputed from the adapter's rows rather than from the
                    // response, so after a failed refresh it still matches what is shown. For
                    // example, three admins with is_live 1, 0 and 1 give a count of 2/3.
                    ArrayList<MyAdmin> adminList = adapter.getAdmins();
                    if (adminList != null && adminList.size() > 0) {
                        int onLine = 0;
                        for (MyAdmin admin : adminList) {
                            if (admin.getIs_live() == 1) {
                                onLine++;
                            }
                        }
                        titleText.setText("我的主播（" + onLine + "/" + adminList.size() + ")");
                    } else {
                        titleText.setText("我的主播（0/0）");
                    }
                }
            });
        } else {
            recyclerView.refreshComplete();
        }
    }
}
