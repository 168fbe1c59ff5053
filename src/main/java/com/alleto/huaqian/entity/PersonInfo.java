/*
 * Builds a user profile from one JSON object in the constructor, copying plain values through the
 * base class getString and handing list keys to private helpers. The helpers fill the two picture
 * lists, take the first id of the condition and profession lists, and join all hobby ids into one
 * comma-separated string. The constructor itself reads the first entry of the video array into the
 * three sound fields. Each helper catches its own JSONException, so a bad list only leaves that
 * field unset, while a failure in one of the constructor's own reads stops every assignment after
 * it.
 */
package com.alleto.huaqian.entity;

import android.util.Log;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息实体
 */
public class PersonInfo extends EFrameBaseEntity {
	// 昵称
	private String nickName;
	// 性别
	private String sex;
	// 年龄
	private String age;
	// 个人签名
	private String personalSignature;
	// 自我介绍
	private String personalExplanation;
	// 爱好
	private String hobby;
	// 婚姻状况
	private String marriage;
	// 地址
	private String address;
	// 职业
	private String profession;
	// 毕业院校
	private String school;
	// 教育程度
	private String education;
	// 个人照片
	private ArrayList<HuaQianPicture> picList = new ArrayList<HuaQianPicture>();
	/**
	 * Filled from the trend_list array in the same way as picList; both lists are created here,
	 * before the constructor body runs, so setArrayList can add to them directly.
	 */
	private ArrayList<HuaQianPicture> trendList = new ArrayList<HuaQianPicture>();
	// 话币认证
	private String vipMoney;
	// 身份证认证
	private String vipId;
	// 工作认证
	private String vipWork;
	// 动态的图片路径
	private String trendImagePath;
	// 动态的文字
	private String trendContent;
	// 是否好友
	private String isFriend;
	// 被打赏的杯子数
	private String cupNum;
	// 个人动态数
	private String trendCount;
	// 婚姻状况id
	private String condition_id;
	// 职业id
	private String profession_id;
	// 爱好ids，以逗号分隔
	private String hobby_id = "";
	// 录音的服务器ID
	private String soundsId = "";
	// 录音地址
	private String soundsAddress = "";
	// 录音时间
	private String soundsDuration = "";

