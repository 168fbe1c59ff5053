/*
 * Holds three verification flags for the current user, each copied from JSON as a string.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的认证状态
 */
public class MineAuthenticate extends EFrameBaseEntity {
	private String vipCard;// 身份证认证
	private String vipMoney;// 保证金认证
	private String vipWork;// 工作认证

	/**
	 * The JSON keys differ from the field names: is_idcard fills vipCard, is_dail fills vipMoney
	 * and is_work fills vipWork. A JSONException at is_dail keeps vipCard and leaves the other two
	 * null.
	 */
	public MineAuthenticate(JSONObject obj) {
		if (obj != null) {
			try {
				vipCard = getString(obj, "is_idcard");
				vipMoney = getString(obj, "is_dail");
				vipWork = getString(obj, "is_work");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse MineAuthenticate json error!");
			}
		}
	}

	public String getVipCard() {
		return vipCard;
	}

	public String getVipMoney() {
		return vipMoney;
	}

	public String getVipWork() {
		return vipWork;
	}
}
