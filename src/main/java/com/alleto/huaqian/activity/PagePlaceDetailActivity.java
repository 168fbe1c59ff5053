/*
 * Shows one place's detail page. getExras collects the login token, the app's current position and
 * the place id from the launching intent, and showPagePlaceInfo posts them to the system web
 * service. The reply is parsed into an MResult of PagePlaceInfo, and callBackForGetDataSuccess
 * fills the views from its first object and keeps that object's coordinates. The go-there button
 * later hands the shown name and those coordinates to GoThereActivity.
 */
package com.alleto.huaqian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.PagePlaceInfo;
import com.alleto.huaqian.entity.Position;
import com.alleto.huaqian.common.NetTaskType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.XtomActivity;
import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;

public class PagePlaceDetailActivity extends XtomActivity implements View.OnClickListener {
	private TextView title;
	private TextView back;
	private ImageView image;
	private TextView name;
	private TextView summary;
	private TextView address;
	private TextView route;
	private TextView tel;
	private Button goThere;

	/**
	 * Stays null when no person info is present, since getExras only sets it in that case.
	 */
	private String token;
	private Position position;
	private String pagePlaceId;
	/**
	 * Filled from the detail reply; until one has been shown both are null and are passed on in
	 * onClick as they are.
	 */
	private String lat, lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and title is only assigned in findView, so the
		// next line relies on findView and getExras having run inside super.onCreate.
		setContentView(R.layout.activity_page_place_detail);
		super.onCreate(savedInstanceState);

		title.setText("专业详情");
		showPagePlaceInfo();
	}

	private void showPagePlaceInfo() {
		HashMap<String, String> parameterMap = new HashMap<String, String>();
		parameterMap.put("token", token);
		parameterMap.put("lng", position.getLng());
		parameterMap.put("lat", position.getLat());
		parameterMap.put("keyid", pagePlaceId);
		// The request path is the web-service base from the app's init info with the action query
		// appended directly; no separator is added between them.
		String httpPath = ((HuaQianApplication) getApplication())
				.getSysInitInfo().getSysWebService();
		httpPath = httpPath + "system_service.php?action=get_page_detail";
		// start get data
		getDataFromServer(new XtomNetTask(NetTaskType.GET_PAGE_PLACE_DETAIL_TASK, httpPath, parameterMap) {

			@Override
			public Object parse(JSONObject jsonObject) {
				// The whole JSON reply is wrapped in an MResult whose item parser builds a
				// PagePlaceInfo from a JSON object; the cast in callBackForGetDataSuccess depends
				// on this type.
				return new MResult<PagePlaceInfo>(jsonObject) {
					@Override
					public PagePlaceInfo parse(JSONObject jsonObject) {
						return new PagePlaceInfo(jsonObject);
					}
				};
			}

		});
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.textCenter);
		back = (TextView) findViewById(R.id.textLeft);

		image = (ImageView) findViewById(R.id.image);
		name = (TextView) findViewById(R.id.name);
		summary = (TextView) findViewById(R.id.summary);
		address = (TextView) findViewById(R.id.address);
		route = (TextView) findViewById(R.id.route);
		tel = (TextView) findViewById(R.id.tel);
		goThere = (Button) findViewById(R.id.goThere);
	}

	@Override
	protected void getExras() {
		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		if (huaQian.getPersonInfo() != null) {
			token = huaQian.getPersonInfo().getToken();
		}
		position = huaQian.getPosition();

		pagePlaceId = mIntent.getStringExtra("pagePlaceId");
	}

	@Override
	protected void setListener() {
		back.setOnClickListener(this);
		goThere.setOnClickListener(this);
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
	protected void callBeforeDataBack(XtomNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForGetDataSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		// The type must match the one given to XtomNetTask in showPagePlaceInfo; other types are
		// ignored.
		case NetTaskType.GET_PAGE_PLACE_DETAIL_TASK:
			MResult<PagePlaceInfo> pagePlaceDetailResult = (MResult<PagePlaceInfo>) result;
			// Only status 1 with at least one object updates the screen, and only the first object
			// is used; any other reply leaves the views and lat/lng unchanged.
			if (pagePlaceDetailResult.getStatus() == 1
					&& !pagePlaceDetailResult.getObjects().isEmpty()) {
				PagePlaceInfo pagePlaceDetail = pagePlaceDetailResult
						.getObjects().get(0);
				try {
					// A malformed image path only skips the picture; the text fields below are
					// still filled.
					URL url = new URL(pagePlaceDetail.getPagePlaceImagePath());
					imageWorker.loadImage(new XtomImageTask(image, url, this));
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				name.setText(pagePlaceDetail.getPagePlaceName());
				// A field whose text is the literal string "null" is shown empty, e.g. a summary
				// of "null" becomes "", while any other value, including "", is shown as is.
				summary.setText("null".equals(pagePlaceDetail
						.getPagePlaceSummary()) ? "" : pagePlaceDetail
						.getPagePlaceSummary());
				address.setText("null".equals(pagePlaceDetail
						.getPagePlaceAddress()) ? "" : pagePlaceDetail
						.getPagePlaceAddress());
				route.setText("null".equals(pagePlaceDetail.getPagePlaceRoute()) ? ""
						: pagePlaceDetail.getPagePlaceRoute());
				tel.setText("null".equals(pagePlaceDetail.getPagePlaceTel()) ? ""
						: pagePlaceDetail.getPagePlaceTel());
				// Kept as the strings from the reply, with no parsing or checking here.
				lat = pagePlaceDetail.getPagePlaceLat();
				lng = pagePlaceDetail.getPagePlaceLng();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textLeft:
			finish();
			break;

		case R.id.goThere:
			Intent intent = new Intent(this, GoThereActivity.class);
			intent.putExtra("name", name.getText().toString());
			intent.putExtra("lat", lat);
			// The longitude goes under the key "lon", not "lng"; the name is read back from the
			// TextView, so it is whatever was last displayed.
			intent.putExtra("lon", lng);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
