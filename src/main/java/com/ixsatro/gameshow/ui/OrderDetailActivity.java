/*
 * Shows one order's details. start passes the order id in the intent; onCreate binds the text
 * views and then requests the detail, handing the reply to OrderDetailCallback. getStatusText
 * turns a numeric order status into the label shown to the user.
 */
package com.ixsatro.gameshow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixsatro.gameshow.R;

public class OrderDetailActivity extends BaseActivity {

    private static final String EXTRA_ORDER_ID = "order_id";

    TextView statusText, ybCountText, orderNumberText, orderMoneyText, goodInfoText, playWayText, playResultText,
            playTimeText;

    private int orderId;

    public static void start(Context context, int orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // A missing extra leaves the id at 0, and that value is still sent in the request.
        orderId = getIntent().getIntExtra(EXTRA_ORDER_ID, 0);

        initViews();
        loadOrderDetail();

    }

    private void initViews() {
        showTitle("详情");

        initBackButton();
        setBackListener();
        statusText = (TextView) findViewById(R.id.tv_statu);
        ybCountText = (TextView) findViewById(R.id.tv_yb_count);
        orderNumberText = (TextView) findViewById(R.id.tv_order_number);
        orderMoneyText = (TextView) findViewById(R.id.tv_order_money);
        goodInfoText = (TextView) findViewById(R.id.tv_good_info);
        playWayText = (TextView) findViewById(R.id.tv_play_way);
        playResultText = (TextView) findViewById(R.id.tv_play_result);
        playTimeText = (TextView) findViewById(R.id.tv_play_time);
    }

    private void loadOrderDetail() {
        // The wait dialog opens before the request; nothing in this class closes it.
        showWaitDialog();
        apiClient.getOrderDetail(orderId, new OrderDetailCallback(this));
    }

    /**
     * 1 gives 支付完成 and 2 gives 待确认; any other value, including 0 or a negative number, gives 未支付.
     */
    String getStatusText(int status) {
        String text;
        if (status == 1) {
            text = "支付完成";
        } else if (status == 2) {
            text = "待确认";
        } else {
            text = "未支付";
        }

        return text;
    }

}
