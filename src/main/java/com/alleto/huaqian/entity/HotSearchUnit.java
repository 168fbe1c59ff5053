/*
 * One search suggestion, a content string plus a type string, read from JSON.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门搜索/最近搜索的一项
 */
public class HotSearchUnit extends EFrameBaseEntity {
	private String content;// 搜索内容（服务类型名）
	private String type;// 服务类型名，空表示普通关键字

	/**
	 * A null obj leaves both fields null. A JSONException at "type" keeps content and leaves type
	 * null, which is not the same as an empty type string.
	 */
	public HotSearchUnit(JSONObject obj) {
		if (obj != null) {
			try {
				content = getString(obj, "content");
				type = getString(obj, "type");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse HotSearchUnit json error!");
			}
		}
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}
}
