/*
 * Shows a pull-to-refresh, paged list of services, filtered by type or by the recommended flag,
 * and by city, sex, keywords and the other query fields. onCreate inflates the view, makes a
 * request factory with this fragment as its processor, wires the list, footer and listeners, and
 * then requests the first page. Replies come back through processWhenSuccess or processWhenFailed.
 * A page 0 reply replaces the list and later pages append to it. The footer text records whether
 * more may exist and drives scroll-triggered loading. When nothing more exists, a Handler loop
 * shrinks the footer in small steps.
 */
package com.alleto.huaqian.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.ServiceFragmentItemAdapter;
import com.alleto.huaqian.entity.ServiceListItem;
import com.alleto.huaqian.listener.ItemActionListener;
import com.alleto.huaqian.net.NetRequestFactory;
import com.alleto.huaqian.uicustomviews.RefreshableView;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetTaskProcessor;
import xtom.frame.net.XtomNetWorker;
import xtom.frame.view.XtomListView;

/**
 * Server callbacks arrive here directly because the class is its own task processor. onStart and
 * onStop are XtomListView scroll callbacks that take a list view and position; they are not the
 * Fragment lifecycle methods.
 */
public class ServiceListFragment extends Fragment implements View.OnClickListener, XtomNetTaskProcessor,AdapterView.OnItemClickListener,XtomListView.XtomScrollListener {

	protected String keyWords = "";//关键字查询
	/**
	 * "1" asks the server for recommended services only; set together with isRecommend.
	 */
	protected String recommend = "0";// 是否进行精品推荐查询
	/**
	 * Zero-based page index; 0 makes the next reply replace the list instead of appending.
	 */
	protected int currentPage = 0;

	private boolean isLoading = false;
	private boolean isRecommend = false;

	private View listFootView;
	protected XtomListView serviceListView;
	
	private Button loadMore;
	private ProgressBar progressBar;
	private TextView footText;
	protected TextView emptyTextView;
	/** 服务列表及其适配器 **/
	protected List<ServiceListItem> serviceList = new ArrayList<ServiceListItem>();
	protected ServiceFragmentItemAdapter serviceListAdapter;

	protected String token = "";
	/** 纬度 **/
	protected String lat;
	/** 经度 **/
	protected String lng;
	/** 多个性别参数，用逗号隔开 **/
	protected String sex = "";
	/** 距离范围，如1-5公里为1::5 **/
	protected String rangeValue = "";
	/** 服务热度，如2-10次为2::10 **/
	protected String heatValue = "";
	/** 价格排，升序为“ asc ”，降序为“ desc ”,默认是升序排前 **/
	protected String priceSort = "";
	/** 服务类型，查询时传0或者 type传 ,查询是多个类型用逗号隔开 **/
	protected String serviceType = "";
	protected String cityName = "";

	private View fragmentView;
	protected XtomImageWorker imageWorker;
	public NetRequestFactory netRequestFactory;
	
	protected RefreshableView refreshableView;
	
	/**
	 * Item count of the latest page, used to decide whether more pages may exist.
	 */
	private int size = 0;	
	private RelativeLayout rl_id_footview;
	private RelativeLayout.LayoutParams params;
	private Scroller mScroller;
	
	/**
	 * Footer height in pixels: restored to 80 when scrolling starts, shrunk to 0 by the collapse
	 * runnable.
	 */
	private int  height  = 80;// 加载更多

	public ServiceListFragment(){
	}
	/**
	 * The tab label "推荐" switches to recommended mode with an empty service type; any other label
	 * is used as the service type.
	 */
	public ServiceListFragment(String type){
		if (type.equals("推荐")) {
			recommend = "1";
			serviceType = "";
			isRecommend = true;
		}else {
			serviceType = type;
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.loadMore:
			dealWithLoadMoreClick();
			break;
		}
	}

