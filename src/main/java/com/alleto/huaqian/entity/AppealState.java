/*
 * Holds the appeal state the server reports, parsed from one JSON key into a string.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申诉状态
 */
public class AppealState extends EFrameBaseEntity {
	private String state;// "1"表示已有申诉在处理

	/**
	 * With a null obj, or when getString throws JSONException, state stays null. The exception is
	 * printed and logged, not rethrown.
	 */
	public AppealState(JSONObject obj) {
		if (obj != null) {
			try {
				state = getString(obj, "state");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse AppealState json error!");
			}
		}
	}

	public String getState() {
		return state;
	}
}
