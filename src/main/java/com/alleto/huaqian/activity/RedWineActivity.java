/*
 * Shows how many cups of red wine the signed-in user holds, and links to the bill list and the
 * recharge screen. initParameter reads the session token. onStart asks netRequestFactory for the
 * account each time the screen becomes visible. The reply arrives in callBackForSuccess, which
 * sends GET_RED_WINE_ACCOUNT to doWhenGetRedWineAccountFinish to fill the redWine label. Because
 * the request is made in onStart, coming back from the recharge screen reloads the count.
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.MineRedWine;
import com.alleto.huaqian.common.NetTaskType;

import xtom.frame.net.XtomNetTask;

public class RedWineActivity extends TitleActivity implements View.OnClickListener{
	private TextView redWine;
	private Button recharge;
	
	/**
	 * Session token from the application's person info, set in initParameter and sent with every
	 * account request.
	 */
	private String token;
	
	public static void actionStart(Context context) {
		Intent intent=new Intent(context, RedWineActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_red_wine);
		super.onCreate(savedInstanceState);
		textCenter.setText("红酒");
		commonTitleImageButton1.setImageResource(R.drawable.mine_order_list);
		commonTitleImageButton1.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onStart() {
		getRedWineFromServer();
		super.onStart();
	}
	
	
	/**
	 * 从服务端得到当前红酒数量
	 */
	private void getRedWineFromServer(){
		netRequestFactory.getRedWineAccount(token);
	}
	
	@Override
	protected void initParameter() {
		token=((HuaQianApplication)getApplication()).getPersonInfo().getToken();
	}
	@Override
	protected void findView() {
		super.findView();
		redWine=(TextView)findViewById(R.id.redWine);
		recharge=(Button)findViewById(R.id.recharge);
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		recharge.setOnClickListener(this);
		commonTitleImageButton1.setOnClickListener(this);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
		
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		case NetTaskType.GET_RED_WINE_ACCOUNT:
			doWhenGetRedWineAccountFinish(result);
			break;
		}
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
		
	}
	
	/**
	 * Writes the first returned entry's cup count with the 杯 suffix, so cup 3 shows "3杯". A status
	 * other than 1, or an empty list, leaves the label as it was.
	 */
	private void doWhenGetRedWineAccountFinish(Object result) {
		@SuppressWarnings("unchecked")
		MResult<MineRedWine> mineRedWineResult=(MResult<MineRedWine>)result;
		if (mineRedWineResult.getStatus()==1) {
			if (mineRedWineResult.getObjects().size()>0) {
				redWine.setText(mineRedWineResult.getObjects().get(0).getCup() + "杯");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The title's left text closes the screen, the title image button opens the bill list, and
		// the recharge button opens the price list.
		switch (v.getId()) {
		case R.id.textLeft:
			finish();
			break;
		case R.id.commonTitleImageButton1:
			BillActivity.actionStart(this);
			break;
		case R.id.recharge:
			RedWineRechargeActivity.actionStart(RedWineActivity.this);
			break;
		}
	}
}
