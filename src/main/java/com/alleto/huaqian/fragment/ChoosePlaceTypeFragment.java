/*
 * Shows page place types as expandable parent rows with their child types, plus a collapsible list
 * of recently searched types when a user token is available. onCreate starts two separate
 * requests: the recent list, only when there is a token, and the top-level type list with parent
 * id "0". The type list response then starts a chain with one request per parent. Each step stores
 * that parent's children before asking for the next, and the list is refreshed only when the chain
 * ends. A chosen child, recent entry or all-types row is passed to the listener set by
 * setParentChoosePagePlaceTypeListener, which must be set before any click.
 */
package com.alleto.huaqian.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alleto.eframe.EFrameFragment;
import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.FatherPagePlaceTypeAdapter;
import com.alleto.huaqian.adapter.PagePlaceTypeAdapter;
import com.alleto.huaqian.entity.FatherPagePlaceType;
import com.alleto.huaqian.entity.PagePlaceType;
import com.alleto.huaqian.intf.IFChoosePagePlaceTypeListener;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;

import xtom.frame.net.XtomNetTask;

public class ChoosePlaceTypeFragment extends EFrameFragment implements View.OnClickListener {
	private LinearLayout latestSearchPlaceTypeLayout;
	private ListView latestPlaceTypeListView;
	private ListView palceTypeListView;
	private TextView allType;
	private RelativeLayout allTypeLayout;
	private ImageView arrowImage;
	private Button expandBtn;

	private ArrayList<PagePlaceType> latestPlaceTypeList = new ArrayList<PagePlaceType>();
	private ArrayList<FatherPagePlaceType> placeTypeList = new ArrayList<FatherPagePlaceType>();
	private PagePlaceTypeAdapter latestPlaceTypeAdapter;
	private FatherPagePlaceTypeAdapter placeTypeAdapter;
	/**
	 * Receives the final choice; null stands for all types.
	 */
	private IFChoosePagePlaceTypeListener parentChoosePagePlaceTypeListener;
	/**
	 * Empty unless initParameter finds a logged-in person. With an empty token the recent-search
	 * list is never set up and latestPlaceTypeAdapter stays null.
	 */
	private String token;
	/**
	 * True until the top-level list arrives. It tells the shared GET_PAGE_PLACE_TYPE_LIST callback
	 * whether a response holds parents or one parent's children.
	 */
	private boolean isFirstLoad;
	/**
	 * Index of the parent that the next type list response belongs to.
	 */
	private int fatherPagePlaceTypeListPointer;
	/**
	 * Tracks what the expand button did last; false means the next tap shows the recent list.
	 */
	private boolean isShowLatestSearch;

	public ChoosePlaceTypeFragment() {
		super();
		parentChoosePagePlaceTypeListener = null;
		token = "";
		isFirstLoad = true;
		fatherPagePlaceTypeListPointer = 0;
		isShowLatestSearch = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before super.onCreate, and the code after that call relies on the
		// views and token already being set.
		fragmentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_choose_place_type, null, false);

		super.onCreate(savedInstanceState);

		if (!token.equals("")) {
			latestPlaceTypeAdapter = new PagePlaceTypeAdapter(getActivity(),
					R.layout.item_page_place_type, latestPlaceTypeList);
			latestPlaceTypeListView.setAdapter(latestPlaceTypeAdapter);
			latestPlaceTypeListView.setSelector(new ColorDrawable(0));
			getPagePlaceTypeSearchedLatestListFromServer();
		}

		// Cancelled after the last father's children arrive, when there are no fathers, or when a
		// list response has a status other than 1.
		EFrameProcessDialog.show(getActivity(), null);

		allType.setText("所有类别");
		placeTypeAdapter = new FatherPagePlaceTypeAdapter(getActivity(),
				R.layout.item_father_page_place_type, placeTypeList);
		// The adapter reports parent and child taps to the inner listener below, which updates
		// expand and selection state before passing the choice on.
		placeTypeAdapter
				.setChoosePagePlaceTypeListener(choosePagePlaceTypeListener);
		palceTypeListView.setAdapter(placeTypeAdapter);

