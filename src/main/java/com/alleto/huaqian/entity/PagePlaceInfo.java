/*
 * Parses the detail JSON of one shop into nine strings: name, image, address, distance,
 * coordinates, route, summary and phone. The constructor reads each key once in declaration order,
 * and the getters return the values as read. There are no setters.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺详情
 */
public class PagePlaceInfo extends EFrameBaseEntity {
	private String pagePlaceName;// 店铺名称
	private String pagePlaceImagePath;// 店铺图片地址
	private String pagePlaceAddress;// 地址
	/**
	 * Kept exactly as the server sends it. Nothing here converts it to a number or adds units.
	 */
	private String pagePlaceDistance;// 距离（米）
	/**
	 * Latitude and longitude are two separate strings from "lat" and "lng", so a caller must parse
	 * both before using them as a point.
	 */
	private String pagePlaceLat;// 纬度
	private String pagePlaceLng;// 经度
	private String pagePlaceRoute;// 路线
	private String pagePlaceSummary;// 简介
	private String pagePlaceTel;// 电话

	/**
	 * A null obj leaves every field null. A JSONException stops the remaining fields, but the
	 * ones set before it keep their values.
	 */
	public PagePlaceInfo(JSONObject obj) {
		if (obj != null) {
			try {
				pagePlaceName = getString(obj, "name");
				pagePlaceImagePath = getString(obj, "image");
				pagePlaceAddress = getString(obj, "address");
				pagePlaceDistance = getString(obj, "distance");
				pagePlaceLat = getString(obj, "lat");
				pagePlaceLng = getString(obj, "lng");
				pagePlaceRoute = getString(obj, "route");
				pagePlaceSummary = getString(obj, "summary");
				pagePlaceTel = getString(obj, "tel");
			} catch (JSONException e) {
				// A throw at "lat" keeps name, image, address and distance and leaves lat through
				// tel null.
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse PagePlaceInfo json error!");
			}
		}
	}

	public String getPagePlaceName() {
		return pagePlaceName;
	}

	public String getPagePlaceImagePath() {
		return pagePlaceImagePath;
	}

	public String getPagePlaceAddress() {
		return pagePlaceAddress;
	}

	public String getPagePlaceDistance() {
		return pagePlaceDistance;
	}

	public String getPagePlaceLat() {
		return pagePlaceLat;
	}

	public String getPagePlaceLng() {
		return pagePlaceLng;
	}

	public String getPagePlaceRoute() {
		return pagePlaceRoute;
	}

	public String getPagePlaceSummary() {
		return pagePlaceSummary;
	}

	public String getPagePlaceTel() {
		return pagePlaceTel;
	}
}
