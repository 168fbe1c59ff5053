/*
 * Stand-in for the outside library's xtom.frame.util.XtomSharedPreferencesUtil: a working
 * replacement written from its callers. Saves a value in the app's default shared preferences.
 */
package xtom.frame.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class XtomSharedPreferencesUtil {
	public static void save(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}
}
