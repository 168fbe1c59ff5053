/*
 * Stand-in for the Easemob chat SDK (com.easemob.util): the time label of a chat message:
 * the time of day for today, "昨天" and the time for yesterday, else the date and the time.
 */
package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static String getTimestampString(Date date) {
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar now = Calendar.getInstance();
		String pattern;
		if (sameDay(then, now)) {
			pattern = "HH:mm";
		} else {
			now.add(Calendar.DAY_OF_YEAR, -1);
			if (sameDay(then, now)) {
				pattern = "昨天 HH:mm";
			} else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
				pattern = "M月d日 HH:mm";
			} else {
				pattern = "yyyy年M月d日 HH:mm";
			}
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
