/*
 * Base fragment for a pull-to-refresh YRecyclerView list. It inflates the list, installs the
 * layout manager, the offset listener and itself as refresh listener, then hands the view to
 * initViews. Subclasses override onRefresh and onLoadMore to fetch data, and call onLoadComplete,
 * showMessage or onNetworkError to report the outcome. Login is checked through checkLogin or
 * getCurrentUser, and the LoginActivity result comes back as onLoginResult.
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
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;

import net.lanvofen.pullrefresh.PullRefreshListener;

public class RecyclerViewFragment extends Fragment implements PullRefreshListener {

    protected static final String TAG = RecyclerViewFragment.class.getSimpleName();
    public Context context;
    protected ApiClient httpClient;

    protected YRecyclerView recyclerView;
    protected OffsetListener offsetListener;

    /**
     * May be called before or after the view exists. The listener is stored for onCreateView and
     * is also applied at once if the list is already built. Returns this for chaining.
     */
    public RecyclerViewFragment setOffsetListener(OffsetListener offsetListener) {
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
        // Takes the ApiClient singleton unconditionally, so a client given to setHttpClient before
        // onCreate is replaced. Set it afterwards to keep it.
        httpClient = ApiClient.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recyler_view_fragment_layout, container, false);
        recyclerView = (YRecyclerView) view.findViewById(R.id.yv_list);


        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setOffsetListener(offsetListener);
        recyclerView.setOnRefreshListener(this);
        // initViews runs last, so subclasses see the list with its layout manager and listeners
        // already set.
        initViews(view, recyclerView);
        return view;
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    /**
     * startRefreshing and onLoadComplete need the view to have been created, since neither checks
     * recyclerView for null.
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

    protected void initViews(View view, YRecyclerView recyclerView) {

    }


    public void onLoadComplete() {
        recyclerView.loadComplete();
    }

    public void showMessage(String msg) {
        if (recyclerView != null)
            recyclerView.showEmptyView(msg);
    }

    public void clearMessage(){
        showMessage("");
    }
    public void onNetworkError() {
        if (recyclerView != null)
            recyclerView.showNetworkError();
        // The toast is shown even when the view is gone, since only the list call is guarded.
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
     * When no user is stored, this launches LoginActivity, shows a not-logged-in toast and returns
     * null, so callers must check for null.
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
        // Only results for REQUEST_LOGIN are translated, and anything but RESULT_OK counts as a
        // failed login.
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
