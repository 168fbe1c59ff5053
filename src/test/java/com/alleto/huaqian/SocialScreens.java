package com.alleto.huaqian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.Context;
import android.content.Intent;

import com.alleto.eframe.util.EFrameSharedPreferencesUtil;
import com.alleto.huaqian.activity.FrontPageActivity;
import com.alleto.huaqian.activity.StartActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Base of the friends, chat and profile tests: three users on the server, and the taps a finger
 * makes on the screens.
 */
@Config(qualifiers = "w360dp-h2400dp") // a tall phone: list rows show below the headers
public abstract class SocialScreens extends AppTest {
	static final String MING = "13900000001", HONG = "13900000002", GANG = "13900000003";
	protected FrontPageActivity main;
	/** The main screen's lifecycle, which the system drives when other screens cover it and go. */
	protected ActivityController<FrontPageActivity> mainScreen;

	@Before
	public void reserveTheAssistant() {
		server.nextId(); // uid 1 is the app's 好友小助手; people start after it
	}

	/** Starts the app with a previous sign-in's credentials, up to the main screen. */
	protected FrontPageActivity signedIn(String phone) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		EFrameSharedPreferencesUtil.save(app, "hasShownGuidePage", "yes");
		EFrameSharedPreferencesUtil.save(app, "userName", phone);
		EFrameSharedPreferencesUtil.save(app, "password", "abc123");
		Robolectric.buildActivity(StartActivity.class).setup();
		final Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		mainScreen = Robolectric.buildActivity(FrontPageActivity.class, started[0]).setup();
		return main = mainScreen.get();
	}

	/** Registers 小明, 小红 and 小刚 (each on their own phone); answers their tokens. */
	protected String[] threeUsers() throws Exception {
		return new String[] { registerUser(MING, "abc123", "小明", "男"), registerUser(HONG, "abc123", "小红", "女"),
				registerUser(GANG, "abc123", "小刚", "男") };
	}

	/** The token of the user's latest sign-in. */
	protected String tokenOf(String phone) {
		return user("username", phone).optString("token");
	}

	/** The two users become friends, as the first asks on their phone. */
	protected void befriend(String token, String phone) throws Exception {
		call("add_friends", "token", token, "uid", uidOf(phone));
	}

	/** Signs out in the settings, as a user hands the phone on; then another user can sign in. */
	protected void signOut() throws Exception {
		View mine = tab(R.id.mine, com.alleto.huaqian.fragment.MineFragment.class);
		com.alleto.huaqian.activity.SettingActivity settings = open(mine.findViewById(R.id.commonTitleImageButton1),
				com.alleto.huaqian.activity.SettingActivity.class);
		tap(settings.findViewById(R.id.logout));
		waitUntil(settings::isFinishing);
	}

	/** Signs another user in from the Friends tab's login button, as the next user of the phone does. */
	protected void signInAs(String phone) throws Exception {
		View friends = tab(R.id.friends, com.alleto.huaqian.fragment.FriendFragment.class);
		com.alleto.huaqian.activity.FrontLoginActivity front = open(friends.findViewById(R.id.login_button),
				com.alleto.huaqian.activity.FrontLoginActivity.class);
		com.alleto.huaqian.activity.LoginActivity login = open(front.findViewById(R.id.frontLoginBtn),
				com.alleto.huaqian.activity.LoginActivity.class);
		((TextView) login.findViewById(R.id.phoneNo)).setText(phone);
		((TextView) login.findViewById(R.id.password)).setText("abc123");
		tap(login.findViewById(R.id.login));
		waitUntil(login::isFinishing);
		backToMain();
	}

	/** The screens opened from the main screen are closed: it shows again, as the system resumes it. */
	protected void backToMain() {
		mainScreen.pause().stop().restart().start().resume();
	}

	/** Shows a tab of the main screen and answers its fragment's view. */
	protected View tab(int id, Class<? extends Fragment> type) throws Exception {
		tap(main.findViewById(id));
		final View[] view = new View[1];
		waitUntil(() -> {
			for (Fragment f : main.getFragmentManager().getFragments()) {
				if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) {
					view[0] = f.getView();
				}
			}
			return view[0] != null;
		});
		return view[0];
	}

	/** Clicks the view and builds the screen it starts. */
	protected <T extends Activity> T open(View view, Class<T> type) throws Exception {
		tap(view);
		return next(type);
	}

	/** Clicks the view on a screen started for a result, and hands its result back. */
	protected void returnResult(Activity parent, Activity child, View clicked) {
		tap(clicked);
		if (!child.isFinishing()) {
			throw new AssertionError("still open: " + child);
		}
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Waits until the screen shows the text, and answers its view. */
	protected View shows(Activity activity, String text) throws Exception {
		return shows(activity.getWindow().getDecorView(), text);
	}

	protected View shows(View root, String text) throws Exception {
		waitUntil(() -> find(root, text) != null);
		return find(root, text);
	}

	protected boolean popupShows(String text) {
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() && visibleTexts(popup.getContentView()).contains(text);
	}

	/** Waits for the popup showing the text and taps that text. */
	protected void choose(String text) throws Exception {
		waitUntil(() -> popupShows(text));
		tap(text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text));
	}

	/** Confirms the open confirm window after checking its question. */
	protected void confirm(String question) throws Exception {
		waitUntil(() -> popupShows(question));
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dialogConfirm));
	}
}
