/*
 * Parses the signed order string from one JSON object into a single field, which getOrderInfo
 * hands back unchanged.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝订单信息：服务器签好的订单串，原样交给支付宝
 */
public class AlipayOrderInfo extends EFrameBaseEntity {
	private String orderInfo;// 签好名的订单串

	/**
	 * A null obj leaves orderInfo null. A JSONException from getString is printed and logged, not
	 * rethrown, so orderInfo also stays null.
	 */
	public AlipayOrderInfo(JSONObject obj) {
		if (obj != null) {
			try {
				orderInfo = getString(obj, "order_info");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse AlipayOrderInfo json error!");
			}
		}
	}

	public String getOrderInfo() {
		return orderInfo;
	}
}
