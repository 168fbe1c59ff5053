/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): the app's link to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(PayReq req);

	/** Hands the response that WeChat put in the intent to the handler; false when it holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
