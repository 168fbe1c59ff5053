/*
 * Runs a paged search for service page places by name and lists the place names with a load-more
 * footer. A search click clears the list and the page number; each request then sends the current
 * page. The success callback appends the results, advances the page, and drops the footer once a
 * page comes back empty. The isLoading flag and the footer's saved idle text and progress
 * visibility are shared by the click handler and both network callbacks, which put the footer back
 * to its idle look.
 */
package com.alleto.huaqian.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.ServicePagePlaceListItem;
import com.alleto.huaqian.net.NetRequestFactory;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;

import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetTaskProcessor;
import xtom.frame.net.XtomNetWorker;

public class SearchPageListActivity extends ListActivity implements XtomNetTaskProcessor, View.OnClickListener{
	protected NetRequestFactory netRequestFactory;
	/**
	 * Backing list handed to dataAdapter, so the screen refreshes by clearing or filling this list
	 * and then notifying the adapter.
	 */
	private ArrayList<ServicePagePlaceListItem> searchPageData;
	
	private View listFootView;
	private TextView footText;
	private ProgressBar progressBar;
	private Button loadMore;

	private ArrayAdapter<ServicePagePlaceListItem> dataAdapter;
	private EditText nameEdit;
	
	/**
	 * Zero-based page sent with each request and advanced only after a successful reply: once the
	 * first page arrives it is 1, so the next load-more asks for page "1".
	 */
	private int page = 0;
	/**
	 * Stays null when the application has no person info, and is then passed as null with every
	 * request.
	 */
	private String token;
	private boolean isLoading = false;
	/**
	 * Holds the name from the last search click; load-more reuses it, so text typed later without
	 * pressing search does not change the query.
	 */
	private String nikeName;
	/**
	 * Captured at creation so each finished or failed request can restore the footer exactly as
	 * the layout defined it.
	 */
	private CharSequence footIdleText;
	private int progressIdleVisibility;
	
	public SearchPageListActivity(){
		super();
		searchPageData = new ArrayList<ServicePagePlaceListItem>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_place_list);
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		netRequestFactory = new NetRequestFactory(this,this);
		listFootView = LayoutInflater.from(this).inflate(R.layout.common_load_more_foot, null, false);
		footText = (TextView) listFootView.findViewById(R.id.footText);
		progressBar = (ProgressBar) listFootView.findViewById(R.id.progressBar);
		loadMore = (Button) listFootView.findViewById(R.id.loadMore);
		loadMore.setOnClickListener(this);
		footIdleText = footText.getText();
		progressIdleVisibility = progressBar.getVisibility();
		
		HuaQianApplication huaQian = (HuaQianApplication) this.getApplication();
		if (huaQian.getPersonInfo() != null) {
			token = huaQian.getPersonInfo().getToken();
		}
		
		// getView sets the item text to the place name instead of the toString text the base
		// adapter would show.
		dataAdapter = new ArrayAdapter<ServicePagePlaceListItem>(this,android.R.layout.simple_list_item_1,
				android.R.id.text1,searchPageData){
			@Override
			public View getView(int position, View convertView,ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView text = (TextView) view.findViewById(android.R.id.text1);
				text.setText(searchPageData.get(position).getPagePlaceName());
				return view;
			}
		};
        
        setListAdapter(dataAdapter);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.startSearch:
			doWhenStartSearchClick();
			break;
			
		case R.id.loadMore:
			// isLoading blocks repeated load-more requests until the request finishes or fails.
			if(!isLoading){
				isLoading = true;
				footText.setText("正在加载");
				progressBar.setVisibility(View.VISIBLE);
				getDataFromServer();
			}
			break;
			
		default:
			break;
		}
	}

	private void doWhenStartSearchClick(){
		nikeName = nameEdit.getText().toString();
		// Blank input does nothing; a non-empty name shows a progress dialog that the success and
		// failure callbacks cancel.
		if(!TextUtils.isEmpty(nikeName)){
			EFrameProcessDialog.show(this, "正在查询...");
			searchPageData.clear();
			page = 0;
			// The footer shows from the first search on, and again after an earlier end of results.
			getListView().removeFooterView(listFootView);
			getListView().addFooterView(listFootView);
			getDataFromServer();
		}
	}
	
	private void getDataFromServer(){
			netRequestFactory.searchServicePagePlaceList(token, String.valueOf(page), nikeName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Position indexes searchPageData directly because the adapter shows that list in the same
		// order.
		PagePlaceServiceListActivity.actionStart(this,searchPageData.get(position).getPagePlaceId());
	}

	@Override
	public void processBeforeExecute(XtomNetWorker netWorker, XtomNetTask task) {
		
	}

	@Override
	public void processAfterFinish(XtomNetWorker netWorker, XtomNetTask task) {
		
	}

	@Override
	public void processWhenSuccess(XtomNetWorker netWorker, XtomNetTask task,Object result) {
		EFrameProcessDialog.cancel();
		switch (task.getType()) {
		case NetTaskType.SEARCH_PLACE_PAGE:
			doWhenSearchPlaceFinish(result);
			break;

		default:
			break;
		}
	}

	private void doWhenSearchPlaceFinish(Object result){
		MResult<ServicePagePlaceListItem> resultResult = (MResult<ServicePagePlaceListItem>)result;
		isLoading = false;
		footText.setText(footIdleText);
		progressBar.setVisibility(progressIdleVisibility);
		// On any status other than 1 the loading state is still reset but page stays the same, so
		// the next load-more asks for the same page again.
		if(resultResult.getStatus() == 1){
			searchPageData.addAll(resultResult.getObjects());
			page++;
			// An empty page means no more results, so the footer goes away and load-more stays
			// unavailable until the next search adds it back.
			if(resultResult.getObjects().isEmpty()){
				getListView().removeFooterView(listFootView);
			}
			dataAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void processWhenFailed(XtomNetWorker netWorker, XtomNetTask task,int failedType) {
		EFrameProcessDialog.cancel();
		isLoading = false;
		footText.setText(footIdleText);
		progressBar.setVisibility(progressIdleVisibility);
	}
	
}
