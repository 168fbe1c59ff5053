/*
 * Builds one chat message from a JSON object, copying seven keys into string fields in a fixed
 * order; keytype tells a reader whether content is text or a media address.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天记录的一条
 */
public class ChatItem extends EFrameBaseEntity {
	private String chatId;// 聊天记录id，取新/旧消息时作起点
	private String userId;// 发送者
	private String keytype;// 1文字 2图片 3语音
	private String content;// 文字，或图片、语音地址
	private String duration;// 语音时长
	private String time;
	private String portraitPath;

	/**
	 * Keys are read in the order written, and a JSONException ends the reads at that key: if
	 * "keytype" throws, chatId and userId are set while keytype through portraitPath stay null.
	 * The error is printed and logged, and the object is still built.
	 */
	public ChatItem(JSONObject obj) {
		if (obj != null) {
			try {
				chatId = getString(obj, "id");
				userId = getString(obj, "uid");
				keytype = getString(obj, "keytype");
				content = getString(obj, "content");
				duration = getString(obj, "duration");
				time = getString(obj, "create_time");
				portraitPath = getString(obj, "avatar");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse ChatItem json error!");
			}
		}
	}

	public String getChatId() {
		return chatId;
	}

	public String getUserId() {
		return userId;
	}

	public String getKeytype() {
		return keytype;
	}

	public String getContent() {
		return content;
	}

	public String getDuration() {
		return duration;
	}

	public String getTime() {
		return time;
	}

	public String getPortraitPath() {
		return portraitPath;
	}
}
