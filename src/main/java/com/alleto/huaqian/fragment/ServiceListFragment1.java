/*
 * Shows a pageable list of services fetched from the server, either the recommended list or a
 * single service type chosen by the constructor argument. onCreate builds the view, reads the
 * token and position from the application, wires the adapter, footer and pull-to-refresh, then
 * requests page 0. Replies come back through the XtomNetTaskProcessor callbacks into
 * freshServiceList, which merges the items and advances currentPage. Load-more is driven by the
 * list's scroll-stop callback reading the footer text, and a Handler shrinks the footer when
 * nothing more is left. isLoading, currentPage, the footer text and the footer height are the
 * state these paths share.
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
import com.alleto.huaqian.uicustomviews.RefreshLoadmoreLayout;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetTaskProcessor;
import xtom.frame.net.XtomNetWorker;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**界面显示服务列表
 *
 */
public class ServiceListFragment1 extends Fragment implements View.OnClickListener , XtomNetTaskProcessor, AdapterView.OnItemClickListener, XtomListView.XtomScrollListener
{
	/**
	 * Blocks repeat load-more requests; set in dealWithLoadMoreClick and cleared when a page
	 * arrives in freshServiceList or the request fails.
	 */
	private  boolean isLoading = false;
	/**
	 * True only for the 推荐 constructor argument; it changes both the paging rule in
	 * freshServiceList and the end-of-list test in onStop.
	 */
	private  boolean isRecommend = false;
	private View fragmentView ;
	protected XtomImageWorker imageWorker;
	public RefreshLoadmoreLayout refreshlayout;
	
	protected XtomListView serviceListView ;
	protected TextView emptyTextView ;
	/**
	 * Footer added below the list holding the text, progress bar and button; its wrapper
	 * rl_id_footview is the part whose height is animated.
	 */
	private View listFootView ;
	private TextView footText ;
	private ProgressBar progressBar ;
	private Button loadMore ;
	
	/**
	 * Backing list handed to the adapter; it is cleared on page 0 or on a new keyword and appended
	 * to for later pages, so the adapter must be notified after each change.
	 */
	protected List<ServiceListItem> serviceList = new ArrayList<ServiceListItem>();
	public NetRequestFactory netRequestFactory ;
	protected ServiceFragmentItemAdapter serviceListAdapter ;
	
	protected String token = "" ;
	protected String lat;
	protected String lng ;
	protected String cityName = ""; 
	protected String sex = "" ;
	protected String rangeValue = "" ;
	protected String heatValue = "" ;
	protected String priceSort = "" ;
	protected String serviceType = "" ;
	protected String keyWords = "" ;
	/**
	 * Sent to the server as the recommend flag; it becomes "1" only for the 推荐 list.
	 */
	protected String recommend = "0" ; 
	/**
	 * Page index sent with each request: 0 reloads from the top, and freshServiceList increments
	 * it after a page that allows more.
	 */
	protected int currentPage = 0 ;
	/**
	 * Number of items in the most recent page, used to decide whether paging continues.
	 */
	private int size = 0 ;

	
/**
 * The empty constructor, which Android uses to rebuild the fragment, gives the recommend list.
 */
public ServiceListFragment1(){
	this("推荐");
}

/**
 * content.equals throws a NullPointerException for null content; any other text becomes the
 * serviceType filter, with recommend left at "0".
 */
public ServiceListFragment1(String content){
	if(content.equals("推荐")){
		recommend = "1" ;
		serviceType = "";
		isRecommend = true ;
	}
	else{
		serviceType = content ;
	}
	
}
	
	@Override
	public  void onClick(View v) {
		
		switch (v.getId())
		{
			case R.id.loadMore :
				//正在加载和没有更多的情况
				dealWithLoadMoreClick();
				break ; 
		}
	}

	/**
	 * The isLoading guard keeps repeated scroll stops from requesting the same page while one is
	 * in flight; the request uses the current currentPage and keeps the earlier keywords.
	 */
	private void dealWithLoadMoreClick()
	{
		if(!isLoading) //如果正在加载，则不执行加载操作
		{
			isLoading = true;
			footText.setText("正在加载");
			progressBar.setVisibility(View.VISIBLE); 
			getServiceListFromServer("");
		}
	}
	
