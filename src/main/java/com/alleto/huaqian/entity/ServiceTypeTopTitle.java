package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务类型的顶部标签
 */
public class ServiceTypeTopTitle extends EFrameBaseEntity {
	private String list;// 类型数组的JSON文本，每项按ServiceTypeTopTitle解析
	private String typeName;// 类型名
	private int postion;// 标签位置

	/**
	 * Leaves every field at its initial value, for filling through the setters.
	 */
	public ServiceTypeTopTitle() {
	}

	/**
	 * A null obj leaves every String field null. A JSONException stops the
	 * remaining fields, but the ones set before it keep their values.
	 */
	public ServiceTypeTopTitle(JSONObject obj) {
		if (obj != null) {
			try {
				list = getString(obj, "list");
				typeName = getString(obj, "typename");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse ServiceTypeTopTitle json error!");
			}
		}
	}

	public String getList() {
		return list;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}
}
