/*
 * Lets the user pick a city name. The list shows the located city under a "定位城市" heading, if
 * Position has a city, followed by whatever getCityList("0") returns. A tap on the located city,
 * or on an entry under the hot-city heading, returns its name at once. A tap on any other
 * non-heading entry is treated as a province: it opens ChooseSubCityActivity with that entry's id,
 * and the "name" it returns is passed back. Headings are City objects with id CITY_KEY, and
 * isHotCity finds an entry's group by scanning back to the nearest heading. The result is returned
 * as "cityname".
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.CityChooseAdapter;
import com.alleto.huaqian.entity.City;
import com.alleto.huaqian.entity.Position;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.net.XtomNetTask;

/**
 * 选择城市：列表先是定位到的城市，再是服务器的城市列表（get_city_list，parentid为"0"：热门城市和按字母
 * 分组的省份，分组标题由MResult生成）。定位城市和热门城市直接选中，点击省份进入ChooseSubCityActivity
 * 选择其中的城市。所选城市名以"cityname"返回。
 */
public class CityChooseActivity extends TitleActivity implements View.OnClickListener {

	/**
	 * Request code for ChooseSubCityActivity, matched in onActivityResult.
	 */
	private static final int CHOOSE_SUB_CITY = 0;
	/** CityChooseAdapter中id为此值的项是分组标题 */
	private static final String CITY_KEY = "city_key";
	/** 热门城市分组的标题 */
	private static final String HOST_CITY = "host_city";

	protected ListView cityListView;
	private List<City> cityList = new ArrayList<City>();
	private CityChooseAdapter cityChooseAdapter;
	/**
	 * The application's shared Position, read in initParameter.
	 */
	protected Position position;
	/** 定位到的城市，没有定位结果时为null */
	private City locatedCity;

	public static void actionStartForResult(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, CityChooseActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_city_choose);
		super.onCreate(savedInstanceState);
		textCenter.setText("选择城市");
		cityChooseAdapter = new CityChooseAdapter(this, R.layout.item_city_choose, cityList);
		cityListView.setAdapter(cityChooseAdapter);
		getProvinceListFromServer();
	}

	/**
	 * 获取省份列表
	 */
	private void getProvinceListFromServer() {
		netRequestFactory.getCityList("0");
	}

	@Override
	protected void initParameter() {
		// locatedCity is built here from the current Position; later changes to the Position don't
		// alter it.
		position = ((HuaQianApplication) getApplication()).getPosition();
		if (!TextUtils.isEmpty(position.getCity())) {
			locatedCity = new City();
			// The empty id is not CITY_KEY, so the tap handler treats this entry as selectable.
			// The handler recognises it by reference, not by id.
			locatedCity.setId("");
			locatedCity.setName(position.getCity());
		}
	}

	@Override
	protected void findView() {
		super.findView();
		cityListView = (ListView) findViewById(R.id.cityChooseListView);
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 经由parent取项，列表有头部时位置也对得上
				Object item = parent.getItemAtPosition(position);
				if (!(item instanceof City)) {
					return;
				}
				City city = (City) item;
				if (CITY_KEY.equals(city.getId())) {
					return;
				}
				// The comparison is by reference: only the locatedCity object itself matches, so a
				// server entry with the same name still goes through the hot-city check.
				if (city == locatedCity || isHotCity(city)) {
					chooseCity(city.getName());
				} else {
					ChooseSubCityActivity.actionStartForResult(CityChooseActivity.this,
							city.getId(), CHOOSE_SUB_CITY);
				}
			}
		});
	}

	/**
	 * 是否在热门城市分组中：向上找到的第一个分组标题是热门城市
	 */
	private boolean isHotCity(City city) {
		// Example: for the list [heading "定位城市", located city, heading host_city, A, B, a letter
		// heading, province X], the scan from B stops at the host_city heading and returns true,
		// while the scan from X stops at the letter heading and returns false. An entry with no
		// heading above it, or an index of -1, gives false.
		for (int i = cityList.indexOf(city); i >= 0; i--) {
			if (CITY_KEY.equals(cityList.get(i).getId())) {
				return HOST_CITY.equals(cityList.get(i).getName());
			}
		}
		return false;
	}

	/**
	 * 返回所选城市
	 */
	protected void chooseCity(String cityName) {
		// Used for direct picks and for the ChooseSubCityActivity result alike.
		Intent intent = new Intent();
		intent.putExtra("cityname", cityName);
		setResult(RESULT_OK, intent);
		finish();
	}

	private City newTitle(String name) {
		City title = new City();
		title.setId(CITY_KEY);
		title.setName(name);
		return title;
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
			doWhenGetProvinceListFinish(result);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void doWhenGetProvinceListFinish(Object result) {
		MResult<City> mResult = (MResult<City>) result;
		if (mResult.getStatus() == 1) {
			cityList.clear();
			// The list is rebuilt on each successful response, so the located-city heading and
			// entry are never added twice.
			if (locatedCity != null) {
				cityList.add(newTitle("定位城市"));
				cityList.add(locatedCity);
			}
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CHOOSE_SUB_CITY:
			if (resultCode == RESULT_OK) {
				// data is read only on RESULT_OK. ChooseSubCityActivity sets that result only
				// together with an intent carrying "name".
				chooseCity(data.getStringExtra("name"));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
