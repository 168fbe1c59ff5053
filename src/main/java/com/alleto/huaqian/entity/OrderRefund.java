/*
 * Holds when an order was refunded and how much, both copied from JSON as strings.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单的退款
 */
public class OrderRefund extends EFrameBaseEntity {
	private String creatTime;// 退款时间
	private String money;// 退款金额（元）

	/**
	 * The key "create_time" fills creatTime. A JSONException there leaves both creatTime and money
	 * null, because money is read second.
	 */
	public OrderRefund(JSONObject obj) {
		if (obj != null) {
			try {
				creatTime = getString(obj, "create_time");
				money = getString(obj, "money");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse OrderRefund json error!");
			}
		}
	}

	public String getCreatTime() {
		return creatTime;
	}

	public String getMoney() {
		return money;
	}
}
