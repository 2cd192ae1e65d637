package com.ZaldaTo.common.utils;

/**
 * The decrypted answer of the SDK's API: result_code 1 is success (OkHttpUtils.fromResponse and the
 * authorizer parse it with Gson; a failed HTTP answer carries the HTTP code instead).
 */
public class Result {

	private int result_code;

	public int getResult_code() {
		return result_code;
	}

	public void setResult_code(int result_code) {
		this.result_code = result_code;
	}

	public boolean isSuccess() {
		return result_code == 1;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[result_code=" + result_code + "]";
	}
}
