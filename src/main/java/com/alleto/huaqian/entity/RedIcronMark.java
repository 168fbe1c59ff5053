/*
 * Holds three counts read as ints from a JSON object. getInt is called without a try, and a null
 * object leaves all three counts at 0.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;

import org.json.JSONObject;

/**
 * 红点
 */
public class RedIcronMark extends EFrameBaseEntity{
	private int trendCount = 0;
	private int friendCount = 0;
	private int mineCount = 0;
	
	public RedIcronMark(JSONObject obj) {
		if(obj!=null){
			setTrendCount(getInt(obj, "count_trend"));
			// The key names differ from the field names: count_chat feeds friendCount and
			// count_order feeds mineCount.
			setFriendCount(getInt(obj, "count_chat"));
			setMineCount(getInt(obj, "count_order"));
		}
	}
	public void setTrendCount(int trendCount) {
		this.trendCount = trendCount;
	}
	public void setFriendCount(int friendCount) {
		this.friendCount = friendCount;
	}
	public void setMineCount(int mineCount) {
		this.mineCount = mineCount;
	}
	
	public int getTrendCount() {
		return trendCount;
	}
	public int getFriendCount() {
		return friendCount;
	}
	public int getMineCount() {
		return mineCount;
	}
}
