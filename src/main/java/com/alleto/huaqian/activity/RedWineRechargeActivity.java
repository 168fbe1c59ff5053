/*
 * Lists red wine packages with their prices and buys one through a single shared confirm dialog.
 * onCreate binds the adapter to redWinePriceList and requests the price list. Tapping a row opens
 * the buy prompt. The dialog's confirm button is handled in dealWithDialogConfirmClick, which
 * switches on the type stored on confirmWindow. A failed purchase can reopen the same dialog as a
 * recharge or appeal prompt, so the stored type decides whether confirming sends a buy request or
 * opens the balance or appeal screen.
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.RedWinePriceAdapter;
import com.alleto.huaqian.entity.MineRedWinePrice;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;

import xtom.frame.net.XtomNetTask;

public class RedWineRechargeActivity extends TitleActivity {
	/**
	 * These values are stored with confirmWindow.setType so one dialog can serve three prompts;
	 * dealWithDialogConfirmClick switches on them.
	 */
	private static final int CONFIRM_BUY = 0;
	private static final int CONFIRM_RECHARGE=1;
	private static final int CONFIRM_APPEAL=2;
	private String token;
	/**
	 * The adapter holds this same list instance, so updates must change its contents rather than
	 * assign a new list.
	 */
	private ArrayList<MineRedWinePrice> redWinePriceList=new ArrayList<MineRedWinePrice>();
	private RedWinePriceAdapter redWinePriceAdapter;
	private ListView redWinePricListView;
	/**
	 * The package tapped last; confirming a CONFIRM_BUY dialog sends its id.
	 */
	private MineRedWinePrice mineRedWinePrice;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, RedWineRechargeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_red_wine_recharge);
		super.onCreate(savedInstanceState);
		textCenter.setText("充值");
		redWinePriceAdapter = new RedWinePriceAdapter(this, R.layout.item_red_wine_price, redWinePriceList);
		redWinePricListView.setAdapter(redWinePriceAdapter);
		getRedWinePriceListFromServer();
	}

	/**
	 * 从服务端得到红酒的价格表
	 */
	private void getRedWinePriceListFromServer() {
		netRequestFactory.getRedWinePriceList(token);
	}

	@Override
	protected void initParameter() {
		token = ((HuaQianApplication) getApplication()).getPersonInfo().getToken();
	}

	@Override
	protected void findView() {
		redWinePricListView = (ListView) findViewById(R.id.redWinePricListView);
		super.findView();
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		redWinePricListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				confirmBuy(redWinePriceList.get(position));
				// This is set right after the dialog is shown. The confirm click that reads it can
				// only come later from the user, so the field is in place by then.
				mineRedWinePrice=redWinePriceList.get(position);
			}
		});
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		case NetTaskType.GET_RED_WINE_PRICE_LIST:
			doWhenGetRedWinePriceListFinish(result);
			break;
		case NetTaskType.BUY_RED_WINE:
			doWhenBuyRedWineFinish(result);
			break;
		}
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {

	}

	/**
	 * Status 1 toasts success. Error 106 turns into the recharge prompt and 172 into the appeal
	 * prompt; any other error code shows nothing.
	 */
	private void doWhenBuyRedWineFinish(Object result) {
		BaseResult baseResult=(BaseResult)result;
		if (baseResult.getStatus()==1) {
			Toast.makeText(this, "红酒购买成功", Toast.LENGTH_SHORT).show();
		}else {
			if (baseResult.getError_code()==106) {
				confirmRecharge();
			}
			if (baseResult.getError_code()==172) {
				confirmAppeal();
			}
		}
	}
	
	private void confirmAppeal(){
		confirmWindow.setType(CONFIRM_APPEAL);
		confirmWindow.setRightBtnText("去申诉");
		confirmWindow.setHintText("您的爽约次数已达两次无法购买红酒，是否去申诉？");
		confirmWindow.show();
	}
	
	private void confirmRecharge(){
		confirmWindow.setType(CONFIRM_RECHARGE);
		confirmWindow.setRightBtnText("充值");
		confirmWindow.setHintText("余额不足，购买失败，请去充值。");
		confirmWindow.show();
	}

	private void doWhenGetRedWinePriceListFinish(Object result) {
		@SuppressWarnings("unchecked")
		MResult<MineRedWinePrice> redWinePriceResult = (MResult<MineRedWinePrice>) result;
		if (redWinePriceResult.getStatus() == 1) {
			// Clearing before addAll replaces the old rows instead of appending a second copy when
			// the list is reloaded.
			redWinePriceList.clear();
			redWinePriceList.addAll(redWinePriceResult.getObjects());
			redWinePriceAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textLeft:
			finish();
			break;
		}
		super.onClick(view);
	}

	private void confirmBuy(MineRedWinePrice mineRedWinePrice) {
		confirmWindow.setType(CONFIRM_BUY);
		confirmWindow.setRightBtnText("确定");
		// For a package with price 10 and cup 2, the text reads 您将花费10元购买2杯红酒.
		confirmWindow.setHintText("您将花费"+mineRedWinePrice.getPrice()+"元购买"+mineRedWinePrice.getCup()+"杯红酒");
		confirmWindow.show();
	}
	
	@Override
	protected void dealWithDialogConfirmClick() {
		switch (confirmWindow.getType()) {
		case CONFIRM_BUY:
			// The dialog is dismissed right after sending; the reply comes back through
			// callBackForSuccess as BUY_RED_WINE.
			netRequestFactory.buyRedWine(token,mineRedWinePrice.getId());
			confirmWindow.dismiss();
			break;
		case CONFIRM_RECHARGE:
			BalanceActivity.actionStart(this);
			confirmWindow.dismiss();
			break;
		case CONFIRM_APPEAL:
			AppealActivity.actionStart(this);
			confirmWindow.dismiss();
			break;
		}
		super.dealWithDialogConfirmClick();
	}
}
