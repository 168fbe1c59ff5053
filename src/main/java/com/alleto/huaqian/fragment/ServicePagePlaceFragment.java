/*
 * Shows a paged list of places with filters for place type, sex and sort order, plus a summon
 * panel of service types that users can summon in the current city. Requests go through
 * netRequestFactory, and the results come back through the callBackFor* methods, which fill
 * servicePagePlaceList or summonItemList. The filter choices live in cityName, sex,
 * pagePlaceTypeId and oderByStr, and every reload sends them. Each filter fragment reports a
 * choice to a listener, which calls dealWithConfirmBtnClick to reset paging and reload from page
 * 0. A list row with no place name is drawn as the summon view, so that panel sits in the list
 * after the place rows.
 */
package com.alleto.huaqian.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.eframe.EFrameResizeAnimation;
import com.alleto.eframe.util.EFrameCommonUtil;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.activity.LoginActivity;
import com.alleto.huaqian.activity.PagePlaceServiceListActivity;
import com.alleto.huaqian.activity.PublishServiceActivity;
import com.alleto.huaqian.activity.SearchPageListActivity;
import com.alleto.huaqian.activity.ShowMapView;
import com.alleto.huaqian.activity.SummonServiceActivity;
import com.alleto.huaqian.adapter.ServicePagePlaceListAdapter;
import com.alleto.huaqian.adapter.ServiceTypeRecycleMyAdapter;
import com.alleto.huaqian.adapter.SummonItemAdapter;
import com.alleto.huaqian.entity.City;
import com.alleto.huaqian.entity.FatherPagePlaceType;
import com.alleto.huaqian.entity.PagePlaceType;
import com.alleto.huaqian.entity.ServicePagePlaceListItem;
import com.alleto.huaqian.entity.SummonItem;
import com.alleto.huaqian.intf.IFChangeServiceFragmentListener;
import com.alleto.huaqian.intf.IFChooseCityListener;
import com.alleto.huaqian.intf.IFChoosePagePlaceTypeListener;
import com.alleto.huaqian.intf.IFChooseSerTypeListener;
import com.alleto.huaqian.intf.IFChooseSexListener;
import com.alleto.huaqian.listener.ItemActionListener;
import com.alleto.huaqian.uicustomviews.RefreshableView;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import org.bangbang.support.v4.widget.HListView;

import xtom.frame.net.XtomNetTask;
import xtom.frame.view.XtomListView;

