/*
 * Holds one row of a mixed trend list, parsed from a server JSON object whose generic keys field1
 * to field13 change meaning with type. The constructor copies each key into a String field in
 * declaration order, and the getters return the values untouched. Only showCustom can change
 * afterwards, through setIsShowCustom. field2 stays the JSON text of an image array, so a reader
 * must parse it again before using the images.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态列表的一项，type决定fieldN的意思（见MixedTrendAdapter）
 */
public class MixedTrendEntity extends EFrameBaseEntity {
	private String type;// "3"发布 "4"收藏 "5"动态 "6"佣金 "10"召唤 "11"购买
	private String userId;// 用户id
	private String nickname;// 昵称
	private String portraitPath;// 头像
	private String vipIdCard;// 身份证认证
	private String vipWork;// 工作认证
	private String vipMoney;// 保证金认证
	private String field1;// 服务名称
	private String field2;// 图片数组的JSON文本，每项有image和image_large
	private String field3;// 位置
	private String field4;// 服务id
	private String field5;// 动态id
	private String field7;// 服务简介
	private String field8;// 价格
	private String field9;// 评论数
	private String field10;// 点赞数
	private String field13;// 佣金（元）
	/**
	 * Not from the server: the constructor never touches it, so it stays false until a caller sets
	 * it through setIsShowCustom.
	 */
	private boolean showCustom = false;// 是否在这一项显示定制入口

	/**
	 * A null obj leaves every String field null. A JSONException stops the
	 * remaining fields, but the ones set before it keep their values.
	 */
	public MixedTrendEntity(JSONObject obj) {
		if (obj != null) {
			try {
				type = getString(obj, "type");
				userId = getString(obj, "uid");
				nickname = getString(obj, "nickname");
				portraitPath = getString(obj, "avatar");
				vipIdCard = getString(obj, "is_idcard");
				vipWork = getString(obj, "is_work");
				// Here vipMoney is read after vipWork, while MinePage reads it before. The order
				// only matters on failure, where it decides which fields keep their values.
				vipMoney = getString(obj, "is_dail");
				// Every fieldN key is read as a plain string whatever the type; picking the
				// meaning for a given type is left to the reader.
				field1 = getString(obj, "field1");
				field2 = getString(obj, "field2");
				field3 = getString(obj, "field3");
				field4 = getString(obj, "field4");
				field5 = getString(obj, "field5");
				field7 = getString(obj, "field7");
				field8 = getString(obj, "field8");
				field9 = getString(obj, "field9");
				field10 = getString(obj, "field10");
				field13 = getString(obj, "field13");
			} catch (JSONException e) {
				// A throw at, say, "field3" keeps type through field2 and leaves field3 through
				// field13 null. showCustom keeps its false default.
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse MixedTrendEntity json error!");
			}
		}
	}

	public String getType() {
		return type;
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

	public String getVipIdCard() {
		return vipIdCard;
	}

	public String getVipWork() {
		return vipWork;
	}

	public String getVipMoney() {
		return vipMoney;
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

	public String getField4() {
		return field4;
	}

	public String getField5() {
		return field5;
	}

	public String getField7() {
		return field7;
	}

	public String getField8() {
		return field8;
	}

	public String getField9() {
		return field9;
	}

	public String getField10() {
		return field10;
	}

	public String getField13() {
		return field13;
	}

	public boolean isShowCustom() {
		return showCustom;
	}

	/**
	 * This is the only setter, so list code can mark a row for the custom entry without parsing it
	 * again.
	 */
	public void setIsShowCustom(boolean showCustom) {
		this.showCustom = showCustom;
	}
}
