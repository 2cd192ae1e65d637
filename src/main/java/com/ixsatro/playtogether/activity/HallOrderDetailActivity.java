/*
 * Shows one hall play order, found by the orderSettingId extra, with its comments beneath.
 * loadDetail fetches the order and fills the header, rating and comment count. It shows the bottom
 * bar with the order and contact buttons unless the signed-in user owns the order, then loads
 * comments. Comments are paged ten at a time through pageIndex, which the refresh listener resets
 * and load more advances. The app bar's scroll offset is handed to the list through
 * offsetProvider, and both buttons need a loaded order and a login.
 */
package com.ixsatro.playtogether.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.model.User;
import com.ixsatro.common.offset.OffsetListener;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.view.SpaceItemDecoration;
import com.ixsatro.common.view.YRecyclerView;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.message.activity.ChatActivity;
import com.ixsatro.playtogether.adapter.PlayOrderCommentApdater;
import com.ixsatro.playtogether.http.rs.HallPlayOrderDetailResult;
import com.ixsatro.playtogether.http.rs.PlayOrderCommentListResult;
import com.ixsatro.playtogether.model.HallPlayOrder;
import com.ixsatro.playtogether.model.OrderComment;
import com.ixsatro.playtogether.widget.HallOrderDetailHeader;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.PullRefreshListener;

public class HallOrderDetailActivity extends BaseActivity {
    private HallOrderDetailHeader headerView;

    private TextView commentCountText;
    private RatingBar ratingBar;
    private TextView pointText;

    private LinearLayout operateBar;
    private Button contactButton;
    private Button orderButton;

    private PlayOrderCommentApdater commentAdapter;

    private YRecyclerView recyclerView;

    private String orderSettingId;
    private HallPlayOrder order;

    /**
     * Zero-based comment page; showComments uses 0 to choose between replacing and appending, and
     * a failed request steps it back.
     */
    private int pageIndex = 0;
    /**
     * Request code for PlayOrderMakeActivity; a RESULT_OK under it closes this screen.
     */
    private int requestCodeOrderMake = 10;

    /**
     * Last vertical offset reported by the AppBarLayout, written by the listener in initStatusBar
     * and read by the list through offsetProvider.
     */
    private int appBarOffset;

    private OffsetListener offsetProvider = new OffsetListener() {
        @Override
        public int getOffset() {
            return appBarOffset;
        }
    };

    public static void start(Context context, String orderSettingId) {
        Intent intent = new Intent(context, HallOrderDetailActivity.class);
        intent.putExtra("orderSettingId", orderSettingId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_hall_detail);
        orderSettingId = getIntent().getStringExtra("orderSettingId");
        initStatusBar();
        loadDetail();
    }

