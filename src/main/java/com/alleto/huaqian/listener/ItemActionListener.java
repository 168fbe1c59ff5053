/*
 * Navigation helper that turns item actions into screen changes. It holds the Activity given at
 * construction, and each method forwards its arguments to the static actionStart of one target
 * Activity class, with that Activity as the starting context. Only showCustomService branches: it
 * chooses the login screen or the custom-trends screen by login state.
 */
package com.alleto.huaqian.listener;

import android.app.Activity;
import android.util.Log;

import com.alleto.eframe.util.EFrameCommonUtil;
import com.alleto.huaqian.activity.BigPictureDisplay;
import com.alleto.huaqian.activity.ChatOldActivity;
import com.alleto.huaqian.activity.FrontLoginActivity;
import com.alleto.huaqian.activity.IndentListBuyActivity;
import com.alleto.huaqian.activity.IndentListServedActivity;
import com.alleto.huaqian.activity.MyOwnCustomTrendsActivity;
import com.alleto.huaqian.activity.PagePlaceServiceListActivity;
import com.alleto.huaqian.activity.PersonInfoBrowseActivity;
import com.alleto.huaqian.activity.ServiceDetailActivity;
import com.alleto.huaqian.activity.ShowLargePicActivity;
import com.alleto.huaqian.activity.TrendDetailActivity;
import com.alleto.huaqian.entity.HuaQianPicture;

import java.util.ArrayList;

/**
 * title:item监听
 * describe:item监听
 */
public class ItemActionListener {

	// context对象
	private Activity activity;

	/**
	 * The stored activity is the launch context for every later call on this object.
	 */
	public ItemActionListener(Activity activity) {
		super();
		this.activity = activity;
	}

	public void showChatDialog(String senderId,String receiverId,String receiverName) {
		ChatOldActivity.actionStart(activity, senderId, receiverId, receiverName);

	}

	public void showLargeImage(String bitmapPath) {
		ShowLargePicActivity.actionStart(activity, bitmapPath);
	}

	public void showPagePlaceServiceList(String pagePlaceId) {
		PagePlaceServiceListActivity.actionStart(activity, pagePlaceId);
	}

	/**
	 * 跳转到用户详细信息
	 *
	 */
	public void showPersonInfoBrowser(String iDString) {
		PersonInfoBrowseActivity.actionStart(activity, iDString);
	}

	/**
	 * 跳转到我服务的订单列表
	 */
	public void showServedIndentList() {
		IndentListServedActivity.actionStart(activity);
	}

	/**
	 * 跳转到我购买的订单列表
	 */
	public void showBuyIndentList() {
		IndentListBuyActivity.actionStart(activity);
	}

	public void showServiceDetail(String data) {
		ServiceDetailActivity.actionStart(activity, data);
	}

	public void showTrendDetail(String trendId) {
		TrendDetailActivity.actionStart(activity, trendId);
	}

	/**
	 * The list and position are handed to BigPictureDisplay unchanged; position is not checked
	 * against the list size here.
	 */
	public void showBigPicDisPlay(ArrayList<HuaQianPicture> imgList,
			final int position) {
		BigPictureDisplay.actionStart(activity, imgList, position);
	}

	public void showCustomService() {
		Log.d("customtag", "need to customactivity");
		// A user who hasn't logged in, as reported by EFrameCommonUtil.hasLogin, is sent to
		// FrontLoginActivity instead of MyOwnCustomTrendsActivity.
		if (!EFrameCommonUtil.hasLogin(activity))
			FrontLoginActivity.actionStart(activity);
		else {
			MyOwnCustomTrendsActivity.actionStart(activity);
		}
	}

}
