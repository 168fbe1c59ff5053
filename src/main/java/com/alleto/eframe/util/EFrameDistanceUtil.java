/*
 * Formats a distance string given in meters for display.
 */
package com.alleto.eframe.util;

import java.util.Locale;

/**
 * title:距离工具
 */
public class EFrameDistanceUtil {

	/**
	 * 把以米为单位的距离转为显示文字：不足1000米显示"xxxm"，否则显示一位小数的"x.xkm"；
	 * 无法解析时返回""
	 */
	public static String dealWithDistance(String distance) {
		double meters;
		try {
			meters = Double.parseDouble(distance);
		} catch (Exception e) {
			// null also lands here, because parseDouble throws on it.
			return "";
		}
		if (meters < 1000) {
			// Truncates rather than rounds: 999.9 gives "999m".
			return (int) meters + "m";
		}
		// Example: 1234 gives "1.2km".
		return String.format(Locale.US, "%.1fkm", meters / 1000);
	}
}
