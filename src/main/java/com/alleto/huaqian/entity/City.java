package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市
 */
public class City extends EFrameBaseEntity {
	private String id;// 城市id，"city_key"表示字母分组的标题
	private String name;// 城市名
	private boolean selected = false;// 是否选中

	/**
	 * Leaves every field at its initial value, for filling through the setters.
	 */
	public City() {
	}

	/**
	 * A null obj leaves every String field null. A JSONException stops the
	 * remaining fields, but the ones set before it keep their values.
	 */
	public City(JSONObject obj) {
		if (obj != null) {
			try {
				id = getString(obj, "id");
				name = getString(obj, "name");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse City json error!");
			}
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}
}
