/*
 * Shows a two-column picker of page place types, reusing the service-type picker it extends but
 * loading from the page place type list request. The base onCreate starts the first load with an
 * empty type, which is sent as "0". The first successful response fills the left column, led by a
 * "所有类型" row. Every later response fills the right column with the children of the tapped row.
 * Choices go to the listener set by setParentChoosePagePlaceTypeListener, which must be set before
 * any row is clicked.
 */
package com.alleto.huaqian.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.ChoosePlacePageAdapter;
import com.alleto.huaqian.entity.PagePlaceType;
import com.alleto.huaqian.intf.IFChoosePagePlaceTypeListener;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.net.XtomNetTask;

public class ChoosePlacePageTypeFragment extends
		ChooseServiceTypeCountFragment {
	private ChoosePlacePageAdapter parentAdapter;
	private ChoosePlacePageAdapter detailAdapter;
	private List<PagePlaceType> parentListCont = new ArrayList<PagePlaceType>();
	private List<PagePlaceType> detailListCont = new ArrayList<PagePlaceType>();

	private IFChoosePagePlaceTypeListener choosePagePlaceTypeListener;

	@Override
	public void getServiceCountFromServer(String type) {
		// The base class asks for the top level with an empty string, so an empty or null type is
		// sent as "0".
		String typeId = TextUtils.isEmpty(type) ? "0" : type;
		netRequestFactory.getPagePlaceTypeList(typeId);
	}

	@Override
	public void setListAdapter() {
		// Overrides the base adapter setup, which the base onCreate calls, so the left column is
		// bound to this class's PagePlaceType list. A recycled row gets its name view marked
		// selected when its position equals selectItemId, before the base adapter binds it.
		parentAdapter = new ChoosePlacePageAdapter(getActivity(), R.layout.item_service_type_choose, parentListCont) {
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView != null) {
					View serName = convertView.findViewById(R.id.service_name);
					serName.setSelected(position == ChoosePlacePageTypeFragment.this.selectItemId);
				}
				return super.getView(position, convertView, parent);
			}
		};
		parentListView.setAdapter(parentAdapter);
	}

	@Override
	protected void setListener() {
		detailServcieListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PagePlaceType selectType = detailListCont.get(position);
				choosePagePlaceTypeListener.onChildClick(selectType);
			}
		});

		parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectItemId = position;
				PagePlaceType selectType = parentListCont.get(position);
				// The leading all-types row has an empty id, so it is reported straight to the
				// listener and the right column is emptied. Any other row sends a child request,
				// and its response lands in the else branch of doWhenGetPagePlaceTypeListFinish.
				if (TextUtils.isEmpty(selectType.getId())) {
					choosePagePlaceTypeListener.onChildClick(selectType);
					parentAdapter.notifyDataSetChanged();
					if (detailAdapter != null) {
						detailListCont.clear();
						detailAdapter.notifyDataSetChanged();
					}
				} else {
					parentAdapter.notifyDataSetChanged();
					getServiceCountFromServer(selectType.getId());
				}
			}
		});
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		EFrameProcessDialog.cancel();

		switch (netTask.getType()) {
		case NetTaskType.GET_PAGE_PLACE_TYPE_LIST:
			doWhenGetPagePlaceTypeListFinish(result);
			break;
		default:
			break;
		}
	}

	private void doWhenGetPagePlaceTypeListFinish(Object result) {
		@SuppressWarnings("unchecked")
		MResult<PagePlaceType> pagePlaceTypeResult = (MResult<PagePlaceType>) result;
		if (pagePlaceTypeResult.getStatus() == 1) {
			// An empty left column marks the top-level response. After that, every successful
			// response counts as the children of the last tapped row. A status other than 1
			// changes nothing.
			if (parentListCont.isEmpty()) {
				PagePlaceType allType = new PagePlaceType();
				allType.setName("所有类型");
				allType.setId("");
				allType.setImagePath("");
				parentListCont.add(allType);
				parentListCont.addAll(pagePlaceTypeResult.getObjects());
				parentAdapter.notifyDataSetChanged();
				// make the detail list as tall as the parent list
				parentListView.post(new Runnable(){

					@Override
					public void run() {
						ViewGroup.LayoutParams params = detailServcieListView.getLayoutParams();
						params.height = parentListView.getHeight();
						detailServcieListView.setLayoutParams(params);		
					}});
				
			} else {
				detailListCont.clear();
				detailListCont.addAll(pagePlaceTypeResult.getObjects());
				// A new adapter is built for each child response, and the click handler's null
				// check on detailAdapter depends on it having been set once.
				detailAdapter = new ChoosePlacePageAdapter(getActivity(), R.layout.item_service_type_choose, detailListCont);
				detailServcieListView.setAdapter(detailAdapter);
			}
		}
	}

	public void setParentChoosePagePlaceTypeListener(
			IFChoosePagePlaceTypeListener choosePagePlaceTypeListener) {
		this.choosePagePlaceTypeListener = choosePagePlaceTypeListener;
	}
}
