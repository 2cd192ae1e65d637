// Stand-in for the Tencent mobile QQ open-pay SDK (not served by any registry): the pay response, only the members this app reads.
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {

	public String spData;
	private boolean payByWeChat;

	public boolean isPayByWeChat() {
		return payByWeChat;
	}
}
