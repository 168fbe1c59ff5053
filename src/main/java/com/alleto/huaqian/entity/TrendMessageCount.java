/*
 * Wraps the count of new trend messages, read from the "count" key of one JSON object and kept as
 * text.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的动态消息数
 */
public class TrendMessageCount extends EFrameBaseEntity {
	private String count;// 条数

	public TrendMessageCount(JSONObject obj) {
		// A null obj or a parse failure leaves count null.
		if (obj != null) {
			try {
				count = getString(obj, "count");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse TrendMessageCount json error!");
			}
		}
	}

	public String getCount() {
		return count;
	}
}
