/*
 * Keeps the id and avatar address of one user who liked a post, both read from JSON as strings.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为动态点赞的人
 */
public class Fans extends EFrameBaseEntity {
	private String id;// 用户id
	private String portraitPath;// 头像地址

	/**
	 * The key "uid" fills id and "avatar" fills portraitPath; if "avatar" throws JSONException, id
	 * keeps its value and portraitPath stays null.
	 */
	public Fans(JSONObject obj) {
		if (obj != null) {
			try {
				id = getString(obj, "uid");
				portraitPath = getString(obj, "avatar");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse Fans json error!");
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getPortraitPath() {
		return portraitPath;
	}
}
