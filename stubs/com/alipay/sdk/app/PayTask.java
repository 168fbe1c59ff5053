/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app): billing with no Alipay behind it. pay()
 * answers at once, unpaid: by default resultStatus 6001, the user left the payment. The answer is
 * held in the two static fields below.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public static String resultStatus = "6001";
	public static String memo = "用户中途取消";

	public PayTask(Activity activity) {
	}

	/** Pays for an order; blocks like the real payment and answers in Alipay's result format. */
	public String pay(String orderInfo) {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={}";
	}
}
