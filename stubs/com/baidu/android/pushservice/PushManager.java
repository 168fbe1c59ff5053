/*
 * Stand-in for the Baidu push service SDK (com.baidu.android.pushservice): there is no push
 * service here, so starting it does nothing and no push ever arrives.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}
}
