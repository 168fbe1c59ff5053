/*
 * Stand-in for the Baidu push service SDK (com.baidu.android.pushservice). There is no push
 * server here: startWork binds this device at once, with ids made on its first bind and kept
 * since, and hands the bind to the app's receiver as the service does (a broadcast that its
 * PushMessageReceiver turns into onBind). It delivers no messages, since none can come.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
		if (!prefs.contains("user_id")) {
			Random random = new Random();
			prefs.edit().putString("user_id", String.valueOf(random.nextLong() >>> 1))
					.putString("channel_id", String.valueOf(random.nextLong() >>> 1)).commit();
		}
		Intent bind = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName());
		bind.putExtra("method", "method_bind").putExtra("error_code", 0).putExtra("app_id", apiKey)
				.putExtra("user_id", prefs.getString("user_id", "")).putExtra("channel_id", prefs.getString("channel_id", ""));
		context.sendBroadcast(bind);
	}
}
