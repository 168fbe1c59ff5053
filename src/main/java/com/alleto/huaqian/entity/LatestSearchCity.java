/*
 * Records one recently searched city as its id, short name and full location text, all read from
 * JSON as strings.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最近搜索过的城市
 */
public class LatestSearchCity extends EFrameBaseEntity {
	private String id;// 城市id
	private String city;// 城市名
	private String location;// 全称，例如"山东 济南"

	/**
	 * A JSONException at "city" keeps id but leaves city and location null. A null obj leaves all
	 * three null.
	 */
	public LatestSearchCity(JSONObject obj) {
		if (obj != null) {
			try {
				id = getString(obj, "id");
				city = getString(obj, "city");
				location = getString(obj, "location");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse LatestSearchCity json error!");
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getCity() {
		return city;
	}

	public String getLocation() {
		return location;
	}
}
