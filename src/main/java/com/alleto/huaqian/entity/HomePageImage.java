/*
 * Holds one large home-page image address together with the service id it links to, both read from
 * JSON.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页头部的大图
 */
public class HomePageImage extends EFrameBaseEntity {
	private String image;// 图片地址
	private String activity_id;// 点击后打开的服务id

	/**
	 * If "activity_id" throws JSONException, image keeps its value and activity_id stays null, so
	 * an image can be present without an id.
	 */
	public HomePageImage(JSONObject obj) {
		if (obj != null) {
			try {
				image = getString(obj, "image");
				activity_id = getString(obj, "activity_id");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse HomePageImage json error!");
			}
		}
	}

	public String getImage() {
		return image;
	}

	public String getActivity_id() {
		return activity_id;
	}
}
