/*
 * Shows one Easemob conversation and sends text into it. onCreate builds the adapter over
 * messageList and registers msgReceiver, and onResume records this screen as the open chat and
 * reloads the list. sendText and msgReceiver reload it again after a send succeeds or a message
 * from this peer arrives. Each reload replaces messageList with every message of the conversation
 * and clears its unread count.
 */
package com.alleto.huaqian.easymob.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alleto.eframe.EFrameArrayAdapter;
import com.alleto.huaqian.HuaQianApplication;
import com.alleto.huaqian.R;
import com.alleto.huaqian.activity.ChatSetActivity;
import com.alleto.huaqian.activity.ServiceDetailActivity;
import com.alleto.huaqian.activity.TitleActivity;
import com.alleto.huaqian.easymob.utils.SmileUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.net.XtomNetTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 聊天界面（环信）：与一个用户的会话，显示消息并发送文字。
 * 从服务详情进入时（fromservice）在上方显示该服务，点击进入服务详情。
 */
public class ChatActivity extends TitleActivity implements View.OnClickListener {

	/** 打开中的聊天界面，首页据此判断新消息是否属于当前会话 */
	public static ChatActivity activityInstance;

	private static final String HAO_YOU_XIAO_ZHU = "1";// 好友小助手的id
	private static final int CHAT_SET = 10;// 聊天设置的请求码
	private static final long TIME_GAP = 5 * 60 * 1000;// 相隔超过5分钟的消息显示时间

	private RelativeLayout serviceLayout;
	private ImageView serviceImage;
	private TextView serviceName;
	private TextView servicePrice;
	private ListView listView;
	private EditText input;
	private Button send;

	private String toChatUsername;// 对方的用户id，也是环信会话名
	private String toChatNickname;
	private String toChatAvatar;
	private String myAvatar;
	private String serviceId;
	private EMConversation conversation;
	/**
	 * Passed to messageAdapter in onCreate and refilled in place by refreshMessageList, which then
	 * calls notifyDataSetChanged.
	 */
	private ArrayList<EMMessage> messageList = new ArrayList<EMMessage>();
	private MessageAdapter messageAdapter;

