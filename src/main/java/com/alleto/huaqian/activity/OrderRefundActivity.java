/*
 * Shows the refund record of one order. initParameter takes the user token from the application
 * and the order id from the intent extra "orderId". onCreate sends the refund request with both,
 * and the success callback fills the time and amount views from the first returned record or shows
 * the server message.
 */
package com.alleto.huaqian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.OrderRefund;
import com.alleto.huaqian.common.NetTaskType;

import xtom.frame.net.XtomNetTask;

public class OrderRefundActivity extends TitleActivity {
    private String token;
    private String orderId;
    private TextView tv_refunddescribe;
    private TextView tv_refundtime;
    private TextView tv_refundmoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_orderrefund);
        super.onCreate(savedInstanceState);
        // Uses the token and orderId filled by initParameter.
        getRefundFromServer();
    }

    private void getRefundFromServer() {
        netRequestFactory.getOrderRefund(token,orderId);
    }

    @Override
    protected void initParameter() {
        HuaQianApplication huaQian= ((HuaQianApplication) getApplication());
        // Person info must already be stored in the application.
        token =huaQian.getPersonInfo().getToken();
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected void findView() {
        super.findView();
        tv_refunddescribe = (TextView) findViewById(R.id.tv_refunddescribe);
        tv_refundtime  = (TextView) findViewById(R.id.tv_refundtime);
        tv_refundmoney = (TextView) findViewById(R.id.tv_refundmoney);
    }

    @Override
    protected void setListener() {
        textLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result.
                OrderRefundActivity.this.finish();
            }
        });
    }

    @Override
    protected void callBackForBeforeExecute(XtomNetTask netTask) {

    }

    @Override
    protected void callBackForSuccess(XtomNetTask netTask, Object result) {
        switch (netTask.getType()){
            case NetTaskType.GET_REFUND:
                doWhenGetRefundFinish(result);
                break;
            default:
                break;
        }
    }

    private void doWhenGetRefundFinish(Object result) {
        MResult<OrderRefund> myorderRefund = (MResult<OrderRefund>)result;
        if(myorderRefund.getStatus()==1){
            // Status 1 needs at least one object, and only the first is shown. The time goes in
            // parentheses, and a money value of 12.5 shows as "￥ 12.5 ".
            tv_refundtime.setText("( " + myorderRefund.getObjects().get(0).getCreatTime()+" )");
            tv_refundmoney.setText("￥ " + myorderRefund.getObjects().get(0).getMoney()+" ");
        }else{
            // Any other status shows the server's message and leaves the views unchanged.
            Toast.makeText(this,myorderRefund.getMsg(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void callBackForFinish(XtomNetTask netTask) {

    }

}
