/*
 * Holds an order's rating and review text, both copied from JSON as strings.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单的评价
 */
public class OrderEvaluate extends EFrameBaseEntity {
	private String evaluation;// 星级
	private String content;// 评价内容

	/**
	 * A JSONException at "content" keeps evaluation but leaves content null, so a rating can exist
	 * without text. A null obj leaves both null.
	 */
	public OrderEvaluate(JSONObject obj) {
		if (obj != null) {
			try {
				evaluation = getString(obj, "evaluation");
				content = getString(obj, "content");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse OrderEvaluate json error!");
			}
		}
	}

	public String getEvaluation() {
		return evaluation;
	}

	public String getContent() {
		return content;
	}
}
