/*
 * Fetches the account balance once on creation and shows it with a one-character unit suffix;
 * buttons lead to recharge, withdrawal and the bill list. The withdrawal check reads the amount
 * back from the displayed text, so the format written in doWhenGetBalanceFinish, a number followed
 * by exactly one unit character, must stay in step with dealWithWithdrawMoneyClick.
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
import com.alleto.huaqian.entity.MineBalance;
import com.alleto.huaqian.common.NetTaskType;

import xtom.frame.net.XtomNetTask;

/**
 * 账户余额
 */

public class BalanceActivity extends TitleActivity implements View.OnClickListener {
	
	private TextView balance;
	private Button recharge, withdrawMoney;
	private String token;
	
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, BalanceActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_balance);
		super.onCreate(savedInstanceState);
		textCenter.setText("账户余额");
		// The title image button is shown here and opens the bill list in onClick.
		commonTitleImageButton1.setImageResource(R.drawable.mine_order_list);
		commonTitleImageButton1.setVisibility(View.VISIBLE);
		// The balance is requested only in onCreate, so it is not fetched again after returning
		// from recharge or withdrawal.
		getBalanceFromServer();
	}
	
	private void getBalanceFromServer() {
		netRequestFactory.getBalance(token);
	}

	@Override
	protected void initParameter() {
		token = ((HuaQianApplication) getApplication()).getPersonInfo().getToken();
	}

	@Override
	protected void findView() {
		super.findView();
		balance = (TextView) findViewById(R.id.balance);
		recharge = (Button) findViewById(R.id.recharge);
		withdrawMoney = (Button) findViewById(R.id.withdrawMoney);
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		recharge.setOnClickListener(this);
		withdrawMoney.setOnClickListener(this);
		commonTitleImageButton1.setOnClickListener(this);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
		
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		case NetTaskType.GET_BALANCE:
			doWhenGetBalanceFinish(result);
			break;
		default:
			break;
		}
	}
	
	private void doWhenGetBalanceFinish(Object result) {
		MResult<MineBalance> mineBalanceResult = (MResult<MineBalance>) result;
		if (mineBalanceResult.getStatus() == 1 && mineBalanceResult.getObjects().size() > 0) {
			// The single trailing unit character appended here is what dealWithWithdrawMoneyClick
			// strips before parsing.
			balance.setText(mineBalanceResult.getObjects().get(0).getMoney() + "元");
		}
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge:
			dealWithRechargeClick();
			break;
		case R.id.withdrawMoney:
			dealWithWithdrawMoneyClick();
			break;
		case R.id.textLeft:
			dealWithBackClick();
			break;
		case R.id.commonTitleImageButton1:
			BillActivity.actionStart(this);
			break;
		default:
			break;
		}
	}
	
	private void dealWithWithdrawMoneyClick() {
		// 去掉末尾的单位“元”后比较金额
		String money = balance.getText().toString();
		// Worked example: "12.50元" becomes "12.50", parses to 12.5 and opens withdrawal; "0.80元"
		// parses to 0.8, which is below 1, so the hint dialog is shown.
		String nummoney = money.substring(0, money.length() - 1);
		// A minus sign blocks withdrawal before any parsing is tried, thanks to the short-circuit.
		if (nummoney.contains("-") || Float.parseFloat(nummoney) < 1f) {
			confirmWindow.hideRightBtn();
			confirmWindow.setHintText("您的账户余额小于1元，无法提现！");
			confirmWindow.show();
		} else {
			WithdrawMoneyActivity.actionStart(this);
		}
	}
	
	private void dealWithRechargeClick() {
		BalanceRechargeActivity.actionStart(this);
	}
	
	private void dealWithBackClick() {
		finish();
	}

}
