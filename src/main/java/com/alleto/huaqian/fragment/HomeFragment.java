/*
 * Builds a home screen that shows a paged list of services for the current city, with a header
 * that holds an auto-rotating ad pager and a list of special-activity pictures. It also has a
 * collapsible filter bar whose sort, type and sex panels are child fragments hosted in a
 * separately inflated content view. Requests go out through netRequestFactory, and results come
 * back through callBackForSuccess keyed by NetTaskType. The doWhen... handlers then fill
 * serviceList, multPictureList, topAdList and summonItemList and notify their adapters. cityName,
 * currentPage and the filter strings are shared state that every reload reads, and confirming a
 * filter resets paging to page 0. A ServiceListItem with no user id acts as a placeholder row, and
 * the adapter swaps in the summon panel at that position.
 */
package com.alleto.huaqian.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.alleto.huaqian.activity.HomeSpecialDetailActivity;
import com.alleto.huaqian.activity.InviteFriendActivity;
import com.alleto.huaqian.activity.LoginActivity;
import com.alleto.huaqian.activity.PublishServiceActivity;
import com.alleto.huaqian.activity.SearchServiceActivity;
import com.alleto.huaqian.activity.SearchServiceFrontActivity;
import com.alleto.huaqian.activity.ServiceDetailActivity;
import com.alleto.huaqian.activity.ShowMapView;
import com.alleto.huaqian.activity.SummonServiceActivity;
import com.alleto.huaqian.adapter.PictureAdapter;
import com.alleto.huaqian.adapter.ServiceFragmentItemAdapter;
import com.alleto.huaqian.adapter.SummonItemAdapter;
import com.alleto.huaqian.entity.City;
import com.alleto.huaqian.entity.HomeService;
import com.alleto.huaqian.entity.HuaQianPicture;
import com.alleto.huaqian.entity.ServiceListItem;
import com.alleto.huaqian.entity.SummonItem;
import com.alleto.huaqian.entity.TrendAdDetail;
import com.alleto.huaqian.intf.IFChangeServiceFragmentListener;
import com.alleto.huaqian.intf.IFChooseCityListener;
import com.alleto.huaqian.intf.IFChooseSerTypeListener;
import com.alleto.huaqian.intf.IFChooseServiceTypeListener;
import com.alleto.huaqian.intf.IFChooseSexListener;
import com.alleto.huaqian.listener.ItemActionListener;
import com.alleto.huaqian.uicustomviews.PopupMenuWindow;
import com.alleto.huaqian.uicustomviews.RefreshableView;
import com.alleto.huaqian.common.NetTaskType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.bangbang.support.v4.widget.HListView;
import org.bangbang.support.v4.widget.ListView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;
import xtom.frame.view.XtomListView;

/**
 * Also acts as an AMap marker and info-window listener: marker clicks are not consumed, the info
 * window shows only the marker title, and a window click opens the service detail screen with the
 * marker snippet.
 */
