/*
 * Maps one message left on a service from its JSON record into six String fields; the constructor
 * is the only writer and the getters only read.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务的留言
 */
public class ServiceMessage extends EFrameBaseEntity {
	private String userId;// 留言人id
	private String nicknameFrom;// 留言人昵称
	private String nicknameTo;// 被回复的人的昵称，空表示直接留言
	private String portraitPath;// 留言人头像
	private String content;// 内容
	private String time;// 时间

	public ServiceMessage(JSONObject obj) {
		// A null obj leaves every field null.
		if (obj != null) {
			try {
				userId = getString(obj, "uid");
				nicknameFrom = getString(obj, "nickname");
				// to_nickname is read like every other key, and the empty value that marks a
				// direct message is passed through as it is.
				nicknameTo = getString(obj, "to_nickname");
				portraitPath = getString(obj, "avatar");
				content = getString(obj, "content");
				time = getString(obj, "create_time");
			} catch (JSONException e) {
				// Fields assigned before a JSONException keep their values; later ones stay null,
				// so content and time are null after a failing "avatar".
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse ServiceMessage json error!");
			}
		}
	}

	public String getUserId() {
		return userId;
	}

	public String getNicknameFrom() {
		return nicknameFrom;
	}

	public String getNicknameTo() {
		return nicknameTo;
	}

	public String getPortraitPath() {
		return portraitPath;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
