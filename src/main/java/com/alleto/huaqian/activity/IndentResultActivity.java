/*
 * Shows the payment screen for one order and carries out the payment by account balance, Alipay or
 * WeChat Pay. Launch extras give the service, total, available balance and order id, and the
 * service detail is fetched to fill the header. The balance switch and setLocalPayMoney split the
 * total between balance and a third-party amount, and isNeedThirdPay picks the payment path when
 * the pay button is clicked. Each path disables the button first and re-enables it on failure.
 * Each success path, whether a network callback, the Alipay handler, the WeChat result broadcast
 * or the PayActivity result, ends in confirmCheckIndent.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.alipay.Result;
import com.alleto.huaqian.entity.AlipayOrderInfo;
import com.alleto.huaqian.entity.ServiceDetail;
import com.alleto.huaqian.entity.WxPayOrderInfo;
import com.alleto.huaqian.uicustomviews.MySwitchView;
import com.alleto.huaqian.wxapi.PayActivity;
import com.alleto.huaqian.common.NetTaskType;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.MyImageView;

/**
 * 订单确认界面
 * 
 */
public class IndentResultActivity extends TitleActivity {

    /**
     * Type tags for confirmWindow: setType stores one, and dealWithDialogConfirmClick switches on
     * getType to decide what the confirm button does.
     */
    private static final int SUBMIT_INDENT = 0;
    private static final int CHECK_INDENT = 1;
    private static final int RECHARGE = 2;
    private static final int GO_BACK = 3;
    private TextView serviceName;
    private MyImageView pic;
    private TextView serviceType;
    private TextView serviceTotalCash;
    private String serviceId;
    private String picPath;
    private String totalMoney;
    private Button confirmIndent;
    private String orderId;
    private String token;
    private TextView totalManeyView;
    private RadioGroup choosePayWay;
    private RadioButton localPayBtn;
    private MySwitchView localPaySwitch;

    private LinearLayout localPayLayout;
    private TextView balancepayView;

    private String balanceMoney;

