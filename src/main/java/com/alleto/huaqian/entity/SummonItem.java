package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 召唤页的一种服务类型
 */
public class SummonItem extends EFrameBaseEntity {
	private String serviceTypeId;// 服务类型id
	private String serviceTypeName;// 服务类型名
	private String count;// 召唤这个类型的人数
	private String sumCount;// 这个城市召唤的总人数
	private boolean selected = false;// 是否选中

	/**
	 * A null obj leaves every String field null. A JSONException stops the
	 * remaining fields, but the ones set before it keep their values.
	 */
	public SummonItem(JSONObject obj) {
		if (obj != null) {
			try {
				serviceTypeId = getString(obj, "id");
				serviceTypeName = getString(obj, "typename");
				count = getString(obj, "count");
				sumCount = getString(obj, "sum_count");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse SummonItem json error!");
			}
		}
	}

	public String getServiceTypeId() {
		return serviceTypeId;
	}

	public String getServiceTypeName() {
		return serviceTypeName;
	}

	public String getCount() {
		return count;
	}

	public String getSumCount() {
		return sumCount;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