public class ServicePagePlaceFragment extends TitleFragment implements
		AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {
	/**
	 * Request codes that onActivityResult tells apart: login, the map/city picker and the summon
	 * screen.
	 */
	private static final int LOGIN = 0;
	private static final int SELECT_CITY = 50006;
	private static final int SUMMON_SERVICE = 50007;
	private FrameLayout framLayout;
	private XtomListView servicePagePlaceListView;
	private View filterContentView;
	private LinearLayout filterLinearLayout;
	private RelativeLayout filterLayout;
	private Button cancelBtn;
	private Button confirmBtn;
	private Button cityFilterBtn;
	private Button serviceTypeFilterBtn;
	private Button sexFilterBtn;
	private Button headerButton;
	private TextView footText;
	private ProgressBar progressBar;
	private Button loadMore;
	private double density;
	private Button publishBtn;
	private Button summonBtn;
	/**
	 * Stays empty when no one is logged in. initParameter fills it, and a successful login fills
	 * it again.
	 */
	private String token = "";
	private String cityName = "";
	private String sex = "";
	private String oderByStr = "";
	private String pagePlaceTypeId = "";
	private String pagePlaceTypeName = "";
	private String pagePlaceTypeImagePath = "";
	private PagePlaceType lastPagePlaceType = null;
	/**
	 * Holds the place rows in server order, plus at most one trailing item with no place name that
	 * the adapter draws as listSummonView.
	 */
	private List<ServicePagePlaceListItem> servicePagePlaceList = new ArrayList<ServicePagePlaceListItem>();
	private ServicePagePlaceListAdapter servicePagePlaceListAdapter;
	/**
	 * Set while a list request is in flight so that load-more taps don't send duplicate requests.
	 * callBackForFinish or a successful list response clears it.
	 */
	private boolean isLoading = false;
	/**
	 * True while the load-more footer is removed from the list because the last page came back
	 * short.
	 */
	private boolean showSummon = false;
	private View headerView;
	/**
	 * Index of the next page to request. It goes up only after a full page of 10 or more items and
	 * is reset to 0 by every reload.
	 */
	private int currentPage = 0;
	/**
	 * True after the header button is tapped. The next touch on the list is then used only to
	 * bring the button back.
	 */
	private boolean isLargeMap = false;
	/**
	 * Tracks whether filterLayout is expanded, so repeated moves in one direction start the resize
	 * animation only once.
	 */
	private boolean isShowPagePlace = true;
	private View listFootView;
	private View listSummonView;
	private TextView summonTitle;
	private RecyclerView my_recycler_view;
	private List<SummonItem> summonItemList = new ArrayList<SummonItem>();
	private LinearLayoutManager mLayoutManager;
	private SummonItemAdapter summonItemAdapter;
	private HListView serviceTypeListView;
	/**
	 * "0" means no summon service type has been picked yet, and the first item gets the default
	 * highlight.
	 */
	private String currentServiceTypeId = "0";
	private ServiceTypeRecycleMyAdapter myrecycleAdapter;
	private String lng;
	private String lat;
	private ChooseCityFragment chooseCityFragment;
	private ChoosePlaceTypeFragment choosePlaceTypeFragment;
	private ChooseSexFragment chooseSexFragment;
	private OderbyFragment oderbyFragment;
	private ChoosePlacePageTypeFragment choosePlacePageTypeFragment;
	/**
	 * Must match whether filterContentView is a child of filterLinearLayout. Adding a view that
	 * already has a parent throws IllegalStateException, and this flag guards against that.
	 */
	private boolean hasAddedFilterContentView = false;
	private Activity mActivity = null;
	private ChooseServiceTypeCountFragment chooseServiceTypeCountFragment;

	private IFChangeServiceFragmentListener changeServiceFragmentListener;

	/**
	 * Must be set before the title text is tapped, because onClick calls this listener without a
	 * null check.
	 */
	public void setChangeServiceFragmentListener(
			IFChangeServiceFragmentListener changeServiceFragmentListener) {
		this.changeServiceFragmentListener = changeServiceFragmentListener;
	}

	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		// The layout is inflated before super.onCreate. The views used just below are assigned
		// only in findView, so they must already be set by the time the superclass call returns.
		fragmentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_service, null, false);
		super.onCreate(savedInstanceState);
		textCenter.setText("场所");
		textLeft.setVisibility(View.GONE);
		textRight.setVisibility(View.VISIBLE);
		leftBack.setVisibility(View.VISIBLE);
		textLeft.setText(cityName);
		textLeft.setClickable(true);
		// Default labels for the sort, type and sex buttons. dealWithConfirmBtnClick compares the
		// type button's text with "所有类型" to decide whether a type filter applies.
		cityFilterBtn.setText("按距离");
		serviceTypeFilterBtn.setText("所有类型");
		sexFilterBtn.setText("性别");
		textRight.setVisibility(View.GONE);
		leftBack.setVisibility(View.GONE);
		textRight.setTextColor(getResources()
				.getColor(R.color.color_black_333));
		textRight.setBackgroundResource(R.color.color_trans);
		commonTitleImageButton1.setImageResource(R.drawable.search_red);
		commonTitleImageButton1.setVisibility(View.VISIBLE);
		chooseCityFragment = new ChooseCityFragment();
		chooseCityFragment.setParentChooseCityListener(chooseCityListener);

		choosePlaceTypeFragment = new ChoosePlaceTypeFragment();
		choosePlaceTypeFragment
				.setParentChoosePagePlaceTypeListener(choosePagePlaceTypeListener);

		chooseSexFragment = new ChooseSexFragment();
		chooseSexFragment.setChooseSexListener(chooseSexListener);
		choosePlacePageTypeFragment = new ChoosePlacePageTypeFragment();
		choosePlacePageTypeFragment
				.setParentChoosePagePlaceTypeListener(choosePagePlaceTypeListener);
		oderbyFragment = new OderbyFragment();
		oderbyFragment.setChooseSexListener(oderbyListener);
		/**
		 * 初始化adapter
		 */
		servicePagePlaceListView.addFooterView(listFootView);

		// Any row whose item has a null place name is replaced by the single listSummonView
		// instance. All other rows use the normal place layout.
		servicePagePlaceListAdapter = new ServicePagePlaceListAdapter(
				getActivity(), R.layout.item_service_page_place_new,
				servicePagePlaceList, imageWorker) {
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View v = null;
				if (servicePagePlaceList.get(position).getPagePlaceName() == null) {
					v = listSummonView;
				} else {
					v = super.getView(position, convertView, parent);
				}
				return v;
			}
		};

		servicePagePlaceListView.setAdapter(servicePagePlaceListAdapter);
		servicePagePlaceListAdapter
				.setItemActionListener(new ItemActionListener(getActivity()));
		// The summon panel's service types scroll horizontally inside the list row.
		mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		my_recycler_view.setLayoutManager(mLayoutManager);
		my_recycler_view.setHasFixedSize(true);
		myrecycleAdapter = new ServiceTypeRecycleMyAdapter(getActivity(),
				R.layout.item_summon_service_type, summonItemList);
		myrecycleAdapter
				.setOnItemClickListener(new ServiceTypeRecycleMyAdapter.OnRecyclerViewItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						System.out.println("onItemClick" + position);
						// Keeps exactly one summon type highlighted. currentServiceTypeId
						// remembers it so that doWhenGetSummonPageDataFinish can restore the
						// highlight after a reload.
						for (int i = 0; i < summonItemList.size(); i++) {
							summonItemList.get(i).setSelected(false);
						}
						summonItemList.get(position).setSelected(true);
						myrecycleAdapter.notifyDataSetChanged();
						currentServiceTypeId = summonItemList.get(position)
								.getServiceTypeId();
						SummonServiceActivity.actionStartForResult(
								ServicePagePlaceFragment.this,
								summonItemList.get(position).getServiceTypeName(),
								summonItemList.get(position).getServiceTypeId(),
								cityName, SUMMON_SERVICE);
					}
				});
		my_recycler_view.setAdapter(myrecycleAdapter);

		// Both first loads start here. The list request sends currentPage 0, and the summon
		// request sends only cityName.
		getServicePagePlaceListFromServer();
		getSummonDataFromServer();

	}

	/**
	 * Adds each of the three filter fragments to the panel's container at most once. The isAdded
	 * checks let every filter button call this before it shows or hides fragments.
	 */
	public void addFragment() {
		// 获取碎片管理器
		FragmentManager fragmentManager = getFragmentManager();
		// 开启碎片事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 添加碎片到碎片事务
		if (!chooseSexFragment.isAdded()) {
			// Adds the fragment to fragmentLayout, the container inside filterContentView, so the
			// fragment appears only while that panel is attached.
			transaction.add(R.id.fragmentLayout, chooseSexFragment);
		}
		if (!oderbyFragment.isAdded()) {
			transaction.add(R.id.fragmentLayout, oderbyFragment);
		}
		if (!choosePlacePageTypeFragment.isAdded()) {
			transaction.add(R.id.fragmentLayout, choosePlacePageTypeFragment);
		}
		// 提交事务
		transaction.commit();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The filter bar is made visible whenever the view is created, even if it was collapsed by
		// a scroll before.
		filterLayout.setVisibility(View.VISIBLE);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Sends every current filter together with currentPage as a string, so callers must set
	 * currentPage first. The response arrives in callBackForSuccess as
	 * GET_SERVICE_PAGE_PLACE_LIST.
	 */
	private void getServicePagePlaceListFromServer() {
		netRequestFactory.getServicePagePlaceList(token, lng, lat, cityName,
				sex, pagePlaceTypeId, cityName, pagePlaceTypeName,
				pagePlaceTypeImagePath, String.valueOf(currentPage), oderByStr);
	}

	/**
	 * Puts the chosen text on the type button and confirms at once. dealWithViewSelect(confirmBtn)
	 * matches none of the filter buttons, so it clears all three highlights.
	 */
	private IFChooseSerTypeListener chooseSerTypeListener = new IFChooseSerTypeListener() {

		@Override
		public void onChooseSerType(String type) {
			serviceTypeFilterBtn.setText(type);
			dealWithViewSelect(confirmBtn);
			dealWithConfirmBtnClick();
		}
	};

	public void onResume() {
		super.onResume();
		HuaQianApplication huaQian = (HuaQianApplication) getActivity()
				.getApplication();
		// Reloads from page 0 only when the application's city differs from the one the list was
		// loaded for, such as after the position changes while the fragment is paused.
		if (!huaQian.getPosition().getCity().equals(cityName)) {
			currentPage = 0;
			servicePagePlaceList.clear();
			servicePagePlaceListAdapter.notifyDataSetChanged();
			// Blocks load-more until this page-0 request finishes.
			isLoading = true;
			cityName = huaQian.getPosition().getCity();
			textLeft.setText(cityName);
			getServicePagePlaceListFromServer();
		}
	}

	public void onPause() {
		super.onPause();
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initParameter() {
		// Reads the login token, coordinates and city from the application. With no person info,
		// the token stays "".
		mActivity = getActivity();
		density = getResources().getDisplayMetrics().density;
		HuaQianApplication huaQian = (HuaQianApplication) getActivity()
				.getApplication();
		if (huaQian.getPersonInfo() != null) {
			token = huaQian.getPersonInfo().getToken();
		}
		lng = huaQian.getPosition().getLng();
		lat = huaQian.getPosition().getLat();
		cityName = huaQian.getPosition().getCity();
	}

	@Override
	protected void findView() {
		servicePagePlaceListView = (XtomListView) fragmentView
				.findViewById(R.id.listView);
		filterLayout = (RelativeLayout) fragmentView
				.findViewById(R.id.filterLayout);
		filterLinearLayout = (LinearLayout) fragmentView
				.findViewById(R.id.filterLinearLayout);
		cityFilterBtn = (Button) fragmentView.findViewById(R.id.cityFilterBtn);

		serviceTypeFilterBtn = (Button) fragmentView
				.findViewById(R.id.serviceTypeFilterBtn);

		sexFilterBtn = (Button) fragmentView.findViewById(R.id.sexFilterBtn);
		// The filter panel, list header, load-more footer and summon row are inflated without a
		// parent. They are attached later, by addView, the adapter or addFooterView.
		filterContentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_filter_content, null, false);
		cancelBtn = (Button) filterContentView.findViewById(R.id.cancelBtn);

		confirmBtn = (Button) filterContentView.findViewById(R.id.confirmBtn);
		framLayout = (FrameLayout) filterContentView
				.findViewById(R.id.fragmentLayout);
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_header, null, false);
		headerButton = (Button) headerView.findViewById(R.id.headerButton);
		listFootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_load_more_foot, null, false);
		footText = (TextView) listFootView.findViewById(R.id.footText);
		progressBar = (ProgressBar) listFootView
				.findViewById(R.id.progressBar);
		loadMore = (Button) listFootView.findViewById(R.id.loadMore);

		listSummonView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_summon, null, false);
		summonTitle = (TextView) listSummonView.findViewById(R.id.summonTitle);
		my_recycler_view = (RecyclerView) listSummonView
				.findViewById(R.id.my_recycler_view);
		publishBtn = (Button) listSummonView.findViewById(R.id.publishBtn);
		summonBtn = (Button) listSummonView.findViewById(R.id.summonBtn);
		// The superclass findView runs after this fragment's own lookups.
		super.findView();
	}

	@Override
	protected void setListener() {
		leftBack.setOnClickListener(this);
		textRight.setOnClickListener(this);
		textCenter.setOnClickListener(this);
		textLeft.setOnClickListener(this);
		headerButton.setOnClickListener(this);
		loadMore.setOnClickListener(this);
		servicePagePlaceListView.setOnTouchListener(listViewOnTouchListener);
		cancelBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		cityFilterBtn.setOnClickListener(this);
		serviceTypeFilterBtn.setOnClickListener(this);
		sexFilterBtn.setOnClickListener(this);
		framLayout.setOnClickListener(this);
		commonTitleImageButton1.setOnClickListener(this);
		publishBtn.setOnClickListener(this);
		summonBtn.setOnClickListener(this);

		// A pull-to-refresh only resets the page index. The old rows stay visible until the page-0
		// response clears them in doWhenGetServicePagePlaceListFinish.
		refreshableView.setOnRefreshListener(
				new RefreshableView.PullToRefreshListener() {
					@Override
					public void onRefresh() {
						
						currentPage = 0;
						getServicePagePlaceListFromServer();				
					}
				}, 0);
	}

	/**
	 * Asks the server for people summoned for one service type in the current city.
	 */
	protected void getSummonPersonListFromServer(String serviceTypeId) {
		netRequestFactory.getSummonPersonList(cityName, serviceTypeId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping outside the fragments, or tapping cancel, passes a view that matches no filter
		// button, so all highlights clear and the panel closes without applying a pending choice.
		case R.id.fragmentLayout:
		case R.id.cancelBtn:
			dealWithViewSelect(v);
			dealWithCancelBtnClick();
			
			break;
		// Opens ShowMapView with the current filters and waits for a city under SELECT_CITY.
		// doWhenCitySelect handles the result.
		case R.id.leftBtn:
			// 加入城市选择
			Intent startIntent = new Intent();
			startIntent.setClass(getActivity(), ShowMapView.class);
			startIntent.putExtra("cityname", cityName);
			startIntent.putExtra("type", 1);
			startIntent.putExtra("sex", sex);
			startIntent.putExtra("typeid", pagePlaceTypeId);
			startIntent.putExtra("typepath", pagePlaceTypeImagePath);
			startIntent.putExtra("typename", pagePlaceTypeName);
			startIntent.putExtra("oderby", oderByStr);
			startActivityForResult(startIntent, ServicePagePlaceFragment.SELECT_CITY);
			break;
		case R.id.textCenter:
			// Asks the host to switch to another fragment, identified by "1".
			changeServiceFragmentListener.changeFragment("1");
			break;
		case R.id.loadMore:
			dealWithLoadMoreClick();
			break;
		case R.id.commonTitleImageButton1:
			dealWithSearchBtnClick();
			break;
		case R.id.serviceTypeFilterBtn:
			// A second tap on a highlighted filter button works as a toggle. It removes the
			// highlight and closes the panel instead of reopening it.
			if (v.isSelected()) {
				v.setSelected(false);
				dealWithCancelBtnClick();
				break;
			}
			dealWithViewSelect(v);
			dealWithServiceTypeFilterBtnClick();
			break;
		case R.id.sexFilterBtn:
			if (v.isSelected()) {
				v.setSelected(false);
				dealWithCancelBtnClick();
				break;
			}
			dealWithViewSelect(v);
			dealWithSexFilterBtnClick();
			break;
		case R.id.cityFilterBtn:
			if (v.isSelected()) {
				v.setSelected(false);
				dealWithCancelBtnClick();
				break;
			}
			dealWithViewSelect(v);
			dealWithOderByBtnClick();
			break;
		case R.id.headerButton:
			dealWithMapButtonCilck();
			break;
		case R.id.summonBtn:
			dealWithSummonBtnClick();
			break;
		case R.id.publishBtn:
			dealWithPublichBtnClick();
			break;
		default:
			break;
		}
	}

	private void dealWithSearchBtnClick() {
		startActivity(new Intent(getActivity(), SearchPageListActivity.class));
	}

	/**
	 * Highlights only the button that was passed in. Any other view, such as confirmBtn, clears
	 * all three buttons.
	 */
	private void dealWithViewSelect(View v) {
		serviceTypeFilterBtn.setSelected(v.equals(serviceTypeFilterBtn));
		sexFilterBtn.setSelected(v.equals(sexFilterBtn));
		cityFilterBtn.setSelected(v.equals(cityFilterBtn));
	}

	/**
	 * Shows the loading state in the footer and requests the page in currentPage. Taps while
	 * isLoading is set are ignored.
	 */
	private void dealWithLoadMoreClick() {
		if (!isLoading) {
			isLoading = true;
			footText.setText("正在加载");
			progressBar.setVisibility(View.VISIBLE);
			getServicePagePlaceListFromServer();
		}
	}

	/**
	 * Hides the header button and marks the map as enlarged. listViewOnTouchListener reverses both
	 * on the next touch.
	 */
	private void dealWithMapButtonCilck() {
		headerButton.setVisibility(View.GONE);
		isLargeMap = true;
	}

	/**
	 * Outside enlarged-map mode, the touch collapses or expands the filter bar by drag direction.
	 * The first ACTION_MOVE records a start y. Each later move with a larger y, meaning the finger
	 * moved down, calls show(), and a smaller or equal y calls unShow(). ACTION_UP clears the
	 * start point.
	 */
	private View.OnTouchListener listViewOnTouchListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// the touch is consumed only when it shrinks the enlarged map
			boolean result = true;
			if (isLargeMap) {
				headerButton.setVisibility(View.VISIBLE);
				isLargeMap = false;
			} else {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (yPosition == 0) {
						yPosition = (int) event.getY();
					} else {
						if ((int) (event.getY()) > yPosition) {
							show();
						} else {
							unShow();
						}
					}
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					yPosition = 0;
				}
				result = false;
			}
			return result;
		}
	};

	/**
	 * 0 means no start point has been recorded for the current drag.
	 */
	private 	int yPosition = 0;

	/**
	 * Shows only the sex fragment inside the filter panel and attaches the panel once.
	 */
	private void dealWithSexFilterBtnClick() {
		addFragment();
		// 获取碎片管理器
		FragmentManager fragmentManager = getFragmentManager();
		// 开启碎片事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// This transaction is not added to the back stack, unlike the type and sort transactions.
		transaction.hide(oderbyFragment);
		transaction.show(chooseSexFragment);
		transaction.hide(choosePlacePageTypeFragment);
		// 提交事务
		transaction.commit();
		// Attaches the panel only when it is not already attached, because adding it twice would
		// fail for a view that already has a parent.
		if (!hasAddedFilterContentView) {
			filterLinearLayout.addView(filterContentView);
			hasAddedFilterContentView = true;
		}
	}

	/**
	 * Shows only the place-type fragment. The transaction goes on the back stack, so Back undoes
	 * it.
	 */
	private void dealWithServiceTypeFilterBtnClick() {
		addFragment();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.hide(oderbyFragment);
		transaction.hide(chooseSexFragment);
		transaction.show(choosePlacePageTypeFragment);
		transaction.addToBackStack(null);
		transaction.commit();
		if (!hasAddedFilterContentView) {
			filterLinearLayout.addView(filterContentView);
			hasAddedFilterContentView = true;
		}
	}

	/**
	 * Shows only the sort fragment, on the back stack like the type filter.
	 */
	private void dealWithOderByBtnClick() {
		addFragment();
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.show(oderbyFragment);
		transaction.hide(chooseSexFragment);
		transaction.hide(choosePlacePageTypeFragment);
		transaction.addToBackStack(null);
		transaction.commit();
		if (!hasAddedFilterContentView) {
			filterLinearLayout.addView(filterContentView);
			hasAddedFilterContentView = true;
		}
	}

	/**
	 * Swaps the city chooser into the panel's container with replace, which removes the fragments
	 * currently in that container.
	 */
	private void dealWithCityFilterBtnClick() {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragmentLayout, chooseCityFragment);
		transaction.addToBackStack(null);
		transaction.commit();
		if (!hasAddedFilterContentView) {
			filterLinearLayout.addView(filterContentView);
			hasAddedFilterContentView = true;
		}
	}

	/**
	 * Closes the panel and puts back the type label for the committed filter, which drops any type
	 * picked but not confirmed. The sex and sort labels are not restored here.
	 */
	private void dealWithCancelBtnClick() {
		if (hasAddedFilterContentView) {
			filterLinearLayout.removeView(filterContentView);
			hasAddedFilterContentView = false;
		}
		// An empty pagePlaceTypeId means no type filter, which shows as "所有类型".
		if (pagePlaceTypeId.equals("")) {
			serviceTypeFilterBtn.setText("所有类型");
		} else {
			serviceTypeFilterBtn.setText(pagePlaceTypeName);
		}

	}

	/**
	 * Commits the visible choices and reloads from page 0. The city comes from textLeft's text.
	 * The type comes from lastPagePlaceType unless the label reads "所有类型", so lastPagePlaceType
	 * must be set whenever the label shows a specific type.
	 */
	private void dealWithConfirmBtnClick() {
		if (hasAddedFilterContentView) {
			filterLinearLayout.removeView(filterContentView);
			hasAddedFilterContentView = false;
		}
		// textLeft holds the city label, which chooseCityListener or doWhenCitySelect set.
		cityName = textLeft.getText().toString();
		if (serviceTypeFilterBtn.getText().toString().equals("所有类型")) {
			pagePlaceTypeId = "";
			pagePlaceTypeName = "";
			pagePlaceTypeImagePath = "";
		} else {
			pagePlaceTypeId = lastPagePlaceType.getId();
			pagePlaceTypeName = lastPagePlaceType.getName();
			pagePlaceTypeImagePath = lastPagePlaceType.getImagePath();
		}
		// Paging restarts, and the page-0 response rebuilds the list.
		currentPage = 0;
		servicePagePlaceList.clear();
		getServicePagePlaceListFromServer();
	}

	/**
	 * Publishing with the argument "0" requires login. Without it, the login screen opens, and no
	 * result is awaited.
	 */
	private void dealWithPublichBtnClick() {
		if (EFrameCommonUtil.hasLogin(getActivity())) {
			PublishServiceActivity.actionStart(this, "0");
		} else {
			LoginActivity.actionStart(getActivity());
		}
	}

	/**
	 * Saves a summon for the highlighted service type in the current city. Without a login, the
	 * login screen is started for a result under LOGIN, which only refreshes the token.
	 */
	private void dealWithSummonBtnClick() {
		if (EFrameCommonUtil.hasLogin(getActivity())) {
			// The progress dialog stays up until a success callback cancels it.
			EFrameProcessDialog.show(getActivity(), null);				
			netRequestFactory.saveSummon(token,currentServiceTypeId,cityName);
		} else {
			LoginActivity.actionStartForResult(this, LOGIN);
		}

	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
		// Clears isLoading only for list requests, so load-more works again after any outcome of
		// the request.
		if (netTask.getType() == NetTaskType.GET_SERVICE_PAGE_PLACE_LIST) {
			isLoading = false;
		}
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		// Cancels the progress dialog on every successful response, whatever its type.
		EFrameProcessDialog.cancel();
		switch (netTask.getType()) {
		case NetTaskType.GET_SERVICE_PAGE_PLACE_LIST:
			doWhenGetServicePagePlaceListFinish(result);
			break;
		case NetTaskType.GET_SUMMON_PAGE_DATA:			
			doWhenGetSummonPageDataFinish(result);
			break;
		case NetTaskType.SAVE_SUMMON:			
			doWhenSaveSummonFinish(result);
			break;
		}
	}

	/**
	 * Status 1 means the summon was saved, and the summon panel is reloaded to show the new count.
	 * Error code 171 produces a toast saying this type was already summoned. Any other failure
	 * does nothing.
	 */
	private void doWhenSaveSummonFinish(Object result) {
		BaseResult res = (BaseResult) result;
		if(res.getStatus()==1){
			getSummonDataFromServer();
		}else if(res.getError_code() == 171){
			EFrameProcessDialog.cancel();
			Toast.makeText(getActivity(), "你已经召唤过该类型的服务", Toast.LENGTH_SHORT)
			.show();
		}
	}

	/**
	 * Builds the "<city>已有<n>人召唤服务" headline with the count colored, then replaces summonItemList
	 * and restores the highlighted type.
	 */
	private void doWhenGetSummonPageDataFinish(Object result) {
		MResult<SummonItem> summonItemResult = (MResult<SummonItem>) result;
		if (summonItemResult.getStatus() == 1) {
			// The count comes from the first item's sumCount. The span starts after the city name
			// plus the two characters "已有". For example, city "北京" and count "12" give
			// "北京已有12人召唤服务", and the span runs from 4 to 6 and covers "12".
			if (summonItemResult.getObjects().size() > 0) {
				String personNum = summonItemResult.getObjects().get(0)
						.getSumCount();
				String str = cityName + "已有" + personNum + "人召唤服务";
				SpannableString sp = new SpannableString(str);
				sp.setSpan(new ForegroundColorSpan(0xffc53554),
						cityName.length()+2 ,
						cityName.length()+2+personNum.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				summonTitle.setText(sp);
			} else {
				// With no items, the count is the single character "0", so the span covers just
				// one character, from cityName.length()+2 to +3.
				String str = cityName + "已有" + 0 + "人召唤服务";
				SpannableString sp = new SpannableString(str);
				sp.setSpan(new ForegroundColorSpan(0xffc53554),
						cityName.length() + 2, cityName.length() + 3,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				summonTitle.setText(sp);
			}
			// The list is replaced, not merged, so the highlight has to be set again on the new
			// items.
			summonItemList.clear();
			summonItemList.addAll(summonItemResult.getObjects());
			// A remembered type highlights its matching item, if there is one. With none
			// remembered, the first item is highlighted when the list is not empty.
			if(!currentServiceTypeId.equals("0")){
				for (SummonItem item : summonItemList) {
					if(item.getServiceTypeId().equals(currentServiceTypeId)){
						item.setSelected(true);
						break;
					}
				}
				myrecycleAdapter.notifyDataSetChanged();
			}else{
				if (!summonItemList.isEmpty()) {
					summonItemList.get(0).setSelected(true);
				}
				myrecycleAdapter.notifyDataSetChanged();
			}							
		}
	}

	/**
	 * Merges one page of places into the list. It treats 10 or more items as a full page that
	 * allows another load. A shorter page ends paging: the load-more footer is removed and the
	 * summon row becomes the last row.
	 */
	private void doWhenGetServicePagePlaceListFinish(Object result) {
		isLoading = false;
		refreshableView.finishRefreshing();
		// Page 0 replaces the list, which is why refresh and confirm can leave old rows visible
		// until this point.
		if (currentPage == 0) {
			servicePagePlaceList.clear();
		}
		MResult<ServicePagePlaceListItem> servicePagePlaceListItemResult = (MResult<ServicePagePlaceListItem>) result;
		if (servicePagePlaceListItemResult.getStatus() == 1) {
			List<ServicePagePlaceListItem> serverItems = servicePagePlaceListItemResult
					.getObjects();
			// Total number of rows after the merge, counting a trailing summon placeholder from an
			// earlier page. The checks below use it to decide whether to add the placeholder.
			int size = servicePagePlaceList.size() + serverItems.size();
			// A placeholder left by an earlier page stays last, so new rows go before it.
			int insertAt = servicePagePlaceList.size();
			// Only an item with a null place name counts as the placeholder, and it can only be
			// the last item.
			if (insertAt > 0 && servicePagePlaceList.get(insertAt - 1).getPagePlaceName() == null) {
				insertAt--;
			}
			servicePagePlaceList.addAll(insertAt, serverItems);
			// Full page: the footer comes back if a short page had removed it, the next page index
			// is stored, and the footer shows "查看更多" again.
			if (serverItems.size() >= 10) {
				if (showSummon) {
					servicePagePlaceListView.addFooterView(listFootView);
					showSummon = false;
				}
				currentPage++;
				footText.setText("查看更多");
				progressBar.setVisibility(View.GONE);
			} else {
				showSummonView();
				if (size < 10) {
					// an item without a place name is shown as the summon view
					servicePagePlaceList.add(new ServicePagePlaceListItem());
				}
			}
			// Exactly 10 rows, as after a first full page, also gets a trailing summon row. A
			// later page of 4 then gives size 15, is inserted before that row at index 10, and the
			// summon row stays last without a new one.
			if (size == 10) {
				servicePagePlaceList.add(new ServicePagePlaceListItem());
			}
			servicePagePlaceListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Removes the load-more footer only once. showSummon records the removal so that a later full
	 * page can add the footer back.
	 */
	private void showSummonView() {
		if (!showSummon) {
			servicePagePlaceListView.removeFooterView(listFootView);
			showSummon = true;
		}
	}

	// 从服务器获取召唤数据
	private void getSummonDataFromServer() {
		// The response arrives as GET_SUMMON_PAGE_DATA and is handled by
		// doWhenGetSummonPageDataFinish.
		netRequestFactory.getSummonPage(cityName);

	}

	/**
	 * 导航栏显示
	 */
	protected void show() {
		// Grows filterLayout from its current height to 50 dp over 500 ms. For example, at density
		// 2.0 that is 100 pixels.
		if (!isShowPagePlace) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) filterLayout
					.getLayoutParams();
			EFrameResizeAnimation anim = new EFrameResizeAnimation(filterLayout);
			anim.setDuration(500);
			anim.setParams(params.height, (int) (50 * density));
			filterLayout.startAnimation(anim);
			isShowPagePlace = true;
		}
	}

	/**
	 * 导航栏不显示
	 */
	protected void unShow() {
		// Shrinks filterLayout from its current height to 0 over 500 ms, only when it is currently
		// shown.
		if (isShowPagePlace) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) filterLayout
					.getLayoutParams();
			EFrameResizeAnimation anim = new EFrameResizeAnimation(filterLayout);
			anim.setDuration(500);
			anim.setParams(params.height, 0);
			filterLayout.startAnimation(anim);
			isShowPagePlace = false;
		}
	}

	/**
	 * A city tap only changes the label. The filter takes effect when dealWithConfirmBtnClick
	 * reads textLeft into cityName.
	 */
	private IFChooseCityListener chooseCityListener = new IFChooseCityListener() {

		@Override
		public void onProvinceClick(City province) {
		}

		@Override
		public void onCityClick(City city) {
			textLeft.setText(city.getName());
		}
	};

	/**
	 * Both the place-type fragments report here. A null type only resets the label, while a real
	 * type is stored in lastPagePlaceType and confirmed at once.
	 */
	private IFChoosePagePlaceTypeListener choosePagePlaceTypeListener = new IFChoosePagePlaceTypeListener() {

		@Override
		public void onFatherClick(FatherPagePlaceType fatherPagePlaceType) {

		}

		@Override
		public void onChildClick(PagePlaceType pagePlaceType) {
			// The null case neither confirms nor clears lastPagePlaceType. The type filter itself
			// is cleared at the next confirm, because the label then reads "所有类型".
			if (pagePlaceType == null) {
				serviceTypeFilterBtn.setText("所有类型");
			} else {
				lastPagePlaceType = pagePlaceType;
				serviceTypeFilterBtn.setText(pagePlaceType.getName());
				dealWithViewSelect(confirmBtn);
				dealWithConfirmBtnClick();

			}

		}
	};

	/**
	 * Maps the sex fragment's codes to the value sent: 1 means any (""), 2 means "男" and 3 means
	 * "女". An unknown code keeps the previous value but still confirms and reloads.
	 */
	private IFChooseSexListener chooseSexListener = new IFChooseSexListener() {

		@Override
		public void onChooseSex(int type) {
			// Every branch leaves the button label equal to what the request will send, so the
			// button always reflects the active filter.
			switch (type) {
			case 1:
				sex = "";
				sexFilterBtn.setText("性别");
				break;
			case 2:
				sex = "男";
				sexFilterBtn.setText("男");
				break;
			case 3:
				sex = "女";
				sexFilterBtn.setText("女");
				break;
			default:
				break;
			}
			dealWithViewSelect(confirmBtn);
			dealWithConfirmBtnClick();
		}
	};

	/**
	 * 排序
	 */
	private IFChooseSexListener oderbyListener = new IFChooseSexListener() {

		// Reuses the sex listener interface for sorting. Code 4 sends "0" and shows "按距离", and
		// code 5 sends "1" and shows "按人数". Until a choice is made, oderByStr is "" and is sent as
		// it is.
		@Override
		public void onChooseSex(int type) {
			// The sort button is cityFilterBtn, whose label "按距离" is set in onCreate.
			switch (type) {
			case 4:
				oderByStr = "0";
				cityFilterBtn.setText("按距离");
				break;
			case 5:
				oderByStr = "1";
				cityFilterBtn.setText("按人数");
				break;
			default:
				break;
			}
			dealWithViewSelect(confirmBtn);
			dealWithConfirmBtnClick();
		}
	};

	/**
	 * The marker's snippet is passed as the argument that identifies the place list to open.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		PagePlaceServiceListActivity.actionStart(getActivity(),
				marker.getSnippet());

	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * Builds the whole info window with the marker title and hides the content section.
	 * getInfoContents returns null, so only this view supplies content.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View selfDefinedView = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_map_info_window, null);
		TextView title = (TextView) selfDefinedView.findViewById(R.id.title);
		title.setText(marker.getTitle());
		RelativeLayout contentLayout = (RelativeLayout) selfDefinedView
				.findViewById(R.id.contentLayout);
		contentLayout.setVisibility(View.GONE);
		return selfDefinedView;
	}

	/**
	 * Returning false leaves the map's default marker-click handling in place.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code goes to its own handler, and super.onActivityResult runs afterwards in
		// every case.
		switch (requestCode) {
		case LOGIN:
			doWhenLoginFinish(resultCode, data);
			break;
		case SELECT_CITY:
			doWhenCitySelect(resultCode, data);
			break;
		// The summon screen result only redraws the type strip, so the highlight set in
		// onItemClick shows.
		case SUMMON_SERVICE:
			myrecycleAdapter.notifyDataSetChanged();
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	/**
	 * Takes the city returned from ShowMapView as the new filter and reloads from page 0 behind a
	 * progress dialog. The old rows are replaced when the page-0 response arrives.
	 */
	private void doWhenCitySelect(int resultCode, Intent data) {
		// Other results leave the city and list unchanged.
		if (Activity.RESULT_OK == resultCode) {
			// cityName is read back from the label, so the label and the filter stay equal.
			textLeft.setText(data.getStringExtra("cityname"));
			cityName = textLeft.getText().toString();
			currentPage = 0;
			EFrameProcessDialog.show(getActivity(), null);
			getServicePagePlaceListFromServer();

		}
	}

	/**
	 * Refreshes the token after a successful login, so later summon and list requests carry it.
	 * The summon that triggered the login is not sent again.
	 */
	private void doWhenLoginFinish(int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			HuaQianApplication huaQian = (HuaQianApplication) getActivity()
					.getApplication();
			if (huaQian.getPersonInfo() != null) {
				token = huaQian.getPersonInfo().getToken();
			}
		}
	}


}
