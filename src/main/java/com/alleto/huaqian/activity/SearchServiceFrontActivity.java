/*
 * Shows a grid of hot service categories and leads into search from it. onCreate parses the
 * bundled JSON into an MResult and fills the grid at once. It then queues a GET_HOST_TYPE net task
 * whose parse builds the same kind of MResult from that bundled JSON, so callBackForSuccess
 * refills the grid with it. Both paths go through doWhenGetHostTypeFinish, which replaces
 * hotServiceList and attaches a new GridViewAdapter that reads that list. A grid tap opens
 * SearchResultActivity with the tapped entry's type, the search field opens SearchServiceActivity,
 * and the left button closes the screen.
 */
package com.alleto.huaqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleto.eframe.EFrameActivity;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.HotSearchUnit;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.file.XtomFileTask;
import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetWorker;

public class SearchServiceFrontActivity extends EFrameActivity implements AdapterView.OnItemClickListener {

	private TextView searchName;
	private Button leftBtn;
	private Button rightBtn;
	private String token;

	private XtomNetWorker netWorker;

	private List<HotSearchUnit> hotServiceList = new ArrayList<HotSearchUnit>();
	private GridView serviceContent;

	/**
	 * Bundled list with status 1 and sixteen infor entries of id, type and content; content is
	 * used as a drawable resource name in getView, and the last entry has an empty type, which is
	 * shown with a fixed label.
	 */
	private String jsonString = "{\"status\":\"1\",\"msg\":\"获取成功\",\"infor\":[{\"id\":\"1\",\"type\":\"美食\",\"content\":\"meishi\"},{\"id\":\"2\",\"type\":\"徒步\",\"content\":\"tubu\"},{\"id\":\"3\",\"type\":\"美术\",\"content\":\"meishu\"},{\"id\":\"4\",\"type\":\"模特\",\"content\":\"mote\"},{\"id\":\"5\",\"type\":\"DOTA2\",\"content\":\"dota\"},{\"id\":\"6\",\"type\":\"形象\",\"content\":\"xingxiang\"},{\"id\":\"7\",\"type\":\"摄影\",\"content\":\"shexiang\"},{\"id\":\"8\",\"type\":\"电影\",\"content\":\"dianying\"},{\"id\":\"9\",\"type\":\"营养\",\"content\":\"yingyang\"},{\"id\":\"10\",\"type\":\"购物\",\"content\":\"gouwu\"},{\"id\":\"11\",\"type\":\"旅行\",\"content\":\"lvxing\"},{\"id\":\"12\",\"type\":\"慢跑\",\"content\":\"manpao\"},{\"id\":\"13\",\"type\":\"英雄联盟\",\"content\":\"yingxiong\"},{\"id\":\"14\",\"type\":\"比赛\",\"content\":\"jingshai\"},{\"id\":\"15\",\"type\":\"演出\",\"content\":\"yanchu\"},{\"id\":\"16\",\"type\":\"\",\"content\":\"quanbu\"}]}";
	
	@Override
	protected void initParameter() {
		// token stays null when no person info is stored.
		HuaQianApplication myapp = (HuaQianApplication) getApplication();
		if (myapp.getPersonInfo() != null) {
			token = myapp.getPersonInfo().getToken();
		}
	}
	
	@Override
	protected void findView() {
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		searchName = (TextView) findViewById(R.id.search_input);
		serviceContent = (GridView) findViewById(R.id.hot_serivce_content);
	}

	@Override
	protected void setListener() {
		searchName.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		
		serviceContent.setOnItemClickListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes hotServiceList directly, the same list and order the grid adapter draws
		// from.
		startActivity(new Intent(this, SearchResultActivity.class)
		.putExtra("type_name", hotServiceList.get(position).getType()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_front_service_search);
		super.onCreate(savedInstanceState);
		netWorker = new XtomNetWorker(this);
		netWorker.setRunNewst(false);
		netWorker.setNetTaskProcessor(this);
		try {
			// Fills the grid from the bundled data before the task runs; a parse failure is only
			// printed and leaves the list empty.
			doWhenGetHostTypeFinish(new MResult<HotSearchUnit>(new JSONObject(jsonString)) {
				@Override
				public HotSearchUnit parse(JSONObject mydata) {
					return new HotSearchUnit(mydata);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With this activity set as task processor, the MResult returned from parse reaches
		// callBackForSuccess and goes through the same path as the bundled data above.
		netWorker.executeTask(new XtomNetTask(NetTaskType.GET_HOST_TYPE,
				"http://www.baidu.com", null) {

			@Override
			public Object parse(JSONObject mydata) {
				// The response is replaced by the bundled hot service list
				try {
					mydata= new JSONObject(jsonString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MResult<HotSearchUnit> result = new MResult<HotSearchUnit>(mydata) {
					@Override
					public HotSearchUnit parse(JSONObject mydata) {
						return new HotSearchUnit(mydata);
					}
				};
				return result;
			}

		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.search_input:
			startActivity(new Intent(this, SearchServiceActivity.class));
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public XtomFileTask loadfile(String url, Handler mhandler) {
		return super.loadfile(url, mhandler);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask task) {
	}

	@Override
	protected void callBackForFinish(XtomNetTask task) {
	}

	@Override
	protected void callBackForSuccess(XtomNetTask task, Object result) {
		switch (task.getType()) {
		case NetTaskType.GET_HOST_TYPE:
			doWhenGetHostTypeFinish(result);
			break;
		}
	}

	/**
	 * 得到热门搜索服务列表
	 * @param result
	 */
	private void doWhenGetHostTypeFinish(Object result) {
		// Only status 1 replaces the list; any other status leaves the current list and grid
		// untouched.
		MResult<HotSearchUnit> hotServiceResult = (MResult<HotSearchUnit>) result;
		if (hotServiceResult.getStatus() == 1) {
			hotServiceList.clear();
			hotServiceList.addAll(hotServiceResult.getObjects());
			// A fresh adapter is attached on each refill instead of notifying the old one; either
			// way the grid re-reads hotServiceList.
			serviceContent.setAdapter(new GridViewAdapter());
		}
	}

	public class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hotServiceList != null ? hotServiceList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View conView, ViewGroup parent) {

			// Recycled cells are reused, so every field below is set again for the new position
			// rather than only on inflate.
			if (conView == null) {
				conView = LayoutInflater.from(SearchServiceFrontActivity.this).inflate(
						R.layout.item_hot_service_search, null);
			}
			
			TextView serviceType = (TextView) conView.findViewById(R.id.service_type);
			ImageView serviceImage = (ImageView) conView.findViewById(R.id.service_ico);
			
			HotSearchUnit hotService = hotServiceList.get(position);
			
			// getIdentifier returns 0 when no drawable resource has the name held in the entry's
			// content.
			serviceImage.setImageResource(
					getResources().getIdentifier(hotService.getContent(), "drawable", getPackageName()));
			// An empty type, as in the bundled sixteenth entry, gets the fixed label instead of
			// blank text.
			if (TextUtils.isEmpty(hotService.getType())) {
				serviceType.setText("全部");
			}else {
				serviceType.setText(hotService.getType());
			}
			
			
			return conView;
		}

	}

}
