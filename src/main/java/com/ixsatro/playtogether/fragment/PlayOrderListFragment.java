/*
 * Shows a paged list of play orders for one user type and one order type, both fixed from the
 * arguments that newInstance sets. A refresh resets page to 0 and a load-more advances it before
 * loadOrders requests 10 orders; showOrders replaces the adapter's list on page 0 and appends to
 * it otherwise. Order actions coming from PlayOrderAdapter go to the server through httpClient and
 * share simpleResultCallback. Some actions first show an OrderOperateDialog to collect input or a
 * choice.
 */
package com.ixsatro.playtogether.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixsatro.common.fragment.RecyclerViewFragment;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.gameshow.R;
import com.ixsatro.playtogether.activity.PlayOrderCommentActivity;
import com.ixsatro.playtogether.activity.PlayOrderMakeActivity;
import com.ixsatro.playtogether.adapter.PlayOrderAdapter;
import com.ixsatro.playtogether.dialog.OrderOperateDialog;
import com.ixsatro.playtogether.http.rs.PlayOrderListResult;
import com.ixsatro.playtogether.model.PlayOrder;

import java.util.ArrayList;

public class PlayOrderListFragment extends RecyclerViewFragment implements PlayOrderAdapter.OrderActionListener {
    public static final String ORDER_TYPE_KEY = "playtogether_order_type";
    private static final String ORDER_USER_TYPE_KEY = "playtogether_order_user_type";

    private int orderType;
    private int userType;
    private PlayOrderAdapter adapter;

    /**
     * Zero-based page index. It is set before each request and rolled back when a load-more
     * request fails.
     */
    private int page = 0;

    /**
     * On success, the whole list reloads from page 0. On failure, a toast shows the server
     * message, or a fallback text that contains the result code.
     */
    final Callback<SimpleResult> simpleResultCallback = new Callback<SimpleResult>() {
        @Override
        public void onCallback(SimpleResult result) {
            if (result.isSuccess()) {
                startRefreshing();
                ToastUtil.showToast(context, "操作成功", Toast.LENGTH_LONG);
            } else {
                ToastUtil.showShortToast(context, result.getMsg(context, "操作失败[" + result.getResult_code() + "]"));
            }
        }
    };

