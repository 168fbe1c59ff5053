/*
 * Server replacement (see LocalServer): orders between a buyer and a seller, and their payment.
 *
 * Tables and keys this class keeps:
 *  - "order": id, buyer, seller (uids), activity_id, name, start_time, duration, unit, cost,
 *    coupon_id, coupon_money, place_id, online, pay ("1" paid), from_buyer (the buyer's state, as
 *    MineBuyIndentAdapter reads it), to_seller (the seller's state, as MineServedIndentAdapter reads
 *    it), from_buyer_1 / to_seller_1 (failure reason, "2" the other side did not come), evaluate
 *    ("1" evaluated), evaluation (stars), refund_money, refund_time, buyer_removed, seller_removed,
 *    create_time. A new order is buyer 6 / seller 0; the seller agrees 2 or refuses 1; either side
 *    reports success 5 or failure 7; the buyer asks a refund (buyer 9 / seller 8); the seller agrees
 *    11 or refuses 10; after evidence both are 12.
 *  - "coupon": id, uid, money, expire_time (yyyy-MM-dd), used ("1" used; answered "2" once expired).
 *  - "payment": id, uid, channel (alipay / weixinpay), type ("1" an order, "0" a recharge), money,
 *    order_id, paid ("0" until the billing service reports it paid), create_time.
 *  - "evidence": id, uid, order_id, keytype, content, photo_list, create_time.
 *  - "evaluation": id, keytype, uid (author), to_uid, activity_id, order_id, trend_id, content_id,
 *    content, state, key_state, create_time (what save_evaluation_content stores).
 *  - "bill": id, uid, type (1 bought, 2 refunded, 8 sold), nickname (the other side), name,
 *    service_cost, create_time (as BillAdapter reads a bill).
 *  - user keys: money (balance), order_state_buy / order_state_served ("0" while that order list
 *    has news not yet seen), new_orders (count of such news), evaluation (the seller's stars).
 */
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import server.LocalServer.Refused;

class OrderActions {
	/** The merchant id this replacement hands out in WeChat payment requests. */
	static final String WX_APP_ID = "wxlocalserver";

