/*
 * Reads and writes string values in one private preferences file that all keys share.
 */
package com.alleto.eframe.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * title:本地存储工具
 */
public class EFrameSharedPreferencesUtil {

	private static final String NAME = "eframe_preferences";

	/**
	 * 读取；没有保存过时返回""
	 */
	public static String getString(Context context, String key) {
		// HuaQianApplication reads "" from the key "lastCity" as meaning no city was ever saved.
		return getPreferences(context).getString(key, "");
	}

	public static void save(Context context, String key, String value) {
		// commit writes synchronously on the calling thread.
		getPreferences(context).edit().putString(key, value).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
