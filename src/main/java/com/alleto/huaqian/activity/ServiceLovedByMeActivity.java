/*
 * Shows the signed-in user's favourite services, loaded from the server five items at a time, with
 * a footer button that fetches the next page. Each onResume resets the page counter and clears the
 * list. If an earlier short page removed the footer, it adds the footer back before requesting
 * page 0. The reply arrives in callBackForSuccess, which appends the items and uses the page size
 * to decide whether more pages may follow. isLoading is raised before each request and cleared in
 * both the finish and success callbacks, so only one page request is outstanding at a time.
 */
package com.alleto.huaqian.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.ServiceItemAdapter;
import com.alleto.huaqian.entity.ServiceListItem;
import com.alleto.huaqian.listener.ItemActionListener;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;

import xtom.frame.net.XtomNetTask;
import xtom.frame.view.XtomListView;

/**
 * 我收藏的服务
 *
 */
public class ServiceLovedByMeActivity extends TitleActivity implements OnClickListener{
	private ArrayList<ServiceListItem> serviceList = new ArrayList<ServiceListItem>();
	private XtomListView serviceListView;//服务列表布局
	private View listFootView;//列表底部
	private TextView footText;//底部加载更多文字
	private ProgressBar progressBar;//底部加载更多滚动条
	private Button loadMore;//加载更多按钮
	private ServiceItemAdapter serviceListAdapter;//服务列表适配器
	private int currentPage = 0;//当前分页
	private boolean isLoading = false; //是否已经在加载
	/**
	 * Tracks whether listFootView is currently attached, since a short page removes it and
	 * onResume must know whether to re-add it.
	 */
	private boolean hasFoot = true;//是否有底部
	
	private String token;
	private String lng;//经度
	private String lat;//纬度
	
	public static void actionStart(Fragment fragment) {
		Intent intent = new Intent(fragment.getActivity(), ServiceLovedByMeActivity.class);
		fragment.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_service_loved_by_me);
		super.onCreate(savedInstanceState);
		textCenter.setText("我收藏的服务");
		// The footer is added before setAdapter, which older ListView versions require.
		serviceListView.addFooterView(listFootView);//将底部加入列表
		
	    serviceListAdapter = new ServiceItemAdapter(ServiceLovedByMeActivity.this,R.layout.item_service_new,serviceList,serviceListView);
		serviceListAdapter.setItemActionListener(new ItemActionListener(ServiceLovedByMeActivity.this));//自定义监听器进行监听
		serviceListView.setAdapter(serviceListAdapter);
	}
	
	@Override
	protected void onResume() {
		currentPage = 0;//当前分页
		serviceList.clear();//清除列表内元素
		serviceListAdapter.notifyDataSetChanged();
		if (!hasFoot) {
			serviceListView.addFooterView(listFootView);
			hasFoot = true;
		}
		// Raised before the request so a load-more click during the first fetch is ignored.
		isLoading = true;
		getServiceListFromServer();//获取我收藏的服务列表
		super.onResume();
	}
	
	//获取我收藏的服务列表
	private void getServiceListFromServer() {
		netRequestFactory.getMyPreferServiceList(token,String.valueOf(currentPage), lng, lat);
	}
	
	@Override
	protected void initParameter() {
		HuaQianApplication huaQian =(HuaQianApplication)getApplication();
		// Token and position are copied into fields here and reused for every page request.
		this.token = huaQian.getPersonInfo().getToken();
		this.lng = huaQian.getPosition().getLng();
		this.lat = huaQian.getPosition().getLat();
	}

	@Override
	protected void findView() {
		serviceListView = (XtomListView)findViewById(R.id.listView);
		listFootView = LayoutInflater.from(this).inflate(R.layout.common_load_more_foot, null, false);
		footText = (TextView)listFootView.findViewById(R.id.footText);
		progressBar = (ProgressBar)listFootView.findViewById(R.id.progressBar);
		loadMore = (Button)listFootView.findViewById(R.id.loadMore);
		
		super.findView();
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		loadMore.setOnClickListener(this);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask task) {
		
	}

	@Override
	protected void callBackForFinish(XtomNetTask task) {
		if (task.getType() == NetTaskType.GET_MY_PREFER_SERVICE_LIST) {
			isLoading = false;
		}
	}

	@Override
	protected void callBackForSuccess(XtomNetTask task, Object result) {
		switch (task.getType()) {
		//获取我收藏的服务列表
		case NetTaskType.GET_MY_PREFER_SERVICE_LIST:
			doWhenGetMyPreferServiceListFinish(result);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取我收藏的服务列表回调函数
	 * @param result
	 */
	private void doWhenGetMyPreferServiceListFinish(Object result){
		isLoading = false;
		@SuppressWarnings("unchecked")
		MResult<ServiceListItem> serviceListItemResult = (MResult<ServiceListItem>)result;
		// A status other than 1 leaves the list, page counter and footer untouched.
		if (serviceListItemResult.getStatus() == 1) {
			// A full page of 5 means another may follow. With 12 favourites, pages 0 and 1 each
			// return 5 and advance currentPage, then page 2 returns 2 and the footer is removed.
			// With exactly 10, a third request returns 0 and removes it.
			if (serviceListItemResult.getObjects().size() == 5){//如果每次新取的数据有5条，说明后面可能还存在数据，需要分页加载
				currentPage++;
				footText.setText("查看更多");
				progressBar.setVisibility(View.GONE);
			}else {
				serviceListView.removeFooterView(listFootView);
				hasFoot = false;
			}
			serviceList.addAll(serviceListItemResult.getObjects());
			serviceListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loadMore:
			dealWithLoadMoreClick();
			break;
		case R.id.textLeft:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 处理点击加载更多按钮方法
	 */
	private void dealWithLoadMoreClick(){
		// currentPage only advances when a reply arrives, so without this guard a second click
		// would fetch the same page again and duplicate its items.
		if (!isLoading) {
			isLoading = true;
			footText.setText("正在加载");
			progressBar.setVisibility(View.VISIBLE);
			getServiceListFromServer();
		}
	}
	
}
