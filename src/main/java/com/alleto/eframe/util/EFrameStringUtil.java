/*
 * Null-safe truncation of a string to a character count.
 */
package com.alleto.eframe.util;

/**
 * title:字符串工具
 */
public class EFrameStringUtil {

	/**
	 * 截取字符串的前maxLength个字符；为null时返回""
	 */
	public static String dealWithLength(int maxLength, String str) {
		if (str == null) {
			return "";
		}
		if (str.length() > maxLength) {
			// Example: (3, "abcdef") gives "abc". A negative maxLength makes substring throw.
			return str.substring(0, maxLength);
		}
		return str;
	}
}
