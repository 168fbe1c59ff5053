/*
 * Reads one meta-data value from the app's manifest and keeps or returns the push user and channel
 * ids in the baidupush SharedPreferences file; saveBind writes the keys that getuid and getcid
 * read back.
 */
package com.alleto.huaqian.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 百度推送的工具方法：读取清单中的api_key，以及推送绑定后得到的user id和channel id。
 */
public class Utils {

	/** SharedPreferences holding the push binding. */
	private static final String PREFERENCES = "baidupush";

	/**
	 * 读取清单application中的meta-data，没有时返回""
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// Returns "" both when the key is missing and when the package lookup fails, so
			// callers cannot tell those cases apart.
			if (metaData != null && metaData.getString(metaKey) != null) {
				return metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Keeps the ids that a push bind gave.
	 */
	public static void saveBind(Context context, String userId, String channelId) {
		// commit writes before it returns, so a getuid or getcid call right after sees the new
		// ids; the boolean it returns is not checked.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString("user_id", userId).putString("channel_id", channelId).commit();
	}

	/**
	 * 推送绑定的user id，尚未绑定时为""
	 */
	public static String getuid(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(
				"user_id", "");
	}

	/**
	 * 推送绑定的channel id，尚未绑定时为""
	 */
	public static String getcid(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(
				"channel_id", "");
	}
}
