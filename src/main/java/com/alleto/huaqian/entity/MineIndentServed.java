/*
 * Parses one order the current user sold, the seller-side counterpart of MineIndentBuy. Seventeen
 * JSON keys are copied into string fields, then the optional hyxz_info array becomes HuaYouXiaoZhu
 * entries. Everything is set in the constructor and only read afterwards through the getters.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我卖出的订单
 */
public class MineIndentServed extends EFrameBaseEntity {
	private String indentId;// 订单id
	private String serviceId;// 服务id
	private String serviceName;// 服务名称
	private String buyerId;// 买家id
	private String nickName;// 买家昵称
	private String portrait;// 买家头像
	private String startTime;// 开始时间 yyyy-MM-dd HH:mm:ss
	private String duration;// 时长
	private String priceUnit;// 时长单位
	private String totalPrice;// 总价（元）
	private String online;// "0"表示线下服务
	private String servicePlace;// 服务地点
	private String lat;// 地点纬度
	private String lon;// 地点经度
	private String sellerState;// 卖家这边的订单状态，"0"未处理 "5"成功
	private String pay;// "0"未支付 "1"已支付
	private String evaluate;// "1"表示买家已评价
	/**
	 * Never reassigned, so it stays non-null for the entity's whole life, even when parsing fails
	 * partway.
	 */
	private ArrayList<HuaYouXiaoZhu> huaYouXZInfo = new ArrayList<HuaYouXiaoZhu>();// 花友小助

	/**
	 * A null obj leaves every field null and the list empty. A JSONException stops the remaining
	 * fields, but the ones set before it keep their values. The list is read last.
	 */
	public MineIndentServed(JSONObject obj) {
		if (obj != null) {
			try {
				indentId = getString(obj, "id");
				serviceId = getString(obj, "activity_id");
				serviceName = getString(obj, "name");
				// uid and avatar describe the buyer here, the opposite side from MineIndentBuy,
				// where the same keys describe the seller.
				buyerId = getString(obj, "uid");
				nickName = getString(obj, "nickname");
				portrait = getString(obj, "avatar");
				startTime = getString(obj, "start_time");
				duration = getString(obj, "duration");
				priceUnit = getString(obj, "unit");
				totalPrice = getString(obj, "cost");
				online = getString(obj, "online");
				servicePlace = getString(obj, "place_name");
				lat = getString(obj, "lat");
				lon = getString(obj, "lng");
				// The state comes from to_seller, whereas the buyer's entity reads from_buyer, so
				// the two sides keep separate status values for the same order.
				sellerState = getString(obj, "to_seller");
				pay = getString(obj, "pay");
				evaluate = getString(obj, "evaluate");
				// An empty hyxz_info value skips the array. Anything else is read with
				// getJSONArray, and its JSONException on a non-array value is caught below, after
				// all scalar fields are already set.
				if (!getString(obj, "hyxz_info").equals("")) {
					JSONArray huaYouXZInfoArray = obj.getJSONArray("hyxz_info");
					for (int i = 0; i < huaYouXZInfoArray.length(); i++) {
						huaYouXZInfo.add(new HuaYouXiaoZhu(huaYouXZInfoArray.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse MineIndentServed json error!");
			}
		}
	}

	public String getIndentId() {
		return indentId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getBuyerId() {
		return buyerId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getDuration() {
		return duration;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getOnline() {
		return online;
	}

	public String getServicePlace() {
		return servicePlace;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	public String getSellerState() {
		return sellerState;
	}

	public String getPay() {
		return pay;
	}

	public String getEvaluate() {
		return evaluate;
	}

	/**
	 * Hands out the live list, not a copy.
	 */
	public ArrayList<HuaYouXiaoZhu> getHuaYouXZInfo() {
		return huaYouXZInfo;
	}
}
