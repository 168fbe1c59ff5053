package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码校验的结果。注册只看status；找回密码用其中的临时凭证重设密码
 */
public class VerifyResult extends EFrameBaseEntity {
	private String tempToken;// 临时凭证，reset_password的temp_token

	/**
	 * A null obj leaves every field null. A JSONException leaves tempToken null.
	 */
	public VerifyResult(JSONObject obj) {
		if (obj != null) {
			try {
				tempToken = getString(obj, "temp_token");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse VerifyResult json error!");
			}
		}
	}

	public String getTempToken() {
		return tempToken;
	}
}
