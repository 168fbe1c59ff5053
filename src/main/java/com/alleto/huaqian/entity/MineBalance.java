/*
 * Wraps the account balance as the string from the JSON key "money", with no conversion to a
 * number.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户余额
 */
public class MineBalance extends EFrameBaseEntity {
	private String money;// 余额（元），十进制串

	/**
	 * A null obj or a JSONException leaves money null, so a caller converting it to a number must
	 * check for null first.
	 */
	public MineBalance(JSONObject obj) {
		if (obj != null) {
			try {
				money = getString(obj, "money");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse MineBalance json error!");
			}
		}
	}

	public String getMoney() {
		return money;
	}
}
