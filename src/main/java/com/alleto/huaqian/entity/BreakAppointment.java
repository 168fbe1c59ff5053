/*
 * Wraps the missed-appointment count from a server reply; the count stays a string and is not
 * parsed here.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爽约次数
 */
public class BreakAppointment extends EFrameBaseEntity {
	private String count;// 爽约次数，十进制串

	/**
	 * A null obj or a JSONException leaves count null, so a caller that parses it as a number must
	 * handle null first.
	 */
	public BreakAppointment(JSONObject obj) {
		if (obj != null) {
			try {
				count = getString(obj, "count");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse BreakAppointment json error!");
			}
		}
	}

	public String getCount() {
		return count;
	}
}
