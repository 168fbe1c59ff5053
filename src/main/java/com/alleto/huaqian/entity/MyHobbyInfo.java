/*
 * Wraps one hobby id, read from the JSON key "id".
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的爱好
 */
public class MyHobbyInfo extends EFrameBaseEntity {
	private String id;// 爱好id

	/**
	 * A null obj or a JSONException leaves id null; the exception is printed and logged, not
	 * rethrown.
	 */
	public MyHobbyInfo(JSONObject obj) {
		if (obj != null) {
			try {
				id = getString(obj, "id");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse MyHobbyInfo json error!");
			}
		}
	}

	public String getId() {
		return id;
	}
}
