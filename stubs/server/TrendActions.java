/*
 * Server replacement (see LocalServer): trends (short posts with photos), the mixed trends feed,
 * one user's trends, the notices of comments and likes on my trends, and the "定制" people lists.
 *
 * Tables and keys this class keeps:
 *  - "trend": id, uid (author), content, photo_list (the pictures upload_file kept: id, image,
 *    image_large), lng, lat, location, create_time. del_trends removes the record.
 *  - "trend_report": id, uid (who reports), to_uid (the author), trend_id, keytype (the reason:
 *    1 harassing messages, 2 sexual content, 3 false information, 4 fraud, 5 spam), create_time;
 *    one a user and trend (a new report replaces the reason). The reporter no longer sees it.
 *  - user key trend_news_seen: the last id of the notices (comments and likes on the user's trends)
 *    that get_new_trends has shown; get_trends_count counts the later ones.
 * Read from other tables: "like" and "evaluation" (keytype "2": of a trend), "defriend" (a blocked
 * author's trends leave the feed), "service", "order", "user", "picture"; "people" in server-data.json.
 * Answers use the keys of MixedTrendEntity (get_trends_list: type "5" a trend, "3" a published
 * service, "4" a liked service, "11" a bought service), TrendDetail (get_trends), PureTrendEntity
 * (get_trend_list), TrendMessage (get_new_trends), TrendMessageCount / TrendRedCount and PeopleInfo;
 * ofUser gives a profile its trend keys (PersonInfo's count, trend_list, image_1, content).
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.LocalServer.Refused;

class TrendActions {
	static final int FEED_PAGE_SIZE = 10;
	static final int LIST_PAGE_SIZE = 5;

	static void register(final LocalServer s) {
		s.on("save_trends", r -> {
			JSONObject u = r.user();
			if (r.get("content").trim().length() == 0) {
				throw new Refused("动态文字不能为空");
			}
			JSONObject trend = new JSONObject().put("id", s.nextId()).put("uid", u.getString("uid"))
					.put("content", r.get("content")).put("photo_list", ServiceActions.records(s, "picture", r.get("img_t_ids")))
					.put("lng", r.get("lng")).put("lat", r.get("lat")).put("location", r.get("location"))
					.put("create_time", LocalServer.now());
			s.table("trend").put(trend.getString("id"), trend);
			return null;
		});
		s.on("get_trends_list", r -> {
			JSONObject viewer = s.userByToken(r.get("token"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject trend : s.table("trend").values()) {
				if (seenBy(s, viewer, trend)) {
					rows.add(feedRow(s, "5", trend.getString("id"), trend.getString("uid"), trend.getString("id"))
							.put("field2", pictures(trend.getJSONArray("photo_list"))).put("field3", trend.getString("location"))
							.put("field7", trend.getString("content"))
							.put("field9", String.valueOf(comments(s, trend.getString("id")).size()))
							.put("field10", String.valueOf(MyServiceActions.likes(s, "2", trend.getString("id")).size())));
				}
			}
			for (JSONObject service : s.table("service").values()) {
				add(s, viewer, rows, "3", service.getString("id"), service.getString("uid"), service);
			}
			for (JSONObject like : s.table("like").values()) {
				if ("1".equals(like.getString("keytype"))) {
					add(s, viewer, rows, "4", like.getString("id"), like.getString("uid"), s.table("service").get(like.getString("keyid")));
				}
			}
			for (JSONObject order : s.table("order").values()) {
				if ("1".equals(order.optString("pay"))) {
					add(s, viewer, rows, "11", order.getString("id"), order.getString("buyer"), s.table("service").get(order.getString("activity_id")));
				}
			}
			Collections.sort(rows, Comparator.comparingInt((JSONObject row) -> -Integer.parseInt(row.optString("event"))));
			return LocalServer.page(LocalServer.pageOf(r, rows, FEED_PAGE_SIZE));
		});
		s.on("get_trends", r -> {
			JSONObject trend = s.table("trend").get(r.get("id"));
			if (trend == null) {
				// TrendDetail reads an empty author as a trend its author deleted.
				return new JSONArray().put(new JSONObject().put("uid", "").put("id", r.get("id")));
			}
			JSONObject viewer = s.userByToken(r.get("token"));
			JSONObject detail = trendRow(s, trend, viewer, r);
			JSONArray likers = new JSONArray();
			List<JSONObject> likes = MyServiceActions.likes(s, "2", trend.getString("id"));
			Collections.reverse(likes);
			for (JSONObject like : likes) {
				JSONObject liker = s.table("user").get(like.getString("uid"));
				likers.put(new JSONObject().put("uid", like.getString("uid")).put("avatar", liker == null ? "" : liker.optString("avatar")));
			}
			detail.put("photo_list", trend.getJSONArray("photo_list")).put("like_list", likers)
					.put("is_like", viewer != null && MyServiceActions.liked(s, "2", trend.getString("id"), viewer.getString("uid")) ? "1" : "0");
			return new JSONArray().put(detail);
		});
		s.on("get_trend_list", r -> {
			JSONObject viewer = s.userByToken(r.get("token"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject trend : s.table("trend").values()) {
				if (trend.getString("uid").equals(r.get("uid"))) {
					JSONObject row = trendRow(s, trend, viewer, r);
					row.put("photo_list", pictures(trend.getJSONArray("photo_list")))
							.put("state", viewer != null && MyServiceActions.liked(s, "2", trend.getString("id"), viewer.getString("uid")) ? "1" : "0");
					rows.add(row);
				}
			}
			Collections.reverse(rows);
			return LocalServer.page(LocalServer.pageOf(r, rows, LIST_PAGE_SIZE));
		});
		s.on("save_report_trend", r -> {
			JSONObject u = r.user();
			JSONObject trend = s.table("trend").get(r.get("trend_id"));
			if (trend == null) {
				throw new Refused("该动态不存在");
			}
			JSONObject report = null;
			for (JSONObject old : s.table("trend_report").values()) {
				if (old.getString("uid").equals(u.getString("uid")) && old.getString("trend_id").equals(trend.getString("id"))) {
					report = old;
				}
			}
			if (report == null) {
				report = new JSONObject().put("id", s.nextId()).put("uid", u.getString("uid"))
						.put("to_uid", trend.getString("uid")).put("trend_id", trend.getString("id"));
				s.table("trend_report").put(report.getString("id"), report);
			}
			report.put("keytype", r.get("keytype")).put("create_time", LocalServer.now());
			return null;
		});
		s.on("del_trends", r -> {
			JSONObject u = r.user();
			JSONObject trend = s.table("trend").get(r.get("id"));
			if (trend == null) {
				throw new Refused("该动态不存在");
			}
			if (!trend.getString("uid").equals(u.getString("uid"))) {
				throw new Refused("不能删除别人的动态");
			}
			s.table("trend").remove(trend.getString("id"));
			return null;
		});
		s.on("get_new_trends", r -> {
			JSONObject u = r.user();
			List<JSONObject> notices = notices(s, u);
			if (r.getInt("page", 0) == 0 && !notices.isEmpty()) {
				u.put("trend_news_seen", notices.get(0).getString("id"));
			}
			return LocalServer.page(LocalServer.pageOf(r, notices, LIST_PAGE_SIZE));
		});
		s.on("get_trends_count", r -> new JSONArray().put(new JSONObject().put("count", String.valueOf(unseen(s, r.user())))));
		s.on("get_trend_red", r -> {
			// The trends published after the time the app last opened the feed.
			int count = 0;
			for (JSONObject trend : s.table("trend").values()) {
				if (trend.getString("create_time").compareTo(r.get("time")) > 0) {
					count++;
				}
			}
			return new JSONArray().put(new JSONObject().put("count", String.valueOf(count)));
		});
		s.on("get_people_list", r -> {
			JSONObject people = s.data.getJSONObject("people");
			JSONObject lists = new JSONObject();
			for (java.util.Iterator<String> keys = people.keys(); keys.hasNext();) {
				String key = keys.next();
				lists.put(key, people.getJSONArray(key).toString());
			}
			return new JSONArray().put(lists);
		});
	}

	/** The notices on the user's trends that get_new_trends has not shown yet. */
	static int unseen(LocalServer s, JSONObject u) throws Exception {
		int count = 0;
		for (JSONObject notice : notices(s, u)) {
			if (Integer.parseInt(notice.getString("id")) > u.optInt("trend_news_seen")) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Puts a user's trends on their profile, with the keys PersonInfo and MinePage read: count,
	 * trend_list (the first picture of each trend, newest first; an empty picture for a trend
	 * without one), and image_1 and content of the newest. SocialActions' profiles call it.
	 */
	static JSONObject ofUser(LocalServer s, String uid, JSONObject profile) throws Exception {
		JSONArray list = new JSONArray();
		String image = "", content = "";
		for (JSONObject trend : s.table("trend").values()) {
			if (trend.getString("uid").equals(uid)) {
				JSONArray photos = trend.getJSONArray("photo_list");
				JSONObject first = photos.length() > 0 ? photos.getJSONObject(0) : new JSONObject();
				list.put(new JSONObject().put("id", first.optString("id")).put("image", first.optString("image"))
						.put("image_large", first.optString("image_large")));
				image = first.optString("image");
				content = trend.getString("content");
			}
		}
		JSONArray newestFirst = new JSONArray();
		for (int i = list.length() - 1; i >= 0; i--) {
			newestFirst.put(list.get(i));
		}
		return profile.put("count", String.valueOf(list.length())).put("trend_list", newestFirst).put("image_1", image)
				.put("content", content);
	}

	/** Whether the trend shows in the viewer's feed: not by someone they blocked, not reported by them. */
	static boolean seenBy(LocalServer s, JSONObject viewer, JSONObject trend) throws Exception {
		if (viewer == null) {
			return true;
		}
		String uid = viewer.getString("uid");
		if (MyServiceActions.blocked(s, uid, trend.getString("uid"))) {
			return false;
		}
		for (JSONObject report : s.table("trend_report").values()) {
			if (report.getString("uid").equals(uid) && report.getString("trend_id").equals(trend.getString("id"))) {
				return false;
			}
		}
		return true;
	}

	/** Adds a feed row about a service (published, liked or bought by uid) unless it is gone, locked or blocked. */
	static void add(LocalServer s, JSONObject viewer, List<JSONObject> rows, String type, String event, String uid, JSONObject service)
			throws Exception {
		if (service == null || "1".equals(service.optString("lock"))
				|| (viewer != null && MyServiceActions.blocked(s, viewer.getString("uid"), uid))) {
			return;
		}
		JSONArray places = service.getJSONArray("place_list");
		rows.add(feedRow(s, type, event, uid, "").put("field1", service.getString("name"))
				.put("field2", pictures(service.getJSONArray("photo_list")))
				.put("field3", places.length() > 0 ? places.getJSONObject(0).optString("place_name") : "")
				.put("field4", service.getString("id")).put("field7", service.optString("summary"))
				.put("field8", service.optString("price")).put("field9", service.optString("evaluation_count"))
				.put("field10", service.optString("like_count")));
	}

	/** A feed row of a type about what uid did; "event" is the id of the record it tells of, which orders the feed. */
	static JSONObject feedRow(LocalServer s, String type, String event, String uid, String trendId) throws Exception {
		JSONObject row = new JSONObject().put("type", type).put("event", event).put("uid", uid).put("field1", "")
				.put("field2", "[]").put("field3", "").put("field4", "").put("field5", trendId).put("field7", "")
				.put("field8", "").put("field9", "0").put("field10", "0").put("field13", "");
		return person(s, row, uid);
	}

	/** A trend with its author's keys, counts and distance, as TrendDetail and PureTrendEntity read it. */
	static JSONObject trendRow(LocalServer s, JSONObject trend, JSONObject viewer, LocalServer.Req r) throws Exception {
		JSONObject row = person(s, new JSONObject(trend.toString()), trend.getString("uid"));
		String distance = "";
		if (r.get("lat").length() > 0 && trend.getString("lat").length() > 0) {
			distance = String.valueOf((int) LocalServer.metres(ServiceActions.parse(r.get("lat")), ServiceActions.parse(r.get("lng")),
					ServiceActions.parse(trend.getString("lat")), ServiceActions.parse(trend.getString("lng"))));
		}
		return row.put("distance", distance).put("like_count", String.valueOf(MyServiceActions.likes(s, "2", trend.getString("id")).size()))
				.put("evaluation_count", String.valueOf(comments(s, trend.getString("id")).size()))
				.put("is_friends", viewer != null && viewer.optString("friends").contains("," + trend.getString("uid") + ",") ? "1" : "0");
	}

	/** Puts the user's name, avatar and badges on a row. */
	static JSONObject person(LocalServer s, JSONObject row, String uid) throws Exception {
		JSONObject u = s.table("user").get(uid);
		for (String key : new String[] { "nickname", "avatar", "is_idcard", "is_work", "is_dail" }) {
			row.put(key, u == null ? "" : u.optString(key));
		}
		return row;
	}

	/** The comments and replies on a trend, oldest first. */
	static List<JSONObject> comments(LocalServer s, String trendId) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject e : s.table("evaluation").values()) {
			if ("2".equals(e.getString("keytype")) && e.getString("trend_id").equals(trendId)) {
				list.add(e);
			}
		}
		return list;
	}

	/** The comments (field4 "1") and likes (field4 "2") others left on the user's trends, newest first. */
	static List<JSONObject> notices(LocalServer s, JSONObject u) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject trend : s.table("trend").values()) {
			if (!trend.getString("uid").equals(u.getString("uid"))) {
				continue;
			}
			JSONArray photos = trend.getJSONArray("photo_list");
			String image = photos.length() > 0 ? photos.getJSONObject(0).optString("image") : "";
			for (JSONObject e : comments(s, trend.getString("id"))) {
				JSONObject to = s.table("user").get(e.getString("to_uid"));
				list.add(notice(s, u, e, trend, image).put("field1", e.getString("content")).put("field4", "1")
						.put("field3", "0".equals(e.getString("key_state")) && to != null ? to.optString("nickname") : ""));
			}
			for (JSONObject like : MyServiceActions.likes(s, "2", trend.getString("id"))) {
				list.add(notice(s, u, like, trend, image).put("field1", "").put("field3", "").put("field4", "2"));
			}
		}
		list.removeIf(notice -> notice.optString("uid").equals(u.optString("uid")));
		Collections.sort(list, Comparator.comparingInt((JSONObject notice) -> -Integer.parseInt(notice.optString("id"))));
		return list;
	}

	static JSONObject notice(LocalServer s, JSONObject u, JSONObject record, JSONObject trend, String image) throws Exception {
		JSONObject notice = new JSONObject().put("id", record.getString("id")).put("uid", record.getString("uid"))
				.put("trend_id", trend.getString("id")).put("image", image).put("field2", record.getString("create_time"))
				.put("is_friends", u.optString("friends").contains("," + record.getString("uid") + ",") ? "1" : "0");
		return person(s, notice, record.getString("uid"));
	}

	/** A photo list as the JSON text the list adapters parse: image and image_large of each. */
	static String pictures(JSONArray photos) throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < photos.length(); i++) {
			JSONObject p = photos.getJSONObject(i);
			list.put(new JSONObject().put("image", p.optString("image")).put("image_large", p.optString("image_large")));
		}
		return list.toString();
	}
}
