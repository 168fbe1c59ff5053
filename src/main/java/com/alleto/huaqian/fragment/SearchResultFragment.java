/*
 * Reuses ServiceFragment's service list for search results, hides its title layout and turns off
 * summon-data loading and the progress display. It also passes the type names from the first
 * result to chooseServiceTypeCountFragment.
 */
package com.alleto.huaqian.fragment;

import android.os.Bundle;
import android.view.View;

import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.ServiceListItem;

import java.util.List;

/**
 * 搜索结果列表界面
 */
public class SearchResultFragment extends ServiceFragment {

	@Override
	protected void findView() {
		super.findView();
		fragmentView.findViewById(R.id.searvice_title_layout).setVisibility(View.GONE);
	}
	
	@Override
	protected void setTypeNameData(List<ServiceListItem> serviceList) {
		// Empty results leave the chooser alone. Arguments are set only while the chooser is not
		// added, because an active fragment rejects setArguments; setTypeDate updates it in either
		// case.
		if (!serviceList.isEmpty()) {
			String nameData = serviceList.get(0).getTypeList();
			Bundle bundle = new Bundle();
			bundle.putString("type_data", nameData);
			if (!chooseServiceTypeCountFragment.isAdded()) {
				chooseServiceTypeCountFragment.setArguments(bundle);
			}
			chooseServiceTypeCountFragment.setTypeDate(nameData);
		}
	}
	
	@Override
	protected void showProcess() {
	}


	@Override
	protected void getSummonDataFromServer() {
	}

	@Override
	protected void getServiceListFromServer() {
		// Requests made while the fragment is not resumed are dropped.
		if (isResumed()) {
			super.getServiceListFromServer();
		}
	}

}
