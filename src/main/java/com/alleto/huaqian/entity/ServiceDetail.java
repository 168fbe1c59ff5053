/*
 * Turns one service's detail JSON into string fields plus three lists of nested entities, all
 * filled in the constructor and read back through getters only. Each scalar is taken by key
 * through the inherited getString. Each array is then walked element by element, with every
 * element handed to the HuaQianPicture or Place constructor. Flag and status values keep the
 * server's string codes, so readers compare strings, not numbers or booleans.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务详情
 */
public class ServiceDetail extends EFrameBaseEntity {
	private String serviceId;// 服务id
	private String userId;// 发布人id
	private String nickName;// 发布人昵称
	private String portraitPath;// 发布人头像
	private String signature;// 个性签名
	private String vipID;// 身份证认证
	private String isFriend;// "0"表示不是好友
	private String isFavorite;// "0"表示没有收藏
	private String isAgree;// "1"表示有资金认证
	private String line;// "1"表示线上服务
	private String mark;// "1"停用 "2"审核中 "3"未通过
	private String serviceName;// 服务名称
	private String serviceSummary;// 服务简介
	private String serviceType;// 服务类型名
	private String serviceLevel;// 级别"1"到"3"
	private String serviceLevelName;// 级别名称
	private String price;// 价格（元）
	private String priceUnit;// 价格单位
	private String cupNum;// 诚勿扰杯数
	private String evaluation;// 星级
	private String evaluationCount;// 评价人数
	private String indentNum;// 订单数
	private String personNum;// 浏览量
	/**
	 * Created at declaration, so this list and the two below are never null. They gain elements
	 * only inside the constructor.
	 */
	private ArrayList<HuaQianPicture> albumPictureList = new ArrayList<HuaQianPicture>();// 相册
	private ArrayList<HuaQianPicture> skillPictureList = new ArrayList<HuaQianPicture>();// 技能图片
	private ArrayList<Place> placeList = new ArrayList<Place>();// 服务地点

	/**
	 * A null obj leaves every field null and the lists empty. A JSONException stops the remaining
	 * fields, but the ones set before it keep their values. The lists are read last.
	 */
	public ServiceDetail(JSONObject obj) {
		if (obj != null) {
			try {
				// Keys follow the server's names, which often differ from the fields: id to
				// serviceId, avatar to portraitPath, tip to cupNum, order_count to indentNum.
				// Renaming a field does not change the key that is read.
				serviceId = getString(obj, "id");
				userId = getString(obj, "uid");
				nickName = getString(obj, "nickname");
				portraitPath = getString(obj, "avatar");
				signature = getString(obj, "Personal_signature");
				vipID = getString(obj, "is_idcard");
				isFriend = getString(obj, "is_friend");
				isFavorite = getString(obj, "is_like");
				isAgree = getString(obj, "agree");
				line = getString(obj, "line");
				mark = getString(obj, "mark");
				serviceName = getString(obj, "name");
				serviceSummary = getString(obj, "summary");
				serviceType = getString(obj, "typename");
				serviceLevel = getString(obj, "level");
				serviceLevelName = getString(obj, "level_name");
				price = getString(obj, "price");
				priceUnit = getString(obj, "unit");
				cupNum = getString(obj, "tip");
				evaluation = getString(obj, "evaluation");
				evaluationCount = getString(obj, "evaluation_count");
				indentNum = getString(obj, "order_count");
				personNum = getString(obj, "person_num");
				// The key is first read as text only to test it for emptiness. A non-empty value
				// is then read again as an array. A value that is not an array makes getJSONArray
				// throw, which also skips the skill and place lists.
				if (!getString(obj, "photo_list").equals("")) {
					JSONArray albumPictureListArray = obj.getJSONArray("photo_list");
					for (int i = 0; i < albumPictureListArray.length(); i++) {
						// getJSONObject throws if an element is not an object, leaving the album
						// list with only the elements added before it.
						albumPictureList.add(new HuaQianPicture(albumPictureListArray.getJSONObject(i)));
					}
				}
				// Same pattern as photo_list. This list is reached only if the album parse did not
				// throw.
				if (!getString(obj, "skill_photo_list").equals("")) {
					JSONArray skillPictureListArray = obj.getJSONArray("skill_photo_list");
					for (int i = 0; i < skillPictureListArray.length(); i++) {
						skillPictureList.add(new HuaQianPicture(skillPictureListArray.getJSONObject(i)));
					}
				}
				// The place list is read last, so a failure in either picture list leaves it
				// empty.
				if (!getString(obj, "place_list").equals("")) {
					JSONArray placeListArray = obj.getJSONArray("place_list");
					for (int i = 0; i < placeListArray.length(); i++) {
						placeList.add(new Place(placeListArray.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				// The exception is logged twice, as a stack trace and as a log line, and is not
				// rethrown. The caller gets a partly filled object with nothing marking it as
				// partial.
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse ServiceDetail json error!");
			}
		}
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPortraitPath() {
		return portraitPath;
	}

	public String getSignature() {
		return signature;
	}

	public String getVipID() {
		return vipID;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public String getIsFavorite() {
		return isFavorite;
	}

	public String getIsAgree() {
		return isAgree;
	}

	public String getLine() {
		return line;
	}

	public String getMark() {
		return mark;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getServiceSummary() {
		return serviceSummary;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getServiceLevel() {
		return serviceLevel;
	}

	public String getServiceLevelName() {
		return serviceLevelName;
	}

	public String getPrice() {
		return price;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public String getCupNum() {
		return cupNum;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public String getEvaluationCount() {
		return evaluationCount;
	}

	public String getIndentNum() {
		return indentNum;
	}

	public String getPersonNum() {
		return personNum;
	}

	/**
	 * Returns the list itself, not a copy, so any change a caller makes is seen by every later
	 * reader of this object.
	 */
	public ArrayList<HuaQianPicture> getAlbumPictureList() {
		return albumPictureList;
	}

	public ArrayList<HuaQianPicture> getSkillPictureList() {
		return skillPictureList;
	}

	public ArrayList<Place> getPlaceList() {
		return placeList;
	}
}
