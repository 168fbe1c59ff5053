/*
 * Holds one home-page topic read from JSON: its name and the unparsed text of its service list,
 * which is left as text for a later parse.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页专题
 */
public class SpecialServiceDetail extends EFrameBaseEntity {
	private String specialName;// 专题名称
	private String activityList;// 服务数组的JSON文本，每项按ServiceListItem解析

	public SpecialServiceDetail(JSONObject obj) {
		if (obj != null) {
			try {
				specialName = getString(obj, "name");
				activityList = getString(obj, "activity_list");
			} catch (JSONException e) {
				// On a JSONException the name may already be set while activityList stays null; a
				// null obj leaves both fields null.
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse SpecialServiceDetail json error!");
			}
		}
	}

	public String getSpecialName() {
		return specialName;
	}

	public String getActivityList() {
		return activityList;
	}
}
