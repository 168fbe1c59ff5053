/*
 * Shows the cities of one province, fetched with getCityList using the parent id passed in the
 * intent, and returns the tapped city as the "name" and "id" extras. The request is sent in
 * onCreate after the adapter is attached. The success callback replaces the list contents and
 * refreshes the adapter. Entries whose id is "city_key" are group headings, and taps on them are
 * ignored.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.CityChooseAdapter;
import com.alleto.huaqian.entity.City;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.net.XtomNetTask;

/**
 * 选择一个省份里的城市（get_city_list，parentid为省份id，按字母分组），以"name"和"id"返回所选城市。
 */
public class ChooseSubCityActivity extends TitleActivity implements View.OnClickListener {

	private ListView cityListView;
	private List<City> cityList = new ArrayList<City>();
	private CityChooseAdapter cityChooseAdapter;
	private String parentId;

	/**
	 * The caller gets the choice in onActivityResult under requestCode; initParameter reads
	 * parentId back from the intent.
	 */
	public static void actionStartForResult(Activity activity, String parentId, int requestCode) {
		Intent intent = new Intent(activity, ChooseSubCityActivity.class);
		intent.putExtra("parentId", parentId);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. cityListView, textCenter and parentId are used
		// right after super.onCreate returns.
		setContentView(R.layout.activity_sub_city_choose);
		super.onCreate(savedInstanceState);
		textCenter.setText("选择城市");
		cityChooseAdapter = new CityChooseAdapter(this, R.layout.item_city_choose, cityList);
		cityListView.setAdapter(cityChooseAdapter);
		netRequestFactory.getCityList(parentId);
	}

	@Override
	protected void initParameter() {
		parentId = inIntent.getStringExtra("parentId");
	}

	@Override
	protected void findView() {
		super.findView();
		cityListView = (ListView) findViewById(R.id.subCityListView);
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes cityList directly. This matches the rows because the adapter is
				// built on this same list object.
				City city = cityList.get(position);
				// 分组标题不能选
				if ("city_key".equals(city.getId())) {
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("name", city.getName());
				intent.putExtra("id", city.getId());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		case NetTaskType.GET_CITY_LIST:
			doWhenGetCityListFinish(result);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void doWhenGetCityListFinish(Object result) {
		MResult<City> mResult = (MResult<City>) result;
		// Only status 1 updates the list. Any other status leaves the previous contents, which are
		// empty on the first load.
		if (mResult.getStatus() == 1) {
			cityList.clear();
			cityList.addAll(mResult.getObjects());
			cityChooseAdapter.notifyDataSetChanged();
		}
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
}
