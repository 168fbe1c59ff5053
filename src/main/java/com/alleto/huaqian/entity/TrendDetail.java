/*
 * Parses one trend's detail into string fields plus two lists: its pictures as HuaQianPicture and
 * the users who liked it as Fans. The scalars are read first by key through the inherited
 * getString. photo_list and like_list are then each parsed only when their text is non-empty. The
 * getters hand out the fields and the list instances directly.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态详情
 */
public class TrendDetail extends EFrameBaseEntity {
	private String userId;// 发布人id，空表示动态已删除
	private String nickname;// 昵称
	private String portraitPath;// 头像
	private String vipId;// 身份证认证
	private String vipWork;// 工作认证
	private String vipMoney;// 保证金认证
	private String content;// 文字
	private String distance;// 距离（米）
	private String location;// 位置
	private String time;// 发布时间
	private String supportCount;// 点赞数
	private String messageCount;// 评论数
	private String isLike;// "1"表示我已点赞
	/**
	 * Built at declaration, so each list is empty rather than null when its key is empty or
	 * parsing stops early.
	 */
	private ArrayList<HuaQianPicture> picList = new ArrayList<HuaQianPicture>();// 图片
	private ArrayList<Fans> fansList = new ArrayList<Fans>();// 点赞的人

	/**
	 * A null obj leaves every field null and the lists empty. A JSONException stops the remaining
	 * fields, but the ones set before it keep their values. The lists are read last.
	 */
	public TrendDetail(JSONObject obj) {
		if (obj != null) {
			try {
				// Nothing here checks for an empty uid. The object is filled the same way whatever
				// uid holds, and readers of getUserId decide what an empty value means.
				userId = getString(obj, "uid");
				nickname = getString(obj, "nickname");
				portraitPath = getString(obj, "avatar");
				vipId = getString(obj, "is_idcard");
				vipWork = getString(obj, "is_work");
				// vipMoney comes from the is_dail key.
				vipMoney = getString(obj, "is_dail");
				content = getString(obj, "content");
				distance = getString(obj, "distance");
				location = getString(obj, "location");
				time = getString(obj, "create_time");
				// supportCount is read from like_count, and messageCount from evaluation_count.
				supportCount = getString(obj, "like_count");
				messageCount = getString(obj, "evaluation_count");
				isLike = getString(obj, "is_like");
				// A non-empty photo_list that is not an array makes getJSONArray throw, which also
				// leaves the like list unread.
				if (!getString(obj, "photo_list").equals("")) {
					JSONArray picListArray = obj.getJSONArray("photo_list");
					for (int i = 0; i < picListArray.length(); i++) {
						picList.add(new HuaQianPicture(picListArray.getJSONObject(i)));
					}
				}
				// like_list is parsed last, with each element becoming one Fans.
				if (!getString(obj, "like_list").equals("")) {
					JSONArray fansListArray = obj.getJSONArray("like_list");
					for (int i = 0; i < fansListArray.length(); i++) {
						fansList.add(new Fans(fansListArray.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				// The exception is not rethrown. The caller gets a partly filled object with
				// nothing marking it as partial.
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse TrendDetail json error!");
			}
		}
	}

	public String getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPortraitPath() {
		return portraitPath;
	}

	public String getVipId() {
		return vipId;
	}

	public String getVipWork() {
		return vipWork;
	}

	public String getVipMoney() {
		return vipMoney;
	}

	public String getContent() {
		return content;
	}

	public String getDistance() {
		return distance;
	}

	public String getLocation() {
		return location;
	}

	public String getTime() {
		return time;
	}

	public String getSupportCount() {
		return supportCount;
	}

	public String getMessageCount() {
		return messageCount;
	}

	public String getIsLike() {
		return isLike;
	}

	/**
	 * Returns the list itself, not a copy, so any change a caller makes is seen by every later
	 * reader of this object.
	 */
	public ArrayList<HuaQianPicture> getPicList() {
		return picList;
	}

	public ArrayList<Fans> getFansList() {
		return fansList;
	}
}
