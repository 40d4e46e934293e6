/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), a payment and sign-in service that can't be had
 * here. Every pay() is answered as a payment the user cancelled (resultStatus 6001); only a test's own call to
 * setAnswer makes it answer otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static String answer;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return answer != null ? answer.replace("{orderInfo}", orderInfo) : "resultStatus={6001};memo={用户中途取消};result={}";
	}

	/** For tests only: the answer every later pay() gives ("{orderInfo}" in it stands for the order paid, as Alipay echoes it); null brings back the cancelled one. */
	public static void setAnswer(String result) {
		answer = result;
	}
}
