package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;

import org.json.JSONObject;

/**
 * 附近的店铺
 */
public class PagePlace extends EFrameBaseEntity {

	/**
	 * Reads nothing: no screen reads a field of it.
	 */
	public PagePlace(JSONObject obj) {
	}
}
