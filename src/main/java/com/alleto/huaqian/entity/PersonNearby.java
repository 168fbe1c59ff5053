/*
 * Holds one entry of a nearby-people list. It is filled either field by field through the setters
 * after the empty constructor, or all at once from a JSON object. The JSON constructor copies
 * string values through the base class getString. When one read throws, the catch prints and logs
 * the error, and every later field in the sequence stays null.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近人实体类
 */
public class PersonNearby extends EFrameBaseEntity {

	private String portraitPath;// 头像地址
	private String nickname;// 昵称
	private String sex;// 性别
	private String vipWork;// 是否认证了工作
	private String vipFriend;// 是否认证过好友
	private String vipMoney;// 是否认证了话币
	private String vipIdCard;// 是否认证了身份证
	private String signature;// 签名
	private String distance;// 距离
	private String id;
	private String hobbys;

	/**
	 * Leaves every field null for callers that fill the entity through setters.
	 */
	public PersonNearby() {
	}

	public PersonNearby(JSONObject obj) {
		if (obj != null) {
			try {
				// The JSON key uid becomes id; the other keys map to the fields named by their
				// setters.
				setId(getString(obj, "uid"));
				setPortraitPath(getString(obj, "avatar"));
				setNickname(getString(obj, "nickname"));
				setSex(getString(obj, "sex"));
				setVipWork(getString(obj, "is_work"));
				setVipFriend(getString(obj, "is_friends"));
				setVipMoney(getString(obj, "is_dail"));
				setVipIdCard(getString(obj, "is_ID card"));
				setSignature(getString(obj, "Personal_signature"));
				setDistance(getString(obj, "distance"));
				// hobby is kept as the single raw string value, not as a list of ids.
				setHobbys(getString(obj, "hobby"));
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(),
						"parse NearbyPerson json error!");
			}
		}
	}

	public String getPortraitPath() {
		return portraitPath;
	}

	public void setPortraitPath(String portraitPath) {
		this.portraitPath = portraitPath;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getVipWork() {
		return vipWork;
	}

	public String getHobbys() {
		return hobbys;
	}

	public void setVipWork(String vipWork) {
		this.vipWork = vipWork;
	}

	public String getVipIdCard() {
		return vipIdCard;
	}

	public void setVipIdCard(String vipIdCard) {
		this.vipIdCard = vipIdCard;
	}

	public String getVipFriend() {
		return vipFriend;
	}

	public void setVipFriend(String vipFriend) {
		this.vipFriend = vipFriend;
	}

	public String getVipMoney() {
		return vipMoney;
	}

	public void setVipMoney(String vipMoney) {
		this.vipMoney = vipMoney;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setHobbys(String hobbys) {
		this.hobbys = hobbys;
	}
}
