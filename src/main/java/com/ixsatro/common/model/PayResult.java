/*
 * The constructor splits the raw string on ';' and passes each piece to gatValue. gatValue returns
 * the text between key={ and that piece's last '}'.
 */
package com.ixsatro.common.model;

import android.text.TextUtils;

/**
 * The result string of an Alipay payment, e.g.
 * "resultStatus={9000};memo={};result={...}", split into its three parts.
 */
public class PayResult {

	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		// Empty or null input leaves all three fields null.
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			// resultStatus must be tested before result, because a piece that starts with
			// resultStatus also starts with result.
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = gatValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = gatValue(resultParam, "result");
			} else if (resultParam.startsWith("memo")) {
				memo = gatValue(resultParam, "memo");
			}
		}
	}

	private String gatValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		int end = content.lastIndexOf("}");
		// A piece without key={ or without a closing brace yields "". For memo={} the value
		// between the braces is also "".
		if (start < 0 || end < start + prefix.length()) {
			return "";
		}
		// Example: for resultStatus={9000} the prefix ends at index 14 and the last brace sits at
		// 18, giving 9000.
		return content.substring(start + prefix.length(), end);
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}

	public String getResult() {
		return result;
	}
}
