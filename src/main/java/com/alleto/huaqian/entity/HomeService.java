package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页数据：专题和服务列表，各自原样保存为JSON数组文本
 */
public class HomeService extends EFrameBaseEntity {
	private String special;// 专题数组的JSON文本，每项按HuaQianPicture解析
	private String activity;// 服务数组的JSON文本，每项按ServiceListItem解析

	/**
	 * Both values are kept as the raw text getString gives, so an array arrives as its JSON text
	 * and a missing key as "". A null obj leaves both null.
	 */
	public HomeService(JSONObject obj) {
		if (obj != null) {
			try {
				special = getString(obj, "special");
				activity = getString(obj, "activity");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse HomeService json error!");
			}
		}
	}

	public String getSpecial() {
		return special;
	}

	public String getActivity() {
		return activity;
	}
}
