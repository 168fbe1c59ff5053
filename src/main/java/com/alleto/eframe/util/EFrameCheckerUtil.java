/*
 * Regex checks for phone number and password input, and null fails both.
 */
package com.alleto.eframe.util;

/**
 * title:输入检查工具
 */
public class EFrameCheckerUtil {

	/**
	 * 是否为手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobile) {
		// Matches 1, then a digit from 3 to 9, then nine digits: 13800000000 passes, 12345678901
		// fails.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 密码是否合法：6到16位字母或数字
	 */
	public static boolean isPswdLegal(String password) {
		// Example: "abc123" passes, and "abc_123" fails because of the underscore.
		return password != null && password.matches("^[A-Za-z0-9]{6,16}$");
	}
}
