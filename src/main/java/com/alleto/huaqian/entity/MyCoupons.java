/*
 * One coupon with its id, face value, expiry time and used flag, each copied from JSON as a
 * string.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券
 */
public class MyCoupons extends EFrameBaseEntity {
	private String id;// 优惠券id
	private String money;// 面额（元）
	private String expireTime;// 到期时间
	private String used;// "1"表示已使用

	/**
	 * A JSONException stops the reads at its key. A failure at "expire_time" keeps id and money
	 * and leaves expireTime and used null, and a null used does not equal "1".
	 */
	public MyCoupons(JSONObject obj) {
		if (obj != null) {
			try {
				id = getString(obj, "id");
				money = getString(obj, "money");
				expireTime = getString(obj, "expire_time");
				used = getString(obj, "used");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse MyCoupons json error!");
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getMoney() {
		return money;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public String getUsed() {
		return used;
	}
}
