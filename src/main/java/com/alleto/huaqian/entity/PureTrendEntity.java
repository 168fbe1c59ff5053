/*
 * Holds one message-only post built from a JSON object. The constructor reads each field in turn
 * through the base class getString, and the values are exposed through plain getters and setters.
 * When any read throws, the catch prints and logs the error, and all fields after it in the
 * sequence stay null. A null object leaves every field null.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人与人之间的纯消息动态
 */
public class PureTrendEntity extends EFrameBaseEntity{

	private String id;//动态id
	private String nickname;//昵称
	private String vipId;//是否身份证认证
	private String vipWork;//是否工作认证
	private String vipFriend;//是否好友认证
	private String vipMoney;//是否话币认证
	private String portraitPath;//头像地址
	private String location;//位置
	private String distance;//距离
	private String time;//更新时间
	private String message;//信息内容
	private String picPath;//图片地址
	private String supportCount;//点赞数
	private String messageCount;//消息数
	private String userId;
	private String isSupport;
	
	public PureTrendEntity(JSONObject obj) {
		if(obj!=null){
			try {
				setId(getString(obj, "id"));
				// The uid key goes to userId, separate from the id key read into id.
				setUserId(getString(obj, "uid"));
				setNickName(getString(obj, "nickname"));
				setPortraitPath(getString(obj, "avatar"));
				setDistance(getString(obj, "distance"));
				setLocation(getString(obj, "location"));
				setVipWork(getString(obj, "is_work"));
				setVipFriend(getString(obj, "is_friends"));
				setVipMoney(getString(obj, "is_dail"));
				// The ID-card flag here comes from is_idcard, not from the "is_ID card" key used
				// by PersonInfo and PersonNearby.
				setVipId(getString(obj, "is_idcard"));
				setMessage(getString(obj, "content"));
				// photo_list is stored here as one string; PersonInfo parses a key of the same
				// name as an array of pictures.
				setPicPath(getString(obj, "photo_list"));
				setSupportCount(getString(obj, "like_count"));
				setMessageCount(getString(obj, "evaluation_count"));
				setTime( getString(obj, "create_time"));
				// The state key is stored as isSupport.
				setIsSupport( getString(obj, "state"));
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse PureTrendEntity json error!");
			}
		}
	}
	
	public String getPortraitPath() {
		return portraitPath;
	}
	public void setPortraitPath(String portraitPath) {
		this.portraitPath = portraitPath;
	}
	/**
	 * The accessors are spelled NickName while the field is nickname; both refer to the same
	 * value.
	 */
	public String getNickName() {
		return nickname;
	}
	public void setNickName(String nickName) {
		this.nickname = nickName;
	}
	public String getVipId() {
		return vipId;
	}

	public void setVipId(String vipId) {
		this.vipId = vipId;
	}

	public String getVipWork() {
		return vipWork;
	}

	public void setVipWork(String vipWork) {
		this.vipWork = vipWork;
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

	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public String getSupportCount() {
		return supportCount;
	}
	public void setSupportCount(String supportCount) {
		this.supportCount = supportCount;
	}
	public String getMessageCount() {
		return messageCount;
	}
	public void setMessageCount(String messageCount) {
		this.messageCount = messageCount;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIsSupport() {
		return isSupport;
	}

	public void setIsSupport(String isSupport) {
		this.isSupport = isSupport;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	
}
