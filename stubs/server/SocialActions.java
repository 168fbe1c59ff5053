/*
 * Server replacement (see LocalServer): friends, blacklists, profiles, invitations and feedback.
 *
 * Tables and keys this class keeps:
 *  - "friend": id, uid (who asked), to_uid, create_time. A friendship goes both ways; it ends with
 *    del_friends, or when either side blocks or reports the other later (a "defriend" record, or a
 *    "report" record about the person, with a greater id; both kept by MyServiceActions'
 *    save_defriends: id, uid (who acts), to_uid, keytype "0" for a block, create_time).
 *  - "defriend": the blacklist is these block records; remove_defriend drops them.
 *  - "remark": id "uid_to_uid", uid, to_uid, remark (the name a user gives a friend).
 *  - "suggest": id, uid, content, connection_id, create_time (feedback).
 *  - user keys: friends (",uid,uid," as get_activity_detail reads it), Personal_signature,
 *    Personal_explanation, hobby / hobby_list (save_hobby's), condition / condition_list,
 *    profession / profession_list ({id, name}, the name from the reference lists when known),
 *    address, school, education, album (picture ids, the avatar first), sound_id (voice
 *    introduction: an uploaded keytype 12 file), video_id and video_cover (video introduction:
 *    an uploaded keytype 13 file and its cover picture), invite_code, others_code (the code a
 *    user registered with).
 * A friend request costs the cups the other user asks for ("tip", their 非诚勿扰 value, as the
 * profile and the service detail show it); too few cups refuse it with 170.
 * Reference data from server-data.json: "huodong" (the promotions of the activity centre),
 * "invite_reward" (the yuan get_invite_gain counts for each user who registered with one's code).
 */
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.LocalServer.Refused;

class SocialActions {
	static final int NEARBY_PAGE_SIZE = 20;
	static final int OTHERS_SERVICE_PAGE_SIZE = 5;

