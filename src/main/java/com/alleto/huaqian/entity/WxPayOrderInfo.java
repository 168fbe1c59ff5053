/*
 * Holds the WeChat Pay prepay parameters parsed from one server JSON object and exposes each as a
 * String through a getter. The constructor is the only place the fields are set, so a parse
 * failure leaves the later fields null.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付的预支付信息
 */
public class WxPayOrderInfo extends EFrameBaseEntity {
	private String appid;
	private String partid;// 商户号
	private String prepayid;
	private String packageName;
	private String noncestr;
	private String timestamp;
	private String sign;

	/**
	 * A null obj leaves every field null. A JSONException stops the remaining fields, but the
	 * ones set before it keep their values.
	 */
	public WxPayOrderInfo(JSONObject obj) {
		if (obj != null) {
			try {
				appid = getString(obj, "appid");
				// The JSON key is "partnerid", while the field is named partid.
				partid = getString(obj, "partnerid");
				prepayid = getString(obj, "prepayid");
				// "package" is a Java keyword, so that key is stored as packageName.
				packageName = getString(obj, "package");
				noncestr = getString(obj, "noncestr");
				timestamp = getString(obj, "timestamp");
				sign = getString(obj, "sign");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse WxPayOrderInfo json error!");
			}
		}
	}

	public String getAppid() {
		return appid;
	}

	public String getPartid() {
		return partid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}
}
