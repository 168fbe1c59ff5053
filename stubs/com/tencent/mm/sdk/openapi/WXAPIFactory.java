/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): billing with no WeChat behind it.
 * The link it makes answers as when WeChat is not installed: registerApp and sendReq return
 * false, so no payment is made. The answer is held in the static field below.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	public static boolean wechatInstalled = false;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return wechatInstalled;
			}

			@Override
			public boolean sendReq(PayReq req) {
				return wechatInstalled;
			}
		};
	}
}