    /**
     * Payment-method codes held in payMethod; INTENT_WXPAY is instead the request code for
     * launching PayActivity and is matched in onActivityResult.
     */
    private final int NILPAY = -1;
    private final int ALIPAY = 1;
    private final int WXPAY = 2;
    private final int LOCALPAY = 3;
    private final int INTENT_WXPAY = 4;
    /**
     * Reset to NILPAY in onCreate, so no method counts as chosen until the radio group reports a
     * check.
     */
    private int payMethod = LOCALPAY;
    /**
     * True only while thirdPay is above zero; set solely by setThirdPayMoney, and it decides
     * between the balance path and the Alipay/WeChat path.
     */
    private boolean isNeedThirdPay = false;
    /**
     * Built during construction on the main thread, so messages posted from AlipayThread are
     * handled on the UI thread, where touching confirmIndent is allowed.
     */
    private AlipayHandler alipayHandler = new AlipayHandler(this);
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A WeChat payment result arrives here as a broadcast, which also closes the waiting
            // dialog opened in dealWithWxOrderPay. An "arrcode" of 0 is success; any other value,
            // or -2 when the extra is missing, takes the failure branch.
            if (intent.getAction().equals("com.alleto.huaqian.wxpay.result")) {
                EFrameProcessDialog.cancel();
                switch (intent.getIntExtra("arrcode", -2)) {
                case 0:
                    doWhenPaySuccess();
                    break;
                default:
                    confirmIndent.setEnabled(true);
                    confirmIndent
                            .setBackgroundColor(getResources().getColor(
                                    R.color.color_red));
                    Toast.makeText(IndentResultActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };
    /**
     * Amounts in yuan: balancePay is the usable balance, orderPay the order total, and thirdPay
     * the part left for Alipay or WeChat after the balance.
     */
    private float balancePay;
    private float orderPay;
    private float thirdPay;

    /**
     * 打开订单确认界面
     * 
     * @param context
     * @param serviceId
     *            服务id
     * @param money
     *            总价
     * @param saveOrderInfoMoney
     *            可用余额
     * @param orderId
     *            订单id
     * @param type
     *            支付成功后的处理方式
     */
    public static void actionStart(Context context, String serviceId,
            String money, String saveOrderInfoMoney, String orderId, int type) {
        // The "type" extra is read later by confirmCheckIndent: 0 offers to open the order list
        // and 1 toasts and closes the screen.
        Intent intent = new Intent(context, IndentResultActivity.class);
        intent.putExtra("serviceId", serviceId);
        intent.putExtra("totalMoney", money);
        intent.putExtra("balance", saveOrderInfoMoney);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_indent_result);
        super.onCreate(savedInstanceState);
        textCenter.setText("支付");

        // The detail arrives asynchronously through callBackForSuccess; the balance split below
        // does not wait for it.
        getServiceDetailFromServer();
        // Turns the balance switch on and computes the split at once, so the screen opens with the
        // balance applied.
        setUsefulBalance(balanceMoney);

        payMethod = NILPAY;

        // Because the receiver requires a permission, only senders holding the WXPAY_RESULT
        // permission can deliver a result. onDestroy unregisters it, keeping the two calls paired.
        registerReceiver(resultReceiver, new IntentFilter(
                "com.alleto.huaqian.wxpay.result"), "com.alleto.huaqian.permission.WXPAY_RESULT", null);
    }

    /**
     * 通过网络加载服务详情
     */
    private void getServiceDetailFromServer() {
        netRequestFactory.getServiceDetail(token, serviceId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(resultReceiver);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.indent_ok:
            doWhenPayOrderClick();
            break;
        case R.id.textLeft:
            finish();
            break;
        }
    }

    /**
     * 当<提交订单>按钮点击时候的动作
     */
    private void doWhenPayOrderClick() {
        // When a third-party amount remains, only ALIPAY and WXPAY proceed. NILPAY and LOCALPAY
        // fall to the toast and leave the button enabled. The button is greyed before every
        // request so a second tap cannot start a duplicate payment.
        if (isNeedThirdPay) {
            switch (payMethod) {
            case ALIPAY:
                confirmIndent.setEnabled(false);
                confirmIndent.setBackgroundColor(Color.GRAY);
                doWithPayOrderByAli();
                break;
            case WXPAY:
                confirmIndent.setEnabled(false);
                confirmIndent.setBackgroundColor(Color.GRAY);
                doWithPayOrderByWebChat();
                break;
            default:
                Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                break;
            }
        } else {
            confirmIndent.setEnabled(false);
            confirmIndent.setBackgroundColor(Color.GRAY);
            doWithPayOrderByBalance();
        }
    }

    /**
     * 余额支付
     */
    private void doWithPayOrderByBalance() {
        // Sends the order id for settlement from the balance; the reply is handled in
        // doWhenSaveConfirmFinish.
        netRequestFactory.saveConfirmPayment(token, "1", orderId);
    }

    /**
     * 微信支付获取订单信息
     */
    private void doWithPayOrderByWebChat() {
        // Sends only the third-party share, not the full total. For example, thirdPay 69.3f
        // becomes "69.3".
        netRequestFactory.getWxpayOrderInfo(token, String.valueOf(thirdPay),
                "1", orderId);
    }

    /**
     * 支付宝支付获取订单信息
     */
    private void doWithPayOrderByAli() {
        netRequestFactory.getAlipayOrderInfo(token, String.valueOf(thirdPay),
                "1.0.0", "1", orderId);
    }

    @Override
    protected void initParameter() {
        serviceId = inIntent.getStringExtra("serviceId");
        totalMoney = inIntent.getStringExtra("totalMoney");
        balanceMoney = inIntent.getStringExtra("balance");
        orderId = inIntent.getStringExtra("orderId");

        // totalMoney must be a numeric string; otherwise parseFloat throws NumberFormatException
        // before the screen is built.
        orderPay = Float.parseFloat(totalMoney);

        HuaQianApplication huaQian = (HuaQianApplication) getApplication();
        token = huaQian.getPersonInfo().getToken();
    }

    protected void findView() {
        super.findView();
        pic = (MyImageView) findViewById(R.id.pic);
        serviceName = (TextView) findViewById(R.id.serviceName);
        serviceType = (TextView) findViewById(R.id.serviceType);
        serviceTotalCash = (TextView) findViewById(R.id.serviceLevel);
        totalManeyView = (TextView) findViewById(R.id.total_num);
        confirmIndent = (Button) findViewById(R.id.indent_ok);
        choosePayWay = (RadioGroup) findViewById(R.id.choose_payment);

        localPayBtn = (RadioButton) findViewById(R.id.localpay);

        balancepayView = (TextView) findViewById(R.id.balancepay);

        localPaySwitch = (MySwitchView) findViewById(R.id.local_switch);

    }

    protected void setListener() {
        confirmIndent.setOnClickListener(this);
        textLeft.setOnClickListener(this);
        // A long press opens PayActivity under request code INTENT_WXPAY; its result comes back
        // through onActivityResult to doWhenGetWXpayFinish.
        confirmIndent.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                startActivityForResult(new Intent(IndentResultActivity.this,
                        PayActivity.class), INTENT_WXPAY);
                return true;
            }
        });

        choosePayWay
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                        case R.id.localpay:
                            payMethod = LOCALPAY;
                            break;
                        case R.id.alipay:
                            payMethod = ALIPAY;
                            break;
                        case R.id.wxpay:
                            payMethod = WXPAY;
                            break;
                        }
                    }
                });

        // Switching the balance off offers all payment methods and charges the full orderPay to a
        // third party. Switching it on recomputes the split, which may hide the choices again.
        localPaySwitch
                .setOnStateChangedListener(new MySwitchView.OnStateChangedListener() {

                    @Override
                    public void toggleToOn(View v) {
                        setLocalPayMoney();
                    }

                    @Override
                    public void toggleToOff(View v) {
                        choosePayWay.setVisibility(View.VISIBLE);
                        setThirdPayMoney(orderPay);
                    }
                });
    }

    /**
     * Stores the third-party share and derives isNeedThirdPay from it. For example, 30.5 shows
     * "还需支付：￥30.50". With 0, the label shows the full totalMoney as paid by balance. The red span
     * starts at index 4, after the four-character label, so the colon and amount are coloured.
     */
    protected void setThirdPayMoney(float money) {

        thirdPay = money;
        isNeedThirdPay = money > 0;

        String costMoney;

        if (isNeedThirdPay) {

            costMoney = String.format("还需支付：￥%.2f", money);

        } else {

            costMoney = String.format("余额支付：￥%.2f", Float.parseFloat(totalMoney));
        }

        SpannableString spStr = new SpannableString(costMoney);

        spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_red)), 4,
                costMoney.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        totalManeyView.setText(spStr);
    }

    @Override
    protected void callBackForBeforeExecute(XtomNetTask mNetTask) {
    }

    @Override
    protected void callBackForFinish(XtomNetTask mNetTask) {

    }

    @Override
    protected void callBackForSuccess(XtomNetTask mNetTask, Object result) {
        // Sends each finished request to its handler by task type; other types are ignored.
        switch (mNetTask.getType()) {
        case NetTaskType.GET_SERVICE_DETAIL:
            doWhenGetServiceDetailFinish(result);
            break;
        case NetTaskType.GET_ALIPAY_ORDER_INFO:
            doWhenGetAlipayOrderInfoFinish(result);
            break;
        case NetTaskType.GET_WXPAY_ORDER_INFO:
            doWhentGetWxPayOrderInfoFinish(result);
            break;
        case NetTaskType.SAVE_CONFIRM_PAYMENT:
            // 余额支付返回
            doWhenSaveConfirmFinish(result);
            break;
        }
    }

    /**
     * 当余额支付界面返回处理相关
     * 
     * @param result
     */
    private void doWhenSaveConfirmFinish(Object result) {
        BaseResult baseResult = (BaseResult) result;
        // Status 1 means the balance payment succeeded; any other status re-enables the red button
        // so the user can retry.
        if (baseResult.getStatus() == 1) {
            doWhenPaySuccess();
        } else {

            confirmIndent.setEnabled(true);
            confirmIndent.setBackgroundColor(getResources().getColor(
                    R.color.color_red));
        }
    }

    /**
     * 获取微信支付订单信息后加载
     * 
     * @param result
     */
    private void doWhentGetWxPayOrderInfoFinish(Object result) {

        MResult<WxPayOrderInfo> wxpayOrderInfoResult = (MResult<WxPayOrderInfo>) result;
        // Continues only with status 1 and at least one order record; otherwise the button is
        // restored for another attempt.
        if (wxpayOrderInfoResult.getStatus() == 1
                && !wxpayOrderInfoResult.getObjects().isEmpty()) {
            WxPayOrderInfo wxpayOrderInfo = wxpayOrderInfoResult.getObjects()
                    .get(0);
            dealWithWxOrderPay(wxpayOrderInfo);
        } else {
            confirmIndent.setEnabled(true);
            confirmIndent.setBackgroundColor(getResources().getColor(
                    R.color.color_red));
        }
    }

    /**
     * 微信支付处理
     * 
     * @param wxpayOrderInfo
     */
    private void dealWithWxOrderPay(WxPayOrderInfo wxpayOrderInfo) {
        PayReq req = new PayReq();
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

        // The dialog stays open until resultReceiver gets the WeChat result broadcast and cancels
        // it.
        EFrameProcessDialog.show(this, "等待支付");
        req.appId = wxpayOrderInfo.getAppid();
        req.partnerId = wxpayOrderInfo.getPartid();
        req.prepayId = wxpayOrderInfo.getPrepayid();
        req.packageValue = wxpayOrderInfo.getPackageName();
        req.nonceStr = wxpayOrderInfo.getNoncestr();
        req.timeStamp = wxpayOrderInfo.getTimestamp();
        req.sign = wxpayOrderInfo.getSign();

        // The server-signed fields are copied unchanged into the request; the app id is registered
        // with the SDK before sendReq hands the request to WeChat.
        msgApi.registerApp(wxpayOrderInfo.getAppid());
        msgApi.sendReq(req);
    }

    private void doWhenGetAlipayOrderInfoFinish(Object result) {

        MResult<AlipayOrderInfo> alipayOrderInfoResult = (MResult<AlipayOrderInfo>) result;
        // On status 1 the first record's order string is paid on a background thread. The button
        // stays disabled until AlipayHandler reports the outcome.
        if (alipayOrderInfoResult.getStatus() == 1) {
            AlipayOrderInfo alipayOrderInfo = alipayOrderInfoResult
                    .getObjects().get(0);
            new AlipayThread(alipayOrderInfo.getOrderInfo()).start();
        } else {
            confirmIndent.setEnabled(true);
            confirmIndent.setBackgroundColor(getResources().getColor(
                    R.color.color_red));
        }
    }

    /**
     * 为余额支付设置可用余额和点击事件等
     */
    private void setUsefulBalance(String value) {

        // value is the "balance" launch extra and must parse as a number. The grey span starts at
        // index 6, after the four-character label and two spaces, covering the bracketed amount.
        balancePay = Float.parseFloat(value);

        localPaySwitch.setState(true);
        String balance = String.format("余额支付  (可用余额￥%s)", value);

        SpannableString spStr = new SpannableString(balance);
        spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_gray_2)), 6,
                balance.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        balancepayView.setText(spStr);

        setLocalPayMoney();

    }

    /**
     * 根据可用余额设置显示
     */
    private void setLocalPayMoney() {

        // Balance strictly above the total means nothing is left for a third party, so the method
        // choices are hidden. When they are equal, the else branch yields 0 and the choices stay
        // visible, but isNeedThirdPay is still false.
        if (balancePay > orderPay) {

            setThirdPayMoney(0);
            choosePayWay.setVisibility(View.GONE);

        } else {
            // Subtracts the decimal string forms so the difference is exact to the shown digits.
            // For example, orderPay 100.0 and balancePay 30.7 give "100.0" − "30.7" = 69.3.
            setThirdPayMoney(new BigDecimal(Float.toString(orderPay)).subtract(
                    new BigDecimal(Float.toString(balancePay))).floatValue());
        }

    }

    /**
     * 加载服务详情
     * 
     * @param result
     */
    private void doWhenGetServiceDetailFinish(Object result) {

        MResult<ServiceDetail> serviceDetailResult = (MResult<ServiceDetail>) result;
        // Fills the header only with status 1 and at least one record; otherwise the views keep
        // their layout defaults.
        if (serviceDetailResult.getStatus() == 1
                && serviceDetailResult.getObjects().size() > 0) {
            ServiceDetail serviceDetail = serviceDetailResult.getObjects()
                    .get(0);
            if (!serviceDetail.getAlbumPictureList().isEmpty()) {
                try {
                    // Building the URL first rejects a malformed path: the catch skips the image
                    // load while the name and price are still shown.
                    URL url = new URL(serviceDetail.getAlbumPictureList().get(0)
                            .getImagePath());
                    picPath = serviceDetail.getAlbumPictureList().get(0)
                            .getImagePath();
                    imageWorker.loadImage(new XtomImageTask(pic, url, this));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            serviceName.setText(serviceDetail.getServiceName());
            // The price comes from the launch extra, not from the fetched detail.
            serviceTotalCash.setText("￥" + totalMoney);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case INTENT_WXPAY:
            doWhenGetWXpayFinish(resultCode, data);
            break;
        }
    }

    private void doWhenGetWXpayFinish(int resultCode, Intent data) {
        // RESULT_OK completes the order. Any other code restores the button and shows the code
        // before "支付失败" in the toast.
        switch (resultCode) {
        case Activity.RESULT_OK:
            finishTheOrder();
            break;
        default:
            confirmIndent.setEnabled(true);
            confirmIndent.setBackgroundColor(getResources().getColor(
                    R.color.color_red));
            Toast.makeText(this, resultCode + "支付失败", Toast.LENGTH_SHORT).show();
            break;
        }

    }

    /**
     * 订单极结束，完成服务
     */
    private void finishTheOrder() {
        confirmCheckIndent();
    }

    /**
     * 确认查看订单
     */
    public void confirmCheckIndent() {
        // The button stays grey after success so a paid order cannot be submitted again. A type
        // other than 0 or 1 leaves the screen open with no further action.
        confirmIndent.setEnabled(false);
        confirmIndent.setBackgroundColor(Color.GRAY);
        int type = inIntent.getIntExtra("type", 0);
        if (type == 0) {
            // Tagging the dialog CHECK_INDENT makes a confirm click open the order list and close
            // this screen.
            confirmWindow.setType(CHECK_INDENT);
            confirmWindow.setRightBtnText("去查看");
            confirmWindow.setHintText("订单已提交，是否去查看订单？");
            confirmWindow.show();
        } else if (type == 1) {
            XtomToastUtil.showLongToast(this, "付款成功");
            finish();
        }
    }

    @Override
    protected void dealWithDialogCancelClick() {
        super.dealWithDialogCancelClick();
        // Cancelling any dialog closes the payment screen after the base handling.
        finish();
    }

    @Override
    protected void dealWithDialogConfirmClick() {
        // Acts on the tag set by the last setType. CHECK_INDENT and GO_BACK close this screen,
        // while RECHARGE opens the balance screen and stays here. The base handling runs
        // afterwards in every case.
        switch (confirmWindow.getType()) {
        case CHECK_INDENT:
            confirmWindow.dismiss();
            IndentListBuyActivity.actionStart(this);
            finish();
            break;
        case RECHARGE:
            BalanceActivity.actionStart(this);
            confirmWindow.dismiss();
            break;
        case GO_BACK:
            finish();
            break;
        }
        super.dealWithDialogConfirmClick();
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs here off the main thread. Its
     * result string is posted to alipayHandler with the SDK_PAY_FLAG tag.
     */
    private class AlipayThread extends Thread {
        private static final int SDK_PAY_FLAG = 1;
        private String orderInfo;

        private AlipayThread(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(IndentResultActivity.this);
            // 调用支付接口
            String result = alipay.pay(orderInfo);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            alipayHandler.sendMessage(msg);
        }
    }

    /**
     * AlipayHandle 支付宝支付处理
     * 
     */
    private class AlipayHandler extends Handler {
        private static final int SDK_PAY_FLAG = 1;
        private Context context;

        public AlipayHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {

            // Only messages tagged SDK_PAY_FLAG are acted on.
            switch (msg.what) {
            case SDK_PAY_FLAG: {
                Result resultObj = new Result((String) msg.obj);
                String resultStatus = resultObj.resultStatus;
                // resultStatus 为“9000”代表支付成功，“8000”代表支付结果确认中
                if (TextUtils.equals(resultStatus, "9000")) {
                    confirmCheckIndent();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    confirmIndent.setEnabled(true);
                    confirmIndent.setBackgroundColor(getResources().getColor(
                            R.color.color_red));
                    Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * 支付成功响应处理事件
     */
    private void doWhenPaySuccess() {
        // Shared success step for the balance reply and the WeChat broadcast; it defers to
        // confirmCheckIndent.
        confirmCheckIndent();
    }
}
