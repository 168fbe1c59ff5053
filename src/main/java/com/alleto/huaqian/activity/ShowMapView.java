/*
 * A city picker with a map on top. The city list itself is inherited; this class puts a map view
 * in as the list's first header and centres it on the inherited current position. It then asks the
 * server for the caller's filtered services ("type" 2) or places ("type" 1). Each item in the
 * reply that has coordinates becomes a marker that keeps its id as the snippet, and tapping a
 * marker's info window opens that service or place. Choosing a city also stores it as the
 * temporary city before the parent returns it. Replies of other task types go to the parent.
 */
package com.alleto.huaqian.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.Position;
import com.alleto.huaqian.entity.ServiceListItem;
import com.alleto.huaqian.entity.ServicePagePlaceListItem;
import com.alleto.huaqian.common.NetTaskType;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import xtom.frame.net.XtomNetTask;

/**
 * 地图选城市：列表上方的地图标出当前位置，以及调用者列表所选的服务（"type" 2）或场所（"type" 1），
 * 下面的城市列表与CityChooseActivity相同。
 * 所选城市以"cityname"返回，并作为临时城市存入HuaQianApplication（经纬度仍是当前位置）。
 */
public class ShowMapView extends CityChooseActivity implements AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {

	private MapView mapView;
	/**
	 * 2 means services and 1 means places; it is 0 when the extra is absent, and then no request
	 * is sent.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MapView要先onCreate才能getMap
		mapView.onCreate(savedInstanceState);
		// The caller's city, which is also used as the filter of the request.
		String cityName = inIntent.getStringExtra("cityname");
		if (!TextUtils.isEmpty(cityName)) {
			textCenter.setText(cityName);
		}
		initMap();
		// Both map callbacks are this activity, so every info window and every info window click
		// goes through the methods below.
		mapView.getMap().setInfoWindowAdapter(this);
		mapView.getMap().setOnInfoWindowClickListener(this);
		type = inIntent.getIntExtra("type", 0);
		getSelectionFromServer(cityName);
	}

	/**
	 * 按调用者列表的筛选取所示城市的服务或场所（第一页）
	 */
	private void getSelectionFromServer(String cityName) {
		if (type == 2) {
			// The filter values are taken unchanged from the caller's intent extras; a missing
			// extra is passed as null.
			netRequestFactory.getServiceList("", position.getLng(), position.getLat(), cityName,
					inIntent.getStringExtra("sex"), inIntent.getStringExtra("servicetype"), cityName, "0", "",
					inIntent.getStringExtra("pricesort"), inIntent.getStringExtra("rangevalue"),
					inIntent.getStringExtra("heatvalue"), "", "0");
		} else if (type == 1) {
			netRequestFactory.getServicePagePlaceList("", position.getLng(), position.getLat(), cityName,
					inIntent.getStringExtra("sex"), inIntent.getStringExtra("typeid"), cityName,
					inIntent.getStringExtra("typename"), inIntent.getStringExtra("typepath"), "0",
					inIntent.getStringExtra("oderby"));
		}
	}

	/**
	 * 一个服务或场所的标记：标题是名称，snippet是id；没有经纬度的不标
	 */
	private void addMarker(String lat, String lng, String name, String id) {
		// Items without coordinates are skipped, because parsing an empty string would throw.
		if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
			return;
		}
		LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
		// The snippet carries the id so that onInfoWindowClick can open the item.
		mapView.getMap().addMarker(new MarkerOptions().position(latLng).title(name).snippet(id));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		case NetTaskType.GET_SERVICE_LIST:
			if (((MResult<ServiceListItem>) result).getStatus() == 1) {
				for (ServiceListItem item : ((MResult<ServiceListItem>) result).getObjects()) {
					addMarker(item.getLat(), item.getLng(), item.getServiceName(), item.getServiceId());
				}
			}
			break;
		case NetTaskType.GET_SERVICE_PAGE_PLACE_LIST:
			if (((MResult<ServicePagePlaceListItem>) result).getStatus() == 1) {
				for (ServicePagePlaceListItem item : ((MResult<ServicePagePlaceListItem>) result).getObjects()) {
					addMarker(item.getLat(), item.getLng(), item.getPagePlaceName(), item.getPagePlaceId());
				}
			}
			break;
		default:
			// Other task types belong to the parent class.
			super.callBackForSuccess(netTask, result);
			break;
		}
	}

	@Override
	public View getInfoContents(Marker marker) {
		// getInfoWindow always returns a complete view, so this content callback adds nothing.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// The layout is inflated on each call; only its title is filled, and its content part is
		// hidden.
		View selfDefinedView = getLayoutInflater().inflate(R.layout.dialog_map_info_window, null);
		TextView title = (TextView) (selfDefinedView.findViewById(R.id.title));
		title.setText(marker.getTitle());
		selfDefinedView.findViewById(R.id.contentLayout).setVisibility(View.GONE);
		return selfDefinedView;
	}

	/**
	 * 打开服务详情或场所的服务列表；当前位置的标记没有id
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		if (marker.getSnippet() == null) {
			return;
		}
		if (type == 2) {
			ServiceDetailActivity.actionStart(this, marker.getSnippet());
		} else {
			PagePlaceServiceListActivity.actionStart(this, marker.getSnippet());
		}
	}

	@Override
	protected void findView() {
		super.findView();
		mapView = new MapView(this);
		// 200 dp in pixels, e.g. 400 at density 2.0.
		int height = (int) (200 * getResources().getDisplayMetrics().density);
		// AbsListView parameters are used because the map sits inside the list as a header. The
		// false passed to addHeaderView keeps that header from being selected.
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
		// This marker has no snippet, and onInfoWindowClick uses that to ignore it.
		aMap.addMarker(new MarkerOptions().position(latLng).title(position.getCity()));
	}

	@Override
	protected void chooseCity(String cityName) {
		Position tmpCityInfo = new Position();
		tmpCityInfo.setCity(cityName);
		// Only the city name changes; the latitude and longitude stay those of the current
		// position.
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
		// The map is paused before the activity is, and it is also destroyed before the activity
		// is.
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
