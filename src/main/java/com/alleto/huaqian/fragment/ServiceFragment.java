/*
 * Shows a paged list of services for the current city and filters it by sex, service type, sort
 * order and search keyword, sending requests through netRequestFactory and handling replies in
 * callBackForSuccess. The list, the page counter, the filter strings and the city/lat/lng fields
 * are shared by every path that reloads the list. Those paths are pull-to-refresh, load-more,
 * filter confirmation, city changes and keyword search, and each one except load-more clears
 * serviceList and resets currentPage to 0 first. Filter panels are child fragments inside
 * filterContentView, which is attached only while a panel is open. Each panel reports its choice
 * through a listener field that updates the button labels and the filter fields and then runs the
 * confirm path. A page of fewer than 20 items removes the load-more footer.
 */
package com.alleto.huaqian.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;
import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.eframe.EFrameResizeAnimation;
import com.alleto.eframe.util.EFrameCommonUtil;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.activity.LoginActivity;
import com.alleto.huaqian.activity.PublishServiceActivity;
import com.alleto.huaqian.activity.ServiceDetailActivity;
import com.alleto.huaqian.activity.ShowMapView;
import com.alleto.huaqian.activity.SummonServiceActivity;
import com.alleto.huaqian.adapter.ServiceFragmentItemAdapter;
import com.alleto.huaqian.adapter.SummonItemAdapter;
import com.alleto.huaqian.entity.City;
import com.alleto.huaqian.entity.ServiceListItem;
import com.alleto.huaqian.entity.SummonItem;
import com.alleto.huaqian.intf.IFChangeServiceFragmentListener;
import com.alleto.huaqian.intf.IFChooseCityListener;
import com.alleto.huaqian.intf.IFChooseSerTypeListener;
import com.alleto.huaqian.intf.IFChooseServiceTypeListener;
import com.alleto.huaqian.intf.IFChooseSexListener;
import com.alleto.huaqian.listener.ItemActionListener;
import com.alleto.huaqian.uicustomviews.RefreshableView;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import org.bangbang.support.v4.widget.HListView;

import xtom.frame.net.XtomNetTask;
import xtom.frame.view.XtomListView;

/**
 * The map callbacks do little: only getInfoWindow and onInfoWindowClick have real bodies. The
 * list's own item clicks arrive through onItemClick.
 */
public class ServiceFragment extends TitleFragment implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener, AdapterView.OnItemClickListener {
	/**
	 * Stays empty until a logged-in person exists; initParameter and doWhenLoginFinish fill it,
	 * and it is sent with list and summon requests.
	 */
	private String token = "";
	private Button cityFilterBtn, serviceTypeFilterBtn, sexFilterBtn;
	/**
	 * An empty string means that filter is not applied. lat and lng are null until initParameter
	 * copies them from the application position. Only oderbyListener sets rangeValue, heatValue
	 * and priceSort, and at most one of them holds a value at a time.
	 */
	private String cityName = "", lat, lng, sex = "", rangeValue = "", heatValue = "", priceSort = "", serviceType = "", keyWords = "";
	private XtomListView serviceListView;
	private Button headerButton , loadMore;
	private View headerView,listFootView ,listSummonView;
	private View filterContentView;
	private TextView footText ,summonTitle;
	private HListView serviceTypeListView;
	private Button  summonBtn ,publishBtn;
	private ProgressBar progressBar;
	private RelativeLayout filterLayout;
	private LinearLayout filterLinearLayout;
	private ChooseCityFragment chooseCityFragment;
	private ChooseServiceTypeFragment chooseServiceTypeFragment;
	private ChooseSpeakTypeFragment chooseSpeakTypeFragment;
	private ChooseTalkTypeFragment chooseTalkTypeFragment;
	protected  ChooseServiceTypeCountFragment chooseServiceTypeCountFragment;
	private ChooseSexFragment chooseSexFragment;
	private ServiceOderbyFragment oderbyFragment;
	/**
	 * Backing list shared with serviceListAdapter: pages are appended to it, and it is cleared
	 * before any reload from page 0.
	 */
	private List<ServiceListItem> serviceList = new ArrayList<ServiceListItem>();
	private ServiceFragmentItemAdapter serviceListAdapter;
	private SummonItemAdapter summonItemAdapter;
	private Button cancelBtn, confirmBtn;
	/**
	 * isLoading blocks a second load-more while one is pending. showSummon is true while the
	 * load-more footer is detached from the list.
	 */
	private boolean isLoading = false, showSummon = false;
	/**
	 * Page index sent as a string; it only advances after a response with 20 or more items.
	 */
	public int currentPage = 0;
	/**
	 * isLargeMap makes the list swallow touches; isShowPagePlace records whether the filter bar is
	 * expanded or collapsed.
	 */
	private boolean isLargeMap = false, isShowPagePlace = true;
	private FrameLayout frameLayout;
	private List<SummonItem> summonItemList = new ArrayList<SummonItem>();
	/**
	 * "0" means no summon type is chosen yet, so the next summon-page reply selects its first
	 * item.
	 */
	private String currentServiceTypeId = "0";
	private TextView emptyTextView;// 空白文字提示
	/**
	 * Guards filterLinearLayout.addView; adding a view that already has a parent throws, so every
	 * attach and detach goes through this flag.
	 */
	private boolean hasAddedFilterContentView = false;
	private IFChangeServiceFragmentListener changeServiceFragmentListener;
	private Activity mActivity = null;

