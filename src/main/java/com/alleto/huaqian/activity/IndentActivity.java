/*
 * Builds and submits an order for one service. On create it fills in a default start time half an
 * hour ahead and asks the server for the service detail. That reply sets the unit price, unit,
 * default place and a quantity stepper, then asks for coupons. The quantity and the single checked
 * coupon feed showPayCost, which keeps serviceLength and serviceTotalPrice current for submission,
 * and the submit reply opens the payment result screen or a prompt to view orders or recharge. The
 * request codes for child screens and the confirmWindow types are separate number sets, read in
 * onActivityResult and dealWithDialogConfirmClick.
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.MineBalance;
import com.alleto.huaqian.entity.MyCoupons;
import com.alleto.huaqian.entity.Place;
import com.alleto.huaqian.entity.SaveOrderInfo;
import com.alleto.huaqian.entity.ServiceDetail;
import com.alleto.huaqian.uicustomviews.AddAndSubView;
import com.alleto.huaqian.common.NetTaskType;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;
import xtom.frame.view.CheckView;
import xtom.frame.view.MyImageView;

/** 订单页面
 */
public class IndentActivity extends TitleActivity implements View.OnClickListener {

    /** SET_RESERVE_TIME:设置预约时间 */
    private static final int SET_RESERVE_TIME = 0;

    /** CHOOSE_SERVICE_LOCATION:选择服务地点 */
    private static final int CHOOSE_SERVICE_LOCATION = 2;

    /** RECHARGE 充值 */
    private static final int RECHARGE = 2;

    /** CHECK_INDENT 检查订单 */
    private static final int CHECK_INDENT = 1;

    /** SUBMIT_INDENT 提交订单 */
    private static final int SUBMIT_INDENT = 0;

    private RelativeLayout reserveTimeLayout;
    
    private RelativeLayout reserveTimeLengthLayout;

    private TextView reserveTime;

    private MyImageView pic;

    private TextView serviceName;

    private TextView serviceType;

    private TextView servicePrice;

    private TextView reserveTimeLength;

    private TextView totalValue;
    
    private TextView bottomTotalView;

    private RelativeLayout serviceLocationLayout;

    private TextView serviceLocation;

    private Button confirmIndent;

    /**
     * Session token from the application's person info, sent with every server request made here.
     */
    private String token;

    private String serviceId;

    /**
     * Places from the service detail reply, replaced as a whole when that reply arrives; the first
     * entry is the default selection.
     */
    private ArrayList<Place> placeList = new ArrayList<Place>();

    /**
     * Rebuilt from placeList on each location tap so the chooser gets names in the same order.
     */
    private ArrayList<String> placeNameList = new ArrayList<String>();

    /**
     * Place whose id is sent on submit; set to the first place or to the place whose name matches
     * the chooser's answer.
     */
    private Place placeSelectedByCustomer;

    /**
     * Quantity as text, written by showPayCost and sent as the order length.
     */
    private String serviceLength;

    /**
     * Pre-coupon total with two decimals, written by showPayCost; the coupon is subtracted only
     * for display and in gotoPayView.
     */
    private String serviceTotalPrice;

    private String serviceLengthUnit;

    /**
     * Price of one unit, parsed from the service detail; zero until that reply arrives.
     */
    private float servicePricePerUnit;

    private String serviceOwnerId;
    
    private ScrollView sv_indent;
    
    /**
     * Coupon rows currently shown, kept so a click can uncheck every other row.
     */
    private ArrayList<CheckView> checkViewList = new ArrayList<CheckView>();

    private LinearLayout ll_coupon;
    
    /**
     * Id "0" and money "0" together mean no coupon is checked; the money is parsed with
     * Integer.parseInt, so it must stay an integer string.
     */
    private String checkedCouponId = "0";
    
    private String checkedCouponMoney = "0";
    
    private String picPath;
    
    /**
     * Last quantity reported by the stepper; starts at 1 and is reused when a coupon click or
     * onResume redraws the totals.
     */
    private int countnum = 1;
    