	@Override	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		// The view is inflated here rather than in onCreateView so findView and setListener can
		// bind it before the first request; onCreateView returns this same instance.
		fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_list_service1, null, false) ;	
		
		imageWorker =new XtomImageWorker(getActivity());
		netRequestFactory = new NetRequestFactory(getActivity() ,this);		
		// Order matters: initParameter supplies the token and position used by the request, and
		// findView must run before setListener, which uses the views it binds.
		initParameter() ;	
		findView() ;
		setListener();
		getServiceListFromServer("");
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{	
		return fragmentView ;
	}
	
	private void initParameter()
	{
		HuaQianApplication huaQian = (HuaQianApplication)getActivity().getApplication();
		if(huaQian.getPersonInfo() != null)
		{
			token = huaQian.getPersonInfo().getToken();	
		}
		lng =  huaQian.getPosition().getLng();
		lat =  huaQian.getPosition().getLat();
		cityName =  huaQian.getPosition().getCity();
	}

	private void findView()
	{
		serviceListView =(XtomListView) fragmentView.findViewById(R.id.listView) ;
		emptyTextView =(TextView) fragmentView.findViewById(R.id.emptyview) ;
		listFootView = LayoutInflater.from(getActivity()).inflate(R.layout.common_load_more_foot, null,false) ;
		footText = (TextView) listFootView.findViewById(R.id.footText) ;
		progressBar  = (ProgressBar) listFootView.findViewById(R.id.progressBar) ;	
		loadMore  = (Button) listFootView.findViewById(R.id.loadMore) ;
		// The button stays disabled, so taps never reach its click path; load-more comes from
		// onStop instead.
		loadMore.setEnabled(false) ;//加载更多由列表滚动到底部触发
		rl_id_footview=(RelativeLayout)listFootView.findViewById(R.id.rl_id_footview);
		refreshlayout= (RefreshLoadmoreLayout) fragmentView.findViewById(R.id.refreshlayout) ;	
		// params is the wrapper's own LayoutParams object; onStart and the collapse runnable
		// change it in place and then reapply it.
		params =(RelativeLayout.LayoutParams) rl_id_footview.getLayoutParams();
	}
	 
      
	public void setListener()
	{	
		  
		serviceListAdapter = new ServiceFragmentItemAdapter(getActivity(), R.layout.item_service_lasted, serviceList , serviceListView) ;
		serviceListAdapter.setItemActionListener(new ItemActionListener(getActivity())) ;
		serviceListView.addFooterView(listFootView);
		serviceListView.setAdapter(serviceListAdapter);
		serviceListView.setOnItemClickListener(this);
		loadMore.setOnClickListener(this);
		// Only pull-to-refresh is used here; it restarts at page 0 so freshServiceList replaces
		// the list instead of appending to it.
		refreshlayout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
			
			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				currentPage = 0 ;
				getServiceListFromServer("");		
			}
			
			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				
			}
		});
        refreshlayout.setLoadmoreable(false);
        refreshlayout.setRefreshable(true);
        serviceListView.setXtomScrollListener(this);
        mScroller = new Scroller(getActivity(),new DecelerateInterpolator());
       
      
		

	}
	
	/**
	 * Public entry for changing the sex and city filters; it always restarts at page 0 and keeps
	 * the current keyWords.
	 */
	public void refreshListView(String sex ,String cityName){
			//列表首页列表从第一页开始
			currentPage = 0 ;
			this.sex = sex ;
			this.cityName = cityName ;
			getServiceListFromServer("");
		
	}
	
	
	
	
	/**
	 * An empty key keeps the previous keyWords, so paging and refreshes stay on the last search; a
	 * non-empty key clears the list at once and becomes the new keyword. The reply arrives
	 * asynchronously in processWhenSuccess or processWhenFailed.
	 */
	public void getServiceListFromServer(String key)
	{
		if(!TextUtils.isEmpty(key))
		{
			serviceList.clear();
			keyWords  = key ;
		}
		netRequestFactory.getServiceList(token, lng, lat, cityName, sex, serviceType, cityName, String.valueOf(currentPage) , "", priceSort, rangeValue, heatValue, keyWords ,recommend ) ;
		
	}
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Only the token is saved; onInflate restores it when the fragment is inflated from a layout
	 * with saved state.
	 */
	@Override
	public  void onSaveInstanceState(Bundle outState)
	{
		outState.putString("token", token);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) 
	{
		if(savedInstanceState != null)
		{
			token = savedInstanceState.getString("token") ;
		}
		super.onInflate(activity, attrs, savedInstanceState);
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads from page 0 only when the application's city differs from the one last used, for
		// example after another city is picked elsewhere.
		HuaQianApplication huaQian = (HuaQianApplication)getActivity().getApplication();
		if( !cityName.equals(huaQian.getPosition().getCity()))
		{
			currentPage = 0 ;
			cityName = huaQian.getPosition().getCity() ;
			getServiceListFromServer("");
		}
	}

	@Override
	public void processBeforeExecute(XtomNetWorker netWorker, XtomNetTask task) {
	
		
	}

	@Override
	public void processAfterFinish(XtomNetWorker netWorker, XtomNetTask task) {
		
		
	}

	/**
	 * Stops the refresh indicator and the progress dialog; the footer is reset only if a load-more
	 * was pending.
	 */
	@Override
	public void processWhenFailed(XtomNetWorker netWorker, XtomNetTask task, int failedType) {
		refreshlayout.refreshSuccess();
		EFrameProcessDialog.cancel() ;
		resetLoadingFooter();
	}

	private void resetLoadingFooter()
	{
		if(isLoading)
		{
			isLoading = false;
			footText.setText("上拉加载...");
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void processWhenSuccess(XtomNetWorker netWorker, XtomNetTask task, Object result) {
	
		switch (task.getType())
		{
			case NetTaskType.GET_SERVICE_LIST: doWhenGetServiceListFinish(result) ;break ;
		}
		
		
	}

	private void doWhenGetServiceListFinish(Object result)
	{
		refreshlayout.refreshSuccess();
		EFrameProcessDialog.cancel() ;
		// Status 1 counts as success; any other status leaves the list unchanged and only releases
		// the load-more state.
		MResult<ServiceListItem> serviceListItemResult = (MResult<ServiceListItem>) result ;		
		if(serviceListItemResult.getStatus() == 1)
		{
			List<ServiceListItem> serverItems = serviceListItemResult.getObjects() ;
			freshServiceList(serverItems) ;
		}
		else
		{
			resetLoadingFooter();
		}
		
	}
	



	/**
	 * Worked example for a type list: on page 0, a reply of 20 items replaces the list, sets
	 * currentPage to 1 and shows "上拉加载...". A later reply of 13 items is appended, currentPage
	 * stays at 1 and the footer reads "没有更多了...". The recommend list keeps paging as long as a
	 * page is non-empty.
	 */
	protected void freshServiceList(List<ServiceListItem> serverItems)
	{
		isLoading = false;
		if (currentPage == 0)
		{
			serviceList.clear() ;
		}
		for(ServiceListItem item : serverItems)
		{
			serviceList.add(item) ;
		}
		
		if(serviceList.isEmpty())
		{
			// The empty view is set only when no items remain after merging.
			serviceListView.setEmptyView(emptyTextView) ;
			emptyTextView.setText(R.string.service_empty);
		}

		
		size = serverItems.size(); 
	    //服务列表等于每页请求的数量时允许分页
		if(isRecommend)
		{
			if(size > 0)
			{

				currentPage ++ ;
				footText.setText("上拉加载...");
				progressBar.setVisibility(View.GONE); 
			}
			else
			{
				footText.setText("没有更多了...");
				progressBar.setVisibility(View.GONE); 
				
			}
			
		}
		else
		{
			if(size == 20)
			{

				currentPage ++ ;
				footText.setText("上拉加载...");
				progressBar.setVisibility(View.GONE); 
			}
			else if(size > 0 && size < 20)
			{
				
				footText.setText("没有更多了...");
				progressBar.setVisibility(View.GONE); 
			
			}
			else if(size == 0)
			{
				footText.setText("没有更多了...");
				progressBar.setVisibility(View.GONE); 
			
			}		
		}	
		
		// A single notify after all appends, so the list redraws once per page.
		serviceListAdapter.notifyDataSetChanged() ;		
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		
		
	}
	private RelativeLayout rl_id_footview ;
	private Scroller mScroller;
	
	private RelativeLayout.LayoutParams params;
	/**
	 * When scrolling starts, the footer and the shared height counter return to full height,
	 * undoing any earlier collapse.
	 */
	@Override
	public void onStart(XtomListView view, int last) 
	{
		
		
		height = 80;
		params.height = height;
		rl_id_footview.setLayoutParams(params);
	}
	
	private int height = 80;
	@Override
	public void onStop(XtomListView view, int last) 
	{
		System.out.println(""+last+serviceList.size());
		// Reaching the item count with last counts as hitting the bottom, and the recommend list
		// needs one position more. The footer text then chooses between fetching the next page and
		// collapsing the footer.
		if(isRecommend?last - 1 == serviceList.size():last == serviceList.size()){
			if("上拉加载...".equals(footText.getText()))
			{
				dealWithLoadMoreClick();
			}else if("没有更多了...".equals(footText.getText())){
				// 逐步收起底部加载栏
				final Runnable runnable = new Runnable() {
					@Override
					public void run() {
						if(height>0){
							height = height > 3 ? height - 3 : 0;
							params.height = height;
							mHandler.sendEmptyMessage(1);
							mHandler.postDelayed(this, 20);
						}
					}
				};
				mHandler.postDelayed(runnable, 100);
			}
		}
		
	}
	
	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, so the runnable
	 * and message 1 both run there; message 1 reapplies the changed footer params.
	 */
	public Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				rl_id_footview.setLayoutParams(params);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	

}