	static void register(final LocalServer s) {
		s.on("get_no_show", r -> new JSONArray().put(new JSONObject().put("count", String.valueOf(noShows(s, r.user())))));
		s.on("get_my_coupon", r -> {
			JSONObject u = r.user();
			JSONArray list = new JSONArray();
			for (JSONObject c : s.table("coupon").values()) {
				if (c.getString("uid").equals(u.getString("uid"))) {
					list.put(new JSONObject(c.toString()).put("used", couponState(c)));
				}
			}
			return list;
		});
		s.on("save_order", r -> {
			JSONObject u = r.user();
			JSONObject service = s.table("service").get(r.get("activity_id"));
			if (service == null || "1".equals(service.optString("lock"))) {
				throw new Refused("该服务当前不可购买");
			}
			if (service.getString("uid").equals(u.getString("uid"))) {
				throw new Refused("不能购买自己的服务");
			}
			if (noShows(s, u) >= 2) {
				throw new Refused("您被举报爽约次数已达两次", 172);
			}
			JSONObject coupon = null;
			String couponMoney = "0";
			if (r.get("coupon_id").length() > 0 && !"0".equals(r.get("coupon_id"))) {
				coupon = s.table("coupon").get(r.get("coupon_id"));
				if (coupon == null || !coupon.getString("uid").equals(u.getString("uid")) || !"0".equals(couponState(coupon))) {
					throw new Refused("优惠券不可用");
				}
				couponMoney = coupon.getString("money");
			}
			BigDecimal due = amount(r.get("cost")).subtract(amount(couponMoney)).max(BigDecimal.ZERO);
			if (amount(u.optString("money")).compareTo(due) < 0) {
				throw new Refused("账户余额不足", 106);
			}
			JSONObject place = s.table("place").get(r.get("place_id"));
			JSONObject order = new JSONObject().put("id", s.nextId()).put("buyer", u.getString("uid"))
					.put("seller", service.getString("uid")).put("coupon_money", couponMoney)
					.put("pay", due.signum() == 0 ? "1" : "0").put("from_buyer", "6").put("to_seller", "0")
					.put("from_buyer_1", "0").put("to_seller_1", "0").put("evaluate", "0").put("evaluation", "")
					.put("place_name", place == null ? "" : place.optString("place_name"))
					.put("lat", place == null ? "" : place.optString("lat")).put("lng", place == null ? "" : place.optString("lng"))
					.put("create_time", LocalServer.now());
			for (String key : new String[] { "activity_id", "name", "start_time", "duration", "unit", "cost", "coupon_id", "place_id", "online" }) {
				order.put(key, r.get(key));
			}
			if (coupon != null) {
				coupon.put("used", "1");
			}
			s.table("order").put(order.getString("id"), order);
			service.put("order_count", service.optInt("order_count") + 1);
			news(s, order.getString("seller"), "order_state_served");
			return new JSONArray().put(new JSONObject().put("order_id", order.getString("id"))
					.put("money", u.optString("money", "0")).put("pay", order.getString("pay")));
		});
		s.on("save_confirm_payment", r -> {
			JSONObject u = r.user();
			JSONObject order = order(s, r.get("order_id"), u, "buyer");
			if ("1".equals(order.getString("pay"))) {
				throw new Refused("订单已支付");
			}
			BigDecimal due = due(order);
			if (amount(u.optString("money")).compareTo(due) < 0) {
				throw new Refused("账户余额不足", 106);
			}
			JSONObject seller = s.table("user").get(order.getString("seller"));
			move(u, seller, due);
			order.put("pay", "1");
			bill(s, u, "1", seller, order, due);
			bill(s, seller, "8", u, order, due);
			news(s, order.getString("seller"), "order_state_served");
			return null;
		});
		s.on("alipay", r -> {
			JSONObject payment = payment(s, r, "alipay");
			String info = "out_trade_no=\"" + payment.getString("id") + "\"&subject=\"" + payment.getString("subject")
					+ "\"&total_fee=\"" + payment.getString("money") + "\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
			return new JSONArray().put(new JSONObject().put("order_info", info + "&sign=\"" + sign(info) + "\"&sign_type=\"SHA1\""));
		});
		s.on("weixinpay", r -> {
			JSONObject payment = payment(s, r, "weixinpay");
			JSONObject req = new JSONObject().put("appid", WX_APP_ID).put("partnerid", WX_APP_ID)
					.put("prepayid", "wx" + payment.getString("id")).put("package", "Sign=WXPay")
					.put("noncestr", UUID.randomUUID().toString().replace("-", ""))
					.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			return new JSONArray().put(req.put("sign", sign(req.toString())));
		});

		s.on("get_buy_order", r -> orderRows(s, r.user(), "buyer"));
		s.on("get_my_order", r -> orderRows(s, r.user(), "seller"));
		s.on("save_myorder_state", r -> {
			r.user().put("1".equals(r.get("keytype")) ? "order_state_served" : "order_state_buy", "1").put("new_orders", 0);
			return null;
		});
		s.on("save_order_state", r -> {
			JSONObject u = r.user();
			boolean byBuyer = r.get("from_buyer").length() > 0;
			JSONObject order = order(s, r.get("id"), u, byBuyer ? "buyer" : "seller");
			String state = byBuyer ? r.get("from_buyer") : r.get("to_seller");
			if (byBuyer) {
				order.put("from_buyer", state).put("to_seller", "9".equals(state) ? "8" : state);
			} else {
				order.put("to_seller", state).put("from_buyer", state);
			}
			if ("7".equals(state)) {
				order.put(byBuyer ? "from_buyer_1" : "to_seller_1", r.get(byBuyer ? "from_buyer_1" : "to_seller_1"));
			}
			if (("1".equals(state) || "11".equals(state)) && "1".equals(order.getString("pay")) && order.optString("refund_time").length() == 0) {
				refund(s, order);
			}
			news(s, order.getString(byBuyer ? "seller" : "buyer"), byBuyer ? "order_state_served" : "order_state_buy");
			return null;
		});
		s.on("cancel_order", r -> {
			JSONObject order = order(s, r.get("order_id"), r.user(), "buyer");
			if (!"6".equals(order.getString("from_buyer"))) {
				throw new Refused("订单已被处理，不能取消");
			}
			if ("1".equals(order.getString("pay"))) {
				refund(s, order);
			}
			JSONObject coupon = s.table("coupon").get(order.getString("coupon_id"));
			if (coupon != null) {
				coupon.put("used", "0");
			}
			s.table("order").remove(order.getString("id"));
			news(s, order.getString("seller"), "order_state_served");
			return null;
		});
		s.on("remove_order", r -> {
			JSONObject u = r.user();
			JSONObject order = s.table("order").get(r.get("order_id"));
			if (order == null || !(u.getString("uid").equals(order.getString("buyer")) || u.getString("uid").equals(order.getString("seller")))) {
				throw new Refused("订单不存在");
			}
			order.put(u.getString("uid").equals(order.getString("buyer")) ? "buyer_removed" : "seller_removed", "1");
			if ("1".equals(order.optString("buyer_removed")) && "1".equals(order.optString("seller_removed"))) {
				s.table("order").remove(order.getString("id"));
			}
			return null;
		});
		s.on("get_refund", r -> {
			JSONObject order = order(s, r.get("order_id"), r.user(), null);
			if (order.optString("refund_time").length() == 0) {
				throw new Refused("该订单没有退款");
			}
			return new JSONArray().put(new JSONObject().put("create_time", order.getString("refund_time"))
					.put("money", order.getString("refund_money")));
		});
		s.on("save_evidence", r -> {
			JSONObject u = r.user();
			JSONObject order = order(s, r.get("order_id"), u, null);
			JSONObject evidence = new JSONObject().put("id", s.nextId()).put("uid", u.getString("uid"))
					.put("order_id", order.getString("id")).put("keytype", r.get("keytype")).put("content", r.get("content"))
					.put("photo_list", ServiceActions.records(s, "picture", r.get("img_p_ids"))).put("create_time", LocalServer.now());
			s.table("evidence").put(evidence.getString("id"), evidence);
			return null;
		});
		s.on("save_evaluate", r -> {
			// The stars of the buyer's latest successful order of this service that has none yet.
			JSONObject u = r.user();
			JSONObject rated = null;
			for (JSONObject order : s.table("order").values()) {
				if (order.getString("buyer").equals(u.getString("uid")) && order.getString("activity_id").equals(r.get("activity_id"))
						&& "5".equals(order.getString("from_buyer")) && order.optString("evaluation").length() == 0) {
					rated = order;
				}
			}
			if (rated == null) {
				throw new Refused("没有可评价的订单");
			}
			rated.put("evaluation", r.get("evaluation"));
			JSONObject service = s.table("service").get(rated.getString("activity_id"));
			if (service != null) {
				service.put("evaluation", stars(s, "activity_id", service.getString("id")));
			}
			JSONObject seller = s.table("user").get(rated.getString("seller"));
			seller.put("evaluation", stars(s, "seller", seller.getString("uid")));
			return null;
		});
		s.on("save_evaluation_content", r -> {
			JSONObject u = r.user();
			JSONObject record = new JSONObject().put("id", s.nextId()).put("keytype", r.get("keytype"))
					.put("uid", u.getString("uid")).put("to_uid", r.get("uid")).put("create_time", LocalServer.now());
			for (String key : new String[] { "activity_id", "order_id", "trend_id", "content_id", "content", "state", "key_state" }) {
				record.put(key, r.get(key));
			}
			JSONObject order = s.table("order").get(r.get("order_id"));
			if (order != null && order.getString("buyer").equals(u.getString("uid"))) {
				order.put("evaluate", "1");
				JSONObject service = s.table("service").get(order.getString("activity_id"));
				if (service != null) {
					service.put("evaluation_count", service.optInt("evaluation_count") + 1);
				}
				news(s, order.getString("seller"), "order_state_served");
			}
			s.table("evaluation").put(record.getString("id"), record);
			return null;
		});
		s.on("get_order_evaluate", r -> {
			JSONObject order = order(s, r.get("order_id"), r.user(), null);
			if (!"1".equals(order.getString("evaluate"))) {
				throw new Refused("该订单还没有评价");
			}
			String content = "";
			for (JSONObject e : s.table("evaluation").values()) {
				if (e.getString("order_id").equals(order.getString("id"))) {
					content = e.getString("content");
				}
			}
			return new JSONArray().put(new JSONObject().put("evaluation", order.getString("evaluation")).put("content", content));
		});
	}