    /**
     * actionStart:进入订单页面.
     * 
     * @param fromClass 请求源activity
     * @param serviceId 服务ID
     */
    public static void actionStart(Context fromClass, String serviceId) {
        // The service id travels as the "serviceId" extra, which initParameter reads back.
        Intent intent = new Intent(fromClass, IndentActivity.class);
        intent.putExtra("serviceId", serviceId);
        fromClass.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and initTime right after writes into
        // reserveTime, so that view must already be found by then.
        setContentView(R.layout.activity_indent);
        super.onCreate(savedInstanceState);
        textCenter.setText(R.string.indent);
        initTime();
        // The detail reply starts the rest of the setup; until it arrives the price is zero and no
        // stepper exists.
        getServiceDetailFromServer();
    }

    /**
     * initTime:设置开始默认时间.
     */
    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Adds half an hour by hand: 14:45 gives nextMinute 75, so the calendar moves one hour to
        // 15 and the minute becomes 75 % 60 = 15, giving 15:15.
        int nextMinute = minute + 30;
        if (nextMinute >= 60) {
            // Calendar.add carries the hour into the day, month and year, so 23:40 becomes 00:10
            // of the next day with the date fields re-read below.
            calendar.add(Calendar.HOUR_OF_DAY, 1);
            year = calendar.get(Calendar.YEAR);
            monthOfYear = calendar.get(Calendar.MONTH);
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            nextMinute = nextMinute % 60;
        } else {
            nextMinute = minute + 30;
        }
        String monthString;
        String dayString;
        String hourString;
        String minuteString;
        // Calendar.MONTH counts from zero, so one is added before padding.
        monthString = formatInt(monthOfYear + 1);
        dayString = formatInt(dayOfMonth);
        hourString = formatInt(hour);
        minuteString = formatInt(nextMinute);
        
