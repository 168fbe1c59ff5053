/*
 * Offers three sort choices in a layout also used for picking sex: the buttons are relabelled by
 * distance, by number of people and by price, and the third row is hidden. A click clears all
 * three check marks, shows the one beside the button and passes a code to the listener: 4, 5 or 6.
 * The listener set through setChooseSexListener must be in place before any click. The network
 * callbacks are empty, as this fragment sends no requests.
 */
package com.alleto.huaqian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alleto.eframe.EFrameFragment;
import com.alleto.huaqian.R;
import com.alleto.huaqian.intf.IFChooseSexListener;

import xtom.frame.net.XtomNetTask;

public class OderbyFragment extends EFrameFragment implements
		View.OnClickListener {
	protected IFChooseSexListener chooseSexListener;

	protected Button allBtn, maleBtn, femaleBtn;

	private ImageView allSelected, maleSelected, femaleSelected;

	private RelativeLayout femalelayout;

	// 设置选择性别的监听器
	public void setChooseSexListener(IFChooseSexListener chooseSexListener) {
		this.chooseSexListener = chooseSexListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The view must exist before super.onCreate so findView has something to search.
		fragmentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_choose_sex, null, false);

		super.onCreate(savedInstanceState);

		// Runs last because it uses the views findView looked up.
		setViewContent();
	}

	// 根据不同的需求在子类中实现
	protected void setViewContent() {
		// Hiding this row leaves the female button, relabelled to price, in its own place even
		// though it is no longer grouped.
		femalelayout.setVisibility(View.GONE);
		allBtn.setText("按距离");
		maleBtn.setText("按人数");
		femaleBtn.setText("按价格");
	}

	@Override
	protected void initParameter() {

	}

	@Override
	protected void findView() {
		allBtn = (Button) fragmentView.findViewById(R.id.allBtn);
		maleBtn = (Button) fragmentView.findViewById(R.id.maleBtn);
		femaleBtn = (Button) fragmentView.findViewById(R.id.femaleBtn);
		allSelected = (ImageView) fragmentView.findViewById(R.id.allSelected);
		maleSelected = (ImageView) fragmentView.findViewById(R.id.maleSelected);
		femaleSelected = (ImageView) fragmentView
				.findViewById(R.id.femaleSelected);
		femalelayout = (RelativeLayout) fragmentView
				.findViewById(R.id.femalLayout);
	}

	@Override
	protected void setListener() {
		allBtn.setOnClickListener(this);
		maleBtn.setOnClickListener(this);
		femaleBtn.setOnClickListener(this);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {

	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allBtn:
			dealWithAllBtnClick(v);
			break;
		case R.id.maleBtn:
			dealWithMaleBtnClick(v);
			break;
		case R.id.femaleBtn:
			dealWithFemaleBtnClick(v);
			break;
		}
	}

	private void dealWithFemaleBtnClick(View v) {
		clearSelected();
		femaleSelected.setVisibility(View.VISIBLE);
		// Code 6 means price order; 5 and 4 below mean people count and distance.
		chooseSexListener.onChooseSex(6);
	}

	private void dealWithMaleBtnClick(View v) {
		clearSelected();
		maleSelected.setVisibility(View.VISIBLE);
		chooseSexListener.onChooseSex(5);
	}

	private void dealWithAllBtnClick(View v) {
		clearSelected();
		allSelected.setVisibility(View.VISIBLE);
		chooseSexListener.onChooseSex(4);
	}

	protected void clearSelected() {
		// Invisible rather than gone, so the rows keep their width when the mark switches.
		allSelected.setVisibility(View.INVISIBLE);
		maleSelected.setVisibility(View.INVISIBLE);
		femaleSelected.setVisibility(View.INVISIBLE);
	}

}
