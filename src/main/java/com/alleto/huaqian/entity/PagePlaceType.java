package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺类型
 */
public class PagePlaceType extends EFrameBaseEntity {
	private String id;// 类型id
	private String name;// 类型名
	private String imagePath;// 图标地址，空表示没有
	private boolean selected = false;// 是否选中

	/**
	 * Leaves every field at its initial value, for filling through the setters.
	 */
	public PagePlaceType() {
	}

	/**
	 * A null obj leaves every String field null. A JSONException stops the
	 * remaining fields, but the ones set before it keep their values.
	 */
	public PagePlaceType(JSONObject obj) {
		if (obj != null) {
			try {
				id = getString(obj, "id");
				name = getString(obj, "name");
				imagePath = getString(obj, "icon_imgurl");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse PagePlaceType json error!");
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

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
