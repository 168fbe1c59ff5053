/*
 * One price-table entry pairing an id with a price and a cup count, all read from JSON as strings.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红酒价格表的一项
 */
public class MineRedWinePrice extends EFrameBaseEntity {
	private String id;// 价格id，购买时上传
	private String price;// 价格（元）
	private String cup;// 杯数

	/**
	 * Reads id, price and cup in that order. A JSONException at "price" keeps id but leaves price
	 * and cup null, so an entry can carry an id with no price.
	 */
	public MineRedWinePrice(JSONObject obj) {
		if (obj != null) {
			try {
				id = getString(obj, "id");
				price = getString(obj, "price");
				cup = getString(obj, "cup");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse MineRedWinePrice json error!");
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public String getCup() {
		return cup;
	}
}
