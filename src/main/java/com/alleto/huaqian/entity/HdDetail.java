/*
 * Describes one activity entry, copying five JSON keys (id, name, web address, large image address
 * and keytype) into strings.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动（我的页面的活动列表）
 */
public class HdDetail extends EFrameBaseEntity {
	private String id;// 活动id
	private String hd_name;// 活动名称
	private String hd_url;// 活动网页地址
	private String imag_large;// 活动大图地址
	private String keytype;// "1"打开网页，其余见MineActivity

	/**
	 * The key "image_large" fills the field imag_large, whose name lacks a letter, so searching
	 * for one spelling misses the other. The reads stop at the first JSONException: a failure at
	 * "hd_url" keeps id and hd_name but leaves hd_url, imag_large and keytype null.
	 */
	public HdDetail(JSONObject obj) {
		if (obj != null) {
			try {
				id = getString(obj, "id");
				hd_name = getString(obj, "hd_name");
				hd_url = getString(obj, "hd_url");
				imag_large = getString(obj, "image_large");
				keytype = getString(obj, "keytype");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse HdDetail json error!");
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getHd_name() {
		return hd_name;
	}

	public String getHd_url() {
		return hd_url;
	}

	public String getImag_large() {
		return imag_large;
	}

	public String getKeytype() {
		return keytype;
	}
}
