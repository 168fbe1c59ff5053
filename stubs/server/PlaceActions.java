/*
 * Server replacement (see LocalServer): places, their types and searches, cities, service types and searches.
 * Reference tables from server-data.json: "cities" (id, name, parentid "0" for a province, letter, hot "1"),
 * "page_types" (id, name, parentid, icon_imgurl), "pages" (the places, venues: id, name, tid (its type),
 * cityname, lat, lng, image, address, route, summary, tel; loaded into the table "page"), "service_types"
 * (id, name, list of the types {id (the app's icon code), name}) and "specials" (id, name, typename).
 * Table "search": id, uid, content (a keyword a signed-in user searched services for), time.
 * A service is offered at a place when one of its place_list records has the place's id as keyid.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class PlaceActions {
	static final int PAGE_SIZE = 10;

	static void register(final LocalServer s) {
		JSONArray pages = s.data.optJSONArray("pages");
		for (int i = 0; i < pages.length(); i++) {
			s.table("page").put(pages.optJSONObject(i).optString("id"), pages.optJSONObject(i));
		}
		s.on("get_city_list", r -> {
			// One object of groups: hot cities under "host_city", the rest by the first letter of their pinyin.
			JSONObject groups = new JSONObject();
			JSONArray cities = s.data.getJSONArray("cities");
			for (int i = 0; i < cities.length(); i++) {
				JSONObject city = cities.getJSONObject(i);
				JSONObject item = new JSONObject().put("id", city.getString("id")).put("name", city.getString("name"));
				if (city.getString("parentid").equals(r.get("parentid"))) {
					group(groups, city.getString("letter")).put(item);
				}
				if ("0".equals(r.get("parentid")) && "1".equals(city.optString("hot"))) {
					group(groups, "host_city").put(item);
				}
			}
			return new JSONArray().put(groups);
		});
		s.on("get_page_type_list", r -> {
			JSONArray types = new JSONArray();
			JSONArray all = s.data.getJSONArray("page_types");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("parentid").equals(r.get("parentid"))) {
					types.put(all.getJSONObject(i));
				}
			}
			return types;
		});
		s.on("get_page_list", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			String city = r.get("search_path").length() > 0 ? r.get("search_path") : r.get("cityname");
			for (JSONObject page : s.table("page").values()) {
				String name = page.getString("cityname");
				if ((city.length() == 0 || city.contains(name) || name.contains(city)) && ofType(s, page.getString("tid"), r.get("tid"))) {
					JSONObject row = pageRow(s, r, page);
					if (r.get("sex").length() == 0 || row.getInt("service_count") > 0) {
						rows.add(row);
					}
				}
			}
			if ("1".equals(r.get("people_num"))) {
				// By headcount: the most people offering services there first.
				Collections.sort(rows, Comparator.comparingInt(row -> -row.optJSONArray("photo_list").length()));
			} else {
				Collections.sort(rows, Comparator.comparingDouble(row -> row.optDouble("distance")));
			}
			return LocalServer.page(LocalServer.pageOf(r, rows, PAGE_SIZE));
		});
		s.on("get_page_inquiry", r -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject page : s.table("page").values()) {
				if (page.getString("name").contains(r.get("keywords"))) {
					rows.add(pageRow(s, r, page));
				}
			}
			return LocalServer.page(LocalServer.pageOf(r, rows, PAGE_SIZE));
		});
		s.on("get_page_detail", r -> {
			JSONObject page = s.table("page").get(r.get("keyid"));
			if (page == null) {
				throw new LocalServer.Refused("该场所不存在");
			}
			JSONObject detail = new JSONObject(page.toString()).put("distance", distance(r, page));
			return new JSONArray().put(detail);
		});
		s.on("get_activity_type_list", r -> {
			// Without a parent: the count of all services, then each kind with its count; with one: its types.
			JSONArray kinds = s.data.getJSONArray("service_types");
			Map<String, Integer> counts = typeCounts(s.table("service").values());
			JSONArray answer = new JSONArray();
			int sum = 0;
			for (int i = 0; i < kinds.length(); i++) {
				JSONObject kind = kinds.getJSONObject(i);
				JSONArray types = kind.getJSONArray("list");
				int kindCount = 0;
				for (int j = 0; j < types.length(); j++) {
					int count = counts.getOrDefault(types.getJSONObject(j).getString("name"), 0);
					kindCount += count;
					if (kind.getString("id").equals(r.get("parent_id"))) {
						answer.put(typeRow(types.getJSONObject(j), count).put("parent_id", kind.getString("id")));
					}
				}
				sum += kindCount;
				if (r.get("parent_id").length() == 0) {
					answer.put(typeRow(kind, kindCount));
				}
			}
			return r.get("parent_id").length() > 0 ? answer
					: new JSONArray().put(new JSONObject().put("sum", String.valueOf(sum)).put("temp_result", answer));
		});
		s.on("get_host_type", r -> {
			// The types most services are published under, most first.
			final Map<String, Integer> counts = typeCounts(s.table("service").values());
			List<String> names = new ArrayList<String>(counts.keySet());
			Collections.sort(names, Comparator.comparingInt(name -> -counts.get(name)));
			JSONArray hot = new JSONArray();
			for (String name : names.subList(0, Math.min(8, names.size()))) {
				JSONObject type = serviceType(s, name);
				hot.put(new JSONObject().put("type", name).put("content", type == null ? "" : type.getString("id")));
			}
			return hot;
		});
		s.on("get_latest_history", r -> {
			// The signed-in user's last ten different keywords, latest first.
			JSONObject u = s.userByToken(r.get("token"));
			List<String> seen = new ArrayList<String>();
			JSONArray history = new JSONArray();
			List<JSONObject> searches = new ArrayList<JSONObject>(s.table("search").values());
			Collections.reverse(searches);
			for (JSONObject search : searches) {
				if (u != null && search.getString("uid").equals(u.getString("uid")) && !seen.contains(search.getString("content")) && seen.size() < 10) {
					seen.add(search.getString("content"));
					history.put(new JSONObject().put("content", search.getString("content")).put("type", ""));
				}
			}
			return history;
		});
		s.on("remove_history", r -> {
			String uid = r.user().getString("uid");
			s.table("search").values().removeIf(search -> search.optString("uid").equals(uid));
			return null;
		});
		s.on("get_special_activity", r -> {
			JSONArray specials = s.data.getJSONArray("specials");
			for (int i = 0; i < specials.length(); i++) {
				JSONObject special = specials.getJSONObject(i);
				if (special.getString("id").equals(r.get("id"))) {
					JSONArray list = new JSONArray();
					for (JSONObject service : s.table("service").values()) {
						if (!"1".equals(service.optString("lock")) && special.getString("typename").equals(service.optString("typename"))) {
							list.put(ServiceActions.row(s, service));
						}
					}
					return new JSONArray().put(new JSONObject().put("name", special.getString("name")).put("activity_list", list));
				}
			}
			throw new LocalServer.Refused("该专题不存在");
		});
	}

	/** Keeps a keyword that a signed-in user searched services for. */
	static void rememberSearch(LocalServer s, LocalServer.Req r) throws Exception {
		JSONObject u = s.userByToken(r.get("token"));
		if (u != null && r.get("keywords").length() > 0) {
			String id = s.nextId();
			s.table("search").put(id, new JSONObject().put("id", id).put("uid", u.getString("uid"))
					.put("content", r.get("keywords")).put("time", LocalServer.now()));
		}
	}

	/**
	 * The type counts of a search's results as the type chooser reads them:
	 * [{"sum", "level_1": kinds with counts, "level_2": types with counts and parent_id}].
	 */
	static String typeList(LocalServer s, List<JSONObject> rows) throws Exception {
		Map<String, Integer> counts = typeCounts(rows);
		JSONArray kinds = s.data.getJSONArray("service_types");
		JSONArray level1 = new JSONArray(), level2 = new JSONArray();
		for (int i = 0; i < kinds.length(); i++) {
			JSONObject kind = kinds.getJSONObject(i);
			JSONArray types = kind.getJSONArray("list");
			int kindCount = 0;
			for (int j = 0; j < types.length(); j++) {
				Integer count = counts.get(types.getJSONObject(j).getString("name"));
				if (count != null) {
					kindCount += count;
					level2.put(typeRow(types.getJSONObject(j), count).put("parent_id", kind.getString("id")));
				}
			}
			if (kindCount > 0) {
				level1.put(typeRow(kind, kindCount));
			}
		}
		return new JSONArray().put(new JSONObject().put("sum", String.valueOf(rows.size()))
				.put("level_1", level1).put("level_2", level2)).toString();
	}

	/** How many open services each type name has. */
	static Map<String, Integer> typeCounts(Iterable<JSONObject> services) {
		Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
		for (JSONObject service : services) {
			if (!"1".equals(service.optString("lock"))) {
				counts.merge(service.optString("typename"), 1, Integer::sum);
			}
		}
		return counts;
	}

	static JSONObject typeRow(JSONObject type, int count) throws Exception {
		return new JSONObject().put("id", type.getString("id")).put("name", type.getString("name")).put("count", String.valueOf(count));
	}

	/** The service type of a name in "service_types", or null. */
	static JSONObject serviceType(LocalServer s, String name) throws Exception {
		JSONArray kinds = s.data.getJSONArray("service_types");
		for (int i = 0; i < kinds.length(); i++) {
			JSONArray types = kinds.getJSONObject(i).getJSONArray("list");
			for (int j = 0; j < types.length(); j++) {
				if (types.getJSONObject(j).getString("name").equals(name)) {
					return types.getJSONObject(j);
				}
			}
		}
		return null;
	}

	/** Whether a place type is the asked type or one of its children ("" asks for all). */
	static boolean ofType(LocalServer s, String tid, String wanted) throws Exception {
		if (wanted.length() == 0 || wanted.equals(tid)) {
			return true;
		}
		JSONArray types = s.data.getJSONArray("page_types");
		for (int i = 0; i < types.length(); i++) {
			JSONObject type = types.getJSONObject(i);
			if (type.getString("id").equals(tid)) {
				return type.getString("parentid").equals(wanted);
			}
		}
		return false;
	}

	static JSONArray group(JSONObject groups, String key) throws Exception {
		if (!groups.has(key)) {
			groups.put(key, new JSONArray());
		}
		return groups.getJSONArray(key);
	}

	/**
	 * A place as the place lists and the map show it: its position, its distance from the asker, the
	 * number of open services offered there (by owners of the asked sex) and their owners' avatars.
	 */
	static JSONObject pageRow(LocalServer s, LocalServer.Req r, JSONObject page) throws Exception {
		int count = 0;
		JSONArray photos = new JSONArray();
		List<String> owners = new ArrayList<String>();
		for (JSONObject service : s.table("service").values()) {
			JSONObject owner = s.table("user").get(service.getString("uid"));
			String sex = owner == null ? "" : owner.optString("sex");
			if (!"1".equals(service.optString("lock")) && ServiceActions.placeIds(service).contains("," + page.getString("id") + ",")
					&& (r.get("sex").length() == 0 || r.get("sex").equals(sex))) {
				count++;
				if (owner != null && !owners.contains(service.getString("uid"))) {
					owners.add(service.getString("uid"));
					photos.put(new JSONObject().put("avatar", owner.optString("avatar")));
				}
			}
		}
		return new JSONObject().put("id", page.getString("id")).put("name", page.getString("name"))
				.put("lat", page.getString("lat")).put("lng", page.getString("lng"))
				.put("image", page.getString("image")).put("distance", distance(r, page))
				.put("service_count", count).put("photo_list", photos);
	}

	/** Metres from the asker's lat and lng to a place, two decimals ("0.00" when the asker sent none). */
	static String distance(LocalServer.Req r, JSONObject page) {
		double lat = ServiceActions.parse(r.get("lat")), lng = ServiceActions.parse(r.get("lng"));
		double metres = lat == 0 && lng == 0 ? 0 : LocalServer.metres(lat, lng,
				ServiceActions.parse(page.optString("lat")), ServiceActions.parse(page.optString("lng")));
		return String.format(Locale.US, "%.2f", metres);
	}
}