	public static void actionStart(Context context, String userId, String username, String avatar) {
		// actionStart sets only userId, username and toChatavatar, so a chat opened this way has
		// no fromservice flag and hides the service bar.
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("username", username);
		intent.putExtra("toChatavatar", avatar);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the lines below already use textCenter,
		// serviceLayout, listView and toChatNickname, so these must be set by the time
		// super.onCreate returns.
		setContentView(R.layout.activity_easemob_chat);
		super.onCreate(savedInstanceState);
		textCenter.setText(toChatNickname);
		// 好友小助手没有聊天设置
		if (!HAO_YOU_XIAO_ZHU.equals(toChatUsername)) {
			commonTitleImageButton1.setImageResource(R.drawable.chat_set);
			commonTitleImageButton1.setVisibility(View.VISIBLE);
		}
		if (inIntent.getBooleanExtra("fromservice", false)) {
			showService();
		} else {
			serviceLayout.setVisibility(View.GONE);
		}
		// The adapter is attached here, before onResume, whose refreshMessageList notifies it and
		// scrolls the list.
		messageAdapter = new MessageAdapter(this, R.layout.item_easemob_chat, messageList);
		listView.setAdapter(messageAdapter);
		// conversation must be set here because onResume, which follows onCreate, reads it at
		// once.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);

		// 优先级低于首页的接收器：首页放过属于本会话的消息，由这里接收
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		// Priority sets the order in which receivers get an ordered broadcast; abortBroadcast in
		// msgReceiver then keeps a consumed message from any receiver of lower priority.
		intentFilter.setPriority(2);
		registerReceiver(msgReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume so that, with several chat screens in the back stack, the one in
		// front is the one recorded.
		activityInstance = this;
		refreshMessageList();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(msgReceiver);
		// Cleared only if no other chat screen has replaced it in onResume, so closing an older
		// one does not erase the current one.
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initParameter() {
		toChatUsername = inIntent.getStringExtra("userId");
		toChatNickname = inIntent.getStringExtra("username");
		toChatAvatar = inIntent.getStringExtra("toChatavatar");
		serviceId = inIntent.getStringExtra("serveid");
		HuaQianApplication huaQian = (HuaQianApplication) getApplication();
		// Without person info myAvatar stays null and the own avatar is left blank, since
		// loadImage skips empty paths.
		if (huaQian.getPersonInfo() != null) {
			myAvatar = huaQian.getPersonInfo().getAvatar();
		}
	}

	@Override
	protected void findView() {
		super.findView();
		serviceLayout = (RelativeLayout) findViewById(R.id.chatServiceLayout);
		serviceImage = (ImageView) findViewById(R.id.chatServiceImage);
		serviceName = (TextView) findViewById(R.id.chatServiceName);
		servicePrice = (TextView) findViewById(R.id.chatServicePrice);
		listView = (ListView) findViewById(R.id.chatListView);
		input = (EditText) findViewById(R.id.chatInput);
		send = (Button) findViewById(R.id.chatSend);
	}

	@Override
	protected void setListener() {
		textLeft.setOnClickListener(this);
		commonTitleImageButton1.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		send.setOnClickListener(this);
	}

	/**
	 * 显示从服务详情带来的服务信息
	 */
	private void showService() {
		serviceLayout.setVisibility(View.VISIBLE);
		serviceName.setText(inIntent.getStringExtra("servename"));
		servicePrice.setText(inIntent.getStringExtra("serveprice") + "元  "
				+ inIntent.getStringExtra("typename"));
		loadImage(serviceImage, inIntent.getStringExtra("image"));
	}

	private void loadImage(ImageView imageView, String path) {
		// Null or empty paths are skipped, so the view keeps whatever drawable it already has.
		if (TextUtils.isEmpty(path)) {
			return;
		}
		try {
			imageWorker.loadImage(new XtomImageTask(imageView, new URL(path), this));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用会话中的消息刷新列表，并把会话的消息标为已读
	 */
	private void refreshMessageList() {
		messageList.clear();
		messageList.addAll(conversation.getAllMessages());
		// Each refresh also clears the conversation's unread count, because this screen is showing
		// all its messages.
		conversation.resetUnreadMsgCount();
		messageAdapter.notifyDataSetChanged();
		// Selecting the last index keeps the newest message in view.
		listView.setSelection(messageAdapter.getCount() - 1);
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textLeft:
			finish();
			break;
		case R.id.commonTitleImageButton1:
			// Started for a result under CHAT_SET so that onActivityResult can close this chat
			// when the friend was removed.
			ChatSetActivity.actionStartForResult(this, toChatUsername, CHAT_SET);
			break;
		case R.id.chatServiceLayout:
			ServiceDetailActivity.actionStart(this, serviceId);
			break;
		case R.id.chatSend:
			sendText();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送输入框中的文字
	 */
	private void sendText() {
		String content = input.getText().toString();
		// Input made only of spaces is ignored, but a non-blank message is sent untrimmed, with
		// its spaces.
		if (TextUtils.isEmpty(content.trim())) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		// The input is cleared at once, before the result of the send is known.
		input.setText("");
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				// runOnUiThread moves the list refresh, and the toast below, onto the UI thread
				// whatever thread the SDK calls back on.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshMessageList();
					}
				});
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						XtomToastUtil.showShortToast(ChatActivity.this, "发送失败");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CHAT_SET:
			// 在聊天设置中删除或拉黑好友后关闭聊天
			if (resultCode == RESULT_OK && !data.getBooleanExtra("isFriend", true)) {
				// resultCode is tested first, so data is only read on RESULT_OK; a result without
				// isFriend counts as still a friend and keeps the chat open.
				finish();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 收到本会话的新消息时刷新列表
	 */
	private BroadcastReceiver msgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("from");
			// Messages from other users go on to lower-priority receivers; only this peer's
			// messages are consumed here.
			if (toChatUsername.equals(from)) {
				abortBroadcast();
				refreshMessageList();
			}
		}
	};

	@Override
	protected void callBackForBeforeExecute(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForFinish(XtomNetTask netTask) {
	}

	@Override
	protected void callBackForSuccess(XtomNetTask netTask, Object result) {
	}

	/**
	 * 聊天消息列表：收到的消息在左边显示对方头像，发出的在右边显示自己的头像
	 */
	private class MessageAdapter extends EFrameArrayAdapter<EMMessage> {

		public MessageAdapter(Context context, int resource, List<EMMessage> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(resourceId, null);
			}
			EMMessage message = getItem(position);
			TextView time = (TextView) view.findViewById(R.id.chatTime);
			LinearLayout leftLayout = (LinearLayout) view.findViewById(R.id.chatLeftLayout);
			LinearLayout rightLayout = (LinearLayout) view.findViewById(R.id.chatRightLayout);
			TextView content;
			ImageView avatar;
			String avatarPath;
			// Every row sets the visibility of both sides, so a recycled row never keeps the
			// layout of a message in the other direction.
			if (message.direct == EMMessage.Direct.RECEIVE) {
				leftLayout.setVisibility(View.VISIBLE);
				rightLayout.setVisibility(View.GONE);
				content = (TextView) view.findViewById(R.id.chatLeftContent);
				avatar = (ImageView) view.findViewById(R.id.chatLeftAvatar);
				avatarPath = toChatAvatar;
			} else {
				leftLayout.setVisibility(View.GONE);
				rightLayout.setVisibility(View.VISIBLE);
				content = (TextView) view.findViewById(R.id.chatRightContent);
				avatar = (ImageView) view.findViewById(R.id.chatRightAvatar);
				avatarPath = myAvatar;
			}
			// Only text bodies are shown as text; images get a placeholder word and any other type
			// a fixed notice.
			if (message.getType() == EMMessage.Type.TXT) {
				TextMessageBody body = (TextMessageBody) message.getBody();
				content.setText(SmileUtils.getSmiledText(getContext(), body.getMessage()));
			} else if (message.getType() == EMMessage.Type.IMAGE) {
				content.setText("[图片]");
			} else {
				content.setText("[暂不支持的消息]");
			}
			// The old avatar is cleared first so a recycled row does not show another sender's
			// picture while loading or when the path is empty.
			avatar.setImageDrawable(null);
			loadImage(avatar, avatarPath);
			// 第一条和与上一条相隔较久的消息显示时间
			if (position == 0 || message.getMsgTime()
					- getItem(position - 1).getMsgTime() > TIME_GAP) {
				// With the message above at 10:00:00, one at 10:06:00 is 360000 ms later, above
				// TIME_GAP, so its time shows; at 10:05:00 the gap equals 300000 and the time
				// stays hidden.
				time.setVisibility(View.VISIBLE);
				time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			} else {
				time.setVisibility(View.GONE);
			}
			return view;
		}
	}
}
