/*
 * Collects an Alipay account, real name, amount and login password for a withdrawal, checks them
 * locally and submits them through netRequestFactory. On create it asks the server for the
 * balance, and callBackForSuccess dispatches each reply by task type. A balance reply is stored as
 * a whole number, and a successful submission closes the screen. The confirm handler compares the
 * amount with that stored balance, so the balance reply should arrive before a submit is accepted.
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alleto.eframe.util.EFrameSharedPreferencesUtil;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.MineBalance;
import com.alleto.huaqian.common.NetTaskType;

import xtom.frame.net.XtomNetTask;

public class WithdrawMoneyActivity extends TitleActivity
{
	private EditText alipayAccount;
	private EditText alipayName;
	private EditText value;
	private EditText password;
	private Button confirm;
	/**
	 * Whole-unit balance from the server; it stays 0 until GET_BALANCE succeeds, so before then
	 * any positive amount, such as 5, fails the 5.0 > 0 check.
	 */
	private int balance = 0;
	private String token;

	public static void actionStart(Context context)
	{
		Intent intent = new Intent(context, WithdrawMoneyActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_withdraw_money);
		super.onCreate(savedInstanceState);
		textCenter.setText("申请提现");
		// Caps the amount field at eight characters.
		value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
		getBalanceFromServer();
	}

	private void getBalanceFromServer()
	{
		netRequestFactory.getBalance(token);
	}

	@Override
	protected void initParameter()
	{
		// The token read here is sent with both the balance query and the withdrawal request.
		token = ((HuaQianApplication)getApplication()).getPersonInfo().getToken();
	}

	@Override
	protected void findView()
	{
		alipayAccount = (EditText) findViewById(R.id.alipayAccount);
		alipayName = (EditText) findViewById(R.id.alipayName);
		value = (EditText) findViewById(R.id.value);
		password = (EditText) findViewById(R.id.password);
		confirm = (Button) findViewById(R.id.confirm);
		super.findView();
	}

	@Override
	protected void setListener()
	{
		textLeft.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask)
	{
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask)
	{
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result)
	{
		switch (netTask.getType())
		{
			// 获取余额
			case NetTaskType.GET_BALANCE:
				doWhenGetBalanceFinish(result);
				break;
			// 提交提现申请
			case NetTaskType.SUBMIT_WITHDRAW_MONEY:
				doWhenSubmitWithdrawMoneyFinish(result);
				break;
		}

	}

	private void doWhenSubmitWithdrawMoneyFinish(Object result)
	{
		BaseResult baseResult = (BaseResult) result;
		// Only status 1 shows the notice and closes the screen; any other status leaves the form
		// open with nothing shown here.
		if(baseResult.getStatus() == 1)
		{
			Toast.makeText(this, "提现申请已提交请等待处理结果", Toast.LENGTH_SHORT).show();
			finish();
		}


	}

	private void doWhenGetBalanceFinish(Object result)
	{
		MResult<MineBalance> mineBalanceResult = (MResult<MineBalance>) result;
		if(mineBalanceResult.getStatus() == 1)
		{
			MineBalance mineBalance = mineBalanceResult.getObjects().get(0);
			// Money arrives as a string and the cast truncates it: "12.75" becomes 12, so a
			// request for 12.5 is then refused.
			balance = (int)Float.parseFloat(mineBalance.getMoney());
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.textLeft:
				dealWithBackClick();
				break;
			case R.id.confirm:
				dealWithConfirmClick();
				break;
			default:
				break;
		}
		super.onClick(v);
	}

	private void dealWithBackClick()
	{
		finish();
	}

	private void dealWithConfirmClick()
	{
		// Checks run in order and only the first failing one shows a toast; the request is sent
		// only when all of them pass.
		if(alipayAccount.getText().toString().equals(""))
		{
			Toast.makeText(this,"支付宝账户不能为空",Toast.LENGTH_SHORT).show();
		}
		else if(alipayName.getText().toString().equals(""))
		{
			Toast.makeText(this,"支付宝实名不能为空",Toast.LENGTH_SHORT).show();
		}
		else if(value.getText().toString().trim().equals(""))
		{
			Toast.makeText(this,"提现金额不能为空",Toast.LENGTH_SHORT).show();
		}
		else if(!password.getText().toString().equals(EFrameSharedPreferencesUtil.getString(this,"password")))
		{
			Toast.makeText(this,"登录密码输入错误",Toast.LENGTH_SHORT).show();
		}
		else if(Float.parseFloat(value.getText().toString().trim()) > balance){
			Toast.makeText(this,"余额不足不提现",Toast.LENGTH_SHORT).show();
		}
		else
		{
			netRequestFactory.submitWithdrawMoney(token, alipayAccount.getText().toString().trim(), value.getText().toString().trim(), alipayName.getText().toString().trim());
		}
	}
}
