/*
 * Wraps the red-wine cup count, read as a string from the JSON key "cup".
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红酒账户
 */
public class MineRedWine extends EFrameBaseEntity {
	private String cup;// 红酒杯数

	/**
	 * With a null obj, or when getString throws JSONException, cup stays null; the exception is
	 * printed and logged.
	 */
	public MineRedWine(JSONObject obj) {
		if (obj != null) {
			try {
				cup = getString(obj, "cup");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse MineRedWine json error!");
			}
		}
	}

	public String getCup() {
		return cup;
	}
}
