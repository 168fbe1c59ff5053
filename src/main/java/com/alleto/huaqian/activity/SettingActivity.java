/*
 * Shows the settings screen and handles its actions: clearing the image cache, checking for
 * updates, opening the blacklist, appeal, password, invite and feedback screens, and logging out.
 * Server replies come back through callBackForSuccess, which routes appeal-state and logout
 * results to their handlers. The token and server version read in initParameter are shared by the
 * appeal-state request, logout and the update check. Cache clearing runs on a worker thread, and
 * ClearHandler applies the result on the thread that created it.
 */
package com.alleto.huaqian.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.eframe.EFrameUpdateManager;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.LocallyRestoredUtil;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.AppealState;
import com.alleto.huaqian.common.NetTaskType;

import xtom.frame.image.cache.EFrameImageCache;
import xtom.frame.net.XtomNetTask;

public class SettingActivity extends TitleActivity implements View.OnClickListener {

	private RelativeLayout clearCacheLayout;
	private RelativeLayout checkUpdateLayout;
	private RelativeLayout blacklistLayout;
	private RelativeLayout resetPasswordLayout;
	private RelativeLayout appealLayout;
	private TextView version;
	private TextView cacheSize;
	private TextView codeTx;
	private Button logout;
	private RelativeLayout inviteFriendLayout;
	private RelativeLayout feedBackLayout;
	/**
	 * Request code given to ResetPasswordActivity and matched in onActivityResult.
	 */
	private final int RESETPWD = 1;
	private TextView appealHint;
	private EFrameUpdateManager updateManager;

