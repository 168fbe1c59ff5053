/*
 * Stand-in for the Baidu push service SDK (com.baidu.android.pushservice): the base of the app's
 * push receiver, declared in the app's manifest for the service's actions. It turns what the
 * service sends into onBind and onMessage. Here only PushManager's bind is ever sent.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (ACTION_RECEIVE.equals(intent.getAction()) && "method_bind".equals(intent.getStringExtra("method"))) {
			onBind(context, intent.getIntExtra("error_code", 0), intent.getStringExtra("app_id"),
					intent.getStringExtra("user_id"), intent.getStringExtra("channel_id"), intent.getStringExtra("request_id"));
		} else if (ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent.getStringExtra("message_string"), intent.getStringExtra("custom_content"));
		}
	}

	/** The result of startWork's bind; errorCode 0 means bound, with the ids of this device. */
	public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId);

	/** A message pushed to this device. */
	public abstract void onMessage(Context context, String message, String customContentString);
}
