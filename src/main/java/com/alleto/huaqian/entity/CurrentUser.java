/*
 * Holds the logged-in user's data parsed from one JSON object, copying eight keys into strings in
 * one pass; the token and the ids are kept exactly as the JSON gives them.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前登录的用户
 */
public class CurrentUser extends EFrameBaseEntity {
	private String token;// 登录令牌
	private String uId;// 用户id
	private String nickName;// 昵称
	private String avatar;// 头像地址
	private String sex;// 性别
	private String isFirstLogin;// "1"表示今天第一次登录
	private String qqId;// QQ登录的id
	private String xinlangId;// 新浪微博登录的id

	/**
	 * Reads token first and xinlang_id last. A JSONException stops the reads where it occurs, so a
	 * failure at "sex" keeps token, uId, nickName and avatar but leaves sex, isFirstLogin, qqId
	 * and xinlangId null. Nothing is rethrown, so a caller can tell a partial parse from a full
	 * one only by the null fields.
	 */
	public CurrentUser(JSONObject obj) {
		if (obj != null) {
			try {
				token = getString(obj, "token");
				uId = getString(obj, "uid");
				nickName = getString(obj, "nickname");
				avatar = getString(obj, "avatar");
				sex = getString(obj, "sex");
				isFirstLogin = getString(obj, "is_first_login");
				qqId = getString(obj, "qq_id");
				xinlangId = getString(obj, "xinlang_id");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse CurrentUser json error!");
			}
		}
	}

	public String getToken() {
		return token;
	}

	public String getuId() {
		return uId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getSex() {
		return sex;
	}

	public String getIsFirstLogin() {
		return isFirstLogin;
	}

	public String getQqId() {
		return qqId;
	}

	public String getXinlangId() {
		return xinlangId;
	}
}
