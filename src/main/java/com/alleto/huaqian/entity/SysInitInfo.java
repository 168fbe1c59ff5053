/*
 * Holds the start-up settings read from one JSON object: the request and site root addresses, and
 * the newest Android version with its download address, all kept as text.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统初始化信息
 */
public class SysInitInfo extends EFrameBaseEntity {
	private String sysWebService;// 接口根地址，请求地址为它加system_service.php?action=...
	private String sysWebRoot;// 网站根地址
	private String androidVersion;// 安卓最新版本号
	private String androidUpdateUrl;// 安卓新版本下载地址

	public SysInitInfo(JSONObject obj) {
		if (obj != null) {
			try {
				sysWebService = getString(obj, "sys_web_service");
				sysWebRoot = getString(obj, "sys_web_root");
				// androidVersion is stored as the raw string, so any comparison with the installed
				// version has to parse it first.
				androidVersion = getString(obj, "android_version");
				androidUpdateUrl = getString(obj, "android_update_url");
			} catch (JSONException e) {
				// On failure the object survives, with the fields after the failing key left null.
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse SysInitInfo json error!");
			}
		}
	}

	public String getSysWebService() {
		return sysWebService;
	}

	public String getSysWebRoot() {
		return sysWebRoot;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public String getAndroidUpdateUrl() {
		return androidUpdateUrl;
	}
}
