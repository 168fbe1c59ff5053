/*
 * Stand-in for the outside library's xtom.frame.util.IntentUtils: a working replacement written
 * from its callers. Starts an activity, optionally finishing the current one.
 */
package xtom.frame.util;

import android.app.Activity;
import android.content.Intent;

public class IntentUtils {
	public static void startActivity(Activity activity, Class<?> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	public static void startActivityAndFinish(Activity activity, Class<?> cls) {
		startActivity(activity, cls);
		activity.finish();
	}
}
