/*
 * Shows the state of three verifications, work, money and ID card, and links each row to its own
 * submission screen. The state is fetched in onStart, so it is requested again each time the
 * screen comes back to the front, for example after a submission. The first result object supplies
 * three codes that set each row's text, color, badge icon and clickability. Code "2" means under
 * review and "1" means verified; rows in either state are made unclickable so they cannot be
 * submitted again.
 */
package com.alleto.huaqian.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.MineAuthenticate;
import com.alleto.huaqian.common.NetTaskType;

import xtom.frame.net.XtomNetTask;

/**
 * 身份认证
 */

public class AuthenticationActivity extends TitleActivity implements View.OnClickListener {
	
	private RelativeLayout workAuthenticateLayout, idCardAuthenticateLayout, moneyAuthenticateLayout;
	private TextView workAuthenticate, moneyAuthenticate, idCardAuthenticate;
	private ImageView authMoney, authId, authWork;
	
	/**
	 * Read once in initParameter from the logged-in person; this screen expects a user to be
	 * logged in.
	 */
	private String token = "";
	
	public static void actionStart(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(), AuthenticationActivity.class);
		fragment.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_authentication);
		super.onCreate(savedInstanceState);
		textCenter.setText(R.string.authentication);
	}
	
	@Override
	protected void onStart() {
		// Placed in onStart rather than onCreate so the shown states refresh after returning from
		// a submission screen.
		getAuthenticationStateFromServer();
		super.onStart();
	}
	
	private void getAuthenticationStateFromServer() {
		netRequestFactory.getAuthenticationState(token);
	}

	@Override
	protected void initParameter() {
		token = ((HuaQianApplication) getApplication()).getPersonInfo().getToken();
	}

	@Override
	protected void findView() {
		workAuthenticateLayout = (RelativeLayout) findViewById(R.id.workAuthenticateLayout);
		idCardAuthenticateLayout = (RelativeLayout) findViewById(R.id.idCardAuthenticateLayout);
		moneyAuthenticateLayout = (RelativeLayout) findViewById(R.id.moneyAuthenticateLayout);
		workAuthenticate = (TextView) findViewById(R.id.workAuthenticate);
		moneyAuthenticate = (TextView) findViewById(R.id.moneyAuthenticate);
		idCardAuthenticate = (TextView) findViewById(R.id.idCardAuthenticate);
		authMoney = (ImageView) findViewById(R.id.authMoney);
		authId = (ImageView) findViewById(R.id.authId);
		authWork = (ImageView) findViewById(R.id.authWork);
		super.findView();
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		workAuthenticateLayout.setOnClickListener(this);
		idCardAuthenticateLayout.setOnClickListener(this);
		moneyAuthenticateLayout.setOnClickListener(this);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
		
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		case NetTaskType.GET_AUTHENTICATION_STATE:
			doWhenGetAuthenticationStateFinish(result);
			break;
		default:
			break;
		}
	}
	
	private void doWhenGetAuthenticationStateFinish(Object result) {
		MResult<MineAuthenticate> authenticateResult = (MResult<MineAuthenticate>) result;
		// Needs status 1 and at least one object; otherwise the labels keep whatever the layout
		// defines.
		if (authenticateResult.getStatus() == 1 && !authenticateResult.getObjects().isEmpty()) {
			MineAuthenticate authenticate = authenticateResult.getObjects().get(0);
			String vipWork = authenticate.getVipWork();
			String vipMoney = authenticate.getVipMoney();
			String vipIdCard = authenticate.getVipCard();
			// The three blocks map the codes the same way: "2" gives red review text and disables
			// the row, "1" sets the badge icon and light gray text and disables the row, and any
			// other value gives dark gray text and leaves the row clickable.
			if (vipWork.equals("2")) {
				workAuthenticate.setText("审核中");
				workAuthenticate.setTextColor(getResources().getColor(R.color.color_red));
				workAuthenticateLayout.setClickable(false);
			} else if (vipWork.equals("1")) {
				authWork.setImageResource(R.drawable.vip_w);
				workAuthenticate.setText("已认证");
				workAuthenticate.setTextColor(getResources().getColor(R.color.color_gray_light));
				workAuthenticateLayout.setClickable(false);
			} else {
				workAuthenticate.setText("未认证");
				workAuthenticate.setTextColor(getResources().getColor(R.color.color_gray_dark));
			} 
			if (vipMoney.equals("2")) {
				moneyAuthenticate.setText("审核中");
				moneyAuthenticate.setTextColor(getResources().getColor(R.color.color_red));
				moneyAuthenticateLayout.setClickable(false);
			} else if (vipMoney.equals("1")) {
				authMoney.setImageResource(R.drawable.vip_m);
				moneyAuthenticate.setText("已认证");
				moneyAuthenticate.setTextColor(getResources().getColor(R.color.color_gray_light));
				moneyAuthenticateLayout.setClickable(false);
			} else {
				moneyAuthenticate.setText("未认证");
				moneyAuthenticate.setTextColor(getResources().getColor(R.color.color_gray_dark));
			} 
			if (vipIdCard.equals("2")) {
				idCardAuthenticate.setText("审核中");
				idCardAuthenticate.setTextColor(getResources().getColor(R.color.color_red));
				idCardAuthenticateLayout.setClickable(false);
			} else if(vipIdCard.equals("1")) {
				authId.setImageResource(R.drawable.vip_i);
				idCardAuthenticate.setText("已认证");
				idCardAuthenticate.setTextColor(getResources().getColor(R.color.color_gray_light));
				idCardAuthenticateLayout.setClickable(false);
			} else {
				idCardAuthenticate.setText("未认证");
				idCardAuthenticate.setTextColor(getResources().getColor(R.color.color_gray_dark));
			}
		}
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each row opens its own submission screen; rows disabled by the state result never reach
		// these cases.
		case R.id.workAuthenticateLayout:
			WorkAuthenticateActivity.actionStart(this);
			break;
		case R.id.idCardAuthenticateLayout:
			TrueNameAuthActivity.actionStart(this);
			break;
		case R.id.moneyAuthenticateLayout:
			MoneyAuthenticateActivity.actionStart(this);
			break;
		case R.id.textLeft:
			finish();
			break;
		default:
			break;
		}
	}

}
