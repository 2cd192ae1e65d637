// Stand-in for the Alipay SDK (not served by any registry): only the members this app calls.
// Payment stand-in: nothing is paid; pay answers "failed" (resultStatus 4000) unless a test sets an answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	static final String UNPAID = "resultStatus={4000};memo={no payment made};result={}";

	private static String testAnswer;

	/** For tests only: the result string the next pay call returns (null goes back to unpaid). */
	public static void setTestAnswer(String result) {
		testAnswer = result;
	}

	public PayTask(Activity activity) {
	}

	/** Pays the order described by orderInfo; returns "resultStatus={..};memo={..};result={..}". */
	public String pay(String orderInfo) {
		String answer = testAnswer;
		testAnswer = null;
		return answer != null ? answer : UNPAID;
	}
}
