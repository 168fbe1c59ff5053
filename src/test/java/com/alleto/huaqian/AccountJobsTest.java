/*
 * Drives the app's account flows end to end under Robolectric: launching signed in, logging in
 * with a password or through QQ and Weibo, registering with an SMS code and profile, recovering
 * and changing a password, logging out, checking for updates and clearing the image cache. Each
 * test seeds the server object's tables, clicks through real activities, waits for asynchronous
 * results with waitUntil, and then checks both the server rows and the app's own state such as the
 * signed-in person or saved preferences. Screens are chained by taking the activity each click
 * starts, and results are handed back by hand with backTo.
 */
package com.alleto.huaqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alleto.eframe.util.EFrameSharedPreferencesUtil;
import com.alleto.huaqian.activity.ChooseOptionActivity;
import com.alleto.huaqian.activity.EditTextActivity;
import com.alleto.huaqian.activity.FindPswdStep1Activity;
import com.alleto.huaqian.activity.FrontLoginActivity;
import com.alleto.huaqian.activity.FrontPageActivity;
import com.alleto.huaqian.activity.LoginActivity;
import com.alleto.huaqian.activity.MyHobbyActivity2;
import com.alleto.huaqian.activity.PersonalInfoSimActivity;
import com.alleto.huaqian.activity.RegistActivity;
import com.alleto.huaqian.activity.ResetPasswordActivity;
import com.alleto.huaqian.activity.SettingActivity;
import com.alleto.huaqian.activity.StartActivity;
import com.alleto.huaqian.activity.TreatyActivity;
import com.alleto.huaqian.baidupush.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import xtom.frame.image.cache.EFrameImageCache;

/** Account and session jobs, from the program's start against the server replacement. */
public class AccountJobsTest extends AppTest {

