/*
 * Shows the signed-in user's friend list and orders it by recent chat activity. The friend list
 * comes from the server through netRequestFactory, and the chats come from EMChatManager's local
 * conversations; filllist merges the two. The friend with id "1" goes first, then friends with
 * chats from newest to oldest, each carrying its last message and unread count, then everyone
 * else. Three lists share the Person objects: getedpersons holds the server copy, oldFriendList
 * the merged order, and friendList what the adapter shows, which nickname search filters from
 * oldFriendList. Swipe-deletes and the new-trend red dot are driven by network callbacks routed
 * through callBackForSuccess.
 */
package com.alleto.huaqian.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.alleto.eframe.util.EFrameCommonUtil;
import com.alleto.huaqian.BaseResult;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.MResult;
import com.alleto.huaqian.R;
import com.alleto.huaqian.activity.AddFriendActivity;
import com.alleto.huaqian.activity.SearchPersonActivity;
import com.alleto.huaqian.activity.TrendsActivity;
import com.alleto.huaqian.adapter.FriendAdapter;
import com.alleto.huaqian.easymob.activity.ChatActivity;
import com.alleto.huaqian.entity.Person;
import com.alleto.huaqian.entity.TrendRedCount;
import com.alleto.huaqian.listener.ItemActionListener;
import com.alleto.huaqian.uicustomviews.RefreshLoadmoreLayout;
import com.alleto.huaqian.common.NetTaskType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import xtom.frame.net.XtomNetTask;
import xtom.frame.util.IntentUtils;
import xtom.frame.util.XtomTimeUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

/**
 * 朋友Tab界面
 */
@SuppressLint("InflateParams") public class FriendFragment extends TitleFragment implements OnClickListener {

	/**
	 * Time sent to the trend-count request; it is loaded from and saved to sp under
	 * "getTrendRedCountTiem".
	 */
	public String lasttime = "";

