/*
 * Lists the people on the user's blacklist and lets them be removed. On creation it fetches the
 * list through getPersonList with the token and "2", and a successful GET_PERSON_LIST reply
 * refills friendList in place and refreshes the adapter. The adapter reports removals through
 * removeBlacklistListener, which sends removePersonFromBlackList. A successful removal triggers a
 * fresh fetch instead of editing the list locally. The right title view toggles an edit mode that
 * scrolls the list sideways by a density-scaled offset.
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;

import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.BlacklistAdapter;
import com.alleto.huaqian.entity.Person;
import com.alleto.huaqian.intf.RemoveBlacklistListener;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;

import xtom.frame.net.XtomNetTask;

public class BlacklistActivity extends TitleActivity implements View.OnClickListener {
	private ListView friendListView; // 黑名单里面的人（视图形式）
	private ArrayList<Person> friendList = new ArrayList<Person>(); // 黑名单里面的人（数据形式）
	private BlacklistAdapter blacklistAdapter;
	private String token;// 用户的凭证
	/**
	 * Screen density read in initParameter, used to turn the edit-mode offset into pixels.
	 */
	private double density;
	/**
	 * True while edit mode is on. It decides whether the next right-title tap enters or leaves
	 * that mode.
	 */
	private boolean isRemove = false;

	public static void actionStart(Context context) {
		Intent intent = new Intent(context, BlacklistActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_blacklist);
		super.onCreate(savedInstanceState);
		textRight.setText("移除");
		textCenter.setText("黑名单");
		// The adapter shares friendList with the success handler, and it also receives imageWorker
		// from the base class.
		blacklistAdapter = new BlacklistAdapter(this, R.layout.item_blacklist,
				friendList, imageWorker);
		blacklistAdapter.setRemoveBlacklistListener(removeBlacklistListener);
		friendListView.setAdapter(blacklistAdapter);

		getPersonListFromserver();

	}

	/**
	 * Receives the id of the person to remove and only sends the request. The row stays until the
	 * server confirms and the list is fetched again.
	 */
	RemoveBlacklistListener removeBlacklistListener = new RemoveBlacklistListener() {
		public void remove(String id) {
			netRequestFactory.removePersonFromBlackList(token, id);
		}
	};

	// 获取黑名单列表
	private void getPersonListFromserver() {
		netRequestFactory.getPersonList(token, "2");
	}

	@Override
	protected void initParameter() {
		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		token = huaQian.getPersonInfo().getToken();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
	}

	@Override
	protected void findView() {
		friendListView = (ListView) findViewById(R.id.friendListView);
		super.findView();
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		textRight.setOnClickListener(this);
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
		case NetTaskType.GET_PERSON_LIST: // 获取人员列表
			doWhenGetPersonListFinish(result);
			break;
		case NetTaskType.REMOVE_PERSON_FROM_BLACKLIST: // 移出黑名单
			doWhenRemovePersonFromBlacklistFinish(result);
			break;
		default:
			break;
		}
	}

	// 通过网络实现移除黑名单成功后处理
	private void doWhenRemovePersonFromBlacklistFinish(Object result) {
		BaseResult baseResult = (BaseResult) result;
		// On status 1 the whole list is requested again, so the removed person vanishes only after
		// that second reply arrives. Other statuses change nothing.
		if (baseResult.getStatus() == 1) {
			getPersonListFromserver();

		}
	}

	// 通过网络获取黑名单列表成功后处理
	private void doWhenGetPersonListFinish(Object result) {
		@SuppressWarnings("unchecked")
		MResult<Person> friendResult = (MResult<Person>) result;
		// Only status 1 replaces the rows. For example, a reply with two people clears friendList,
		// adds both and redraws; a failed reply keeps the old list.
		if (friendResult.getStatus() == 1) {
			friendList.clear();
			friendList.addAll(friendResult.getObjects());
			blacklistAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textRight:
			if (!isRemove) {// 列表左移，露出移除按钮
				// The offset is -30 times density, and the "* 1" leaves it unchanged. At density
				// 2.0 this becomes scrollTo(-60, 0).
				friendListView.scrollTo((int) (-30 * 1 * density), 0);
				isRemove = true;
				textRight.setText("完成");
			} else {
				textRight.setText("移除");
				// Scrolling back to (0, 0) restores the list's original position when edit mode
				// ends.
				friendListView.scrollTo(0, 0);
				isRemove = false;
			}
			break;
		case R.id.textLeft:
			finish();
			break;
		default:
			break;
		}
	}
}
