/*
 * A feedback form. The user's text and optional contact info are sent through saveSuggest together
 * with the logged-in user's token. A status-1 reply thanks the user and closes the screen. A
 * progress dialog is shown while the request runs and is cancelled when the reply arrives. A
 * failed reply shows the server's message and keeps the form open.
 */
package com.alleto.huaqian.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.R;
import com.alleto.huaqian.common.NetTaskType;

import xtom.frame.net.XtomNetTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 意见反馈：填写意见和联系方式，提交到服务器。
 */
public class FeedActivity extends TitleActivity implements View.OnClickListener {

	private EditText feedContent;
	private EditText contactInfo;
	/**
	 * Stays "" when no user is logged in, and the request is still sent with that value.
	 */
	private String token = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feed);
		super.onCreate(savedInstanceState);
		textCenter.setText("意见反馈");
		textRight.setText("提交");
		textRight.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initParameter() {
		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		// getPersonInfo() can be null here, which is why it is checked before reading the token.
		if (huaQian.getPersonInfo() != null) {
			token = huaQian.getPersonInfo().getToken();
		}
	}

	@Override
	protected void findView() {
		super.findView();
		feedContent = (EditText) findViewById(R.id.feedContent);
		contactInfo = (EditText) findViewById(R.id.feedContactInfo);
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		textRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textLeft:
			finish();
			break;
		case R.id.textRight:
			saveSuggest();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交意见
	 */
	private void saveSuggest() {
		String content = feedContent.getText().toString().trim();
		// Only the feedback text is required; the contact info may be empty.
		if (TextUtils.isEmpty(content)) {
			XtomToastUtil.showShortToast(this, "请输入您的意见");
		} else {
			EFrameProcessDialog.show(this, null);
			netRequestFactory.saveSuggest(token, content, contactInfo.getText().toString().trim());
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
		case NetTaskType.SAVE_SUGGEST:
			doWhenSaveSuggestFinish(result);
			break;
		default:
			break;
		}
	}

	private void doWhenSaveSuggestFinish(Object result) {
		// The dialog from saveSuggest is closed before the status is checked, for either outcome.
		EFrameProcessDialog.cancel();
		BaseResult baseResult = (BaseResult) result;
		if (baseResult.getStatus() == 1) {
			XtomToastUtil.showShortToast(this, "感谢您的反馈");
			finish();
		} else {
			XtomToastUtil.showShortToast(this, baseResult.getMsg());
		}
	}
}
