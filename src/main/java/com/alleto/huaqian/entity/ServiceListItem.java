/*
 * Holds one row of a service list, either parsed from a JSON object or left empty by the
 * no-argument constructor. Every value is a plain string read by key through the inherited
 * getString inside one try block. Unlike the detail entity, photo_list and type_list are kept as
 * text rather than parsed into objects. A consumer that needs the pictures or types must parse
 * picList or typeList itself. The class exposes getters only.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务列表的一项
 */
public class ServiceListItem extends EFrameBaseEntity {
	private String serviceId;// 服务id
	private String userId;// 发布人id，为null的项是列表里的占位行
	private String nickName;// 发布人昵称
	private String portraitPath;// 发布人头像
	private String sex;// 性别
	private String age;// 年龄
	private String lastlogintime;// 最后登录时间
	private String isIdCard;// 身份证认证
	private String isMoney;// 保证金认证
	private String isWork;// 工作认证
	private String serviceName;// 服务名称
	private String serviceType;// 服务类型名
	private String serviceLevel;// 级别"1"到"3"
	private String price;// 价格（元）
	private String priceUnit;// 价格单位，空表示按类型的默认单位
	private String line;// "1"表示线上服务
	private String agree;// "1"表示有资金认证
	private String mark;// "1"停用 "2"审核中 "3"未通过
	private String placeName;// 服务地点
	private String location;// 位置
	private String likeCount;// 喜欢数
	private String evaluation;// 评价数
	private String personNum;// 浏览人数
	private String servicePicPath;// 第一张服务图片，空表示没有图片
	private String picList;// 服务图片数组的JSON文本，每项有image和image_large
	private String typeList;// 搜索结果带回的类型列表文本
	/**
	 * Coordinates stay strings, and nothing here checks that they are numeric before a caller
	 * parses them.
	 */
	private String lat;// 纬度
	private String lng;// 经度

	/**
	 * Leaves every field at its initial value, for filling through the setters.
	 */
	public ServiceListItem() {
	}

	/**
	 * A null obj leaves every field null. A JSONException stops the remaining fields, but the
	 * ones set before it keep their values. photo_list is kept as the raw text getString gives.
	 */
	public ServiceListItem(JSONObject obj) {
		// A null obj is skipped without any log line, unlike a parse failure, which is logged.
		if (obj != null) {
			try {
				// Keys follow the server's names: id, uid, avatar, is_dail, evaluation_count and
				// image fill serviceId, userId, portraitPath, isMoney, evaluation and
				// servicePicPath.
				serviceId = getString(obj, "id");
				userId = getString(obj, "uid");
				nickName = getString(obj, "nickname");
				portraitPath = getString(obj, "avatar");
				sex = getString(obj, "sex");
				age = getString(obj, "age");
				lastlogintime = getString(obj, "lastlogintime");
				isIdCard = getString(obj, "is_idcard");
				isMoney = getString(obj, "is_dail");
				isWork = getString(obj, "is_work");
				serviceName = getString(obj, "name");
				serviceType = getString(obj, "typename");
				serviceLevel = getString(obj, "level");
				price = getString(obj, "price");
				priceUnit = getString(obj, "unit");
				line = getString(obj, "line");
				agree = getString(obj, "agree");
				mark = getString(obj, "mark");
				placeName = getString(obj, "place_name");
				location = getString(obj, "location");
				likeCount = getString(obj, "like_count");
				// evaluation is read from evaluation_count, not from an evaluation key, so it
				// holds a count of ratings, not a star rating.
				evaluation = getString(obj, "evaluation_count");
				personNum = getString(obj, "person_num");
				servicePicPath = getString(obj, "image");
				// The value is not checked to be an array. Whatever text getString yields,
				// including an empty one, is stored as it is.
				picList = getString(obj, "photo_list");
				typeList = getString(obj, "type_list");
				// lat and lng are read last, so a JSONException at any earlier key leaves both
				// null even when the object has them.
				lat = getString(obj, "lat");
				lng = getString(obj, "lng");
			} catch (JSONException e) {
				// The exception is not rethrown. The caller receives a partly filled row with no
				// flag marking it as partial.
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse ServiceListItem json error!");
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

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getLastlogintime() {
		return lastlogintime;
	}

	public String getIsIdCard() {
		return isIdCard;
	}

	public String getIsMoney() {
		return isMoney;
	}

	public String getIsWork() {
		return isWork;
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getLat() {
		return lat;
	}

	public String getLng() {
		return lng;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getServiceLevel() {
		return serviceLevel;
	}

	public String getPrice() {
		return price;
	}

	public String getPriceUnit() {
		return priceUnit;
	}

	public String getLine() {
		return line;
	}

	public String getAgree() {
		return agree;
	}

	public String getMark() {
		return mark;
	}

	public String getPlaceName() {
		return placeName;
	}

	public String getLocation() {
		return location;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public String getPersonNum() {
		return personNum;
	}

	public String getServicePicPath() {
		return servicePicPath;
	}

	/**
	 * Returns the unparsed JSON text, so each call site that needs the pictures parses it again.
	 */
	public String getPicList() {
		return picList;
	}

	public String getTypeList() {
		return typeList;
	}
}
