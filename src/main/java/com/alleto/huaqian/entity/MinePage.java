/*
 * Turns one JSON object from the server into the values the "my page" screen shows: profile,
 * verification flags, latest trend, order-change flags, wine cups and cash balance. The
 * constructor reads each key once, in declaration order, and the getters return the strings
 * unchanged. With no setters, an instance does not change after construction, and every value
 * stays a string for the caller to compare or parse.
 */
package com.alleto.huaqian.entity;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 */
public class MinePage extends EFrameBaseEntity {
	private String portraitPath;// 头像地址
	private String nickname;// 昵称
	private String sex;// 性别
	private String age;// 年龄
	private String vipIdCard;// 身份证认证
	private String vipMoney;// 保证金认证
	private String vipWork;// 工作认证
	private String trendImagePath;// 最新动态的图片，空表示没有
	private String trendContent;// 最新动态的文字
	private String indentStateServed;// "0"表示买到的订单有新变化（我购买的服务旁亮红点）
	private String indentStateBuy;// "0"表示卖出的订单有新变化（我服务的订单旁亮红点）
	private String evaluationStarNum;// 星级
	private String cupNum;// 诚勿扰杯数
	private String signatureString;// 个性签名
	private String sum_redcup;// 红酒账户杯数
	private String balanceString;// 现金余额（元）

	/**
	 * A null obj leaves every field null. A JSONException stops the remaining fields, but the
	 * ones set before it keep their values.
	 */
	public MinePage(JSONObject obj) {
		// Only the fields after a failed key are lost: a throw at "age" keeps portraitPath,
		// nickname and sex, and leaves vipIdCard through balanceString null.
		if (obj != null) {
			try {
				portraitPath = getString(obj, "avatar");
				nickname = getString(obj, "nickname");
				sex = getString(obj, "sex");
				age = getString(obj, "age");
				vipIdCard = getString(obj, "is_idcard");
				// The deposit flag comes from the key "is_dail", the same key MixedTrendEntity and
				// Person read into their vipMoney.
				vipMoney = getString(obj, "is_dail");
				vipWork = getString(obj, "is_work");
				trendImagePath = getString(obj, "image_1");
				trendContent = getString(obj, "content");
				indentStateServed = getString(obj, "order_state_served");
				indentStateBuy = getString(obj, "order_state_buy");
				evaluationStarNum = getString(obj, "evaluation");
				// cupNum reads "tip" and balanceString reads "money". The keys, not the field
				// names, decide what is read.
				cupNum = getString(obj, "tip");
				signatureString = getString(obj, "Personal_signature");
				sum_redcup = getString(obj, "sum_redcup");
				balanceString = getString(obj, "money");
			} catch (JSONException e) {
				// The failure only reaches the log; the caller still gets a partly filled object
				// and no signal.
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse MinePage json error!");
			}
		}
	}

	public String getPortraitPath() {
		return portraitPath;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getVipIdCard() {
		return vipIdCard;
	}

	public String getVipMoney() {
		return vipMoney;
	}

	public String getVipWork() {
		return vipWork;
	}

	public String getTrendImagePath() {
		return trendImagePath;
	}

	public String getTrendContent() {
		return trendContent;
	}

	public String getIndentStateServed() {
		return indentStateServed;
	}

	public String getIndentStateBuy() {
		return indentStateBuy;
	}

	public String getEvaluationStarNum() {
		return evaluationStarNum;
	}

	public String getCupNum() {
		return cupNum;
	}

	public String getSignatureString() {
		return signatureString;
	}

	public String getSum_redcup() {
		return sum_redcup;
	}

	public String getBalanceString() {
		return balanceString;
	}
}
