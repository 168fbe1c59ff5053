/*
 * Password recovery as two chains of requests. The send button first checks that the number is
 * registered (checkUserName), and only then requests the SMS code (getCheckNo). The finish button
 * verifies the code (verifyCheckCode), then resets the password (resetPasswordUnlogin) with the
 * temporary token from that reply. Each chain shows one progress dialog at its start, and
 * whichever step ends the chain cancels it. After a code is sent, a CountDownTimer disables the
 * send button for 60 seconds, and onDestroy cancels the timer.
 */
package com.alleto.huaqian.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.eframe.util.EFrameCheckerUtil;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.VerifyResult;
import com.alleto.huaqian.common.NetTaskType;

import xtom.frame.net.XtomNetTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 找回密码：手机号收短信验证码，验证通过后用服务器给的临时凭证设置新密码。
 */
public class FindPswdStep1Activity extends TitleActivity implements View.OnClickListener {

	private EditText phoneNo;
	private EditText checkNo;
	private EditText newPassword;
	private Button sendCheckNo;
	private String inputPhoneNo;
	private String inputPswd;
	/**
	 * Kept so that onDestroy can cancel it; otherwise the ticks would keep updating the button of
	 * a destroyed screen.
	 */
	private CountDownTimer countDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_find_pswd);
		super.onCreate(savedInstanceState);
		textCenter.setText("找回密码");
		textRight.setText("完成");
		textRight.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void initParameter() {
	}

	@Override
	protected void findView() {
		super.findView();
		phoneNo = (EditText) findViewById(R.id.findPswdPhoneNo);
		checkNo = (EditText) findViewById(R.id.findPswdCheckNo);
		newPassword = (EditText) findViewById(R.id.findPswdNewPassword);
		sendCheckNo = (Button) findViewById(R.id.findPswdSendCheckNo);
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		textRight.setOnClickListener(this);
		sendCheckNo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textLeft:
			finish();
			break;
		case R.id.findPswdSendCheckNo:
			dealWithGetCheckNoClick();
			break;
		case R.id.textRight:
			dealWithFinishClick();
			break;
		default:
			break;
		}
	}

	/**
	 * 先确认号码已注册，再发送验证码
	 */
	private void dealWithGetCheckNoClick() {
		// Stored in a field because doWhenCheckUserNameFinish and the toast in
		// doWhenGetCheckCodeFinish read it after the reply arrives.
		inputPhoneNo = phoneNo.getText().toString().trim();
		if (!EFrameCheckerUtil.isMobileNO(inputPhoneNo)) {
			XtomToastUtil.showShortToast(this, "电话号码不合法");
		} else {
			EFrameProcessDialog.show(this, null);
			netRequestFactory.checkUserName(inputPhoneNo);
		}
	}

	/**
	 * 校验验证码，通过后重设密码
	 */
	private void dealWithFinishClick() {
		inputPhoneNo = phoneNo.getText().toString().trim();
		// Not trimmed, unlike the phone number and the code, so spaces stay part of the password.
		inputPswd = newPassword.getText().toString();
		String code = checkNo.getText().toString().trim();
		// The checks run in order (phone, code present, password), and only the first failure is
		// shown.
		if (!EFrameCheckerUtil.isMobileNO(inputPhoneNo)) {
			XtomToastUtil.showShortToast(this, "电话号码不合法");
		} else if (TextUtils.isEmpty(code)) {
			XtomToastUtil.showShortToast(this, "请输入验证码");
		} else if (!EFrameCheckerUtil.isPswdLegal(inputPswd)) {
			XtomToastUtil.showShortToast(this, "新密码不合法");
		} else {
			EFrameProcessDialog.show(this, null);
			// inputPswd is held until verification succeeds, and is then sent together with the
			// temporary token.
			netRequestFactory.verifyCheckCode(inputPhoneNo, code);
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
		switch (netTask.getType()) {
		case NetTaskType.CHECK_USER_NAME:
			doWhenCheckUserNameFinish(result);
			break;
		case NetTaskType.GET_CHECK_CODE:
			doWhenGetCheckCodeFinish(result);
			break;
		case NetTaskType.VERIFY_CHECK_CODE:
			doWhenVerifyCheckCodeFinish(result);
			break;
		case NetTaskType.RESET_PSWD_UNLOGIN:
			doWhenResetPasswordFinish(result);
			break;
		default:
			break;
		}
	}

	private void doWhenCheckUserNameFinish(Object result) {
		BaseResult baseResult = (BaseResult) result;
		// status为1表示号码已注册
		if (baseResult.getStatus() == 1) {
			// The dialog stays up here: the code request continues the chain, and
			// doWhenGetCheckCodeFinish cancels the dialog.
			netRequestFactory.getCheckNo(inputPhoneNo);
		} else {
			EFrameProcessDialog.cancel();
			XtomToastUtil.showShortToast(this, "该电话号码还没有注册");
		}
	}

	private void doWhenGetCheckCodeFinish(Object result) {
		EFrameProcessDialog.cancel();
		BaseResult baseResult = (BaseResult) result;
		if (baseResult.getStatus() == 1) {
			// Masks the middle digits. For 13812345678, substring(0, 3) is "138" and substring(7)
			// is "5678", giving "138****5678". substring(7) needs at least 7 characters; the
			// number here has passed isMobileNO.
			XtomToastUtil.showShortToast(this, "验证码已发送至手机" + inputPhoneNo.substring(0, 3)
					+ "****" + inputPhoneNo.substring(7) + "请查收!");
			countDownStart();
		} else {
			XtomToastUtil.showShortToast(this, "获取验证码失败请重新获取");
		}
	}

	/**
	 * 60秒后才能再次获取验证码
	 */
	private void countDownStart() {
		// The button stays disabled until onFinish, so no new code can be requested during the
		// countdown.
		sendCheckNo.setEnabled(false);
		countDownTimer = new CountDownTimer(60 * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// The division is integer division: 59500 ms remaining shows as 59 seconds.
				sendCheckNo.setText("获取验证码(" + millisUntilFinished / 1000 + "秒)");
			}

			@Override
			public void onFinish() {
				sendCheckNo.setText("获取验证码");
				sendCheckNo.setEnabled(true);
			}
		};
		countDownTimer.start();
	}

	@SuppressWarnings("unchecked")
	private void doWhenVerifyCheckCodeFinish(Object result) {
		MResult<VerifyResult> mResult = (MResult<VerifyResult>) result;
		// The emptiness check guards get(0). Any other outcome, including a non-1 status, is
		// reported as a wrong code.
		if (mResult.getStatus() == 1 && !mResult.getObjects().isEmpty()) {
			netRequestFactory.resetPasswordUnlogin(mResult.getObjects().get(0).getTempToken(),
					inputPswd);
		} else {
			EFrameProcessDialog.cancel();
			XtomToastUtil.showShortToast(this, "验证码错误");
		}
	}

	private void doWhenResetPasswordFinish(Object result) {
		EFrameProcessDialog.cancel();
		BaseResult baseResult = (BaseResult) result;
		if (baseResult.getStatus() == 1) {
			XtomToastUtil.showShortToast(this, "密码已重置，请用新密码登录");
			// Closes after success; the user then logs in with the new password.
			finish();
		} else {
			XtomToastUtil.showShortToast(this, baseResult.getMsg());
		}
	}
}
