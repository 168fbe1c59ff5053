/*
 * Holds the uid, nickname and avatar of the assistant attached to an order, copied from JSON keys
 * of the same names.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单里的花友小助（客服）
 */
public class HuaYouXiaoZhu extends EFrameBaseEntity {
	private String uid;// 用户id
	private String nickname;// 昵称
	private String avatar;// 头像地址

	/**
	 * Keys are read in the order uid, nickname, avatar. A JSONException stops at the failing key,
	 * keeping earlier fields and leaving later ones null; it is printed and logged, never
	 * rethrown.
	 */
	public HuaYouXiaoZhu(JSONObject obj) {
		if (obj != null) {
			try {
				uid = getString(obj, "uid");
				nickname = getString(obj, "nickname");
				avatar = getString(obj, "avatar");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse HuaYouXiaoZhu json error!");
			}
		}
	}

	public String getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}
}
