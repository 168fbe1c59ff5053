package com.alleto.huaqian.baidupush;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * The app's receiver of the Baidu push service. A bind keeps the ids (Utils reads them) and
 * sends them out as com.alleto.huaqian.baidupush.sendid; a pushed message goes out as
 * com.alleto.huaqian.baidupush.sendmessage.
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		if (errorCode == 0) {
			Utils.saveBind(context, userId, channelId);
			Intent intent = new Intent("com.alleto.huaqian.baidupush.sendid");
			intent.putExtra("userId", userId);
			intent.putExtra("channelId", channelId);
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		context.sendBroadcast(new Intent("com.alleto.huaqian.baidupush.sendmessage"));
	}
}
