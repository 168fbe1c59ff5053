/*
 * Shows one place on a map and hands navigation to a map app on the phone. A caller starts the
 * screen through actionStart with a name and a latitude and longitude as strings, and
 * initParameter reads those three values back. onCreate puts the name in the title and then
 * centres a marker on the place. The map view gets each of the activity's lifecycle calls. The
 * right title button builds a geo URI from the same three values.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alleto.huaqian.R;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import xtom.frame.net.XtomNetTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 去这里：在地图上标出一个地点（extras：name、lat、lon），右上角"导航"交给手机上的地图应用。
 */
public class GoThereActivity extends TitleActivity implements View.OnClickListener {

	private MapView mapView;
	private String name;
	private String lat;
	private String lng;

	/**
	 * The extra keys written here, including "lon" for the longitude, must match the keys read
	 * back in initParameter.
	 */
	public static void actionStart(Activity activity, String name, String lat, String lng) {
		Intent intent = new Intent(activity, GoThereActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("lat", lat);
		intent.putExtra("lon", lng);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_go_there);
		// The layout is set before super.onCreate, and that call fills name and mapView, which are
		// used right after it and set nowhere else in this class.
		super.onCreate(savedInstanceState);
		// MapView要先onCreate才能getMap
		mapView.onCreate(savedInstanceState);
		textCenter.setText(name);
		textRight.setText("导航");
		textRight.setVisibility(View.VISIBLE);
		initMap();
	}

	/**
	 * 地图移到该地点并加上标记
	 */
	private void initMap() {
		AMap aMap = mapView.getMap();
		LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
		Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(name));
		// Opens the marker's info window at once, so the place name shows without a tap.
		marker.showInfoWindow();
	}

	@Override
	protected void initParameter() {
		name = inIntent.getStringExtra("name");
		lat = inIntent.getStringExtra("lat");
		lng = inIntent.getStringExtra("lon");
	}

	@Override
	protected void findView() {
		super.findView();
		mapView = (MapView) findViewById(R.id.goThereMapView);
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		textRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textLeft:
			finish();
			break;
		case R.id.textRight:
			navigate();
			break;
		default:
			break;
		}
	}

	/**
	 * 用手机上的地图应用导航到该地点
	 */
	private void navigate() {
		// For lat "30.5", lng "114.3" and the name "A B", the URI is
		// geo:30.5,114.3?q=30.5,114.3(A%20B). The name is encoded so that spaces or brackets in it
		// cannot break the query.
		Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(name) + ")");
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			// If no app handles the geo URI, startActivity throws and a short toast is shown
			// instead of a crash.
			XtomToastUtil.showShortToast(this, "没有可用的地图应用");
		}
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

	/**
	 * This screen starts no requests of its own, so its network callbacks are empty.
	 */
	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
	}
}
