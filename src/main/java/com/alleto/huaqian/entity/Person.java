/*
 * Carries one user from a JSON object, whether a friend, a blacklist entry or a search hit, plus
 * two chat values the friend list fills in later. The JSON constructor sets the twelve profile
 * strings, and setMessage and setMessageCount add the last chat message and the unread count. As a
 * Parcelable, it writes those fourteen values in one fixed order. The Parcel constructor reads
 * them back in that same order, so whole lists of Person can move between screens.
 */
package com.alleto.huaqian.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alleto.eframe.EFrameBaseEntity;
import com.alleto.eframe.util.EFrameLoggerUtil;
import com.easemob.chat.EMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友/黑名单/搜索到的人。Parcelable，以便把好友列表整列交给搜索页
 */
public class Person extends EFrameBaseEntity implements Parcelable {
	private String id;// 用户id，"1"是好友小助手
	private String nickname;// 昵称
	private String remark;// 备注名，空表示没有
	private String portraitPath;// 头像地址
	private String sex;// 性别
	private String age;// 年龄，"0"表示不显示
	private String signature;// 个性签名
	private String status;// "1"表示在线
	private String vipFriend;// 好友认证
	private String vipIdCard;// 身份证认证
	private String vipMoney;// 保证金认证
	private String vipWork;// 工作认证
	/**
	 * Not from the server: the friend list puts the chat's last message and unread count here.
	 * A person not on the friend list (a search result) has no unread messages: "0".
	 */
	private EMMessage message;
	private String messageCount = "0";

	/**
	 * A null obj leaves every field null. A JSONException stops the remaining fields, but the
	 * ones set before it keep their values.
	 */
	public Person(JSONObject obj) {
		// This constructor never sets message, so it stays null until setMessage is called.
		if (obj != null) {
			try {
				id = getString(obj, "uid");
				nickname = getString(obj, "nickname");
				remark = getString(obj, "remark");
				portraitPath = getString(obj, "avatar");
				sex = getString(obj, "sex");
				age = getString(obj, "age");
				signature = getString(obj, "Personal_signature");
				status = getString(obj, "status");
				vipFriend = getString(obj, "is_friends");
				vipIdCard = getString(obj, "is_idcard");
				vipMoney = getString(obj, "is_dail");
				vipWork = getString(obj, "is_work");
			} catch (JSONException e) {
				e.printStackTrace();
				EFrameLoggerUtil.e(getClass().getName(), "parse Person json error!");
			}
		}
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. A field added to only one side,
	 * or a swapped pair, shifts every later value into the wrong field.
	 */
	private Person(Parcel in) {
		id = in.readString();
		nickname = in.readString();
		remark = in.readString();
		portraitPath = in.readString();
		sex = in.readString();
		age = in.readString();
		signature = in.readString();
		status = in.readString();
		vipFriend = in.readString();
		vipIdCard = in.readString();
		vipMoney = in.readString();
		vipWork = in.readString();
		// Uses the message class's own loader to match writeParcelable in writeToParcel. A null
		// message written there comes back as null.
		message = in.readParcelable(EMMessage.class.getClassLoader());
		// Read last because it is written last, after the message.
		messageCount = in.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so the contents flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(nickname);
		dest.writeString(remark);
		dest.writeString(portraitPath);
		dest.writeString(sex);
		dest.writeString(age);
		dest.writeString(signature);
		dest.writeString(status);
		dest.writeString(vipFriend);
		dest.writeString(vipIdCard);
		dest.writeString(vipMoney);
		dest.writeString(vipWork);
		// The caller's flags are passed on, so the message is written under the same flags as this
		// Person.
		dest.writeParcelable(message, flags);
		dest.writeString(messageCount);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild Person objects from a Parcel, one at a
	 * time or as an array.
	 */
	public static final Parcelable.Creator<Person> CREATOR =
			new Parcelable.Creator<Person>() {
		@Override
		public Person createFromParcel(Parcel in) {
			return new Person(in);
		}

		@Override
		public Person[] newArray(int size) {
			return new Person[size];
		}
	};

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRemark() {
		return remark;
	}

	public String getPortraitPath() {
		return portraitPath;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getSignature() {
		return signature;
	}

	public String getStatus() {
		return status;
	}

	public String getVipFriend() {
		return vipFriend;
	}

	public String getVipIdCard() {
		return vipIdCard;
	}

	public String getVipMoney() {
		return vipMoney;
	}

	public String getVipWork() {
		return vipWork;
	}

	public EMMessage getMessage() {
		return message;
	}

	public void setMessage(EMMessage message) {
		this.message = message;
	}

	public String getMessageCount() {
		return messageCount;
	}

	/**
	 * The count stays a string; callers that show or compare it work with the text, not a number.
	 */
	public void setMessageCount(String messageCount) {
		this.messageCount = messageCount;
	}
}
