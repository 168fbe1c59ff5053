/*
 * Reads the result of placing an order from one JSON object into three String fields, which keep
 * the server's text without number parsing and are exposed only through getters.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单的结果
 */
public class SaveOrderInfo extends EFrameBaseEntity {
	private String orderId;// 订单id
	private String money;// 买家的可用余额（元）
	private String pay;// "0"表示还需付款

	public SaveOrderInfo(JSONObject obj) {
		if (obj != null) {
			try {
				orderId = getString(obj, "order_id");
				money = getString(obj, "money");
				pay = getString(obj, "pay");
			} catch (JSONException e) {
				// The parse failure is logged and swallowed, so the object still exists, and the
				// fields after the failing key stay null.
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse SaveOrderInfo json error!");
			}
		}
	}

	public String getOrderId() {
		return orderId;
	}

	public String getMoney() {
		return money;
	}

	public String getPay() {
		return pay;
	}
}
