/*
 * Describes one shop in a shop list, either filled from a JSON record or left empty by the
 * no-argument constructor. Every value, including the distance and the coordinates, stays text as
 * the server sent it.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺列表的一项
 */
public class ServicePagePlaceListItem extends EFrameBaseEntity {
	private String pagePlaceId;// 店铺id
	private String pagePlaceName;// 店铺名称，为null的项是列表里的召唤行
	private String distance;// 距离（米），两位小数，例如"1530.00"
	private String serviceCount;// 服务数
	private String photoList;// 店里服务者头像数组的JSON文本，每项有avatar
	private String backImagePath;// 背景图
	private String lat;// 纬度
	private String lng;// 经度

	/**
	 * Leaves every field at its initial value, for filling through the setters.
	 */
	public ServicePagePlaceListItem() {
	}

	public ServicePagePlaceListItem(JSONObject obj) {
		// A null obj leaves all eight fields null, the same as the no-argument constructor.
		if (obj != null) {
			try {
				pagePlaceId = getString(obj, "id");
				pagePlaceName = getString(obj, "name");
				distance = getString(obj, "distance");
				serviceCount = getString(obj, "service_count");
				// photo_list is stored as raw JSON text and has to be parsed again before the
				// avatars can be read.
				photoList = getString(obj, "photo_list");
				backImagePath = getString(obj, "image");
				lat = getString(obj, "lat");
				lng = getString(obj, "lng");
			} catch (JSONException e) {
				// Parsing ends at the failing key: with "service_count" failing, id, name and
				// distance stay set while photoList, backImagePath, lat and lng are null.
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse ServicePagePlaceListItem json error!");
			}
		}
	}

	public String getPagePlaceId() {
		return pagePlaceId;
	}

	public String getPagePlaceName() {
		return pagePlaceName;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getDistance() {
		return distance;
	}

	public String getServiceCount() {
		return serviceCount;
	}

	public String getPhotoList() {
		return photoList;
	}

	public String getBackImagePath() {
		return backImagePath;
	}
}