	public void setChangeServiceFragmentListener(IFChangeServiceFragmentListener changeServiceFragmentListener) {
		this.changeServiceFragmentListener = changeServiceFragmentListener;
	}

	private List<String> latLngList = new ArrayList<String>();
	private double density;
	/**
	 * Y of the first MOVE in the current gesture; 0 means none has been recorded yet.
	 */
	private int yPosition = 0;
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// findView reads fragmentView, so the layout must be inflated before those view lookups
		// run.
		fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_service, null, false);
		super.onCreate(savedInstanceState);
		textCenter.setBackgroundResource(R.drawable.bg_trend_red_left);
		textRight.setBackgroundResource(R.drawable.bg_trend_white_right);
		textCenter.setTextColor(getResources().getColor(R.color.color_white));
		textRight.setTextColor(getResources().getColor(R.color.color_red));
		textCenter.setTextSize(16);
		textRight.setTextSize(16);
		textCenter.setText("服务");
		textRight.setText("场所");
		textLeft.setTextColor(getResources().getColor(R.color.color_red));
		setViewDrawableRight(textLeft, R.drawable.arrow_red);
		leftBack.setVisibility(View.VISIBLE);
		textLeft.setVisibility(View.GONE);
		textRight.setVisibility(View.VISIBLE);
		textLeft.setText(cityName);
		textLeft.setClickable(true);
		// Builds the filter panel fragments and clears the filter strings; it needs the filter
		// buttons that findView assigns.
		initFilterParams();
		// 创建自定义listview
		serviceListView.addFooterView(listFootView);
		serviceListAdapter = new ServiceFragmentItemAdapter(getActivity(), R.layout.item_service_lasted, serviceList, serviceListView) 
		{

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = null;
				// A row whose userId is null is drawn as the summon block instead of a service
				// card. Every time such a row is drawn, a summon-page request is sent, and the
				// single listSummonView instance is returned regardless of convertView.
				if(serviceList.get(position).getUserId()==null)// 插入伏笔，表示该位置需要显示召唤服务的item
				{
					getSummonDataFromServer();// 根据城市名称请求召唤页数据
					view = listSummonView;
				}
				else{
					view = super.getView(position, convertView, parent);
				}
				return view;
			}
		};
		serviceListAdapter.setItemActionListener(new ItemActionListener(getActivity()));
		serviceListView.setAdapter(serviceListAdapter);
		serviceListView.setOnItemClickListener(this);
		// 服务类型listview
		summonItemAdapter = new SummonItemAdapter(getActivity(), R.layout.item_summon_service_type, summonItemList);
		serviceTypeListView.setAdapter(summonItemAdapter);
		// First load: page 0, empty list, a progress dialog that doWhenGetServiceListFinish
		// cancels, and any refresh indicator stopped before the request goes out.
		currentPage = 0;
		serviceList.clear();// 清空原有数据
		showProcess();//显示进度
		refreshableView.finishRefreshing();
		getServiceListFromServer();
	}

	/**
	 * 初始化筛选控件
	 */
	public void initFilterParams() {
		// These default labels matter: dealWithConfirmBtnClick treats the text "全部服务" as no
		// service-type filter, so this label must match that string.
		cityFilterBtn.setText("智能排序");
		serviceTypeFilterBtn.setText("全部服务");
		sexFilterBtn.setText("性别");
		chooseCityFragment = new ChooseCityFragment();
		chooseCityFragment.setParentChooseCityListener(chooseCityListener);
		chooseServiceTypeFragment = new ChooseServiceTypeFragment();
		chooseServiceTypeFragment.setChooseServiceTypeListener(chooseServiceTypeListener);
		chooseSpeakTypeFragment = new ChooseSpeakTypeFragment();
		chooseSpeakTypeFragment.setChooseServiceTypeListener(chooseServiceTypeListener);
		chooseTalkTypeFragment = new ChooseTalkTypeFragment();
		chooseTalkTypeFragment.setChooseServiceTypeListener(chooseServiceTypeListener);
		chooseSexFragment = new ChooseSexFragment();
		chooseSexFragment.setChooseSexListener(chooseSexListener);
		oderbyFragment = new ServiceOderbyFragment();
		oderbyFragment.setChooseSexListener(oderbyListener);
		// The count panel is only created when the field is still null, so an existing instance
		// and its listener are kept.
		if (chooseServiceTypeCountFragment == null) {
		chooseServiceTypeCountFragment = new ChooseServiceTypeCountFragment(); 
		chooseServiceTypeCountFragment.setChooseSerTypeCountListener(chooseSerTypeListener);
		}
		sex = "";
		rangeValue = "";
		heatValue = "";
		priceSort = "";
		serviceType = "";
		keyWords = "";
	}

	/**
	 * 显示进度
	 */
	protected void showProcess() {
		// Uses mActivity, which initParameter caches.
		EFrameProcessDialog.show(mActivity,null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every time the view is created, checks the temporary city left by the map screen. The
		// list reloads only when that city differs from cityName, so coming back with the same
		// city keeps the loaded pages.
		filterLayout.setVisibility(View.VISIBLE);
		HuaQianApplication huaQian = (HuaQianApplication) getActivity().getApplication();
		if(huaQian.getTmpCityInfo()!=null)//从地图页返回
		{
			if(!huaQian.getTmpCityInfo().getCity().equals(cityName))//跟上次城市名称不一样
			{
				lng = huaQian.getTmpCityInfo().getLng();
				lat = huaQian.getTmpCityInfo().getLat();
				cityName = huaQian.getTmpCityInfo().getCity();
				textLeft.setText(cityName);
				currentPage = 0;
				serviceList.clear();// 清空原有数据
				getServiceListFromServer();
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * 从服务器获取服务列表
	 */
	protected void getServiceListFromServer() {
		getServiceListFromServer(keyWords);
	}

	/**
	 * 调用接口获取服务列表数据
	 */
	public void getServiceListFromServer(String key)
	{
		// A non-empty key starts a new search: the list is cleared and the key is stored so that
		// later pages and the empty message use it. An empty key keeps the previous keyWords, so
		// the no-argument overload keeps paging the last search. currentPage is not reset here;
		// callers do that.
		if(!TextUtils.isEmpty(key)) {
			serviceList.clear();
			keyWords = key;
			emptyTextView.setText("正在搜索,请稍后...");
		}
		// Sends every current filter field as it stands; unset filters go out as empty strings.
		netRequestFactory.getServiceList(token, lng, lat, cityName, sex, serviceType, cityName, String.valueOf(currentPage), "", priceSort,
				rangeValue, heatValue, keyWords, "0");
	}
	public void getServiceListTypeFromServer(String keyWords)
	{
		// The keyword becomes the service-type filter and the button label only when no type is
		// set yet and chooseSerTypeListener has not tagged the button. The keyword itself is not
		// sent; an empty string goes in its place.
		if(!TextUtils.isEmpty(keyWords)&& TextUtils.isEmpty(serviceType) && serviceTypeFilterBtn.getTag()==null)
		{
			serviceTypeFilterBtn.setText(keyWords);
			serviceType=keyWords;
		}
		netRequestFactory.getServiceList(token, lng, lat, cityName, sex, serviceType, cityName, String.valueOf(currentPage), "", priceSort,
				rangeValue, heatValue, "", "0");
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initParameter() {
		// Caches the activity for showProcess. density converts the 50 dp filter bar height into
		// pixels for showFilterLayout.
		mActivity = getActivity();
		density = getResources().getDisplayMetrics().density;
		HuaQianApplication huaQian = (HuaQianApplication) getActivity().getApplication();
		if (huaQian.getPersonInfo() != null) {
			// Without a logged-in person the token stays empty.
			token = huaQian.getPersonInfo().getToken();
		}
		// The starting location and city come from the application's stored position.
		lng = huaQian.getPosition().getLng();
		lat = huaQian.getPosition().getLat();
		cityName = huaQian.getPosition().getCity();
	}

	// 查找控件
	@Override
	protected void findView() {
		serviceListView =(XtomListView) fragmentView.findViewById(R.id.listView);
		filterLayout = (RelativeLayout) fragmentView.findViewById(R.id.filterLayout);
		filterLinearLayout = (LinearLayout) fragmentView.findViewById(R.id.filterLinearLayout);
		cityFilterBtn = (Button) fragmentView.findViewById(R.id.cityFilterBtn);
		serviceTypeFilterBtn = (Button) fragmentView.findViewById(R.id.serviceTypeFilterBtn);
		sexFilterBtn = (Button) fragmentView.findViewById(R.id.sexFilterBtn);
		emptyTextView = (TextView) fragmentView.findViewById(R.id.emptyview);
		// The list shows emptyTextView whenever the adapter has no rows; the search paths rewrite
		// its text.
		serviceListView.setEmptyView(emptyTextView);
		// Inflated with no parent; it is only attached to filterLinearLayout while a filter panel
		// is open.
		filterContentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_filter_content, null, false);
		cancelBtn = (Button) filterContentView.findViewById(R.id.cancelBtn);
		confirmBtn = (Button) filterContentView.findViewById(R.id.confirmBtn);
		frameLayout = (FrameLayout) filterContentView.findViewById(R.id.fragmentLayout);
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header, null, false);
		headerButton = (Button) headerView.findViewById(R.id.headerButton);
		listFootView = LayoutInflater.from(getActivity()).inflate(R.layout.common_load_more_foot, null, false);
		footText = (TextView) listFootView.findViewById(R.id.footText);
		progressBar = (ProgressBar) listFootView.findViewById(R.id.progressBar);
		loadMore = (Button) listFootView.findViewById(R.id.loadMore);
		// One summon view is inflated and reused for every placeholder row.
		listSummonView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_summon, null, false);
		summonTitle = (TextView) listSummonView.findViewById(R.id.summonTitle);
		serviceTypeListView = (HListView) listSummonView.findViewById(R.id.serviceTypeListView);
		publishBtn = (Button) listSummonView.findViewById(R.id.publishBtn);
		summonBtn = (Button) listSummonView.findViewById(R.id.summonBtn);
		super.findView();
	}

	// 设置监听器
	@Override
	protected void setListener() {
		leftBack.setOnClickListener(this);
		textRight.setOnClickListener(this);
		textLeft.setOnClickListener(this);
		textCenter.setClickable(true);
		textCenter.setOnClickListener(this);
		headerButton.setOnClickListener(this);
		loadMore.setOnClickListener(this);
		// Drives the collapsing and expanding of the filter bar, and swallows touches while
		// isLargeMap is set.
		serviceListView.setOnTouchListener(listViewOnTouchListener);
		cancelBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		cityFilterBtn.setOnClickListener(this);
		serviceTypeFilterBtn.setOnClickListener(this);
		sexFilterBtn.setOnClickListener(this);
		frameLayout.setOnClickListener(this);
		// Marks exactly one summon type as selected, remembers its id for dealWithSummonBtnClick,
		// then opens the summon screen for that type and city.
		serviceTypeListView.setOnItemClickListener(new org.bangbang.support.v4.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(org.bangbang.support.v4.widget.AdapterView<?> parent, View view, int position, long id) {
				for(int i = 0 ; i<summonItemList.size();i++){
					summonItemList.get(i).setSelected(false);
				}
				summonItemList.get(position).setSelected(true);// 当前点击的状态改为选中，其他的都改为不选中
				summonItemAdapter.notifyDataSetChanged();
				currentServiceTypeId = summonItemList.get(position).getServiceTypeId();
				SummonServiceActivity.actionStartForResult(ServiceFragment.this,summonItemList.get(position).getServiceTypeName(),summonItemList.get(position).getServiceTypeId(),cityName,SUMMON_SERVICE);
			}
		});
		publishBtn.setOnClickListener(this);
		summonBtn.setOnClickListener(this);
		// Pull-to-refresh reloads from page 0 with the current filters and keyword.
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener(){
			@Override
			public void onRefresh() {
				currentPage = 0;
				serviceList.clear();// 清空原有数据
				getServiceListFromServer();
			}}, 0);
	}

	/**
	 * Queries the people in this city who have summoned the given service type.
	 */
	protected void getSummonPersonListFromServer(String serviceTypeId) {// 根据选中的服务type去查询该城市服务type为召唤的人员列表
		netRequestFactory.getSummonPersonList(cityName, serviceTypeId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the dimmed panel area or cancel passes a view that matches none of the three
		// filter buttons, so all of them are deselected before the panel closes.
		case R.id.fragmentLayout:
		case R.id.cancelBtn:
			dealWithViewSelect(v);
			dealWithCancelBtnClick();
			break;
		// Hands the current city and filters to the map screen; its result comes back under
		// SELECT_CITY.
		case R.id.leftBtn:// 切换到地图（选择城市）
			Intent startIntent = new Intent();
			startIntent.setClass(getActivity(), ShowMapView.class);
			startIntent.putExtra("cityname", cityName);
			startIntent.putExtra("type", 2);
			startIntent.putExtra("sex", sex);
			startIntent.putExtra("servicetype", serviceType);
			startIntent.putExtra("rangevalue", rangeValue);
			startIntent.putExtra("heatvalue", heatValue);
			startIntent.putExtra("pricesort", priceSort);
			startActivityForResult(startIntent, SELECT_CITY);
			break;
		case R.id.textRight:// 切换到场所页面
			if (changeServiceFragmentListener != null) {
				changeServiceFragmentListener.changeFragment("0");
			}
			break;
		case R.id.loadMore:// 加载更多
			dealWithLoadMoreClick();
			break;
		case R.id.serviceTypeFilterBtn:// 选择服务类型
			// Each filter button toggles: a second tap on a selected button closes the panel.
			// Otherwise only this button is marked selected and its own panel is shown.
			if (v.isSelected()) {
				v.setSelected(false);
				dealWithCancelBtnClick();
			} else {
				dealWithViewSelect(v);
				dealWithServiceTypeFilterBtnClick();
			}
			break;
		case R.id.sexFilterBtn:// 选择性別
			if (v.isSelected()) {
				v.setSelected(false);
				dealWithCancelBtnClick();
			} else {
				dealWithViewSelect(v);
				dealWithSexFilterBtnClick();
			}
			break;
		case R.id.cityFilterBtn:// 选择排序方式
			if (v.isSelected()) {
				v.setSelected(false);
				dealWithCancelBtnClick();
			} else {
				dealWithViewSelect(v);
				dealWithOderByBtnClick();
			}
			break;
		case R.id.confirmBtn:// 点击确定
			// Passing confirmBtn deselects all three filter buttons before the list is reloaded.
			dealWithViewSelect(v);
			dealWithConfirmBtnClick();
			break;
		case R.id.headerButton:// 大地图
			dealWithMapButtonCilck();
			break;
		case R.id.summonBtn:// 立即召唤
			dealWithSummonBtnClick();
			break;
		case R.id.publishBtn:// 发布
			dealWithViewSelect(v);dealWithPublichBtnClick();
			break;
		default:
			break;
		}
	}
	/**
	 * Leaves at most one filter button selected: the one equal to v. Any other view clears all
	 * three.
	 */
	private void dealWithViewSelect(View v) {
		serviceTypeFilterBtn.setSelected(v.equals(serviceTypeFilterBtn));
		sexFilterBtn.setSelected(v.equals(sexFilterBtn));
		cityFilterBtn.setSelected(v.equals(cityFilterBtn));
	}

	private void dealWithTextRightClick() {
		changeServiceFragmentListener.changeFragment("0");
	}
	private void dealWithLoadMoreClick() {
		// Ignored while a page request is pending. isLoading is cleared in callBackForFinish and
		// in doWhenGetServiceListFinish.
		if (!isLoading) {
			isLoading = true;
			footText.setText("正在加载");
			progressBar.setVisibility(View.VISIBLE);
			getServiceListFromServer();
		}
	}
	// 发布按钮
	private void dealWithPublichBtnClick() {
		// Opens the publish screen only for a logged-in user; otherwise sends the user to login
		// first.
		if (EFrameCommonUtil.hasLogin(getActivity())) {
			PublishServiceActivity.actionStart(this, "0");// 请求发布状态码
		} else {// 前往登录
			LoginActivity.actionStart(getActivity());
		}
	}

	/**
	 * 处理地图按钮点击事件
	 */
	private void dealWithMapButtonCilck() {
		// From here on the list's touch listener consumes every touch and shows headerButton
		// again.
		headerButton.setVisibility(View.GONE);
		isLargeMap = true;
		
	}

	/**
	 * 筛选器事件处理
	 */
	// 性别筛选事件处理
	private void dealWithSexFilterBtnClick() {
		// Each panel is added to fragmentLayout on first use and only shown or hidden afterwards,
		// so its state survives between openings. changeFragment("2") notifies the host, and
		// filterContentView is attached once.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (!chooseSexFragment.isAdded()) {
			transaction.add(R.id.fragmentLayout, chooseSexFragment);
		}
		transaction.show(chooseSexFragment).hide(chooseServiceTypeCountFragment).hide(oderbyFragment);
		transaction.commit();
		if (changeServiceFragmentListener != null) {
			changeServiceFragmentListener.changeFragment("2");
		}
		if (!hasAddedFilterContentView) {
			filterLinearLayout.addView(filterContentView);
			hasAddedFilterContentView = true;
		}
	}

	// 服务类型筛选事件处理
	private void dealWithServiceTypeFilterBtnClick() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (!chooseServiceTypeCountFragment.isAdded()) {
			transaction.add(R.id.fragmentLayout, chooseServiceTypeCountFragment);
		}
		transaction.hide(chooseSexFragment).show(chooseServiceTypeCountFragment).hide(oderbyFragment);
		transaction.commit();
		if (changeServiceFragmentListener != null) {
			changeServiceFragmentListener.changeFragment("2");
		}
		if (!hasAddedFilterContentView) {
			filterLinearLayout.addView(filterContentView);
			hasAddedFilterContentView = true;
		}
	}

	// 排序方式筛选事件处理
	private void dealWithOderByBtnClick() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		if (!oderbyFragment.isAdded()) {
			transaction.add(R.id.fragmentLayout, oderbyFragment);
		}
		transaction.hide(chooseSexFragment).hide(chooseServiceTypeCountFragment).show(oderbyFragment).commit();
		if (changeServiceFragmentListener != null) {
			changeServiceFragmentListener.changeFragment("2");
		}
		if (!hasAddedFilterContentView) {
			filterLinearLayout.addView(filterContentView);
			hasAddedFilterContentView = true;
		}
	}

	// 切换城市事件处理
	private void dealWithCityFilterBtnClick() {
		// This panel is added again on every call and pushed onto the back stack, unlike the
		// show/hide panels.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.fragmentLayout, chooseCityFragment);
		transaction.addToBackStack(null);
		transaction.commit();
		if (!hasAddedFilterContentView) {
			filterLinearLayout.addView(filterContentView);
			hasAddedFilterContentView = true;
		}
	}

	// 取消事件处理
	private void dealWithCancelBtnClick() {
		// Detaches the panel, hides all three panel fragments and rewrites the labels from the
		// stored fields. For example, sex "" shows "性别" and serviceType "" shows "全部服务".
		if (hasAddedFilterContentView) {
			filterLinearLayout.removeView(filterContentView);
			hasAddedFilterContentView = false;
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.hide(chooseSexFragment).hide(chooseServiceTypeCountFragment).hide(oderbyFragment);
		transaction.commit();
		textLeft.setText(cityName);
		if (serviceType.equals("")) {
			serviceTypeFilterBtn.setText("全部服务");
		} else {
			serviceTypeFilterBtn.setText(serviceType);
		}
		if (sex.equals("")) {
			sexFilterBtn.setText("性别");
		} else {
			sexFilterBtn.setText(sex);
		}
	}

	// 确定事件处理
	private void dealWithConfirmBtnClick() {
		if (hasAddedFilterContentView) {
			filterLinearLayout.removeView(filterContentView);
			hasAddedFilterContentView = false;
		}
		// The city is read back from the title label, which chooseCityListener may have changed.
		// The service type comes from the button text: "全部服务" becomes "", and any other label is
		// sent as the type itself. The list then reloads from page 0.
		cityName = textLeft.getText().toString();
		if (serviceTypeFilterBtn.getText().toString().equals("全部服务")) {
			serviceType = "";
		} else {
			serviceType = serviceTypeFilterBtn.getText().toString();
		}
		currentPage = 0;
		serviceList.clear();// 清空原有数据
		getServiceListFromServer();
	}
	
	// 立即召唤
	private void dealWithSummonBtnClick() {
		// Summoning needs a login. Without one, LoginActivity returns under LOGIN and
		// doWhenLoginFinish refreshes the token.
		if (EFrameCommonUtil.hasLogin(getActivity())) {// 已经登录
			EFrameProcessDialog.show(getActivity(), null);//添加进度
			// doWhenSaveSummonFinish cancels this dialog on status 1 or error code 171.
			netRequestFactory.saveSummon(token, currentServiceTypeId, cityName);// currentServiceTypeId为当前选择的服务项id
		}else{//前往登录页面
			LoginActivity.actionStartForResult(this, LOGIN);
		}
	}

	private View.OnTouchListener listViewOnTouchListener = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (isLargeMap) {
				headerButton.setVisibility(View.VISIBLE);
				return true;
			} else {
				// The first MOVE of a gesture records its Y, and later MOVEs compare against that
				// fixed value. For example, a start at 300 then 320 expands the bar, and 280
				// collapses it. UP resets the reference. Returning false lets the list still
				// scroll.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (yPosition == 0) {
						yPosition = (int) event.getY();
					} else {
						if ((int) event.getY() > yPosition) {
							showFilterLayout();
						} else {
							unShowFilterLayout();
						}
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					yPosition = 0;
				}
			}
			return false;
		}
	};
	/**
	 * Only relabels textLeft; cityName picks up the new label when the confirm path runs.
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
	 * 服务类型监听
	 */
	private IFChooseSerTypeListener chooseSerTypeListener = new  IFChooseSerTypeListener(){

			@Override
			public void onChooseSerType(String serviceTypeName) {
				Log.d("tags", serviceTypeName);
				serviceTypeFilterBtn.setText(serviceTypeName);
				serviceTypeFilterBtn.setTag(1);
				dealWithViewSelect(confirmBtn);
				dealWithConfirmBtnClick();
			}
			
	};
	private IFChooseServiceTypeListener chooseServiceTypeListener = new IFChooseServiceTypeListener() {

		@Override
		public void onClickFatherType(String serviceType) {
			// "speak" and "talk" drill into a sub-panel placed on the back stack so that back
			// returns to the parent list; other values do nothing here.
			if (serviceType.equals("speak")) {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.fragmentLayout, chooseSpeakTypeFragment);
				transaction.addToBackStack(null);// 将事物添加到后退栈中，并命名为null
				transaction.commit();
			}
			if (serviceType.equals("talk")) {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.fragmentLayout, chooseTalkTypeFragment);
				transaction.addToBackStack(null);// 将事物添加到后退栈中，并命名为null
				transaction.commit();
			}
		}

		@Override
		public void onClickFinalType(String serviceType) {
			serviceTypeFilterBtn.setText(serviceType);
			dealWithViewSelect(confirmBtn);
			dealWithConfirmBtnClick();
		}
	};
	
	private IFChooseSexListener chooseSexListener = new IFChooseSexListener() {
		
		@Override
		public void onChooseSex(int keyWords) {
			// Code 1 clears the filter, 2 selects "男" and 3 selects "女". Any other code leaves sex
			// unchanged but still reloads.
			switch (keyWords) {
			case 1:
				sex = "";
				sexFilterBtn.setText("性别");
				break;
			case 2:
				sex = "男";
				sexFilterBtn.setText(sex);
				break;
			case 3:
				sex = "女";
				sexFilterBtn.setText(sex);
				break;
			default:
				break;
			}
			dealWithViewSelect(confirmBtn);
			dealWithConfirmBtnClick();
		}
	};
	
	private IFChooseSexListener oderbyListener = new IFChooseSexListener() {
		
		@Override
		public void onChooseSex(int keyWords) {
			// All three sort fields are cleared first so that only one sort criterion is sent. For
			// example, code 7 sets priceSort "1" (high to low), code 8 sets "0" (low to high), and
			// code 4 sends none.
			rangeValue = "";
			heatValue = "";
			priceSort = "";
			switch (keyWords) {
			case 4:
				cityFilterBtn.setText("智能排序");
				break;
			case 5:
				rangeValue = "1";
				cityFilterBtn.setText("按距离");
				break;
			case 6:
				heatValue = "1";
				cityFilterBtn.setText("按热度");
				break;
			case 7:
				cityFilterBtn.setText("价格由高到低");
				priceSort = "1";
				break;
			case 8:
				cityFilterBtn.setText("价格由低到高");
				priceSort = "0";
				break;
			default:
				break;
			}
			dealWithViewSelect(confirmBtn);
			dealWithConfirmBtnClick();
		}
	};
	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {

	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
		// Clears the load-more guard for list requests here as well as in the success path.
		if (netTask.getType() == NetTaskType.GET_SERVICE_LIST) {
			isLoading = false;
		}
	}

	/**
	 * 网络请求完成回调处理
	 */
	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		// Replies of any other task type are ignored.
		switch (netTask.getType()) {
		case NetTaskType.GET_SERVICE_LIST:// 获取服务列表成功
			doWhenGetServiceListFinish(result);
			break;
		case NetTaskType.GET_SUMMON_PAGE_DATA:// 获取召唤页数据返回OK
			doWhenGetSummonPageDataFinish(result);
			break;
		case NetTaskType.SAVE_SUMMON://添加召唤服务成功
			doWhenSaveSummonFinish(result);
			break;
		}
	}

	/**
	 * 添加召唤服务完成处理
	 * @param result
	 */
	private void doWhenSaveSummonFinish(Object result) {
		BaseResult baseResult = (BaseResult)result;
		// On status 1 the summon block is refreshed so its count includes the new summon; error
		// code 171 means this type was already summoned.
		if(baseResult.getStatus()==1)//召唤成功返回码
		{
			EFrameProcessDialog.cancel();
			Toast.makeText(getActivity(), "召唤服务成功", Toast.LENGTH_SHORT).show();
			getSummonDataFromServer();
		}else if(baseResult.getError_code()==171){// 已经召唤过该类型的服务 
			EFrameProcessDialog.cancel();
			Toast.makeText(getActivity(), "你已经召唤过该类型的服务", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 召唤页数据获取返回成功处理
	 * 
	 * @param result
	 */
	@SuppressWarnings("unchecked")
	private void doWhenGetSummonPageDataFinish(Object result) {
		MResult<SummonItem> summonItemResult = (MResult<SummonItem>) result;
		if (summonItemResult.getStatus() == 1) {
			if(summonItemResult.getObjects().size()>0){
				// The title is "<city>已有<n>人召唤服务", with n taken from the first item's total. The
				// colour span skips the city and the two characters "已有": for "北京" and n "12", it
				// covers indexes 4 to 6, which is "12".
				String personNum = summonItemResult.getObjects().get(0).getSumCount();
				String str = cityName+"已有"+personNum+"人召唤服务";
				SpannableString sp = new SpannableString(str);// 先转换为spannablestring
				sp.setSpan(new ForegroundColorSpan(0xffc53554), cityName.length()+2, cityName.length()+2+personNum.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置前景色
				summonTitle.setText(sp);
			}else{
				String str = cityName+"已有0人召唤服务";
				SpannableString sp = new SpannableString(str);// 先转换为spannablestring
				// With no items the count is the single character "0", so the span covers one
				// character after the city and "已有".
				sp.setSpan(new ForegroundColorSpan(0xffc53554), cityName.length()+2, cityName.length()+3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置前景色
				summonTitle.setText(sp);
			}
			summonItemList.clear();
			summonItemList.addAll(summonItemResult.getObjects());
			// After a reload, the previously chosen type is selected again by id. With no previous
			// choice, the first item is selected and its id stored.
			if(!currentServiceTypeId.equals("0"))// 选中当前服务类型
			{
				for(SummonItem summonItem:summonItemList)
				{
					if(summonItem.getServiceTypeId().equals(currentServiceTypeId))
					{
						summonItem.setSelected(true);
						summonItemAdapter.notifyDataSetChanged();
						break;
					}
				}
				
			}else if(!summonItemList.isEmpty()){
				summonItemList.get(0).setSelected(true);
				summonItemAdapter.notifyDataSetChanged();
				currentServiceTypeId = summonItemList.get(0).getServiceTypeId();// 默认设置第一项为选择项
			}
		}
	}

	/**
	 * Called with the whole list after each page; here it only logs.
	 */
	protected void setTypeNameData(List<ServiceListItem> serviceList) {
		Log.d("tyopetag", "SearviceFragment");
	}
	/**
	 * 服务列表获取完毕
	 * 
	 * @param result
	 */
	private void doWhenGetServiceListFinish(Object result) {
		isLoading = false;
		refreshableView.finishRefreshing();
		EFrameProcessDialog.cancel();//取消进度框
		@SuppressWarnings("unchecked")
		MResult<ServiceListItem> serviceListItemResult = (MResult<ServiceListItem>) result;
		if (serviceListItemResult.getStatus() == 1) {
			List<ServiceListItem> serverItems = serviceListItemResult.getObjects();
			int listSize = serviceList.size();
			int i = 0;
			for (ServiceListItem item : serviceListItemResult.getObjects()) {
				serviceList.add(item);
				i++;
			}
			// Only an empty result for a keyword search gets the message that names the keyword;
			// otherwise the earlier text stays.
			if (serviceList.isEmpty() && (!TextUtils.isEmpty(keyWords))) {
				emptyTextView.setText(String.format("没有找到与“%s”相关的服务，您可以换个词试试", keyWords));
			}
			
			setTypeNameData(serviceList);
			// A page of 20 or more items means more may follow: the footer is restored if it was
			// removed and currentPage advances. For example, 20 items on page 0 move to page 1,
			// and a later page of 7 removes the footer and sets showSummon.
			if (serverItems.size() >= 20) {// 还要显示分页控件
				if(showSummon){
					serviceListView.addFooterView(listFootView);
					showSummon =false;
				}
				currentPage++;
				footText.setText("查看更多");
				progressBar.setVisibility(View.GONE);
			} else {// 最后一页
				showSummonView();// 显示召唤服务页面
			}
			serviceListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 显示召唤服务页面
	 */
	private void showSummonView() {
		// showSummon keeps the footer from being removed twice; the list branch above adds it
		// back.
		if(!showSummon){
			serviceListView.removeFooterView(listFootView);// 移除footview
			showSummon =true;
		}
	}

	protected void getSummonDataFromServer() {
		netRequestFactory.getSummonPage(cityName);// 根据城市名称请求召唤页数据
	}

	/**
	 * Animates from the current height to 50 dp over 500 ms, which is 150 px at density 3. The
	 * flag flips at once, so repeated MOVE events do not restart the animation.
	 */
	protected void showFilterLayout() {
		if (!isShowPagePlace) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) filterLayout.getLayoutParams();
			EFrameResizeAnimation resizeAnimation = new EFrameResizeAnimation(filterLayout);
			resizeAnimation.setDuration(500);
			resizeAnimation.setParams(layoutParams.height, (int) (50 * density));
			filterLayout.startAnimation(resizeAnimation);
			isShowPagePlace = true;
		}
	}

	/**
	 * 隐藏筛选栏
	 */
	protected void unShowFilterLayout() {
		// Collapses the bar to height 0 over 500 ms; the flag keeps later MOVE events from
		// restarting it.
		if (isShowPagePlace) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) filterLayout.getLayoutParams();
			EFrameResizeAnimation resizeAnimation = new EFrameResizeAnimation(filterLayout);
			resizeAnimation.setDuration(500);
			resizeAnimation.setParams(layoutParams.height, 0);
			filterLayout.startAnimation(resizeAnimation);
			isShowPagePlace = false;
		}
	}

	// 地图单击回调
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	// 地图Marker标记点自定义视图回调
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	/**
	 * Custom info window: only the marker title is shown, and the content block is hidden.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View selfDefinedView = getActivity().getLayoutInflater().inflate(R.layout.dialog_map_info_window, null);
		TextView title = (TextView) (selfDefinedView.findViewById(R.id.title));
		title.setText(marker.getTitle());
		RelativeLayout contentLayout = (RelativeLayout) (selfDefinedView.findViewById(R.id.contentLayout));
		contentLayout.setVisibility(View.GONE);
		return selfDefinedView;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// The marker snippet carries the service id used to open its detail screen.
		ServiceDetailActivity.actionStart(getActivity(), marker.getSnippet());// 打开服务详情
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
	}
	
	/**
	 * Request codes passed to the screens this fragment starts; onActivityResult branches on LOGIN
	 * and SELECT_CITY.
	 */
	private static final int LOGIN = 0;
	private static final int SELECT_CITY = 50006;
	private static final int SUMMON_SERVICE = 50007;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case LOGIN:
			doWhenLoginFinish(resultCode, data);
			break;
		case SELECT_CITY:// 地图定位城市反回的
			doWhenCitySelect(resultCode, data);
			break;
		}
	}
	// 选择城市后返回
	private void doWhenCitySelect(int resultCode, Intent data) {
		// A changed city restarts the list from page 0.
		if (Activity.RESULT_OK == resultCode) {
			// Only the city name changes here; lat and lng keep their earlier values, unlike the
			// city-change path in onCreateView.
			textLeft.setText(data.getStringExtra("cityname"));
			cityName = textLeft.getText().toString();
			serviceList.clear();
			currentPage = 0;
			getServiceListFromServer();
		}
	}

	// 登录后返回
	private void doWhenLoginFinish(int resultCode, Intent data) {
		// Refreshes the token after a successful login so that later summon and list requests
		// carry it.
		if (Activity.RESULT_OK == resultCode) {
			HuaQianApplication huaQian = (HuaQianApplication) getActivity().getApplication();
			if (huaQian.getPersonInfo() != null) {
				token = huaQian.getPersonInfo().getToken();
			}
		}
	}

	/**
	 * Tapping a row opens its detail screen through the adapter's action listener, using the row's
	 * service id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// serviceList is indexed at position, since no header sits before the data items.
		serviceListAdapter.getItemActionListener().showServiceDetail(serviceList.get(position).getServiceId());
	}
	
}
