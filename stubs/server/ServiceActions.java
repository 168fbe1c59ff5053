/*
 * Server replacement (see LocalServer): the services users publish, as the lists and the home tab
 * show them. A service record holds the keys ServiceDetail reads; a list row adds its owner's keys.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.LocalServer.Refused;

class ServiceActions {
	static final int PAGE_SIZE = 20;

	static void register(final LocalServer s) {
		s.on("upload_file", r -> {
			// A new user's avatar is uploaded before reg, without a token.
			JSONObject u = "1".equals(r.get("keytype")) && r.get("token").length() == 0 ? new JSONObject().put("uid", "") : r.user();
			String url = s.keepUpload(r.fileNames.containsKey("temp_file") ? r.fileNames.get("temp_file") : "file",
					r.files.containsKey("temp_file") ? r.files.get("temp_file") : new byte[0]);
			JSONObject picture = new JSONObject().put("id", s.nextId()).put("uid", u.getString("uid"))
					.put("keytype", r.get("keytype")).put("image", url).put("image_large", url).put("address", url)
					.put("duration", r.get("duration")).put("type", r.get("keytype"));
			s.table("picture").put(picture.getString("id"), picture);
			return new JSONArray().put(picture);
		});
		s.on("add_place", r -> {
			JSONObject place = new JSONObject().put("id", s.nextId()).put("uid", r.user().getString("uid"))
					.put("place_name", r.get("place_name")).put("lat", r.get("lat")).put("lng", r.get("lng"))
					.put("cityname", r.get("cityname")).put("keyid", r.get("keyid"));
			s.table("place").put(place.getString("id"), place);
			return new JSONArray().put(place);
		});
		s.on("save_activity", r -> {
			JSONObject u = r.user();
			JSONObject service = s.table("service").get(r.get("actid"));
			if (service == null) {
				service = new JSONObject().put("id", s.nextId()).put("uid", u.getString("uid")).put("lock", "0")
						.put("like_count", 0).put("evaluation_count", 0).put("order_count", 0).put("person_num", 0)
						.put("evaluation", "0").put("mark", "0").put("create_time", LocalServer.now());
				s.table("service").put(service.getString("id"), service);
			} else if (!service.getString("uid").equals(u.getString("uid"))) {
				throw new Refused("不能修改别人的服务");
			}
			for (String key : new String[] { "name", "typename", "level", "level_name", "summary", "price", "unit", "agree", "line", "lng", "lat", "location" }) {
				service.put(key, r.get(key));
			}
			service.put("tip", u.optString("tip"));
			service.put("photo_list", records(s, "picture", r.get("img_p_ids")));
			service.put("skill_photo_list", records(s, "picture", r.get("img_s_ids")));
			service.put("place_list", records(s, "place", r.get("place_ids")));
			return null;
		});
		s.on("get_activity_detail", r -> {
			JSONObject service = s.table("service").get(r.get("act_id"));
			if (service == null) {
				throw new Refused("该服务不存在");
			}
			JSONObject viewer = s.userByToken(r.get("token"));
			if (viewer != null && !viewer.getString("uid").equals(service.getString("uid"))) {
				service.put("views", service.optString("views") + "," + viewer.getString("uid") + ",");
				MyServiceActions.looked(s, viewer, service);
			}
			JSONObject detail = row(s, service);
			String likes = service.optString("likes");
			detail.put("is_like", viewer != null && likes.contains("," + viewer.getString("uid") + ",") ? "1" : "0");
			detail.put("is_friend", viewer != null && viewer.optString("friends").contains("," + service.getString("uid") + ",") ? "1" : "0");
			return new JSONArray().put(detail);
		});
		s.on("get_activity_list", r -> {
			PlaceActions.rememberSearch(s, r);
			JSONArray items = LocalServer.pageOf(r, services(s, r), PAGE_SIZE);
			if (r.get("keywords").length() > 0) {
				// A search's rows carry the type counts of all its results, whichever type is chosen.
				LocalServer.Req all = s.new Req();
				all.params.putAll(r.params);
				all.params.remove("typename");
				String typeList = PlaceActions.typeList(s, services(s, all));
				for (int i = 0; i < items.length(); i++) {
					items.getJSONObject(i).put("type_list", typeList);
				}
			}
			return LocalServer.page(items);
		});
		s.on("get_activity_list_recommend", r -> LocalServer.page(LocalServer.pageOf(r, services(s, r), PAGE_SIZE)));
		s.on("get_advertisement_trend", r -> s.data.getJSONArray("ads"));
		s.on("get_home_page_mobule", r -> s.data.getJSONArray("home_modules"));
		s.on("get_home_page_image", r -> {
			// The two most liked services with a picture, in the asked city.
			JSONArray images = new JSONArray();
			for (JSONObject item : byHeat(services(s, r))) {
				if (images.length() < 2 && item.getString("image").length() > 0) {
					images.put(new JSONObject().put("image", item.getString("image")).put("activity_id", item.getString("id")));
				}
			}
			return images;
		});
		s.on("get_home_page", r -> {
			// The topics with services in the city, each with its hottest service's picture, and the recommended services.
			List<JSONObject> rows = services(s, r), hottest = byHeat(rows);
			JSONArray specials = s.data.getJSONArray("specials"), topics = new JSONArray();
			for (int i = 0; i < specials.length(); i++) {
				for (JSONObject item : hottest) {
					if (item.getString("typename").equals(specials.getJSONObject(i).getString("typename"))) {
						topics.put(new JSONObject().put("a_id", specials.getJSONObject(i).getString("id")).put("image", item.getString("image")));
						break;
					}
				}
			}
			return new JSONArray().put(new JSONObject().put("special", topics).put("activity", LocalServer.pageOf(r, rows, PAGE_SIZE)));
		});
	}

	/** The records of a table whose ids a comma-separated list names, in that order. */
	static JSONArray records(LocalServer s, String table, String ids) {
		JSONArray list = new JSONArray();
		for (String id : ids.split(",")) {
			JSONObject record = s.table(table).get(id.trim());
			if (record != null) {
				list.put(record);
			}
		}
		return list;
	}

	/** The list rows of the services that pass the request's filters, in the asked order. */
	static List<JSONObject> services(LocalServer s, LocalServer.Req r) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		String city = r.get("search_path").length() > 0 ? r.get("search_path") : r.get("city");
		for (JSONObject service : s.table("service").values()) {
			JSONObject row = row(s, service);
			if ("1".equals(service.optString("lock"))
					|| !matches(r.get("sex"), row.getString("sex"))
					|| !matches(r.get("typename"), row.getString("typename"))
					|| (r.get("keyid").length() > 0 && !placeIds(service).contains("," + r.get("keyid") + ","))
					|| !inCity(city, service)
					|| (r.get("keywords").length() > 0 && !(row.getString("name") + row.getString("typename")).contains(r.get("keywords")))) {
				continue;
			}
			rows.add(row);
		}
		if (r.get("price_sort").length() > 0) {
			final int sign = "1".equals(r.get("price_sort")) ? -1 : 1;
			Collections.sort(rows, Comparator.comparingDouble(row -> sign * row.optDouble("price", 0)));
		} else if (r.get("heat").length() > 0) {
			rows = byHeat(rows);
		} else if (r.get("range").length() > 0) {
			final double lat = parse(r.get("lat")), lng = parse(r.get("lng"));
			Collections.sort(rows, Comparator.comparingDouble(row -> distance(lat, lng, row)));
		} else {
			Collections.reverse(rows);
		}
		return rows;
	}

	static boolean matches(String wanted, String value) {
		return wanted.length() == 0 || value.contains(wanted);
	}

	static boolean inCity(String city, JSONObject service) throws Exception {
		if (city.length() == 0) {
			return true;
		}
		JSONArray places = service.getJSONArray("place_list");
		for (int i = 0; i < places.length(); i++) {
			String name = places.getJSONObject(i).optString("cityname");
			if (name.length() == 0 || city.contains(name) || name.contains(city)) {
				return true;
			}
		}
		return places.length() == 0;
	}

	static String placeIds(JSONObject service) throws Exception {
		StringBuilder ids = new StringBuilder();
		JSONArray places = service.getJSONArray("place_list");
		for (int i = 0; i < places.length(); i++) {
			ids.append(',').append(places.getJSONObject(i).optString("keyid")).append(',');
		}
		return ids.toString();
	}

	/** Hottest first: the most likes and different viewers together. */
	static List<JSONObject> byHeat(List<JSONObject> rows) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		Collections.sort(sorted, Comparator.comparingInt(row -> -row.optInt("like_count")
				- (int) java.util.Arrays.stream(row.optString("views").split(",")).filter(uid -> uid.length() > 0).distinct().count()));
		return sorted;
	}

	static double parse(String number) {
		try {
			return Double.parseDouble(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Metres between a point and a row's first place (far away when it has none). */
	static double distance(double lat, double lng, JSONObject row) {
		JSONArray places = row.optJSONArray("place_list");
		if (places == null || places.length() == 0) {
			return Double.MAX_VALUE;
		}
		JSONObject p = places.optJSONObject(0);
		return LocalServer.metres(lat, lng, parse(p.optString("lat")), parse(p.optString("lng")));
	}

	/** A list row: the service with its owner's keys, first picture and first place. */
	static JSONObject row(LocalServer s, JSONObject service) throws Exception {
		JSONObject row = new JSONObject(service.toString());
		JSONObject owner = s.table("user").get(service.getString("uid"));
		for (String key : new String[] { "nickname", "avatar", "sex", "age", "lastlogintime", "is_idcard", "is_dail", "is_work", "Personal_signature" }) {
			row.put(key, owner == null ? "" : owner.optString(key));
		}
		JSONArray photos = service.getJSONArray("photo_list");
		JSONArray places = service.getJSONArray("place_list");
		row.put("image", photos.length() > 0 ? photos.getJSONObject(0).optString("image") : "");
		row.put("place_name", places.length() > 0 ? places.getJSONObject(0).optString("place_name") : "");
		row.put("location", places.length() > 0 ? places.getJSONObject(0).optString("cityname") : "");
		return row;
	}
}