    /**
     * onCreate reads these arguments without a null check, so the fragment must be created through
     * this factory.
     */
    public static PlayOrderListFragment newInstance(int userType, int orderType) {
        PlayOrderListFragment fragment = new PlayOrderListFragment();
        Bundle args = new Bundle();
        args.putInt(ORDER_TYPE_KEY, orderType);
        args.putInt(ORDER_USER_TYPE_KEY, userType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The page must be set before loadOrders, because the request reads the page field when it
        // is sent.
        resetPage();
        loadOrders();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // For example, a load-more at page 2 moves page to 3; if that request fails, the callback
        // moves it back to 2, so the next load-more asks for page 3 again.
        nextPage();
        loadOrders();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        userType = args.getInt(ORDER_USER_TYPE_KEY);
        orderType = args.getInt(ORDER_TYPE_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recyler_view_fragment_layout, container, false);
        recyclerView = (YRecyclerView) rootView.findViewById(R.id.yv_list);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(context, 10)));
        recyclerView.setOffsetListener(offsetListener);
        recyclerView.setOnRefreshListener(this);
        initViews(rootView, recyclerView);
        return rootView;
    }

    @Override
    protected void initViews(View rootView, YRecyclerView yRecyclerView) {
        super.initViews(rootView, yRecyclerView);
        FragmentActivity activity = getActivity();
        adapter = new PlayOrderAdapter(activity, userType);
        adapter.setListener(this);
        yRecyclerView.setAdapter(adapter);
        // Requests the first refresh as soon as the adapter is attached.
        yRecyclerView.refreshDelayed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result triggers a refresh, whatever the request or result code, such as
        // the return from the comment screen.
        recyclerView.refreshDelayed();
    }

    private void loadOrders() {
        httpClient.getPlayOrders(userType, orderType, 10, page, new Callback<PlayOrderListResult>() {
            @Override
            public void onCallback(PlayOrderListResult result) {
                // Refresh is stopped before the result is checked, so the indicator ends on
                // failure too.
                stopRefresh();
                if (result.isSuccess()) {
                    ArrayList<PlayOrder> orders = (ArrayList<PlayOrder>) result.getResult_data();
                    showOrders(orders);
                } else if (page > 0) {
                    page--;
                }
            }
        });
    }

    private void stopRefresh() {
        recyclerView.refreshComplete();
    }

    public void showOrders(ArrayList<PlayOrder> orders) {
        // An empty page 0 clears the list and disables load-more. An empty later page only
        // disables load-more and keeps the rows already shown.
        if (orders.isEmpty()) {
            if (page == 0) {
                adapter.setOrders(orders);
                recyclerView.setLoadingMoreEnabled(false);
                clearMessage();
            } else {
                recyclerView.setLoadingMoreEnabled(false);
            }
        } else {
            if (page == 0) {
                adapter.setOrders(orders);
            } else {
                adapter.addOrders(orders);
            }
            // Load-more stays on only after a full page of 10; for example, 7 orders turns it off.
            recyclerView.setLoadingMoreEnabled(orders.size() == 10);
        }
    }

    private void resetPage() {
        page = 0;
    }

    private void nextPage() {
        page++;
    }

    @Override
    public void onOrderSelected(String orderId) {
    }

    @Override
    public void onConfirmOrder(String orderId) {
        httpClient.confirmOrder(orderId, simpleResultCallback);
    }

    @Override
    public void onServe(String orderId, int serveType) {
        // Only serveType 1 sends a request; any other value is ignored.
        if (serveType == 1) {
            httpClient.serveOrder(orderId, simpleResultCallback);
        }
    }

    @Override
    public void onCompleteOrder(String orderId, int serveType) {
        // serveType 0 completes the service; any other value completes the order.
        if (serveType == 0) {
            httpClient.completeServe(orderId, simpleResultCallback);
        } else {
            httpClient.completeOrder(orderId, simpleResultCallback);
        }
    }

    @Override
    public void onRefund(final String orderId) {
        // The right button sends the entered text as the refund reason, with 0 as the second
        // argument; the left button does nothing.
        OrderOperateDialog dialog = new OrderOperateDialog(context, new OrderOperateDialog.OrderOperateListener() {
            @Override
            public void onLeftClick(String text) {
            }

            @Override
            public void onRightClick(String text) {
                httpClient.applyRefund(orderId, 0, text, simpleResultCallback);
            }
        });

        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("申请");
        dialog.setTitleText("申请退款");
        dialog.show();
    }

    @Override
    public void onHandleRefund(final String orderId, String remark) {
        // Shows the remark read-only. The left button rejects the refund with false, and the right
        // button accepts it with true.
        OrderOperateDialog dialog = new OrderOperateDialog(context, new OrderOperateDialog.OrderOperateListener() {
            @Override
            public void onLeftClick(String text) {
                httpClient.handleRefund(orderId, false, simpleResultCallback);
            }

            @Override
            public void onRightClick(String text) {
                httpClient.handleRefund(orderId, true, simpleResultCallback);
            }
        });

        dialog.setLeftButtonText("拒绝");
        dialog.setRightButtonText("同意");
        dialog.setTitleText("退款理由");
        dialog.setInputText(remark);
        dialog.setMultiLineReadOnly();
        dialog.show();
    }

    @Override
    public void onComplaint(String orderId) {
        // The complaint is sent at once with empty text, without a dialog.
        httpClient.complainOrder(orderId, "", simpleResultCallback);
    }

    @Override
    public void onReorder(String orderId) {
        PlayOrderMakeActivity.startForSetting(context, orderId);
    }

    @Override
    public void onEvaluate(String orderId, User user) {
        // Started for a result from this fragment, so onActivityResult reloads the list on return.
        PlayOrderCommentActivity.startForResult(PlayOrderListFragment.this, orderId, user);
    }

    @Override
    public void onContactService(final String serviceGroup) {
        OrderOperateDialog dialog = new OrderOperateDialog(context, new OrderOperateDialog.OrderOperateListener() {
            @Override
            public void onLeftClick(String text) {

            }

            @Override
            public void onRightClick(String text) {
                // Only the bare serviceGroup value is copied, without the label prefix shown in
                // the dialog.
                DensityUtils.copyToClipboard(serviceGroup, context);
            }
        });

        dialog.setLeftButtonText("取消");
        dialog.setRightButtonText("复制");
        dialog.setTitleText("联系客服");
        dialog.setInputText("客服QQ群：" + serviceGroup);
        dialog.setMultiLineReadOnly();
        dialog.show();
    }
}