    private void initStatusBar() {
        setTitleText("大神陪练");
        bindBackButton();
        headerView = (HallOrderDetailHeader) findViewById(R.id.hodh_order_detail);
        commentCountText = (TextView) findViewById(R.id.tv_play_order_comment_count);
        ratingBar = (RatingBar) findViewById(R.id.rb_play_order_star);
        pointText = (TextView) findViewById(R.id.tv_play_order_point);

        operateBar = (LinearLayout) findViewById(R.id.ll_operate_bar);
        orderButton = (Button) findViewById(R.id.btn_order_playorder);
        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order != null) {
                    if (checkLogin()) {
                        PlayOrderMakeActivity.start(HallOrderDetailActivity.this, order, requestCodeOrderMake);
                    }
                }
            }
        });

        contactButton = (Button) findViewById(R.id.btn_order_contact);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order != null) {
                    if (checkLogin()) {
                        User user = order.getUser();
                        // The order's user gets its uid filled from its id before the chat screen
                        // is opened with it.
                        user.setUid(FormatUtil.objectToInt(user.getId()));
                        ChatActivity.startChat(context, user);
                    }
                }
            }
        });

        final AppBarLayout appBarLayout = (AppBarLayout) this.findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                appBarOffset = verticalOffset;
            }
        });

        recyclerView = (YRecyclerView) findViewById(R.id.yrv_recycler_play_order_comment);
        recyclerView.setOffsetListener(offsetProvider);
        // Load more stays off until a page of exactly ten comments arrives; showComments switches
        // it.
        recyclerView.setLoadingMoreEnabled(false);
        // Refresh restarts at page 0 and load more asks for the next page; in both cases
        // loadComments reads the updated pageIndex.
        recyclerView.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                resetPageIndex();
                loadComments();
            }

            @Override
            public void onLoadMore() {
                nextPage();
                loadComments();
            }
        });
        commentAdapter = new PlayOrderCommentApdater(this);
        recyclerView.setAdapter(commentAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(context, 0.5f), true));
        recyclerView.refreshDelayed();

        FrameLayout parentLayout = (FrameLayout) this.findViewById(android.R.id.content);
        //转移bottom
        ((ViewGroup) operateBar.getParent()).removeView(operateBar);
        parentLayout.addView(operateBar);
        operateBar.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a successful order placement closes the detail screen; any other result from
            // PlayOrderMakeActivity leaves it open.
            if (requestCode == requestCodeOrderMake) {
                finish();
            }
        }
    }

    private void loadDetail() {
        httpManager.getHallOrderDetail(orderSettingId, new Callback() {
            @Override
            public void onCallback(Object data) {
                handleResult((HallPlayOrderDetailResult) data);
            }

            public void handleResult(HallPlayOrderDetailResult result) {
                // The refresh indicator is stopped here too, so a failed detail request does not
                // leave it spinning.
                recyclerView.refreshComplete();
                if (result.isSuccess()) {
                    order = result.getResult_data();
                    headerView.setData(order);
                    commentCountText.setText("(" + order.getComment_count() + ")");

                    // Stars are drawn 0.2 above the text score and capped at 5. For example, "4.3"
                    // gives 4.5, and "4.9" gives 5.1, which is cut to 5; the text still shows the
                    // raw score.
                    float point = FormatUtil.toFloat(order.getPoint()) + 0.2f;
                    if (point > 5) {
                        point = 5;
                    }
                    ratingBar.setRating(point);
                    pointText.setText(order.getPoint());

                    User orderUser = order.getUser();
                    User user = UserController.getInstance(context).loadUser();

                    // The bar appears when nobody is signed in or when the signed-in uid differs
                    // from the order user's id, so owners do not get buttons to order from or chat
                    // with themselves.
                    if (user==null || user.getUid() != orderUser.getId()) {
                        operateBar.setVisibility(View.VISIBLE);
                    }
                    loadComments();
                } else {
                    ToastUtil.showShortToast(context, result.getMsg(context, "数据加载失败"));
                }
            }
        });
    }

    private void loadComments() {
        // Requests page pageIndex with a page size of 10 for this order setting.
        httpManager.getOrderCommentList(orderSettingId, pageIndex, 10, new Callback() {
            @Override
            public void onCallback(Object data) {
                handleResult((PlayOrderCommentListResult) data);
            }

            public void handleResult(PlayOrderCommentListResult result) {
                // Both loading indicators are stopped before the result is checked, so neither
                // keeps spinning after an error.
                stopLoadingMore();
                recyclerView.refreshComplete();
                if (result.isSuccess()) {
                    ArrayList<OrderComment> commentList = (ArrayList<OrderComment>) result.getResult_data();
                    showComments(commentList);
                } else {
                    // A failed page undoes the step made by onLoadMore, so the next load more asks
                    // for the same page again; page 0 is left at 0.
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    ToastUtil.showShortToast(context, result.getMsg(context, "数据加载失败"));
                }
            }
        });
    }

    private void stopLoadingMore() {
        recyclerView.loadMoreComplete();
    }

    /**
     * An empty page 0 shows the empty view, and an empty later page just ends paging. A non-empty
     * page 0 replaces the comments and a later one appends. Load more stays on only for a full
     * page: 10 comments keep it on, while 7 mean the last page was reached.
     */
    public void showComments(ArrayList<OrderComment> commentList) {
        if (commentList.isEmpty()) {
            if (pageIndex == 0) {
                recyclerView.showEmptyView("");
            } else {
                recyclerView.setLoadingMoreEnabled(false);
            }
        } else {
            if (pageIndex == 0) {
                commentAdapter.setComments(commentList);
            } else {
                commentAdapter.appendComments(commentList);
            }
            recyclerView.setLoadingMoreEnabled(commentList.size() == 10);
        }
    }

    private void resetPageIndex() {
        pageIndex = 0;
    }

    private void nextPage() {
        pageIndex++;
    }
}
