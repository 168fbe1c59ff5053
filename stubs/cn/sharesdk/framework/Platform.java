/*
 * Stand-in for ShareSDK (cn.sharesdk.framework): a sign-in and sharing platform (QQ, Sina Weibo,
 * WeChat). No real service is behind it: showUser signs in only the identity that the system
 * properties sharesdk.<NAME>.userId, .userName, .userIcon and .userGender name, and reports it to
 * the listener on a worker thread, like a network answer; without a userId it reports an error.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

import android.graphics.Bitmap;
import android.text.TextUtils;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	/** What is shared to a platform. */
	public static class ShareParams {

		private String title;
		private String titleUrl;
		private String text;
		private String url;
		private String imageUrl;
		private Bitmap imageData;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}
	}

	private final String name;
	private PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Single sign-on through the platform's own app; there is none here, so it changes nothing. */
	public void SSOSetting(boolean disable) {
	}

	/** Forgets the signed-in identity. */
	public void removeAccount() {
		db = new PlatformDb();
	}

	/** Signs in and reads the user's profile; the listener gets ACTION_USER_INFOR. */
	public void showUser(String account) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String prefix = "sharesdk." + name + ".";
				String userId = System.getProperty(prefix + "userId");
				if (listener == null) {
					return;
				}
				if (TextUtils.isEmpty(userId)) {
					listener.onError(Platform.this, ACTION_USER_INFOR,
							new IllegalStateException("no " + name + " account is set (" + prefix + "userId)"));
					return;
				}
				PlatformDb signedIn = new PlatformDb();
				signedIn.userId = userId;
				signedIn.userName = System.getProperty(prefix + "userName", "");
				signedIn.userIcon = System.getProperty(prefix + "userIcon", "");
				signedIn.userGender = System.getProperty(prefix + "userGender", "");
				db = signedIn;
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("id", signedIn.userId);
				res.put("nickname", signedIn.userName);
				res.put("icon", signedIn.userIcon);
				res.put("gender", signedIn.userGender);
				listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		}).start();
	}
}
