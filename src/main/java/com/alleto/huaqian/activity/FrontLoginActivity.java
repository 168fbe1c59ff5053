/*
 * The entry screen for users who aren't logged in, offering login, registration or browsing.
 * needStart, from the "needstart" extra, says whether FrontPageActivity still has to be opened:
 * turnToFrontPage opens it only in that case, and finishes this screen either way. onResume checks
 * the login state, so returning logged in from login or registration moves on to the front page
 * without a separate callback. A successful registration saves the user locally, resets
 * "loginstyle" and calls Logineasemob in onActivityResult, which Android runs before onResume.
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alleto.eframe.EFrameActivity;
import com.alleto.eframe.util.EFrameCommonUtil;
import com.alleto.eframe.util.EFrameSharedPreferencesUtil;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.LocallyRestoredUtil;
import com.alleto.huaqian.R;

import xtom.frame.net.XtomNetTask;

/**
 * 登录入口：首次打开和未登录时显示，可登录、注册或随便逛逛。
 * needStart为true时（首次打开，首页还没有打开）登录后或逛逛时打开首页；为false时首页在下面，
 * 登录后直接关闭本页返回首页。
 */
public class FrontLoginActivity extends EFrameActivity implements View.OnClickListener {

	private static final int REGIST = 0;

	private Button loginBtn;
	private Button registBtn;
	private Button browseBtn;
	private boolean needStart;

	public static void actionStart(Context context) {
		// needStart defaults to false, for when the front page is already open underneath.
		actionStart(context, false);
	}

	public static void actionStart(Context context, boolean needStart) {
		Intent intent = new Intent(context, FrontLoginActivity.class);
		intent.putExtra("needstart", needStart);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_front_login);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从登录或注册回来时已经登录，进入首页
		if (EFrameCommonUtil.hasLogin(this)) {
			turnToFrontPage();
		}
	}

	@Override
	protected void initParameter() {
		// A missing extra gives false, so this screen then only closes itself and opens no front
		// page.
		needStart = inIntent.getBooleanExtra("needstart", false);
	}

	@Override
	protected void findView() {
		loginBtn = (Button) findViewById(R.id.frontLoginBtn);
		registBtn = (Button) findViewById(R.id.frontRegistBtn);
		browseBtn = (Button) findViewById(R.id.frontBrowseBtn);
	}

	@Override
	protected void setListener() {
		loginBtn.setOnClickListener(this);
		registBtn.setOnClickListener(this);
		browseBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.frontLoginBtn:
			// 登录页在needstart时自己打开首页
			LoginActivity.actionStart(this, needStart);
			break;
		case R.id.frontRegistBtn:
			// Started for a result so that doWhenRegistFinish can save the user. Login needs no
			// result because LoginActivity handles needStart itself.
			RegistActivity.actionStartForResult(this, REGIST);
			break;
		case R.id.frontBrowseBtn:
			turnToFrontPage();
			break;
		default:
			break;
		}
	}

	/**
	 * 首页还没打开时打开首页，然后关闭本页
	 */
	private void turnToFrontPage() {
		// When needStart is false, finishing reveals the front page that is already underneath.
		if (needStart) {
			FrontPageActivity.actionStart(this);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REGIST:
			doWhenRegistFinish(resultCode);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 注册完成时用户已存入HuaQianApplication，与登录页一样保存并登录聊天；onResume随后进入首页
	 */
	private void doWhenRegistFinish(int resultCode) {
		// Any other result leaves everything unchanged; the screen stays open unless the user is
		// already logged in.
		if (resultCode == RESULT_OK) {
			HuaQianApplication huaQian = (HuaQianApplication) getApplication();
			// saveCurrentUserLocally reads getters from the user, so getPersonInfo() must already
			// be set by the registration screen.
			LocallyRestoredUtil.saveCurrentUserLocally(this, huaQian.getPersonInfo());
			EFrameSharedPreferencesUtil.save(this, "loginstyle", "");
			huaQian.Logineasemob();
		}
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
	}
}