	static void register(final LocalServer s) {
		s.on("get_defriends", r -> {
			JSONObject u = r.user();
			JSONArray list = new JSONArray();
			if ("2".equals(r.get("keyid"))) {
				for (JSONObject d : s.table("defriend").values()) {
					JSONObject other = s.table("user").get(d.optString("to_uid"));
					if ("0".equals(d.optString("keytype")) && d.optString("uid").equals(u.getString("uid")) && other != null
							&& !contains(list, other.getString("uid"))) {
						list.put(person(s, u, other));
					}
				}
			} else {
				for (String uid : friendIds(s, u.getString("uid"))) {
					list.put(person(s, u, s.table("user").get(uid)));
				}
			}
			return list;
		});
		s.on("add_friends", r -> {
			JSONObject u = r.user();
			JSONObject other = s.table("user").get(r.get("uid"));
			if (other == null || other == u) {
				throw new Refused("没有这个用户");
			}
			if (friendIds(s, u.getString("uid")).contains(other.getString("uid"))) {
				throw new Refused("你们已经是好友了");
			}
			int price = Math.max(0, number(other.optString("tip")));
			int cups = number(u.optString("cup"));
			if (cups < price) {
				throw new Refused("红酒杯数不足", 170);
			}
			u.put("cup", String.valueOf(cups - price));
			if (price > 0) {
				MoneyActions.bill(s, u, "6").put("friend_name", other.optString("nickname")).put("cup_num", String.valueOf(price));
			}
			JSONObject f = new JSONObject().put("id", s.nextId()).put("uid", u.getString("uid"))
					.put("to_uid", other.getString("uid")).put("create_time", LocalServer.now());
			s.table("friend").put(f.getString("id"), f);
			keepFriendKeys(s, u, other);
			return null;
		});
		s.on("del_friends", r -> {
			JSONObject u = r.user();
			JSONObject other = s.table("user").get(r.get("uid"));
			final String me = u.getString("uid"), them = r.get("uid");
			if (other == null || !s.table("friend").values().removeIf(f -> pair(f, me, them))) {
				throw new Refused("你们不是好友");
			}
			keepFriendKeys(s, u, other);
			return null;
		});
		s.on("remove_defriend", r -> {
			JSONObject u = r.user();
			JSONObject other = s.table("user").get(r.get("uid"));
			List<JSONObject> blocks = new ArrayList<JSONObject>();
			for (JSONObject d : s.table("defriend").values()) {
				if (other != null && "0".equals(d.optString("keytype")) && d.optString("uid").equals(u.getString("uid"))
						&& d.optString("to_uid").equals(other.getString("uid"))) {
					blocks.add(d);
				}
			}
			if (blocks.isEmpty()) {
				throw new Refused("不在黑名单中");
			}
			final String me = u.getString("uid"), them = other.getString("uid");
			for (JSONObject d : blocks) {
				// The friendship the block ended stays ended.
				s.table("friend").values().removeIf(f -> pair(f, me, them) && id(f) < id(d));
				s.table("defriend").remove(d.getString("id"));
			}
			keepFriendKeys(s, u, other);
			return null;
		});
		s.on("get_friend_remark", r -> new JSONArray().put(new JSONObject().put("remark", remark(s, r.user().getString("uid"), r.get("uid")))));
		s.on("save_friend_remark", r -> {
			JSONObject u = r.user();
			if (s.table("user").get(r.get("uid")) == null) {
				throw new Refused("没有这个用户");
			}
			String id = u.getString("uid") + "_" + r.get("uid");
			s.table("remark").put(id, new JSONObject().put("id", id).put("uid", u.getString("uid")).put("to_uid", r.get("uid"))
					.put("remark", r.get("remark")));
			return null;
		});

		s.on("get_people", r -> {
			JSONObject u = r.user();
			JSONArray list = new JSONArray();
			String words = r.get("keywords").trim();
			for (JSONObject other : s.table("user").values()) {
				if (other != u && words.length() > 0 && (other.optString("nickname").contains(words)
						|| words.equals(other.optString("username")) || words.equals(remark(s, u.getString("uid"), other.getString("uid"))))) {
					list.put(person(s, u, other));
				}
			}
			return list;
		});
		s.on("get_nearby_people", r -> {
			final JSONObject u = r.user();
			final double lat = ServiceActions.parse(r.get("lat")), lng = ServiceActions.parse(r.get("lng"));
			List<JSONObject> near = new ArrayList<JSONObject>();
			for (JSONObject other : s.table("user").values()) {
				if (other != u && other.optString("lat").length() > 0 && other.optString("lng").length() > 0) {
					near.add(other);
				}
			}
			Collections.sort(near, Comparator.comparingDouble(o -> metres(lat, lng, o)));
			JSONArray page = new JSONArray();
			int from = r.getInt("page", 0) * NEARBY_PAGE_SIZE;
			for (int i = from; i < near.size() && i < from + NEARBY_PAGE_SIZE; i++) {
				JSONObject other = near.get(i);
				page.put(person(s, u, other).put("is_ID card", flag(other, "is_idcard")).put("hobby", other.optString("hobby"))
						.put("distance", String.valueOf((int) metres(lat, lng, other))));
			}
			return page;
		});
		s.on("get_phone_list", r -> {
			JSONObject u = r.user();
			JSONArray contacts = new JSONArray(r.get("phone").length() == 0 ? "[]" : r.get("phone"));
			JSONArray list = new JSONArray();
			for (int i = 0; i < contacts.length(); i++) {
				JSONObject contact = contacts.getJSONObject(i);
				JSONObject other = AccountActions.byKey(s, "username", contact.optString("phone"));
				if (other == u) {
					continue;
				}
				list.put(new JSONObject().put("uid", other == null ? "0" : other.getString("uid"))
						.put("nickname", contact.optString("name")).put("phone", contact.optString("phone"))
						.put("tip", other == null ? "0" : String.valueOf(Math.max(0, number(other.optString("tip"))))));
			}
			return list;
		});
		s.on("get_invite_gain", r -> {
			JSONObject u = r.user();
			if (u.optString("invite_code").length() == 0) {
				u.put("invite_code", String.format("HQ%06d", Integer.parseInt(u.getString("uid"))));
			}
			int invited = 0;
			for (JSONObject other : s.table("user").values()) {
				if (u.getString("invite_code").equalsIgnoreCase(other.optString("others_code").trim())) {
					invited++;
				}
			}
			BigDecimal gain = new BigDecimal(s.data.getString("invite_reward")).multiply(BigDecimal.valueOf(invited));
			return new JSONArray().put(new JSONObject().put("invite_code", u.getString("invite_code"))
					.put("invite_num", String.valueOf(invited)).put("gain", gain.toPlainString() + "元"));
		});

		s.on("get_personal_page", r -> {
			JSONObject u = r.user();
			return new JSONArray().put(profile(s, u, u));
		});
		s.on("get_personal_homepage", r -> {
			JSONObject other = s.table("user").get(r.get("uid"));
			if (other == null) {
				throw new Refused("没有这个用户");
			}
			return new JSONArray().put(profile(s, s.userByToken(r.get("token")), other));
		});
		s.on("get_evaluation", r -> new JSONArray().put(new JSONObject().put("evaluation", r.get("activity_id").length() > 0
				? OrderActions.stars(s, "activity_id", r.get("activity_id")) : OrderActions.stars(s, "seller", r.get("uid")))));
		s.on("get_others_activity", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject service : s.table("service").values()) {
				if (service.getString("uid").equals(r.get("uid")) && !"1".equals(service.optString("lock"))) {
					rows.add(0, ServiceActions.row(s, service));
				}
			}
			JSONArray page = new JSONArray();
			int from = r.getInt("page", 0) * OTHERS_SERVICE_PAGE_SIZE;
			for (int i = from; i < rows.size() && i < from + OTHERS_SERVICE_PAGE_SIZE; i++) {
				page.put(rows.get(i));
			}
			return page;
		});
		s.on("save_personal_information", r -> {
			JSONObject u = r.user();
			if (r.get("nickname").trim().length() == 0) {
				throw new Refused("昵称不能为空");
			}
			for (String key : new String[] { "nickname", "age", "Personal_signature", "Personal_explanation", "address", "school", "education" }) {
				u.put(key, r.get(key).trim());
			}
			if (r.get("hobby").length() > 0) {
				JSONArray hobbies = new JSONArray();
				StringBuilder names = new StringBuilder();
				for (String id : r.get("hobby").split(",")) {
					String name = AccountActions.serviceTypeName(s, id.trim());
					if (name != null) {
						hobbies.put(new JSONObject().put("id", id.trim()).put("name", name));
						names.append(names.length() == 0 ? "" : ",").append(name);
					}
				}
				u.put("hobby_list", hobbies).put("hobby", names.toString());
			}
			choice(s, u, "condition", r.get("condition"));
			choice(s, u, "profession", r.get("profession"));
			JSONArray album = ServiceActions.records(s, "picture", r.get("img_h_ids"));
			StringBuilder ids = new StringBuilder();
			for (int i = 0; i < album.length(); i++) {
				JSONObject picture = album.getJSONObject(i);
				if (picture.optString("uid").equals(u.getString("uid")) || picture.optString("uid").length() == 0) {
					ids.append(ids.length() == 0 ? "" : ",").append(picture.getString("id"));
				}
			}
			if (ids.length() > 0) {
				JSONObject avatar = s.table("picture").get(ids.toString().split(",")[0]);
				u.put("album", ids.toString()).put("avatar", avatar.getString("image")).put("avatar_large", avatar.getString("image_large"));
			}
			return null;
		});
		s.on("save_video", r -> {
			JSONObject u = r.user();
			JSONObject file = s.table("picture").get(r.get("video_id"));
			if (file == null || !file.optString("uid").equals(u.getString("uid"))) {
				throw new Refused("文件不存在");
			}
			if (r.get("p_id").length() == 0) {
				u.put("sound_id", file.getString("id"));
			} else {
				u.put("video_id", file.getString("id")).put("video_cover", r.get("p_id"));
			}
			return null;
		});
		s.on("remove_video", r -> {
			JSONObject u = r.user();
			String id = r.get("video_id");
			if (id.length() > 0 && id.equals(u.optString("sound_id"))) {
				u.remove("sound_id");
			} else if (id.length() > 0 && id.equals(u.optString("video_id"))) {
				u.remove("video_id");
				u.remove("video_cover");
			} else {
				throw new Refused("文件不存在");
			}
			return null;
		});

		s.on("get_mine", r -> {
			JSONObject u = r.user();
			JSONObject page = new JSONObject();
			for (String key : new String[] { "avatar", "nickname", "sex", "age", "Personal_signature" }) {
				page.put(key, u.optString(key));
			}
			for (String key : new String[] { "is_idcard", "is_dail", "is_work" }) {
				page.put(key, flag(u, key));
			}
			return new JSONArray().put(TrendActions.ofUser(s, u.getString("uid"), page).put("tip", String.valueOf(Math.max(0, number(u.optString("tip")))))
					.put("sum_redcup", u.optString("cup", "0")).put("money", u.optString("money", "0"))
					.put("evaluation", OrderActions.stars(s, "seller", u.getString("uid")))
					// MineFragment lights the dot beside 我购买的服务 from order_state_served and the one
					// beside 我服务的订单 from order_state_buy, so each key carries the other list's state.
					.put("order_state_served", u.optString("order_state_buy", "1"))
					.put("order_state_buy", u.optString("order_state_served", "1")));
		});
		s.on("get_huodong_list", r -> s.data.optJSONArray("huodong") == null ? new JSONArray() : s.data.getJSONArray("huodong"));
		s.on("save_suggest", r -> {
			JSONObject u = r.user();
			if (r.get("content").trim().length() == 0) {
				throw new Refused("请输入您的意见");
			}
			JSONObject suggest = new JSONObject().put("id", s.nextId()).put("uid", u.getString("uid"))
					.put("content", r.get("content").trim()).put("connection_id", r.get("connection_id"))
					.put("create_time", LocalServer.now());
			s.table("suggest").put(suggest.getString("id"), suggest);
			return null;
		});
	}

	/** Whether a friend record joins the two users, either way round. */
	static boolean pair(JSONObject f, String a, String b) {
		return (f.optString("uid").equals(a) && f.optString("to_uid").equals(b))
				|| (f.optString("uid").equals(b) && f.optString("to_uid").equals(a));
	}

	/** The user's friends, oldest friendship first: a block or report made after a friendship ended it. */
	static List<String> friendIds(LocalServer s, String uid) {
		List<String> ids = new ArrayList<String>();
		for (JSONObject f : s.table("friend").values()) {
			String other = f.optString("uid").equals(uid) ? f.optString("to_uid") : f.optString("to_uid").equals(uid) ? f.optString("uid") : null;
			if (other == null || ids.contains(other) || s.table("user").get(other) == null) {
				continue;
			}
			boolean ended = false;
			for (JSONObject d : s.table("defriend").values()) {
				ended |= pair(d, uid, other) && id(d) > id(f);
			}
			for (JSONObject report : s.table("report").values()) {
				ended |= report.optString("activity_id").length() == 0 && pair(report, uid, other) && id(report) > id(f);
			}
			if (!ended) {
				ids.add(other);
			}
		}
		return ids;
	}

	/** Keeps the users' "friends" keys, which the service detail reads, as the friend table has them. */
	static void keepFriendKeys(LocalServer s, JSONObject... users) throws Exception {
		for (JSONObject u : users) {
			StringBuilder friends = new StringBuilder(",");
			for (String id : friendIds(s, u.getString("uid"))) {
				friends.append(id).append(',');
			}
			u.put("friends", friends.toString());
		}
	}

	/** A user as Person reads them, seen by the viewer (their remark for that user). */
	static JSONObject person(LocalServer s, JSONObject viewer, JSONObject u) throws Exception {
		JSONObject p = new JSONObject().put("uid", u.getString("uid")).put("remark", remark(s, viewer.getString("uid"), u.getString("uid")));
		for (String key : new String[] { "nickname", "avatar", "sex", "age", "Personal_signature" }) {
			p.put(key, u.optString(key));
		}
		for (String key : new String[] { "is_friends", "is_idcard", "is_dail", "is_work" }) {
			p.put(key, flag(u, key));
		}
		return p.put("status", u.optString("token").length() > 0 ? "1" : "0");
	}

	/** A user's profile as PersonInfo reads it, seen by the viewer (null when signed out). */
	static JSONObject profile(LocalServer s, JSONObject viewer, JSONObject u) throws Exception {
		JSONObject p = new JSONObject().put("uid", u.getString("uid"));
		for (String key : new String[] { "nickname", "sex", "age", "Personal_signature", "Personal_explanation", "hobby", "condition",
				"address", "profession", "school", "education" }) {
			p.put(key, u.optString(key));
		}
		for (String key : new String[] { "hobby_list", "condition_list", "profession_list" }) {
			p.put(key, u.optJSONArray(key) == null ? "" : u.get(key));
		}
		p.put("tip", String.valueOf(Math.max(0, number(u.optString("tip")))));
		p.put("is_dail", flag(u, "is_dail")).put("is_ID card", flag(u, "is_idcard")).put("is_idcard", flag(u, "is_idcard"))
				.put("is_work", flag(u, "is_work"));
		p.put("is_friend", viewer != null && friendIds(s, viewer.getString("uid")).contains(u.getString("uid")) ? "1" : "0");
		p.put("photo_list", album(s, u));
		JSONObject sound = s.table("picture").get(u.optString("sound_id"));
		p.put("video", sound == null ? "" : new JSONArray().put(new JSONObject().put("id", sound.getString("id"))
				.put("address", sound.optString("address")).put("duration", sound.optString("duration"))));
		return TrendActions.ofUser(s, u.getString("uid"), p);
	}

	/** The user's pictures, the avatar first; the first one carries the video introduction. */
	static JSONArray album(LocalServer s, JSONObject u) throws Exception {
		JSONArray pictures = ServiceActions.records(s, "picture", u.optString("album"));
		JSONArray album = new JSONArray();
		if (pictures.length() == 0) {
			// Before the user arranges an album, it holds the avatar they registered with.
			JSONObject avatar = new JSONObject().put("id", "").put("image", u.optString("avatar")).put("image_large", u.optString("avatar_large"));
			for (JSONObject picture : s.table("picture").values()) {
				if (u.optString("avatar").length() > 0 && u.optString("avatar").equals(picture.optString("image"))) {
					avatar.put("id", picture.getString("id"));
				}
			}
			pictures.put(avatar);
		}
		JSONObject video = s.table("picture").get(u.optString("video_id"));
		for (int i = 0; i < pictures.length(); i++) {
			JSONObject picture = pictures.getJSONObject(i);
			album.put(new JSONObject().put("id", picture.optString("id")).put("image", picture.optString("image"))
					.put("image_large", picture.optString("image_large")).put("type", "1")
					.put("address", i == 0 && video != null ? video.optString("address") : "")
					.put("video_id", i == 0 && video != null ? video.getString("id") : "")
					.put("duration", i == 0 && video != null ? video.optString("duration") : ""));
		}
		return album;
	}

	/** Keeps a one-choice answer (marriage, profession) by its id and, where the reference lists name it, its name. */
	static void choice(LocalServer s, JSONObject u, String key, String id) throws Exception {
		if (id.length() == 0 || "null".equals(id)) {
			return;
		}
		String name = id;
		JSONArray reference = referenceList(s.data, key + "_list");
		for (int i = 0; reference != null && i < reference.length(); i++) {
			if (id.equals(reference.getJSONObject(i).optString("id"))) {
				name = reference.getJSONObject(i).optString("name", reference.getJSONObject(i).optString("title", id));
			}
		}
		u.put(key, name).put(key + "_list", new JSONArray().put(new JSONObject().put("id", id).put("name", name)));
	}

	/** The reference list of that name, at the top of the data file or inside one of its objects. */
	static JSONArray referenceList(JSONObject data, String name) {
		if (data.optJSONArray(name) != null) {
			return data.optJSONArray(name);
		}
		for (String key : data.keySet()) {
			if (data.optJSONObject(key) != null && referenceList(data.optJSONObject(key), name) != null) {
				return referenceList(data.optJSONObject(key), name);
			}
		}
		return null;
	}

	static String remark(LocalServer s, String uid, String toUid) {
		JSONObject remark = s.table("remark").get(uid + "_" + toUid);
		return remark == null ? "" : remark.optString("remark");
	}

	static String flag(JSONObject u, String key) {
		return "1".equals(u.optString(key)) ? "1" : "0";
	}

	static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static long id(JSONObject record) {
		try {
			return Long.parseLong(record.optString("id"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean contains(JSONArray people, String uid) {
		for (int i = 0; i < people.length(); i++) {
			if (uid.equals(people.optJSONObject(i).optString("uid"))) {
				return true;
			}
		}
		return false;
	}

	static double metres(double lat, double lng, JSONObject u) {
		return LocalServer.metres(lat, lng, ServiceActions.parse(u.optString("lat")), ServiceActions.parse(u.optString("lng")));
	}
}
