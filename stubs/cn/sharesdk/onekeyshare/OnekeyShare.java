/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): shares a text, a link and a
 * picture to a platform. show() shares to the platform set with setPlatform, or else lets the
 * user pick one of the platforms not hidden, in a dialog. No real service is behind it: the share
 * is built (the app's customize callback sees it) and reported completed with a toast.
 */
package cn.sharesdk.onekeyshare;

import java.util.ArrayList;
import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	private static final String[] PLATFORMS = { Wechat.NAME, WechatMoments.NAME, QQ.NAME, SinaWeibo.NAME };
	private static final String[] LABELS = { "微信好友", "微信朋友圈", "QQ", "新浪微博" };

	private final List<String> hiddenPlatforms = new ArrayList<String>();
	private String platform;
	private String text;
	private String url;
	private String imageUrl;
	private ShareContentCustomizeCallback customizeCallback;

	/** Whether to share without an edit page; there is no edit page here. */
	public void setSilent(boolean silent) {
	}

	/** The notification shown while sharing; sharing here is immediate, so none is shown. */
	public void setNotification(int icon, String title) {
	}

	/** Sign-in through the platform's own app; there is none here. */
	public void disableSSOWhenAuthorize() {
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

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void addHiddenPlatform(String platform) {
		hiddenPlatforms.add(platform);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(final Context context) {
		if (platform != null) {
			share(context, platform);
			return;
		}
		final List<String> names = new ArrayList<String>();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < PLATFORMS.length; i++) {
			if (!hiddenPlatforms.contains(PLATFORMS[i])) {
				names.add(PLATFORMS[i]);
				labels.add(LABELS[i]);
			}
		}
		new AlertDialog.Builder(context)
				.setTitle("分享到")
				.setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(context, names.get(which));
					}
				})
				.show();
	}

	private void share(Context context, String name) {
		Platform target = ShareSDK.getPlatform(name);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setText(text);
		params.setUrl(url);
		params.setImageUrl(imageUrl);
		if (customizeCallback != null) {
			customizeCallback.onShare(target, params);
		}
		Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
	}
}
