/*
 * Turns one JSON record of a person who viewed a service into read-only fields: the constructor
 * copies five keys and the getters hand them back unchanged.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看过我的服务的人
 */
public class PersonBrowseService extends EFrameBaseEntity {
	private String id;// 被看的服务id
	private String uId;// 看的人的id
	private String nickname;// 昵称
	private String portraitPath;// 头像地址
	private String serviceName;// 服务名称

	public PersonBrowseService(JSONObject obj) {
		// A null obj leaves all five fields null.
		if (obj != null) {
			try {
				id = getString(obj, "activity_id");
				uId = getString(obj, "uid");
				nickname = getString(obj, "nickname");
				portraitPath = getString(obj, "avatar");
				serviceName = getString(obj, "name");
			} catch (JSONException e) {
				// On a JSONException the fields read so far keep their values and the rest stay
				// null; a failure on "nickname", for example, keeps only id and uId.
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse PersonBrowseService json error!");
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getuId() {
		return uId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPortraitPath() {
		return portraitPath;
	}

	public String getServiceName() {
		return serviceName;
	}
}