		getPagePlaceTypeListFromServer("0");
	}

	private void getPagePlaceTypeSearchedLatestListFromServer() {
		netRequestFactory.getPagePlaceTypeSearchedLatestList(token);
	}

	private void getPagePlaceTypeListFromServer(String parentId) {
		netRequestFactory.getPagePlaceTypeList(parentId);
	}

	@Override
	protected void initParameter() {
		HuaQianApplication huaQian = (HuaQianApplication) getActivity()
				.getApplication();
		if (huaQian.getPersonInfo() != null) {
			token = huaQian.getPersonInfo().getToken();
		}
	}

	@Override
	protected void findView() {
		latestSearchPlaceTypeLayout = (LinearLayout) fragmentView
				.findViewById(R.id.latestSearchPlaceTypeLayout);
		latestPlaceTypeListView = (ListView) fragmentView
				.findViewById(R.id.latestPlaceTypeListView);
		palceTypeListView = (ListView) fragmentView
				.findViewById(R.id.palceTypeListView);
		allType = (TextView) fragmentView.findViewById(R.id.allType);
		allTypeLayout = (RelativeLayout) fragmentView
				.findViewById(R.id.allTypeLayout);
		arrowImage = (ImageView) fragmentView.findViewById(R.id.arrowImage);
		expandBtn = (Button) fragmentView.findViewById(R.id.expandBtn);
	}

	@Override
	protected void setListener() {
		allTypeLayout.setOnClickListener(this);
		expandBtn.setOnClickListener(this);

		latestPlaceTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks only entries sharing the tapped entry's id and clears every child
				// selection in the main list, so one choice is highlighted across both lists.
				for (PagePlaceType p : latestPlaceTypeList) {
					if (p.getId().equals(
							latestPlaceTypeList.get(position).getId()))
						p.setSelected(true);
					else
						p.setSelected(false);
				}
				latestPlaceTypeAdapter.notifyDataSetChanged();

				for (FatherPagePlaceType f : placeTypeList) {
					for (PagePlaceType p : f.getChildrenList()) {
						p.setSelected(false);
					}
				}
				placeTypeAdapter.notifyDataSetChanged();

				parentChoosePagePlaceTypeListener
						.onChildClick(latestPlaceTypeList.get(position));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allTypeLayout:
			// null is the signal for the all-types choice.
			parentChoosePagePlaceTypeListener.onChildClick(null);
			break;
		case R.id.expandBtn:
			dealWithExpandBtnClick();
			break;
		default:
			break;
		}
	}

	private void dealWithExpandBtnClick() {
		if (isShowLatestSearch) {
			arrowImage.setImageResource(R.drawable.arrow1);
			latestPlaceTypeListView.setVisibility(View.GONE);
		} else {
			arrowImage.setImageResource(R.drawable.arrow3);
			latestPlaceTypeListView.setVisibility(View.VISIBLE);
		}
		// Flips the flag so the next tap does the opposite.
		isShowLatestSearch = !isShowLatestSearch ? true : false;
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		case NetTaskType.GET_PAGE_PLACE_TYPE_SEARCHED_LATEST_LIST:
			doWhenGetPagePlaceTypeSearchedLatestListFinish(result);
			break;
		case NetTaskType.GET_PAGE_PLACE_TYPE_LIST:
			doWhenGetPagePlaceTypeListFinish(result);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void doWhenGetPagePlaceTypeListFinish(Object result) {
		MResult<PagePlaceType> pagePlaceTypeResult = (MResult<PagePlaceType>) result;
		if (pagePlaceTypeResult.getStatus() == 1) {
			// Example with parents A, B and C: the first response builds three rows and requests
			// A's children. A's response fills pointer 0 and moves to 1, B's moves to 2, and C's
			// stops at size - 1, cancels the dialog and refreshes. That is four requests in all.
			if (isFirstLoad) {
				placeTypeList.clear();
				for (PagePlaceType placeType : pagePlaceTypeResult
						.getObjects()) {
					FatherPagePlaceType fatherPagePlaceType = new FatherPagePlaceType();
					fatherPagePlaceType.setFather(placeType);
					placeTypeList.add(fatherPagePlaceType);
				}
				isFirstLoad = false;
				if (placeTypeList.size() > 0) {
					getPagePlaceTypeListFromServer(placeTypeList.get(
							fatherPagePlaceTypeListPointer).getFather().getId());
				} else {
					EFrameProcessDialog.cancel();
					placeTypeAdapter.notifyDataSetChanged();
				}
			} else {
				// children are fetched one father at a time
				placeTypeList.get(fatherPagePlaceTypeListPointer)
						.setChildrenList(pagePlaceTypeResult.getObjects());
				if (fatherPagePlaceTypeListPointer < placeTypeList.size() - 1) {
					fatherPagePlaceTypeListPointer++;
					getPagePlaceTypeListFromServer(placeTypeList.get(
							fatherPagePlaceTypeListPointer).getFather().getId());
				} else {
					EFrameProcessDialog.cancel();
					placeTypeAdapter.notifyDataSetChanged();
				}
			}
		} else {
			EFrameProcessDialog.cancel();
		}
	}

	@SuppressWarnings("unchecked")
	private void doWhenGetPagePlaceTypeSearchedLatestListFinish(Object result) {
		MResult<PagePlaceType> pagePlaceTypeResult = (MResult<PagePlaceType>) result;
		if (pagePlaceTypeResult.getStatus() == 1) {
			// An empty recent list hides the whole section; otherwise its entries replace the
			// previous ones.
			if (pagePlaceTypeResult.getObjects().size() == 0) {
				latestSearchPlaceTypeLayout.setVisibility(View.GONE);
			} else {
				latestSearchPlaceTypeLayout.setVisibility(View.VISIBLE);
				latestPlaceTypeList.clear();
				latestPlaceTypeList.addAll(pagePlaceTypeResult.getObjects());
				latestPlaceTypeAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {

	}

	public void setParentChoosePagePlaceTypeListener(
			IFChoosePagePlaceTypeListener parentChoosePagePlaceTypeListener) {
		this.parentChoosePagePlaceTypeListener = parentChoosePagePlaceTypeListener;
	}

	/**
	 * Inner listener given to the parent-type adapter. It keeps expand and selection state on the
	 * data objects and leaves drawing to the adapter refresh.
	 */
	private IFChoosePagePlaceTypeListener choosePagePlaceTypeListener = new IFChoosePagePlaceTypeListener() {

		@Override
		public void onFatherClick(FatherPagePlaceType fatherPagePlaceType) {
			// Accordion behaviour: the tapped parent, matched by id, toggles, and every other
			// parent collapses.
			for (FatherPagePlaceType f : placeTypeList) {
				if (f.getFather().getId()
						.equals(fatherPagePlaceType.getFather().getId())) {
					f.setExpand(!f.isExpand());
				} else {
					f.setExpand(false);
				}
			}
			placeTypeAdapter.notifyDataSetChanged();
		}

		@Override
		public void onChildClick(PagePlaceType pagePlaceType) {
			// Null when there was no token, because the recent list is then never set up.
			if (latestPlaceTypeAdapter != null) {
				for (PagePlaceType p : latestPlaceTypeList) {
					p.setSelected(false);
				}
				latestPlaceTypeAdapter.notifyDataSetChanged();
			}

			// Selection is matched by id across all parents, so every child with the chosen id is
			// marked.
			for (FatherPagePlaceType f : placeTypeList) {
				for (PagePlaceType p : f.getChildrenList()) {
					if (p.getId().equals(pagePlaceType.getId()))
						p.setSelected(true);
					else
						p.setSelected(false);
				}
			}
			placeTypeAdapter.notifyDataSetChanged();

			parentChoosePagePlaceTypeListener.onChildClick(pagePlaceType);
		}
	};
}
