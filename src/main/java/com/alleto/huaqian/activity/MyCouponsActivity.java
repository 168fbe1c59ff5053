/*
 * Lists the user's cash coupons and links to a screen for getting new ones. Coupons are requested
 * with the user's token in onCreate and again in onResume, so a fresh launch sends two requests.
 * Each response clears couponslist and refills it with every coupon whose used flag is not "1".
 * The inner adapter then draws rows from that list. Tapping the get-coupons row opens
 * GetCouponActivity.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.MyCoupons;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;

import xtom.frame.net.XtomNetTask;

/**
 * 我的现金券界面
 *
 */
public class MyCouponsActivity extends TitleActivity implements View.OnClickListener{
	private RelativeLayout getcouponsLayout;
	private ListView lv_mycoupons;//我的现金券列表
	
	private MyAdapter myAdaper;
	/**
	 * Shared with the inner adapter; it is cleared and refilled on each response rather than
	 * replaced.
	 */
	private ArrayList<MyCoupons> couponslist=new ArrayList<MyCoupons>();
	private String token;
	
	public static void actionStart(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(), MyCouponsActivity.class);
		fragment.startActivity(intent);
	}
	
	/**
	 * 启动此Activity
	 * 
	 * @param activity
	 */
	public static void actionStart(Activity activity) {
		Intent intent = new Intent(activity, MyCouponsActivity.class);
		activity.startActivity(intent);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mycoupons);
		super.onCreate(savedInstanceState);
		textCenter.setText("我的优惠");
		myAdaper = new MyCouponsActivity.MyAdapter();
		lv_mycoupons.setAdapter(myAdaper);
		// Requires person info; the token is read here rather than in initParameter and is reused
		// by onResume.
		token=((HuaQianApplication)getApplication()).getPersonInfo().getToken();
		netRequestFactory.getCoupons(token);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		netRequestFactory.getCoupons(token);
	}
	

	@Override
	public void onClick(View view) {

		switch (view.getId()){
		case R.id.getcouponsLayout://领取现金券
			GetCouponActivity.actionStart(this);
			break;
		case R.id.textLeft:
			finish();
			break;
		}
		super.onClick(view);
	}

	@Override
	protected void findView() {
		getcouponsLayout=(RelativeLayout)findViewById(R.id.getcouponsLayout);
		lv_mycoupons=(ListView)findViewById(R.id.lv_mycoupons);
		super.findView();
	}

	@Override
	protected void initParameter() {
	}
	

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		getcouponsLayout.setOnClickListener(this);
	}


	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
		
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch(netTask.getType()){
		case NetTaskType.GET_COUPONS:
			doWhenGetCouponsFinish(result);
			break;
		
		}

	}

	private void doWhenGetCouponsFinish(Object result) {
		
		// Cleared before the status check, so a failed or empty response shows an empty list.
		couponslist.clear();
		@SuppressWarnings("unchecked")
		MResult<MyCoupons> myCoupons=(MResult<MyCoupons>)result;
		if(myCoupons.getStatus()==1&&myCoupons.getObjects().size()>0) {
			// 只显示未使用的券
			for(int i=0;i<myCoupons.getObjects().size();i++) {
				MyCoupons coupons=myCoupons.getObjects().get(i);
				// Example: coupons with used flags "0", "1" and "2" keep the "0" and "2" entries
				// and drop the "1" one.
				if(!coupons.getUsed().equals("1")) {
					couponslist.add(coupons);
				}
				
			}
			myAdaper.notifyDataSetChanged();
		}else {
			myAdaper.notifyDataSetChanged();
		}
		
	}
	
	
	/**
	 * Reads couponslist from the enclosing activity; getItem returns null and every id is 0, so
	 * only getCount and getView carry data.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return couponslist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call, and convertView is not reused.
			View view = View.inflate(MyCouponsActivity.this, R.layout.item_mycouponsactivity, null);
			TextView couponmoney = (TextView) view.findViewById(R.id.couponmoney);
			TextView overtime = (TextView) view.findViewById(R.id.overtime);
			ImageView invalid=(ImageView)view.findViewById(R.id.invalid);
			
			String expiretime = couponslist.get(position).getExpireTime();
			String money=couponslist.get(position).getMoney();
			String used=couponslist.get(position).getUsed();
			// "0" hides the invalid mark and "2" shows it; any other value keeps the layout's
			// default visibility.
			if(used.equals("0")) {
				invalid.setVisibility(View.INVISIBLE);
			}else if(used.equals("2")){
				invalid.setVisibility(View.VISIBLE);
			}
			overtime.setText("有效期至: "+expiretime);
			couponmoney.setText(money);
			return view;

		}

	}

}
