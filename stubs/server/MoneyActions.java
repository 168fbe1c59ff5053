/*
 * Server replacement (see LocalServer): balance, bills, withdrawals, red wine, coupons, verification and appeals.
 * A balance is the user record's "money" (string number): what payments, withdrawals and purchases left.
 * Keys it adds: user "true_name", "idcard", "idcard_picture", "work", "work_pictures"; verification
 * keys is_idcard/is_work/is_dail are "2" while under review, "1" when verified.
 * Tables: "bill" (id, uid, type as BillAdapter reads it, recharge_cost, recharge_cup, create_time; other
 * areas' bills add nickname, friend_name, name, service_cost, cup_num), "withdraw" (id, uid, alipay, name,
 * money, state "0" waiting, create_time), "coupon" (the orders area's: id, uid, money, expire_time, used;
 * plus the code it was redeemed with), "complain" (id, uid, keyid, content, state "1" being handled,
 * create_time).
 * Reference data from server-data.json: "red_wine_prices" (id, price, cup), "coupon_codes" (code,
 * money, days valid), "bail" (the deposit).
 */
package server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import server.LocalServer.Refused;

class MoneyActions {
	static void register(final LocalServer s) {
		s.on("get_money", r -> one("money", r.user().optString("money", "0")));
		s.on("get_sum_tip", r -> one("cup", r.user().optString("cup", "0")));
		s.on("get_bill", r -> {
			List<JSONObject> bills = mine(s, "bill", r.user());
			Collections.reverse(bills);
			return new JSONArray(bills);
		});

		s.on("save_withdraw_cash", r -> {
			JSONObject u = r.user();
			BigDecimal amount = amount(r.get("money"));
			if (r.get("alipay").length() == 0 || r.get("name").length() == 0 || amount.signum() <= 0) {
				throw new Refused("请填写支付宝账户、实名和金额");
			}
			pay(u, amount);
			JSONObject w = new JSONObject().put("id", s.nextId()).put("uid", u.getString("uid"))
					.put("alipay", r.get("alipay")).put("name", r.get("name")).put("money", amount.toPlainString())
					.put("state", "0").put("create_time", LocalServer.now());
			s.table("withdraw").put(w.getString("id"), w);
			return null;
		});

		s.on("get_tip_list", r -> s.data.getJSONArray("red_wine_prices"));
		s.on("save_tips", r -> {
			JSONObject u = r.user();
			JSONObject price = find(s.data.getJSONArray("red_wine_prices"), "id", r.get("id"));
			if (price == null) {
				throw new Refused("没有这个价格");
			}
			pay(u, amount(price.getString("price")));
			u.put("cup", String.valueOf(u.optInt("cup") + price.getInt("cup")));
			bill(s, u, "5").put("recharge_cost", price.getString("price")).put("recharge_cup", price.getString("cup"));
			return null;
		});
		s.on("save_tip", r -> {
			r.user().put("tip", r.get("tip"));
			return null;
		});

		s.on("get_coupon_code", r -> {
			JSONObject u = r.user();
			JSONObject code = find(s.data.getJSONArray("coupon_codes"), "code", r.get("code"));
			if (code == null) {
				throw new Refused("兑换码无效");
			}
			for (JSONObject c : mine(s, "coupon", u)) {
				if (code.getString("code").equals(c.optString("code"))) {
					throw new Refused("您已兑换过该兑换码");
				}
			}
			String expire = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + code.getLong("days") * 86400000L));
			JSONObject c = new JSONObject().put("id", s.nextId()).put("uid", u.getString("uid")).put("money", code.getString("money"))
					.put("expire_time", expire).put("used", "0").put("code", code.getString("code"));
			s.table("coupon").put(c.getString("id"), c);
			return new JSONArray().put(c);
		});

		s.on("get_certification_status", r -> {
			JSONObject u = r.user();
			return new JSONArray().put(new JSONObject().put("is_idcard", u.optString("is_idcard", "0"))
					.put("is_dail", u.optString("is_dail", "0")).put("is_work", u.optString("is_work", "0")));
		});
		s.on("save_IDcard", r -> {
			JSONObject u = r.user();
			if (r.get("name").length() == 0 || r.get("idcard").length() == 0 || ownPictures(s, u, r.get("id")).length() == 0) {
				throw new Refused("请填写姓名、身份证号并上传身份证照片");
			}
			u.put("true_name", r.get("name")).put("idcard", r.get("idcard")).put("idcard_picture", r.get("id")).put("is_idcard", "2");
			return null;
		});
		s.on("save_work", r -> {
			JSONObject u = r.user();
			JSONArray pictures = ownPictures(s, u, r.get("ids"));
			if (r.get("work").length() == 0 || pictures.length() == 0) {
				throw new Refused("请填写工作并上传工作照片");
			}
			u.put("work", r.get("work")).put("work_pictures", pictures).put("is_work", "2");
			return null;
		});
		s.on("save_bail", r -> {
			JSONObject u = r.user();
			if ("1".equals(u.optString("is_dail"))) {
				throw new Refused("您已完成保证金认证");
			}
			pay(u, amount(s.data.getString("bail")));
			u.put("is_dail", "1");
			bill(s, u, "3").put("recharge_cost", s.data.getString("bail"));
			return null;
		});

		s.on("save_complain", r -> {
			JSONObject u = r.user();
			if (openComplaint(s, u) != null) {
				throw new Refused("您的申诉正在处理");
			}
			JSONObject c = new JSONObject().put("id", s.nextId()).put("uid", u.getString("uid")).put("keyid", r.get("keyid"))
					.put("content", r.get("content")).put("state", "1").put("create_time", LocalServer.now());
			s.table("complain").put(c.getString("id"), c);
			return null;
		});
		s.on("get_complain_state", r -> one("state", openComplaint(s, r.user()) != null ? "1" : "0"));
	}

	/** Adds a bill of the given type (see BillAdapter) to the user's history; the caller puts its amounts. */
	static JSONObject bill(LocalServer s, JSONObject user, String type) throws Exception {
		JSONObject b = new JSONObject().put("id", s.nextId()).put("uid", user.getString("uid")).put("type", type)
				.put("create_time", LocalServer.now());
		s.table("bill").put(b.getString("id"), b);
		return b;
	}

	/** Takes an amount from the user's balance, or refuses with 106 when the balance is too small. */
	static void pay(JSONObject user, BigDecimal amount) throws Exception {
		BigDecimal money = amount(user.optString("money", "0"));
		if (money.compareTo(amount) < 0) {
			throw new Refused("余额不足", 106);
		}
		user.put("money", money.subtract(amount).toPlainString());
	}

	static BigDecimal amount(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	private static JSONArray one(String key, String value) throws Exception {
		return new JSONArray().put(new JSONObject().put(key, value));
	}

	/** The user's records of a table, oldest first. */
	private static List<JSONObject> mine(LocalServer s, String table, JSONObject user) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject record : s.table(table).values()) {
			if (user.optString("uid").equals(record.optString("uid"))) {
				list.add(record);
			}
		}
		return list;
	}

	private static JSONObject find(JSONArray rows, String key, String value) throws Exception {
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString(key).equals(value)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/** The pictures a comma-separated list names that the user uploaded. */
	private static JSONArray ownPictures(LocalServer s, JSONObject user, String ids) throws Exception {
		JSONArray own = new JSONArray();
		JSONArray pictures = ServiceActions.records(s, "picture", ids);
		for (int i = 0; i < pictures.length(); i++) {
			if (user.optString("uid").equals(pictures.getJSONObject(i).optString("uid"))) {
				own.put(pictures.getJSONObject(i));
			}
		}
		return own;
	}

	private static JSONObject openComplaint(LocalServer s, JSONObject user) {
		for (JSONObject c : mine(s, "complain", user)) {
			if ("1".equals(c.optString("state"))) {
				return c;
			}
		}
		return null;
	}
}
