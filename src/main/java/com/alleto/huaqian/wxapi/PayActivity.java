/*
 * Turns a typed amount into a WeChat payment and finishes with its outcome as the activity result.
 * The pay button leads to dealWithPayClick, which asks the server for a prepay order; the success
 * callback passes the reply to doWhenGetWxPayOrderInfoFinish, which hands the first order to
 * sendPayReq for the WeChat SDK. The outcome comes back later as a broadcast that resultReceiver
 * turns into RESULT_OK or RESULT_CANCELED; the receiver is registered from onCreate to onDestroy,
 * so a result that arrives while another app is in front is still caught.
 */
package com.alleto.huaqian.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.activity.TitleActivity;
import com.alleto.huaqian.entity.WxPayOrderInfo;
import com.alleto.huaqian.common.NetTaskType;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import xtom.frame.net.XtomNetTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 微信支付：输入金额，向服务器取微信预支付订单并发起支付。
 * 支付成功（广播com.alleto.huaqian.wxpay.result的arrcode为0）时返回RESULT_OK，否则返回RESULT_CANCELED。
 */
public class PayActivity extends TitleActivity implements View.OnClickListener {

	private EditText money;
	private Button payBtn;
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_wx_pay);
		super.onCreate(savedInstanceState);
		textCenter.setText("微信支付");
		// With the permission argument only senders holding it are delivered; WXPayEntryActivity
		// sends with the same permission.
		registerReceiver(resultReceiver, new IntentFilter("com.alleto.huaqian.wxpay.result"), "com.alleto.huaqian.permission.WXPAY_RESULT", null);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(resultReceiver);
		super.onDestroy();
	}

	@Override
	protected void initParameter() {
		// Read once at setup; getPersonInfo must return a signed-in person here or this throws.
		token = ((HuaQianApplication) getApplication()).getPersonInfo().getToken();
	}

	@Override
	protected void findView() {
		super.findView();
		money = (EditText) findViewById(R.id.wxPayMoney);
		payBtn = (Button) findViewById(R.id.wxPayBtn);
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		payBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textLeft:
			finish();
			break;
		case R.id.wxPayBtn:
			dealWithPayClick();
			break;
		default:
			break;
		}
	}

	private void dealWithPayClick() {
		String sum = money.getText().toString().trim();
		if (TextUtils.isEmpty(sum)) {
			XtomToastUtil.showShortToast(this, "请输入金额");
		} else {
			// Disabled so a second tap cannot request another order; it is enabled again only when
			// the server refuses.
			payBtn.setEnabled(false);
			netRequestFactory.getWxpayOrderInfo(token, sum, "0", "0");
		}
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
		case NetTaskType.GET_WXPAY_ORDER_INFO:
			doWhenGetWxPayOrderInfoFinish(result);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void doWhenGetWxPayOrderInfoFinish(Object result) {
		MResult<WxPayOrderInfo> mResult = (MResult<WxPayOrderInfo>) result;
		// Success needs status 1 and at least one order; status 1 with an empty list falls to the
		// else branch and shows the server's message.
		if (mResult.getStatus() == 1 && !mResult.getObjects().isEmpty()) {
			sendPayReq(mResult.getObjects().get(0));
		} else {
			payBtn.setEnabled(true);
			XtomToastUtil.showShortToast(this, mResult.getMsg());
		}
	}

	/**
	 * 发起微信支付；微信没能接收请求时按支付失败返回
	 */
	private void sendPayReq(WxPayOrderInfo wxpayOrderInfo) {
		PayReq req = new PayReq();
		req.appId = wxpayOrderInfo.getAppid();
		req.partnerId = wxpayOrderInfo.getPartid();
		req.prepayId = wxpayOrderInfo.getPrepayid();
		req.packageValue = wxpayOrderInfo.getPackageName();
		req.nonceStr = wxpayOrderInfo.getNoncestr();
		req.timeStamp = wxpayOrderInfo.getTimestamp();
		req.sign = wxpayOrderInfo.getSign();
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		// The API is registered with the appId from the order before sending.
		msgApi.registerApp(wxpayOrderInfo.getAppid());
		// sendReq returning false means WeChat did not take the request, so the screen closes as
		// canceled; on true the waiting dialog stays until resultReceiver cancels it.
		if (msgApi.sendReq(req)) {
			EFrameProcessDialog.show(this, "等待支付");
		} else {
			XtomToastUtil.showShortToast(this, "无法打开微信");
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * 微信支付结果
	 */
	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			EFrameProcessDialog.cancel();
			// A missing extra reads as -2, so only an explicit 0 counts as paid.
			if (intent.getIntExtra("arrcode", -2) == 0) {
				PayActivity.this.setResult(RESULT_OK);
			} else {
				PayActivity.this.setResult(RESULT_CANCELED);
			}
			finish();
		}
	};
}
