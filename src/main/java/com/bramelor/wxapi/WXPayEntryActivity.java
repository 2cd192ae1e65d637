/*
 * Receives payment results from the Tencent OpenSDK and handles them differently for a VIP
 * purchase and for a normal recharge. onCreate and onNewIntent pass the incoming Intent to the
 * inherited api, which calls back onResp. For a pay response, the error code picks a toast. Then
 * either VIP_PAY_CODE is recorded and the screen finishes, or the inherited recharge result URL is
 * loaded with a status flag. IS_VIP_BUY and VIP_PAY_CODE are static, so IS_VIP_BUY must already
 * hold the right value when a result arrives.
 */
package com.bramelor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.bramelor.R;
import com.bramelor.activity.LoginActivity;
import com.bramelor.common.Controller;
import com.bramelor.common.utils.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends RechargeActivity implements
		IWXAPIEventHandler {

	private static final int WX_PAY = 1;
	private static final String TAG = WXPayEntryActivity.class.getSimpleName();

	/**
	 * 标记该次, 充值是VIP充值还是正常的充值
	 */
	public static boolean IS_VIP_BUY = false;

	/**
	 * Result of the last VIP payment: 0 on success, -1 on failure and as the initial value, -2 on
	 * cancel. A non-VIP response leaves it unchanged.
	 */
	public static int VIP_PAY_CODE = -1;

	public static void active(Activity activity) {
		Intent it = new Intent(activity, WXPayEntryActivity.class);
		activity.startActivity(it);
	}

	/**
	 * With no signed-in user, opens the login screen with request code 245 and a not-logged-in
	 * toast instead of the payment screen.
	 */
	public static void active(Activity activity, int requestCode) {
		if (Controller.getInstance(activity.getApplicationContext()).getUser() == null) {
			Intent it = new Intent(activity, LoginActivity.class);
			activity.startActivityForResult(it, 245);
			ToastUtil.showToast(activity.getApplicationContext(), activity
					.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
		} else {
			Intent it = new Intent(activity, WXPayEntryActivity.class);
			activity.startActivityForResult(it, requestCode);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Keeps getIntent in step with the latest delivery before handling it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);

		// Only pay responses are handled; other response types, and error codes other than 0, -1
		// and -2, get no action.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			switch (resp.errCode) {
			case 0:
				ToastUtil.showToast(getApplicationContext(),
						R.string.wx_pay_successful, Toast.LENGTH_SHORT);
				if (IS_VIP_BUY) {
					VIP_PAY_CODE = 0;
					finish();
				} else {
					// A normal recharge stays open and shows the success page with status=1.
					loadUrl((mRechargeSucUrl + "&status=1"));
					setResult(RESULT_OK);
				}
				break;
			case -1:
				ToastUtil.showToast(getApplicationContext(),
						R.string.wx_pay_failed, Toast.LENGTH_SHORT);
				if (!IS_VIP_BUY) {
					// Failure of a normal recharge loads status=0 and does not finish the
					// activity; a normal-recharge cancel only shows the toast.
					loadUrl((mRechargeSucUrl + "&status=0"));
				}else{
					VIP_PAY_CODE = -1;
					finish();
				}
				break;
			case -2:
				ToastUtil.showToast(getApplicationContext(),
						R.string.wx_pay_cancel, Toast.LENGTH_SHORT);
				if (IS_VIP_BUY) {
					VIP_PAY_CODE = -2;
					finish();
				}
				break;
			}
		}
	}
}
