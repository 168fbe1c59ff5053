/*
 * Turns a timestamp or a date string into a short "how long ago" label.
 */
package com.alleto.eframe.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * title:时间工具
 */
public class EFrameTimeUtil {

	/**
	 * All four constants are in milliseconds, to match System.currentTimeMillis.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	private static final long WEEK = 7 * DAY;

	/**
	 * 把时间转为距今多久："N分钟"、"N小时"、"N天"，一周及以上为"1周前"。
	 * 时间可以是"yyyy-MM-dd HH:mm:ss"格式，也可以是秒或毫秒时间戳；为空时返回""，无法解析时原样返回
	 */
	public static String dealWithTime(String time) {
		if (time == null || time.length() == 0) {
			return "";
		}
		Date date = parse(time.trim());
		if (date == null) {
			return time;
		}
		// Example: 90 minutes ago gives diff / HOUR = 1, so "1小时". A future time gives a negative
		// diff and falls through to "1分钟".
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff >= WEEK) {
			return "1周前";
		} else if (diff >= DAY) {
			return diff / DAY + "天";
		} else if (diff >= HOUR) {
			return diff / HOUR + "小时";
		} else if (diff >= MINUTE) {
			return diff / MINUTE + "分钟";
		}
		return "1分钟";
	}

	private static Date parse(String time) {
		// Only plain digit strings take this path; signs or decimals go to the patterns below.
		if (time.matches("\\d+")) {
			// Any length up to 10 digits counts as seconds and is multiplied by 1000.
			long value = Long.parseLong(time);
			// 10位为秒，13位为毫秒
			return new Date(time.length() <= 10 ? value * 1000 : value);
		}
		// Tried from longest to shortest in the default time zone: "yyyy-MM-dd HH:mm" input fails
		// the first pattern and matches the second.
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern, Locale.US).parse(time);
			} catch (ParseException e) {
				// 尝试下一种格式
			}
		}
		return null;
	}
}
