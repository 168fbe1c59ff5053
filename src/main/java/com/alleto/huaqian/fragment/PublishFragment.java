/*
 * Sets up the publish tab on TitleFragment: it inflates its own layout, then fills the inherited
 * title and login-prompt views with publish-specific text and images. It sends no network
 * requests, so the task callbacks are left empty.
 */
package com.alleto.huaqian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.alleto.huaqian.R;

import xtom.frame.net.XtomNetTask;

/**
 * PublishFragment
 * 出任务界面
 */
public class PublishFragment extends TitleFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Inflated before super.onCreate because the title and login views used afterwards come
		// from TitleFragment.
		fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_publish, null);
		super.onCreate(savedInstanceState);
		textCenter.setText(R.string.publish_text);
		textLeft.setBackgroundResource(R.color.color_trans);
		loginPicture.setImageResource(R.drawable.login_publish);
		loginTipsView.setText(R.string.login_publish_tips);
		loginTipsHint.setText(R.string.login_publish_tips_hint);
	}

	@Override
	protected void initParameter() {
		
	}

	@Override
	protected void setListener() {
		super.setListener();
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