	private View listHeaderView;// 头部view
	private View shadowTitle;// 蒙板title
	private View searchTitle;// 搜索title
	private TextView cancel;// 搜索title的取消按钮
	private EditText textSearch;// 搜索title的输入框
	private Button searchMore;// 头部"查看更多"按钮
	private LinearLayout headview;
	private RelativeLayout rl_nearpeople, rl_news;
	public ImageView trendMarkNew;
	private RefreshLoadmoreLayout refreshlayout;
	/**
	 * Replaced whole on each successful list response; filllist is always given a copy, so its
	 * removals never shrink this list.
	 */
	private ArrayList<Person> getedpersons = new ArrayList<Person>();// 从服务器拿到的联系人列表
	private ArrayList<Person> friendList = new ArrayList<Person>();// 作为listview
																	// 的数据源的联系人列表
	private ArrayList<Person> oldFriendList = new ArrayList<Person>();// 联系人储备（防止搜索状态时friendList被改变）
	private SwipeMenuListView friendListView;
	private FriendAdapter friendListAdapter;
	/**
	 * Server token, filled by initParameter from the application's person info and kept across
	 * state saves.
	 */
	private String token = "";
	private static final int CONFIRM_DELETE = 1;
	/**
	 * Conversations that have messages, newest first; filllist reads it to order friends.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private SharedPreferences sp;
	private boolean hidden = false;
	/**
	 * Row position of the last swipe-delete request, used when the delete response arrives.
	 */
	private int currentClickItem = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must exist before super.onCreate, because friendListView and headview used
		// below are assigned only in findView, which reads fragmentView.
		fragmentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_friend, null, false);
		super.onCreate(savedInstanceState);
		textRight.setText("搜索");
		textRight.setVisibility(View.VISIBLE);
		textCenter.setText("好友");
		textLeft.setVisibility(View.GONE);
		textLeft1.setVisibility(View.VISIBLE);
		textLeft1.setText("添加");
		arrowOne.setVisibility(View.GONE);
		sp = getActivity().getSharedPreferences("huaqiansp1", Context.MODE_PRIVATE);
		friendListAdapter = new FriendAdapter(this, R.layout.listitem_chathistory_center, friendList);
		friendListAdapter.setItemActionListener(new ItemActionListener(getActivity()));
		// The header takes list position 0, so item clicks subtract one to index the adapter.
		friendListView.addHeaderView(headview);
		friendListView.setAdapter(friendListAdapter);
		conversationList.addAll(loadConversationsWithRecentChat());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// Rebuilds from cached data each time the tab becomes visible; no network request is
			// made here.
			refresh();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("token", token);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores a token saved by onSaveInstanceState; initParameter may overwrite it on
			// resume.
			token = savedInstanceState.getString("token");
		}
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("friendfragment   onresume");
		// Signed out: show the login placeholder and hide the add and search buttons.
		if (!EFrameCommonUtil.hasLogin(getActivity())) {
			noLoginLayout.setVisibility(View.VISIBLE);
			loginPicture.setImageResource(R.drawable.login_friend);
			loginTipsView.setText(R.string.login_friend_tips);
			loginTipsHint.setText(R.string.login_friend_tips_hint);
			textLeft1.setVisibility(View.GONE);
			textRight.setVisibility(View.GONE);
		} else {
			textLeft1.setVisibility(View.VISIBLE);
			textRight.setVisibility(View.VISIBLE);
			noLoginLayout.setVisibility(View.GONE);
			// Clearing the search text fires searchWatcher, which refills friendList from
			// oldFriendList before the new server data arrives.
			textSearch.setText("");
			initParameter();
			getFriendListFromServer();
			getTrendRedFromServer();
			if (!hidden) {
				refresh();
			}
		}

	}

	/**
	 * 服务器获取动态新增记录
	 */
	private void getTrendRedFromServer() {
		// A fixed early default is used when no time has been stored yet.
		lasttime = sp.getString("getTrendRedCountTiem", "2015-01-01 00:00:00");
		netRequestFactory.getTrendRed(lasttime);
	}

	/**
	 * Reloads conversations from the chat manager and rebuilds the list from the cached server
	 * result.
	 */
	public void refresh() {
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		refreshlist();
	}

	private void refreshlist() {
		// A copy is passed so that filllist's removals leave getedpersons intact; the Person
		// objects themselves are shared and get their message fields reset.
		ArrayList<Person> mypersons = new ArrayList<Person>();
		mypersons.addAll(getedpersons);
		filllist(mypersons);
		friendListAdapter.notifyDataSetChanged();
	}

	/**
	 * Consumes persons: matched entries are removed from it as they move into friendList. For
	 * example, with persons [A, B, C] and conversations [B, A] ordered newest first, friendList
	 * becomes [B, A, C].
	 */
	private void filllist(ArrayList<Person> persons) {
		friendList.clear();
		oldFriendList.clear();

		// 先检测小助手是否存在
		int zhu_index = 0;
		boolean zhu_found = false;
		// zhu_index counts the entries before the first id "1". For ids [5, 1, 7] it stops at 1,
		// which points at the assistant. Every entry's message and count are cleared so that only
		// current conversations set them.
		if (persons != null && persons.size() > 0) {
			for (Person p : persons) {
				if (p.getId().equals("1")) {
					zhu_found = true;
				}
				p.setMessage(null);
				p.setMessageCount("0");
				if (!zhu_found) {
					zhu_index++;
				}
			}
		}
		// 找到有小助手，将它移到第一条
		if (zhu_found) {
			// Takes the first person with id "1", gives it the last message and unread count of
			// its conversation if one exists, and puts it at the head of the list.
			Person zhu = persons.get(zhu_index);
			// get the assistant's recent chat
			for (EMConversation conversation : conversationList) {
				String uid = conversation.getUserName();
				if (!zhu.getId().equals(uid)){
					continue;
				}
				zhu.setMessage(conversation.getLastMessage());
				int unread_count = conversation.getUnreadMsgCount();
				Log.d("zhutag", "小助手未读消息：" + unread_count);
				zhu.setMessageCount(String.valueOf(unread_count));
				break;
			}
			// add the assistant to the top
			friendList.add(zhu);
			// remove assistant from list
			persons.remove(zhu_index);
		}

		// loop through the recent chat
		if (conversationList != null && conversationList.size() > 0) {
			// Follows conversation order, so friends with newer chats come first. A second
			// conversation for the same user finds no match, because that person has already been
			// removed.
			for (EMConversation conversation : conversationList) {
				String uid = conversation.getUserName();
				int index = 0;
				boolean found = false;
				if (persons != null && persons.size() > 0) {
					for (Person p : persons) {
						if (p.getId().equals(uid)) {
							found = true;
							break;
						}
						index++;
					}
				}
				// if found in list and add this conversation with its last
				// message
				if (found) {
					Person p = persons.get(index);
					p.setMessage(conversation.getLastMessage());
					int unread_count = conversation.getUnreadMsgCount();
					p.setMessageCount(String.valueOf(unread_count));
					friendList.add(p);
					persons.remove(index);
				}
			}
		}
		// add the rest of the friend to the list
		if (persons != null && persons.size() > 0) {
			// Friends without conversations keep their server order after the chatted ones.
			friendList.addAll(persons);
		}

		// Snapshot of the full merged order, used by search and search cancel.
		oldFriendList.addAll(friendList);
	}

	// 从服务器获取联系人列表
	private void getFriendListFromServer() {
		// The response is handled in doWhenGetPersonListFinish.
		netRequestFactory.getPersonList(token, "1");

	}

	@Override
	protected void initParameter() {
		HuaQianApplication huaQian = (HuaQianApplication) getActivity().getApplication();
		if (huaQian.getPersonInfo() != null) {
			token = huaQian.getPersonInfo().getToken();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void findView() {
		friendListView = (SwipeMenuListView) fragmentView.findViewById(R.id.listView);
		shadowTitle = fragmentView.findViewById(R.id.shadowTitle);
		searchTitle = fragmentView.findViewById(R.id.searchTitle);
		cancel = (TextView) fragmentView.findViewById(R.id.cancel);
		textSearch = (EditText) fragmentView.findViewById(R.id.textSearch);
		headview = (LinearLayout) View.inflate(getActivity(), R.layout.fragment_friend_headview, null);
		rl_nearpeople = (RelativeLayout) headview.findViewById(R.id.rl_nearpeople);
		rl_news = (RelativeLayout) headview.findViewById(R.id.rl_news);
		trendMarkNew = (ImageView) headview.findViewById(R.id.trendMarkNew);
		listHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.list_header_search, null, false);
		searchMore = (Button) listHeaderView.findViewById(R.id.searchBtn);
		refreshlayout = (RefreshLoadmoreLayout) fragmentView.findViewById(R.id.refreshlayout);
		// Calls the superclass after the views here are assigned.
		super.findView();
	}

	@Override
	protected void setListener() {
		super.setListener();
		textRight.setOnClickListener(this);
		textLeft1.setOnClickListener(this);
		searchMore.setOnClickListener(this);
		cancel.setOnClickListener(this);
		rl_news.setOnClickListener(this);
		rl_nearpeople.setOnClickListener(this);
		textSearch.addTextChangedListener(searchWatcher);
		// Pull-to-refresh refetches only the friend list; load-more is turned off below.
		refreshlayout.setOnStartListener(new OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				getFriendListFromServer();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {

			}
		});
		refreshlayout.setLoadmoreable(false);
		refreshlayout.setRefreshable(true);

		friendListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header view
				if (position < 1)
					return;
				// Uses the remark as the chat title when it is non-empty, otherwise the nickname.
				Person friend = friendListAdapter.getItem(position - 1);
				String remark = friend.getRemark();
				ChatActivity.actionStart(getActivity(), friend.getId(), TextUtils.isEmpty(remark) ? friend.getNickname() : remark,
						friend.getPortraitPath());
			}

		});

		// step 1. create a MenuCreator
		initSwipeMenuListFunction();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void initSwipeMenuListFunction() {
		// Each row gets a single delete item, so menu index 0 is the only case handled below.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		friendListView.setMenuCreator(creator);

		// step 2. listener item click event
		friendListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
					case 0:
						// delete
						netRequestFactory.deleteFriend(token, friendListAdapter.getItem(position).getId());
						currentClickItem = position;
						break;
				}
				return false;
			}
		});

		// set SwipeListener
		friendListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

	}

	/**
	 * Converts dp to pixels using the screen density and truncates the result; for example, 90 dp
	 * at density 2.0 gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int)
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	private void confirmDelete() {
		// Sets the dialog's type so that dealWithDialogConfirmClick can tell which confirmation
		// was pressed.
		confirmWindow.setType(CONFIRM_DELETE);
		confirmWindow.setRightBtnText("确定");
		confirmWindow.setHintText("删除消息后无法收到该联系人的消息，确定要删除？");
		confirmWindow.show();
	}

	@Override
	protected void dealWithDialogConfirmClick() {
		switch (confirmWindow.getType()) {
			case CONFIRM_DELETE:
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
	@SuppressWarnings("unchecked")
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
		// Routes each finished request to its handler by task type; other types are ignored.
		switch (netTask.getType()) {
			case NetTaskType.GET_PERSON_LIST:// 获取联系人列表
				doWhenGetPersonListFinish(result);
				break;
			case NetTaskType.DELETE_FRIEND:// 删除好友
				doWhenDeleteFriendFinish(result);
				break;
			case NetTaskType.GET_TrendRed:// 获取动态新增记录
				doWhenGetTrendRedFinish(result);
				break;
		}
	}

	@SuppressWarnings("unchecked")
	private void doWhenGetTrendRedFinish(Object result) {
		MResult<TrendRedCount> trendRedCountResult = (MResult<TrendRedCount>) result;
		// Only status 1 is read, and the count comes from the first returned object. A count above
		// zero shows the red mark and rebuilds the list.
		if (trendRedCountResult.getStatus() == 1) {
			TrendRedCount trc = trendRedCountResult.getObjects().get(0);
			if (Integer.parseInt(trc.getCount()) > 0) {
				trendMarkNew.setVisibility(View.VISIBLE);
				refresh();
			}
		}
	}

	private void doWhenDeleteFriendFinish(Object result) {
		BaseResult baseResult = (BaseResult) result;
		// Removes the same Person object from all three lists, so a later refreshlist or search
		// cannot bring it back.
		if (baseResult.getStatus() == 1) {
			Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
			Person removed = friendList.remove(currentClickItem);
			oldFriendList.remove(removed);
			getedpersons.remove(removed);
			friendListAdapter.notifyDataSetChanged();
		}
	}

	@SuppressWarnings("unchecked")
	private void doWhenGetPersonListFinish(Object result) {
		// Ends the pull-to-refresh animation whatever status the response reports.
		refreshlayout.refreshSuccess();
		MResult<Person> friendResult = (MResult<Person>) result;
		if (friendResult.getStatus() == 1) {
			// Replaces the cached server list and re-runs the merge against the current
			// conversationList.
			getedpersons = friendResult.getObjects();
			ArrayList<Person> mypersons = new ArrayList<Person>();
			mypersons.addAll(getedpersons);
			filllist(mypersons);
			friendListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.textRight:
				// Passes the list as currently shown, which may be filtered by a search.
				SearchPersonActivity.actionStart(getActivity(), friendList, 1);
				break;
			case R.id.cancel:
				dealWithCancelBtnClick();
				break;
			case R.id.commonTitleImageButton2:
				dealWithSearchBtnClick();
				break;
			case R.id.textLeft1:
				dealWithInviteBtnClick();
				break;
			case R.id.rl_news:
				IntentUtils.startActivity(getActivity(), TrendsActivity.class);
				// Opening trends hides the mark and stores the current time, so the next count
				// request starts from this moment.
				trendMarkNew.setVisibility(View.GONE);
				lasttime = XtomTimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
				sp.edit().putString("getTrendRedCountTiem", lasttime).commit();
				break;
			case R.id.rl_nearpeople:
				// The same screen the add button opens, started with mode 1 instead of 0.
				AddFriendActivity.actionStart(this, 1);
				break;
		}
	}

	/**
	 * 处理邀请按钮点击事件
	 */
	private void dealWithInviteBtnClick() {
		AddFriendActivity.actionStart(this, 0);
	}

	/**
	 * 处理搜索栏的取消事件
	 */
	private void dealWithCancelBtnClick() {
		// Clearing the text also triggers searchWatcher, and the full list is then restored
		// explicitly below.
		textSearch.setText("");
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
		shadowTitle.setVisibility(View.VISIBLE);
		searchTitle.setVisibility(View.GONE);

		friendList.clear();
		friendList.addAll(oldFriendList);
		friendListAdapter.notifyDataSetChanged();
	}

	/**
	 * 处理搜索按钮点击事件
	 */
	private void dealWithSearchBtnClick() {
		shadowTitle.setVisibility(View.GONE);
		searchTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * 搜索内容改变事件的相应方法
	 */
	private TextWatcher searchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Case-sensitive substring match on nickname against the full snapshot; an empty query
			// matches every friend.
			String inputString = s.toString();
			friendList.clear();
			for (Person friend : oldFriendList) {
				if (friend.getNickname().contains(inputString)) {
					friendList.add(friend);
				}
			}
			friendListAdapter.notifyDataSetChanged();
		}

	};

	/**
	 * load conversations that have messages, sorted by latest chat time
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// Conversations with no messages are skipped, so every entry passed to the sort has a last
		// message.
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0)
				list.add(conversation);
		}
		sortConversationByLastChatTime(list);
		return list;
	}

	/**
	 * sort conversations according time stamp of last message
	 *
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
		// Orders conversations newest first: a later last-message time makes compare return -1 for
		// con1, placing it earlier.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}

}
