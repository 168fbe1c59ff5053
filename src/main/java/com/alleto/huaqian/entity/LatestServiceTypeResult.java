/*
 * Wraps one recently chosen service type name, read from the JSON key "typename".
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最近选择过的服务类型
 */
public class LatestServiceTypeResult extends EFrameBaseEntity {
	private String typeName;// 服务类型名，ServiceTypeConstant的键

	/**
	 * A null obj or a JSONException leaves typeName null, so a caller using it as a key gets null
	 * in both cases.
	 */
	public LatestServiceTypeResult(JSONObject obj) {
		if (obj != null) {
			try {
				typeName = getString(obj, "typename");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse LatestServiceTypeResult json error!");
			}
		}
	}

	public String getTypeName() {
		return typeName;
	}
}
