/*
 * Shows a paged list of nearby people, fetched with the user's token and the app's stored
 * longitude and latitude. Each resume empties the list and requests page 0. A page of exactly 20
 * entries advances currentPage and turns the footer back into a prompt. A shorter page removes the
 * footer. Further pages come from the footer button or from scrolling to rest on the footer, and
 * isLoading stops requests from overlapping.
 */
package com.alleto.huaqian.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alleto.eframe.EFrameFragment;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.activity.PersonInfoBrowseActivity;
import com.alleto.huaqian.adapter.PersonNearbyAdapter;
import com.alleto.huaqian.entity.PersonNearby;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;

import xtom.frame.net.XtomNetTask;

/**
 * PersonNearbyFragment
 * 附近的人界面
 */
public class PersonNearbyFragment extends EFrameFragment {
	
	private PersonNearbyAdapter personNearbyAdapter = null;
	private ArrayList<PersonNearby> personNearbyList = new ArrayList<PersonNearby>();
	private View listFootView;
	private ListView listView;
	private Button loadMore;
	private ProgressBar progressBar;
	private TextView footText;
	private Fragment mFragment;
	// token 经度 纬度 当前请求页数
	private String token,lng,lat;
	/**
	 * Zero-based page index sent to the server; reset on resume and advanced only after a full
	 * page of 20.
	 */
	private int currentPage = 0;
	/**
	 * Set before every request and cleared on finish or success, so clicks or scrolls during a
	 * request are ignored.
	 */
	private boolean isLoading = false;
	/**
	 * Records whether listFootView is attached, so onResume re-adds it only after a short page
	 * removed it.
	 */
	private boolean showFoot = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// fragmentView is assigned before super.onCreate, and listView and listFootView are used
		// right after it, so both must already be found by that point.
		fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_person_nearby, null, false);
		super.onCreate(savedInstanceState);
		// The footer is added before setAdapter because older ListView versions accept footers
		// only before an adapter is set.
		listView.addFooterView(listFootView);
		personNearbyAdapter = new PersonNearbyAdapter(getActivity(), R.layout.item_person_nearby, personNearbyList);
		listView.setAdapter(personNearbyAdapter);
	}
	
	@Override
	public void onResume() {
		// Restores the footer removed after a short page, so paging can start again.
		if(!showFoot){
			listView.addFooterView(listFootView);
			showFoot = true;
		}
		// Restarting at page 0 with an empty list makes a return to the screen show fresh data
		// instead of appending to the old list.
		currentPage = 0;
		personNearbyList.clear();
		personNearbyAdapter.notifyDataSetChanged();
		// Marked as loading so a scroll stop during the first request doesn't fire a second one.
		isLoading = true;
		getPersonNearbyListFromServer();
		super.onResume();
	}

	/** 从服务器获取附近的人列表 **/
	private void getPersonNearbyListFromServer() {
		// The page index is sent as a string; the reply arrives later through callBackForSuccess
		// and callBackForFinish.
		netRequestFactory.getNearbyPersonList(token,String.valueOf(currentPage),lng,lat);
	}

	@Override
	protected void initParameter() {
		mFragment = this;
		HuaQianApplication huaQian = ((HuaQianApplication)getActivity().getApplication());
		token = huaQian.getPersonInfo().getToken();
		lng = huaQian.getPosition().getLng();
		lat = huaQian.getPosition().getLat();
	}

	@Override
	protected void findView() {
		listView = (ListView)fragmentView.findViewById(R.id.listView);
		listFootView = LayoutInflater.from(getActivity()).inflate(R.layout.common_load_more_foot, null, false);
		footText = (TextView)listFootView.findViewById(R.id.footText);
		progressBar = (ProgressBar)listFootView.findViewById(R.id.progressBar);
		loadMore = (Button)listFootView.findViewById(R.id.loadMore);		
	}

	@Override
	protected void setListener() {
		loadMore.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past the list size belong to the footer, so tapping it opens no
				// profile.
				if(position < personNearbyList.size()){
					PersonInfoBrowseActivity.actionStart(mFragment.getActivity(),personNearbyList.get(position).getId());
				}
			}
			
		});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch(scrollState){
				case SCROLL_STATE_IDLE:
					// With the footer attached, the last visible position equals the item count
					// only when the footer is on screen; with 20 items the footer sits at position
					// 20.
					if(view.getLastVisiblePosition() == personNearbyList.size() && listView.getFooterViewsCount() >=0){
						dealWithLoadMoreClick();
					}
				}
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {		
			}
		});
		
	}
	
	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
		
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
		if (netTask.getType() == NetTaskType.GET_NEARBY_PERSON_LIST) {
			isLoading = false;
		}
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch(netTask.getType()){
		case NetTaskType.GET_NEARBY_PERSON_LIST:
			doWhenGetNearbyPersonListFinish(result);
			break;
		default:
			break;
		}
	}

	/** 从服务器获取附近的人列表完成后所做的事情 **/
	private void doWhenGetNearbyPersonListFinish(Object result) {
		isLoading = false;
		@SuppressWarnings("unchecked")
		MResult<PersonNearby> personNearbyResult = ((MResult<PersonNearby>) result);
		// Only status 1 counts as success; any other status leaves the list and currentPage
		// unchanged.
		if (personNearbyResult.getStatus() == 1) {
			// A full page of 20 suggests more may exist. Any shorter page, including 0, is treated
			// as the last one: 13 entries removes the footer and ends paging until the next
			// resume.
			if(personNearbyResult.getObjects().size() == 20){
				currentPage++;
				footText.setText("查看更多");
				progressBar.setVisibility(View.GONE);
			}else{
				listView.removeFooterView(listFootView);
				showFoot = false;
			}						
			
			personNearbyList.addAll(personNearbyResult.getObjects());
			personNearbyAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.loadMore:
			dealWithLoadMoreClick();
			break;
		}
	}
	
	private void dealWithLoadMoreClick(){
		if (!isLoading) {
			isLoading = true;
			footText.setText("正在加载");
			progressBar.setVisibility(View.VISIBLE);
			getPersonNearbyListFromServer();
		}
	}
}
