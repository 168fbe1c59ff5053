/*
 * Shows trends by placing a new TrendsFragment into the fl_trends container of the activity_trends
 * layout. The layout is set before super.onCreate, and every framework and network hook here does
 * nothing.
 */
package com.alleto.huaqian.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.alleto.eframe.EFrameActivity;
import com.alleto.huaqian.R;
import com.alleto.huaqian.fragment.TrendsFragment;

import xtom.frame.net.XtomNetTask;

public class TrendsActivity extends EFrameActivity implements View.OnClickListener {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.activity_trends);
		
		super.onCreate(savedInstanceState);
		
		// replace removes whatever fragment the container already held, so after the commit it
		// holds only this TrendsFragment.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.fl_trends, new TrendsFragment());
		ft.commit();
	}

	@Override
	protected void initParameter() {
		

	}

	@Override
	protected void findView() {
		

	}

	@Override
	protected void setListener() {
		

	}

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
