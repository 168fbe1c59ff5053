/*
 * Searches people by name in one of two modes that the launching intent picks. With type 1 it
 * filters the person list passed in the intent by nickname or remark, and a tap opens a chat and
 * closes this screen. With any other type it queries the server, and a tap opens that person's
 * profile. Both paths replace the contents of getedpersons, which the adapter displays.
 */
package com.alleto.huaqian.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.adapter.FriendAdapter;
import com.alleto.huaqian.easymob.activity.ChatActivity;
import com.alleto.huaqian.entity.Person;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;

import xtom.frame.net.XtomNetTask;

public class SearchPersonActivity extends TitleActivity {
	private EditText nameEdit;
	private String token;
	
	/**
	 * Type value that selects local filtering of the passed-in list; every other value means a
	 * server search.
	 */
	private final int SEARCH_LOCAL_FRIENDS = 1;
	private ListView resultView;
	
	private ArrayList<Person> getedpersons = new ArrayList<Person>();
	private FriendAdapter friendListAdapter;
	
	private ArrayList<Person> mAllPersons = new ArrayList<Person>();
	
	private int type = 0;
	
	/**
	 * The list used for local filtering and the mode both travel as intent extras, which
	 * initParameter reads back.
	 */
	public static void actionStart(Context activity,ArrayList<Person> contentList,int type){
		Intent intent = new Intent(activity,SearchPersonActivity.class);
		intent.putParcelableArrayListExtra("personlist", contentList);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.layout_search_person);
		super.onCreate(savedInstanceState);
		friendListAdapter = new FriendAdapter(this,R.layout.listitem_chathistory_center,getedpersons);
		// resultView is assigned only in findView, so this line relies on findView having run
		// during super.onCreate.
		resultView.setAdapter(friendListAdapter);
	}
	
	@Override
	protected void findView() {
		nameEdit = (EditText) findViewById(R.id.nameEdit);
		resultView = (ListView) findViewById(R.id.personList);
	}

	@Override
	protected void initParameter() {
		HuaQianApplication huaQian = (HuaQianApplication) this.getApplication();
		if (huaQian.getPersonInfo() != null) {
			token = huaQian.getPersonInfo().getToken();
		}
		
		Intent intent = this.getIntent();
		// type is read only when a person list was supplied; without one it stays 0 and the screen
		// searches the server.
		if(intent.getParcelableArrayListExtra("personlist") != null){
			mAllPersons = intent.getParcelableArrayListExtra("personlist");
			type = intent.getIntExtra("type", 0);
		}
	}

	@Override
	protected void setListener() {
		resultView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (type) {
				case SEARCH_LOCAL_FRIENDS:
					final Person friend = getedpersons.get(position);
					String username = friend.getRemark();
					// fall back to the nickname when no remark is set
					ChatActivity.actionStart(mActivity, friend.getId(), TextUtils.isEmpty(username) ? friend.getNickname() : username,friend.getPortraitPath());
					// The search screen closes once the chat is opened.
					SearchPersonActivity.this.finish();
					break;
				default:
					PersonInfoBrowseActivity.actionStart(mActivity, getedpersons.get(position).getId());
					break;
				}
			}
		});
	}

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
		
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
		
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		EFrameProcessDialog.cancel();
		switch (netTask.getType()) {
		case NetTaskType.SEARCH_PEOPLE:
			doWhenGetPersonListFinish(result);
			break;

		default:
			break;
		}
	}

	private void doWhenGetPersonListFinish(Object result){
		MResult<Person> friendResult = (MResult<Person>) result;
		// Only status 1 replaces the results; any other status leaves the previous list on screen.
		if(friendResult.getStatus() == 1){
			getedpersons.clear();
			getedpersons.addAll(friendResult.getObjects());
			friendListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			this.finish();
			break;
		
		case R.id.startSearch:
			doWhenStartSearchClick();
			break;

		default:
			break;
		}
	}

	private void doWhenStartSearchClick(){
		String nikeName = nameEdit.getText().toString();
		if(!TextUtils.isEmpty(nikeName)){
			switch (type) {
				case SEARCH_LOCAL_FRIENDS:
					searchLocalFriend(nikeName);
					break;
				default:
					// Server results arrive in callBackForSuccess, which cancels this dialog and
					// fills the list.
					EFrameProcessDialog.show(this, "正在查询...");
					netRequestFactory.getSearchPerson(token, nikeName);
					break;
			}
		}
	}
	
	private void searchLocalFriend(String name){
		getedpersons.clear();
		for(Person p : mAllPersons){
			// The match is a case-sensitive substring test on either field, so "an" matches
			// nickname "Dan" but not "Anna"; a person matching on both fields is still added once.
			if(p.getNickname().contains(name) || p.getRemark().contains(name)){
				getedpersons.add(p);
			}
		}
		friendListAdapter.notifyDataSetChanged();
	}
	
}
