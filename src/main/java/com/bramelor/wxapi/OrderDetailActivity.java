/*
 * Shows the details of one recharge order. actives starts the screen with an order id, and
 * onCreate reads the id back, binds the text views and requests the order through the inherited
 * mRequest. The callback hides the wait dialog whatever the result. It then fills each line with a
 * gray label and a dark value built as HTML from the returned OrderRecord, or shows a toast with
 * the server message when the request did not succeed.
 */
package com.bramelor.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.bramelor.R;
import com.bramelor.common.BaseActivity;
import com.bramelor.common.http.ResultCallback;
import com.ixsatro.common.http.rs.OrderDetailResult;
import com.bramelor.utils.DateUtil;
import com.bramelor.common.utils.ToastUtil;
import com.ixsatro.common.model.OrderRecord;

import java.text.DecimalFormat;

public class OrderDetailActivity extends BaseActivity {
    private final static String EXTRA_ORDER_ID = "order_id";

    public static void actives(Context context, int orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        // The id is stored under EXTRA_ORDER_ID, the same key onCreate reads it back from.
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        context.startActivity(intent);
    }

    private int orderId;
    private TextView mStatuTv, mYbCountTv, mOrderNumberTv, mOrderMoneyTv, mGoodInfoTv, mPlayWayTv, mPlayResultTv, mPlayTimeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // An intent without the extra yields order id 0, and that id is still sent with the
        // request.
        orderId = getIntent().getIntExtra(EXTRA_ORDER_ID, 0);
        initView();
        initData();
    }

    /**
     * This must run after setContentView so that the view ids resolve in the loaded layout.
     */
    private void initView() {
        setBarTitle("详情");
        setLeftBackBtn();
        setLeftTitleOnClick();

        mStatuTv = (TextView) findViewById(R.id.tv_statu);
        mYbCountTv = (TextView) findViewById(R.id.tv_yb_count);
        mOrderNumberTv = (TextView) findViewById(R.id.tv_order_number);
        mOrderMoneyTv = (TextView) findViewById(R.id.tv_order_money);
        mGoodInfoTv = (TextView) findViewById(R.id.tv_good_info);
        mPlayWayTv = (TextView) findViewById(R.id.tv_play_way);
        mPlayResultTv = (TextView) findViewById(R.id.tv_play_result);
        mPlayTimeTv = (TextView) findViewById(R.id.tv_play_time);
    }

    private void initData() {
        showWaitDialog();
        mRequest.getOrderDetail(orderId, new ResultCallback<OrderDetailResult>() {
            @Override
            public void onCallback(OrderDetailResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    OrderRecord record = result.getResult_data();
                    int statu = record.getStatus();
                    // Status 1 maps to recharge succeeded, 2 to awaiting confirmation, and any
                    // other value, including 0, to unpaid.
                    String statuStr = statu == 1 ? "充值成功" : statu == 2 ? "待确认" : "未支付";
                    mStatuTv.setText(statuStr);
                    String getYbNumber = record.getGet_yb_number();
                    // A null or empty coin count is shown as 0 in the yb_count string.
                    mYbCountTv.setText(getString(R.string.yb_count,
                            TextUtils.isEmpty(getYbNumber) ? "0" : getYbNumber));
                    mOrderNumberTv.setText(Html.fromHtml("<font color='#B4B4B4'>订单编号</font>"
                            + "&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
                            + record.getOrder_no() + "</font>"));
                    mOrderMoneyTv.setText(Html.fromHtml("<font color='#B4B4B4'>订单金额</font>"
                            + "&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
                            + record.getOrder_amount() + "元" + "</font>"));
                    // Purchased coins are the total coin count minus the additional coins, with an
                    // empty value counting as 0. For example, "120" and "20" give 100, and the
                    // "0.##" format prints 100 or 100.5 without trailing zeros. A non-numeric
                    // value makes parseDouble throw a NumberFormatException.
                    double yb = TextUtils.isEmpty(record.getAdditional_yb()) ? 0 : Double
                            .parseDouble(record.getAdditional_yb());
                    double goodNumber = (TextUtils.isEmpty(getYbNumber) ? 0 : Double
                            .parseDouble(getYbNumber)) - yb;
                    mGoodInfoTv.setText(Html.fromHtml("<font color='#B4B4B4'>商品信息</font>"
                            + "&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
                            + record.getOrder_amount() + "元购买" + new DecimalFormat("0.##").format(goodNumber)+"游币"
                            + "</font>"));
                    mPlayWayTv.setText(Html.fromHtml("<font color='#B4B4B4'>支付方式</font>"
                            + "&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
                            + (TextUtils.isEmpty(record.getPayment_type()) ? "" : record
                            .getPayment_type()) + "</font>"));
                    mPlayResultTv.setText(Html.fromHtml("<font color='#B4B4B4'>支付结果</font>"
                            + "&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
                            + palyResult(record.getStatus()) + "</font>"));
                    // DateUtil formats the payment time with a pattern precise to the second.
                    mPlayTimeTv.setText(Html.fromHtml("<font color='#B4B4B4'>订单时间</font>"
                            + "&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
                            + DateUtil
                            .formatDate(record.getPayment_time(), "yyyy-MM-dd HH:mm:ss")
                            + "</font>"));
                } else {
                    ToastUtil.showToast(getApplicationContext(),
                            result.getMsg(mContext),
                            1);
                }
            }
        });
    }

    /**
     * Uses the same status codes as the status line, but labels 1 as payment completed instead of
     * recharge succeeded.
     */
    private String palyResult(int statu) {
        return statu == 1 ? "支付完成" : statu == 2 ? "待确认" : "未支付";
    }
}
