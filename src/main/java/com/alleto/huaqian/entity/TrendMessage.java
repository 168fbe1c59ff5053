/*
 * Maps thirteen JSON keys one-to-one onto string fields in the constructor, through the inherited
 * getString inside one try block. Values are exposed through getters only, with the server's codes
 * and texts kept unconverted.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态消息（别人评论或点赞了我的动态）
 */
public class TrendMessage extends EFrameBaseEntity {
	private String userId;// 对方id
	private String nickname;// 对方昵称
	private String portraitPath;// 对方头像
	private String vipId;// 身份证认证
	private String vipWork;// 工作认证
	private String vipMoney;// 保证金认证
	private String vipFriend;// 好友认证
	private String trendId;// 动态id
	private String trendPicPath;// 动态的图片
	private String field1;// 评论内容
	private String field2;// 时间
	private String field3;// 被回复的人的昵称，空表示直接评论
	private String field4;// "1"评论，其余是点赞

	/**
	 * A null obj leaves every field null. A JSONException stops the remaining fields, but the
	 * ones set before it keep their values.
	 */
	public TrendMessage(JSONObject obj) {
		if (obj != null) {
			try {
				userId = getString(obj, "uid");
				nickname = getString(obj, "nickname");
				portraitPath = getString(obj, "avatar");
				// vipMoney below comes from is_dail, and vipFriend from is_friends, the plural
				// form.
				vipId = getString(obj, "is_idcard");
				vipWork = getString(obj, "is_work");
				vipMoney = getString(obj, "is_dail");
				vipFriend = getString(obj, "is_friends");
				trendId = getString(obj, "trend_id");
				trendPicPath = getString(obj, "image");
				// field1 to field4 keep the server's generic key names. Their meaning comes only
				// from the notes beside the fields, and field4 separates a comment ("1") from a
				// like.
				field1 = getString(obj, "field1");
				field2 = getString(obj, "field2");
				field3 = getString(obj, "field3");
				field4 = getString(obj, "field4");
			} catch (JSONException e) {
				// The exception is not rethrown, so the caller gets a partly filled object with
				// nothing marking it as partial.
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse TrendMessage json error!");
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

	public String getVipId() {
		return vipId;
	}

	public String getVipWork() {
		return vipWork;
	}

	public String getVipMoney() {
		return vipMoney;
	}

	public String getVipFriend() {
		return vipFriend;
	}

	public String getTrendId() {
		return trendId;
	}

	public String getTrendPicPath() {
		return trendPicPath;
	}

	public String getField1() {
		return field1;
	}

	public String getField2() {
		return field2;
	}

	public String getField3() {
		return field3;
	}

	/**
	 * Returns the raw code. field4 is read last, so it is null whenever the parse stopped at any
	 * earlier key.
	 */
	public String getField4() {
		return field4;
	}
}
