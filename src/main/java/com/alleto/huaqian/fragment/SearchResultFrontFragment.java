/*
 * Shows search results full-screen on top of ServiceFragment's list. It restyles the title bar
 * into a red centered title with a back button and hides the right-hand text. Instead of the
 * default request, it loads services of the type named in the "type_name" argument. The back
 * button finishes the host activity, and other clicks fall through to ServiceFragment.
 */
package com.alleto.huaqian.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.alleto.huaqian.R;

/**
 * @Title: SearchResultFrontFragment.java
 * @Description: 搜索结果界面
 */
public class SearchResultFrontFragment extends ServiceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textRight.setVisibility(View.GONE);
		textCenter.setTextColor(getResources().getColor(R.color.color_red));
		textCenter.setTextSize(20.0f);
		textCenter.setBackgroundResource(R.color.color_trans);
		// The left button becomes a back arrow, handled in onClick.
		ImageButton leftBtn = (ImageButton) fragmentView.findViewById(R.id.leftBtn);
		leftBtn.setImageResource(R.drawable.bg_title_back);
	}
	
	@Override
	protected void findView() {
		super.findView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftBtn:
			getActivity().finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	@Override
	protected void getSummonDataFromServer() {
	}


	@Override
	protected void getServiceListFromServer() {
		// Requires the fragment to have been given arguments with a "type_name" entry.
		getServiceListTypeFromServer(getArguments().getString("type_name"));
	}
	
	@Override
	protected void showProcess() {
	}

}
