/*
 * Holds one top banner ad read from JSON: its image address, a target, and the type that says how
 * to read the target.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顶部广告
 */
public class TrendAdDetail extends EFrameBaseEntity {
	private String imgurl;// 图片地址
	private String url;// keytype为"1"时是网页地址，"2"时是服务id
	private String keytype;// 广告类型

	public TrendAdDetail(JSONObject obj) {
		if (obj != null) {
			try {
				imgurl = getString(obj, "imgurl");
				// url is read before keytype, so a failure on "keytype" leaves a target whose type
				// is null.
				url = getString(obj, "url");
				keytype = getString(obj, "keytype");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse TrendAdDetail json error!");
			}
		}
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getUrl() {
		return url;
	}

	public String getKeytype() {
		return keytype;
	}
}
