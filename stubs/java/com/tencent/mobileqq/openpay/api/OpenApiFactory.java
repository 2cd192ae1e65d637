// Stand-in for the Tencent mobile QQ open-pay SDK (not served by any registry): only the members this app calls.
// Payment stand-in: there is no mobile QQ, nothing is paid and no response comes back, unless a test
// sets an answer with setTestAnswer.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class OpenApiFactory {

	private static boolean testInstalled;
	private static BaseResponse testResponse;

	/** For tests only: whether mobile QQ counts as installed, and the response the next handleIntent delivers. */
	public static void setTestAnswer(boolean installed, BaseResponse response) {
		testInstalled = installed;
		testResponse = response;
	}

	public static IOpenApi getInstance(Context context, String appId) {
		return new IOpenApi() {
			@Override
			public boolean isMobileQQInstalled() {
				return testInstalled;
			}

			@Override
			public boolean isMobileQQSupportApi(String api) {
				return testInstalled;
			}

			@Override
			public boolean execApi(BaseApi api) {
				return testInstalled && api != null && api.checkParams();
			}

			@Override
			public boolean handleIntent(Intent intent, IOpenApiListener listener) {
				BaseResponse response = testResponse;
				if (response == null || listener == null) {
					return false;
				}
				testResponse = null;
				listener.onOpenResponse(response);
				return true;
			}
		};
	}
}
