/*
 * Lets the user pick a service location, either from a server-fetched list of recently searched
 * places or through a separate chooser screen, and hands the pick back to the calling screen.
 * onCreate sends the list request. The reply comes back through callBackForGetDataSuccess, which
 * passes it to the second initLocationList overload to fill the list and wire up item clicks. Both
 * paths put the same five extras (name, lat, lng, keyid, cityName) on a RESULT_OK intent and then
 * finish, so the caller reads one format whichever path was taken.
 */
package com.alleto.huaqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.LocationAdapter;
import com.alleto.huaqian.entity.Place;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.XtomActivity;
import xtom.frame.net.XtomNetTask;

/**
 * 发布服务——选择地点
 *
 */
public class ServiceLocationActivity extends XtomActivity implements OnClickListener{
	private TextView title;
	private TextView back;
	private RelativeLayout newLocationLayout;
	private ListView locationListView;
	private RelativeLayout locationLatestSearch;
	/**
	 * Rebuilt from each non-empty reply and stays null until one arrives. The adapter and the item
	 * click handler share this list, so a click position indexes straight into it.
	 */
	private ArrayList<Place> locationResultList;
	/**
	 * Request code for the chooser screen, matched again in onActivityResult.
	 */
	private static final int GET_NEW_LOCATION = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// title is only assigned in findView, yet it is used right after super.onCreate, so the
		// layout has to be in place before that call.
		setContentView(R.layout.activity_service_location);
		super.onCreate(savedInstanceState);
		title.setText(R.string.serviceLocation);
		initLocationList();
	}
	
	//获取最近搜索的地址列表
	private void initLocationList() {
		// Loads the recently searched places. The reply arrives in callBackForGetDataSuccess under
		// task type GET_LATEST_PLACE_LIST_TASK.
		HuaQianApplication huaQian = (HuaQianApplication)getApplication();
		// getPersonInfo is dereferenced without a check, so this screen expects a signed-in user.
		String token = huaQian.getPersonInfo().getToken();
		HashMap<String,String> parameterMap = new HashMap<String,String>();
		parameterMap.put("token", token);
		String httpPath = ((HuaQianApplication)getApplication()).getSysInitInfo().getSysWebService();
		httpPath +="system_service.php?action=get_latest_place_list";
		//发起网络请求
		getDataFromServer(new XtomNetTask(NetTaskType.GET_LATEST_PLACE_LIST_TASK, httpPath, parameterMap) {
			@Override
            public Object parse(JSONObject mJObject) {
				return new MResult<Place>(mJObject) {
					@Override
					public Place parse(JSONObject mJObject) {
						return new Place(mJObject);
					}
                };
            }
		});	

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaving by the back label finishes with no result set, so the caller receives the
		// default cancelled result.
		case R.id.textLeft://返回按钮
			finish();
			break;
		case R.id.newLocationLayout:
			//跳转到选择地点界面，监听是否点击到地点，点击返回到表单界面
			Intent intent = new Intent(this,ChooseServiceLocationActivity.class);
			startActivityForResult(intent, GET_NEW_LOCATION);
			break;
		default:
			break;
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case GET_NEW_LOCATION:
			// A cancelled chooser leaves this screen open so the user can still pick from the
			// recent list. A successful pick is relayed unchanged under the same keys the list
			// click uses.
			if(resultCode==RESULT_OK){
				Intent intent = new Intent();
				intent.putExtra("name",data.getStringExtra("name"));
				intent.putExtra("lat",data.getStringExtra("lat"));
				intent.putExtra("lng",data.getStringExtra("lng"));
				intent.putExtra("keyid",data.getStringExtra("keyid"));
				intent.putExtra("cityName", data.getStringExtra("cityName"));
				setResult(RESULT_OK,intent);
				finish();
			}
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
		newLocationLayout = (RelativeLayout) findViewById(R.id.newLocationLayout);
		locationListView = (ListView) findViewById(R.id.locationList);
		locationLatestSearch = (RelativeLayout) findViewById(R.id.locationLatestSearch);
	}

	@Override
	protected void getExras() {
			
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		newLocationLayout.setOnClickListener(this);
	}

	@Override
	protected void callBeforeDataBack(XtomNetTask mXtomNetTask) {	
			
	}

	@Override
	protected void callAfterDataBack(XtomNetTask mXtomNetTask) {
			
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForGetDataSuccess(XtomNetTask mXtomNetTask,Object mObject) {
		switch (mXtomNetTask.getType()) {
			case NetTaskType.GET_LATEST_PLACE_LIST_TASK://获取最近搜索地点列表
				// The cast matches the MResult<Place> built by the parse method in the request.
				MResult<Place> mResult = (MResult<Place>) mObject;
				initLocationList(mResult);
			break;

			default:
			break;
		}
		
	}
	
	private void initLocationList(final MResult<Place> mResult) {
		// An empty reply hides the recent-search section. Otherwise the items are copied into a
		// fresh list and the section is shown.
		if (mResult.getObjects().size()!=0) {
			locationResultList = new ArrayList<Place>();
			for (Place locationResult : mResult.getObjects()) {
				locationResultList.add(locationResult);
			}
			locationLatestSearch.setVisibility(View.VISIBLE);
			LocationAdapter adapter = new LocationAdapter(mContext,R.layout.item_image_text_image,locationResultList);
			locationListView.setAdapter(adapter);
			
			//加入监听器，以决定用户点击哪个搜索地址
			locationListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position comes from the same list handed to the adapter, so each row maps to
					// its own Place.
					Place result = locationResultList.get(position);
					//把当前的数据通过intent传过去
					Intent intent = new Intent();
					intent.putExtra("name", result.getPlaceName());
					intent.putExtra("lat", result.getLat());
					intent.putExtra("lng", result.getLng());
					intent.putExtra("keyid", result.getKeyid());
					intent.putExtra("cityName", result.getCityName());
					setResult(RESULT_OK,intent);
					finish();
				}
			});
		}else{
			locationLatestSearch.setVisibility(View.GONE);
		}
	}
	

}
