/*
 * Login check that reads the current user kept on the application object.
 */
package com.alleto.eframe.util;

import android.app.Activity;

import com.alleto.huaqian.HuaQianApplication;

/**
 * title:通用工具
 */
public class EFrameCommonUtil {

	/**
	 * 是否已登录：应用中保存有当前用户信息
	 */
	public static boolean hasLogin(Activity activity) {
		// Casts the Application, so it only works when HuaQianApplication is the app's application
		// class.
		return ((HuaQianApplication) activity.getApplication()).getPersonInfo() != null;
	}
}
