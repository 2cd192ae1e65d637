// Stand-in for the Tencent mobile QQ open-pay SDK (not served by any registry): only the members this app calls.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {

	void onOpenResponse(BaseResponse response);
}
