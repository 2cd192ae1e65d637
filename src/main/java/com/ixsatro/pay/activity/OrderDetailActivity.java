/*
 * Shows one order's details. start puts the order id in the intent; onCreate reads it back (0 when
 * absent), binds the text views, then requests the detail from httpManager. The callback either
 * fills each row with a label/value HTML pair or toasts the server message. The views must be
 * bound before the request, since the callback writes into them.
 */
package com.ixsatro.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.OrderDetailResult;
import com.ixsatro.common.model.OrderRecord;
import com.ixsatro.common.utils.DateUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.gameshow.R;

import java.text.DecimalFormat;

public class OrderDetailActivity extends BaseActivity {
	private static final String EXTRA_ORDER_ID = "order_id";

	public static void start(Context context, int orderId) {
		Intent i = new Intent(context, OrderDetailActivity.class);
		i.putExtra(EXTRA_ORDER_ID, orderId);
		context.startActivity(i);
	}

	private TextView statusText;
	private TextView ybCountText, 
	orderNumberText, orderMoneyText, goodsInfoText, playWayText, playResultText,
			playTimeText;
	private int orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		orderId = getIntent().getIntExtra(EXTRA_ORDER_ID, 0);
		initStatusBar();
		loadOrderDetail();
	}

	private void initStatusBar() {
		setTitleText("详情");
		setupBackButton();
		bindBackButton();
		statusText = (TextView) findViewById(R.id.tv_statu);
		ybCountText = (TextView) findViewById(R.id.tv_yb_count);
		orderNumberText = (TextView) findViewById(R.id.tv_order_number);
		orderMoneyText = (TextView) findViewById(R.id.tv_order_money);
		goodsInfoText = (TextView) findViewById(R.id.tv_good_info);
		playWayText = (TextView) findViewById(R.id.tv_play_way);
		playResultText = (TextView) findViewById(R.id.tv_play_result);
		playTimeText = (TextView) findViewById(R.id.tv_play_time);
	}

	private void loadOrderDetail() {
		showLoadingDialog();
		httpManager.getOrderDetail(orderId,
				new Callback() {
					@Override
					public void onCallback(Object o) {
						OrderDetailResult result = (OrderDetailResult) o;
						// The wait dialog is hidden before the success check, so both outcomes
						// dismiss it.
						hideWaitDialog();
						if (result.isSuccess()) {
							OrderRecord orderRecord = result.getResult_data();
							int status = orderRecord.getStatus();
							// Status 1 and 2 get their own labels; any other value, 0 included,
							// keeps the default unpaid label.
							String statusLabel = "未支付";
							if (status == 1) {
								statusLabel = "充值成功";
							} else if (status == 2) {
								statusLabel = "待确认";
							}
							statusText.setText(statusLabel);

							String getYBNum = orderRecord.getGet_yb_number();
							// A null or empty count is shown as 0 through the yb_count string
							// resource.
							String ybCountLabel = getString(R.string.yb_count,
									TextUtils.isEmpty(getYBNum) ? "0"
											: getYBNum);
							ybCountText.setText(ybCountLabel);
							// Each row is a grey label, four non-breaking spaces and a dark value,
							// rendered by Html.fromHtml; values are concatenated as they are, so a
							// null shows as the text null.
							String orderNumberHtml = "<font color='#B4B4B4'>订单编号</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
									+ orderRecord.getOrder_no() + "</font>";
							orderNumberText.setText(Html.fromHtml(orderNumberHtml));
							String orderMoneyHtml = "<font color='#B4B4B4'>订单金额</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
									+ orderRecord.getOrder_amount() + "元</font>";
							orderMoneyText.setText(Html.fromHtml(orderMoneyHtml));
							double additioalYB = 0d;
							if (!TextUtils.isEmpty(orderRecord
									.getAdditional_yb())) {
								additioalYB = Double.parseDouble(orderRecord
										.getAdditional_yb());
							}
							double orderNum = 0;
							if (!TextUtils.isEmpty(getYBNum)) {
								orderNum = Double.parseDouble(getYBNum);
							}
							// The bought amount leaves out the bonus: a count of 110 with
							// additional 10 gives 100, and DecimalFormat 0.## prints 100, not
							// 100.0, while 12.5 stays 12.5. An empty field counts as 0; a
							// non-numeric one makes parseDouble throw.
							double rechargeYB = orderNum - additioalYB;
							String goodsInfoHtml = "<font color='#B4B4B4'>商品信息</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
									+ orderRecord.getOrder_amount()
									+ "元购买"
									+ new DecimalFormat("0.##").format(rechargeYB)
									+ "游币</font>";
							goodsInfoText.setText(Html.fromHtml(goodsInfoHtml));
							String payWayHtml = "<font color='#B4B4B4'>支付方式</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
									+ (TextUtils.isEmpty(orderRecord
											.getPayment_type()) ? "" : orderRecord
											.getPayment_type())
									+ "</font>";
							playWayText.setText(Html.fromHtml(payWayHtml));
							String payResultHtml = "<font color='#B4B4B4'>支付结果</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
									+ getPayResultText(orderRecord.getStatus())
									+ "</font>";
							playResultText.setText(Html.fromHtml(payResultHtml));
							String payTimeHtml = "<font color='#B4B4B4'>订单时间</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#323232'>"
									+ DateUtils.formatTimestamp(orderRecord
											.getPayment_time(),
											"yyyy-MM-dd HH:mm:ss") + "</font>";
							playTimeText.setText(Html.fromHtml(payTimeHtml));
						} else {
							ToastUtil.showToast(getApplicationContext(),
									result.getMsg(context), Toast.LENGTH_LONG);
						}
					}
				});
	}

	/**
	 * Uses the same codes as the status row, with its own wording for 1; anything but 1 or 2 reads
	 * as unpaid.
	 */
	private String getPayResultText(int status) {
		if (status == 1) {
			return "支付完成";
		} else if (status == 2) {
			return "待确认";
		} else {
			return "未支付";
		}
	}
}
