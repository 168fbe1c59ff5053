/*
 * Holds one home-page category tile, made up of a title, subtitle, image address and service type,
 * parsed from JSON into strings.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页的分类模块
 */
public class HomePageClassify extends EFrameBaseEntity {
	private String title;// 标题
	private String subhead;// 副标题
	private String image;// 图片地址
	private String activity_type;// 点击后搜索的服务类型

	/**
	 * A JSONException at "image" keeps title and subhead but leaves image and activity_type null;
	 * the error is printed and logged. A null obj leaves all four null.
	 */
	public HomePageClassify(JSONObject obj) {
		if (obj != null) {
			try {
				title = getString(obj, "title");
				subhead = getString(obj, "subhead");
				image = getString(obj, "image");
				activity_type = getString(obj, "activity_type");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse HomePageClassify json error!");
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public String getSubhead() {
		return subhead;
	}

	public String getImage() {
		return image;
	}

	public String getActivity_type() {
		return activity_type;
	}
}
