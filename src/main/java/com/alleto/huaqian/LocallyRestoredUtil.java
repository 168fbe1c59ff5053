/*
 * Persists the logged-in user and the system init info as JSON strings in a private
 * SharedPreferences file, and rebuilds the entity objects from them on restore. The save methods
 * copy getter values into JSON under the server's key names and commit synchronously. The restore
 * methods pass the parsed JSONObject to the entity's own constructor, and return null when nothing
 * was saved or the text can't be parsed. Clearing the user also blanks the "userName" and
 * "password" entries kept through EFrameSharedPreferencesUtil.
 */
package com.alleto.huaqian;

import android.content.Context;
import android.content.SharedPreferences;

import com.alleto.eframe.util.EFrameSharedPreferencesUtil;
import com.alleto.huaqian.entity.CurrentUser;
import com.alleto.huaqian.entity.SysInitInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地保存登录用户和系统初始化信息，应用进程重启后由HuaQianApplication恢复。
 * 保存的是与服务器返回相同键名的JSON，恢复时用实体自己的构造方法解析。
 */
public class LocallyRestoredUtil {

	private static final String PREFERENCES = "locally_restored";
	private static final String KEY_CURRENT_USER = "currentUser";
	private static final String KEY_SYS_INIT_INFO = "sysInitInfo";

	/**
	 * If a put throws, the exception is only printed and the keys added before it are still saved,
	 * so the stored JSON can be partial.
	 */
	public static void saveCurrentUserLocally(Context context, CurrentUser currentUser) {
		JSONObject json = new JSONObject();
		try {
			json.put("token", currentUser.getToken());
			json.put("uid", currentUser.getuId());
			json.put("nickname", currentUser.getNickName());
			json.put("avatar", currentUser.getAvatar());
			json.put("sex", currentUser.getSex());
			json.put("is_first_login", currentUser.getIsFirstLogin());
			json.put("qq_id", currentUser.getQqId());
			json.put("xinlang_id", currentUser.getXinlangId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// commit() writes synchronously, so a restore called right after this returns the new
		// value.
		getPreferences(context).edit().putString(KEY_CURRENT_USER, json.toString()).commit();
	}

	public static void saveSysInitInfoLocally(Context context, SysInitInfo sysInitInfo) {
		JSONObject json = new JSONObject();
		try {
			json.put("sys_web_service", sysInitInfo.getSysWebService());
			json.put("sys_web_root", sysInitInfo.getSysWebRoot());
			json.put("android_version", sysInitInfo.getAndroidVersion());
			json.put("android_update_url", sysInitInfo.getAndroidUpdateUrl());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getPreferences(context).edit().putString(KEY_SYS_INIT_INFO, json.toString()).commit();
	}

	/**
	 * 清除本地保存的用户，连同自动登录用的"userName"和"password"，下次启动时为未登录
	 */
	public static void clearCurrentUserLocally(Context context) {
		getPreferences(context).edit().remove(KEY_CURRENT_USER).commit();
		EFrameSharedPreferencesUtil.save(context, "userName", "");
		EFrameSharedPreferencesUtil.save(context, "password", "");
	}

	/**
	 * 本地保存的用户，没有时返回null
	 */
	public static CurrentUser restoreCurrentUser(Context context) {
		JSONObject json = read(context, KEY_CURRENT_USER);
		return json == null ? null : new CurrentUser(json);
	}

	/**
	 * 本地保存的系统初始化信息，没有时返回null
	 */
	public static SysInitInfo restoreSysInitInfo(Context context) {
		JSONObject json = read(context, KEY_SYS_INIT_INFO);
		return json == null ? null : new SysInitInfo(json);
	}

	/**
	 * Shared by both restore methods. It returns null both when the key was never saved and when
	 * the stored text is not valid JSON, so callers need only a null check.
	 */
	private static JSONObject read(Context context, String key) {
		String saved = getPreferences(context).getString(key, null);
		if (saved == null) {
			return null;
		}
		try {
			return new JSONObject(saved);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Every key of this class lives in the "locally_restored" file; MODE_PRIVATE keeps it to this
	 * app.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
