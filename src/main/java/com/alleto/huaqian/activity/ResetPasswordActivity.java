/*
 * Changes the signed-in user's password from the title bar's right text, labelled 完成.
 * resetPassword checks the three fields locally, and only then sends the old and new passwords
 * with the session token. The reply comes back through callBackForSuccess to
 * doWhenResetPasswordFinish, which closes the screen with RESULT_OK on success.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alleto.eframe.util.EFrameCheckerUtil;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.R;
import com.alleto.huaqian.common.NetTaskType;

import xtom.frame.net.XtomNetTask;

public class ResetPasswordActivity extends TitleActivity implements View.OnClickListener{
	private String oldPassword,newPassword,reNewPassword;
	private String token;
	private EditText oldPasswordET,newPasswordET,reNewPasswordET;
	
	public static void actionStart(Context context) {
		Intent intent=new Intent(context, ResetPasswordActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * The int is passed to startActivityForResult as the request code, so the caller receives this
	 * screen's RESULT_OK in its onActivityResult.
	 */
	public static void actionStart(Activity context,int resultCode) {
		Intent intent=new Intent(context, ResetPasswordActivity.class);
		context.startActivityForResult(intent, resultCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reset_password);
		super.onCreate(savedInstanceState);
		textCenter.setText("密码设置");
		textRight.setText("完成");
	}
	
	@Override
	protected void initParameter() {
		token=((HuaQianApplication)getApplication()).getPersonInfo().getToken();
	}
	
	@Override
	protected void findView() {
		super.findView();
		oldPasswordET=(EditText)findViewById(R.id.oldPassword);
		newPasswordET=(EditText)findViewById(R.id.newPassword);
		reNewPasswordET=(EditText)findViewById(R.id.reNewPassword);
	}
	
	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		textRight.setOnClickListener(this);
	}
	
	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
		
	}
	
	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		case NetTaskType.RESET_PASSWORD:
			doWhenResetPasswordFinish(result);
			break;
		}
	}
	
	/**
	 * On success the launching intent is returned with RESULT_OK. Error 103 is reported as a wrong
	 * old password; any other failure shows nothing and the screen stays open for another try.
	 */
	private void doWhenResetPasswordFinish(Object result) {
		BaseResult baseResult=(BaseResult)result;
		if (baseResult.getStatus()==1) {
			setResult(RESULT_OK, getIntent());
			finish();
		}else {
			if (baseResult.getError_code()==103) {
				Toast.makeText(this, "旧密码输入有误", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textRight:
			resetPassword();
			break;
		case R.id.textLeft:
			finish();
			break;
		}
	}
	
	/**
	 * 重设密码
	 */
	private void resetPassword(){
		oldPassword=oldPasswordET.getText().toString();
		newPassword=newPasswordET.getText().toString();
		reNewPassword=reNewPasswordET.getText().toString();
		// The checks stop at the first failure. First an empty old password is rejected, then new
		// and repeat passwords that differ, such as abc123 against abc124, then a new password
		// that fails isPswdLegal. Only input that passes all three is sent.
		if ("".equals(oldPassword)) {
			Toast.makeText(this, "旧密码不能为空", Toast.LENGTH_SHORT).show();
		}else if (!newPassword.equals(reNewPassword)) {
			Toast.makeText(this, "两次新密码输入不一致", Toast.LENGTH_SHORT).show();
		}else if (!EFrameCheckerUtil.isPswdLegal(newPassword)) {
			Toast.makeText(this, "新密码不合法", Toast.LENGTH_SHORT).show();
		}else {
			netRequestFactory.resetPassword(token,oldPassword,newPassword);
		}
	}
}