public class HomeFragment extends TitleFragment implements
		AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
		AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener,
		AdapterView.OnItemClickListener {

	/**
	 * Receives changeFragment("2") whenever a filter panel opens. It is called without a null
	 * check, so it must be set before any filter button can be tapped.
	 */
	private IFChangeServiceFragmentListener changeServiceFragmentListener;
	public void setChangeServiceFragmentListener(
			IFChangeServiceFragmentListener changeServiceFragmentListener) {
		this.changeServiceFragmentListener = changeServiceFragmentListener;
	}

	/**
	 * Starts empty when no one is logged in. initParameter and doWhenLoginFinish fill it, and
	 * saveSummon sends it.
	 */
	private String token = "";

	/**
	 * Request code for the login screen started from dealWithSummonBtnClick; onActivityResult
	 * routes it to doWhenLoginFinish.
	 */
	private static final int LOGIN = 0;
	/**
	 * Request code for the map screen started by the left title button; its result changes the
	 * city through doWhenCitySelect.
	 */
	private final static int SELECT_CITY = 50006;
	/**
	 * Passed to SummonServiceActivity. onActivityResult has no case for it, so that result falls
	 * to the default branch.
	 */
	private static final int SUMMON_SERVICE = 50007;
	private PopupMenuWindow reportMenu;
	/**
	 * Sent with every home-page and summon request, and shown in textLeft. dealWithConfirmBtnClick
	 * copies it back from textLeft.
	 */
	private String cityName = "";
	private String lat;
	private String lng;
	/**
	 * The filter values below are handed to the map screen as extras. getServiceListFromServer
	 * sends only cityName and currentPage.
	 */
	private String sex = "";
	private String rangeValue = "";
	private String heatValue = "";
	private String priceSort = "";
	private String serviceType = "";

	// 附近的服务的数据
	private XtomListView serviceListView;
	private ServiceFragmentItemAdapter serviceListAdapter;
	/**
	 * Backing list for serviceListAdapter. It can contain placeholder items with a null user id,
	 * which are drawn as the summon panel.
	 */
	private List<ServiceListItem> serviceList = new ArrayList<ServiceListItem>();

	// listFoot
	private View listFootView;
	private TextView footText;
	private ProgressBar progressBar;
	private Button loadMore;
	/**
	 * Stops dealWithLoadMoreClick from firing a second page request while one is pending. It is
	 * cleared by the result handlers and by callBackForFinish for home-page tasks.
	 */
	private boolean isLoading = false;

	// View title;
	private View titleView;
	private RelativeLayout filterLayout;
	private LinearLayout filterLinearLayout;
	private Button cityFilterBtn;
	private Button serviceTypeFilterBtn;
	private Button sexFilterBtn;

	// 召唤服务
	private View listSummonView;
	private TextView summonTitle;
	private HListView serviceTypeListView;
	private Button publishBtn;
	private Button summonBtn;
	/**
	 * True once the footer has been removed for the summon panel, so that showSummonView removes
	 * it only once. A full page of 20 items sets it back to false.
	 */
	private boolean showSummon = false;
	private SummonItemAdapter summonItemAdapter;
	private List<SummonItem> summonItemList = new ArrayList<SummonItem>();

	/**
	 * Zero-based page index sent to the server. Refresh, filter confirmation and city changes
	 * reset it to 0, and each page that delivers items advances it by one.
	 */
	private int currentPage = 0;
	/**
	 * "0" means no summon type is chosen yet. In that case doWhenGetSummonPageDataFinish selects
	 * the first returned type and stores its id here.
	 */
	private String currentServiceTypeId = "0";

	// filterContentView
	private View filterContentView;
	private Button cancelBtn;
	private Button confirmBtn;
	private FrameLayout frameLayout;
	private ChooseCityFragment chooseCityFragment;
	private ChooseServiceTypeFragment chooseServiceTypeFragment;
	private ChooseSpeakTypeFragment chooseSpeakTypeFragment;
	private ChooseTalkTypeFragment chooseTalkTypeFragment;
	private ChooseSexFragment chooseSexFragment;
	private ChooseServiceTypeCountFragment chooseServiceTypeCountFragment;
	/**
	 * Tracks whether filterContentView is currently a child of filterLinearLayout, so the panel is
	 * attached and detached at most once per open and close.
	 */
	private boolean hasAddedFilterContentView = false;
	private Activity mActivity = null;
	/**
	 * Screen density, used to turn the 50 dp filter bar height into pixels in showFilterLayout.
	 */
	private double density;

	// Trend
	private List<String> latLngList = new ArrayList<String>();
	private View headerView;
	private ListView specailActivityList;
	private ArrayList<HuaQianPicture> multPictureList = new ArrayList<HuaQianPicture>();
	private PictureAdapter imagesAdapter;

	// TrendTopAD
	private ArrayList<TrendAdDetail> topAdList = new ArrayList<TrendAdDetail>();
	private ViewPager viewPager;
	private ViewGroup viewGroup;
	private Handler handler = new Handler();
	/**
	 * Index of the next ad page to show. It is post-incremented on each tick of changeItem.
	 */
	private int currentAdItem = 0;
	/**
	 * Started by refreshAlbumPictureList and stopped in onDestroy. With 3 ads it shows pages 0, 1,
	 * 2, then resets to 0 on the next tick because 3 >= 3. With no ads it keeps calling
	 * setCurrentItem(0) every 5 seconds.
	 */
	private Runnable changeItem = new Runnable() {
		public void run() {
			// Wraps back to the first page once the index reaches the adapter's page count. The
			// runnable then reposts itself every 5000 ms.
			if (currentAdItem >= viewPager.getAdapter().getCount()) {
				currentAdItem = 0;
			}
			viewPager.setCurrentItem(currentAdItem++);
			handler.postDelayed(changeItem, 5000);
		}
	};

	private int recorderFistItem;
	/**
	 * True while the filter bar is expanded. The show and hide methods check it so that an
	 * animation starts only when the state actually changes.
	 */
	private boolean isShowPagePlace = true;
	/**
	 * Y position of the first ACTION_MOVE in the current gesture, with 0 meaning unset. ACTION_UP
	 * resets it.
	 */
	private int yPosition = 0;
	@SuppressLint("ClickableViewAccessibility")
	private View.OnTouchListener listViewOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean rv = false;

			if (isLargeMap) {
				rv = true;
			} else {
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
			return rv;
		}
	};

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		fragmentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_service_home, null, false);
		super.onCreate(savedInstanceState);

		// textLeft is hidden but still holds the city name; the filter handlers read it back as
		// the chosen city.
		textRight.setVisibility(View.VISIBLE);
		leftBack.setVisibility(View.VISIBLE);
		textLeft.setVisibility(View.GONE);
		textLeft.setText(cityName);
		textRight.setText("筛选");

		textCenter.setText("搜索服务");
		textCenter.setTextColor(getResources().getColor(R.color.color_gray_2));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textCenter.getLayoutParams();
		lp.addRule(RelativeLayout.RIGHT_OF, R.id.leftBtn);
		lp.addRule(RelativeLayout.LEFT_OF, R.id.textRight);
		lp.setMargins(30, 5, 30, 5);
		textCenter.setLayoutParams(lp);
		textCenter.setPadding(20, 15, 0, 15);
		textCenter.setTextSize(14);
		Drawable drawable = getResources().getDrawable(R.drawable.search_gray);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		textCenter.setCompoundDrawables(drawable, null, null, null);
		textCenter.setBackgroundResource(R.drawable.bg_large_round_corner_white);

		commonTitleImageButton1.setVisibility(View.GONE);
		commonTitleImageButton1.setImageResource(R.drawable.home_search);

		// These default labels match the ones that dealWithCancelBtnClick restores when no type or
		// sex is set.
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
		// The sort panel reuses the IFChooseSexListener interface, but it reports sort codes 4 to
		// 8, which oderbyListener handles.
		oderbyFragment = new ServiceOderbyFragment();
		oderbyFragment.setChooseSexListener(oderbyListener);

		serviceListView.addFooterView(listFootView);
		serviceListView.addHeaderView(headerView);
		// Rows whose item has a null user id are placeholders and are replaced by the single
		// shared listSummonView. Every time such a row is drawn, a summon-page request is sent. A
		// recycled convertView that is the summon panel is passed on as null, so that panel is
		// never rebound as an ordinary service row.
		serviceListAdapter = new ServiceFragmentItemAdapter(getActivity(),R.layout.item_service_lasted, serviceList, serviceListView) {

			@Override
			public View getView(int position, View convertView,ViewGroup parent) {
				View rv = null;
				if (serviceList.get(position).getUserId() == null) {
					getSummonDataFromServer();
					rv = listSummonView;
				} else {
					rv = super.getView(position, convertView == listSummonView ? null : convertView, parent);
				}
				return rv;
			}
		};

		serviceListAdapter.setItemActionListener(new ItemActionListener(
				getActivity()));
		serviceListView.setAdapter(serviceListAdapter);
		serviceListView.setOnItemClickListener(this);

		summonItemAdapter = new SummonItemAdapter(getActivity(),
				R.layout.item_summon_service_type, summonItemList);
		serviceTypeListView.setAdapter(summonItemAdapter);

		if (chooseServiceTypeCountFragment == null) {
			chooseServiceTypeCountFragment = new ChooseServiceTypeCountFragment();
			chooseServiceTypeCountFragment.setChooseSerTypeCountListener(chooseSerTypeListener);
		}

		// First load: page 0 on an empty list, with both the home page and the top ads requested
		// at once.
		currentPage = 0;
		serviceList.clear();
		EFrameProcessDialog.show(mActivity, null);
		refreshableView.finishRefreshing();
		getServiceListFromServer();
		getTrendTopAD();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		filterLayout.setVisibility(View.VISIBLE);

		HuaQianApplication huaQian = (HuaQianApplication) getActivity()
				.getApplication();
		if (huaQian.getTmpCityInfo() != null) {
			if (!huaQian.getTmpCityInfo().getCity().equals(cityName)) {
				lng = huaQian.getTmpCityInfo().getLng();
				lat = huaQian.getTmpCityInfo().getLat();
				cityName = huaQian.getTmpCityInfo().getCity();
				textLeft.setText(cityName);

				currentPage = 0;
				serviceList.clear();
				getServiceListFromServer();
			}
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void getServiceListFromServer() {
		// The reply arrives as GET_HOME_PAGE and is handled by doWhenGetHomePageFinish, which
		// advances currentPage.
		netRequestFactory.getHomePage(cityName, String.valueOf(currentPage));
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
		// Removing the callback stops changeItem from reposting itself after the fragment is gone.
		handler.removeCallbacks(changeItem);
		super.onDestroy();
	}

	@Override
	protected void initParameter() {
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

		serviceListView = (XtomListView) fragmentView
				.findViewById(R.id.listView);
		filterLayout = (RelativeLayout) fragmentView
				.findViewById(R.id.filterLayout);
		filterLinearLayout = (LinearLayout) fragmentView
				.findViewById(R.id.filterLinearLayout);
		cityFilterBtn = (Button) fragmentView.findViewById(R.id.cityFilterBtn);
		serviceTypeFilterBtn = (Button) fragmentView
				.findViewById(R.id.serviceTypeFilterBtn);
		sexFilterBtn = (Button) fragmentView.findViewById(R.id.sexFilterBtn);
		titleView = fragmentView.findViewById(R.id.home_title);

		RelativeLayout titleBack = (RelativeLayout) fragmentView
				.findViewById(R.id.title_backlayout);
		titleBack.setBackgroundColor(getResources().getColor(
				R.color.color_gray_3));

		filterContentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_filter_content, null, false);
		cancelBtn = (Button) filterContentView.findViewById(R.id.cancelBtn);
		confirmBtn = (Button) filterContentView.findViewById(R.id.confirmBtn);
		frameLayout = (FrameLayout) filterContentView
				.findViewById(R.id.fragmentLayout);

		// 快照
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_header_trend, null, false);
		viewGroup = (ViewGroup) headerView.findViewById(R.id.viewGroup);
		viewPager = (ViewPager) headerView.findViewById(R.id.viewPager);
		// Deferred until the pager has been laid out, so its width is known. The height is set to
		// two thirds of the width, for example 1080 px wide gives 720 px tall.
		viewPager.post(new Runnable() {

			@Override
			public void run() {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						viewPager.getWidth(), viewPager.getWidth() * 2 / 3);
				viewPager.setLayoutParams(lp);
			}
		});
		specailActivityList = (ListView) headerView
				.findViewById(R.id.imageListView);
		// Each special picture is sized to the pager's width and half that height, for example
		// 1080 by 540, with a 10 px top margin. A click opens the special detail screen with that
		// picture's a_id.
		imagesAdapter = new PictureAdapter(getActivity(),
				R.layout.item_picture, multPictureList) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ImageView picture = (ImageView) view
						.findViewById(R.id.picture);
				final HuaQianPicture mPicture = multPictureList.get(position);

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewPager.getWidth(),
						viewPager.getWidth() * 1/ 2);
				lp.setMargins(0, 10, 0, 0);
				picture.setLayoutParams(lp);

				picture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HomeSpecialDetailActivity.actionStart(getActivity(),
								mPicture.getA_id());
					}
				});
				return view;
			}
		};
		specailActivityList.setAdapter(imagesAdapter);

		listFootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.common_load_more_foot, null, false);
		footText = (TextView) listFootView.findViewById(R.id.footText);
		progressBar = (ProgressBar) listFootView
				.findViewById(R.id.progressBar);
		loadMore = (Button) listFootView.findViewById(R.id.loadMore);

		// 召唤service
		listSummonView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_summon, null, false);
		summonTitle = (TextView) listSummonView.findViewById(R.id.summonTitle);
		serviceTypeListView = (HListView) listSummonView
				.findViewById(R.id.serviceTypeListView);
		publishBtn = (Button) listSummonView.findViewById(R.id.publishBtn);
		summonBtn = (Button) listSummonView.findViewById(R.id.summonBtn);

		super.findView();
	}

	@Override
	protected void setListener() {
		leftBack.setOnClickListener(this);
		textCenter.setOnClickListener(this);
		textRight.setOnClickListener(this);
		textLeft.setOnClickListener(this);
		textCenter.setClickable(true);
		textCenter.setOnClickListener(this);
		loadMore.setOnClickListener(this);
		commonTitleImageButton1.setOnClickListener(this);
		serviceListView.setOnTouchListener(listViewOnTouchListener);
		// 筛选板块的cancel
		cancelBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		cityFilterBtn.setOnClickListener(this);
		serviceTypeFilterBtn.setOnClickListener(this);
		sexFilterBtn.setOnClickListener(this);
		frameLayout.setOnClickListener(this);

		// Marks only the tapped summon type as selected and remembers its id, so that a later
		// summon-page refresh keeps the same selection. It then opens the summon screen for that
		// type in the current city.
		serviceTypeListView.setOnItemClickListener(new org.bangbang.support.v4.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(org.bangbang.support.v4.widget.AdapterView<?> parent, View view,
					int position, long id) {
				for (int i = 0; i < summonItemList.size(); i++) {
					summonItemList.get(i).setSelected(false);
				}
				summonItemList.get(position).setSelected(true);
				summonItemAdapter.notifyDataSetChanged();
				currentServiceTypeId = summonItemList.get(position)
						.getServiceTypeId();
				SummonServiceActivity.actionStartForResult(HomeFragment.this,
						summonItemList.get(position).getServiceTypeName(),
						summonItemList.get(position).getServiceTypeId(),
						cityName, SUMMON_SERVICE);
			}
		});
		publishBtn.setOnClickListener(this);
		summonBtn.setOnClickListener(this);
		// Refresh resets to page 0 without clearing serviceList; doWhenGetHomePageFinish clears it
		// when page 0 returns activity data.
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				currentPage = 0;
				getServiceListFromServer();
				getTrendTopAD();
			}
		}, 0);

		refreshableView
				.setOnPullListener(new RefreshableView.ScrolPullDownOrUpListener() {
					@Override
					public void pullUp() {
					}
					@Override
					public void pullDown() {
					}

				});
	}

	protected void getSummonPersonListFromServer(String serviceTypeId) {
		netRequestFactory.getSummonPersonList(cityName, serviceTypeId);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
		if (netTask.getType() == NetTaskType.GET_HOME_PAGE) {
			isLoading = false;
		}
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {

		switch (netTask.getType()) {
		case NetTaskType.GET_SERVICE_LIST:
			doWhenGetServiceListFinish(result);
			break;
		case NetTaskType.GET_SUMMON_PAGE_DATA:
			doWhenGetSummonPageDataFinish(result);
			break;
		case NetTaskType.SAVE_SUMMON:
			doWhenSaveSummonFinish(result);
			break;
		case NetTaskType.GET_TREND_AD:
			doWhenGetTrendTopAdvertisementFinish(result);
			break;
		case NetTaskType.GET_HOME_PAGE:
			doWhenGetHomePageFinish(result);
			break;
		default:
			break;
		}

	}

	/**
	 * Clears the loading flag, ends the refresh and cancels the dialog before checking the status,
	 * so a non-1 status still closes these. For example, a page-0 reply whose activity array has
	 * 10 entries replaces the list with those 10 items and sets currentPage to 1.
	 */
	private void doWhenGetHomePageFinish(Object result) {
		isLoading = false;
		refreshableView.finishRefreshing();
		EFrameProcessDialog.cancel();
		@SuppressWarnings("unchecked")
		MResult<HomeService> allHomeService = (MResult<HomeService>) result;
		if (allHomeService.getStatus() == 1) {
			// A "special" string replaces the picture list, and an "activity" string replaces the
			// service list on page 0 and is appended on later pages. A JSONException skips the
			// rest of that entry only.
			for (HomeService service : allHomeService.getObjects()) {
				try {
					if (!TextUtils.isEmpty(service.getSpecial())) {
						multPictureList.clear();
						JSONArray specailActivity = new JSONArray(
								service.getSpecial());
						for (int i = 0; i < specailActivity.length(); i++) {
							JSONObject detailService = specailActivity.getJSONObject(i);
							HuaQianPicture object = new HuaQianPicture(detailService);
							multPictureList.add(object);
						}
						imagesAdapter.notifyDataSetChanged();
					}

					if (!TextUtils.isEmpty(service.getActivity())) {
						if (currentPage == 0) {
							serviceList.clear();
						}
						JSONArray services = new JSONArray(
								service.getActivity());
						for (int i = 0; i < services.length(); i++) {
							JSONObject homeService = services.getJSONObject(i);
							ServiceListItem objectItem = new ServiceListItem(
									homeService);
							serviceList.add(objectItem);
						}
						serviceListAdapter.notifyDataSetChanged();
						currentPage++;
						footText.setText("查看更多");
						progressBar.setVisibility(View.GONE);
						// Removing before adding keeps exactly one footer and places it after the
						// newly added rows.
						serviceListView.removeFooterView(listFootView);
						serviceListView.addFooterView(listFootView);
					}else{
						// A reply without activity data removes the footer, so no further pages
						// can be requested from it.
						serviceListView.removeFooterView(listFootView);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void doWhenGetTrendTopAdvertisementFinish(Object result) {
		// A status of 1 replaces all ads and rebuilds the pager and its dots. Any other status
		// leaves the current ads in place.
		refreshableView.finishRefreshing();
		@SuppressWarnings("unchecked")
		MResult<TrendAdDetail> topAdResult = (MResult<TrendAdDetail>) result;
		if (topAdResult.getStatus() == 1) {
			topAdList.clear();
			topAdList.addAll(topAdResult.getObjects());
			refreshAlbumPictureList();
		}
	}

	private void doWhenSaveSummonFinish(Object result) {
		// On success it re-requests the summon page so the count and types refresh. Error code 171
		// gets its own toast; any other failure only cancels the dialog.
		BaseResult baseResult = (BaseResult) result;
		EFrameProcessDialog.cancel();
		if (baseResult.getStatus() == 1) {
			Toast.makeText(getActivity(), "召唤服务成功", Toast.LENGTH_SHORT).show();
			getSummonDataFromServer();
		} else {
			// Error 171 is the "already summoned this type" case.
			if (baseResult.getError_code() == 171) {
				EFrameProcessDialog.cancel();
				Toast.makeText(getActivity(), "你已经召唤过该类型的服务", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void doWhenGetSummonPageDataFinish(Object result) {
		// Builds "<city>已有<n>人召唤服务" and colours n. The span starts after the city name and the two
		// characters "已有". For example, a 3-character city and n="12" colour indices 5 to 7; with
		// no objects the lone "0" is coloured from 5 to 6. The count is taken from the first
		// returned object.
		@SuppressWarnings("unchecked")
		MResult<SummonItem> summonItemResult = (MResult<SummonItem>) result;
		if (summonItemResult.getStatus() == 1) {
			if (summonItemResult.getObjects().size() > 0) {
				String personNum = summonItemResult.getObjects().get(0)
						.getSumCount();
				String str = cityName + "已有" + personNum + "人召唤服务";
				SpannableString sp = new SpannableString(str);
				sp.setSpan(
						new ForegroundColorSpan(0xffc53554),
						cityName.length() + 2,
						cityName.length() + 2 + personNum.length(),
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				summonTitle.setText(sp);
			} else {
				String str = cityName + "已有0人召唤服务";
				SpannableString sp = new SpannableString(str);
				sp.setSpan(new ForegroundColorSpan(0xffc53554),
						cityName.length() + 2, cityName.length() + 3,
						Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				summonTitle.setText(sp);
			}

			summonItemList.clear();
			summonItemList.addAll(summonItemResult.getObjects());
			// An earlier choice is restored by id on the freshly returned items. If no item
			// matches, nothing is selected and the adapter is not notified.
			if (!currentServiceTypeId.equals("0")) {
				for (SummonItem summonItem : summonItemList) {
					if (summonItem.getServiceTypeId().equals(
							currentServiceTypeId)) {
						summonItem.setSelected(true);
						summonItemAdapter.notifyDataSetChanged();
						break;
					}
				}
			} else if (!summonItemList.isEmpty()) {
				summonItemList.get(0).setSelected(true);
				summonItemAdapter.notifyDataSetChanged();
				currentServiceTypeId = summonItemList.get(0).getServiceTypeId();
			}
		}
	}

	private void doWhenGetServiceListFinish(Object result) {
		// Appends a GET_SERVICE_LIST reply and inserts a placeholder after the item whose running
		// index reaches 10. Starting from an empty list with 20 items, items 0 to 10 are added,
		// then the placeholder, then items 11 to 19.
		isLoading = false;
		refreshableView.finishRefreshing();
		EFrameProcessDialog.cancel();
		@SuppressWarnings("unchecked")
		MResult<ServiceListItem> serviceListItemResult = (MResult<ServiceListItem>) result;
		if (serviceListItemResult.getStatus() == 1) {
			List<ServiceListItem> serverItems = serviceListItemResult.getObjects();
			int size = serviceList.size();
			int i = 0;
			for (ServiceListItem item : serviceListItemResult.getObjects()) {
				serviceList.add(item);
				if ((size + i) == 10) {
					serviceList.add(new ServiceListItem());
				}
				i++;
			}

			// A page of at least 20 items is treated as full and advances currentPage. A shorter
			// page ends paging and shows the summon panel, adding a trailing placeholder only if
			// the total stays under 10. Exactly 10 total meets neither test, so no placeholder is
			// added.
			if (serverItems.size() >= 20) {
				if (showSummon) {
					showSummon = false;
				}
				currentPage++;
				footText.setText("查看更多");
				progressBar.setVisibility(View.GONE);
			} else {
				showSummonView();
				if ((size + i) < 10) {
					serviceList.add(new ServiceListItem());
				}
			}
			serviceListAdapter.notifyDataSetChanged();
		}
	}

	private void showSummonView() {
		// The footer is removed only on the first call, but summon data is requested on every
		// call.
		if (!showSummon) {
			serviceListView.removeFooterView(listFootView);
			showSummon = true;
		}
		getSummonDataFromServer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击筛选frame时的动作
		case R.id.fragmentLayout:
		case R.id.cancelBtn:
			dealWithViewSelect(v);
			dealWithCancelBtnClick();
			break;
		case R.id.leftBtn:
			// Opens the map screen with the current city and all filter values. Its result comes
			// back as SELECT_CITY.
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
		case R.id.textCenter:
			startActivity(new Intent(getActivity(), SearchServiceActivity.class));
			break;
		case R.id.textRight:

			showReportMenu();
			break;
		case R.id.loadMore:
			dealWithLoadMoreClick();
			break;
		case R.id.commonTitleImageButton1:
			Intent intent = new Intent(getActivity(),
					SearchServiceFrontActivity.class);
			startActivity(intent);
			break;
		case R.id.serviceTypeFilterBtn:
			if (v.isSelected()) {
				v.setSelected(false);
				dealWithCancelBtnClick();
			} else {
				dealWithViewSelect(v);
				dealWithServiceTypeFilterBtnClick();
			}
			break;
		case R.id.sexFilterBtn:
			if (v.isSelected()) {
				v.setSelected(false);
				dealWithCancelBtnClick();
			} else {
				dealWithViewSelect(v);
				dealWithSexFilterBtnClick();
			}
			break;
		case R.id.cityFilterBtn:
			if (v.isSelected()) {
				v.setSelected(false);
				dealWithCancelBtnClick();
			} else {
				dealWithViewSelect(v);
				dealWithOderByBtnClick();
			}
			break;
		case R.id.confirmBtn:
			dealWithViewSelect(v);
			dealWithConfirmBtnClick();
			break;
		case R.id.headerButton:
			dealWithMapButtonCilck();
			break;
		case R.id.summonBtn:
			dealWithSummonBtnClick();
			break;
		case R.id.publishBtn:
			dealWithViewSelect(v);
			dealWithPublichBtnClick();
			break;
		default:
			break;
		}
	}

	private void dealWithViewSelect(View v) {
		// Selects exactly the filter button passed in. Passing any other view, such as confirmBtn,
		// deselects all three.
		serviceTypeFilterBtn.setSelected(v.equals(serviceTypeFilterBtn));
		sexFilterBtn.setSelected(v.equals(sexFilterBtn));
		cityFilterBtn.setSelected(v.equals(cityFilterBtn));
	}

	private void dealWithLoadMoreClick() {
		// While a request is pending, further taps are ignored. The footer switches to its loading
		// text and spinner until the reply resets it.
		if (!isLoading) {
			isLoading = true;
			footText.setText("正在加载");
			progressBar.setVisibility(View.VISIBLE);
			getServiceListFromServer();
		}
	}

	private void dealWithPublichBtnClick() {
		// Without login this opens the login screen plainly, not for a result, so the token is not
		// refreshed afterwards.
		if (EFrameCommonUtil.hasLogin(getActivity())) {
			PublishServiceActivity.actionStart(HomeFragment.this, "0");
		} else {
			LoginActivity.actionStart(getActivity());
		}
	}

	private void dealWithMapButtonCilck() {
		// Once set, the list touch listener consumes every event and the filter bar stops sliding.
		// No method here sets it back to false.
		isLargeMap = true;
	}

	private void dealWithSexFilterBtnClick() {
		// Adds the sex panel on first use, shows it and hides the type and sort panels in one
		// transaction, then attaches the panel container if needed. The type and sort handlers
		// below follow the same pattern for their own panels.
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		if (!chooseSexFragment.isAdded()) {
			transaction.add(R.id.fragmentLayout, chooseSexFragment);
		}
		transaction.show(chooseSexFragment)
				.hide(chooseServiceTypeCountFragment).hide(oderbyFragment);
		transaction.commit();

		changeServiceFragmentListener.changeFragment("2");
		if (!hasAddedFilterContentView) {
			filterLinearLayout.addView(filterContentView);
			hasAddedFilterContentView = true;
		}
	}

	private void dealWithServiceTypeFilterBtnClick() {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		if (!chooseServiceTypeCountFragment.isAdded()) {
			transaction.add(R.id.fragmentLayout, chooseServiceTypeCountFragment);
		}
		transaction.hide(chooseSexFragment)
				.show(chooseServiceTypeCountFragment).hide(oderbyFragment);
		transaction.commit();

		changeServiceFragmentListener.changeFragment("2");
		if (!hasAddedFilterContentView) {
			filterLinearLayout.addView(filterContentView);
			hasAddedFilterContentView = true;
		}
	}

	private void dealWithOderByBtnClick() {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		if (!oderbyFragment.isAdded()) {
			transaction.add(R.id.fragmentLayout, oderbyFragment);
		}
		transaction.hide(chooseSexFragment)
				.hide(chooseServiceTypeCountFragment)
				.show(oderbyFragment).commit();
		changeServiceFragmentListener.changeFragment("2");
		if (!hasAddedFilterContentView) {
			filterLinearLayout.addView(filterContentView);
			hasAddedFilterContentView = true;
		}
	}

	private void dealWithCityFilterBtnClick() {
		// Unlike the other panels, the city panel is added on each call and put on the back stack,
		// so the back key pops it.
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.add(R.id.fragmentLayout, chooseCityFragment);
		transaction.addToBackStack(null);
		transaction.commit();
		if (!hasAddedFilterContentView) {
			filterLinearLayout.addView(filterContentView);
			hasAddedFilterContentView = true;
		}
	}

	private void dealWithCancelBtnClick() {
		// Closes the panel and puts the labels back to the committed cityName, serviceType and
		// sex. The sort button label is not restored.
		if (hasAddedFilterContentView) {
			filterLinearLayout.removeView(filterContentView);
			hasAddedFilterContentView = false;
		}
		// 还原选项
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

	private void dealWithConfirmBtnClick() {
		// Applies the panel: the city is read back from textLeft, and the type comes from the
		// button label, with "全部服务" stored as empty. sex and the sort values are already stored by
		// their listeners. The list then reloads from page 0.
		if (hasAddedFilterContentView) {
			filterLinearLayout.removeView(filterContentView);
			hasAddedFilterContentView = false;
		}
		cityName = textLeft.getText().toString();
		if (serviceTypeFilterBtn.getText().toString().equals("全部服务")) {
			serviceType = "";
		} else {
			serviceType = serviceTypeFilterBtn.getText().toString();
		}
		currentPage = 0;
		serviceList.clear();
		getServiceListFromServer();
	}

	private void dealWithSummonBtnClick() {
		// Summons the currently selected type in the current city. Without login it starts the
		// login screen with LOGIN, whose result refreshes the token.
		if (EFrameCommonUtil.hasLogin(getActivity())) {
			EFrameProcessDialog.show(getActivity(), null);
			netRequestFactory.saveSummon(token, currentServiceTypeId,
					cityName);

		} else {
			LoginActivity.actionStartForResult(HomeFragment.this,
					LOGIN);
		}
	}

	private void getSummonDataFromServer() {
		// The reply arrives as GET_SUMMON_PAGE_DATA and fills the summon panel.
		netRequestFactory.getSummonPage(cityName);
	}

	/**
	 * Choosing a city only updates textLeft; it takes effect when dealWithConfirmBtnClick copies
	 * it into cityName.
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
	 * A type choice from the count panel is applied immediately by running the confirm path.
	 */
	private IFChooseSerTypeListener chooseSerTypeListener = new IFChooseSerTypeListener() {
		@Override
		public void onChooseSerType(String type) {
			serviceTypeFilterBtn.setText(type);
			dealWithViewSelect(confirmBtn);
			dealWithConfirmBtnClick();
		}
	};

	private IFChooseServiceTypeListener chooseServiceTypeListener = new IFChooseServiceTypeListener() {

		@Override
		public void onClickFinalType(String typeName) {
			serviceTypeFilterBtn.setText(typeName);
			dealWithViewSelect(confirmBtn);
			dealWithConfirmBtnClick();
		}

		@Override
		public void onClickFatherType(String typeName) {
			if (typeName.equals("speak")) {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.fragmentLayout,HomeFragment.this.chooseSpeakTypeFragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
			if (typeName.equals("talk")) {
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.replace(R.id.fragmentLayout,HomeFragment.this.chooseTalkTypeFragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		}

	};

	// 选择性别
	private IFChooseSexListener chooseSexListener = new IFChooseSexListener() {

		@Override
		public void onChooseSex(int type) {
			switch (type) {
			case 1:
				sex = "";
				sexFilterBtn.setText(sex);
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

	/**
	 * Sort panel that reports its choice through oderbyListener.
	 */
	private ServiceOderbyFragment oderbyFragment;
	// 选择排序
	private IFChooseSexListener oderbyListener = new IFChooseSexListener() {

		@Override
		public void onChooseSex(int type) {
			rangeValue = "";
			heatValue = "";
			priceSort = "";
			switch (type) {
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

	private void showReportMenu() {
		// The menu is built once and reused. Each of its three visible buttons only dismisses it.
		if (reportMenu == null) {
			reportMenu = new PopupMenuWindow(getActivity());
			reportMenu.setButton1Visable(View.VISIBLE);
			reportMenu.setButton2Visable(View.VISIBLE);
			reportMenu.setButton3Visable(View.VISIBLE);
			reportMenu.setButton4Visable(View.GONE);
			reportMenu.setButton5Visable(View.GONE);
			reportMenu.setButton1Text("全部");
			reportMenu.setButton2Text("仅男生");
			reportMenu.setButton3Text("仅女生");
			reportMenu.setButton1Listener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					reportMenu.dismiss();
				}
			});

			reportMenu.setButton2Listener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					reportMenu.dismiss();
				}
			});
			reportMenu.setButton3Listener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					reportMenu.dismiss();
				}
			});
		}
		reportMenu.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case LOGIN:
			doWhenLoginFinish(resultCode, data);
			break;
		case SELECT_CITY:
			doWhenCitySelect(resultCode, data);
			break;
		default:
			break;
		}
	}

	private void doWhenCitySelect(int resultCode, Intent data) {
		// Any other result leaves the city and list as they are.
		if (Activity.RESULT_OK == resultCode) {
			textLeft.setText(data.getStringExtra("cityname"));
			cityName = textLeft.getText().toString();
			serviceList.clear();
			currentPage = 0;
			getServiceListFromServer();
		}
	}

	private void doWhenLoginFinish(int resultCode, Intent data) {
		// A successful login refreshes the token for the next summon request.
		if (Activity.RESULT_OK == resultCode) {
			HuaQianApplication huaQian = (HuaQianApplication) getActivity().getApplication();
			if (huaQian.getPersonInfo() != null) {
				token = huaQian.getPersonInfo().getToken();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the trend header, so list positions are shifted by one. For example, a tap
		// at position 3 opens serviceList.get(2). The footer at size+1 falls outside the range and
		// is ignored.
		if (position >= 1 && position <= serviceList.size()) {
			serviceListAdapter.getItemActionListener().showServiceDetail(serviceList.get(position - 1).getServiceId());
		}
		
	}

	private boolean isLargeMap = false;

	/**
	 * Animates the bar from its current height to 50 dp, for example 150 px at density 3.
	 */
	protected void showFilterLayout() {
		Log.d("ttagd", "showFilterLayout");
		if (!isShowPagePlace) {

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) filterLayout
					.getLayoutParams();
			EFrameResizeAnimation resizeAnimation = new EFrameResizeAnimation(
					filterLayout);
			resizeAnimation.setDuration(500);
			resizeAnimation.setParams(layoutParams.height, (int) (50 * density));
			filterLayout.startAnimation(resizeAnimation);

			isShowPagePlace = true;
		}
	}

	/**
	 * Animates the bar from its current height down to 0.
	 */
	protected void unShowFilterLayout() {
		Log.d("ttagd", "unShowFilterLayout");
		if (isShowPagePlace) {

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) filterLayout
					.getLayoutParams();
			EFrameResizeAnimation resizeAnimation = new EFrameResizeAnimation(
					filterLayout);
			resizeAnimation.setDuration(500);
			resizeAnimation.setParams(layoutParams.height, 0);
			filterLayout.startAnimation(resizeAnimation);

			isShowPagePlace = false;
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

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

	@Override
	public void onInfoWindowClick(Marker marker) {
		ServiceDetailActivity.actionStart(getActivity(), marker.getSnippet());
	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
	}

	private void getTrendTopAD() {
		// The reply arrives as GET_TREND_AD.
		netRequestFactory.getTrendTopAD();
	}

	// 活动刷新图片
	private void refreshAlbumPictureList() {
		int length = topAdList.size();
		ImageView[] tips = new ImageView[length];
		viewGroup.removeAllViews();

		// With one ad or none the dots are hidden, but their space is kept.
		viewGroup.setVisibility(length > 1 ? View.VISIBLE : View.INVISIBLE);
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			// These 10×10 params are replaced by the WRAP_CONTENT params given to addView below.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				tips[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			viewGroup.addView(imageView, layoutParams);
		}

		ImageView[] mImageViews = new ImageView[length];
		for (int i = 0; i < mImageViews.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			mImageViews[i] = imageView;
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			try {
				// A malformed image URL leaves that page as an empty ImageView, and the page stays
				// clickable.
				imageWorker.loadImage(new XtomImageTask(imageView, new URL((
						topAdList.get(i)).getImgurl()), this));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setImageBackground(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			// Focuses the dot whose index equals the selected page and unfocuses the others. tips
			// comes from the enclosing call, so each adapter build gets its own dots.
			private void setImageBackground(int selectItems) {
				for (int i = 0; i < tips.length; i++) {
					if (i == selectItems) {
						tips[i]
								.setBackgroundResource(R.drawable.page_indicator_focused);
					} else {
						tips[i]
								.setBackgroundResource(R.drawable.page_indicator_unfocused);
					}
				}
			}
		});
		viewPager.setAdapter(new MyViewPagerAdapter(mImageViews));
		handler.removeCallbacks(changeItem);
		handler.post(changeItem);
	}

	/**
	 * Serves a fixed array of pre-built image views. instantiateItem returns the view itself,
	 * which is why isViewFromObject compares by identity.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {
		private ImageView[] viewArray;

		public MyViewPagerAdapter(ImageView[] viewArray) {
			this.viewArray = viewArray;
		}

		@Override
		public int getCount() {
			return viewArray.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Views stay in the array after removal and are re-added when the page is instantiated
		 * again.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewArray[position]);
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(View container,final int positionId) {
			((ViewPager) container).addView(viewArray[positionId], 0);
			ImageView picture = viewArray[positionId];
			picture.setClickable(true);
			picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TrendAdDetail adDetail = topAdList.get(positionId);
					// keytype 1 url 2 service 4 邀请好友
					if (adDetail.getKeytype().equals("1")) {
						// Only http and https addresses are opened with ACTION_VIEW; any other url
						// string is ignored.
						if(URLUtil.isHttpUrl(adDetail.getUrl()) || URLUtil.isHttpsUrl(adDetail.getUrl())){
							Uri uri = Uri.parse(adDetail.getUrl());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}
					}

					if (adDetail.getKeytype().equals("2")) {
						ServiceDetailActivity.actionStart(getActivity(), adDetail.getUrl());
					}

					if (adDetail.getKeytype().equals("3")) {

					}

					if (adDetail.getKeytype().equals("4")) {
						if (EFrameCommonUtil.hasLogin(getActivity())) {
							InviteFriendActivity.actionStart(getActivity(),"邀请好友");
						}
					}
				}
			});
			return viewArray[positionId];
		}
	}
}
