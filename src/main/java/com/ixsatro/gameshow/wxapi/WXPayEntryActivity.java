/*
 * Receives payment results from the WeChat SDK (onResp) and the QQ wallet open API
 * (onOpenResponse), on top of the inherited recharge web page. Both SDKs get the activity's intent
 * in onCreate, and again in onNewIntent, and then call back into this object. Each handler shows a
 * toast. For a definite success or failure it also reloads the inherited resultUrl with a status
 * parameter of 1 or 0. A success also records the recharge and sets RESULT_OK for the caller. For
 * QQ, the result text in spData is URL-decoded and split into key/value pairs by
 * requestOrderAndPay.
 */
package com.ixsatro.gameshow.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.ixsatro.auth.activity.LoginActivity;
import com.ixsatro.common.model.User;
import com.ixsatro.common.utils.LogUtils;
import com.ixsatro.common.utils.ToastUtil;
import com.ixsatro.dashen.UserController;
import com.ixsatro.gameshow.R;
import com.ixsatro.pay.activity.RechargeWebActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends RechargeWebActivity implements IWXAPIEventHandler, IOpenApiListener {
	private static final String TAG = WXPayEntryActivity.class.getSimpleName();

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, WXPayEntryActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * A logged-in user is required. With none, this opens LoginActivity with request code 245 and
	 * shows a not-logged-in toast, so the caller gets a result for 245 rather than for
	 * requestCode.
	 */
	public static void launchForResult(Activity activity, int requestCode) {
		User user = UserController.getInstance(activity.getApplicationContext()).loadUser();
		if (user == null) {
			activity.startActivityForResult(new Intent(activity, LoginActivity.class), 245);
			ToastUtil.showToast(activity.getApplicationContext(), activity.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
		} else {
			Intent intent = new Intent(activity, WXPayEntryActivity.class);
			activity.startActivityForResult(intent, requestCode);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi.handleIntent(getIntent(), this);
		qqOpenApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so both SDK calls below see the intent
		// that just arrived.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
		qqOpenApi.handleIntent(getIntent(), this);
	}

	/**
	 * Requests coming from WeChat are ignored; only responses are acted on.
	 */
	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		// Only payment responses are handled; other response types do nothing. A cancel only shows
		// a toast and leaves the page as it is. A communication error reloads the result page with
		// status=0. Any other error code does nothing.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					ToastUtil.showToastRes(getApplicationContext(), R.string.wx_pay_successful, Toast.LENGTH_SHORT);
					loadUrlWithAuth(resultUrl + "&status=1");
					recordRechargeLight();
					setResult(RESULT_OK);
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					ToastUtil.showToastRes(getApplicationContext(), R.string.wx_pay_cancel, Toast.LENGTH_SHORT);
					break;
				case BaseResp.ErrCode.ERR_COMM:
					ToastUtil.showToastRes(getApplicationContext(), R.string.wx_pay_failed, Toast.LENGTH_SHORT);
					loadUrlWithAuth(resultUrl + "&status=0");
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onOpenResponse(BaseResponse response) {
		LogUtils.debug(TAG, " onOpenResponse");
		if (response == null) {
			LogUtils.error(TAG, " onOpenResponse response == null");
			ToastUtil.showToast(getApplicationContext(), "支付失败，未知错误", Toast.LENGTH_SHORT);

		} else if (response instanceof PayResponse) {
			PayResponse payResponse = (PayResponse) response;
			switch (payResponse.retCode) {
				// retCode 0 only means the QQ call returned. The real outcome is read from
				// pay_result in spData: exactly "0" is success, and a missing or different value
				// is shown as failure.
				case 0:
					//通过微信支付的订单不在此处处理
					if (!payResponse.isPayByWeChat()) {
						String pay_result = extractPayResult(payResponse.spData);
						if (TextUtils.isEmpty(pay_result) || !pay_result.equals("0")) {
							ToastUtil.showToastRes(getApplicationContext(), R.string.qq_pay_failed, Toast.LENGTH_SHORT);
							loadUrlWithAuth(resultUrl + "&status=0");
						} else {
							ToastUtil.showToastRes(getApplicationContext(), R.string.qq_pay_successful, Toast.LENGTH_SHORT);
							loadUrlWithAuth(resultUrl + "&status=1");
							recordRechargeLight();
							setResult(RESULT_OK);
						}
					}
					break;
				case -1:
					ToastUtil.showToastRes(getApplicationContext(), R.string.qq_pay_cancel, Toast.LENGTH_SHORT);
					break;
				case -2:
					ToastUtil.showToast(getApplicationContext(), "登录态超时", Toast.LENGTH_SHORT);
					break;
				case -3:
					ToastUtil.showToast(getApplicationContext(), "重复提交订单", Toast.LENGTH_SHORT);
					break;
				case -4:
					ToastUtil.showToast(getApplicationContext(), "快速注册用户手机号不一致", Toast.LENGTH_SHORT);
					break;
				case -5:
					ToastUtil.showToast(getApplicationContext(), "账户被冻结", Toast.LENGTH_SHORT);
					break;
				case -6:
					ToastUtil.showToast(getApplicationContext(), "支付密码输入错误次数超过上限", Toast.LENGTH_SHORT);
					break;
				case -100:
					ToastUtil.showToast(getApplicationContext(), "网络异常错误", Toast.LENGTH_SHORT);
					break;
				case -101:
					ToastUtil.showToast(getApplicationContext(), "参数错误", Toast.LENGTH_SHORT);
					break;
				default:
					ToastUtil.showToast(getApplicationContext(), "未知错误", Toast.LENGTH_SHORT);
					break;
			}
		} else {
			LogUtils.error(TAG, " onOpenResponse response is not PayResponse.");
		}
	}


	/**
	 * Returns null when pay_result is absent or decoding throws. Example: spData
	 * "pay_result%3D0%26fee%3D1" decodes to "pay_result=0&fee=1", which yields "0".
	 */
	private String extractPayResult(String qq_sp_data) {
		String pay_result = null;
		try {
			Map<String, String> map = requestOrderAndPay(URLDecoder.decode(qq_sp_data, "utf-8"));
			pay_result = map.get("pay_result");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return pay_result;
	}

	/**
	 * Splits the text on & into pairs and each pair on = into key and value. A key with no value
	 * maps to "". An empty segment, such as the one in "a=1&&b=2", is dropped. A repeated key
	 * keeps its last value. Null input gives an empty map. For "a=b=c", only "b" is stored under
	 * "a".
	 */
	public static Map<String, String> requestOrderAndPay(String content) {
		Map<String, String> map = new HashMap<String, String>();
		if (null != content) {
			String[] keyValue = content.split("[&]");
			for (String str : keyValue) {
				String[] split = str.split("[=]");
				if (split.length > 1) {
					map.put(split[0], split[1]);
				} else {
					if (!split[0].isEmpty()) {
						map.put(split[0], "");
					}

				}
			}
		}
		return map;
	}

}
