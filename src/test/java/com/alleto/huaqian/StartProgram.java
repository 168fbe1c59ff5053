package com.alleto.huaqian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alleto.eframe.util.EFrameSharedPreferencesUtil;
import com.alleto.huaqian.activity.FrontLoginActivity;
import com.alleto.huaqian.activity.FrontPageActivity;
import com.alleto.huaqian.activity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): the server replacement runs, StartActivity is launched as
 * Android launches it, and every screen the app then opens is created in turn until the main
 * screen; each screen's visible texts are printed and a screenshot is saved under target/.
 * On a first run the app opens its login entry, where this takes the guest way in ("随便逛逛").
 * With -Dhuaqian.user=PHONE -Dhuaqian.password=PWD that user is registered on the server, publishes
 * the services -Dhuaqian.services=NAME,NAME names (as that user's phone did before), and the
 * credentials are saved as a previous sign-in left them, so the app signs in by itself.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram extends AppTest {

	@Test
	public void run() throws Exception {
		deviceAt(36.65, 117.0);
		String user = System.getProperty("huaqian.user", "");
		if (user.length() > 0) {
			String password = System.getProperty("huaqian.password", "");
			String token = registerUser(user, password, "用户" + user.substring(user.length() - 4), "男");
			for (String name : System.getProperty("huaqian.services", "").split(",")) {
				if (name.length() > 0) {
					call("save_activity", "token", token, "name", name, "typename", name, "price", "100", "unit", "小时", "summary", name);
				}
			}
			EFrameSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "hasShownGuidePage", "yes");
			EFrameSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "userName", user);
			EFrameSharedPreferencesUtil.save(RuntimeEnvironment.getApplication(), "password", password);
		}
		Activity screen = Robolectric.buildActivity(StartActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		show(screen);
		while (!(screen instanceof FrontPageActivity)) {
			final Intent[] started = new Intent[1];
			waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
			Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, started[0]).setup().get();
			show(screen);
			if (screen instanceof FrontLoginActivity) {
				System.out.println("   (guest: 随便逛逛)");
				screen.findViewById(R.id.frontBrowseBtn).performClick();
			}
		}
		// Let the main screen's default tab load what the server holds.
		long end = System.currentTimeMillis() + 5000;
		waitUntil(() -> System.currentTimeMillis() > end);
		show(screen);
	}

	private static int shots = 0;

	private static void show(Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName() + ": " + visibleTexts(root));
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screen-" + (++shots) + "-" + screen.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   screenshot: " + file);
	}
}
