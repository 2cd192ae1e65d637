/*
 * Shows one play order fetched by id. It presents the other party according to userType: 0 shows
 * the order's dashen user, and any other value shows the order's user. start() puts the id and
 * userType in the intent, and onCreate reads them back. initStatusBar finds the views, then
 * loadOrderDetail requests the order and hands the result to bindOrder, which fills the views and
 * keeps the order in playOrder. Clicks do nothing until playOrder is set; after that, the contact
 * button opens a chat and the header-right view offers cancellation, whose reply goes to
 * cancelCallback.
 */
package com.ixsatro.playtogether.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.FormatUtil;
import com.ixsatro.common.utils.ImageUtils;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.gameshow.R;
import com.ixsatro.message.activity.ChatActivity;
import com.ixsatro.playtogether.dialog.OperateListDialog;
import com.ixsatro.playtogether.http.rs.PlayOrderDetailResult;
import com.ixsatro.playtogether.model.PlayOrder;
import com.ixsatro.playtogether.widget.OrderStatusView;

public class PlayOrderDetailActivity extends BaseActivity {

    /**
     * Intent keys written by start() and read back in onCreate, so the two must match.
     */
    private static final String EXTRA_ORDER_ID = "orderId";

    private static final String EXTRA_USER_TYPE = "userType";

    /**
     * Drives both the request and which user is shown. 0 selects the dashen user and the "陪玩大神"
     * label; any other value selects the order's user.
     */
    private int userType;

    private String orderId;

    /**
     * Stays null until a successful response carries a non-null order; onClick checks it before
     * using the user data.
     */
    private PlayOrder playOrder;

    private OrderStatusView statusView;

    private TextView userTypeText;

    private ImageView headerImage;

    private TextView nickText;

    private ImageView sexImage;

    private Button contactButton;

    private TextView gameText;

    private TextView contentText;

    private TextView descText;

    private TextView orderNoText;

    private TextView createTimeText;

    private TextView ybDescText;

    private TextView ybStatusText;

    public static void start(Context context, String orderId, int userType) {
        Intent intent = new Intent(context, PlayOrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_USER_TYPE, userType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_order_detail);

        orderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
        // A missing extra falls back to 0, the dashen-user view.
        userType = getIntent().getIntExtra(EXTRA_USER_TYPE, 0);

        // Views must be looked up before loading, because bindOrder writes into them when the
        // response arrives.
        initStatusBar();

        loadOrderDetail();
    }

    private void initStatusBar() {
        setTitleText("订单详情");
        bindBackButton();

        statusView = (OrderStatusView) findViewById(R.id.osv_order_status);

        userTypeText = (TextView) findViewById(R.id.tv_play_order_user);
        headerImage = (ImageView) findViewById(R.id.iv_play_order_user_header);
        nickText = (TextView) findViewById(R.id.tv_play_order_user_nick);
        sexImage = (ImageView) findViewById(R.id.tv_play_order_user_sex);
        contactButton = (Button) findViewById(R.id.btn_contact);

        gameText = (TextView) findViewById(R.id.tv_order_project);
        contentText = (TextView) findViewById(R.id.tv_play_order_content);
        descText = (TextView) findViewById(R.id.tv_play_order_desc);

        orderNoText = (TextView) findViewById(R.id.tv_play_order_no);
        createTimeText = (TextView) findViewById(R.id.tv_play_order_create_time);

        ybDescText = (TextView) findViewById(R.id.tv_play_order_yb_desc);
        ybStatusText = (TextView) findViewById(R.id.tv_play_order_yb_status);

        // The activity is its own listener, so onClick must tell the contact button apart from
        // other views such as the header-right one.
        contactButton.setOnClickListener(this);

        userTypeText.setText(userType == 0 ? "陪玩大神" : "陪玩对象");
    }

