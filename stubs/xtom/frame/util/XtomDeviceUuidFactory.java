/*
 * Stand-in for the outside library's xtom.frame.util.XtomDeviceUuidFactory: a working replacement
 * written from its callers. A stable id of this device (sent as device_sn / device_id): made once
 * from ANDROID_ID, or at random where there is none, and kept in the app's preferences.
 */
package xtom.frame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

public class XtomDeviceUuidFactory {
	private static final String PREFS = "xtom_device_id";
	private static final String KEY = "device_id";

	public static String get(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY, null);
		if (id == null) {
			String androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			id = androidId != null && androidId.length() > 0
					? UUID.nameUUIDFromBytes(androidId.getBytes()).toString()
					: UUID.randomUUID().toString();
			prefs.edit().putString(KEY, id).commit();
		}
		return id;
	}
}
