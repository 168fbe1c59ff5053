/*
 * Drives a service search screen that shows a grid of hot service types, a list of recent searches
 * and a result fragment that starts hidden. At startup it requests both lists, and
 * callBackForSuccess routes each reply by task type to a handler that refills the matching list
 * and gives its view a fresh adapter. Tapping a grid or history item only copies its text into the
 * search box. Submitting with the keyboard's search action resets the fragment's filters and page,
 * asks it to load results and shows it. The history footer's button is reused to clear the history
 * on the server.
 */
package com.alleto.huaqian.activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alleto.eframe.EFrameActivity;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.entity.HotSearchUnit;
import com.alleto.huaqian.fragment.SearchResultFragment;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.List;

import xtom.frame.file.XtomFileTask;
import xtom.frame.net.XtomNetTask;

public class SearchServiceActivity extends EFrameActivity implements AdapterView.OnItemClickListener {
	private Button leftBtn;
	private Button rightBtn;
	private EditText searchName;
	
	private GridView serviceContent;
	private ListView searchHistoryList;
	private String token;
	private FrameLayout mSearchFragment;
	/**
	 * Created in findView and added hidden in setResultFragment; the editor and text listeners
	 * then show or hide it through fragment transactions.
	 */
	private SearchResultFragment mSearchResultFragment;
	private List<HotSearchUnit> hotServiceList = new ArrayList<HotSearchUnit>();
	/**
	 * Shared between the history reply, the clear-history reply and HistorywAdapter, which reads
	 * it live at each getView.
	 */
	private List<HotSearchUnit> historyServiceList = new ArrayList<HotSearchUnit>();
	private View listFootView;
	private TextView footText;
	private ProgressBar progressBar;
	private Button loadMore;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_service_search);
		// The layout is set first so the view lookups done during setup find their views.
		super.onCreate(savedInstanceState);
		// setResultFragment needs mSearchResultFragment, which findView creates, so it relies on
		// findView having run during super.onCreate.
		setResultFragment();
		// The two requests are independent; each reply is handled by its own task type, so the
		// order they finish in does not matter.
		netRequestFactory.getHostType(token);
		netRequestFactory.getLatestHistory(token);
	}

	@Override
	protected void initParameter() {
		HuaQianApplication huaQian = (HuaQianApplication) this.getApplication();
		if(huaQian.getPersonInfo() != null) {
			token = huaQian.getPersonInfo().getToken();
		}
	}

	private void setResultFragment(){
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.search_result, mSearchResultFragment);
		transaction.hide(mSearchResultFragment);
		// onKeyDown finishes the activity on the back key, so the back key never pops this entry.
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	@Override
	protected void findView() {
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		searchName = (EditText) findViewById(R.id.search_input);
		serviceContent = (GridView) findViewById(R.id.hot_serivce_content);
		searchHistoryList = (ListView) findViewById(R.id.history_list);
		listFootView = LayoutInflater.from(this).inflate(R.layout.common_load_more_foot, null, false);
		footText = (TextView) listFootView.findViewById(R.id.footText);
		progressBar = (ProgressBar) listFootView.findViewById(R.id.progressBar);
		loadMore = (Button) listFootView.findViewById(R.id.loadMore);
		// The shared load-more footer is restyled here as a clear-history control: white button,
		// clear-history text.
		loadMore.setBackgroundColor(getResources().getColor(R.color.color_white));
		footText.setText(R.string.clear_search_history);
		mSearchFragment = (FrameLayout) findViewById(R.id.search_result);
		mSearchResultFragment = new SearchResultFragment();
	}

	@Override
	protected void setListener() {
		serviceContent.setOnItemClickListener(this);
		loadMore.setOnClickListener(this);
		searchHistoryList.setOnItemClickListener(this);
		searchName.addTextChangedListener(mSearchInputWatcher);
		searchName.setOnEditorActionListener(startSearch);
	}

	TextView.OnEditorActionListener startSearch = new TextView.OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Filters and page reset before fetching, so each submit starts a fresh first page.
			if(v.getText().length() > 0 && actionId == EditorInfo.IME_ACTION_SEARCH){
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				// Filters and page are reset before the request, so every submitted search starts
				// again from page 0.
				mSearchResultFragment.initFilterParams();
				mSearchResultFragment.currentPage = 0;
				mSearchResultFragment.getServiceListFromServer(searchName.getText().toString());
				transaction.show(mSearchResultFragment);
				transaction.commit();
				hideKeyboard(searchName);
			}
			return false;
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.right_btn:
				finish();
				break;
			case R.id.loadMore:
				// The footer's load-more button sends the clear-history request; the list changes
				// only once the server reply arrives.
				clearSearcheHistory();
				break;
			default:
				break;
		}
	}
	
	private void clearSearcheHistory(){
		netRequestFactory.clearSearchHistory(token);
	}

	@Override
	public XtomFileTask loadfile(String showPath, Handler mHandler) {
		return super.loadfile(showPath, mHandler);
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch(netTask.getType()) {
			case NetTaskType.GET_HOST_TYPE:
				doWhenGetHostTypeFinish(result);
				break;
			case NetTaskType.GET_LATEST_HISTORY:
				doWhenGetLatestHistoryFinish(result);
				break;
			case NetTaskType.REMOVE_HISTORY:
				doWhenRemoveHistoryFinish(result);
				break;
		}
	}

	private void doWhenRemoveHistoryFinish(Object result){
		BaseResult removeResult = (BaseResult) result;
		if(removeResult.getStatus() == 1){
			// After the clear the list is empty, so the check below always takes the branch that
			// removes the footer.
			historyServiceList.clear();
			searchHistoryList.setAdapter(new HistorywAdapter());
			if (!historyServiceList.isEmpty()){
				searchHistoryList.addFooterView(listFootView);
			}else {
				searchHistoryList.removeFooterView(listFootView);
			}
		}
	}

	private void doWhenGetLatestHistoryFinish(Object result){
		MResult<HotSearchUnit> hotServiceResult = (MResult<HotSearchUnit>) result;
		if(hotServiceResult.getStatus() == 1){
			historyServiceList.clear();
			historyServiceList.addAll(hotServiceResult.getObjects());
			// A new adapter is set each time, and the footer appears only when at least one
			// history entry came back.
			searchHistoryList.setAdapter(new HistorywAdapter());
			if (!historyServiceList.isEmpty()){
				searchHistoryList.addFooterView(listFootView);
			}else {
				searchHistoryList.removeFooterView(listFootView);
			}
		}
	}

	private void doWhenGetHostTypeFinish(Object result){
		MResult<HotSearchUnit> hotServiceResult = (MResult<HotSearchUnit>) result;
		if(hotServiceResult.getStatus() == 1) {
			hotServiceList.clear();
			hotServiceList.addAll(hotServiceResult.getObjects());
			// On a status other than 1 the grid keeps whatever adapter it had before.
			serviceContent.setAdapter(new GridViewAdapter());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()){
			case R.id.hot_serivce_content:
				// Grid items fill the box with their type, history items with their content.
				HotSearchUnit clickItem = hotServiceList.get(position);
				searchName.setText(clickItem.getType());
				break;
			case R.id.history_list:
				HotSearchUnit hotService = historyServiceList.get(position);
				searchName.setText(hotService.getContent());
				break;
		}
		// Puts the cursor after the inserted text so typing continues at the end.
		searchName.setSelection(searchName.getText().length());
	}

	TextWatcher mSearchInputWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// A non-empty box forces the keyboard open; emptying it hides the result fragment. The
			// transaction is committed in both cases, and it is empty when text remains.
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			if (s.length() > 0) {
				showKeyboard(searchName);
			} else {
				transaction.hide(mSearchResultFragment);
			}
			transaction.commit();
		}
	};

	public class GridViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return hotServiceList != null ? hotServiceList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null, so callers rely on position and hotServiceList instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
                convertView = LayoutInflater.from(SearchServiceActivity.this).inflate(R.layout.item_hot_service_search, null);
            }
			TextView serviceType = (TextView) convertView.findViewById(R.id.service_type);
			ImageView serviceImage = (ImageView) convertView.findViewById(R.id.service_ico);
			HotSearchUnit hotService = hotServiceList.get(position);
			// icon drawable is resolved by name from the item's content code
			serviceImage.setImageResource(getResources().getIdentifier("service"+hotService.getContent(), "drawable", getPackageName()));
			serviceType.setText(hotService.getType());
			return convertView;
		}
	}

	/**
	 * Reuses the hot-service item layout, but hides the icon and left-aligns the text to show it
	 * as a plain list row.
	 */
	public class HistorywAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return historyServiceList != null ? historyServiceList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(SearchServiceActivity.this).inflate(R.layout.item_hot_service_search, null);
			}
			TextView serviceType = (TextView) convertView.findViewById(R.id.service_type);
			ImageView serviceImage = (ImageView) convertView.findViewById(R.id.service_ico);
			HotSearchUnit hotService = historyServiceList.get(position);
			serviceImage.setVisibility(View.GONE);
			serviceType.setText(hotService.getContent());
			serviceType.setGravity(Gravity.LEFT);
			return convertView;
		}
	}

	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	private void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks for the keyboard even when the user did not request it directly.
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always finishes the activity, even while the result fragment is showing;
		// other keys fall through to the default handling.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			finish();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
