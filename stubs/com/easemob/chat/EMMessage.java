/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat): one chat message of the in-process chat
 * relay. A message is made with createSendMessage, addressed with setReceipt, filled with
 * addBody and handed to EMChatManager.sendMessage. It is Parcelable, so that it can ride in a
 * broadcast's extras.
 */
package com.easemob.chat;

import java.util.concurrent.atomic.AtomicLong;

import android.os.Parcel;
import android.os.Parcelable;

public class EMMessage implements Parcelable {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	private static final AtomicLong sequence = new AtomicLong();

	public Direct direct;
	private String msgId;
	private Type type;
	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private long msgTime;
	private MessageBody body;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	/** A new outgoing message of the given type from the signed-in user. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.msgId = System.currentTimeMillis() + "-" + sequence.incrementAndGet();
		message.from = EMChatManager.getInstance().getCurrentUser();
		message.msgTime = System.currentTimeMillis();
		return message;
	}

	/** Addresses the message to a user. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getMsgId() {
		return msgId;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	// The relay carries no extension attributes, so every attribute reads as its default.
	public int getIntAttribute(String name, int defaultValue) {
		return defaultValue;
	}

	public String getStringAttribute(String name, String defaultValue) {
		return defaultValue;
	}

	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		return defaultValue;
	}

	/** Stamps the sender and the time when the message leaves. */
	void markSent(String from, long time) {
		this.from = from;
		this.msgTime = time;
	}

	/** The copy of this message that lands in the recipient's conversation. */
	EMMessage receivedCopy() {
		EMMessage copy = new EMMessage(type, Direct.RECEIVE);
		copy.msgId = msgId;
		copy.chatType = chatType;
		copy.from = from;
		copy.to = to;
		copy.msgTime = msgTime;
		copy.body = body;
		return copy;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(msgId);
		out.writeString(type.name());
		out.writeString(chatType.name());
		out.writeString(direct.name());
		out.writeString(from);
		out.writeString(to);
		out.writeLong(msgTime);
		if (body instanceof TextMessageBody) {
			out.writeInt(1);
			out.writeString(((TextMessageBody) body).getMessage());
		} else if (body instanceof ImageMessageBody) {
			out.writeInt(2);
			out.writeString(((ImageMessageBody) body).getFileName());
		} else if (body instanceof CmdMessageBody) {
			out.writeInt(3);
			out.writeString(((CmdMessageBody) body).action);
		} else {
			out.writeInt(0);
		}
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {

		@Override
		public EMMessage createFromParcel(Parcel in) {
			String msgId = in.readString();
			EMMessage message = new EMMessage(Type.valueOf(in.readString()), null);
			message.msgId = msgId;
			message.chatType = ChatType.valueOf(in.readString());
			message.direct = Direct.valueOf(in.readString());
			message.from = in.readString();
			message.to = in.readString();
			message.msgTime = in.readLong();
			switch (in.readInt()) {
			case 1:
				message.body = new TextMessageBody(in.readString());
				break;
			case 2:
				message.body = new ImageMessageBody(in.readString());
				break;
			case 3:
				message.body = new CmdMessageBody(in.readString());
				break;
			}
			return message;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};
}
