/*
 * Stand-in for the outside library's xtom.frame.util.XtomTimeUtil: a working replacement written
 * from its callers. The current time in a given pattern.
 */
package xtom.frame.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XtomTimeUtil {
	/** @param pattern a SimpleDateFormat pattern such as "yyyy-MM-dd HH:mm:ss" */
	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}
}
