/*
 * Lists visitors for the logged-in person: onCreate attaches the adapter to personList and
 * requests the visitor list for page 0 with the session token. callBackForSuccess routes both the
 * visitor-list and the browse-list task types to one handler, which replaces the list contents on
 * status 1. Tapping a row opens ServiceDetailActivity with that row's id.
 */
package com.alleto.huaqian.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.PersonBrowseServiceAdapter;
import com.alleto.huaqian.entity.PersonBrowseService;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;

import xtom.frame.net.XtomNetTask;

public class PersonBrowseServiceListActivity extends TitleActivity implements
		View.OnClickListener {
	/**
	 * Holds this activity so the anonymous item listener can pass it to
	 * ServiceDetailActivity.actionStart.
	 */
	private Activity mActivity;

	/**
	 * Stays null when no person info is present, and is sent as is.
	 */
	private String token;

	private ListView personList;

	private PersonBrowseServiceAdapter personBrowseServiceAdapter;
	private ArrayList<PersonBrowseService> personBrowseServiceList = new ArrayList<PersonBrowseService>();

	private String serviceId = "";
	/**
	 * Page index sent with the visitor request; nothing here changes it from 0.
	 */
	private int page = 0;

	public static void actionStart(Activity activity, String serviceId) {
		Intent intent = new Intent(activity,
				PersonBrowseServiceListActivity.class);
		intent.putExtra("serviceId", serviceId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_person_browse_list);
		super.onCreate(savedInstanceState);

		textCenter.setText("谁看过我");

		personBrowseServiceAdapter = new PersonBrowseServiceAdapter(this,
				R.layout.item_person_browse_service, personBrowseServiceList);
		personList.setAdapter(personBrowseServiceAdapter);

		// The startup request sends only the token and page; the serviceId read from the intent is
		// not part of it.
		netRequestFactory.getPersonVisitorList(token, String.valueOf(page));
	}

	private void getPersonBrowseServiceListFromServer() {
		netRequestFactory.getPersonBrowseServiceList(serviceId);
	}

	@Override
	protected void initParameter() {
		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		if (huaQian.getPersonInfo() != null) {
			token = huaQian.getPersonInfo().getToken();
		}

		mActivity = this;
		serviceId = inIntent.getStringExtra("serviceId");
	}

	@Override
	protected void findView() {
		personList = (ListView) findViewById(R.id.personList);

		super.findView();
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// personList has no header views, so the row position indexes
				// personBrowseServiceList directly.
				ServiceDetailActivity.actionStart(mActivity,
						personBrowseServiceList.get(position).getId());
			}

		});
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

		default:
			break;
		}
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		switch (netTask.getType()) {
		case NetTaskType.GET_PERSON_BROWSE_SERVICE_LIST:
		case NetTaskType.GET_PERSON_VISITOR_SERVICE_LIST:
			doWhenGetPersonBrowseServiceListFinish(result);
			break;

		default:
			break;
		}
	}

	private void doWhenGetPersonBrowseServiceListFinish(Object result) {
		MResult<PersonBrowseService> personBrowseServiceResult = (MResult<PersonBrowseService>) result;
		// Only status 1 changes the list: old rows are cleared and replaced by this reply's
		// objects, so results are never appended; any other status leaves the shown rows as they
		// were.
		if (personBrowseServiceResult.getStatus() == 1) {
			// 加载成功
			// add to list
			personBrowseServiceList.clear();
			personBrowseServiceList.addAll(personBrowseServiceResult
					.getObjects());

			// notify
			personBrowseServiceAdapter.notifyDataSetChanged();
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

}
