/*
 * Runs the recharge screen: it loads payment types, shows the chosen type's price options and, on
 * confirm, checks the selected type, the price and, for the WeChat type, the installed app's API
 * level. onCreate registers wxApi, binds the header, balance and grids, then calls
 * loadPaymentTypes, whose callback fills the type grid and, 300 ms later, loads prices for the
 * selected or first type; later taps reload prices through onRechargeSelected. The pay paths read
 * payOrder: pay fetches Alipay order info and runs PayTask on its own thread, posting the raw
 * result to payHandler, while requestWxPay builds a PayReq from server fields and sends it through
 * wxApi.
 */
package com.ixsatro.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.RechargeResultActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixsatro.common.activity.BaseActivity;
import com.ixsatro.common.http.Callback;
import com.ixsatro.common.http.rs.RechargeTypeResultList;
import com.ixsatro.common.http.rs.SimpleResult;
import com.ixsatro.common.http.rs.WxPayInfoResult;
import com.ixsatro.common.model.PayOrder;
import com.ixsatro.common.model.PayPriceOption;
import com.ixsatro.common.model.PayResult;
import com.ixsatro.common.model.RechargeType;
import com.ixsatro.common.model.User;
import com.ixsatro.common.model.WXPayInfo;
import com.ixsatro.common.utils.DensityUtils;
import com.ixsatro.common.utils.PrefUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.common.widget.PhoneDialog;
import com.ixsatro.dashen.services.GameShowService;
import com.ixsatro.gameshow.R;
import com.ixsatro.pay.adapter.PaymentAdapter;
import com.ixsatro.pay.view.GridViewInScrollView;

import java.util.ArrayList;