        // Produces "yyyy-MM-dd HH:mm"; dealWithBuyServiceAction appends ":00" for the seconds.
        String text = year + "-" + monthString + "-" +
                dayString + " " + hourString + ":" + minuteString;
        reserveTime.setText(text);
    }
    
    /**
     * formatInt:小于10 添0.
     * 
     * @param minutes
     * @return String
     */
    private String formatInt(int minutes) {
        // Pads to two digits: 7 gives "07" and 12 gives "12"; negative values are not padded.
        return minutes < 10 ? "0" + minutes : minutes + "";
    }

    /**
     * getServiceDetailFromServer:向服务器发送请求.
     */
    private void getServiceDetailFromServer() {
        netRequestFactory.getServiceDetail(token, serviceId);
    }

    @Override
    protected void initParameter() {
        // Extra written by actionStart.
        serviceId = inIntent.getStringExtra("serviceId");

        HuaQianApplication huaQian = (HuaQianApplication) getApplication();
        token = huaQian.getPersonInfo().getToken();
    }

    @Override
    protected void findView() {
        reserveTimeLayout = (RelativeLayout) findViewById(R.id.reserveTimeLayout);
        reserveTimeLengthLayout = (RelativeLayout) findViewById(R.id.reserveTimeLengthLayout);
        reserveTime = (TextView) findViewById(R.id.reserveTime);
        pic = (MyImageView) findViewById(R.id.pic);
        serviceName = (TextView) findViewById(R.id.serviceName);
        serviceType = (TextView) findViewById(R.id.serviceType);
        servicePrice = (TextView) findViewById(R.id.servicePrice);
        reserveTimeLength = (TextView) findViewById(R.id.reserveTimeLength);
        totalValue = (TextView) findViewById(R.id.totalValue);
        bottomTotalView = (TextView) findViewById(R.id.allcost);
        serviceLocationLayout = (RelativeLayout) findViewById(R.id.serviceLocationLayout);
        serviceLocation = (TextView) findViewById(R.id.serviceLocation);
        confirmIndent = (Button) findViewById(R.id.confirmIndent);
        
        sv_indent = (ScrollView) findViewById(R.id.sv_indent);
        ll_coupon = (LinearLayout) findViewById(R.id.ll_coupon);
        super.findView();
    }

    /**
     * addSubView:增减控件.
     */
    private void addSubView() {
        //增加减少控件部分
        AddAndSubView priceUnit = new AddAndSubView(this,1);
        // Each stepper change redraws both totals with the currently checked coupon and records
        // the count for later redraws.
        priceUnit.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
            @Override
            public void onNumChange(View view, int num) {
                showPayCost(num, Integer.parseInt(checkedCouponMoney));
                countnum = num;
            }
        });
        // Draws the totals once at creation so they show before the user touches the stepper.
        showPayCost(priceUnit.getNum(), Integer.parseInt(checkedCouponMoney));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the stepper just left of the unit label inside the length row.
        lp.addRule(RelativeLayout.LEFT_OF, R.id.reserveTimeLength);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        priceUnit.setLayoutParams(lp);
        // Called on each successful detail reply, and each call adds another stepper to the row.
        reserveTimeLengthLayout.addView(priceUnit);
    }

    /**
     * showPayCost:显示合计金额及扣除优惠券后的总金额.
     * 
     * @param num 预约数量
     * @param coupond 优惠券金额
     */
    private void showPayCost(int num, int coupond) {
        serviceLength = String.valueOf(num);
        // Example: num 3 at 50 per unit gives 150.0, formatted as "150.00".
        float allMoney = num * servicePricePerUnit;
        serviceTotalPrice = String.format("%.2f", allMoney);
        
        String totalPrice = String.format("预约%s%s  合计：￥%s", serviceLength, serviceLengthUnit,
                serviceTotalPrice);
        SpannableString spStr = new SpannableString(totalPrice);
        // Index 2 skips the two characters of "预约", so only the count digits are black, e.g. "3"
        // in "预约3次  合计：￥150.00".
        spStr.setSpan(new ForegroundColorSpan(Color.BLACK),
                2, serviceLength.length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        
        // Blackens everything from the full-width colon to the end, the price part.
        spStr.setSpan(new ForegroundColorSpan(Color.BLACK),
                totalPrice.indexOf("："), totalPrice.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        totalValue.setText(spStr);

        float allMoney1;
        // The coupon is subtracted and the result clamped at zero: 150.00 with a 20 coupon gives
        // 130.00, while a 200 coupon gives 0.00.
        if (coupond > 0) {
            if (num * servicePricePerUnit - coupond > 0.0f) {
                allMoney1 = num * servicePricePerUnit - coupond;
            } else {
                allMoney1 = 0.0f;
            }
        } else {
            allMoney1 = num * servicePricePerUnit;
        }
        String serviceTotalPrice1 = String.format("%.2f", allMoney1);
        String costMoney = String.format("总金额：￥%s", serviceTotalPrice1);
        SpannableString spStr1 = new SpannableString(costMoney);
        // Index 4 skips "总金额：", so only the currency sign and amount are red.
        spStr1.setSpan(new ForegroundColorSpan(Color.RED),
                4, costMoney.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        bottomTotalView.setText(spStr1);
    }

    @Override
    protected void setListener() {
        textLeft.setOnClickListener(this);
        reserveTimeLayout.setOnClickListener(this);
        reserveTimeLengthLayout.setOnClickListener(this);
        serviceLocationLayout.setOnClickListener(this);
        confirmIndent.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case SET_RESERVE_TIME:
            // Each part is taken as the time screen returns it, with no padding added here.
            if (resultCode == RESULT_OK) {
                String year = data.getStringExtra("year"); 
                
                String month = data.getStringExtra("month"); 
                String day = data.getStringExtra("day"); 
                
                String hour = data.getStringExtra("hour"); 
                String min = data.getStringExtra("min"); 
                reserveTime.setText(year + "-" + month + "-" + day + " " + hour + ":" + min);
            }
            break;

        case CHOOSE_SERVICE_LOCATION:
            if (resultCode == RESULT_OK) {
                serviceLocation.setText(data.getStringExtra("option"));
                // Matches by name and keeps the first match; if nothing matches, the text changes
                // but the previous place stays selected.
                for (Place place : placeList) {
                    if (place.getPlaceName().equals(data.getStringExtra("option"))) {
                        placeSelectedByCustomer = place;
                        break;
                    }
                }
            }
            break;

        default:
            break;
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
        // Closes the progress dialog opened by dealWithConfirmIndentClick, for every reply type.
        EFrameProcessDialog.cancel();
        switch (netTask.getType()) {
        case NetTaskType.GET_SERVICE_DETAIL:
            doWhenGetServiceDetailFinish(result);
            break;
            
        case NetTaskType.GET_BALANCE:
            doWhenGetBalanceFinish(result);
            break;
            
        case NetTaskType.GET_COUPONS:
            doWhenGetCouponsFinish(result);
            break;

        case NetTaskType.SUBMIT_INDENT:
            doWhenSubmitIndentFinish(result);
            break;

        default:
            break;
        }
    }

    private void doWhenGetCouponsFinish(Object result) {
        // Clears old rows first, so repeated coupon replies from onResume and from the detail
        // reply do not stack.
        ll_coupon.removeAllViews();
        checkViewList.clear();
        @SuppressWarnings("unchecked")
        MResult<MyCoupons> myCoupons = (MResult<MyCoupons>) result;
        if (myCoupons.getStatus() == 1 && myCoupons.getObjects().size() > 0) {
            for (int i = 0; i < myCoupons.getObjects().size(); i++) {
                MyCoupons coupon = myCoupons.getObjects().get(i);
                
                final String couponid = coupon.getId();
                final String couponmoney = coupon.getMoney();
                final CheckView checkView = new CheckView(this);
                // The row text shows the raw money value followed by the coupon label.
                checkView.cb.setText(" " + coupon.getMoney() + "元 优惠券");
                checkView.tv.setText(coupon.getExpireTime() + " 到期");
                // The coupon id is stored as the tag, which the click handler compares to find the
                // other rows.
                checkView.setTag(couponid);
                checkView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Toggles this row; unchecking resets to the "0" coupon and redraws with
                        // no discount.
                        if (checkView.isChecked()) {
                            checkView.setChecked(false);//取消当前选择.
                            checkedCouponId = "0";
                            checkedCouponMoney = "0";
                            showPayCost(countnum, 0);
                        } else {
                            checkView.setChecked(true);
                            checkedCouponId = couponid;
                            checkedCouponMoney = couponmoney;
                            showPayCost(countnum, Integer.parseInt(checkedCouponMoney));
                        }
                        // Unchecks every other row, so at most one coupon is applied at a time.
                        for (int j = 0; j < checkViewList.size(); j++) {
                            if (!checkViewList.get(j).getTag().toString().equals(couponid)) {
                                checkViewList.get(j).setChecked(false);
                            }
                        }
                    }
                });
                checkViewList.add(checkView);
                ll_coupon.addView(checkView);
                // Rows are added one at a time, and the scroll view is redrawn after each.
                sv_indent.invalidate();
            }
        }
        
    }

    // 获取账户余额, 根据余额提示提交订单或充值
    private void doWhenGetBalanceFinish(Object result) {
        @SuppressWarnings("unchecked")
        MResult<MineBalance> mineBalanceResult = (MResult<MineBalance>) result;
        // Replies with a failed status, an empty list or an empty balance do nothing.
        if (mineBalanceResult.getStatus() == 1 && mineBalanceResult.getObjects().size() > 0) {
         String value = mineBalanceResult.getObjects().get(0).getMoney();//账户余额 
            if (!TextUtils.isEmpty(value)) {
                // Compares the balance with the pre-coupon total: enough leads to the confirm
                // prompt, otherwise to the recharge prompt.
                if (Integer.parseInt(value) >= Float.parseFloat(serviceTotalPrice)) {
                    confirmSubmitIndent();
                } else {
                    confirmRecharge();
                }
            }
        }
    }

    /**
     * doWhenSubmitIndentFinish:处理提交订单的结果.
     * 
     * @param result
     */
    @SuppressWarnings("unchecked")
    private void doWhenSubmitIndentFinish(Object result) {
        MResult<SaveOrderInfo> baseResult = (MResult<SaveOrderInfo>) result;
        if (baseResult.getStatus() == 1) {
            // A success with no order info does nothing further.
            if (!baseResult.getObjects().isEmpty()) {
                gotoPayView(baseResult.getObjects().get(0));
            }
        } else {
            // Error 106 leads to the recharge prompt and 172 to the appeal prompt. Other failures
            // show a short notice.
            if (baseResult.getError_code() == 106) {
                // 如果账号余额不足, 进入到充值提示界面
                confirmRecharge();
            } else if (baseResult.getError_code() == 172) {
             // 申诉提示
                confirmAppeal();
            } else {
                // Any other error code gets only a short toast, and the activity stays open.
                Toast.makeText(this, "订单提交失败", Toast.LENGTH_SHORT).show();
            }

       }
    }
    
    
    /**
     * confirmAppeal:未完成订单申诉提示.
     */ 
    private void confirmAppeal() {
        
    }
    
    // 余额不足提示去充值
    private void confirmRecharge() {
        // The dialog type decides what dealWithDialogConfirmClick does when the right button is
        // pressed.
        confirmWindow.setType(RECHARGE);
        confirmWindow.setRightBtnText("去充值");
        confirmWindow.setHintText("账户余额不足请前去充值");
        confirmWindow.show();
    }
    
    
    // 显示确认提醒窗口(是否去查看订单)
    private void confirmCheckIndent() {
        // Confirming this type opens the bought-order list and closes this screen.
        confirmWindow.setType(CHECK_INDENT);
        confirmWindow.setRightBtnText("去查看");
        confirmWindow.setHintText("订单已完成，是否去查看订单？");
        confirmWindow.show();
    }
    
    // 获取服务信息, 并且根据服务设置布局
    private void doWhenGetServiceDetailFinish(Object result) {
        @SuppressWarnings("unchecked")
        MResult<ServiceDetail> serviceDetailResult = (MResult<ServiceDetail>) result;
        // On a failed or empty reply the fields stay unset, but coupons are still requested below.
        if (serviceDetailResult.getStatus() == 1 && serviceDetailResult.getObjects().size() > 0) {
            ServiceDetail serviceDetail = serviceDetailResult.getObjects().get(0);
             try {
                if (!serviceDetail.getAlbumPictureList().isEmpty()) {
                    // Only the first album image is loaded; a malformed path is caught below and
                    // leaves the picture empty while the rest of the setup goes on.
                    URL url = new URL(serviceDetail.getAlbumPictureList().get(0).getImagePath());
                    picPath = serviceDetail.getAlbumPictureList().get(0).getImagePath();
                    imageWorker.loadImage(new XtomImageTask(pic, url, this));
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            placeList = serviceDetail.getPlaceList();
            serviceName.setText(serviceDetail.getServiceName());
            serviceType.setText(serviceDetail.getServiceType() + " · "
                    + serviceDetail.getServiceLevelName());
            
            // The unit defaults to "次" when the service gives none, and serves both for the price
            // label and the totals.
            serviceLengthUnit = "次";
            if (!TextUtils.isEmpty(serviceDetail.getPriceUnit())) {
                serviceLengthUnit = serviceDetail.getPriceUnit();
            }
            servicePrice.setText(serviceDetail.getPrice() + "元/" + serviceLengthUnit);
            reserveTimeLength.setText(serviceLengthUnit);
            // Float.parseFloat needs a numeric price string; showPayCost multiplies this by the
            // quantity.
            servicePricePerUnit = Float.parseFloat(serviceDetail.getPrice());
            serviceOwnerId = serviceDetail.getUserId();
            // With no places, no default is chosen and the location text stays empty.
            if (!placeList.isEmpty()) {
                serviceLocation.setText(placeList.get(0).getPlaceName());
                placeSelectedByCustomer = placeList.get(0);
            }
            addSubView();
        }
        netRequestFactory.getCoupons(token);
    }

    
    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen drops any coupon choice; the coupon list is fetched again below
        // and its rows start unchecked.
        this.checkedCouponId = "0";
        this.checkedCouponMoney = "0";
        // serviceLengthUnit is only set once the detail reply has arrived, so before that no
        // totals are drawn.
        if (serviceLengthUnit != null) {
            showPayCost(countnum, 0);
        }
        netRequestFactory.getCoupons(token);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.reserveTimeLayout:
            Intent intent = new Intent(this, TimeEditActivity.class);
            // The reply comes back in onActivityResult under SET_RESERVE_TIME.
            startActivityForResult(intent, SET_RESERVE_TIME);
            break;

        case R.id.serviceLocationLayout:
            dealWithServiceLocationLayoutClick();
            break;

        case R.id.confirmIndent:
            dealWithConfirmIndentClick();
            break;
            
        case R.id.textLeft:
            finish();
            break;
            
        default:
            break;
        }
        // The base class also receives every click after the local handling.
        super.onClick(view);
    }

    // 服务区域点击事件
    private void dealWithServiceLocationLayoutClick() {
        placeNameList.clear();
        for (Place place : placeList) {
            placeNameList.add(place.getPlaceName());
        }
        // The chooser's answer comes back under CHOOSE_SERVICE_LOCATION as the "option" extra.
        ChooseOptionActivity.actionStartForResult(this,
                getString(R.string.serviceLocation), placeNameList, CHOOSE_SERVICE_LOCATION);
    }

    @Override
    protected void dealWithDialogConfirmClick() {
        switch (confirmWindow.getType()) {
        case SUBMIT_INDENT:
            // Submits the order, then closes the dialog; the reply is handled by
            // doWhenSubmitIndentFinish.
            dealWithBuyServiceAction();
            confirmWindow.dismiss();

            break;
            
        case CHECK_INDENT:
            IndentListBuyActivity.actionStart(this);
            confirmWindow.dismiss();
            finish();
            break;

        case RECHARGE:
            BalanceActivity.actionStart(this);
            confirmWindow.dismiss();
            break;
            
        default:
            break;
        }
        // The base handling runs after every type, including unknown ones.
        super.dealWithDialogConfirmClick();
    }

    private void dealWithBuyServiceAction() {
    	String online;
    	// The online flag is "1" only when the shown location equals the online-service label.
    	if (serviceLocation.getText().equals("线上服务")) {
    		online="1";
    	} else {
    		online="0";
    	}
        // Sends the start time with ":00" seconds, the pre-coupon total and the checked coupon id
        // and money; placeSelectedByCustomer must be set, which the location check in
        // dealWithConfirmIndentClick stands in for.
        netRequestFactory.submitIndent(token, serviceOwnerId, serviceId, serviceName.getText()
                .toString(), reserveTime.getText().toString()+":00", serviceLength,
                serviceTotalPrice, placeSelectedByCustomer.getId(), serviceLengthUnit,
                online, checkedCouponId, checkedCouponMoney);
    }

    // 确认订单点击事件
    private void dealWithConfirmIndentClick() {
        // Checks run in order and only the first failure is shown; the start time is always filled
        // by initTime, so in practice the location and length checks decide.
        if ("".equals(reserveTime.getText().toString())) {
            Toast.makeText(this, "服务开始时间不能为空!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(serviceLocation.getText())) {
            Toast.makeText(this, "服务地点不能为空!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(serviceLength)) {
            Toast.makeText(this, "服务时长不能为空!", Toast.LENGTH_SHORT).show();
        } else {
            // Submits straight away without the confirm dialog; the progress dialog is closed by
            // callBackForSuccess.
            EFrameProcessDialog.show(this, null);
            dealWithBuyServiceAction();
        }
    }

    // 提交订单成功后, 根据支付状态进入结果界面或提示查看订单
    private void gotoPayView(SaveOrderInfo saveOrderInfo) {
        // Example: total "150.00" less coupon "20" gives 130.0, shown as "130.00"; a coupon above
        // the total is clamped to 0.00.
        float lastPrice = Float.parseFloat(serviceTotalPrice)
                - Float.parseFloat(checkedCouponMoney);
        if (lastPrice < 0.0f) {
            lastPrice = 0.0f;
        }
        DecimalFormat fnum = new DecimalFormat("##0.00");
        String lastPrice1 = fnum.format(lastPrice);
        // A pay flag of "0" opens the result screen with the order id and amounts; any other value
        // offers to show the order list.
        if (saveOrderInfo.getPay().equals("0")) {
            IndentResultActivity.actionStart(this,
                    serviceId, lastPrice1, saveOrderInfo.getMoney(),
                    saveOrderInfo.getOrderId(), 0);
        } else {
            // 显示确认提醒窗口(是否去查看订单)
            confirmCheckIndent();
        }
    }
    
    // 显示确认提醒窗口
    private void confirmSubmitIndent() {
        // Asks again before buying, quoting the pre-coupon total and the service name.
        confirmWindow.setType(SUBMIT_INDENT);
        confirmWindow.setRightBtnText("确定");
        confirmWindow.setHintText("您将花费" + serviceTotalPrice + "元购买"
                + serviceName.getText().toString() + "服务");
        confirmWindow.show();
    }
   
    
    @Override
    protected void dealWithDialogCancelClick() {
        super.dealWithDialogCancelClick();
        // Cancelling any of these dialogs also closes the order screen.
        finish();
    }
}
