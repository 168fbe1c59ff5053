/*
 * Shows the service list for one type, named by the "typename" extra. It titles the screen with
 * that name and adds a ServiceListFragment1 for the type to the layout.
 */
package com.alleto.huaqian.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.alleto.huaqian.R;
import com.alleto.huaqian.fragment.ServiceListFragment1;

import xtom.frame.net.XtomNetTask;

/**
 * 一个类型的服务列表（extra "typename"）：列表用首页各类型标签用的ServiceListFragment1。
 */
public class SingleServiceTypeActivity extends TitleActivity implements View.OnClickListener {

	private String typeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_single_service_type);
		// ServiceListFragment1 has no empty constructor and cannot be restored, so a recreated
		// screen restores no fragment and adds its list anew.
		super.onCreate(null);
		textCenter.setText(typeName);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// The fragment takes the type name in its constructor and fills singleServiceTypeLayout.
		transaction.add(R.id.singleServiceTypeLayout, new ServiceListFragment1(typeName));
		transaction.commit();
	}

	@Override
	protected void initParameter() {
		typeName = inIntent.getStringExtra("typename");
	}

	@Override
	protected void findView() {
		super.findView();
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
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

	/**
	 * This activity starts no requests itself, so its network callbacks are empty.
	 */
	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
	}
}
