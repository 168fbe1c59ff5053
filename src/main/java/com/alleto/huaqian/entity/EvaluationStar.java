/*
 * Carries a user's star rating as the raw string from the JSON key "evaluation"; no numeric
 * parsing happens here.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的评价星级
 */
public class EvaluationStar extends EFrameBaseEntity {
	private String evaluationStarNum;// 星级，可被Float.parseFloat解析

	/**
	 * A null obj or a JSONException leaves evaluationStarNum null, and Float.parseFloat(null)
	 * throws, so the value needs a null check before it is parsed.
	 */
	public EvaluationStar(JSONObject obj) {
		if (obj != null) {
			try {
				evaluationStarNum = getString(obj, "evaluation");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse EvaluationStar json error!");
			}
		}
	}

	public String getEvaluationStarNum() {
		return evaluationStarNum;
	}
}
