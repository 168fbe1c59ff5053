/*
 * Abstract base for screens that have the shared title bar and a not-logged-in prompt. findView
 * binds every title and login view from fragmentView by id, and setListener makes the login button
 * open FrontLoginActivity. Views whose ids are absent from a subclass layout stay null, so code
 * using them must check first.
 */
package com.alleto.huaqian.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alleto.eframe.EFrameTakePhotoFragment;
import com.alleto.huaqian.R;
import com.alleto.huaqian.activity.FrontLoginActivity;
import com.alleto.huaqian.uicustomviews.RefreshableView;

/**
 * It declares View.OnClickListener but leaves onClick to subclasses, which decide how the title
 * buttons respond.
 */
public abstract class TitleFragment extends EFrameTakePhotoFragment implements
		View.OnClickListener {
	
	protected LinearLayout noLoginLayout;
	protected ImageButton commonTitleImageButton1;
	protected ImageButton commonTitleImageButton2;
	protected ImageButton leftBack;
	protected TextView textLeft;
	protected TextView textLeft1;
	protected ImageView arrowOne;
	protected TextView textCenter;
	protected ImageView arrowTwo;
	protected TextView textRight;
	protected RefreshableView refreshableView;
	protected ImageView loginPicture;
	protected TextView loginTipsView;
	protected TextView loginTipsHint;
	protected Button loginButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findView() {
		leftBack 				= (ImageButton) fragmentView.findViewById(R.id.leftBtn);
		textLeft 				= (TextView) fragmentView.findViewById(R.id.textLeft);
		textLeft1 				= (TextView) fragmentView.findViewById(R.id.textLeft1);
		arrowOne				= (ImageView)fragmentView.findViewById(R.id.arrowOne);	
		textCenter				= (TextView)fragmentView.findViewById(R.id.textCenter);	
		arrowTwo				= (ImageView)fragmentView.findViewById(R.id.arrowTwo);	
		textRight				= (TextView)fragmentView.findViewById(R.id.textRight);	
		commonTitleImageButton1 = (ImageButton) fragmentView.findViewById(R.id.commonTitleImageButton1);
		commonTitleImageButton2 = (ImageButton) fragmentView.findViewById(R.id.commonTitleImageButton2);
		noLoginLayout=(LinearLayout)fragmentView.findViewById(R.id.no_login_layout);
		loginPicture=(ImageView)fragmentView.findViewById(R.id.login_pic);
		loginTipsView=(TextView)fragmentView.findViewById(R.id.text_tips);
		loginTipsHint=(TextView)fragmentView.findViewById(R.id.tips_hint);
		loginButton=(Button)fragmentView.findViewById(R.id.login_button);
		refreshableView=(RefreshableView) fragmentView.findViewById(R.id.refreshableView);
	}

	/**
	 * Only the login button is wired here, and the null check lets layouts without the prompt call
	 * this without a NullPointerException; the title buttons are left to subclasses.
	 */
	@Override
	protected void setListener() {
		if(loginButton!=null){
			loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FrontLoginActivity.actionStart(getActivity());
				}
			});
		}
	}

	
}
