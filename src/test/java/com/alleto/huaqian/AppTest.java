package com.alleto.huaqian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alleto.eframe.util.EFrameSharedPreferencesUtil;
import com.alleto.huaqian.activity.FrontPageActivity;
import com.alleto.huaqian.activity.StartActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.LocalServer;

/**
 * Base of the screen tests: starts the server replacement, points the init request at it, and
 * drives the app's own screens the way Android would start them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected LocalServer server;

	@Before
	public void startServer() throws Exception {
		server = new LocalServer(0).start();
		System.setProperty("huaqian.init.url", server.url() + "index.php?action=get_init");
	}

	/** The device reports this position, as a phone's location service would. */
	protected void deviceAt(double lat, double lng) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Calls a server action as another phone's app would, and answers its JSON. */
	protected JSONObject call(String action, String... keysAndValues) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
					.append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "system_service.php?action=" + action).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONObject(body);
	}

	/** Registers a user on the server through its own actions; answers the user's token. */
	protected String registerUser(String phone, String password, String nickname, String sex) throws Exception {
		call("get_code", "username", phone);
		String code = server.table("code").get(phone).getString("code");
		call("verify_code", "username", phone, "code", code);
		return call("reg", "username", phone, "password", password, "nickname", nickname, "sex", sex)
				.getJSONArray("infor").getJSONObject(0).getString("token");
	}

	/** The server's record of the user whose key holds that value, or null. */
	protected JSONObject user(String key, String value) {
		for (JSONObject u : server.table("user").values()) {
			if (value.equals(u.optString(key))) {
				return u;
			}
		}
		return null;
	}

	/** The uid of the user who registered with that phone number. */
	protected String uidOf(String phone) {
		return user("username", phone).optString("uid");
	}

	/** Starts the app with the credentials a previous sign-in saved, up to the main screen. */
	protected FrontPageActivity startSignedIn(String phone, String password) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		EFrameSharedPreferencesUtil.save(app, "hasShownGuidePage", "yes");
		EFrameSharedPreferencesUtil.save(app, "userName", phone);
		EFrameSharedPreferencesUtil.save(app, "password", password);
		ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
		FrontPageActivity main = next(FrontPageActivity.class);
		start.pause().stop().destroy(); // Android ends the finished splash once the main screen shows
		return main;
	}

	@After
	public void stopServer() throws Exception {
		// Answers still on their way reach this test's screens, not the next test's main looper.
		for (int quiet = 0, round = 0; quiet < 5 && round < 100; round++) {
			quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		server.stop();
	}

	/** Runs the main looper, with its clock, until the condition holds (answers come from other threads). */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity the app started, created and resumed as Android would. */
	protected <T extends Activity> T next(Class<T> type) throws Exception {
		return screen(type).get();
	}

	/** The next activity the app started, created and resumed, with its lifecycle at hand. */
	protected <T extends Activity> ActivityController<T> screen(Class<T> type) throws Exception {
		Intent intent = started();
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The next intent the app started, whatever it names, not yet created. */
	protected Intent started() throws Exception {
		final Intent[] intent = new Intent[1];
		waitUntil(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return intent[0];
	}

	/** The visible view showing exactly this text. */
	protected static View text(Activity activity, String text) {
		return text(activity.getWindow().getDecorView(), text);
	}

	protected static View text(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in " + visibleTexts(root));
		}
		return v;
	}

	/** The shown view whose text is the given one, or null. */
	protected static View find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	protected static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps a view as a finger would: the nearest ancestor taking clicks, or the list row it is in. */
	protected static void tap(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners() || v.isClickable()) {
				v.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("nothing takes a tap on " + view);
	}

	/** A finger touches the view at that point (in the view's own coordinates) and lifts. */
	protected static void touch(View view, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list row (direct child of its list) that holds the view. */
	protected static View row(View inRow) {
		View row = inRow;
		while (!(row.getParent() instanceof AbsListView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** Swipes the list row that holds the view to the left, as a finger would. */
	protected static View swipeLeft(View inRow) {
		View row = row(inRow);
		View list = (View) row.getParent();
		float x = row.getWidth() * 0.8f, y = row.getTop() + row.getHeight() / 2f;
		long t = android.os.SystemClock.uptimeMillis();
		float[] xs = { x, x - 40, x - row.getWidth() / 2f, x - row.getWidth() / 2f };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		return row;
	}

	/** The texts a person sees on the screen. */
	protected static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