	public static void actionStart(Context mContext) {
		Intent intent = new Intent(mContext, SettingActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and views such as codeTx are only touched after
		// that call returns.
		setContentView(R.layout.activity_setting);
		super.onCreate(savedInstanceState);
		textCenter.setText(R.string.setting);

		try {
			String versionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			codeTx.setText("版本 V" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The byte count is divided by 1000 and labelled KB. For example, 2,048,000 bytes gives
		// 2048, which is over 1024 and so shows "2.00M". Exactly 1024 still shows as KB.
		long size = EFrameImageCache.get(mActivity.getApplicationContext())
				.getCacheSize() / 1000;
		if (size > 1024) {// 显示M
			cacheSize.setText(String.format("%.2f", size / 1024f) + "M");
		} else {
			cacheSize.setText(size + "KB");
		}
		updateManager = new EFrameUpdateManager(this);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from the appeal screen refreshes the hint.
		getAppealStateFromServer();
		super.onResume();
	}

	private void getAppealStateFromServer() {
		netRequestFactory.getAppealState(token);
	}

	/**
	 * Stays "" when no user is logged in. newVersion then also stays "", which makes the update
	 * check fail to parse.
	 */
	private String token = "";
	private String newVersion = "";

	@Override
	protected void initParameter() {
		HuaQianApplication huaqian = (HuaQianApplication) getApplication();
		if (huaqian.getPersonInfo() != null) {
			token = huaqian.getPersonInfo().getToken();
			newVersion = huaqian.getSysInitInfo().getAndroidVersion();
		}
	}

	protected void findView() {
		clearCacheLayout = (RelativeLayout) findViewById(R.id.clearCacheLayout);
		checkUpdateLayout = (RelativeLayout) findViewById(R.id.checkUpdateLayout);
		blacklistLayout = (RelativeLayout) findViewById(R.id.blacklistLayout);
		resetPasswordLayout = (RelativeLayout) findViewById(R.id.resetPasswordLayout);
		this.appealLayout = (RelativeLayout) findViewById(R.id.appealLayout);
		this.appealHint = (TextView) findViewById(R.id.appealHint);
		version = (TextView) findViewById(R.id.version);
		cacheSize = (TextView) findViewById(R.id.cacheSize);
		codeTx = (TextView) findViewById(R.id.versionCode);
		logout = (Button) findViewById(R.id.logout);
		inviteFriendLayout = (RelativeLayout) findViewById(R.id.inviteFriendLayout);
		feedBackLayout = (RelativeLayout) findViewById(R.id.feedLayout);
		super.findView();
	}

	protected void setListener() {
		textLeft.setOnClickListener(this);
		blacklistLayout.setOnClickListener(this);
		resetPasswordLayout.setOnClickListener(this);
		appealLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		logout.setOnClickListener(this);
		inviteFriendLayout.setOnClickListener(this);
		this.feedBackLayout.setOnClickListener(this);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask task) {

	}

	@Override
	protected void callBackForSuccess(XtomNetTask task, Object result) {
		// Other task types are ignored.
		switch (task.getType()) {
		case NetTaskType.GET_APPEAL_STATE:
			doWhenGetAppealStateFinish(result);
			break;
		case NetTaskType.LOGOUT:
			doWhenLogoutFinish(result);
			break;
		}
	}

	private void doWhenLogoutFinish(Object result) {
		// The dialog is dismissed before the status check, so it closes even when logout fails.
		// Only status 1 clears the user and closes the screen.
		EFrameProcessDialog.cancel();
		BaseResult baseResult = (BaseResult) result;
		if (baseResult.getStatus() == 1) {
			LocallyRestoredUtil.clearCurrentUserLocally(this);
			finish();
		}
	}

	@SuppressWarnings("unchecked")
	private void doWhenGetAppealStateFinish(Object result) {
		MResult<AppealState> appealStateResult = (MResult<AppealState>) result;
		if (appealStateResult.getStatus() == 1) {
			// Only the first returned object is read. State "1" means an appeal is in progress, so
			// the hint shows and the row stops taking clicks.
			AppealState appealState = appealStateResult.getObjects().get(0);
			// 1为申诉中
			if (appealState.getState().equals("1")) {
				appealHint.setText("正在处理");
				appealHint.setVisibility(View.VISIBLE);
				appealLayout.setClickable(false);
			} else {
				appealHint.setVisibility(View.GONE);
				appealLayout.setClickable(true);
			}
		}

	}

	@Override
	protected void callBackForFinish(XtomNetTask task) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.inviteFriendLayout:
			dealWithInviteCodeClick();
			break;
		case R.id.blacklistLayout: // 黑名单
			BlacklistActivity.actionStart(this);
			break;
		case R.id.appealLayout: // 申诉
			dealWithAppealLayoutClick();
			break;
		case R.id.resetPasswordLayout: // 修改账户密码
			ResetPasswordActivity.actionStart(this, RESETPWD);
			break;
		case R.id.clearCacheLayout: // 清除缓存
			dealWithClearCacheClick();
			break;
		case R.id.checkUpdateLayout: // 检查更新
			dealWithCheckUpdateClick();
			break;
		case R.id.feedLayout:
			dealWithFeedLayoutClick();
			break;
		case R.id.logout: // 注销登录
			dealWithLogoutClick();
			break;
		case R.id.textLeft:
			finish();
			break;
		}
	}

	private void dealWithFeedLayoutClick() {
		startActivity(new Intent(this, FeedActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A successful password reset forces a logout and opens the login screen.
		case RESETPWD:
			if (resultCode == RESULT_OK) {
				dealWithLogoutClick();
				LoginActivity.actionStart(this);
			}
			break;

		default:
			break;
		}
	}

	private void dealWithInviteCodeClick() {

		InviteFriendActivity.actionStart(this, "邀请好友");

	}

	private void dealWithClearCacheClick() {
		// The handler is created here on the clicking thread, so its handleMessage runs there
		// after the background deletion finishes.
		Handler handler = new ClearHandler();
		EFrameProcessDialog.show(mActivity, null);
		new Thread(new Runnable() {

			@Override
			public void run() {
				EFrameImageCache.get(mActivity.getApplicationContext())
						.deleteCache();
				Message message = handler.obtainMessage();
				handler.sendMessage(message);
			}
		}).start();
	}

	private void dealWithCheckUpdateClick() {
		checkUpdateSelf();
	}

	private void checkUpdate360() {
	}

	private void checkUpdateSelf() {
		PackageManager packageManager = this.getPackageManager();
		try {
			int version = version2Int(packageManager.getPackageInfo(
					getPackageName(), 0).versionName);
			// version2Int throws NumberFormatException on an empty or non-numeric string, which
			// the catch below swallows with no toast.
			int versionNew = version2Int(newVersion);

			// 位数不同时，将较短的版本号补齐后再比较
			while (version > 0 && String.valueOf(versionNew).length() > String.valueOf(version).length()) {
				// Pads the shorter number with zeros so both have the same digit count. For
				// example, local "1.2" becomes 12 and server "1.2.1" becomes 121, so 12 becomes
				// 120, which is less than 121, and an update is offered. The > 0 guard stops the
				// loop when a value is 0, since 0 never gains digits.
				version *= 10;
			}
			while (versionNew > 0 && String.valueOf(version).length() > String.valueOf(versionNew).length()) {
				versionNew *= 10;
			}

			// Digit-by-digit padding means "1.10" (110) and "1.1.0" (110) compare as equal.
			if (versionNew > version) {// 有新版本
				updateManager.showUpdateOrNot();
			} else if (versionNew == version) {
				Toast.makeText(this, "已经是最新版本", Toast.LENGTH_SHORT).show();
			} else {// 高于服务器版本
				Toast.makeText(this, "高于服务器版本", Toast.LENGTH_SHORT).show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops every dot and parses what is left. For example, "2.10" gives 210, so the position of
	 * each dot is lost.
	 */
	public int version2Int(String s) {
		String str = s.replace(".", "");
		int intversion = Integer.parseInt(str);
		return intversion;
	}

	private void dealWithAppealLayoutClick() {
		AppealActivity.actionStart(this);
	}

	private void dealWithLogoutClick() {
		// Local user data and the in-memory person info are cleared right away, before the server
		// confirms. The dialog shown here is dismissed in doWhenLogoutFinish.
		LocallyRestoredUtil.clearCurrentUserLocally(this);
		((HuaQianApplication) getApplication()).setPersonInfo(null);
		((HuaQianApplication) getApplication()).setHasShowRedWine(false);
		EFrameProcessDialog.show(this, null);
		// The token captured in initParameter is still sent, even though the person info has just
		// been nulled.
		netRequestFactory.logout(token);
		((HuaQianApplication) getApplication()).logout(new EMCallBack() {

			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
			}
		});
	}

	/**
	 * Runs on the thread that created it, where it closes the progress dialog and reads the cache
	 * size again after deletion.
	 */
	@SuppressLint("HandlerLeak")
	private class ClearHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			EFrameProcessDialog.cancel();
			Toast.makeText(mActivity, "清除完成", Toast.LENGTH_SHORT).show();
			// Always shown in KB, without the M formatting used in onCreate.
			cacheSize.setText(String.valueOf(EFrameImageCache.get(
					mActivity.getApplicationContext()).getCacheSize() / 1000)
					+ "KB");
			super.handleMessage(msg);
		}
	}

}
