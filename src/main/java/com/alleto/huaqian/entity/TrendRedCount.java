/*
 * Wraps the number of new trends behind the red dot, read as text from the "count" key of one JSON
 * object.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新动态数（红点）
 */
public class TrendRedCount extends EFrameBaseEntity {
	private String count;// 条数

	public TrendRedCount(JSONObject obj) {
		if (obj != null) {
			try {
				// count stays null when obj is null or when getString throws.
				count = getString(obj, "count");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse TrendRedCount json error!");
			}
		}
	}

	public String getCount() {
		return count;
	}
}
