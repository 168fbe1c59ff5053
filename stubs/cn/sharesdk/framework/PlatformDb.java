/*
 * Stand-in for ShareSDK (cn.sharesdk.framework): the identity a platform has signed in. Empty
 * until the platform's showUser succeeds; the gender is "m", "f" or "".
 */
package cn.sharesdk.framework;

public class PlatformDb {

	String userId = "";
	String userName = "";
	String userGender = "";
	String userIcon = "";

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserGender() {
		return userGender;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
