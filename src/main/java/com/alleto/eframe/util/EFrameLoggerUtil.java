/*
 * Thin wrappers that pass error and debug messages to android.util.Log unchanged.
 */
package com.alleto.eframe.util;

import android.util.Log;

/**
 * title:日志工具
 */
public class EFrameLoggerUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
