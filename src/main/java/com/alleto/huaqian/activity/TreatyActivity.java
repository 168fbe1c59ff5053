/*
 * Shows the terms of use and user agreement image, stretched to the screen width with its aspect
 * ratio kept. initParameter reads the screen width, and a runnable posted from onCreate uses it
 * after layout. The back text closes the screen.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alleto.huaqian.R;

import xtom.frame.net.XtomNetTask;

/**
 * 使用条款和用户协议
 */
public class TreatyActivity extends TitleActivity {

	private ImageView imageView;
	private Bitmap treatyImage;
	private int screenWidth;
	
	public static void actionStart(Activity activity) {
		Intent intent = new Intent(activity, TreatyActivity.class);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_treaty);
		super.onCreate(savedInstanceState);
		// Posted so it runs after layout, when getWidth and getHeight give the measured size. For
		// example, a 1080-pixel screen and a 540 by 900 view give a height of 1080/540*900 = 1800.
		imageView.post(new Runnable() {
			
			@Override
			public void run() {
				// 按屏幕宽度等比缩放图片高度
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, (int) (1.0f*screenWidth/imageView.getWidth()*imageView.getHeight()));
				imageView.setLayoutParams(lp);
				imageView.invalidate();
			}
		});
		textCenter.setText("使用条款和用户协议");
	}
	
	@Override
	protected void initParameter() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);  
		// Width of the default display in pixels, used as the target image width.
		screenWidth = wm.getDefaultDisplay().getWidth();
	}
	
	@Override
	protected void findView() {
		imageView = (ImageView) findViewById(R.id.imageView);
		super.findView();
	}
	
	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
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
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textLeft:
			dealWithBackBtnClick();
			break;
		}
		super.onClick(v);
	}
	
	private void dealWithBackBtnClick() {
		finish();
	}
	
}
