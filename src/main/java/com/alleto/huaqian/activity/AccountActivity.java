/*
 * Shows the signed-in user's balance and red wine count, and links to the bill, balance and red
 * wine screens. The token is read from the application's person info in initParameter. onStart
 * sends both requests through netRequestFactory each time the screen becomes visible. Replies
 * arrive in callBackForSuccess, which dispatches on the task type to a handler that fills the
 * matching text view.
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.MineBalance;
import com.alleto.huaqian.entity.MineRedWine;
import com.alleto.huaqian.common.NetTaskType;

import xtom.frame.net.XtomNetTask;

public class AccountActivity extends TitleActivity implements View.OnClickListener {
	private RelativeLayout balanceLayout, redWineLayout;
	private TextView balance, redWine;
	/**
	 * Read in initParameter and sent with both requests made from onStart.
	 */
	private String token;

	/**
	 * 入口函数
	 * 
	 * @param context
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, AccountActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the title texts are set right after it
		// returns.
		setContentView(R.layout.activity_account);
		super.onCreate(savedInstanceState);

		textCenter.setText("账户");
		textRight.setText("账单");
	}

	@Override
	protected void onStart() {
		// 从服务器获取余额
		getBalanceFromServer();
		// 从服务器获取红酒
		getRedWineFromServer();
		super.onStart();
	}

	/**
	 * 从服务器获取红酒数量
	 * 
	 */
	private void getRedWineFromServer() {
		netRequestFactory.getRedWineAccount(token);
	}

	/**
	 * 从服务器获取账户余额
	 * 
	 */
	private void getBalanceFromServer() {
		netRequestFactory.getBalance(token);
	}

	@Override
	protected void initParameter() {
		token = ((HuaQianApplication) this.getApplication()).getPersonInfo().getToken();
	}

	@Override
	protected void findView() {
		super.findView();
		balanceLayout = (RelativeLayout) findViewById(R.id.balanceLayout);
		redWineLayout = (RelativeLayout) findViewById(R.id.redWineLayout);
		balance = (TextView) findViewById(R.id.balance);
		redWine = (TextView) findViewById(R.id.redWine);
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		textRight.setOnClickListener(this);
		balanceLayout.setOnClickListener(this);
		redWineLayout.setOnClickListener(this);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		// Only the balance and red wine task types are handled; replies of any other type are
		// ignored.
		switch (netTask.getType()) {
		// 获取余额
		case NetTaskType.GET_BALANCE:
			doWhenGetBalanceFinish(result);
			break;
		// 获取红酒
		case NetTaskType.GET_RED_WINE_ACCOUNT:
			doWhenGetRedWineAccountFinish(result);
			break;
		}
	}

	/**
	 * 处理获取获取红酒结果
	 * 
	 * @param result
	 */
	private void doWhenGetRedWineAccountFinish(Object result) {
		MResult<MineRedWine> mineRedWineResult = (MResult<MineRedWine>) result;
		// Only the first object is used. When the status is not 1 or the list is empty, the text
		// keeps its previous value.
		if (mineRedWineResult.getStatus() == 1 && mineRedWineResult.getObjects().size() > 0) {
			redWine.setText(mineRedWineResult.getObjects().get(0).getCup() + "杯");
		}
	}

	/**
	 * 处理获取获取余额结果
	 * 
	 * @param result
	 */
	private void doWhenGetBalanceFinish(Object result) {
		MResult<MineBalance> mineBalanceResult = (MResult<MineBalance>) result;
		if (mineBalanceResult.getStatus() == 1 && mineBalanceResult.getObjects().size() > 0) {
			// For example, a money value of 25.5 is shown as "25.5元".
			balance.setText(mineBalanceResult.getObjects().get(0).getMoney() + "元");
		}
	}

	@Override
	public void onClick(View v) {
		// The left title text closes the screen, the right title text opens the bill, and the two
		// layouts open their detail screens.
		switch (v.getId()) {
		case R.id.textLeft:
			finish();
			break;
		case R.id.textRight:
			BillActivity.actionStart(this);
			break;
		case R.id.balanceLayout:
			BalanceActivity.actionStart(this);
			break;
		case R.id.redWineLayout:
			RedWineActivity.actionStart(this);
			break;
		}
	}
}