	/**
	 * An old last-login time makes this launch the first of the day, so the daily red-wine popup
	 * is expected; the server version 3.2.0 makes the update prompt follow.
	 */
	@Test
	public void launchShowsTheDailyRedWineThenTheUpdatePrompt() throws Exception {
		registerUser("13800000001", "abc123", "小王", "男");
		server.table("user").get("1").put("lastlogintime", "2000-01-01 00:00:00");
		server.data.put("android_version", "3.2.0");
		int cups = server.table("user").get("1").getInt("cup");
		FrontPageActivity main = startSignedIn("13800000001", "abc123");
		// Window focus is given explicitly before looking for the popup.
		main.onWindowFocusChanged(true);
		PopupWindow wine = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(visibleTexts(wine.getContentView()).contains("每日登录，赠送红酒2杯"));
		wine.getContentView().findViewById(R.id.dialogConfirm).performClick();
		// Confirming must raise the cup count on the server by exactly 2.
		assertEquals(cups + 2, server.table("user").get("1").getInt("cup"));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("3.2.0"));
		JSONObject me = server.table("user").get("1");
		// Push registration reaches the server asynchronously; the ids stored there must equal the
		// ones Utils saved locally, and the channel id must be non-empty so the match is not two
		// empty strings.
		waitUntil(() -> me.has("channel_id"));
		assertEquals(Utils.getuid(main), me.getString("baidu_user_id"));
		assertEquals(Utils.getcid(main), me.getString("channel_id"));
		assertFalse(Utils.getcid(main).isEmpty());
	}

	@Test
	public void logInWithPhoneAndPassword() throws Exception {
		registerUser("13800000001", "abc123", "小王", "男");
		Robolectric.buildActivity(StartActivity.class).setup();
		next(FrontLoginActivity.class).findViewById(R.id.frontLoginBtn).performClick();
		LoginActivity login = next(LoginActivity.class);
		type(login, R.id.phoneNo, "13800000001");
		// A wrong password must leave the user on the login screen with a failure toast before the
		// right one is tried.
		type(login, R.id.password, "wrong");
		login.findViewById(R.id.login).performClick();
		waitUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.password, "abc123");
		login.findViewById(R.id.login).performClick();
		next(FrontPageActivity.class);
		// The nickname comes from the server's row, showing the signed-in person was stored in the
		// application.
		assertEquals("小王", ((HuaQianApplication) login.getApplication()).getPersonInfo().getNickName());
	}

	@Test
	public void registerWithSmsCodeProfileAndHobbies() throws Exception {
		Robolectric.buildActivity(StartActivity.class).setup();
		// A controller is kept for the front screen so it can be paused, stopped and later resumed
		// like a screen under others in the back stack.
		ActivityController<FrontLoginActivity> front = screen(FrontLoginActivity.class);
		front.get().findViewById(R.id.frontRegistBtn).performClick();
		front.pause().stop();
		RegistActivity regist = next(RegistActivity.class);
		regist.findViewById(R.id.treatyHint).performClick();
		// close reads the agreement screen's views, then finishes it.
		assertTrue(visibleTexts(close(next(TreatyActivity.class))).contains("使用条款和用户协议"));
		type(regist, R.id.phoneNo, "13800000002");
		regist.findViewById(R.id.sendCheckNo).performClick();
		waitUntil(() -> server.table("code").containsKey("13800000002"));
		// The code is read from the server's code table, as the user would read it from the SMS.
		type(regist, R.id.findPswdStep1CheckNo, server.table("code").get("13800000002").getString("code"));
		type(regist, R.id.registerPassword, "abc123");
		regist.findViewById(R.id.registerNextStep).performClick();
		PersonalInfoSimActivity profile = next(PersonalInfoSimActivity.class);

		profile.findViewById(R.id.nicknameLayout).performClick();
		EditTextActivity nickname = next(EditTextActivity.class);
		type(nickname, R.id.editTextInput, "小李");
		nickname.findViewById(R.id.textRight).performClick();
		backTo(profile, nickname);
		profile.findViewById(R.id.sexLayout).performClick();
		ChooseOptionActivity sex = next(ChooseOptionActivity.class);
		ListView options = sex.findViewById(R.id.listView);
		// Item 1 is the second option; the final check expects it to be saved as 女.
		options.performItemClick(options.getChildAt(1), 1, 1);
		backTo(profile, sex);
		profile.findViewById(R.id.portraitPic).performClick();
		// button2 of the portrait menu starts picking an existing picture; the test answers that
		// request with a registered image, then the crop request with a file it writes itself.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.button2).performClick();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg()));
		shadowOf(profile).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = started();
		// The crop output path comes from the crop intent's EXTRA_OUTPUT, so the cropped picture
		// is written exactly where the profile screen will read it.
		Files.write(Paths.get(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), jpeg());
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
		profile.findViewById(R.id.finish).performClick();

		MyHobbyActivity2 hobbies = next(MyHobbyActivity2.class);
		// Hobby choices load over the network, so the test waits for the item to appear.
		waitUntil(() -> find(hobbies.getWindow().getDecorView(), "看电影") != null);
		find(hobbies.getWindow().getDecorView(), "看电影").performClick();
		hobbies.findViewById(R.id.nextType).performClick();
		waitUntil(hobbies::isFinishing);
		// Results are handed back from the innermost screen outward, the reverse of the order the
		// screens were opened in.
		backTo(profile, hobbies);
		backTo(regist, profile);
		backTo(front.get(), regist);
		// The front screen resumes after registration and is expected to open the main screen.
		front.restart().start().resume();
		next(FrontPageActivity.class);
		JSONObject user = user("username", "13800000002");
		// Joined into one string so a mismatch shows all three values at once.
		assertEquals("小李 女 看电影", user.getString("nickname") + " " + user.getString("sex") + " " + user.getString("hobby"));
		assertTrue(user.getString("avatar").startsWith(server.url() + "uploads/"));
		// The token the server issued is the one the app holds.
		assertEquals(user.getString("token"), ((HuaQianApplication) regist.getApplication()).getPersonInfo().getToken());
	}

	@Test
	public void logInWithQQAndWeiboThroughTheSignInStandIn() throws Exception {
		// Each row is platform, user id, name, gender code and icon; they are set as
		// sharesdk.<platform>.* system properties, with the icon first kept on the server.
		for (String[] who : new String[][] { { "QQ", "qq-42", "QQ小张", "m" }, { "SinaWeibo", "wb-7", "微博小赵", "f" } }) {
			System.setProperty("sharesdk." + who[0] + ".userId", who[1]);
			System.setProperty("sharesdk." + who[0] + ".userName", who[2]);
			System.setProperty("sharesdk." + who[0] + ".userGender", who[3]);
			System.setProperty("sharesdk." + who[0] + ".userIcon", server.keepUpload(who[1] + ".jpg", jpeg()));
		}
		Robolectric.buildActivity(StartActivity.class).setup();
		ActivityController<FrontLoginActivity> front = screen(FrontLoginActivity.class);
		front.get().findViewById(R.id.frontLoginBtn).performClick();
		next(LoginActivity.class).findViewById(R.id.loginQQ).performClick();
		next(FrontPageActivity.class);
		// The last sign-in method is remembered in shared preferences.
		assertEquals("QQ", EFrameSharedPreferencesUtil.getString(front.get(), "loginstyle"));
		front.get().findViewById(R.id.frontRegistBtn).performClick();
		front.pause().stop();
		next(RegistActivity.class).findViewById(R.id.loginSina).performClick();
		LoginActivity weiboLogin = next(LoginActivity.class);
		// The Weibo sign-in goes through a login screen that must finish by itself.
		waitUntil(weiboLogin::isFinishing);
		front.restart().start().resume();
		next(FrontPageActivity.class);
		JSONObject qq = user("qq_id", "qq-42"), weibo = user("xinlang_id", "wb-7");
		// Gender codes m and f are expected to be saved as 男 and 女.
		assertEquals("QQ小张 男 微博小赵 女", qq.get("nickname") + " " + qq.get("sex") + " " + weibo.get("nickname") + " " + weibo.get("sex"));
		assertTrue(weibo.getString("avatar").startsWith(server.url() + "uploads/"));
		assertEquals(weibo.getString("token"), ((HuaQianApplication) front.get().getApplication()).getPersonInfo().getToken());
		// Cleared so the properties do not reach later tests.
		System.getProperties().keySet().removeIf(key -> key.toString().startsWith("sharesdk."));
	}

	@Test
	public void recoverAForgottenPassword() throws Exception {
		registerUser("13800000001", "abc123", "小王", "男");
		Robolectric.buildActivity(StartActivity.class).setup();
		next(FrontLoginActivity.class).findViewById(R.id.frontLoginBtn).performClick();
		next(LoginActivity.class).findViewById(R.id.forgetPassword).performClick();
		FindPswdStep1Activity find = next(FindPswdStep1Activity.class);
		type(find, R.id.findPswdPhoneNo, "13800000001");
		find.findViewById(R.id.findPswdSendCheckNo).performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发送"));
		String code = server.table("code").get("13800000001").getString("code");
		// Picks a code sure to differ from the sent one: 000000 unless that is the real code, then
		// 111111.
		type(find, R.id.findPswdCheckNo, code.equals("000000") ? "111111" : "000000");
		type(find, R.id.findPswdNewPassword, "new456");
		find.findViewById(R.id.textRight).performClick();
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(find, R.id.findPswdCheckNo, code);
		find.findViewById(R.id.textRight).performClick();
		waitUntil(find::isFinishing);
		// The server row holds the new password once the screen finishes.
		assertEquals("new456", user("username", "13800000001").getString("password"));
	}

	@Test
	public void changeThePasswordInSettings() throws Exception {
		registerUser("13800000001", "abc123", "小王", "男");
		SettingActivity settings = openSettings(startSignedIn("13800000001", "abc123"));
		settings.findViewById(R.id.resetPasswordLayout).performClick();
		ResetPasswordActivity reset = next(ResetPasswordActivity.class);
		type(reset, R.id.oldPassword, "wrong1");
		type(reset, R.id.newPassword, "new456");
		type(reset, R.id.reNewPassword, "new456");
		reset.findViewById(R.id.textRight).performClick();
		// A wrong old password must be refused with a toast and leave the screen open.
		waitUntil(() -> "旧密码输入有误".equals(ShadowToast.getTextOfLatestToast()));
		type(reset, R.id.oldPassword, "abc123");
		reset.findViewById(R.id.textRight).performClick();
		waitUntil(reset::isFinishing);
		backTo(settings, reset);
		// After the change the settings screen leads to the login screen.
		next(LoginActivity.class);
		assertEquals("new456", user("username", "13800000001").getString("password"));
	}

	@Test
	public void logOutAndTheNextStartIsSignedOut() throws Exception {
		registerUser("13800000001", "abc123", "小王", "男");
		SettingActivity settings = openSettings(startSignedIn("13800000001", "abc123"));
		settings.findViewById(R.id.logout).performClick();
		waitUntil(settings::isFinishing);
		// Logging out removes the token from the server row.
		assertFalse(user("username", "13800000001").has("token"));
		// The next start opens the main screen while nothing of the user is restored locally or
		// held by the application.
		Robolectric.buildActivity(StartActivity.class).setup();
		next(FrontPageActivity.class);
		assertNull(LocallyRestoredUtil.restoreCurrentUser(settings));
		assertNull(((HuaQianApplication) settings.getApplication()).getPersonInfo());
	}

	@Test
	public void checkForAnUpdateAtTheServersVersion() throws Exception {
		registerUser("13800000001", "abc123", "小王", "男");
		SettingActivity settings = openSettings(startSignedIn("13800000001", "abc123"));
		settings.findViewById(R.id.checkUpdateLayout).performClick();
		// With no newer version on the server, checking reports the app is current.
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsShowTheVersionCheckForAnUpdateAndClearTheImageCache() throws Exception {
		registerUser("13800000001", "abc123", "小王", "男");
		server.data.put("android_version", "3.2.0"); // the server offers a newer version than the app's
		FrontPageActivity main = startSignedIn("13800000001", "abc123");
		// A 5000-byte file in the image cache must show as 5KB, and 0KB after clearing.
		Files.write(EFrameImageCache.get(main).getFile(server.url() + "uploads/a.jpg").toPath(), new byte[5000]);
		SettingActivity settings = openSettings(main);
		// The version shown is the app's own, not the server's 3.2.0.
		assertTrue(visibleTexts(settings.getWindow().getDecorView()).containsAll(Arrays.asList("版本 V3.1.0", "5KB")));
		settings.findViewById(R.id.clearCacheLayout).performClick();
		waitUntil(() -> "清除完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0KB", ((TextView) settings.findViewById(R.id.cacheSize)).getText().toString());
		settings.findViewById(R.id.checkUpdateLayout).performClick();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本3.2.0，是否现在更新？", shadowOf(update).getMessage().toString());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 立即更新
		Intent install = started(); // the downloaded package opens in the system installer
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must exist and be non-empty.
		assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
	}

	/** Mine tab, then its settings button. */
	private SettingActivity openSettings(FrontPageActivity main) throws Exception {
		main.findViewById(R.id.mine).performClick();
		// Idling the main looper lets the tab's fragment transaction finish before its view is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		main.getFragmentManager().findFragmentById(R.id.frameLayout).getView().findViewById(R.id.commonTitleImageButton1).performClick();
		return next(SettingActivity.class);
	}

	/**
	 * Sets text directly, without key events.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}


	/** Hands the result the finished screen set back to the screen that opened it. */
	private static void backTo(Activity opener, Activity finished) {
		// Only a finished screen has a final result to hand back.
		assertTrue(finished.isFinishing());
		shadowOf(opener).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	private static View close(Activity screen) {
		// The decor view is taken before finishing so its texts can still be read.
		View content = screen.getWindow().getDecorView();
		screen.finish();
		return content;
	}

	/** A small picture as a camera or gallery gives it. */
	private static byte[] jpeg() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An 8 by 8 bitmap compressed as JPEG at quality 90 gives real image bytes.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
