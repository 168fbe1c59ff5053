/*
 * Lets the user pay a deposit to get authenticated, confirming each step through one reusable
 * ConfirmWindow. The commit button opens the window in buy mode, and confirming there submits the
 * request with the user's token. Success closes the screen. Error code 106 (insufficient balance)
 * reopens the window in recharge mode, and confirming that opens BalanceActivity. The type stored
 * on the window decides which action its confirm button takes.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.R;
import com.alleto.huaqian.uicustomviews.ConfirmWindow;
import com.alleto.huaqian.common.NetTaskType;

import xtom.frame.net.XtomNetTask;

/**
 * 保证金认证界面
 * 
 */
public class MoneyAuthenticateActivity extends TitleActivity implements
		View.OnClickListener {

	/**
	 * Modes stored on confirmWindow; the confirm click reads back whichever one was set last.
	 */
	private static final int CONFIRM_BUY = 0;
	private static final int CONFIRM_RECHARGE = 1;

	/* 保证金提交button */
	private Button moneyCommit;

	private String token;

	private ConfirmWindow confirmWindow = null;

	/**
	 * 启动此Activity
	 * 
	 * @param activity
	 */
	public static void actionStart(Activity activity) {
		Intent intent = new Intent(activity, MoneyAuthenticateActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_authenticate_money);
		super.onCreate(savedInstanceState);
		textCenter.setText(R.string.moneyAuthenticate);
		initConfirmWindow();

	}

	/**
	 * 初始化确定窗口
	 */
	private void initConfirmWindow() {
		// Created once, with this activity as the confirm button's listener, so dialog clicks
		// arrive in onClick as R.id.dialogConfirm.
		if (confirmWindow == null) {
			confirmWindow = new ConfirmWindow(this);
			confirmWindow.setRightBtnOnClickListener(this);
		}
	}

	/**
	 * 初始化参数
	 */
	@Override
	protected void initParameter() {
		// Requires person info to exist when the screen starts.
		token = ((HuaQianApplication) getApplication()).getPersonInfo()
				.getToken();
	}

	/**
	 * 查找View
	 */
	@Override
	protected void findView() {
		moneyCommit = (Button) findViewById(R.id.moneyCommit);
		super.findView();
	}

	/**
	 * 设置监听
	 */
	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		moneyCommit.setOnClickListener(this);
	}

	/**
	 * 网络请求之前的回调
	 */
	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	/**
	 * 网络请求完成的回调
	 */
	@Override
	protected void callBackForFinish(XtomNetTask netTask) {

	}

	/**
	 * 网络请求成功的回调
	 */
	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		case NetTaskType.SUB_MONEY_AUTHENTICATION:
			doWhenSubMoneyAuthenticationFinish(result);
			break;
		default:
			break;
		}
	}

	/**
	 * 认证请求返回之后的处理方法
	 * 
	 * @param result
	 */
	private void doWhenSubMoneyAuthenticationFinish(Object result) {
		BaseResult baseResult = (BaseResult) result;
		// Error codes other than 106 are ignored and the screen stays open.
		if (baseResult.getStatus() == 1) {
			finish();
		} else if (baseResult.getError_code() == 106) {
			// 余额不足
			confirmRecharge();
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moneyCommit:
			confirmAuthenticate();
			break;
		case R.id.textLeft:
			finish();
			break;
		case R.id.dialogConfirm:
			// Buy mode sends the submission and recharge mode opens the balance screen; both close
			// the window.
			switch (confirmWindow.getType()) {
			case CONFIRM_BUY:
				netRequestFactory.submitMoneyAuthentication(token);
				confirmWindow.dismiss();
				break;
			case CONFIRM_RECHARGE:
				BalanceActivity.actionStart(this);
				confirmWindow.dismiss();
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 确认是否提交保证金认证
	 */
	private void confirmAuthenticate() {
		// Type and texts are all reset on every show because the same window also serves the
		// recharge prompt.
		confirmWindow.setType(CONFIRM_BUY);
		confirmWindow.setRightBtnText("确定");
		confirmWindow.setHintText("您确认进行保证金认证？");
		confirmWindow.show();
	}

	/**
	 * 确认是否需要充值
	 */
	private void confirmRecharge() {
		confirmWindow.setType(CONFIRM_RECHARGE);
		confirmWindow.setRightBtnText("充值");
		confirmWindow.setHintText("余额不足，购买失败，请去充值。");
		confirmWindow.show();
	}
}
