/*
 * Reads the remark key of a JSON object into trueName; a null object or a failed read leaves it
 * null, and a failure is printed and logged.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备注名称
 */
public class Remark extends EFrameBaseEntity {
	private String	trueName;

	public Remark(JSONObject obj) {
		if(obj!=null){
			try {
				setTrueName(getString(obj, "remark"));
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse Remark json error!");
			}
		}
	}
	
	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
}
