/*
 * Server replacement (see LocalServer): start, sign-in and account actions. A user record holds the
 * keys that CurrentUser, PersonInfo and Person read; save_hobby adds "hobby_list" (JSONArray of
 * {id, name}) and "hobby" (the names joined by commas). The first sign-in of a day answers
 * is_first_login "1" and gives the day's two cups of red wine ("cup"). A "code" record is used up
 * by reg or reset_password.
 */
package server;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import server.LocalServer.Refused;

class AccountActions {
	static void register(final LocalServer s) {
		s.on("get_init", r -> new JSONArray().put(new JSONObject()
				.put("sys_web_service", s.url())
				.put("sys_web_root", s.url())
				.put("android_version", s.data.getString("android_version"))
				.put("android_update_url", s.keep("huaqian.apk", ("HuaQian " + s.data.getString("android_version")
						+ " for Android").getBytes(StandardCharsets.UTF_8)))));

		s.on("login", r -> {
			JSONObject u = byKey(s, "username", r.get("username"));
			if (u == null || !u.getString("password").equals(r.get("password"))) {
				throw new Refused("用户名或密码错误");
			}
			return signIn(u, r);
		});
		s.on("login_by_qq", r -> signIn(thirdParty(s, "qq_id", r), r));
		s.on("login_by_blog", r -> signIn(thirdParty(s, "xinlang_id", r), r));

		// Status 1 means the number is registered, as RegistActivity and FindPswdStep1Activity read it.
		s.on("check_username", r -> {
			if (byKey(s, "username", r.get("username")) == null) {
				throw new Refused("该手机号未注册");
			}
			return null;
		});
		s.on("get_code", r -> {
			String code = String.format("%06d", new java.util.Random().nextInt(1000000));
			s.table("code").put(r.get("username"), new JSONObject().put("code", code));
			System.out.println("[server] SMS code for " + r.get("username") + ": " + code);
			return null;
		});
		s.on("verify_code", r -> {
			JSONObject sent = s.table("code").get(r.get("username"));
			if (sent == null || !sent.getString("code").equals(r.get("code"))) {
				throw new Refused("验证码错误");
			}
			String tempToken = UUID.randomUUID().toString();
			sent.put("temp_token", tempToken);
			return new JSONArray().put(new JSONObject().put("temp_token", tempToken));
		});
		s.on("reg", r -> {
			JSONObject sent = s.table("code").get(r.get("username"));
			if (sent == null || !sent.has("temp_token")) {
				throw new Refused("请先验证手机号");
			}
			if (byKey(s, "username", r.get("username")) != null) {
				throw new Refused("该手机号已注册");
			}
			s.table("code").remove(r.get("username"));
			JSONObject u = newUser(s, "username", r.get("username"));
			for (String key : new String[] { "password", "nickname", "sex", "tip", "avatar", "avatar_large", "others_code" }) {
				u.put(key, r.get(key));
			}
			return signIn(u, r);
		});
		s.on("reset_password", r -> {
			for (Map.Entry<String, JSONObject> sent : s.table("code").entrySet()) {
				if (r.get("temp_token").length() > 0 && r.get("temp_token").equals(sent.getValue().optString("temp_token"))) {
					JSONObject u = byKey(s, "username", sent.getKey());
					if (u == null) {
						throw new Refused("该手机号未注册");
					}
					u.put("password", r.get("new_password"));
					s.table("code").remove(sent.getKey());
					return null;
				}
			}
			throw new Refused("请先验证手机号");
		});
		s.on("save_password", r -> {
			JSONObject u = r.user();
			if (!u.getString("password").equals(r.get("old_password"))) {
				throw new Refused("旧密码输入有误", 103);
			}
			u.put("password", r.get("new_password"));
			return null;
		});
		s.on("login_out", r -> {
			r.user().remove("token");
			return null;
		});
		s.on("save_user", r -> {
			JSONObject u = r.user();
			for (String key : new String[] { "nickname", "sex", "tip", "avatar", "avatar_large" }) {
				u.put(key, r.get(key));
			}
			return null;
		});
		s.on("get_activity_type_new", r -> new JSONArray().put(new JSONObject().put("types_list", s.data.getJSONArray("service_types"))));
		s.on("save_hobby", r -> {
			JSONObject u = r.user();
			JSONArray hobbies = new JSONArray();
			StringBuilder names = new StringBuilder();
			for (String id : r.get("enjoy_ids").split(",")) {
				String name = serviceTypeName(s, id);
				if (name == null) {
					throw new Refused("没有这种类型");
				}
				hobbies.put(new JSONObject().put("id", id).put("name", name));
				names.append(names.length() == 0 ? "" : ",").append(name);
			}
			u.put("hobby_list", hobbies).put("hobby", names.toString());
			return null;
		});

		s.on("save_baidu_bind", r -> {
			r.user().put("baidu_user_id", r.get("baidu_user_id")).put("channel_id", r.get("channel_id"));
			return null;
		});
		s.on("get_new_news", r -> {
			JSONObject u = r.user();
			return new JSONArray().put(new JSONObject()
					.put("count_trend", TrendActions.unseen(s, u))
					.put("count_chat", u.optInt("new_chats"))
					.put("count_order", u.optInt("new_orders")));
		});
	}

	/** The name of the service type of that id in the reference table, or null. */
	static String serviceTypeName(LocalServer s, String id) throws Exception {
		JSONArray groups = s.data.getJSONArray("service_types");
		for (int i = 0; i < groups.length(); i++) {
			JSONArray types = groups.getJSONObject(i).getJSONArray("list");
			for (int j = 0; j < types.length(); j++) {
				if (types.getJSONObject(j).getString("id").equals(id)) {
					return types.getJSONObject(j).getString("name");
				}
			}
		}
		return null;
	}

	/** The user whose key holds the value, or null. */
	static JSONObject byKey(LocalServer s, String key, String value) {
		for (JSONObject u : s.table("user").values()) {
			if (value.length() > 0 && value.equals(u.optString(key))) {
				return u;
			}
		}
		return null;
	}

	/** A new user record with the given keys set. */
	static JSONObject newUser(LocalServer s, String key, String value) throws Exception {
		String id = s.nextId();
		JSONObject u = new JSONObject().put("uid", id).put(key, value).put("nickname", "").put("avatar", "")
				.put("sex", "").put("age", "").put("is_first_login", "1").put("money", "0").put("cup", "0");
		s.table("user").put(id, u);
		return u;
	}

	/** The user of a QQ or Weibo id, made on its first sign-in. */
	private static JSONObject thirdParty(LocalServer s, String key, LocalServer.Req r) throws Exception {
		JSONObject u = byKey(s, key, r.get(key));
		if (u == null) {
			if (r.get(key).length() == 0) {
				throw new Refused("登录失败");
			}
			u = newUser(s, key, r.get(key)).put("nickname", r.get("nickname"));
		}
		return u;
	}

	/** Hands out a new token and answers the signed-in user; the day's first sign-in brings two cups. */
	private static JSONArray signIn(JSONObject u, LocalServer.Req r) throws Exception {
		if (!u.optString("lastlogintime").startsWith(LocalServer.now().substring(0, 10))) {
			u.put("is_first_login", "1").put("cup", String.valueOf(u.optInt("cup") + 2));
		}
		u.put("token", UUID.randomUUID().toString()).put("lng", r.get("lng")).put("lat", r.get("lat"))
				.put("location", r.get("location")).put("lastlogintime", LocalServer.now());
		JSONObject answer = new JSONObject(u.toString());
		u.put("is_first_login", "0");
		answer.remove("password");
		return new JSONArray().put(answer);
	}
}
