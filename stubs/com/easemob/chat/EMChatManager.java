/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat): the chat relay, kept in memory inside the
 * app's process. Users sign in one at a time (login/logout). A message sent to a user lands in
 * the sender's conversation at once and reaches the recipient when the recipient is signed in:
 * at once if so, else at the recipient's next login. A message reaching the signed-in user goes
 * into that user's conversation with the sender (counted as unread) and is announced by the
 * ordered new-message broadcast (extras "from" and "msgid"); a command message is announced by
 * the command broadcast (extras "msgid" and "message") instead. Broadcasts wait until
 * EMChat.setAppInited() says the app's receivers are registered.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

public class EMChatManager {

	private static final String NEW_MESSAGE_ACTION = "com.easemob.chat.NEW_MESSAGE";
	private static final String CMD_MESSAGE_ACTION = "com.easemob.chat.CMD_MESSAGE";
	private static final int ERROR_INVALID_USER = 1;
	private static final int ERROR_NOT_LOGGED_IN = 2;

	private static final EMChatManager instance = new EMChatManager();

	/** Each user's conversations, by the other user's id. */
	private final Map<String, Hashtable<String, EMConversation>> conversationsByUser = new HashMap<String, Hashtable<String, EMConversation>>();
	/** Messages not yet received, by recipient. */
	private final Map<String, List<EMMessage>> undelivered = new HashMap<String, List<EMMessage>>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private final List<Intent> heldBroadcasts = new ArrayList<Intent>();
	private boolean appInited;
	private String currentUser;

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return instance;
	}

	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE_ACTION;
	}

	public String getCmdMessageBroadcastAction() {
		return CMD_MESSAGE_ACTION;
	}

	public synchronized void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	/** Signs a user in; the relay trusts the app's own login, so any password is taken. */
	public void login(String user, String pwd, EMCallBack callback) {
		if (TextUtils.isEmpty(user)) {
			callback.onError(ERROR_INVALID_USER, "no user name");
			return;
		}
		List<EMConnectionListener> listeners;
		synchronized (this) {
			currentUser = user;
			deliverUndelivered();
			listeners = new ArrayList<EMConnectionListener>(connectionListeners);
		}
		for (EMConnectionListener listener : listeners) {
			listener.onConnected();
		}
		callback.onSuccess();
	}

	public void logout(EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
			heldBroadcasts.clear();
		}
		callback.onSuccess();
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		boolean sent;
		synchronized (this) {
			sent = currentUser != null;
			if (sent) {
				message.markSent(currentUser, System.currentTimeMillis());
				if (message.getType() != EMMessage.Type.CMD) {
					getConversation(message.getTo()).addMessage(message);
				}
				List<EMMessage> inbox = undelivered.get(message.getTo());
				if (inbox == null) {
					inbox = new ArrayList<EMMessage>();
					undelivered.put(message.getTo(), inbox);
				}
				inbox.add(message.receivedCopy());
				if (message.getTo().equals(currentUser)) {
					deliverUndelivered();
				}
			}
		}
		if (sent) {
			callback.onSuccess();
		} else {
			callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
		}
	}

	/** The signed-in user's conversation with a user, begun if there is none yet. */
	public synchronized EMConversation getConversation(String user) {
		if (currentUser == null) {
			return new EMConversation(user);
		}
		Hashtable<String, EMConversation> conversations = conversationsOf(currentUser);
		EMConversation conversation = conversations.get(user);
		if (conversation == null) {
			conversation = new EMConversation(user);
			conversations.put(user, conversation);
		}
		return conversation;
	}

	/** The signed-in user's conversations, by the other user's id. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		if (currentUser == null) {
			return new Hashtable<String, EMConversation>();
		}
		return conversationsOf(currentUser);
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : getAllConversations().values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	/** Unread messages over all the signed-in user's conversations. */
	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	synchronized String getCurrentUser() {
		return currentUser;
	}

	synchronized void appInited() {
		appInited = true;
		for (Intent intent : heldBroadcasts) {
			broadcast(intent);
		}
		heldBroadcasts.clear();
	}

	private Hashtable<String, EMConversation> conversationsOf(String user) {
		Hashtable<String, EMConversation> conversations = conversationsByUser.get(user);
		if (conversations == null) {
			conversations = new Hashtable<String, EMConversation>();
			conversationsByUser.put(user, conversations);
		}
		return conversations;
	}

	/** Hands the signed-in user the messages sent to them, and announces each. */
	private void deliverUndelivered() {
		List<EMMessage> inbox = undelivered.remove(currentUser);
		if (inbox == null) {
			return;
		}
		for (EMMessage message : inbox) {
			Intent intent;
			if (message.getType() == EMMessage.Type.CMD) {
				intent = new Intent(CMD_MESSAGE_ACTION);
				intent.putExtra("msgid", message.getMsgId());
				intent.putExtra("message", message);
			} else {
				getConversation(message.getFrom()).addMessage(message);
				intent = new Intent(NEW_MESSAGE_ACTION);
				intent.putExtra("from", message.getFrom());
				intent.putExtra("msgid", message.getMsgId());
			}
			if (appInited) {
				broadcast(intent);
			} else {
				heldBroadcasts.add(intent);
			}
		}
	}

	private void broadcast(Intent intent) {
		Context context = EMChat.getInstance().getContext();
		if (context == null) {
			return;
		}
		intent.setPackage(context.getPackageName());
		if (NEW_MESSAGE_ACTION.equals(intent.getAction())) {
			context.sendOrderedBroadcast(intent, null);
		} else {
			context.sendBroadcast(intent);
		}
	}
}
