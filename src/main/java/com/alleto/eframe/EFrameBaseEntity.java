/*
 * Static JSON field readers shared by entity classes, which turn absent or null fields into "" or
 * 0 instead of exceptions.
 */
package com.alleto.eframe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * title:实体基类
 * describe:从JSON读取字段的公共方法
 */
public abstract class EFrameBaseEntity {

	/**
	 * 读取字符串字段；字段不存在或为null时返回""，数组和对象返回其JSON文本
	 */
	public static String getString(JSONObject json, String name)
			throws JSONException {
		if (json.isNull(name)) {
			return "";
		}
		// A numeric field comes back as its text; for example, 3 becomes "3".
		return json.getString(name);
	}

	/**
	 * 读取整数字段（数字或数字字符串）；不存在或无法解析时返回0
	 */
	public static int getInt(JSONObject json, String name) {
		// Both 1 and "1" give 1.
		return json.optInt(name, 0);
	}
}
