// Stand-in for the Tencent mobile QQ open-pay SDK (not served by any registry): base of the responses.
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {

	/** 0 success, -1 cancelled, other values are errors. */
	public int retCode;
	public String retMsg;
}
