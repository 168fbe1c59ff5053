/*
 * Parses one evaluation or reply on a service from a JSON object into ten strings. The constructor
 * reads each key in declaration order, and the getters return the values as read, with no setters.
 * Values such as state are kept as strings for callers to compare.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价/回复
 */
public class Respond extends EFrameBaseEntity {
	private String evaluationId;// 评价id
	private String uid;// 评价人id
	private String nickNameFrom;// 评价人昵称
	private String nickNameTo;// 被回复的人的昵称，空表示评价服务
	private String portraitPath;// 评价人头像
	private String content;// 内容
	private String time;// 时间
	private String serviceId;// 服务id
	private String serviceName;// 服务名称
	private String state;// "0"表示还能回复

	/**
	 * A null obj leaves every field null. A JSONException stops the remaining fields, but the
	 * ones set before it keep their values.
	 */
	public Respond(JSONObject obj) {
		if (obj != null) {
			try {
				// evaluationId comes from the generic "id" key and serviceId from "activity_id",
				// so the field names do not match the keys.
				evaluationId = getString(obj, "id");
				uid = getString(obj, "uid");
				nickNameFrom = getString(obj, "nickname");
				// If this read throws, evaluationId, uid and nickNameFrom keep their values and
				// nickNameTo through state stay null.
				nickNameTo = getString(obj, "to_nickname");
				portraitPath = getString(obj, "avatar");
				content = getString(obj, "content");
				time = getString(obj, "create_time");
				serviceId = getString(obj, "activity_id");
				serviceName = getString(obj, "activity_name");
				state = getString(obj, "state");
			} catch (JSONException e) {
				e.printStackTrace();
				// Callers get a partly filled Respond and must handle null in any of the later
				// fields.
				EFrameLoggerUtil.e(getClass().getName(), "parse Respond json error!");
			}
		}
	}

	public String getEvaluationId() {
		return evaluationId;
	}

	public String getUid() {
		return uid;
	}

	public String getNickNameFrom() {
		return nickNameFrom;
	}

	public String getNickNameTo() {
		return nickNameTo;
	}

	public String getPortraitPath() {
		return portraitPath;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getState() {
		return state;
	}
}
