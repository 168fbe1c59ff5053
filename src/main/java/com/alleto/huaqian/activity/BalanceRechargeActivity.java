/*
 * Collects a recharge amount and passes it unchanged, as text, to the payment-method screen. No
 * network request is made here, so the network callbacks are empty.
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alleto.huaqian.R;

import xtom.frame.net.XtomNetTask;

/**
 * 充值金额
 */

public class BalanceRechargeActivity extends TitleActivity implements View.OnClickListener {
	
	private EditText value;
	private Button confirm;
	
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, BalanceRechargeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_balance_recharge);
		super.onCreate(savedInstanceState);
		textCenter.setText("充值金额");
	}

	@Override
	protected void initParameter() {
		
	}

	@Override
	protected void findView() {
		value = (EditText) findViewById(R.id.value);
		confirm = (Button) findViewById(R.id.confirm);
		super.findView();
	}

	@Override
	protected void setListener() {
		confirm.setOnClickListener(this);
		textLeft.setOnClickListener(this);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
		
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			chooseWayOfPay();
			break;
		case R.id.textLeft:
			finish();
			break;
		default:
			break;
		}
	}

	private void chooseWayOfPay() {
		// Only an empty field is rejected; the text is forwarded without any format or range
		// check.
		if (value.getText().toString().equals("")) {
			Toast.makeText(this, "充值金额不能为空", Toast.LENGTH_SHORT).show();
		} else {
			WayOfPayActivity.actionStart(this, value.getText().toString());
		}
		
	}
}
