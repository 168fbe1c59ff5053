/*
 * Sort-option panel built on OderbyFragment that relabels the three inherited buttons as sort
 * choices and adds two price buttons with their own selected markers. Price low-to-high reports 8
 * and price high-to-low reports 7 through chooseSexListener.onChooseSex, after clearSelected hides
 * every marker so only the new one shows.
 */
package com.alleto.huaqian.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alleto.huaqian.R;

/**
 * 排序实现类
 */
public class ServiceOderbyFragment extends OderbyFragment {

	private ImageView downSelected;
	private ImageView upSelected;
	private RelativeLayout priceDownLayout;
	private RelativeLayout priceUpLayout;
	private Button priceUpBtn;
	private Button priceDownBtn;

	/**
	 * super.findView runs first, so the inherited views are bound before the price views.
	 */
	@Override
	protected void findView() {
		super.findView();
		priceDownLayout = (RelativeLayout) fragmentView.findViewById(R.id.price_down_layout);
		priceUpLayout = (RelativeLayout) fragmentView.findViewById(R.id.price_up_layout);
		priceUpBtn = (Button) fragmentView.findViewById(R.id.priceUpBtn);
		priceDownBtn = (Button) fragmentView.findViewById(R.id.priceDownBtn);
		upSelected = (ImageView) fragmentView.findViewById(R.id.privceUpSelected);
		downSelected = (ImageView) fragmentView.findViewById(R.id.priceDownSelected);
	}

	@Override
	protected void setViewContent() {

		allBtn.setText("智能排序");
		maleBtn.setText("按距离");
		femaleBtn.setText("按热度");
		priceUpBtn.setText("价格由低到高");
		priceDownBtn.setText("价格由高到低");
		priceDownLayout.setVisibility(View.VISIBLE);
		priceUpLayout.setVisibility(View.VISIBLE);

	}

	@Override
	protected void setListener() {
		
		super.setListener();
		priceUpBtn.setOnClickListener(this);
		priceDownBtn.setOnClickListener(this);
	}

	/**
	 * super.onClick handles the inherited buttons; the price cases match only the two buttons
	 * wired in setListener.
	 */
	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.priceUpBtn:
				clearSelected();
				upSelected.setVisibility(View.VISIBLE);
				chooseSexListener.onChooseSex(8);
				break;
				
			case R.id.priceDownBtn:
				clearSelected();
				downSelected.setVisibility(View.VISIBLE);
				chooseSexListener.onChooseSex(7); 
				break;

		
		}

	}

	/**
	 * Hides both price markers on top of whatever the base class clears, so each choice leaves
	 * exactly one marker visible.
	 */
	@Override
	protected void clearSelected() {
		
		super.clearSelected();
		upSelected.setVisibility(View.INVISIBLE);
		downSelected.setVisibility(View.INVISIBLE);
	}

}
