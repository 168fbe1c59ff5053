/*
 * Server replacement (see LocalServer): a service's owner and visitors: favourites, messages, shares, reports, summons, my services.
 *
 * Shared actions (services and trends alike, by keytype):
 *  - save_like (keytype "1" a service by activity_id, "2" a trend by trend_id) toggles a record in
 *    "like": id, keytype, keyid (the activity_id or trend_id), uid (who likes), create_time. A
 *    service also keeps "likes" (",uid," for each liker, which get_activity_detail reads as is_like)
 *    and "like_count". Trends read the table through likes(s, "2", trendId).
 *  - get_evaluation_content answers rows of "evaluation" (kept by OrderActions'
 *    save_evaluation_content: id, keytype, uid (author), to_uid, activity_id, order_id, trend_id,
 *    content_id (the evaluation a reply answers), content, state, key_state ("0" names the person
 *    replied to), create_time) with the keys Respond reads: nickname and avatar of the author,
 *    to_nickname (to_uid's nickname when key_state is "0", else ""), activity_name, and state "1"
 *    once an evaluation has a reply (else as stored). keytype 1: of a service (activity_id);
 *    2: of a trend (trend_id); 3: about a user, the service evaluations whose to_uid is "uid".
 *    Newest first, ten a page from page 0.
 *  - save_report (a service: activity_id, keytype = the reason) adds to "report": id, uid (who
 *    reports), to_uid (the owner), activity_id, keytype, create_time.
 *  - save_defriends (a person: uid, keytype). The callers send "0" to block the person
 *    (ServiceDetail 屏蔽该用户, TrendDetail, PersonInfoBrowse and ChatSet confirm windows) and "1".."5"
 *    to report the person for a reason (PersonInfoBrowse and ChatSet report menus). The reasons,
 *    for both reports: 1 harassing messages, 2 sexual content, 3 false information, 4 fraud, 5 spam.
 *    A block adds to "defriend" (the blacklist, once a pair): id, uid (who blocks), to_uid, keytype
 *    ("0"), create_time. A report of a person adds to "report" with to_uid and no activity_id.
 *
 * A service's owner and visitors:
 *  - "message": id, activity_id, uid (who writes), to_uid (the person answered, "" for none),
 *    content, create_time. get_activity_message answers them newest first, ten a page, with the
 *    keys ServiceMessage reads (nickname, avatar, to_nickname).
 *  - "share": id, uid, activity_id, create_time (save_share_uid, once a share is sent).
 *  - "look": id, uid (the viewer), to_uid (the owner), activity_id, create_time: a signed-in
 *    visitor opening someone else's service (get_activity_detail). The service's person_num is the
 *    count of its different viewers. get_look_activity_people answers the latest look of each
 *    viewer at each of my services, newest first, with the keys PersonBrowseService reads.
 *  - "summon": id, uid, active_type (a service type id), typename, cityname, content, image,
 *    image_large, lng, lat, location, create_time: one a user, type and city (save_summon refuses
 *    a second with error 171; save_summon_content adds the description and photo to it). get_summon
 *    answers every service type with count (its summons in the city) and sum_count (the different
 *    people who summoned there), most summoned first.
 *  - my services: get_my_activity (keytype "0" mine, paused too; "1" the services I like), five a
 *    page; save_activity_lock sets the service's lock and mark ("1" paused, "0" in use; the lists
 *    leave paused ones out); remove_activity deletes it. Only the owner may do either.
 *  - publishing: get_type_list answers the levels of the type asked ("service_levels" in
 *    server-data.json, by type name, as TypeListData reads them); get_latest_place_list the places
 *    the user added before (newest first, one a name); get_host_city_place the city's places
 *    (table "page") as Place rows, the most used first; remove_place removes one of the user's
 *    added places.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import server.LocalServer.Refused;

class MyServiceActions {
	static final int EVALUATION_PAGE_SIZE = 10;
	static final int MY_PAGE_SIZE = 5;

	static void register(final LocalServer s) {
		s.on("save_like", r -> {
			JSONObject u = r.user();
			String keytype = r.get("keytype");
			String keyid = "1".equals(keytype) ? r.get("activity_id") : r.get("trend_id");
			if (keyid.length() == 0) {
				throw new Refused("参数错误");
			}
			JSONObject service = "1".equals(keytype) ? s.table("service").get(keyid) : null;
			if ("1".equals(keytype) && service == null) {
				throw new Refused("该服务不存在");
			}
			boolean removed = false;
			for (Iterator<JSONObject> it = s.table("like").values().iterator(); it.hasNext();) {
				JSONObject like = it.next();
				if (like.getString("keytype").equals(keytype) && like.getString("keyid").equals(keyid)
						&& like.getString("uid").equals(u.getString("uid"))) {
					it.remove();
					removed = true;
				}
			}
			if (!removed) {
				JSONObject like = new JSONObject().put("id", s.nextId()).put("keytype", keytype).put("keyid", keyid)
						.put("uid", u.getString("uid")).put("create_time", LocalServer.now());
				s.table("like").put(like.getString("id"), like);
			}
			if (service != null) {
				StringBuilder likers = new StringBuilder();
				List<JSONObject> likes = likes(s, "1", keyid);
				for (JSONObject like : likes) {
					likers.append(',').append(like.getString("uid")).append(',');
				}
				service.put("likes", likers.toString()).put("like_count", likes.size());
			}
			return null;
		});
		s.on("get_evaluation_content", r -> {
			String keytype = r.get("keytype");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject e : s.table("evaluation").values()) {
				boolean wanted = "1".equals(keytype) ? "1".equals(e.getString("keytype")) && e.getString("activity_id").equals(r.get("activity_id"))
						: "2".equals(keytype) ? "2".equals(e.getString("keytype")) && e.getString("trend_id").equals(r.get("trend_id"))
						: "3".equals(keytype) && "1".equals(e.getString("keytype")) && e.getString("to_uid").equals(r.get("uid"));
				if (wanted) {
					rows.add(respond(s, e));
				}
			}
			Collections.reverse(rows);
			return LocalServer.page(LocalServer.pageOf(r, rows, EVALUATION_PAGE_SIZE));
		});
		s.on("save_report", r -> {
			JSONObject u = r.user();
			JSONObject service = s.table("service").get(r.get("activity_id"));
			if (service == null) {
				throw new Refused("该服务不存在");
			}
			report(s, u, service.getString("uid"), service.getString("id"), r.get("keytype"));
			return null;
		});
		s.on("save_defriends", r -> {
			JSONObject u = r.user();
			JSONObject other = s.table("user").get(r.get("uid"));
			if (other == null) {
				throw new Refused("该用户不存在");
			}
			if (other.getString("uid").equals(u.getString("uid"))) {
				throw new Refused("不能对自己操作");
			}
			if (!"0".equals(r.get("keytype"))) {
				report(s, u, other.getString("uid"), "", r.get("keytype"));
			} else if (!blocked(s, u.getString("uid"), other.getString("uid"))) {
				JSONObject block = new JSONObject().put("id", s.nextId()).put("uid", u.getString("uid"))
						.put("to_uid", other.getString("uid")).put("keytype", "0").put("create_time", LocalServer.now());
				s.table("defriend").put(block.getString("id"), block);
			}
			return null;
		});

		s.on("get_activity_message", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : s.table("message").values()) {
				if (m.getString("activity_id").equals(r.get("activity_id"))) {
					JSONObject row = new JSONObject(m.toString());
					JSONObject author = s.table("user").get(m.getString("uid"));
					JSONObject to = s.table("user").get(m.getString("to_uid"));
					row.put("nickname", author == null ? "" : author.optString("nickname"));
					row.put("avatar", author == null ? "" : author.optString("avatar"));
					row.put("to_nickname", to == null ? "" : to.optString("nickname"));
					rows.add(row);
				}
			}
			Collections.reverse(rows);
			return LocalServer.page(LocalServer.pageOf(r, rows, EVALUATION_PAGE_SIZE));
		});
		s.on("save_activity_message", r -> {
			JSONObject u = r.user();
			JSONObject service = service(s, r.get("activity_id"));
			if (r.get("content").trim().length() == 0) {
				throw new Refused("留言内容不能为空");
			}
			JSONObject m = new JSONObject().put("id", s.nextId()).put("activity_id", service.getString("id"))
					.put("uid", u.getString("uid")).put("to_uid", r.get("to_uid")).put("content", r.get("content"))
					.put("create_time", LocalServer.now());
			s.table("message").put(m.getString("id"), m);
			return null;
		});
		s.on("save_share_uid", r -> {
			JSONObject u = r.user();
			JSONObject share = new JSONObject().put("id", s.nextId()).put("uid", u.getString("uid"))
					.put("activity_id", service(s, r.get("activity_id")).getString("id")).put("create_time", LocalServer.now());
			s.table("share").put(share.getString("id"), share);
			return null;
		});

		s.on("get_summon", r -> {
			String city = r.get("cityname");
			Set<String> people = new HashSet<String>();
			for (JSONObject summon : s.table("summon").values()) {
				if (summon.getString("cityname").equals(city)) {
					people.add(summon.getString("uid"));
				}
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject type : serviceTypes(s)) {
				int count = 0;
				for (JSONObject summon : s.table("summon").values()) {
					if (summon.getString("cityname").equals(city) && summon.getString("active_type").equals(type.getString("id"))) {
						count++;
					}
				}
				rows.add(new JSONObject().put("id", type.getString("id")).put("typename", type.getString("name"))
						.put("count", String.valueOf(count)).put("sum_count", String.valueOf(people.size())));
			}
			Collections.sort(rows, Comparator.comparingInt(row -> -row.optInt("count")));
			return new JSONArray(rows);
		});
		s.on("save_summon", r -> {
			JSONObject u = r.user();
			if (summon(s, u, r.get("active_type"), r.get("cityname")) != null) {
				throw new Refused("你已经召唤过该类型的服务", 171);
			}
			newSummon(s, u, r.get("active_type"), r.get("cityname"));
			return null;
		});
		s.on("save_summon_content", r -> {
			JSONObject u = r.user();
			String city = r.get("cityname").length() > 0 ? r.get("cityname") : r.get("city");
			if (r.get("content").trim().length() == 0) {
				throw new Refused("说明内容不能为空");
			}
			JSONObject summon = summon(s, u, r.get("active_type"), city);
			if (summon == null) {
				summon = newSummon(s, u, r.get("active_type"), city);
			}
			for (String key : new String[] { "content", "image", "image_large", "lng", "lat", "location" }) {
				summon.put(key, r.get(key));
			}
			return null;
		});

		s.on("get_my_activity", r -> {
			JSONObject u = r.user();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			if ("1".equals(r.get("keytype"))) {
				for (JSONObject like : s.table("like").values()) {
					JSONObject service = s.table("service").get(like.getString("keyid"));
					if ("1".equals(like.getString("keytype")) && like.getString("uid").equals(u.getString("uid")) && service != null) {
						rows.add(ServiceActions.row(s, service));
					}
				}
			} else {
				for (JSONObject service : s.table("service").values()) {
					if (service.getString("uid").equals(u.getString("uid"))) {
						rows.add(ServiceActions.row(s, service));
					}
				}
			}
			Collections.reverse(rows);
			return LocalServer.page(LocalServer.pageOf(r, rows, MY_PAGE_SIZE));
		});
		s.on("save_activity_lock", r -> {
			JSONObject service = mine(s, r);
			String locked = "1".equals(r.get("locked")) ? "1" : "0";
			service.put("lock", locked).put("mark", locked);
			return null;
		});
		s.on("remove_activity", r -> {
			s.table("service").remove(mine(s, r).getString("id"));
			return null;
		});
		s.on("get_look_activity_people", r -> {
			JSONObject u = r.user();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			Set<String> seen = new HashSet<String>();
			List<JSONObject> looks = new ArrayList<JSONObject>(s.table("look").values());
			Collections.reverse(looks);
			for (JSONObject look : looks) {
				JSONObject service = s.table("service").get(look.getString("activity_id"));
				JSONObject viewer = s.table("user").get(look.getString("uid"));
				if (look.getString("to_uid").equals(u.getString("uid")) && service != null && viewer != null
						&& seen.add(look.getString("uid") + "/" + look.getString("activity_id"))) {
					rows.add(new JSONObject().put("activity_id", service.getString("id")).put("name", service.optString("name"))
							.put("uid", viewer.getString("uid")).put("nickname", viewer.optString("nickname"))
							.put("avatar", viewer.optString("avatar")).put("create_time", look.getString("create_time")));
				}
			}
			return LocalServer.page(LocalServer.pageOf(r, rows, ServiceActions.PAGE_SIZE));
		});

		s.on("get_type_list", r -> {
			JSONArray levels = s.data.getJSONObject("service_levels").optJSONArray(r.get("type_name"));
			if (levels == null) {
				throw new Refused("没有这种类型");
			}
			return levels;
		});
		s.on("get_latest_place_list", r -> {
			JSONObject u = r.user();
			List<JSONObject> places = new ArrayList<JSONObject>(s.table("place").values());
			Collections.reverse(places);
			JSONArray rows = new JSONArray();
			Set<String> names = new HashSet<String>();
			for (JSONObject place : places) {
				if (place.getString("uid").equals(u.getString("uid")) && names.add(place.getString("place_name")) && rows.length() < 10) {
					rows.put(place);
				}
			}
			return rows;
		});
		s.on("get_host_city_place", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject page : s.table("page").values()) {
				if (ServiceActions.matches(r.get("cityname"), page.getString("cityname"))) {
					int used = 0;
					for (JSONObject service : s.table("service").values()) {
						used += ServiceActions.placeIds(service).contains("," + page.getString("id") + ",") ? 1 : 0;
					}
					rows.add(new JSONObject().put("id", page.getString("id")).put("place_name", page.getString("name"))
							.put("lat", page.getString("lat")).put("lng", page.getString("lng"))
							.put("cityname", page.getString("cityname")).put("keyid", page.getString("id")).put("used", used));
				}
			}
			Collections.sort(rows, Comparator.comparingInt(row -> -row.optInt("used")));
			return new JSONArray(rows);
		});
		s.on("remove_place", r -> {
			JSONObject u = r.user();
			JSONObject place = s.table("place").get(r.get("place_id"));
			if (place == null || !place.getString("uid").equals(u.getString("uid"))) {
				throw new Refused("该地点不存在");
			}
			s.table("place").remove(place.getString("id"));
			return null;
		});
	}

	/** Keeps a signed-in visitor's look at someone else's service, and the service's count of viewers. */
	static void looked(LocalServer s, JSONObject viewer, JSONObject service) throws Exception {
		JSONObject look = new JSONObject().put("id", s.nextId()).put("uid", viewer.getString("uid"))
				.put("to_uid", service.getString("uid")).put("activity_id", service.getString("id")).put("create_time", LocalServer.now());
		s.table("look").put(look.getString("id"), look);
		Set<String> viewers = new HashSet<String>();
		for (JSONObject l : s.table("look").values()) {
			if (l.getString("activity_id").equals(service.getString("id"))) {
				viewers.add(l.getString("uid"));
			}
		}
		service.put("person_num", viewers.size());
	}

	static JSONObject service(LocalServer s, String id) throws Refused {
		JSONObject service = s.table("service").get(id);
		if (service == null) {
			throw new Refused("该服务不存在");
		}
		return service;
	}

	/** The request's service (activity_id), which must be the signed-in user's. */
	static JSONObject mine(LocalServer s, LocalServer.Req r) throws Exception {
		JSONObject u = r.user();
		JSONObject service = service(s, r.get("activity_id"));
		if (!service.getString("uid").equals(u.getString("uid"))) {
			throw new Refused("这不是你的服务");
		}
		return service;
	}

	/** Every service type ({id, name, keytype}) of server-data.json, group by group. */
	static List<JSONObject> serviceTypes(LocalServer s) throws Exception {
		List<JSONObject> types = new ArrayList<JSONObject>();
		JSONArray groups = s.data.getJSONArray("service_types");
		for (int i = 0; i < groups.length(); i++) {
			JSONArray list = groups.getJSONObject(i).getJSONArray("list");
			for (int j = 0; j < list.length(); j++) {
				types.add(list.getJSONObject(j));
			}
		}
		return types;
	}

	static JSONObject summon(LocalServer s, JSONObject u, String type, String city) throws Exception {
		for (JSONObject summon : s.table("summon").values()) {
			if (summon.getString("uid").equals(u.getString("uid")) && summon.getString("active_type").equals(type)
					&& summon.getString("cityname").equals(city)) {
				return summon;
			}
		}
		return null;
	}

	static JSONObject newSummon(LocalServer s, JSONObject u, String type, String city) throws Exception {
		String typename = null;
		for (JSONObject t : serviceTypes(s)) {
			if (t.getString("id").equals(type)) {
				typename = t.getString("name");
			}
		}
		if (typename == null || city.length() == 0) {
			throw new Refused("请选择服务类型和城市");
		}
		JSONObject summon = new JSONObject().put("id", s.nextId()).put("uid", u.getString("uid")).put("active_type", type)
				.put("typename", typename).put("cityname", city).put("content", "").put("image", "").put("image_large", "")
				.put("lng", "").put("lat", "").put("location", "").put("create_time", LocalServer.now());
		s.table("summon").put(summon.getString("id"), summon);
		return summon;
	}

	/** The like records of a service ("1") or trend ("2"), oldest first. */
	static List<JSONObject> likes(LocalServer s, String keytype, String keyid) throws Exception {
		List<JSONObject> likes = new ArrayList<JSONObject>();
		for (JSONObject like : s.table("like").values()) {
			if (like.getString("keytype").equals(keytype) && like.getString("keyid").equals(keyid)) {
				likes.add(like);
			}
		}
		return likes;
	}

	/** Whether uid has liked the service ("1") or trend ("2"). */
	static boolean liked(LocalServer s, String keytype, String keyid, String uid) throws Exception {
		for (JSONObject like : likes(s, keytype, keyid)) {
			if (like.getString("uid").equals(uid)) {
				return true;
			}
		}
		return false;
	}

	/** Whether uid has put toUid on the blacklist. */
	static boolean blocked(LocalServer s, String uid, String toUid) throws Exception {
		for (JSONObject block : s.table("defriend").values()) {
			if (block.getString("uid").equals(uid) && block.getString("to_uid").equals(toUid)) {
				return true;
			}
		}
		return false;
	}

	static void report(LocalServer s, JSONObject u, String toUid, String activityId, String keytype) throws Exception {
		JSONObject report = new JSONObject().put("id", s.nextId()).put("uid", u.getString("uid")).put("to_uid", toUid)
				.put("activity_id", activityId).put("keytype", keytype).put("create_time", LocalServer.now());
		s.table("report").put(report.getString("id"), report);
	}

	/** An evaluation record with the keys Respond reads. */
	static JSONObject respond(LocalServer s, JSONObject e) throws Exception {
		JSONObject row = new JSONObject(e.toString());
		JSONObject author = s.table("user").get(e.getString("uid"));
		JSONObject to = s.table("user").get(e.getString("to_uid"));
		JSONObject service = s.table("service").get(e.getString("activity_id"));
		row.put("nickname", author == null ? "" : author.optString("nickname"));
		row.put("avatar", author == null ? "" : author.optString("avatar"));
		row.put("to_nickname", "0".equals(e.getString("key_state")) && to != null ? to.optString("nickname") : "");
		row.put("activity_name", service == null ? "" : service.optString("name"));
		for (JSONObject reply : s.table("evaluation").values()) {
			if (reply.getString("content_id").equals(e.getString("id"))) {
				row.put("state", "1");
			}
		}
		return row;
	}
}
