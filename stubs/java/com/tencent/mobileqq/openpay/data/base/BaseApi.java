// Stand-in for the Tencent mobile QQ open-pay SDK (not served by any registry): base of the requests.
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseApi {

	public String appId;

	/** True when every field the request needs is set. */
	public abstract boolean checkParams();
}
