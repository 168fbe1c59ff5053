package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;

import org.json.JSONObject;

/**
 * 附近店铺的图片
 */
public class PagePlaceImage extends EFrameBaseEntity {

	/**
	 * Reads nothing: no screen reads a field of it.
	 */
	public PagePlaceImage(JSONObject obj) {
	}
}
