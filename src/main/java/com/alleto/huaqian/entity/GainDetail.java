/*
 * Holds three invite-reward values parsed from JSON into strings: the code, the number of sign-ups
 * and the reward.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请收益（InviteFriendActivity显示）
 */
public class GainDetail extends EFrameBaseEntity {
	private String inviteCode;// 我的邀请码，好友注册时填写
	private String inviteNum;// 用我的邀请码注册的人数
	private String gain;// 邀请获得的奖励

	/**
	 * Reads invite_code, invite_num and gain in that order; a JSONException at invite_num keeps
	 * inviteCode but leaves inviteNum and gain null. The error is printed and logged, never
	 * rethrown.
	 */
	public GainDetail(JSONObject obj) {
		if (obj != null) {
			try {
				inviteCode = getString(obj, "invite_code");
				inviteNum = getString(obj, "invite_num");
				gain = getString(obj, "gain");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse GainDetail json error!");
			}
		}
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public String getInviteNum() {
		return inviteNum;
	}

	public String getGain() {
		return gain;
	}
}
