/*
 * Lets the user pay a given sum through Alipay or WeChat. A tap on either option asks the server
 * for order data, and callBackForSuccess routes the reply by task type. Alipay's blocking
 * PayTask.pay runs on AlipayThread, and its result string comes back to AlipayHandler, which shows
 * a toast by status. WeChat gets a PayReq built from the order fields and a progress dialog that
 * stays up until a result broadcast reaches resultReceiver. That receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.alleto.huaqian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.alipay.Result;
import com.alleto.huaqian.entity.AlipayOrderInfo;
import com.alleto.huaqian.entity.WxPayOrderInfo;
import com.alleto.huaqian.common.NetTaskType;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import xtom.frame.net.XtomNetTask;

public class WayOfPayActivity extends TitleActivity implements View.OnClickListener {
	private RelativeLayout aliPayLayout;
	private RelativeLayout wxPayLayout;
	private String token = "";
	private String sum;
	/**
	 * Created with the activity, so it is bound to the main thread's looper and its toasts run on
	 * the UI thread.
	 */
	private AlipayHandler alipayHandler = new AlipayHandler(this);

	/**
	 * Starts this screen with the amount as a string, which is passed unchanged to both order
	 * requests.
	 */
	public static void actionStart(Context context, String sum) {
		Intent intent = new Intent(context, WayOfPayActivity.class);
		intent.putExtra("sum", sum);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_way_of_pay);
		super.onCreate(savedInstanceState);
		textCenter.setText("支付方式");
		// The broadcast permission limits delivery to senders that hold it, and the null scheduler
		// runs onReceive on the main thread.
		registerReceiver(resultReceiver, new IntentFilter(
				"com.alleto.huaqian.wxpay.result"), "com.alleto.huaqian.permission.WXPAY_RESULT", null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(resultReceiver);
	}

	@Override
	protected void initParameter() {
		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		token = huaQian.getPersonInfo().getToken();
		sum = inIntent.getStringExtra("sum");
	}

	@Override
	protected void findView() {
		aliPayLayout = (RelativeLayout) findViewById(R.id.aliPayLayout);
		wxPayLayout = (RelativeLayout) findViewById(R.id.wxPayLayout);
		super.findView();
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		aliPayLayout.setOnClickListener(this);
		wxPayLayout.setOnClickListener(this);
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
		case NetTaskType.GET_ALIPAY_ORDER_INFO:
			doWhenGetAlipayOrderInfoFinish(result);
			break;
		case NetTaskType.GET_WXPAY_ORDER_INFO:
			doWhenGetWxPayOrderInfoFinish(result);
			break;
		}
	}

	private void doWhenGetWxPayOrderInfoFinish(Object result) {
		MResult<WxPayOrderInfo> wxpayOrderInfoResult = (MResult<WxPayOrderInfo>) result;
		// Only a status of 1 with at least one order starts payment; any other reply ends with no
		// message.
		if (wxpayOrderInfoResult.getStatus() == 1
				&& !wxpayOrderInfoResult.getObjects().isEmpty()) {
			WxPayOrderInfo wxpayOrderInfo = wxpayOrderInfoResult.getObjects()
					.get(0);
			dealWithWxOrderPay(wxpayOrderInfo);
		}
	}

	private void dealWithWxOrderPay(WxPayOrderInfo wxpayOrderInfo) {
		PayReq req = new PayReq();
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		// The dialog is closed only by resultReceiver, when the payment result broadcast comes in.
		EFrameProcessDialog.show(this, "等待支付");
		req.appId = wxpayOrderInfo.getAppid();
		req.partnerId = wxpayOrderInfo.getPartid();
		req.prepayId = wxpayOrderInfo.getPrepayid();
		req.packageValue = wxpayOrderInfo.getPackageName();
		req.nonceStr = wxpayOrderInfo.getNoncestr();
		req.timeStamp = wxpayOrderInfo.getTimestamp();
		req.sign = wxpayOrderInfo.getSign();
		// The app id from the order is registered with the API before the request is sent.
		msgApi.registerApp(wxpayOrderInfo.getAppid());
		msgApi.sendReq(req);
	}

	private void doWhenGetAlipayOrderInfoFinish(Object result) {
		MResult<AlipayOrderInfo> alipayOrderInfoResult = (MResult<AlipayOrderInfo>) result;
		if (alipayOrderInfoResult.getStatus() == 1) {
			AlipayOrderInfo alipayOrderInfo = alipayOrderInfoResult
					.getObjects().get(0);
			// PayTask.pay blocks until the payment flow ends, so it runs on its own thread rather
			// than the UI thread.
			new AlipayThread(alipayOrderInfo.getOrderInfo()).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aliPayLayout:
			dealWithAlipayLayoutClick();
			break;

		case R.id.wxPayLayout:
			dealWithWxpayLayoutClick();
			break;
		case R.id.textLeft:
			dealWithBackClick();
			break;
		default:
			break;
		}
	}

	private void dealWithWxpayLayoutClick() {
		netRequestFactory.getWxpayOrderInfo(token, sum, "0", "0");
	}

	private void dealWithAlipayLayoutClick() {
		netRequestFactory.getAlipayOrderInfo(token, sum, "1.0.0", "0", "0");
	}

	private void dealWithBackClick() {
		finish();
	}

	private class AlipayThread extends Thread {
		private String orderInfo;
		/**
		 * Must match AlipayHandler.SDK_PAY_FLAG, since handleMessage acts only on that what value;
		 * both are 1.
		 */
		private static final int SDK_PAY_FLAG = 1;

		private AlipayThread(String orderInfo) {
			this.orderInfo = orderInfo;
		}

		public void run() {
			PayTask alipay = new PayTask(WayOfPayActivity.this);
			String result = alipay.pay(orderInfo);
			Message msg = new Message();
			msg.what = SDK_PAY_FLAG;
			msg.obj = result;
			alipayHandler.sendMessage(msg);
		}
	}

	private class AlipayHandler extends Handler {
		private Context context;

		private static final int SDK_PAY_FLAG = 1;

		public AlipayHandler(Context context) {
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Result parses the raw string returned by PayTask.pay to expose resultStatus.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(context, "支付成功,请等待后台到账", Toast.LENGTH_SHORT).show();
				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			default:
				break;
			}
		}
	}

	private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.alleto.huaqian.wxpay.result")) {
				// Closes the dialog opened in dealWithWxOrderPay for every result, success or not.
				EFrameProcessDialog.cancel();
				// A missing "arrcode" extra defaults to -2 and is handled as failure; only 0
				// counts as success.
				int resultCode = intent.getIntExtra("arrcode", -2);
				switch (resultCode) {
				case 0: {
					doWhenPaySuccess();
				}
					break;
				default:
					Toast.makeText(WayOfPayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	};

	private void doWhenPaySuccess() {
		Toast.makeText(this, "支付成功,请等待后台到账", Toast.LENGTH_SHORT).show();
	}
}