	/** The order of the id whose buyer or seller (side null: either) is the user. */
	static JSONObject order(LocalServer s, String id, JSONObject u, String side) throws Refused {
		JSONObject order = s.table("order").get(id);
		String uid = u.optString("uid");
		if (order == null || (side == null ? !uid.equals(order.optString("buyer")) && !uid.equals(order.optString("seller"))
				: !uid.equals(order.optString(side)))) {
			throw new Refused("订单不存在");
		}
		return order;
	}

	/** The list rows of a user's orders on one side, newest first, with the other side's keys; cost is
	 * what the buyer pays, the coupon taken off. */
	static JSONArray orderRows(LocalServer s, JSONObject u, String side) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		String other = "buyer".equals(side) ? "seller" : "buyer";
		for (JSONObject order : s.table("order").values()) {
			if (!order.getString(side).equals(u.getString("uid")) || "1".equals(order.optString(side + "_removed"))) {
				continue;
			}
			JSONObject row = new JSONObject(order.toString());
			JSONObject person = s.table("user").get(order.getString(other));
			for (String key : new String[] { "nickname", "avatar", "is_idcard", "is_work", "is_dail" }) {
				row.put(key, person.optString(key));
			}
			row.put("uid", order.getString(other)).put("money", u.optString("money", "0"))
					.put("cost", due(order).setScale(2, RoundingMode.HALF_UP).toPlainString());
			JSONObject service = s.table("service").get(order.getString("activity_id"));
			JSONArray photos = service == null ? new JSONArray() : service.getJSONArray("photo_list");
			row.put("typename", service == null ? "" : service.optString("typename"))
					.put("level", service == null ? "" : service.optString("level"))
					.put("image", photos.length() > 0 ? photos.getJSONObject(0).optString("image") : "")
					.put("mark", service == null || "1".equals(service.optString("lock")) ? "1" : "0")
					.put("hyxz_info", s.data.getJSONArray("service_staff"));
			rows.add(row);
		}
		Collections.reverse(rows);
		return new JSONArray(rows);
	}

	/** How many of the user's orders the other side failed because the user did not come. */
	static int noShows(LocalServer s, JSONObject u) {
		int count = 0;
		String uid = u.optString("uid");
		for (JSONObject order : s.table("order").values()) {
			if ((uid.equals(order.optString("seller")) && "2".equals(order.optString("from_buyer_1")))
					|| (uid.equals(order.optString("buyer")) && "2".equals(order.optString("to_seller_1")))) {
				count++;
			}
		}
		return count;
	}

	/** "1" used, "2" expired, else "0". */
	static String couponState(JSONObject coupon) {
		if ("1".equals(coupon.optString("used"))) {
			return "1";
		}
		String expire = coupon.optString("expire_time");
		return expire.length() >= 10 && expire.substring(0, 10).compareTo(LocalServer.now().substring(0, 10)) < 0 ? "2" : "0";
	}

	static BigDecimal amount(String money) {
		try {
			return new BigDecimal(money.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	static String text(BigDecimal money) {
		return money.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	/** What the buyer pays: the cost less the coupon, not below 0. */
	static BigDecimal due(JSONObject order) {
		return amount(order.optString("cost")).subtract(amount(order.optString("coupon_money"))).max(BigDecimal.ZERO);
	}

	/** Moves money from one user's balance to another's. */
	static void move(JSONObject from, JSONObject to, BigDecimal money) throws Exception {
		from.put("money", text(amount(from.optString("money")).subtract(money)));
		to.put("money", text(amount(to.optString("money")).add(money)));
	}

	/** Gives the buyer back what the order paid, from the seller's balance. */
	static void refund(LocalServer s, JSONObject order) throws Exception {
		JSONObject buyer = s.table("user").get(order.getString("buyer"));
		JSONObject seller = s.table("user").get(order.getString("seller"));
		BigDecimal money = due(order);
		move(seller, buyer, money);
		order.put("refund_money", text(money)).put("refund_time", LocalServer.now());
		bill(s, buyer, "2", seller, order, money);
	}

	static void bill(LocalServer s, JSONObject owner, String type, JSONObject other, JSONObject order, BigDecimal money) throws Exception {
		MoneyActions.bill(s, owner, type).put("nickname", other.optString("nickname")).put("name", order.optString("name"))
				.put("service_cost", text(money));
	}

	/** Marks news on one of a user's order lists. */
	static void news(LocalServer s, String uid, String list) throws Exception {
		JSONObject u = s.table("user").get(uid);
		if (u != null) {
			u.put(list, "0").put("new_orders", u.optInt("new_orders") + 1);
		}
	}

	/** The average of the stars given on orders whose key holds the value, one decimal. */
	static String stars(LocalServer s, String key, String value) {
		BigDecimal sum = BigDecimal.ZERO;
		int count = 0;
		for (JSONObject order : s.table("order").values()) {
			if (value.equals(order.optString(key)) && order.optString("evaluation").length() > 0) {
				sum = sum.add(amount(order.optString("evaluation")));
				count++;
			}
		}
		return count == 0 ? "0" : sum.divide(new BigDecimal(count), 1, RoundingMode.HALF_UP).toPlainString();
	}

	/** A payment through a billing service, unpaid until that service reports it paid. */
	static JSONObject payment(LocalServer s, LocalServer.Req r, String channel) throws Exception {
		JSONObject u = r.user();
		String subject = "余额充值";
		if ("1".equals(r.get("type"))) {
			JSONObject order = order(s, r.get("order_id"), u, "buyer");
			if ("1".equals(order.getString("pay"))) {
				throw new Refused("订单已支付");
			}
			subject = order.optString("name");
		}
		if (amount(r.get("money")).signum() <= 0) {
			throw new Refused("支付金额不正确");
		}
		JSONObject payment = new JSONObject().put("id", s.nextId()).put("uid", u.getString("uid")).put("channel", channel)
				.put("type", r.get("type")).put("money", text(amount(r.get("money")))).put("order_id", r.get("order_id"))
				.put("subject", subject).put("paid", "0").put("create_time", LocalServer.now());
		s.table("payment").put(payment.getString("id"), payment);
		return payment;
	}

	/** A SHA-1 signature of the text, in hex. */
	static String sign(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