	private void dealWithLoadMoreClick(){
		if (!isLoading) {
			isLoading = true;
			footText.setText("正在加载");
			progressBar.setVisibility(View.VISIBLE);
			getServiceListFromServer("");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreation uses the no-argument constructor, so the mode and type set by the other
		// constructor are read back from the saved state here.
		if (savedInstanceState != null) {
			isRecommend = savedInstanceState.getBoolean("isRecommend", isRecommend);
			recommend = isRecommend ? "1" : "0";
			serviceType = savedInstanceState.getString("serviceType", serviceType);
		}
		fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_list_service, null, false);

		imageWorker = new XtomImageWorker(getActivity());
		netRequestFactory = new NetRequestFactory(getActivity(), (XtomNetTaskProcessor) this);
		// Order matters: the query fields must be filled before the first request, and setListener
		// uses the views that findView looks up.
		initParameter();
		findView();
		setListener();
		// The first page is requested during onCreate, before onCreateView returns the view.
		getServiceListFromServer("");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return fragmentView;
	}
	private void initParameter() {
		HuaQianApplication huaQian = ((HuaQianApplication)getActivity().getApplication());
		// With no person info the token stays "".
		if(huaQian.getPersonInfo() != null){
			token = huaQian.getPersonInfo().getToken();
		}
		lng = huaQian.getPosition().getLng();
		lat = huaQian.getPosition().getLat();
		cityName = huaQian.getPosition().getCity();
	}

	private void findView() {
		serviceListView = (XtomListView) fragmentView.findViewById(R.id.listView);
		emptyTextView = (TextView) fragmentView.findViewById(R.id.emptyview);
		listFootView = LayoutInflater.from(getActivity()).inflate(R.layout.common_load_more_foot, null, false);
		footText = (TextView) listFootView.findViewById(R.id.footText);
		progressBar = (ProgressBar) listFootView.findViewById(R.id.progressBar);
		loadMore = (Button) listFootView.findViewById(R.id.loadMore);
		// Disabled here and never enabled in this class, so further pages are started from the
		// scroll callback in onStop.
		loadMore.setEnabled(false);
		rl_id_footview = (RelativeLayout) listFootView.findViewById(R.id.rl_id_footview);
		refreshableView = (RefreshableView) fragmentView.findViewById(R.id.refreshableView);
		// These params are shared with onStart, the collapse runnable and mHandler, which all
		// change or apply its height.
		params = (RelativeLayout.LayoutParams)rl_id_footview.getLayoutParams();
	}

