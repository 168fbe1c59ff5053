/*
 * Shows the services the signed-in user has published, paged five at a time from the server, and
 * offers a title button that opens the publish screen. Every onStart resets to page 0 and clears
 * the list before requesting, so returning from the publish screen reloads from scratch. Each
 * request shows a progress dialog. The reply comes through callBackForSuccess, which closes the
 * dialog, appends the items and sets the footer from the page size. isLoading guards the load-more
 * button and is cleared in both callBackForFinish and the success handler.
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alleto.eframe.EFrameProcessDialog;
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
 * 我发布的服务
 *
 */
public class ServicePublishedByMeActivity extends TitleActivity implements OnClickListener{
	private ArrayList<ServiceListItem> serviceList = new ArrayList<ServiceListItem>();
	private XtomListView serviceListView;//服务列表布局
	private View listFootView;//列表底部
	private TextView footText;//底部加载更多文字
	private ProgressBar progressBar;//底部加载更多滚动条
	private Button loadMore;//加载更多按钮
	private ServiceItemAdapter serviceListAdapter;//服务列表适配器
	private int currentPage = 0;//当前分页
	private boolean isLoading = false; //是否已经在加载
	
	private String token;
	private String lng;//经度
	private String lat;//纬度
	
	public static void actionStart(Context mContext) {
		Intent intent = new Intent(mContext, ServicePublishedByMeActivity.class);
		mContext.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_service_published_by_me);
		super.onCreate(savedInstanceState);
		textCenter.setText("我发布的服务");
		commonTitleImageButton1.setImageResource(R.drawable.publish_red);
		commonTitleImageButton1.setVisibility(View.VISIBLE);
		// The footer is attached once here, before setAdapter. Later replies detach or re-attach
		// it.
		serviceListView.addFooterView(listFootView);//将底部加入列表
		
	    serviceListAdapter = new ServiceItemAdapter(ServicePublishedByMeActivity.this,R.layout.item_service_new,serviceList,serviceListView);
		serviceListAdapter.setItemActionListener(new ItemActionListener(ServicePublishedByMeActivity.this));//自定义监听器进行监听
		serviceListView.setAdapter(serviceListAdapter);
	}
	
	@Override
	protected void onStart() {//活动或者界面开始时调用
		// The list and page counter are reset on each start, but the footer is not, so its state
		// carries over from the previous visit until a reply adjusts it.
		currentPage = 0;//当前分页
		serviceList.clear();//清除列表内元素
		serviceListAdapter.notifyDataSetChanged();
		isLoading = true;
		getServiceListFromServer();//获取我发布的服务列表
		super.onStart();
	}
	
	//获取我发布的服务列表
	private void getServiceListFromServer() {
		// The dialog appears for every page, including load-more requests, and is closed in
		// doWhenGetMyPublishServiceListFinish.
		EFrameProcessDialog.show(ServicePublishedByMeActivity.this, null);
		netRequestFactory.getMyPublishServiceList(token,String.valueOf(currentPage), lng, lat);
	}
	
	@Override
	protected void initParameter() {//初始化参数
		HuaQianApplication huaQian =(HuaQianApplication)getApplication();
		this.token = huaQian.getPersonInfo().getToken();
		this.lng = huaQian.getPosition().getLng();
		this.lat = huaQian.getPosition().getLat();
	}

	@Override
	protected void findView() {//初始化视图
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
		commonTitleImageButton1.setOnClickListener(this);
		loadMore.setOnClickListener(this);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask task) {
		
	}

	@Override
	protected void callBackForFinish(XtomNetTask task) {
		if (task.getType() == NetTaskType.GET_MY_PUBLISH_SERVICE_LIST) {
			isLoading = false;
		}
	}

	@Override
	protected void callBackForSuccess(XtomNetTask task, Object result) {
		switch (task.getType()) {
		//获取我发布服务列表
		case NetTaskType.GET_MY_PUBLISH_SERVICE_LIST:
			doWhenGetMyPublishServiceListFinish(result);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取我发布服务列表回调函数
	 * @param result
	 */
	private void doWhenGetMyPublishServiceListFinish(Object result){
		EFrameProcessDialog.cancel();//停止处理对话框
		isLoading = false;
		@SuppressWarnings("unchecked")
		MResult<ServiceListItem> serviceListItemResult = (MResult<ServiceListItem>)result;
		// Any other status skips the update, though the dialog has already been closed above.
		if (serviceListItemResult.getStatus() == 1) {
			// Five items mean another page may exist, and fewer mean this was the last; for
			// example, 7 services arrive as 5 then 2.
			if (serviceListItemResult.getObjects().size() == 5){//如果每次新取的数据有5条，说明后面可能还存在数据，需要分页加载
				currentPage++;
				// Removing first and then adding restores the footer when an earlier short page
				// had detached it, since onStart does not re-add it. removeFooterView on a footer
				// that is not attached just returns false.
				serviceListView.removeFooterView(listFootView);
				serviceListView.addFooterView(listFootView);
				footText.setText("查看更多");
				progressBar.setVisibility(View.GONE);//加载更多滚动条不可见
			}else {
				// A short or empty page drops the footer, so no further page can be requested
				// until a later full page re-adds it.
				serviceListView.removeFooterView(listFootView);
			}
			serviceList.addAll(serviceListItemResult.getObjects());
			serviceListAdapter.notifyDataSetChanged();//适配器状态改变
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
		case R.id.commonTitleImageButton1:
			PublishServiceActivity.actionStart(ServicePublishedByMeActivity.this,"0");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 处理点击加载更多按钮方法
	 */
	private void dealWithLoadMoreClick(){
		if (!isLoading) {
			isLoading = true;
			footText.setText("正在加载");
			progressBar.setVisibility(View.VISIBLE);
			getServiceListFromServer();
		}
	}
	
}
