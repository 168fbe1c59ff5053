/*
 * Parses one order the current user bought. The constructor copies twenty-five JSON keys into
 * string fields in a fixed order, then, if present, turns the hyxz_info array into HuaYouXiaoZhu
 * entries. All state is set there; the getters only return it, and the assistant-list getter hands
 * out the same list object the entity holds.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我买到的订单
 */
public class MineIndentBuy extends EFrameBaseEntity {
	private String indentId;// 订单id
	private String serviceId;// 服务id
	private String serviceName;// 服务名称
	private String serviceType;// 服务类型名
	private String serviceLevel;// 级别"1"到"3"
	private String serviceImage;// 服务图片
	private String sellerId;// 卖家id
	private String nickName;// 卖家昵称
	private String selleAvatar;// 卖家头像
	private String vipIdCard;// 卖家身份证认证
	private String vipWork;// 卖家工作认证
	private String vipMoney;// 卖家保证金认证
	private String startTime;// 开始时间 yyyy-MM-dd HH:mm:ss
	private String duration;// 时长
	private String priceUnit;// 时长单位
	private String totalPrice;// 总价（元）
	private String saveMoney;// 买家的可用余额（元），去付款时作为支付页的余额
	private String online;// "0"表示线下服务
	private String servicePlace;// 服务地点
	private String lat;// 地点纬度
	private String lon;// 地点经度
	private String mark;// 服务状态，"0"表示正常
	private String buyerState;// 买家这边的订单状态
	private String pay;// "0"未支付 "1"已支付
	private String evaluate;// "0"表示还没评价
	/**
	 * Created at declaration and never reassigned, so callers can iterate it without a null check,
	 * whichever path the constructor takes.
	 */
	private ArrayList<HuaYouXiaoZhu> huaYouXZInfo = new ArrayList<HuaYouXiaoZhu>();// 花友小助

	/**
	 * A null obj leaves every field null and the list empty. A JSONException stops the remaining
	 * fields, but the ones set before it keep their values. The list is read last.
	 */
	public MineIndentBuy(JSONObject obj) {
		if (obj != null) {
			try {
				indentId = getString(obj, "id");
				serviceId = getString(obj, "activity_id");
				serviceName = getString(obj, "name");
				serviceType = getString(obj, "typename");
				serviceLevel = getString(obj, "level");
				serviceImage = getString(obj, "image");
				// Here uid is the seller's id; in MineIndentServed the same key holds the buyer's
				// id.
				sellerId = getString(obj, "uid");
				nickName = getString(obj, "nickname");
				selleAvatar = getString(obj, "avatar");
				vipIdCard = getString(obj, "is_idcard");
				vipWork = getString(obj, "is_work");
				vipMoney = getString(obj, "is_dail");
				startTime = getString(obj, "start_time");
				duration = getString(obj, "duration");
				priceUnit = getString(obj, "unit");
				totalPrice = getString(obj, "cost");
				// The money key is read as the buyer's available balance, not a price; totalPrice
				// comes from cost.
				saveMoney = getString(obj, "money");
				online = getString(obj, "online");
				servicePlace = getString(obj, "place_name");
				lat = getString(obj, "lat");
				lon = getString(obj, "lng");
				mark = getString(obj, "mark");
				buyerState = getString(obj, "from_buyer");
				pay = getString(obj, "pay");
				evaluate = getString(obj, "evaluate");
				// Skips the array when getString yields an empty string for hyxz_info. An order
				// without assistants then leaves the list empty instead of reaching getJSONArray,
				// which throws a JSONException when the value is not an array.
				if (!getString(obj, "hyxz_info").equals("")) {
					JSONArray huaYouXZInfoArray = obj.getJSONArray("hyxz_info");
					for (int i = 0; i < huaYouXZInfoArray.length(); i++) {
						// getJSONObject throws on a non-object element, which ends the loop in the
						// catch below. Entries added before it stay in the list, and each
						// HuaYouXiaoZhu handles its own parse errors.
						huaYouXZInfo.add(new HuaYouXiaoZhu(huaYouXZInfoArray.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse MineIndentBuy json error!");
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

	public String getServiceType() {
		return serviceType;
	}

	public String getServiceLevel() {
		return serviceLevel;
	}

	public String getServiceImage() {
		return serviceImage;
	}

	public String getSellerId() {
		return sellerId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSelleAvatar() {
		return selleAvatar;
	}

	public String getVipIdCard() {
		return vipIdCard;
	}

	public String getVipWork() {
		return vipWork;
	}

	public String getVipMoney() {
		return vipMoney;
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

	public String getSaveMoney() {
		return saveMoney;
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

	public String getMark() {
		return mark;
	}

	public String getBuyerState() {
		return buyerState;
	}

	public String getPay() {
		return pay;
	}

	public String getEvaluate() {
		return evaluate;
	}

	/**
	 * Returns the held list itself, so changes a caller makes show up in this entity.
	 */
	public ArrayList<HuaYouXiaoZhu> getHuaYouXZInfo() {
		return huaYouXZInfo;
	}
}
