/*
 * Lets the user redeem a coupon code. The screen's button is enabled only while the trimmed input
 * is exactly 12 characters. A tap sends the code, together with the signed-in user's token,
 * through netRequestFactory, and the response arrives in callBackForSuccess. On status 1 a toast
 * confirms the redemption and the screen closes; otherwise the server message is shown and the
 * field is cleared for another try.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.MyCoupons;
import com.alleto.huaqian.common.NetTaskType;

import xtom.frame.net.XtomNetTask;
import xtom.frame.util.XtomToastUtil;

public class GetCouponActivity extends TitleActivity implements
		View.OnClickListener {

	/**
	 * Starts this screen from a fragment, using the fragment's host activity as the Intent
	 * context.
	 */
	public static void actionStart(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(), GetCouponActivity.class);
		fragment.startActivity(intent);
	}
	public static void actionStart(Activity activity){
		Intent intent=new Intent(activity,GetCouponActivity.class);
		activity.startActivity(intent);
	}

	private Button nextType;
	private EditText couponcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_getcoupon);
		super.onCreate(savedInstanceState);
		textCenter.setText("兑换优惠码");
	}

	@Override
	public void onClick(View v) {
		// nextType submits the code and textLeft closes the screen; super.onClick still runs for
		// every click once the switch is done.
		switch (v.getId()) {
		case R.id.nextType:
			String token = ((HuaQianApplication) getApplication())
					.getPersonInfo().getToken();
			String mycode = couponcode.getText().toString().trim();
			// coupon codes are exactly 12 characters long
			if (mycode.length()==12) {
				netRequestFactory.getCouponByCode(token, mycode);
				// Disabling the button while the request is out stops the same code being sent
				// twice; an input that is not 12 characters after trimming, e.g. 11, sends
				// nothing.
				nextType.setEnabled(false);
			}
			break;
		case R.id.textLeft:
				finish();
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void initParameter() {
	}

	@Override
	protected void findView() {
		nextType = (Button) findViewById(R.id.nextType);
		couponcode = (EditText) findViewById(R.id.couponcode);
		super.findView();
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		nextType.setOnClickListener(this);
		// Keeps nextType in step with the field: "  ABCDEFGHIJKL " trims to 12 characters and
		// enables it, while 11 or 13 characters disable it.
		couponcode.addTextChangedListener(new TextWatcher() {
			// The length is recorded in onTextChanged and applied in afterTextChanged. It counts
			// trimmed text, matching the check in onClick.
			int lenght = 0;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				lenght = s.toString().trim().length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (lenght == 12) {
					nextType.setEnabled(true);
				}else {
					nextType.setEnabled(false);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForSuccess(XtomNetTask task, Object obj) {
		switch (task.getType()) {
		case NetTaskType.GET_COUPON_BYCODE:
			doWhenGetCouponByCodeFinish(obj);
			break;
		}
	}

	private void doWhenGetCouponByCodeFinish(Object obj) {
		MResult<MyCoupons> myCoupons = (MResult<MyCoupons>) obj;
		if (myCoupons.getStatus()==1) {

			XtomToastUtil.showLongToast(GetCouponActivity.this, "恭喜你兑换成功");
			finish();
		}else{
			// Clearing the field runs the watcher above, which sees length 0 and disables the
			// button again until 12 characters are typed.
			nextType.setEnabled(true);
			couponcode.setText("");
			XtomToastUtil.showLongToast(GetCouponActivity.this, myCoupons.getMsg());
		}
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask task) {
	}

	@Override
	protected void callBackForFinish(XtomNetTask task) {
	}
}