    private void loadOrderDetail() {
        httpManager.getPlayOrderDetail(userType, orderId, new Callback<PlayOrderDetailResult>() {
            @Override
            public void onCallback(PlayOrderDetailResult playOrderDetailResult) {
                // On failure only a toast is shown; playOrder stays null, so later clicks are
                // ignored.
                if (playOrderDetailResult.isSuccess()) {
                    PlayOrder order = playOrderDetailResult.getResult_data();
                    bindOrder(order);
                } else {
                    ToastUtil.showToast(context, "获取订单详情失败", Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void bindOrder(PlayOrder order) {
        if (order != null) {
            playOrder = order;

            // The string status is parsed once and reused for the menu, the title suffix and the
            // payment label.
            int status = FormatUtil.stringToInt(order.getStatus());
            // Cancelling is offered only to userType 0 while status is 0 or 1; only then does
            // showRightImage run.
            if (userType == 0 && (status == 0 || status == 1)) {
                showRightImage();
            }

            String[] statusNames = getResources().getStringArray(R.array.play_order_status);

            // A status at or beyond the end of the name array keeps the plain title instead of
            // indexing out of range.
            if (status < statusNames.length) {
                SpannableStringBuilder ssb = new SpannableStringBuilder("订单详情");
                // The span starts at the "(", so the parentheses and the status name shrink to 80%
                // together, e.g. "订单详情" followed by a smaller "(name)".
                int start = ssb.length();
                ssb.append("(");
                ssb.append(statusNames[status]);
                ssb.append(")");

                ssb.setSpan(new RelativeSizeSpan(0.8f), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                setTitleText(ssb);
            }

            statusView.setData(order);

            User user;
            // The same userType rule as in onClick, so the shown user is the one the contact
            // button chats with.
            if (userType == 0) {
                user = order.getDashen_user();
            } else {
                user = order.getUser();
            }
            ImageUtils.loadCircleImage(context, user.getHead_image_url(), headerImage, R.drawable.default_user_header_icon);
            nickText.setText(user.getNick());
            // The sex value selects the level of the sex drawable.
            sexImage.setImageLevel(user.getSex());

            gameText.setText(order.getGame_name());
            // The content line is the formatted start time, a space, then quantity plus unit;
            // quantity 2 with unit "0" gives "… 2局", and any other unit value gives "… 2小时".
            contentText.setText(FormatUtil.formatTimestamp(FormatUtil.toLong(order.getStart_time()), false));
            contentText.append(" ");
            String unit;
            if ("0".equals(order.getUnit())) {
                unit = "局";
            } else {
                unit = "小时";
            }
            contentText.append(order.getQuantity() + unit);
            descText.setText(order.getRemark());

            orderNoText.setText(order.getOrder_sn());
            createTimeText.setText(FormatUtil.formatTimestamp(FormatUtil.toLong(order.getCreated_at()), false));

            ybDescText.setText(order.getPay_total() + "游币");
            // Statuses 0–3 get the paid prefix, 4–6 the refunded prefix, and others none; the
            // total is appended after, so status 5 with pay_total 30 reads "已退款:30游币".
            if (status == 0 || status == 1 || status == 2 || status == 3) {
                ybStatusText.setText("已支付:");
            } else if (status == 4 || status == 5 || status == 6) {
                ybStatusText.setText("已退款:");
            } else {
                ybStatusText.setText("");
            }
            ybStatusText.append(order.getPay_total() + "游币");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (playOrder != null) {
            if (v == contactButton) {
                User user;
                if (userType == 0) {
                    user = playOrder.getDashen_user();
                } else {
                    user = playOrder.getUser();
                }
                // The chat screen receives the user object, so its uid is filled from the id field
                // first.
                user.setUid(FormatUtil.objectToInt(user.getId()));

                ChatActivity.startChat(context, user);
            } else if (v.getId() == R.id.iv_header_right) {
                // The list has a single entry, so any item click sends the cancel request, using
                // the orderId from the intent.
                new OperateListDialog(context, new String[]{"取消订单"}, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        httpManager.cancelPlayOrder(orderId, cancelCallback);
                    }
                }).show();
            }
        }
    }

    /**
     * On success the screen closes; on failure the server message is shown, with "操作失败" as the
     * fallback text.
     */
    private Callback<SimpleResult> cancelCallback = new Callback<SimpleResult>() {
        @Override
        public void onCallback(SimpleResult result) {
            LogUtils.log(result.toString());
            if (result.isSuccess()) {
                ToastUtil.showShortToast(context, "取消订单成功");
                finish();
            } else {
                ToastUtil.showShortToast(context, result.getMsg(context, "操作失败"));
            }
        }
    };

}
