/*
 * Holds one level of a service type: its name, a description template, and the unparsed text of
 * its options array.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务类型的一个级别
 */
public class TypeListData extends EFrameBaseEntity {
	private String levelName;// 级别名称
	private String content1;// 描述模板，"AAA"替换为类型名加级别名
	private String typeList;// 细分选项的JSON数组文本

	public TypeListData(JSONObject obj) {
		if (obj != null) {
			try {
				levelName = getString(obj, "level_name");
				content1 = getString(obj, "content1");
				// type_list is read last, so it is the first field lost when an earlier key fails,
				// and it stays JSON text to be parsed later.
				typeList = getString(obj, "type_list");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse TypeListData json error!");
			}
		}
	}

	public String getLevelName() {
		return levelName;
	}

	public String getContent1() {
		return content1;
	}

	public String getTypeList() {
		return typeList;
	}
}
