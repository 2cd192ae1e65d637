/*
 * Pull-to-refresh list fragment built on YRecyclerSimpleView that inflates its layout only once
 * and keeps it for later view creations. Before initViews runs, the list gets the layout manager
 * from createLayoutManager, the stored offset listener and this fragment as refresh listener.
 * Subclasses fill in onRefresh and onLoadMore and report through onLoadComplete, showMessage or
 * onNetworkError. They receive login outcomes via onLoginResult after checkLogin or getCurrentUser
 * starts LoginActivity.
 */
package com.ixsatro.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.http.ApiClient;
import com.ixsatro.common.model.User;
import com.ixsatro.common.offset.OffsetListener;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.YRecyclerSimpleView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;

import net.lanvofen.pullrefresh.PullRefreshListener;

public class RecyclerViewSimpleFragment extends Fragment implements PullRefreshListener {

    protected static final String TAG = RecyclerViewSimpleFragment.class.getSimpleName();
    public Context context;
    protected ApiClient httpClient;

    protected YRecyclerSimpleView recyclerView;
    protected OffsetListener offsetListener;

    /**
     * Stores the listener for the first onCreateView, and also pushes it to the list immediately
     * if the list already exists.
     */
    public RecyclerViewSimpleFragment setOffsetListener(OffsetListener offsetListener) {
        this.offsetListener = offsetListener;
        if (recyclerView != null)
            recyclerView.setOffsetListener(offsetListener);
        return this;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any client passed to setHttpClient earlier, so that setter only sticks when
        // called after onCreate.
        httpClient = ApiClient.getInstance(context);
    }

    /**
     * Cached root of the inflated layout. It lives as long as the fragment, so setup and initViews
     * run only on the first onCreateView.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the view is created again, inflation is skipped and the listeners set earlier stay
        // in place.
        if (rootView == null) {
            View view = inflater.inflate(R.layout.recyler_view_fragment_simple_layout, container, false);
            rootView = view;
            recyclerView = (YRecyclerSimpleView) view.findViewById(R.id.yv_list);

            recyclerView.setLayoutManager(createLayoutManager());
            recyclerView.setOffsetListener(offsetListener);
            recyclerView.setOnRefreshListener(this);
            initViews(view, recyclerView);

        } else {
            // Reuse the cached view: detach it from its previous parent first
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }


        return recyclerView;
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    /**
     * startRefreshing and onLoadComplete assume onCreateView has run, since recyclerView is used
     * without a null check.
     */
    public void startRefreshing() {
        recyclerView.setRefreshing(true);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    protected void initViews(View view, YRecyclerSimpleView recyclerView) {

    }


    public void onLoadComplete() {
        recyclerView.loadComplete();
    }

    /**
     * Does nothing before the view exists; otherwise it shows the text through the list's tip
     * view.
     */
    public void showMessage(String msg) {
        if (recyclerView != null)
            recyclerView.showTip(msg);
    }

    public void onNetworkError() {
        if (recyclerView != null)
            recyclerView.showNetworkError();
        ToastUtil.showToastRes(context, R.string.not_active_network, Toast.LENGTH_SHORT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Glide.get(context).clearMemory();
    }

    public void setHttpClient(ApiClient httpClient) {
        this.httpClient = httpClient;
    }

    private static final int REQUEST_LOGIN = 244;

    public boolean checkLogin() {
        boolean login;
        if (!UserController.getInstance(context).hasUser()) {
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN);
            login = false;
        } else {
            login = true;
        }
        return login;
    }

    /**
     * When no user is stored, this starts LoginActivity, shows a not-logged-in toast and returns
     * null, so callers must handle null.
     */
    protected User getCurrentUser() {
        User user = UserController.getInstance(context).loadUser();
        if (user == null) {
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_LOGIN);
            ToastUtil.showToast(context, context.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
        }
        return user;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.logInfo(TAG, "onActivityResult code = " + requestCode);
        // Results with other request codes pass straight to super. For REQUEST_LOGIN, anything but
        // RESULT_OK reports failure.
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                onLoginResult(true);
            } else
                onLoginResult(false);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onLoginResult(boolean success) {

    }
}
