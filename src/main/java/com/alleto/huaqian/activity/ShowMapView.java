package com.alleto.huaqian.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.entity.Position;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * 地图选城市：列表上方的地图标出当前位置，下面的城市列表与CityChooseActivity相同。
 * 所选城市以"cityname"返回，并作为临时城市存入HuaQianApplication（经纬度仍是当前位置）。
 */
public class ShowMapView extends CityChooseActivity {

	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MapView要先onCreate才能getMap
		mapView.onCreate(savedInstanceState);
		String cityName = inIntent.getStringExtra("cityname");
		if (!TextUtils.isEmpty(cityName)) {
			textCenter.setText(cityName);
		}
		initMap();
	}

	@Override
	protected void findView() {
		super.findView();
		mapView = new MapView(this);
		int height = (int) (200 * getResources().getDisplayMetrics().density);
		mapView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height));
		// 地图作为列表头部，在设置Adapter之前加入
		cityListView.addHeaderView(mapView, null, false);
	}

	/**
	 * 地图移到当前位置并加标记；还没有定位结果时显示地图默认位置
	 */
	private void initMap() {
		if (TextUtils.isEmpty(position.getLat()) || TextUtils.isEmpty(position.getLng())) {
			return;
		}
		AMap aMap = mapView.getMap();
		LatLng latLng = new LatLng(Double.parseDouble(position.getLat()),
				Double.parseDouble(position.getLng()));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 11));
		aMap.addMarker(new MarkerOptions().position(latLng).title(position.getCity()));
	}

	@Override
	protected void chooseCity(String cityName) {
		Position tmpCityInfo = new Position();
		tmpCityInfo.setCity(cityName);
		tmpCityInfo.setLat(position.getLat());
		tmpCityInfo.setLng(position.getLng());
		((HuaQianApplication) getApplication()).setTmpCityInfo(tmpCityInfo);
		super.chooseCity(cityName);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
