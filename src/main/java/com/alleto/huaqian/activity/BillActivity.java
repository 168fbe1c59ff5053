/*
 * Shows the signed-in user's bills. On creation it builds an adapter over billList and asks
 * netRequestFactory for the bills, using the token taken from the application's person info. A
 * successful GET_MINE_BILL_LIST callback refills that same billList and refreshes the adapter. The
 * left title view closes the screen.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.BillAdapter;
import com.alleto.huaqian.entity.MineBill;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;

import xtom.frame.net.XtomNetTask;

public class BillActivity extends TitleActivity implements View.OnClickListener {
	private ListView billListView;
	private String token;
	private BillAdapter billAdapter;
	private ArrayList<MineBill> billList = new ArrayList<MineBill>();

	/**
	 * Starts the screen with no extras, since the token is read from the application object
	 * instead.
	 */
	public static void actionStart(Activity context) {
		Intent intent = new Intent(context, BillActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and billListView and textCenter are only used
		// after super.onCreate returns.
		setContentView(R.layout.activity_bill);
		super.onCreate(savedInstanceState);
		textCenter.setText("账单");

		// billList is handed to the adapter here. The success handler therefore clears and refills
		// this same list object and then calls notifyDataSetChanged, rather than assigning a new
		// list.
		billAdapter = new BillAdapter(this, R.layout.item_bill, billList);
		billListView.setAdapter(billAdapter);

		getBillListFromServer();
	}

	// 从服务器获取账单列表
	private void getBillListFromServer() {
		netRequestFactory.getMineBillList(token);
	}

	@Override
	protected void initParameter() {
		HuaQianApplication huaQian = ((HuaQianApplication) getApplication());
		token = huaQian.getPersonInfo().getToken();
	}

	@Override
	protected void findView() {
		billListView = (ListView) findViewById(R.id.billListView);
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
		switch (netTask.getType()) {
		case NetTaskType.GET_MINE_BILL_LIST: // 获取账单列表
			doWhenGetMineBillListFinish(result);
			break;
		default:
			break;
		}
	}

	// 通过网络获取账单列表成功时处理
	private void doWhenGetMineBillListFinish(Object result) {
		@SuppressWarnings("unchecked")
		MResult<MineBill> billResult = (MResult<MineBill>) result;
		// Only status 1 updates the rows, and any other status leaves the previous bills on
		// screen. For example, a reply with status 1 and three bills empties billList, adds those
		// three and redraws.
		if (billResult.getStatus() == 1) {
			billList.clear();
			billList.addAll(billResult.getObjects());
			billAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textLeft:
			finish();
			break;
		default:
			break;
		}
	}

}
