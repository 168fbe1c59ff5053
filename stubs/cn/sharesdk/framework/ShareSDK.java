/*
 * Stand-in for ShareSDK (cn.sharesdk.framework): hands out the platforms by name ("QQ",
 * "SinaWeibo", "Wechat", "WechatMoments"), one object per platform for the whole process, so
 * that a platform keeps the identity it signed in.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	/** Nothing to set up: no service is behind the platforms. */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	/** Web sign-in cookies: there are none here. */
	public static void removeCookieOnAuthorize(boolean remove) {
	}

	/** The platform of that name, or null for an unknown name. */
	public static synchronized Platform getPlatform(String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			if (QQ.NAME.equals(name)) {
				platform = new QQ();
			} else if (SinaWeibo.NAME.equals(name)) {
				platform = new SinaWeibo();
			} else if (Wechat.NAME.equals(name)) {
				platform = new Wechat();
			} else if (WechatMoments.NAME.equals(name)) {
				platform = new WechatMoments();
			} else {
				return null;
			}
			platforms.put(name, platform);
		}
		return platform;
	}
}