	/**
	 * Fields are set in the order below. When a getString call here throws, the catch skips all
	 * remaining assignments, and those fields keep their defaults: null, or an empty string for
	 * the sound fields and hobby_id. A null obj leaves every field at its default.
	 */
	public PersonInfo(JSONObject obj) {
		Log.d("ttag", String.valueOf(obj));
		if (obj != null) {
			try {
				setCupNum(getString(obj, "tip"));
				setNickName(getString(obj, "nickname"));
				setSex(getString(obj, "sex"));
				setAge(getString(obj, "age"));
				setPersonalSignature(getString(obj, "Personal_signature"));
				setPersonalExplanation(getString(obj, "Personal_explanation"));
				setHobby(getString(obj, "hobby"));
				setMarriage(getString(obj, "condition"));
				setAddress(getString(obj, "address"));
				setProfession(getString(obj, "profession"));
				setSchool(getString(obj, "school"));
				setEducation(getString(obj, "education"));
				setTrendCount(getString(obj, "count"));
				setArrayList(picList, "photo_list", obj);
				setArrayList(trendList, "trend_list", obj);
				setTrendImagePath(getString(obj, "image_1"));
				setTrendContent(getString(obj, "content"));
				setIsFriend(getString(obj, "is_friend"));
				setVipMoney(getString(obj, "is_dail"));
				// The key is read exactly as written, space included; PureTrendEntity reads its
				// ID-card flag from is_idcard instead.
				setVipId(getString(obj, "is_ID card"));
				setVipWork(getString(obj, "is_work"));
				// These three helpers catch their own errors, so a missing or malformed list here
				// does not stop the video parsing that follows.
				setConditionID("condition_list", obj);
				setProfessionID("profession_list", obj);
				setHobbyID("hobby_list", obj);
				// The getString check only decides whether to try the array, and only the first
				// element of video is used. If the array is empty, getJSONObject(0) throws into
				// the outer catch and the sound fields stay empty strings.
				if (!getString(obj, "video").equals("")) {
					JSONArray objArray = obj.getJSONArray("video");
					// Each key is checked with has, so a missing one leaves its field as an empty
					// string instead of throwing.
					if (objArray.getJSONObject(0).has("id")) {
						soundsId = objArray.getJSONObject(0).getString("id");
					}
					if (objArray.getJSONObject(0).has("address")) {
						soundsAddress = objArray.getJSONObject(0).getString(
								"address");
					}
					if (objArray.getJSONObject(0).has("duration")) {
						soundsDuration = objArray.getJSONObject(0).getString(
								"duration");
					}
				}
			} catch (JSONException e) {
				EFrameLoggerUtil.e(getClass().getName(),
						"\t======parse PersonInfo json error!");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps only the id of the first element of the named list. An empty array makes
	 * getJSONObject(0) throw; the error is printed here and condition_id stays null.
	 */
	private void setConditionID(String listname, JSONObject obj) {
		try {
			if (!getString(obj, listname).equals("")) {
				JSONArray objArray = obj.getJSONArray(listname);
				condition_id = objArray.getJSONObject(0).getString("id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same rule as setConditionID, applied to profession_id.
	 */
	private void setProfessionID(String listname, JSONObject obj) {
		try {
			if (!getString(obj, listname).equals("")) {
				JSONArray objArray = obj.getJSONArray(listname);
				profession_id = objArray.getJSONObject(0).getString("id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the id of every element in array order. For ids 3 and 7, the loop builds "3,7," and
	 * the trailing comma is then cut to give "3,7". An empty array leaves the initial empty
	 * string.
	 */
	private void setHobbyID(String listname, JSONObject obj) {
		try {
			if (!getString(obj, listname).equals("")) {
				JSONArray conditionlist = obj.getJSONArray(listname);
				for (int i = 0; i < conditionlist.length(); i++) {
					hobby_id = hobby_id
							+ conditionlist.getJSONObject(i).getString("id")
							+ ",";
				}
				// 去掉末尾多余的逗号
				if (hobby_id.endsWith(",")) {
					hobby_id = hobby_id.substring(0, hobby_id.length() - 1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parameter trendList shadows the field, so the list the caller passes is the one filled.
	 * Entries are appended and the list is never cleared first.
	 */
	private void setArrayList(ArrayList<HuaQianPicture> trendList,
			String trend_list, JSONObject obj) {
		try {
			if (!getString(obj, trend_list).equals("")) {
				JSONArray objArray = obj.getJSONArray(trend_list);
				for (int i = 0; i < objArray.length(); i++) {
					HuaQianPicture picture = new HuaQianPicture();
					// The sound-related keys are read only for elements that carry an id; an
					// element without an id still gets its two image paths.
					if (objArray.getJSONObject(i).has("id")) {
						picture.setId(objArray.getJSONObject(i).getString("id"));
						if (objArray.getJSONObject(i).has("address")) {
							picture.setVideoAddress(objArray.getJSONObject(i)
									.getString("address"));
						}
						if (objArray.getJSONObject(i).has("duration")) {
							picture.setDuration(objArray.getJSONObject(i)
									.getString("duration"));
						}
						if (objArray.getJSONObject(i).has("type")) {
							picture.setType(objArray.getJSONObject(i).getString(
									"type"));
						}
						if (objArray.getJSONObject(i).has("video_id")) {
							picture.setVideoId(objArray.getJSONObject(i)
									.getString("video_id"));
						}
					}
					// Unlike the keys above, image_large and image are read with
					// JSONObject.getString, which throws when the key is missing. The catch then
					// ends the loop, and the pictures already added stay in the list.
					picture.setImageLargePath(objArray.getJSONObject(i)
							.getString("image_large"));
					picture.setImagePath(objArray.getJSONObject(i).getString(
							"image"));
					trendList.add(picture);
				}
			}
		} catch (JSONException e) {
			EFrameLoggerUtil.e(getClass().getName(),
					"\t======parse PersonInfo json error!");
			e.printStackTrace();
		}
	}

	public String getProfessionID() {
		return profession_id;
	}

	public String getHobbyID() {
		return hobby_id;
	}

	public String getConditionID() {
		return condition_id;
	}
 
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getPersonalSignature() {
		return personalSignature;
	}

	public void setPersonalSignature(String personalSignature) {
		this.personalSignature = personalSignature;
	}

	public String getPersonalExplanation() {
		return personalExplanation;
	}

	public void setPersonalExplanation(String personalExplanation) {
		this.personalExplanation = personalExplanation;
	}

	public String getHobby() {
		return hobby;
	}

	public String getMarriage() {
		return marriage;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public void setMarriage(String condition) {
		this.marriage = condition;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProfession() {
		return profession;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	/**
	 * Returns the live list, so a caller that modifies it changes this object's contents.
	 */
	public ArrayList<HuaQianPicture> getPicList() {
		return picList;
	}

	public ArrayList<HuaQianPicture> getTrendList() {
		return trendList;
	}

	/**
	 * Replaces the list reference rather than copying into it; trendList has no matching setter.
	 */
	public void setPicList(ArrayList<HuaQianPicture> picList) {
		this.picList = picList;
	}

	public String getVipMoney() {
		return vipMoney;
	}

	public void setVipMoney(String vipMoney) {
		this.vipMoney = vipMoney;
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

	public String getTrendImagePath() {
		return trendImagePath;
	}

	public void setTrendImagePath(String trendImagePath) {
		this.trendImagePath = trendImagePath;
	}

	public String getTrendContent() {
		return trendContent;
	}

	public void setTrendContent(String trendContent) {
		this.trendContent = trendContent;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public String getCupNum() {
		return cupNum;
	}

	public void setCupNum(String cupNum) {
		this.cupNum = cupNum;
	}

	public String getTrendCount() {
		return trendCount;
	}

	public void setTrendCount(String trendCount) {
		this.trendCount = trendCount;
	}

	public String getSoundsAddress() {
		return soundsAddress;
	}

	public String getSoundsId() {
		return soundsId;
	}

	public String getSoundsDuration() {
		return soundsDuration;
	}
 
}
