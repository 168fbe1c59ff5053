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
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.LocalServer.Refused;

class MyServiceActions {
	static final int EVALUATION_PAGE_SIZE = 10;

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
			JSONArray items = new JSONArray();
			int from = r.getInt("page", 0) * EVALUATION_PAGE_SIZE;
			for (int i = from; i < rows.size() && i < from + EVALUATION_PAGE_SIZE; i++) {
				items.put(rows.get(i));
			}
			return LocalServer.page(items);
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
