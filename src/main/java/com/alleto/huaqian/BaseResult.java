/*
 * Parses the status, message and error-code envelope of a server reply into fields, using the
 * EFrameBaseEntity readers.
 */
package com.alleto.huaqian;

import com.alleto.eframe.EFrameBaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回结果：{"status":"1","msg":"...","error_code":...,"infor":...}
 * status为1表示成功；失败时msg为提示信息，error_code为错误码。json为null时各字段保持默认值。
 */
public class BaseResult extends EFrameBaseEntity {

	private int status;
	private String msg;
	private int error_code;

	public BaseResult(JSONObject json) {
		if (json != null) {
			try {
				// getInt never throws, so a missing or unreadable status becomes 0, which does not
				// count as success.
				status = getInt(json, "status");
				msg = getString(json, "msg");
				error_code = getInt(json, "error_code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public int getError_code() {
		return error_code;
	}
}
