// Stand-in for the Tencent mobile QQ open-pay SDK (not served by any registry): the pay request, only the members this app sets.
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class PayApi extends BaseApi {

	public String serialNumber;
	public String callbackScheme;
	public String tokenId;
	public String pubAcc;
	public String pubAccHint;
	public String nonce;
	public long timeStamp;
	public String bargainorId;
	public String sig;
	public String sigType;

	@Override
	public boolean checkParams() {
		return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serialNumber) && !TextUtils.isEmpty(callbackScheme)
				&& !TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(nonce) && timeStamp > 0
				&& !TextUtils.isEmpty(bargainorId) && !TextUtils.isEmpty(sig) && !TextUtils.isEmpty(sigType);
	}
}
