/*
 * Shows the user a list of promotional activities as banner pictures and reloads it from the
 * server with a progress dialog on every resume. On success, hdDetails is replaced and a picture
 * adapter is rebuilt from it, one picture per detail in the same order. Tapping a picture opens
 * the invite screen when keytype is "1", or a browser at the detail's URL when it is "2". A share
 * routine for WeChat Moments builds its links from webUrl and currentUserId, which initParameter
 * sets only when person info exists.
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.PictureAdapter;
import com.alleto.huaqian.entity.HdDetail;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.net.XtomNetTask;

/**
 * 我的活动界面
 * 
 */
public class MineActivity extends TitleActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Kept in the same order as the picture list, so a list position indexes straight back to its
	 * detail.
	 */
	private List<HdDetail> hdDetails = new ArrayList<HdDetail>();

	// 用于分享的
	private String currentUserId;
	private String webUrl;
	/**
	 * Screen width in pixels, read once from the default display.
	 */
	private int screenWidth;

	private ImageView activityImageView;
	private ListView hdList;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, MineActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_activity);
		super.onCreate(savedInstanceState);
		textCenter.setText("活动");
		hdList.setOnItemClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the list is refreshed each time; the dialog is
		// cancelled in the success handler.
		netRequestFactory.getHuodongList();
		EFrameProcessDialog.show(this, null);
	}

	/* 配置参数 */
	@Override
	protected void initParameter() {

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;

		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		if (huaQian.getPersonInfo() != null) {
			currentUserId = huaQian.getPersonInfo().getuId();
			// Both share values stay null when there is no person info.
			webUrl = huaQian.getSysInitInfo().getSysWebRoot();
		}

	}

	/* 查找View */
	@Override
	protected void findView() {
		activityImageView = (ImageView) findViewById(R.id.activityImageView);
		hdList = (ListView) findViewById(R.id.huodongListView);
		super.findView();
	}

	/* 设置监听 */
	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		textRight.setOnClickListener(this);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		case NetTaskType.GET_HUO_DONG:
			doWhenGetHuodongFinish(result);
			break;

		default:
			break;
		}

	}

	private void doWhenGetHuodongFinish(Object result) {
		// Cancelled before the status check, so a non-1 status still dismisses the dialog but
		// leaves the old list in place.
		EFrameProcessDialog.cancel();
		@SuppressWarnings("unchecked")
		MResult<HdDetail> hdResult = (MResult<HdDetail>) result;
		if (hdResult.getStatus() == 1) {
			showHuoDongList(hdResult.getObjects());
		}

	}

	private void showHuoDongList(ArrayList<HdDetail> objects) {
		// Replaced rather than appended, so the reload on each resume does not duplicate entries.
		hdDetails.clear();
		hdDetails.addAll(objects);
		ArrayList<HuaQianPicture> listPicture = new ArrayList<HuaQianPicture>();
		// Each picture copies the detail's id and large image path, so picture i corresponds to
		// hdDetails.get(i).
		for (HdDetail detail : hdDetails) {
			HuaQianPicture picture = new HuaQianPicture();
			picture.setId(detail.getId());
			picture.setImagePath(detail.getImag_large());
			listPicture.add(picture);
		}
		hdList.setAdapter(new PictureAdapter(MineActivity.this,
				R.layout.item_picture, listPicture) {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// Forces each banner to full width and wrap-content height, with 10-pixel (not dp)
				// top and bottom margins.
				View view = super.getView(position, convertView, parent);
				ImageView pic = (ImageView) view.findViewById(R.id.picture);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.topMargin = 10;
				lp.bottomMargin = 10;
				pic.setLayoutParams(lp);
				// The listener captures position, so it reads hdDetails at click time; a keytype
				// other than "1" or "2" does nothing.
				pic.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (hdDetails.get(position).getKeytype().equals("1")) {
							InviteFriendActivity.actionStart(MineActivity.this,
									hdDetails.get(position).getHd_name());
						} else if (hdDetails.get(position).getKeytype()
								.equals("2")) {
							Uri uri = Uri
									.parse(hdDetails.get(position).getHd_url());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}

					}
				});
				return view;
			}
		});

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textLeft:
			dealWithBackBtnClick();
			break;
		default:
			break;
		}
		// The base class handling still runs after the back button finishes the activity.
		super.onClick(view);
	}

	/**
	 * 后退按钮的响应处理
	 */
	private void dealWithBackBtnClick() {
		finish();
	}

	/**
	 * 分享
	 */
	private void dealWithShareClick() {
		ShareSDK.initSDK(this);
		Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		// Removing the stored Moments account and authorize cookies makes the platform authorize
		// again on each share.
		wechatMoments.removeAccount();
		ShareSDK.removeCookieOnAuthorize(true);

		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(true);
		// 隐藏不想分享的平台
		oks.addHiddenPlatform(QQ.NAME);
		oks.addHiddenPlatform(SinaWeibo.NAME);
		oks.setNotification(R.drawable.ic_little, getString(R.string.app_name));
		oks.setImageUrl("http://media.example/templates/images/pic/logo.png");
		// Default share link: the web root, a share path and the user id as the uid query
		// parameter.
		oks.setUrl(webUrl + "haoyue/plugins/share/sharehuodong.php?uid="
				+ currentUserId);

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// For WeChat Moments only, the shared content is replaced: the image comes from
				// the bundled logo, the path drops its first segment, and a fixed invite title is
				// set.
				if ("WechatMoments".equals(platform.getName())) {
					paramsToShare.setImageData(BitmapFactory.decodeResource(
							MineActivity.this.getResources(), R.drawable.logo));
					paramsToShare.setUrl(webUrl
							+ "plugins/share/sharehuodong.php?uid="
							+ currentUserId);
					paramsToShare.setTitle("邀请好友使用花前，快来抢现金奖励");
				}
			}
		});
		oks.show(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HdDetail hdDetail = hdDetails.get(position);
	}

}
