/*
 * Wraps one avatar path read from the avatar key of a JSON object; a null object or a failed read
 * leaves the path null, and a failure is printed and logged.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是头像的实体
 */
public class Portrait extends EFrameBaseEntity {
	private String	portraitPath;
	
	public Portrait(JSONObject obj) {
		if(obj!=null){
			try {
				setPortraitPath(getString(obj, "avatar"));
			}catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse Portrait json error");
			}
		}
	}
	
	public String getPortraitPath() {
		return portraitPath;
	}
	public void setPortraitPath(String portraitPath) {
		this.portraitPath = portraitPath;
	}
	
	
	
}
