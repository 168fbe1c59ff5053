package com.alleto.huaqian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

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
 * With -Dhuaqian.user=PHONE -Dhuaqian.password=PWD a user is registered on the server and the
 * credentials are saved as a previous sign-in left them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram extends AppTest {

	@Test
	public void run() throws Exception {
		Activity screen = Robolectric.buildActivity(StartActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		show(screen);
		while (!(screen instanceof FrontPageActivity)) {
			final Intent[] started = new Intent[1];
			waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
			Class<? extends Activity> type = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, started[0]).setup().get();
			show(screen);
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
