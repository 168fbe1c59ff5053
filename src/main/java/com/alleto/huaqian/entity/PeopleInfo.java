package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制动态的选项，每个列表原样保存为JSON数组文本
 */
public class PeopleInfo extends EFrameBaseEntity {
	private String conditionList;// 婚姻状况
	private String classList;// 阶层
	private String enjoyList;// 爱好
	private String incomeList;// 收入
	private String professionList;// 职业

	/**
	 * Each list is kept as the raw text getString gives, so an array arrives as its JSON text and a
	 * missing key as "". A null obj leaves every list null.
	 */
	public PeopleInfo(JSONObject obj) {
		if (obj != null) {
			try {
				conditionList = getString(obj, "condition_list");
				classList = getString(obj, "class_list");
				enjoyList = getString(obj, "enjoy_list");
				incomeList = getString(obj, "income_list");
				professionList = getString(obj, "profession_list");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse PeopleInfo json error!");
			}
		}
	}

	public String getConditionList() {
		return conditionList;
	}

	public String getClassList() {
		return classList;
	}

	public String getEnjoyList() {
		return enjoyList;
	}

	public String getIncomeList() {
		return incomeList;
	}

	public String getProfessionList() {
		return professionList;
	}
}
