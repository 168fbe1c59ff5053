/*
 * Shows the services published by another user, paged five at a time from the server; the user's
 * id arrives in the launching intent's userId extra. getExras reads that id and the viewer's
 * token, findView attaches the load-more footer, and onCreate then sends the first request. The
 * request builds its own parameter map and network task. Replies return through
 * callBackForGetDataSuccess, which appends items and advances the page. The list is loaded only
 * once per creation and is not refreshed when the screen resumes.
 */
package com.alleto.huaqian.activity;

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
import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.XtomActivity;
import xtom.frame.net.XtomNetTask;
import xtom.frame.view.XtomListView;

/**
 * TA的服务
 *
 */
public class ServicePublishedByUserActivity extends XtomActivity implements OnClickListener{
	private TextView title;//标题
	private TextView back;//返回按钮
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
	 * Stays empty when no person info is available, so the request is still sent without a
	 * signed-in user.
	 */
	private String token = "";
	/**
	 * Read from the userId extra in getExras and sent as the uid parameter of every page request.
	 */
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_service_published_by_user);
		super.onCreate(savedInstanceState);
		title.setText("TA的服务");
		serviceListAdapter = new ServiceItemAdapter(this,R.layout.item_service_new,serviceList,serviceListView);
		serviceListAdapter.setItemActionListener(new ItemActionListener(ServicePublishedByUserActivity.this));//自定义监听器进行监听
		serviceListView.setAdapter(serviceListAdapter);
		// userId is only set in getExras, so this first request relies on super.onCreate having
		// already run it.
		getServiceListFromServer();
	}
	
	//获取服务列表
	private void getServiceListFromServer() {
		HashMap<String,String> parameterMap = new HashMap<String,String>();
		parameterMap.put("token", token);
		parameterMap.put("uid", userId);
		parameterMap.put("page", String.valueOf(currentPage));
		// Position is read from the application on each request rather than stored, so later pages
		// carry whatever position it then holds.
		parameterMap.put("lng", ((HuaQianApplication)getApplication()).getPosition().getLng());
		parameterMap.put("lat", ((HuaQianApplication)getApplication()).getPosition().getLat());
		String httpPath = ((HuaQianApplication)getApplication()).getSysInitInfo().getSysWebService();
		httpPath +="system_service.php?action=get_others_activity";
		//发起网络请求
		getDataFromServer(new XtomNetTask(NetTaskType.GET_OTHERS_SERVICE_TASK, httpPath, parameterMap) {
			@Override
            public Object parse(JSONObject mJObject) {
				return new MResult<ServiceListItem>(mJObject) {
					@Override
					public ServiceListItem parse(JSONObject mJObject) {
						return new ServiceListItem(mJObject);
					}
                };
            }
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loadMore:
			// currentPage advances only when a reply arrives, so this guard stops repeated clicks
			// from requesting the same page twice.
			if (!isLoading) {
				isLoading = true;
				footText.setText("正在加载");
				progressBar.setVisibility(View.VISIBLE);
				getServiceListFromServer();
			}
			break;
		case R.id.textLeft:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean onKeyBack() {
		return false;
	}

	@Override
	protected boolean onKeyMenu() {
		return false;
	}

	@Override
	protected void findView() {
		title = (TextView)findViewById(R.id.textCenter);
		back = (TextView) findViewById(R.id.textLeft);
		serviceListView = (XtomListView)findViewById(R.id.listView);
		listFootView = LayoutInflater.from(this).inflate(R.layout.common_load_more_foot, null, false);
		// The footer is attached here, before onCreate sets the adapter. Nothing re-adds it once a
		// short page removes it.
		serviceListView.addFooterView(listFootView);//将底部加入列表
		footText = (TextView)listFootView.findViewById(R.id.footText);
		progressBar = (ProgressBar)listFootView.findViewById(R.id.progressBar);
		loadMore = (Button)listFootView.findViewById(R.id.loadMore);
	}

	@Override
	protected void getExras() {
		HuaQianApplication huaQian =(HuaQianApplication)getApplication();
		if (huaQian.getPersonInfo()!=null) {
			this.token = huaQian.getPersonInfo().getToken();
		}
		userId=mIntent.getStringExtra("userId");
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		loadMore.setOnClickListener(this);
	}

	@Override
	protected void callBeforeDataBack(XtomNetTask mXtomNetTask) {
		
	}

	@Override
	protected void callAfterDataBack(XtomNetTask mXtomNetTask) {
		// Cleared here as well as in the success branch, so the load-more guard is released even
		// for a reply that does not reach callBackForGetDataSuccess.
		if (mXtomNetTask.getType() == NetTaskType.GET_OTHERS_SERVICE_TASK) {
			isLoading = false;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForGetDataSuccess(XtomNetTask mXtomNetTask,Object mObject) {
		switch (mXtomNetTask.getType()) {
			//获取服务列表
			case NetTaskType.GET_OTHERS_SERVICE_TASK:
				isLoading = false;
				MResult<ServiceListItem> serviceListItemResult = (MResult<ServiceListItem>)mObject;
				if (serviceListItemResult.getStatus() == 1) {
					// A page of exactly 5 keeps the footer and advances the page; for example, 5
					// then 3 services removes the footer after the second page. A status other
					// than 1 changes nothing.
					if (serviceListItemResult.getObjects().size() == 5){//如果每次新取的数据有5条，说明后面可能还存在数据，需要分页加载
						currentPage++;
						footText.setText("查看更多");
						progressBar.setVisibility(View.GONE);
					}else {
						serviceListView.removeFooterView(listFootView);
					}
					serviceList.addAll(serviceListItemResult.getObjects());
					serviceListAdapter.notifyDataSetChanged();
				}
				break;
		default:
			break;
		}
		
	}
	
	
}