	public void setListener() {
		serviceListAdapter = new ServiceFragmentItemAdapter(getActivity(), R.layout.item_service_lasted,serviceList,serviceListView);
		serviceListAdapter.setItemActionListener(new ItemActionListener(getActivity()));

		serviceListView.addFooterView(listFootView);
		serviceListView.setAdapter(serviceListAdapter);
		serviceListView.setOnItemClickListener(this);
		
		loadMore.setOnClickListener(this);
		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 0 makes the refresh reply replace the list.
				currentPage = 0;
				getServiceListFromServer("");
			}
		}, 0);
		
		serviceListView.setXtomScrollListener(this);
		mScroller = new Scroller(getActivity(),new DecelerateInterpolator());
	}

	/** 刷新服务列表 **/
	public void refreshListView(String sex, String cityName) {
		currentPage = 0;
		this.sex = sex;
		this.cityName = cityName;
		getServiceListFromServer("");
	}

	/** 从服务器获取服务列表 **/
	public void getServiceListFromServer(String keyWords) {
		// A non-empty keyword clears the list and is stored. An empty argument keeps the stored
		// keywords, so refreshes and later pages repeat the last search.
		if (!TextUtils.isEmpty(keyWords)) {
			serviceList.clear();
			this.keyWords = keyWords;
		}
		// The page returned depends on currentPage at the moment of this call.
		netRequestFactory.getServiceList(token, lng, lat, cityName, sex, serviceType,cityName,String.valueOf(currentPage),"",priceSort,rangeValue,heatValue,this.keyWords,recommend);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The token is read back only in onInflate; the type and mode are read back in onCreate.
		outState.putString("token", token);
		outState.putString("serviceType", serviceType);
		outState.putBoolean("isRecommend", isRecommend);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			token = savedInstanceState.getString("token");
		}
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		HuaQianApplication huaQian = ((HuaQianApplication) getActivity().getApplication());
		// Page 0 is fetched again only when the app's current city differs from the one last used.
		if (!this.cityName.equals(huaQian.getPosition().getCity())) {
			currentPage = 0;
			this.cityName = huaQian.getPosition().getCity();
			getServiceListFromServer("");
		}
	}

	@Override
	public void processBeforeExecute(XtomNetWorker netWorker, XtomNetTask task) {
	}

	@Override
	public void processAfterFinish(XtomNetWorker netWorker, XtomNetTask task) {
	}

	@Override
	public void processWhenFailed(XtomNetWorker netWorker, XtomNetTask task,
			int netResultType) {
		// A failure stops the refresh spinner, closes the process dialog and resets the footer, so
		// loading can be tried again.
		refreshableView.finishRefreshing();
		EFrameProcessDialog.cancel();
		resetLoadingFooter();
	}

	private void resetLoadingFooter() {
		// The footer is changed only if a load-more was in progress.
		if (isLoading) {
			isLoading = false;
			footText.setText("上拉加载...");
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void processWhenSuccess(XtomNetWorker netWorker, XtomNetTask task,
			Object result) {
		switch (task.getType()) {
		case NetTaskType.GET_SERVICE_LIST:
			doWhenGetServiceListFinish(result);
			break;
		default:
			break;
		}
	}

	
	private void doWhenGetServiceListFinish(Object result) {
		refreshableView.finishRefreshing();
		EFrameProcessDialog.cancel();
		@SuppressWarnings("unchecked")
		MResult<ServiceListItem> serviceListItemResult = (MResult<ServiceListItem>) result;
		// A status other than 1 resets the footer and keeps the list as it was.
		if (serviceListItemResult.getStatus() == 1) {
			List<ServiceListItem> serverItems = serviceListItemResult.getObjects();
			freshServiceList(serverItems);
		} else {
			resetLoadingFooter();
		}
	}

	@SuppressWarnings("static-access")
	protected void freshServiceList(List<ServiceListItem> serverItems) {
		isLoading = false;
		// Page 0 replies replace the list; later pages append to it.
		if (currentPage == 0) {
			serviceList.clear();
		}
		for (ServiceListItem item : serverItems) {
			serviceList.add(item);
		}

		if (serviceList.isEmpty()) {
			serviceListView.setEmptyView(emptyTextView);
			emptyTextView.setText(R.string.service_empty);
		}
		
		size = serverItems.size();
		
		// In recommended mode any non-empty page may be followed by more. Otherwise only a full
		// page does: 20 items moves to the next page and shows "上拉加载...", while 7 or 0 items shows
		// "没有更多了..." and keeps currentPage.
		if(isRecommend){
			if(size > 0){
				currentPage++;
				footText.setText("上拉加载...");
				progressBar.setVisibility(View.GONE);
			}else {
				footText.setText("没有更多了...");
				progressBar.setVisibility(View.GONE);
			}
		}else{
			if (size == 20) {
				currentPage++;
				footText.setText("上拉加载...");
				progressBar.setVisibility(View.GONE);
			} else if(size > 0 && size < 20){
				footText.setText("没有更多了...");
				progressBar.setVisibility(View.GONE);
			}else if(size == 0){
				footText.setText("没有更多了...");
				progressBar.setVisibility(View.GONE);
			}		
		}
		
		serviceListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
	}

	// 加载更多的动画
	public Handler mHandler = new Handler(){
		// Message 1 applies the shared params, already shrunk by the collapse runnable, to the
		// footer layout.
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				rl_id_footview.setLayoutParams(params);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onStart(XtomListView view, int last) {
		// Each scroll start restores the full footer height, so a collapsed footer shows again.
		height = 80;
		params.height = height;
		rl_id_footview.setLayoutParams(params);
	}

	@Override
	public void onStop(XtomListView view, int last) {
		System.out.println("" + last + serviceList.size());
		// XtomListView's reported last position is reduced by one in recommended mode before it is
		// compared with the item count; a match means the list rests at its end.
		if((isRecommend ? last - 1 : last) == serviceList.size()){
			// The footer text is used as paging state: the prompt text starts a load, and the end
			// text collapses the footer.
			if("上拉加载...".equals(footText.getText())){
				dealWithLoadMoreClick();
			}else if("没有更多了...".equals(footText.getText())){
				Runnable r = new Runnable(){

					@Override
					public void run() {
						// After a 100 ms delay the footer shrinks by 3 px every 20 ms. Starting
						// from 80 it takes 27 steps, and the last step clamps 2 to 0, where the
						// loop stops.
						if (height > 0) {
							height = height > 3 ? height - 3 : 0;
							params.height = height;
							mHandler.sendEmptyMessage(1);
							mHandler.postDelayed(this, 20);
						}
					}
				};
				mHandler.postDelayed(r, 100);
			}
		}
	}
}
