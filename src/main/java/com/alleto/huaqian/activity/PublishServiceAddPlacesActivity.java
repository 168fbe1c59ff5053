/*
 * Lets the user pick a service location and returns it to the caller as a result. On creation it
 * requests the hot places for the current city and the user's history places. Each reply fills a
 * list and a FlowRadioGroup with one radio button per place, tagged with its list index so that a
 * check maps back to the Place. Typing in the search field fetches AMap input tips for the current
 * city as autocomplete suggestions, and the done button geocodes the typed text and returns the
 * first match. Every selection path ends in resultService, which packs the place into the result
 * intent and finishes.
 */
package com.alleto.huaqian.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.Place;
import com.alleto.huaqian.uicustomviews.FlowRadioGroup;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.net.XtomNetTask;

public class PublishServiceAddPlacesActivity extends TitleActivity implements
		GeocodeSearch.OnGeocodeSearchListener {

	private AutoCompleteTextView mPlaceNameView;
	private String token;
	private HuaQianApplication huaQian;
	/**
	 * These lists run parallel to the buttons in the two groups: a button tagged i refers to
	 * element i of its list.
	 */
	private List<Place> hotPlaceList= new ArrayList<Place>();
	private List<Place> historyPlaceList=new ArrayList<Place>();
	private FlowRadioGroup hotPlaceLayout;
	private FlowRadioGroup historyPlaceLayout;
	private String type;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_choose_place_pushservice);
		super.onCreate(savedInstanceState);
				
		// Both requests use huaQian and token, which initParameter must already have set; the
		// replies arrive in callBackForSuccess.
		GetHotPlaces();
		GetHistoryPlaces();
		
		textRight.setText("完成");
		textRight.setTextSize(18);
		textCenter.setText("选择服务地点");
		textCenter.setTextColor(getResources().getColor(R.color.gray_light_font));
	}



	private void GetHistoryPlaces() {
		netRequestFactory.getHistoryPlaceList(token);		
	}



	private void GetHotPlaces() {
		// Hot places are scoped to the city of the application's current position.
		netRequestFactory.getHotPlaceList(token,huaQian.getPosition().getCity());
	}
	@Override
	protected void findView() {
		super.findView();
		
		mPlaceNameView = (AutoCompleteTextView) findViewById(R.id.searchPlace);
		hotPlaceLayout = (FlowRadioGroup) findViewById(R.id.hot_place);
		historyPlaceLayout = (FlowRadioGroup) findViewById(R.id.history_places);
	}
	
	@Override
	protected void initParameter() {
		huaQian = (HuaQianApplication) getApplication();
		// Token of the logged-in user, sent with both place list requests.
		token = huaQian.getPersonInfo().getToken();
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		textRight.setOnClickListener(this);
		
		mPlaceNameView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A new tips request is made after every edit, and each successful reply replaces
				// the dropdown adapter with the returned tip names.
				String newText = s.toString().trim();
                Inputtips inputTips = new Inputtips(PublishServiceAddPlacesActivity.this, new Inputtips.InputtipsListener() {
					
					@Override
					public void onGetInputtips(List<Tip> tipList, int rCode) {
						if (rCode == 1000) {// 正确返回
							List<String> listString = new ArrayList<String>();
							for (int i = 0; i < tipList.size(); i++) {
								listString.add(tipList.get(i).getName());
								
							}
							ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
									PublishServiceAddPlacesActivity.this
											.getApplicationContext(),
									R.layout.item_autopalce_p,
									listString);
							mPlaceNameView.setAdapter(aAdapter);
							aAdapter.notifyDataSetChanged();
							
						}
						
					}
				});
                try {
                	// Covers the case where huaQian is not yet set when the text changes.
                	if (huaQian == null) {
                		huaQian = (HuaQianApplication) getApplication();
    				}
                    inputTips.requestInputtips(newText,huaQian.getPosition().getCity());//根据输入的文字和当前城市
                } catch (AMapException e) {
                    e.printStackTrace();
                }
				
			}
		});
		
		hotPlaceLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton addCity = (RadioButton) group
						.findViewById(checkedId);
				if (addCity != null) {
					// The tag holds the Integer index set when the button was built: tag 2 gives
					// "2", which gives hotPlaceList.get(2).
					resultService(hotPlaceList.get(Integer.parseInt(addCity.getTag()
							.toString())));
				}
				
			}
		});
		
		historyPlaceLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton addCity = (RadioButton) group
						.findViewById(checkedId);
				if (addCity != null) {
					resultService(historyPlaceList.get(Integer.parseInt(addCity.getTag()
							.toString())));
				}
			}
		});
	}
	
	/**
	 * Result extras are name, lat, lng, keyid and cityName, taken from the Place getters as
	 * stored.
	 */
	protected void resultService(Place data) {
		Intent intent = new Intent();
		intent.putExtra("name", data.getPlaceName());
		intent.putExtra("lat", data.getLat());
		intent.putExtra("lng", data.getLng());
		intent.putExtra("keyid", data.getKeyid());
		intent.putExtra("cityName",data.getCityName());
		setResult(RESULT_OK, intent);
		finish();
	}



	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textRight:
			// The lookup is asynchronous and its result arrives in onGeocodeSearched; the activity
			// stays open unless a match is found.
			GeocodeSearch geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(this);
			GeocodeQuery query = new GeocodeQuery(mPlaceNameView.getText().toString(),huaQian.getPosition().getCity());
			geocodeSearch.getFromLocationNameAsyn(query);
			
			break;
		case R.id.textLeft:
			finish();
			break;
		}
		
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
		case NetTaskType.GET_LATEST_PLACE_LIST_TASK:
			doWhenGetHistoryPlaceFinish(result);
			break;
		case NetTaskType.GET_HOST_PLACE_LSIST_TASK:
			doWhenGetHotPlaceFinish(result);
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void doWhenGetHotPlaceFinish(Object result) {
		MResult<Place> placeResult=(MResult<Place>) result;
		// Only a status-1 reply is used; other replies leave the list and the buttons unchanged.
		if (placeResult.getStatus() == 1 ) {
			hotPlaceList.clear();
			hotPlaceList.addAll(placeResult.getObjects());
			for (int i = 0; i < hotPlaceList.size(); i++) {
				RadioButton serviceBt = new RadioButton(this);
				// Hiding the radio circle makes each option render as a plain text chip.
				serviceBt.setButtonDrawable(android.R.color.transparent);
				serviceBt.setText(hotPlaceList.get(i).getPlaceName());
				serviceBt.setBackgroundResource(R.drawable.bg_view_white);
				serviceBt.setTextColor(Color.argb(255, 166, 166, 166));
				serviceBt.setGravity(Gravity.CENTER);
				serviceBt.setTag(i);
				hotPlaceLayout.addView(serviceBt);
			}
		}
		
	
		
	}



	@SuppressWarnings("unchecked")
	private void doWhenGetHistoryPlaceFinish(Object result) {
		MResult<Place> placeResult=(MResult<Place>) result;
		if (placeResult.getStatus() == 1 ) {
			// The history group is shown for any status-1 reply and hidden again when the reply
			// carries no places.
			historyPlaceLayout.setVisibility(View.VISIBLE);
			historyPlaceList.clear();
			historyPlaceList.addAll(placeResult.getObjects());
			if (historyPlaceList.isEmpty()) {
				historyPlaceLayout.setVisibility(View.GONE);
			}else {
				for (int i = 0; i < historyPlaceList.size(); i++) {
					RadioButton serviceBt = new RadioButton(this);
					serviceBt.setButtonDrawable(android.R.color.transparent);
					serviceBt.setText(historyPlaceList.get(i).getPlaceName());
					serviceBt.setBackgroundResource(R.drawable.bg_view_white);
					serviceBt.setTextColor(Color.argb(255, 166, 166, 166));
					// A place with an id uses it, parsed as an integer, as the view id ("42" gives
					// id 42); one without an id falls back to its list index. Selection still
					// resolves through the tag, not the id.
					if (TextUtils.isEmpty(historyPlaceList.get(i).getId())) {
						serviceBt.setId(i);
					}else {
						serviceBt.setId(Integer.parseInt(historyPlaceList.get(i).getId()));
					}
					
					serviceBt.setTag(i);
					serviceBt.setGravity(Gravity.CENTER);
					historyPlaceLayout.addView(serviceBt);
				}
			}
			
		}
	
		
	}



	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only the first address of a successful lookup is used; failures and empty results return
		// nothing.
		if (rCode == 1000) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				Place newPlace = new Place();
				newPlace.setPlaceName(mPlaceNameView.getText().toString());
				// Typed places get keyid "0"; coordinates become strings by concatenation, so a
				// latitude of 31.23 is passed as "31.23".
				newPlace.setKeyid("0");
				newPlace.setCityName(address.getCity());
				newPlace.setLat(address.getLatLonPoint().getLatitude()+"");
				newPlace.setLng(address.getLatLonPoint().getLongitude()+"");
				
				resultService(newPlace);
			}
		}
		
	}



	/**
	 * Reverse geocoding is never requested here, so this callback has nothing to do.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		
	}


}
