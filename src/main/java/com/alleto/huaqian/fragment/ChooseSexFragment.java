/*
 * Shows three buttons, labelled in onCreate as 性别, 男 and 女, and lets the user pick one of them. A
 * click goes through onClick to that button's handler, which hides all three check marks, shows
 * the one for the pressed button and reports 1, 2 or 3 to the listener given through
 * setChooseSexListener. That listener must be set before the first click, because the handlers
 * call it without a null check.
 */
package com.alleto.huaqian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alleto.eframe.EFrameFragment;
import com.alleto.huaqian.R;
import com.alleto.huaqian.intf.IFChooseSexListener;

import xtom.frame.net.XtomNetTask;

public class ChooseSexFragment extends EFrameFragment implements View.OnClickListener{

	private Button allBtn;
	private Button maleBtn;
	private Button femaleBtn;
	
	private ImageView allSelected;
	private ImageView maleSelected;
	private ImageView femaleSelected;
	
	private IFChooseSexListener chooseSexListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The view is inflated before super.onCreate so that findView has a layout to search. The
		// button labels are set only afterward, because the button fields are assigned nowhere but
		// in findView.
		fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_choose_sex,null, false);
		super.onCreate(savedInstanceState);
		allBtn.setText("性别");
		maleBtn.setText("男");
		femaleBtn.setText("女");
	}
	
	@Override
	protected void initParameter()
	{
		
	}

	@Override
	protected void findView()
	{
		allBtn = (Button)fragmentView.findViewById(R.id.allBtn);
		maleBtn = (Button)fragmentView.findViewById(R.id.maleBtn);
		femaleBtn = (Button)fragmentView.findViewById(R.id.femaleBtn);
		
		allSelected = (ImageView)fragmentView.findViewById(R.id.allSelected);
		maleSelected = (ImageView)fragmentView.findViewById(R.id.maleSelected);
		femaleSelected = (ImageView)fragmentView.findViewById(R.id.femaleSelected);
		
	}

	@Override
	protected void setListener()
	{
		allBtn.setOnClickListener(this);
		maleBtn.setOnClickListener(this);
		femaleBtn.setOnClickListener(this);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask)
	{
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
	}

	@Override
	public void onClick(View v) {
		// All three buttons share this one listener, so the view id picks the handler. Any other
		// id does nothing.
		switch(v.getId()){
		case R.id.allBtn:
			dealWithAllBtnClick();
			break;
		case R.id.maleBtn:
			dealWithMaleBtnClick();
			break;
		case R.id.femaleBtn:
			dealWithFemaleBtnClick();
			break;
		}
	}

	private void dealWithFemaleBtnClick() {
		clearSelected();
		femaleSelected.setVisibility(View.VISIBLE);
		chooseSexListener.onChooseSex(3);
	}

	private void dealWithMaleBtnClick() {
		clearSelected();
		maleSelected.setVisibility(View.VISIBLE);
		chooseSexListener.onChooseSex(2);
	}

	private void dealWithAllBtnClick() {
		clearSelected();
		allSelected.setVisibility(View.VISIBLE);
		chooseSexListener.onChooseSex(1);
	}
	
	/**
	 * Hides every marker, so once a handler shows its own, only that marker is visible.
	 */
	private void clearSelected(){
		allSelected.setVisibility(View.GONE);
		maleSelected.setVisibility(View.GONE);
		femaleSelected.setVisibility(View.GONE);
	}

	/**
	 * Stores the callback that receives the 1, 2 or 3 code, replacing any earlier one.
	 */
	public void setChooseSexListener(IFChooseSexListener chooseSexListener) {
		this.chooseSexListener = chooseSexListener;
	}
	
}