public class RechargeActivity extends BaseActivity implements
		View.OnClickListener, PaymentAdapter.OnRechargeSelectedListener {

	/**
	 * Created and registered in onCreate; the confirm checks and requestWxPay both call it, so
	 * neither can run earlier.
	 */
	public IWXAPI wxApi;

	public static void start(Activity from, int requestCode) {
		from.startActivityForResult(
				new Intent(from, RechargeActivity.class), requestCode);
	}

	private Button confirmButton;
	private GridViewInScrollView paymentGrid;

	/**
	 * Type ids as RechargeType.getId returns them; selectedPayType starts at the first and is
	 * replaced on each confirm.
	 */
	private static final String PAY_TYPE_ALIPAY = "1";
	private static final String PAY_TYPE_WECHAT = "3";

	/**
	 * Codes for payHandler: PAY_RESULT carries PayTask's result string, and CHECK_RESULT only
	 * toasts its object.
	 */
	private static final int MSG_PAY_RESULT = 1;
	private static final int MSG_CHECK_RESULT = 2;

	private static final int DEFAULT_TYPE = 1;
	private String selectedPayType = PAY_TYPE_ALIPAY;

	private View loadingView, emptyView;
	private PaymentAdapter paymentAdapter;
	private GridView priceGrid;
	private PaymentAdapter priceAdapter;
	private TextView closeText, customServiceText, recordText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		wxApi.registerApp("YOUR_WX_APP_ID");
		initStatusBar();
		loadPaymentTypes();
	}

	private void initStatusBar() {
		setTitleText(getString(R.string.pay_str));
		recordText = (TextView) findViewById(R.id.tv_header_right);
		recordText.setVisibility(View.VISIBLE);
		recordText.setText("充值记录");
		recordText.setPadding(0, 0, DensityUtils.dpToPx(context, 15.0F), 0);
		recordText.setOnClickListener(this);
		setupBackButton();
		bindBackButton();
		customServiceText = (TextView) findViewById(R.id.tv_custom_service);
		customServiceText.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.btn_confirm_order);
		confirmButton.setOnClickListener(this);

		paymentGrid = (GridViewInScrollView) findViewById(R.id.gv_payment_method_option);
		priceGrid = (GridView) findViewById(R.id.gv_price_option);
		// requireUser may return null; nickname and balance are filled only for a user with a
		// positive uid.
		User user = requireUser();
		if (user != null && user.getUid() > 0) {
			TextView userNickText = (TextView) findViewById(R.id.tv_pay_user_nick);
			userNickText.setText(user.getNick());
			TextView userLeftYBText = (TextView) findViewById(R.id.tv_pay_yb_balance);
			if (!TextUtils.isEmpty(user.getYb())) {
				// The balance is cut at the first dot without rounding, so 12.99 shows as 12; a
				// null or empty balance shows 0.
				int pos = user.getYb().indexOf(".");
				if (pos > -1) {
					userLeftYBText.setText(user.getYb().substring(0, pos));
				} else {
					userLeftYBText.setText(user.getYb());
				}
			} else {
				userLeftYBText.setText("0");
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Confirm checks in order that types are loaded, a type is chosen and a price is chosen,
		// then the app checks for the WeChat type; each failed check toasts and stops.
		if (v == confirmButton) {
			if (paymentAdapter == null) {
				ToastUtil.showToastRes(getApplicationContext(),
						R.string.pay_waiting, Toast.LENGTH_LONG);
			} else {
				RechargeType payMethod = (RechargeType) paymentAdapter
						.getSelectedTag();
				if (payMethod == null) {
					ToastUtil.showToastRes(getApplicationContext(),
							R.string.pay_choose_paytype, Toast.LENGTH_LONG);
					return;
				}
				selectedPayType = payMethod.getId();

				// priceAdapter is assigned in loadPriceOptions, which runs from the delayed task
				// or a type tap.
				PayPriceOption payPrice = (PayPriceOption) priceAdapter
						.getSelectedTag();

				if (payPrice == null) {
					ToastUtil.showToastRes(getApplicationContext(),
							R.string.pay_choose_recharge_amount, Toast.LENGTH_LONG);
					return;
				}

				User u = requireUser();
				if (u != null) {
					// endsWith on the constant is true when the id is 3 or empty; the app must
					// report an API level at least the SDK's Build.SDK_INT and then at least the
					// pay threshold.
					if (PAY_TYPE_WECHAT.endsWith(selectedPayType)) {
						boolean bIsWXAppInstalledAndSupported = wxApi
								.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= Build.SDK_INT;
						if (!bIsWXAppInstalledAndSupported) {
							ToastUtil.showToastRes(getApplicationContext(),
									R.string.wx_app_not_install,
									Toast.LENGTH_SHORT);
							return;
						}
						// 判断支付APP是否支持
						boolean bWXAppSupportPay = wxApi.getWXAppSupportAPI() >= 0x22000001;
						if (!bWXAppSupportPay) {
							ToastUtil.showToastRes(getApplicationContext(),
									R.string.wx_app_without_paying,
									Toast.LENGTH_SHORT);
							return;
						}
					}
					// Reached once every check passes, for any type; a null user skips the dialog.
					showLoadingDialog();
				}
			}
		} else if (v == recordText) {
			RechargeRecordActivity.start(context);
		} else if (v == customServiceText) {

			// The number is read from preferences under anchor_tel and passed to PhoneDialog as
			// stored.
			String tel = PrefUtils.getString(context, "anchor_tel");

			new PhoneDialog(this, tel).show();
		} else if (v == closeText) {
			finish();
		}
	}

	private void startPay(View v) {
		// Type 1 goes to pay, type 3 (same endsWith test as onClick) to requestWxPay, and any
		// other type also to pay; both paths read payOrder, so it must be set first.
		if (PAY_TYPE_ALIPAY.equals(selectedPayType)) {
			pay(v);
		} else if (PAY_TYPE_WECHAT.endsWith(selectedPayType)) {
			requestWxPay(payOrder.getOrder_no(), payOrder.getOrder_amount());
		} else {
			pay(v);
		}
	}

	private void loadPaymentTypes() {
		final View tipView = findViewById(R.id.ll_tip_view);
		tipView.findViewById(R.id.progressBar1);
		TextView tipText = (TextView) tipView
				.findViewById(R.id.tv_tip);
		httpManager.getRechargeTypes(new Callback() {
			@Override
			public void onCallback(Object result) {
				RechargeTypeResultList r = (RechargeTypeResultList) result;
				if (r.isSuccess()) {
					tipView.setVisibility(View.GONE);
					// Unchecked cast: getResult_data is taken to be an ArrayList of RechargeType.
					final ArrayList<RechargeType> rechargeTypes = (ArrayList<RechargeType>) r
							.getResult_data();
					// A new adapter per load, with the activity as listener so a type tap reloads
					// the prices.
					paymentAdapter = new PaymentAdapter(context);
					paymentAdapter.setOnRechargeSelectedListener(RechargeActivity.this);
					paymentAdapter.setRechargeTypes(rechargeTypes);
					paymentGrid.setAdapter(paymentAdapter);
					// After 300 ms, the adapter's selected type drives the price list, or the
					// first type if none is selected. An empty type list loads no prices.
					paymentGrid.postDelayed(new Runnable() {

						@Override
						public void run() {
							RechargeType selectedRc = (RechargeType) paymentAdapter.getSelectedTag();
							if(selectedRc == null) {
								if (rechargeTypes.isEmpty()) {
									return;
								}
								selectedRc = rechargeTypes.get(0);
							}
							loadPriceOptions(selectedRc);
						}
					}, 300);
				} else if (r.isNetworkErr()) {
					// Each failure branch also hides the tip, then toasts the network string or
					// the server message.
					tipView.setVisibility(View.GONE);
					ToastUtil.showToastRes(getApplicationContext(),
							R.string.not_active_network,
							Toast.LENGTH_SHORT);
				} else {
					tipView.setVisibility(View.GONE);
					ToastUtil.showToast(getApplicationContext(),
							r.getMsg(context), Toast.LENGTH_SHORT);
				}
			}
		});
		// The tip is shown after the request is issued. The callback hides it, and a failed load
		// also shows a message.
		tipView.setVisibility(View.VISIBLE);

	}

	private void loadPriceOptions(RechargeType rechargeType) {
		// A fresh adapter each call, so the previous price choice is dropped when the type
		// changes.
		priceAdapter = new PaymentAdapter(context);
		priceGrid.setAdapter(priceAdapter);
		priceAdapter.setPriceOptions(rechargeType.getPrice());
		priceAdapter.notifyDataSetChanged();
	}

	/**
	 * Built on the main thread with the default constructor, so it binds to that looper and
	 * handleMessage may touch views and call finish.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PAY_RESULT:
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// Status 9000 toasts, asks GameShowService to refresh the user, returns RESULT_OK
				// and finishes; 8000 opens RechargeResultActivity with payOrder and request code
				// 0; any other status toasts a failure.
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtil.showToast(getApplicationContext(), "支付成功",
							Toast.LENGTH_SHORT);

					GameShowService.startRefreshUser(context);
					setResult(Activity.RESULT_OK);
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					RechargeResultActivity.start(
							RechargeActivity.this, 0, payOrder);
				} else {
					ToastUtil.showToast(getApplicationContext(), "支付失败",
							Toast.LENGTH_SHORT);
				}
				break;
			case MSG_CHECK_RESULT:
				ToastUtil.showToast(getApplicationContext(), "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Read by startPay, pay, requestWxPay and payHandler; each needs it set before it runs.
	 */
	public PayOrder payOrder;

	private void requestWxPay(String order_no, String money) {
		httpManager.getWxPayInfo(order_no, money,
				new Callback() {
					@Override
					public void onCallback(Object o) {
						WxPayInfoResult result = (WxPayInfoResult) o;
						hideWaitDialog();
						if (result.isSuccess()) {
							WXPayInfo wxPayInfo = result.getResult_data();
							PayReq request = new PayReq();
							request.appId = wxPayInfo.getAppid();
							request.partnerId = wxPayInfo.getPartnerid();
							request.prepayId = wxPayInfo.getPrepayid();
							request.sign = wxPayInfo.getSign();
							request.nonceStr = wxPayInfo.getNoncestr();
							request.timeStamp = wxPayInfo.getTimestamp();
							// packageValue is fixed; the other six fields are copied from the
							// server response as they arrive.
							request.packageValue = "Sign=WXPay";
							wxApi.sendReq(request);
						} else if (result.isNetworkErr()) {
							ToastUtil.showToastRes(getApplicationContext(),
									R.string.not_active_network,
									Toast.LENGTH_SHORT);
						} else {
							ToastUtil.showToast(getApplicationContext(),
									result.getMsg(context), Toast.LENGTH_SHORT);
						}
					}
				});
	}

	public void pay(View v) {
		httpManager.getAlipayOrderInfo(payOrder.getOrder_no(), "游币", "游币充值",
				payOrder.getOrder_amount(), new Callback() {
					@Override
					public void onCallback(Object result) {
						SimpleResult r = (SimpleResult) result;
						// Hidden before the success check, so every outcome dismisses the wait
						// dialog.
						hideWaitDialog();
						if (r.isSuccess()) {
							hideWaitDialog();
							final String payInfo = (String) r
									.getResult_data();

							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									PayTask alipay = new PayTask(
											RechargeActivity.this);
									// 调用支付接口
									String result = alipay.pay(payInfo);

									Message msg = new Message();
									msg.what = MSG_PAY_RESULT;
									msg.obj = result;
									payHandler.sendMessage(msg);
								}
							};
							// PayTask.pay blocks, so it runs on its own thread and hands its
							// result to payHandler instead of touching views.
							Thread payThread = new Thread(payRunnable);
							payThread.setPriority(Thread.MAX_PRIORITY);
							payThread.start();

						} else if (r.isNetworkErr()) {
							ToastUtil.showToastRes(getApplicationContext(),
									R.string.not_active_network,
									Toast.LENGTH_SHORT);
						} else {
							ToastUtil.showToast(getApplicationContext(),
									r.getMsg(context), Toast.LENGTH_SHORT);
						}
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK from a child activity is passed on; the activity stays open only for
		// request code 245.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			if (requestCode != 245) {
				finish();
			}
		}
	}

	@Override
	public void onLoginResult(boolean success) {
		// Success recreates the activity so onCreate reloads with the signed-in user; failure
		// closes it.
		if (success) {
			recreate();
		}
		else {
			finish();
		}
	}

	@Override
	public void onRechargeSelected(RechargeType rechargeType) {
		loadPriceOptions(rechargeType);
	}
}
