/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat): set-up of the in-process chat relay.
 * init gives the relay the app's Context, which it sends its broadcasts with; setAppInited says
 * that the app's receivers are registered, and releases the broadcasts held until then.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	private Context context;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setAppInited() {
		EMChatManager.getInstance().appInited();
	}

	Context getContext() {
		return context;
	}
}
