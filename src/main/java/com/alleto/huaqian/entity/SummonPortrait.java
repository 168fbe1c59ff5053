/*
 * Holds the id, nickname and avatar of a user who summoned a service, either built from a JSON
 * record or left empty; afterwards only portraitPath can be changed, through its setter.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 召唤了服务的人的头像
 */
public class SummonPortrait extends EFrameBaseEntity {
	private String userId;// 用户id
	private String nickname;// 昵称
	private String portraitPath;// 头像地址

	/**
	 * Leaves every field at its initial value, for filling through the setters.
	 */
	public SummonPortrait() {
	}

	public SummonPortrait(JSONObject obj) {
		// A null obj leaves all three fields null.
		if (obj != null) {
			try {
				userId = getString(obj, "uid");
				nickname = getString(obj, "nickname");
				portraitPath = getString(obj, "avatar");
			} catch (JSONException e) {
				// Parsing stops at the first failing key, and the keys read before it keep their
				// values.
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse SummonPortrait json error!");
			}
		}
	}

	public String getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPortraitPath() {
		return portraitPath;
	}

	public void setPortraitPath(String portraitPath) {
		this.portraitPath = portraitPath;
	}
}
