/*
 * Shows one place's header (picture, name, distance, address, small map) above a paged list of its
 * services. onCreate wires the adapter, header and load-more footer, then starts two requests, the
 * service list for currentPage and the place info, both answered through callBackForSuccess. They
 * share one progress dialog that each finish handler cancels only once the other has also
 * finished. The place reply fills the header and, through loadImage and imageLoadHandler, puts a
 * marker with the place's picture on the map; tapping the map toggles between a small and a large
 * map.
 */
package com.alleto.huaqian.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.eframe.EFrameResizeAnimation;
import com.alleto.eframe.util.EFrameDistanceUtil;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.ServiceFragmentItemAdapter;
import com.alleto.huaqian.entity.PagePlaceInfo;
import com.alleto.huaqian.entity.Position;
import com.alleto.huaqian.entity.ServiceListItem;
import com.alleto.huaqian.listener.ItemActionListener;
import com.alleto.huaqian.common.NetTaskType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;
import xtom.frame.view.XtomListView;

/**
 * 专业列表页
 */
public class PagePlaceServiceListActivity extends TitleActivity implements
		View.OnClickListener, AMap.OnMapClickListener {
	private XtomListView listView;// 列表
	private MapView mapView;// 地图
	private RelativeLayout pagePlaceLayout;// 专业头部
	private ImageView pagePlaceImage;// 专业图片
	private TextView pagePlaceName;// 专业名称
	private TextView pagePlaceDistance;// 专业距离
	private TextView pagePlaceAddress;// 专业地址
	private ProgressBar progressBar;// 加载更多的进度条
	private Button loadMore;// 加载更多按钮
	private TextView footText;// 加载更多文本

	private View listFootView;// foot view
	private View headView;// head view;

	/**
	 * Stays empty unless a person is logged in when initParameter runs.
	 */
	private String token = "";
	private PagePlaceInfo pagePlaceInfo;

	private ServiceFragmentItemAdapter serviceItemAdapter;
	private List<ServiceListItem> serviceList = new ArrayList<ServiceListItem>();

	private Position position;
	private String pagePlaceId = "";

	/**
	 * Zero-based page index sent with each service-list request; it advances only after a full
	 * page of 20 items arrives.
	 */
	private int currentPage = 0;// 当前加载的页数

	/**
	 * 布尔型变量，判断地图是否为大地图（即放大到400dp）
	 */
	private boolean isLargeMap = false;

	/**
	 * 判断是否正在加载服务列表
	 */
	private boolean isLoading = false;

	/**
	 * 判断是否通过网络获取服务列表结束；功能：由于去服务器获取数据需要加载进度对话框，必须等从服务器获取正确服务列表和专业信息才能取消加载进度对话框
	 * 要用2个参数来控制，哪个先完成，则取消进度对话框
	 */
	private boolean getServiceListFromServerFinish = false;

	/**
	 * 判断是否通过网络获取专业信息结束；功能：由于去服务器获取数据需要加载进度对话框，必须等从服务器获取正确服务列表和专业信息才能取消加载进度对话框
	 * 要用2个参数来控制，哪个先完成，则取消进度对话框
	 */
	private boolean getPagePlaceInfoFromServerFinish = false;

	/**
	 * 地图管理对象
	 */
	private AMap aMap;
	/**
	 * 当前设备的分辨率
	 */
	private double density;

	/**
	 * The id is stored under "pagePlaceId", the same key initParameter reads back.
	 */
	public static void actionStart(Activity activity, String pagePlaceId) {
		Intent intent = new Intent(activity, PagePlaceServiceListActivity.class);
		intent.putExtra("pagePlaceId", pagePlaceId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_page_place_service_list);
		super.onCreate(savedInstanceState);
		// MapView needs the activity's lifecycle forwarded, so onCreate, onResume, onPause and
		// onDestroy each pass the call on; mapView is only assigned in findView, so this relies on
		// super.onCreate having run it.
		mapView.onCreate(savedInstanceState);

		textCenter.setText("专页");

		// 设置Adapter
		serviceItemAdapter = new ServiceFragmentItemAdapter(this,
				R.layout.item_service_lasted, serviceList, listView);
		serviceItemAdapter.setItemActionListener(new ItemActionListener(this));
		// The header holds the map and place info and scrolls with the list; the footer carries
		// the load-more button.
		listView.addHeaderView(headView);
		listView.addFooterView(listFootView);
		listView.setAdapter(serviceItemAdapter);

		// Both requests start together; each shows the dialog only if it is not already up, so one
		// dialog covers both.
		getServiceListFromServer();
		getPagePlaceInfoFromServer();

		initMap();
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
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	private void getServiceListFromServer() {
		if (!EFrameProcessDialog.isshow()) {
			EFrameProcessDialog.show(this, null);
		}
		// Sends the location and city, the page index as a string and this place's id; the
		// remaining filters are passed empty and the last argument is "0".
		netRequestFactory.getServiceList(token, position.getLng(),
				position.getLat(), position.getCity(), "", "", "",
				String.valueOf(currentPage), pagePlaceId, "", "", "", "", "0");
	}

	private void getPagePlaceInfoFromServer() {
		if (!EFrameProcessDialog.isshow()) {
			EFrameProcessDialog.show(this, null);
		}
		netRequestFactory.getPagePlaceInfo(position.getLng(),
				position.getLat(), pagePlaceId);
	}

	/***
	 * 设置一些amap的属性
	 * 
	 * @return void
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}

		// 添加事件
		aMap.setOnMapClickListener(this);
		// With scroll gestures off, dragging cannot pan the map, and taps still reach onMapClick.
		aMap.getUiSettings().setScrollGesturesEnabled(false);// 设置地图是否可以手势滑动
	}

	@Override
	protected void initParameter() {
		// density turns dp into pixels in onMapClick, e.g. at 2.0, 95dp becomes 190 px and 400dp
		// becomes 800 px.
		density = getResources().getDisplayMetrics().density;

		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		if (huaQian.getPersonInfo() != null) {
			token = huaQian.getPersonInfo().getToken();
		}
		position = huaQian.getPosition();
		pagePlaceId = inIntent.getStringExtra("pagePlaceId");
	}

	@Override
	protected void findView() {
		listView = (XtomListView) findViewById(R.id.listView);

		headView = LayoutInflater.from(this).inflate(
				R.layout.layout_pageplace_service_list_header, null);
		mapView = (MapView) headView.findViewById(R.id.mapView);
		// The map stays hidden until a valid place-info reply makes it visible.
		mapView.setVisibility(View.GONE);
		pagePlaceLayout = (RelativeLayout) headView
				.findViewById(R.id.pagePlaceLayout);
		pagePlaceImage = (ImageView) headView.findViewById(R.id.pagePlaceImage);
		pagePlaceName = (TextView) headView.findViewById(R.id.pagePlaceName);
		pagePlaceDistance = (TextView) headView
				.findViewById(R.id.pagePlaceDistance);
		pagePlaceAddress = (TextView) headView
				.findViewById(R.id.pagePlaceAddress);

		listFootView = LayoutInflater.from(this).inflate(
				R.layout.common_load_more_foot, null, false);
		footText = (TextView) listFootView.findViewById(R.id.footText);
		progressBar = (ProgressBar) listFootView.findViewById(R.id.progressBar);
		loadMore = (Button) listFootView.findViewById(R.id.loadMore);
		super.findView();
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		pagePlaceLayout.setOnClickListener(this);
		loadMore.setOnClickListener(this);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		LinearLayout.LayoutParams layoutParamsMap = (LinearLayout.LayoutParams) mapView
				.getLayoutParams();
		LinearLayout.LayoutParams layoutParamsPagePlaceHead = (LinearLayout.LayoutParams) pagePlaceLayout
				.getLayoutParams();
		EFrameResizeAnimation resizeAnimationPagePlaceHead = new EFrameResizeAnimation(
				pagePlaceLayout);
		resizeAnimationPagePlaceHead.setDuration(500);

		// Shrinking animates the place header over 500 ms back to 95dp and sets the map to 95dp;
		// enlarging animates the header down to 0 and sets the map to 400dp. The map height
		// changes at once, without animation.
		if (isLargeMap) {
			// 控制要把地图变为小地图
			isLargeMap = false;
			resizeAnimationPagePlaceHead.setParams(
					layoutParamsPagePlaceHead.height, (int) (95 * density));
			pagePlaceLayout.startAnimation(resizeAnimationPagePlaceHead);
			layoutParamsMap.height = (int) (95 * density);
			mapView.setLayoutParams(layoutParamsMap);
		} else {
			// 控制要把地图变为大地图
			isLargeMap = true;
			resizeAnimationPagePlaceHead.setParams(
					layoutParamsPagePlaceHead.height, 0);
			pagePlaceLayout.startAnimation(resizeAnimationPagePlaceHead);
			layoutParamsMap.height = (int) (400 * density);
			mapView.setLayoutParams(layoutParamsMap);
		}
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
		switch (netTask.getType()) {

		default:
			break;
		}
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
		switch (netTask.getType()) {
		case NetTaskType.GET_SERVICE_LIST:
			// Clearing isLoading here as well as on success lets another load start even when a
			// request ends without a successful reply.
			isLoading = false;
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		case NetTaskType.GET_SERVICE_LIST:
			// 获取服务列表
			doWhenGetServiceListFinish(result);
			break;
		case NetTaskType.GET_PAGE_PLACE_INFO:
			// 获取专业信息
			doWhenGetPagePlaceInfoFinish(result);
			break;
		default:
			break;
		}
	}

	private void doWhenGetServiceListFinish(Object result) {
		// 取消进度对话框
		getServiceListFromServerFinish = true;
		// The dialog is cancelled only when the place request has also finished; neither flag is
		// reset, so once the place info has arrived, later page loads cancel their dialog as soon
		// as they succeed.
		if (getPagePlaceInfoFromServerFinish) {
			EFrameProcessDialog.cancel();
		}
		isLoading = false;

		MResult<ServiceListItem> serviceListItemResult = (MResult<ServiceListItem>) result;
		// A reply with exactly 20 items counts as a full page: currentPage advances and the footer
		// shows its idle text again. Fewer, e.g. 7, removes the footer so no further page can be
		// asked for. Either way the new items are appended to earlier pages.
		if (serviceListItemResult.getStatus() == 1) {
			// 数据正确，进一步设置
			if (serviceListItemResult.getObjects().size() == 20) {
				// 加载正确的完整的一页，currentPage++
				currentPage++;
				// foot view更新
				footText.setText("查看更多");
				progressBar.setVisibility(View.GONE);
			} else {
				listView.removeFooterView(listFootView);
			}

			// adapter更新
			serviceList.addAll(serviceListItemResult.getObjects());
			serviceItemAdapter.notifyDataSetChanged();

		}
	}

	private void doWhenGetPagePlaceInfoFinish(Object result) {
		// 取消进度对话框
		getPagePlaceInfoFromServerFinish = true;
		if (getServiceListFromServerFinish) {
			EFrameProcessDialog.cancel();
		}

		MResult<PagePlaceInfo> pagePlaceDetailResult = (MResult<PagePlaceInfo>) result;
		// Only status 1 with at least one object updates the header; the first object is kept in
		// pagePlaceInfo, which addMarker later reads.
		if (pagePlaceDetailResult.getStatus() == 1
				&& !pagePlaceDetailResult.getObjects().isEmpty()) {
			// 显示专业信息
			pagePlaceInfo = pagePlaceDetailResult.getObjects().get(0);
			try {
				URL url = new URL(pagePlaceInfo.getPagePlaceImagePath());
				imageWorker.loadImage(new XtomImageTask(pagePlaceImage, url,
						this));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			pagePlaceName.setText(pagePlaceInfo.getPagePlaceName());
			textCenter.setText(pagePlaceInfo.getPagePlaceName());
			String distance = pagePlaceInfo.getPagePlaceDistance();
			pagePlaceDistance.setText(EFrameDistanceUtil
					.dealWithDistance(distance));
			// TextUtils.isEmpty treats null and "" alike, and both show the placeholder text.
			if (TextUtils.isEmpty(pagePlaceInfo.getPagePlaceAddress())) {
				pagePlaceAddress.setText("暂无简介");
			} else {
				pagePlaceAddress.setText(pagePlaceInfo.getPagePlaceAddress());
			}
			// The small map shows the place, marked with its picture.
			mapView.setVisibility(View.VISIBLE);
			// The picture is requested again, this time as a Bitmap delivered to imageLoadHandler
			// for the marker icon.
			loadImage(pagePlaceInfo.getPagePlaceImagePath());
		}
	}

	private void loadImage(String imgPath) {
		URL url = null;

		// A malformed path skips the download and places the marker at once with the default icon.
		try {
			url = new URL(imgPath);
		} catch (MalformedURLException e) {
			addMarker(null);
			return;
		}

		// This task has no target view, so its result arrives through imageLoadHandler; failed()
		// only defers to the base task's handling.
		imageWorker.loadImage(new XtomImageTask(url, this, imageLoadHandler,
				"0") {

			@Override
			public void failed() {
				super.failed();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler imageLoadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only messages whose what is 3 are used; their obj is taken as the downloaded Bitmap
			// and becomes the marker icon, and all others are ignored.
			case 3:
				Bitmap bitmap = (Bitmap) msg.obj;
				addMarker(bitmap);
				break;
			default:
				break;
			}
		}

	};

	/***
	 * 添加地图标记
	 */
	private void addMarker(Bitmap bitmap) {
		MarkerOptions markerOption = new MarkerOptions();
		// Needs pagePlaceInfo set, which holds because this runs only after
		// doWhenGetPagePlaceInfoFinish; both coordinates must parse as doubles, otherwise
		// Double.parseDouble throws NumberFormatException. LatLng takes latitude first.
		LatLng latLng = new LatLng(Double.parseDouble(pagePlaceInfo
				.getPagePlaceLat()), Double.parseDouble(pagePlaceInfo
				.getPagePlaceLng()));
		markerOption.position(latLng);
		// Centres the camera on the place at zoom level 15 before the marker is added.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
		// A null bitmap, which comes from a malformed image path, falls back to the bundled
		// default site drawable.
		markerOption.icon(BitmapDescriptorFactory
				.fromBitmap(bitmap == null ? BitmapFactory.decodeResource(
						getResources(), R.drawable.map_default_site) : bitmap));
		Marker marker = aMap.addMarker(markerOption);
		marker.hideInfoWindow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loadMore:
			dealWithLoadMoreClick();
			break;
		case R.id.textLeft:
			dealWithBackBtnClick();
			break;
		case R.id.pagePlaceLayout:
			dealWithPagePlaceLayoutClick();
			break;

		default:
			break;
		}
	}

	/***
	 * 处理加载更多的事件
	 * 
	 * @return void
	 */
	private void dealWithLoadMoreClick() {
		// isLoading blocks a second request for the same page while one is pending; it clears when
		// the service-list request finishes.
		if (!isLoading) {
			// Puts the footer into its loading state with a visible progress bar;
			// doWhenGetServiceListFinish restores the idle text after a full page.
			isLoading = true;
			footText.setText("正在加载");
			progressBar.setVisibility(View.VISIBLE);
			getServiceListFromServer();
		}
	}

	/***
	 * 处理返回按钮点击事件
	 * 
	 * @return void
	 */
	private void dealWithBackBtnClick() {
		finish();
	}

	/***
	 * 处理点击专业头部的事件
	 * 
	 * @return void
	 */
	private void dealWithPagePlaceLayoutClick() {
		// Opens the detail screen for the same place id this list was started with.
		Intent intent = new Intent(this, PagePlaceDetailActivity.class);
		intent.putExtra("pagePlaceId", pagePlaceId);
		startActivity(intent);
	}
}
