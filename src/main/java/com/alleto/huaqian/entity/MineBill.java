/*
 * Maps one bill row from JSON into nine string fields, read once in the constructor and exposed
 * only through getters. There are no setters, so an instance does not change after parsing.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账单的一条，type决定哪些字段有用（见BillAdapter）
 */
public class MineBill extends EFrameBaseEntity {
	private String type;// "1"到"12"
	private String personName;// 对方昵称
	private String friendName;// 加为好友的人的昵称
	private String serviceName;// 服务名称
	private String serviceCost;// 服务金额（元）
	private String rechargeCost;// 充值/保证金/买红酒的金额（元）
	private String rechargeCupNum;// 买到的红酒杯数
	private String cupNum;// 消耗或获得的红酒杯数
	private String time;// 时间

	/**
	 * A null obj leaves every field null. A JSONException stops the remaining fields, but the
	 * ones set before it keep their values.
	 */
	public MineBill(JSONObject obj) {
		if (obj != null) {
			try {
				// Each field comes from a fixed JSON key that often differs from the field name,
				// for example serviceName from "name" and personName from "nickname". Renaming a
				// field must keep its key.
				type = getString(obj, "type");
				personName = getString(obj, "nickname");
				friendName = getString(obj, "friend_name");
				serviceName = getString(obj, "name");
				serviceCost = getString(obj, "service_cost");
				rechargeCost = getString(obj, "recharge_cost");
				rechargeCupNum = getString(obj, "recharge_cup");
				cupNum = getString(obj, "cup_num");
				time = getString(obj, "create_time");
			} catch (JSONException e) {
				// The JSONException is logged and swallowed rather than rethrown, so callers still
				// get an object, with the fields after the failing key left null.
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse MineBill json error!");
			}
		}
	}

	public String getType() {
		return type;
	}

	public String getPersonName() {
		return personName;
	}

	public String getFriendName() {
		return friendName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getServiceCost() {
		return serviceCost;
	}

	public String getRechargeCost() {
		return rechargeCost;
	}

	public String getRechargeCupNum() {
		return rechargeCupNum;
	}

	public String getCupNum() {
		return cupNum;
	}

	public String getTime() {
		return time;
	}
}
