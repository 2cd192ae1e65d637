// Stand-in for the Tencent mobile QQ open-pay SDK (not served by any registry): only the members this app calls.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public interface IOpenApi {

	boolean isMobileQQInstalled();

	boolean isMobileQQSupportApi(String api);

	boolean execApi(BaseApi api);

	boolean handleIntent(Intent intent, IOpenApiListener listener);
}
