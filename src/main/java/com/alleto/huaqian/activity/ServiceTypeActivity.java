/*
 * Lets the user pick a service type and then a level, and hands both back to whoever started this
 * screen. Five fixed top-level categories are always listed. A second list of the user's recently
 * used types is requested from the server on start; it is shown only if the answer is non-empty. A
 * top category opens ServiceTypeListActivity with its name and id. A recent type opens
 * ServiceLevelListActivity directly, and its name is kept in typeName until the level comes back.
 * onActivityResult then returns "level" and "name" to the caller with RESULT_OK and closes this
 * screen.
 */
package com.alleto.huaqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.ServiceTypeAdapter;
import com.alleto.huaqian.common.ServiceTypeConstant;
import com.alleto.huaqian.entity.LatestServiceTypeResult;
import com.alleto.huaqian.entity.ServiceType;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.XtomActivity;
import xtom.frame.net.XtomNetTask;

/***
 * 选择服务类型Activity
 * 
 * 
 */
public class ServiceTypeActivity extends XtomActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * 获得服务次级类型
	 */
	private static final int GET_SUB_TYPE = 0;
	/**
	 * 获得服务级别
	 */
	private static final int GET_LEVEL = 1;
	/**
	 * 主界面中的ListView
	 */
	private ListView serviceTypeMainListView;
	/**
	 * The five fixed categories in display order; onItemClick indexes this list by the tapped
	 * position, so order and adapter contents must stay in step.
	 */
	private List<ServiceType> listServiceTypeMain;
	/**
	 * Built only when the server reports at least one recent type; the recent list's click
	 * listener reads it by position.
	 */
	private List<ServiceType> listServiceTypeLatest;
	private TextView title, back;
	private ListView searchLatestListView;
	private LinearLayout searchLatestLayout;
	/**
	 * Name of the recent type the user tapped, set before ServiceLevelListActivity starts and read
	 * back when the GET_LEVEL result arrives, because that child returns only a level.
	 */
	private String typeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because title is assigned only in findView, so
		// the views must be found by the time super.onCreate returns or title.setText would fail.
		setContentView(R.layout.activity_service_type_list);
		super.onCreate(savedInstanceState);
		title.setText(R.string.serviceType);

		// The request is asynchronous; the recent list is filled later, in
		// callBackForGetDataSuccess.
		initSearchLatestLayout();

		initArrayServiceTypeMain();
		initServiceTypeMainListView();
	}

	/**
	 * Requests the recently used service types for the signed-in user. Its task type is the
	 * value callBackForGetDataSuccess switches on, so the two must change together.
	 */
	private void initSearchLatestLayout() {
		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		String token = huaQian.getPersonInfo().getToken();
		HashMap<String, String> parameterMap = new HashMap<>();
		parameterMap.put("token", token);
		// The script path is appended to the web-service base URL from the system init info.
		String httpPath = ((HuaQianApplication) getApplication()).getSysInitInfo().getSysWebService();
		httpPath += "system_service.php?action=get_latest_activity_list";
		getDataFromServer(new XtomNetTask(NetTaskType.GET_LATEST_ACTIVITY_LIST_TASK, httpPath, parameterMap) {

			@Override
			public Object parse(JSONObject jo) {
				// The inner parse supplies the JSONObject-to-LatestServiceTypeResult conversion;
				// the wrapper returned by the outer parse is what arrives as rd in
				// callBackForGetDataSuccess.
				MResult<LatestServiceTypeResult> result = new MResult<LatestServiceTypeResult>(jo) {

					@Override
					public LatestServiceTypeResult parse(JSONObject jo) {
						LatestServiceTypeResult result1 = new LatestServiceTypeResult(jo);
						return result1;
					}
				};
				return result;
			}
		});
	}

	private void initServiceTypeMainListView() {
		ServiceTypeAdapter adapter = new ServiceTypeAdapter(mContext,
				R.layout.item_image_text_image, listServiceTypeMain);
		serviceTypeMainListView.setAdapter(adapter);
	}

	private void initArrayServiceTypeMain() {
		listServiceTypeMain = new ArrayList<ServiceType>();
		// The number is the id sent as the "type" extra; ServiceTypeListActivity uses ids 1 to 5
		// to choose which sub-list to build.
		ServiceType serviceType1 = new ServiceType("休闲", 1);
		listServiceTypeMain.add(serviceType1);
		ServiceType serviceType2 = new ServiceType("放松", 2);
		listServiceTypeMain.add(serviceType2);

		ServiceType serviceType3 = new ServiceType("运动", 3);
		listServiceTypeMain.add(serviceType3);

		ServiceType serviceType4 = new ServiceType("生活", 4);
		listServiceTypeMain.add(serviceType4);

		ServiceType serviceType5 = new ServiceType("线上活动", 5);
		listServiceTypeMain.add(serviceType5);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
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
		title = (TextView) findViewById(R.id.textCenter);
		back = (TextView) findViewById(R.id.textLeft);
		serviceTypeMainListView = (ListView) findViewById(R.id.serviceTypeMainListView);
		searchLatestLayout = (LinearLayout) findViewById(R.id.searchLatestLayout);
		searchLatestListView = (ListView) findViewById(R.id.searchLatestListView);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		serviceTypeMainListView.setOnItemClickListener(this);
	}

	@Override
	protected void callBeforeDataBack(XtomNetTask task) {

	}

	@Override
	protected void callAfterDataBack(XtomNetTask task) {

	}

	@Override
	protected void callBackForGetDataSuccess(XtomNetTask task, Object rd) {
		// Only the recent-types task is handled; its rd is the MResult built by that task's parse.
		switch (task.getType()) {
		case NetTaskType.GET_LATEST_ACTIVITY_LIST_TASK:
			MResult<LatestServiceTypeResult> result = (MResult<LatestServiceTypeResult>) rd;
			InitSearchLatestLayout(result);
			break;
		default:
			break;
		}
	}

	private void InitSearchLatestLayout(MResult<LatestServiceTypeResult> result) {
		// With zero results the recent section is hidden; with, for example, two results it shows
		// two rows.
		if (result.getObjects().size() != 0) {
			listServiceTypeLatest = new ArrayList<ServiceType>();
			for (LatestServiceTypeResult latestServiceTypeResult : result
					.getObjects()) {
				// Each server-side type name is looked up in the shared name-to-ServiceType map,
				// so the row shows that map entry.
				listServiceTypeLatest.add(ServiceTypeConstant.serviceNameToClassDic.get(latestServiceTypeResult.getTypeName()));
			}

			searchLatestLayout.setVisibility(View.VISIBLE);
			ServiceTypeAdapter adapter = new ServiceTypeAdapter(mContext,
					R.layout.item_image_text_image, listServiceTypeLatest);
			searchLatestListView.setAdapter(adapter);
			searchLatestListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							ServiceType serviceType = listServiceTypeLatest
									.get(position);
							typeName = serviceType.getServiceTypeName();
							Intent intent = new Intent(mContext,
									ServiceLevelListActivity.class);
							startActivityForResult(intent, GET_LEVEL);
						}
					});

		} else {
			searchLatestLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position indexes listServiceTypeMain directly, as no header is added to this
		// ListView.
		ServiceType serviceType = listServiceTypeMain.get(position);
		Intent intent = new Intent(mContext, ServiceTypeListActivity.class);
		intent.putExtra("name", serviceType.getServiceTypeName());
		intent.putExtra("type", serviceType.getSubTypeId());
		startActivityForResult(intent, GET_SUB_TYPE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// The name forwarded here is the one the sub-type screen returned, the deepest type
		// chosen, not the top category's name.
		case GET_SUB_TYPE:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent();
				intent.putExtra("level",
						data.getIntExtra("level", R.drawable.lvl_a));
				intent.putExtra("name", data.getStringExtra("name"));
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case GET_LEVEL:
			if (resultCode == RESULT_OK) {
				int level = data.getIntExtra("level", R.drawable.lvl_a);
				Intent intent = new Intent();
				intent.putExtra("level", level);
				intent.putExtra("name", typeName);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
