/*
 * Represents a service category, either read from a JSON object or built empty and filled by
 * setters. It carries a selection flag and an optional list of child categories set from outside.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务分类实体
 */
public class SerType extends EFrameBaseEntity {
	private String id;
	private String name;
	private String count;
	private String parent_id;
	private String icon_imgurl;

	/**
	 * Starts false, so a new entity reads as unselected until a setter changes it.
	 */
	private Boolean isSelected = false;// 默认是false,主要是用做点击选中状态

	/**
	 * Neither constructor fills this; it stays null until setSerListCont is called.
	 */
	private List<SerType> serListCont;

	public List<SerType> getSerListCont() {
		return serListCont;
	}

	public void setSerListCont(List<SerType> serListCont) {
		this.serListCont = serListCont;
	}

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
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

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getIcon_imgurl() {
		return icon_imgurl;
	}

	public void setIcon_imgurl(String icon_imgurl) {
		this.icon_imgurl = icon_imgurl;
	}

	public SerType() {
	}

	public SerType(JSONObject obj) {
		try {
			if (obj != null) {
				setId(getString(obj, "id"));
				// isNull is true for a missing key as well as a JSON null, so in both cases the
				// name falls back to typename.
				if (obj.isNull("name")) {
					setName(getString(obj, "typename"));
				} else {
					setName(getString(obj, "name"));
				}
				setCount(getString(obj, "count"));
				setIcon_imgurl(getString(obj, "icon_imgurl"));
				// parent_id is set only when the key is present and non-null; otherwise it stays
				// null.
				if (!obj.isNull("parent_id")) {
					setParent_id(getString(obj, "parent_id"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			EFrameLoggerUtil.e("ser", "parse sertype error");
		}
	}

}
