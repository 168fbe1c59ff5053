/*
 * Describes how a phone-book contact stands in the app, parsed from four JSON keys into strings;
 * nothing is converted to a number here.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录联系人在本应用里的状态
 */
public class ContactState extends EFrameBaseEntity {
	private String userId;// 用户id，大于0表示已注册，"0"表示未注册
	private String userName;// 名称
	private String phoneNO;// 手机号
	private String cupNO;// 加好友需要的红酒杯数

	/**
	 * The JSON keys differ from the field names: "nickname" fills userName and "tip" fills cupNO.
	 * A JSONException at "phone" leaves userId and userName set, and phoneNO and cupNO null.
	 */
	public ContactState(JSONObject obj) {
		if (obj != null) {
			try {
				userId = getString(obj, "uid");
				userName = getString(obj, "nickname");
				phoneNO = getString(obj, "phone");
				cupNO = getString(obj, "tip");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse ContactState json error!");
			}
		}
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPhoneNO() {
		return phoneNO;
	}

	public String getCupNO() {
		return cupNO;
	}
}
