/*
 * Shows the user's invite code, how many people they have invited and what they have gained, and
 * shares an invite link. onCreate starts the share SDK and asks the server for the invite figures.
 * The reply fills the three text views and keeps the code for the share text. The link is built
 * from the system web root and the current user's id, which initParameter reads from the
 * application together with the token.
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.GainDetail;
import com.alleto.huaqian.common.NetTaskType;

import xtom.frame.net.XtomNetTask;

/**
 * 邀请好友：显示我的邀请码、已邀请的人数和获得的奖励，并可分享邀请链接。
 */
public class InviteFriendActivity extends TitleActivity implements View.OnClickListener {

	private TextView inviteCode;
	private TextView inviteNum;
	private TextView inviteGain;
	private Button shareBtn;
	private String title;
	private String token;
	private String currentUserId;
	private String webUrl;
	/**
	 * Stays empty until the server reply arrives, so a share made before then carries no code in
	 * its text.
	 */
	private String myInviteCode = "";

	public static void actionStart(Context context, String title) {
		Intent intent = new Intent(context, InviteFriendActivity.class);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_invite_friend);
		super.onCreate(savedInstanceState);
		textCenter.setText(title);
		// Started before any share can be opened; onDestroy stops it again.
		ShareSDK.initSDK(this);
		netRequestFactory.getInviteGain(token);
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	protected void initParameter() {
		title = inIntent.getStringExtra("title");
		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		token = huaQian.getPersonInfo().getToken();
		currentUserId = huaQian.getPersonInfo().getuId();
		webUrl = huaQian.getSysInitInfo().getSysWebRoot();
	}

	@Override
	protected void findView() {
		super.findView();
		inviteCode = (TextView) findViewById(R.id.inviteMyCode);
		inviteNum = (TextView) findViewById(R.id.inviteNum);
		inviteGain = (TextView) findViewById(R.id.inviteGain);
		shareBtn = (Button) findViewById(R.id.inviteShare);
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textLeft:
			finish();
			break;
		case R.id.inviteShare:
			dealWithShareClick();
			break;
		default:
			break;
		}
	}

	/**
	 * 分享邀请链接，链接带当前用户id，文字带邀请码
	 */
	private void dealWithShareClick() {
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(true);
		oks.setNotification(R.drawable.ic_little, getString(R.string.app_name));
		oks.setText("注册时填写我的邀请码" + myInviteCode + "，一起来领奖励吧");
		// For a user id of "42", the link is the web root followed by
		// plugins/share/sharehuodong.php?uid=42.
		oks.setUrl(webUrl + "plugins/share/sharehuodong.php?uid=" + currentUserId);
		oks.show(this);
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
		case NetTaskType.GET_INVIT_GAIN:
			doWhenGetInviteGainFinish(result);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void doWhenGetInviteGainFinish(Object result) {
		MResult<GainDetail> mResult = (MResult<GainDetail>) result;
		// On failure or an empty reply, the views keep their layout text and the code stays empty.
		if (mResult.getStatus() == 1 && !mResult.getObjects().isEmpty()) {
			GainDetail gainDetail = mResult.getObjects().get(0);
			myInviteCode = gainDetail.getInviteCode();
			inviteCode.setText(myInviteCode);
			// An invite count of 3 is shown as "3人".
			inviteNum.setText(gainDetail.getInviteNum() + "人");
			inviteGain.setText(gainDetail.getGain());
		}
	}
}
