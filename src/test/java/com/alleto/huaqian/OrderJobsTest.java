/*
 * Robolectric tests that drive the app's order screens end to end against the fake server the base
 * class exposes as server, whose tables hold JSON rows keyed by id. Each test seeds a seller, one
 * service and a buyer through publishAndRegisterBuyer, either directly or through openOrderScreen.
 * It moves orders forward with paidOrder and state, which go through API calls, and then signs in
 * on the UI with startSignedIn. Assertions read server rows back, and because those rows are
 * updated in place, a JSONObject fetched early also shows later changes. The fields carry state
 * between helpers within one test.
 */
package com.alleto.huaqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alleto.huaqian.activity.BalanceActivity;
import com.alleto.huaqian.activity.ChooseOptionActivity;
import com.alleto.huaqian.activity.FrontPageActivity;
import com.alleto.huaqian.activity.IndentActivity;
import com.alleto.huaqian.activity.IndentListBuyActivity;
import com.alleto.huaqian.activity.IndentListServedActivity;
import com.alleto.huaqian.activity.IndentResultActivity;
import com.alleto.huaqian.activity.OrderRefundActivity;
import com.alleto.huaqian.activity.ServiceDetailActivity;
import com.alleto.huaqian.activity.TimeEditActivity;
import com.alleto.huaqian.activity.TrueNameAuthActivity;
import com.alleto.huaqian.activity.UploadEvidenceActivity;
import com.alleto.huaqian.easymob.activity.ChatActivity;
import com.alleto.huaqian.wxapi.WXPayEntryActivity;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w360dp-h2000dp") // a tall phone: an order list's rows all show at once
public class OrderJobsTest extends AppTest {
	/**
	 * Set by publishAndRegisterBuyer; state calls made with it act as the seller.
	 */
	private String sellerToken;
	/**
	 * First key of the service table, so it names the single service a test publishes.
	 */
	private String serviceId;
	/**
	 * Reassigned on every sign-in; openFromMine taps its Mine tab, so a test must sign in before
	 * opening an order list.
	 */
	private FrontPageActivity main;
	/**
	 * Read by publishAndRegisterBuyer when it publishes, so it must be set before that call; when
	 * true, img_p_ids is sent empty.
	 */
	private boolean withoutPhotos;

	@Test
	public void placeAnOrderForAnotherUsersService() throws Exception {
		// A balance of 200 against the 50-an-hour service published in publishAndRegisterBuyer.
		IndentActivity indent = openOrderScreen("200");
		assertTrue(visibleTexts(indent.getWindow().getDecorView()).contains("50元/小时"));
		TimeEditActivity time = click(indent, R.id.reserveTimeLayout, TimeEditActivity.class);
		// Next year keeps the chosen date in the future even at hour 0; DatePicker months count
		// from 0, so month 5 is June and becomes -06-01 below.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		((DatePicker) time.findViewById(R.id.datePicker)).updateDate(year, 5, 1);
		((TimePicker) time.findViewById(R.id.timePicker)).setHour(0); // earlier than now, on a later day
		((TimePicker) time.findViewById(R.id.timePicker)).setMinute(0);
		// Robolectric does not hand results back by itself, so returnResult taps the picker's
		// confirm view and passes its result to the order screen.
		returnResult(indent, time, R.id.textRight);
		ChooseOptionActivity places = click(indent, R.id.serviceLocationLayout, ChooseOptionActivity.class);
		// The one place added in publishAndRegisterBuyer.
		returnResult(indent, places, text(places, "大明湖"));
		ViewGroup quantity = indent.findViewById(R.id.reserveTimeLengthLayout);
		View add = text(quantity, "+");
		// Four taps raise the duration from 1 to 5 hours.
		for (int i = 0; i < 4; i++) {
			add.performClick();
		}
		// The 20 元 coupon row seeded for the buyer.
		tap(text(indent.findViewById(R.id.ll_coupon), " 20元 优惠券"));
		indent.findViewById(R.id.confirmIndent).performClick(); // 5 × 50 − 20 = 230 > 200
		waitUntil(() -> popupShows("账户余额不足请前去充值"));
		// The dialog's confirm button leads to the recharge screen.
		popupButton(R.id.dialogConfirm).performClick();
		next(BalanceActivity.class);
		// Three taps bring the duration from 5 back to 2 hours: 2 × 50 − 20 = 80, within the 200
		// balance.
		text(quantity, "-").performClick();
		text(quantity, "-").performClick();
		text(quantity, "-").performClick();
		indent.findViewById(R.id.confirmIndent).performClick();
		IndentResultActivity result = next(IndentResultActivity.class);
		// The only order this test places, read as the first row of the order table.
		JSONObject order = server.table("order").values().iterator().next();
		assertEquals(year + "-06-01 00:00:00", order.getString("start_time"));
		assertEquals("大明湖", order.getString("place_name"));
		assertEquals("2", order.getString("duration"));
		// cost is the price before the coupon (2 × 50), the coupon is stored apart, and pay "0"
		// means unpaid; the result screen shows the 80.00 still due.
		assertEquals("100.00", order.getString("cost"));
		assertEquals("20", order.getString("coupon_money"));
		assertEquals("0", order.getString("pay"));
		waitUntil(() -> visibleTexts(result.getWindow().getDecorView()).contains("￥80.00"));
	}

	@Test
	public void payForAnOrderFromTheBalanceOrThroughAlipayOrWechat() throws Exception {
		IndentActivity indent = openOrderScreen("200");
		// One hour with the coupon: 50 − 20 = 30 to pay.
		tap(text(indent.findViewById(R.id.ll_coupon), " 20元 优惠券"));
		indent.findViewById(R.id.confirmIndent).performClick();
		IndentResultActivity pay = next(IndentResultActivity.class);
		// Kept as a live row, so the later pay assertions see the server's updates on it.
		JSONObject order = server.table("order").values().iterator().next();
		tap(pay.findViewById(R.id.local_switch)); // not from the balance
		tap(text(pay, "支付宝"));
		tap(text(pay, "确认支付"));
		// An Alipay attempt ends here in a 支付失败 toast.
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the old toast, so the next wait can only pass on the WeChat attempt's own toast.
		ShadowToast.reset();
		tap(text(pay, "微信支付"));
		tap(text(pay, "确认支付"));
		next(WXPayEntryActivity.class);
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// After both failures the confirm button stays enabled, so the user can try again.
		assertTrue(pay.findViewById(R.id.indent_ok).isEnabled());
		// One payment row per channel tried, and neither carries the paid suffix.
		assertEquals("[alipay, weixinpay]", channels());
		assertEquals("0", order.getString("pay"));
		tap(pay.findViewById(R.id.textLeft));

		// The unpaid order shows 去付款 in the buyer's list, which reopens the pay screen.
		IndentListBuyActivity list = openFromMine(IndentListBuyActivity.class, R.id.indentBuyLayout);
		waitUntil(() -> find(list.getWindow().getDecorView(), "去付款") != null);
		tap(text(list, "去付款"));
		IndentResultActivity payAgain = next(IndentResultActivity.class);
		waitUntil(() -> find(payAgain, "余额支付：￥30.00") != null); // 50 less the coupon
		tap(text(payAgain, "确认支付"));
		waitUntil(() -> "付款成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", order.getString("pay"));
		// The buyer had 200 and paid 30, leaving 170; the seller's balance is now 30.
		assertEquals("170", server.table("user").get(uidOf("13900000002")).getString("money"));
		assertEquals("30", server.table("user").get(uidOf("13900000001")).getString("money"));
	}

	@Test
	public void orderAndPayForAServiceWithoutPhotos() throws Exception {
		withoutPhotos = true; // as the start command publishes its services
		// Confirming without touching duration or coupons orders the default single hour.
		IndentActivity indent = openOrderScreen("200");
		indent.findViewById(R.id.confirmIndent).performClick();
		IndentResultActivity pay = next(IndentResultActivity.class);
		waitUntil(() -> find(pay, "陪练英语") != null);
		tap(text(pay, "确认支付"));
		// After paying from the balance, a popup offers to open the order.
		waitUntil(() -> popupShows("订单已提交，是否去查看订单？"));
		assertEquals("1", server.table("order").values().iterator().next().getString("pay"));
	}

	@Test
	public void anUnverifiedBuyerIsAskedToGetVerifiedFirst() throws Exception {
		publishAndRegisterBuyer("200");
		// Clears the verified flag that publishAndRegisterBuyer set, so tapping buy asks for
		// real-name verification first and its confirm opens the verification screen.
		server.table("user").get(uidOf("13900000002")).put("is_idcard", "0");
		openServiceAsBuyer().findViewById(R.id.optionBtn).performClick();
		confirm("通过实名认证后即可购买服务");
		next(TrueNameAuthActivity.class);
	}

	@Test
	public void manageMyPurchases() throws Exception {
		String buyer = publishAndRegisterBuyer("500");
		// Three one-hour orders at 50 each with no coupon; 500 − 150 leaves 350.
		JSONObject waiting = paidOrder(buyer), failing = paidOrder(buyer), done = paidOrder(buyer);
		// The seller moves failing and done to state 2, while waiting keeps its first state and is
		// listed as 等待对方同意.
		state(sellerToken, failing, "", "2");
		state(sellerToken, done, "", "2");
		main = startSignedIn("13900000002", "abc123");
		IndentListBuyActivity list = openFromMine(IndentListBuyActivity.class, R.id.indentBuyLayout);
		waitUntil(() -> find(list.getWindow().getDecorView(), "等待对方同意") != null);

		tap(text(list, "联系对方"));
		// Chat opens with the seller's uid.
		assertEquals(uidOf("13900000001"), next(ChatActivity.class).getIntent().getStringExtra("userId"));
		// Only the waiting order offers 取消订单.
		tap(text(list, "取消订单"));
		confirm("确定取消订单？");
		waitUntil(() -> find(list.getWindow().getDecorView(), "等待对方同意") == null);
		// Cancelling gives the 50 back: 350 + 50 = 400.
		assertEquals("400", server.table("user").get(uidOf("13900000002")).getString("money"));

		// Since the newest order is listed first, this tap acts on done and the next 服务失败 acts on
		// failing.
		tap(text(list, "服务成功")); // the newest order first
		confirm("确定服务成功？");
		waitUntil(() -> find(list.getWindow().getDecorView(), "评价服务") != null);
		tap(text(list, "服务失败"));
		tap(popupButton(R.id.button2)); // 对方放鸽子
		confirm("您确定因为对方放鸽子服务失败？");
		waitUntil(() -> find(list.getWindow().getDecorView(), "申请退款") != null);
		tap(text(list, "申请退款"));
		confirm("确定申请退款？");
		waitUntil(() -> find(list.getWindow().getDecorView(), "等待对方同意退款") != null);
		// After 服务失败 and 申请退款, the failing order's seller-side state is 8.
		assertEquals("8", failing.getString("to_seller"));

		tap(text(list, "评价服务"));
		((android.widget.RatingBar) popupButton(R.id.ratingBar)).setRating(4);
		((TextView) popupButton(R.id.evaluation)).setText("很准时");
		tap(popupButton(R.id.commitButton));
		// Both the text and the evaluate flag land on done, the order marked 服务成功.
		waitUntil(() -> done.getString("evaluation").length() > 0 && "1".equals(done.getString("evaluate")));
		tap(list.findViewById(R.id.textLeft)); // the list shows it when opened again
		IndentListBuyActivity again = openFromMine(IndentListBuyActivity.class, R.id.indentBuyLayout);
		waitUntil(() -> find(again.getWindow().getDecorView(), "查看评价") != null);
		tap(text(again, "查看评价"));
		waitUntil(() -> popupShows("很准时"));
		assertEquals(4f, ((android.widget.RatingBar) popupButton(R.id.ratingBar)).getRating(), 0);

		// The swipe reveals the row's 删除 button.
		swipeLeft(text(again, "服务成功"));
		tap(text(again, "删除"));
		confirm("删除后将无法恢复");
		waitUntil(() -> find(again.getWindow().getDecorView(), "服务成功") == null);
		// Deleting only flags the row for the buyer; the row itself stays in the order table.
		assertEquals("1", done.getString("buyer_removed"));
	}

	@Test
	public void seeARefund() throws Exception {
		String buyer = publishAndRegisterBuyer("100");
		JSONObject order = paidOrder(buyer);
		// Moves the order as the apps would: seller to 2, buyer to 7 then 9, seller to 11, after
		// which the buyer's list offers 查看退款.
		state(sellerToken, order, "", "2");
		state(buyer, order, "7", "");
		state(buyer, order, "9", "");
		state(sellerToken, order, "", "11");
		main = startSignedIn("13900000002", "abc123");
		IndentListBuyActivity list = openFromMine(IndentListBuyActivity.class, R.id.indentBuyLayout);
		waitUntil(() -> find(list.getWindow().getDecorView(), "查看退款") != null);
		tap(text(list, "查看退款"));
		OrderRefundActivity refund = next(OrderRefundActivity.class);
		waitUntil(() -> find(refund.getWindow().getDecorView(), "￥ 50 ") != null);
		// 100 − 50 paid + 50 refunded = 100.
		assertEquals("100", server.table("user").get(uidOf("13900000002")).getString("money"));
	}

	@Test
	public void uploadEvidenceForADisputedOrder() throws Exception {
		String buyer = publishAndRegisterBuyer("100");
		JSONObject order = paidOrder(buyer);
		state(sellerToken, order, "", "2");
		state(buyer, order, "7", "");
		state(buyer, order, "9", "");
		state(sellerToken, order, "", "10"); // the seller refuses the refund
		main = startSignedIn("13900000002", "abc123");
		IndentListBuyActivity list = openFromMine(IndentListBuyActivity.class, R.id.indentBuyLayout);
		waitUntil(() -> find(list.getWindow().getDecorView(), "上传证据") != null);
		tap(text(list, "上传证据"));
		UploadEvidenceActivity evidence = next(UploadEvidenceActivity.class);
		android.widget.GridView grid = evidence.findViewById(R.id.imageGridView);
		// Waits until the grid has its first cell, the one that starts adding a photo.
		waitUntil(() -> grid.getChildCount() > 0);
		tap(grid.getChildAt(0));
		tap(popupButton(R.id.button2)); // 相册
		// The gallery intent the screen just started; the test answers it below.
		android.content.Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		android.net.Uri photo = android.net.Uri.parse("content://media/external/images/media/7");
		// Registers bytes for the photo URI, so the screen can read the picked image.
		shadowOf(evidence.getContentResolver()).registerInputStream(photo, new java.io.ByteArrayInputStream("photo".getBytes()));
		shadowOf(evidence).receiveResult(gallery, Activity.RESULT_OK, new android.content.Intent().setData(photo));
		// The picture table now holds the seller's service photo uploaded in
		// publishAndRegisterBuyer plus this evidence photo.
		waitUntil(() -> server.table("picture").size() == 2 && !evidence.isFinishing() && grid.getAdapter().getCount() == 2);
		((TextView) evidence.findViewById(R.id.text)).setText("对方没有来");
		tap(evidence.findViewById(R.id.commit));
		waitUntil(evidence::isFinishing);
		// The evidence screen's result code is passed to the list by hand, since Robolectric does
		// not deliver it.
		shadowOf(list).receiveResult(evidence.getIntent(), shadowOf(evidence).getResultCode(), null);
		waitUntil(() -> find(list.getWindow().getDecorView(), "等待处理") != null);
		JSONObject kept = server.table("evidence").values().iterator().next();
		assertEquals("对方没有来", kept.getString("content"));
		assertEquals(1, kept.getJSONArray("photo_list").length());
		// After the evidence upload, the order's seller-side state is 12.
		assertEquals("12", order.getString("to_seller"));
	}

	@Test
	public void manageOrdersIServe() throws Exception {
		String buyer = publishAndRegisterBuyer("500");
		// refunded goes through seller 2 and buyer 7, 9, so the seller's list shows 要求退款 for it.
		JSONObject agreed = paidOrder(buyer), refused = paidOrder(buyer), refunded = paidOrder(buyer);
		state(sellerToken, refunded, "", "2");
		state(buyer, refunded, "7", "");
		state(buyer, refunded, "9", "");
		main = startSignedIn("13900000001", "abc123");
		IndentListServedActivity served = openFromMine(IndentListServedActivity.class, R.id.indentIServedLayout);
		waitUntil(() -> find(served.getWindow().getDecorView(), "要求退款") != null);
		// The newest is refunded, so this 同意 agrees to its refund; the following 拒绝 and 同意 then
		// act on refused and agreed, in that order.
		tap(text(served, "同意")); // the newest order first
		confirm("确定同意退款？");
		waitUntil(() -> find(served.getWindow().getDecorView(), "已退款") != null);
		tap(text(served, "拒绝"));
		confirm("确定拒绝该订单？");
		waitUntil(() -> find(served.getWindow().getDecorView(), "已拒绝") != null);
		tap(text(served, "同意"));
		confirm("确定接受该订单？");
		waitUntil(() -> find(served.getWindow().getDecorView(), "服务中") != null);
		assertEquals("2", buyerSees(buyer, agreed)); // 服务中 in the buyer's list
		assertEquals("1", buyerSees(buyer, refused)); // 已拒绝
		// 500 − 3 × 50 = 350, plus 50 for the refund and 50 for the refused order, gives 450.
		assertEquals("450", server.table("user").get(uidOf("13900000002")).getString("money"));

		state(buyer, agreed, "5", ""); // the buyer confirms the service on their phone
		tap(served.findViewById(R.id.textLeft));
		IndentListServedActivity again = openFromMine(IndentListServedActivity.class, R.id.indentIServedLayout);
		waitUntil(() -> find(again.getWindow().getDecorView(), "服务成功") != null);
		// Once the buyer confirms the service, the seller's balance goes from 0 to 50.
		assertEquals("50", server.table("user").get(uidOf("13900000001")).getString("money"));
	}

	@Test
	public void twoMissedAppointmentsStopBuying() throws Exception {
		String buyer = publishAndRegisterBuyer("500");
		for (int i = 0; i < 2; i++) {
			JSONObject order = paidOrder(buyer);
			state(sellerToken, order, "", "2");
			// to_seller_1 set to 2 records the buyer's absence on each of the two orders.
			call("save_order_state", "token", sellerToken, "id", order.getString("id"), "from_buyer", "", "to_seller", "7",
					"from_buyer_1", "0", "to_seller_1", "2"); // failed: the buyer did not come
		}
		// The buyer's no-show count is now 2.
		assertEquals("2", call("get_no_show", "token", buyer).getJSONArray("infor").getJSONObject(0).getString("count"));
		// A new order from this buyer is answered with error_code 172 instead of an order.
		assertEquals("172", call("save_order", "token", buyer, "activity_id", serviceId, "cost", "50.00")
				.getString("error_code"));
	}

	// ---- helpers

	/** The state of an order in the buyer's list, as their phone loads it. */
	private String buyerSees(String buyerToken, JSONObject order) throws Exception {
		// Loads the list the buyer's phone would get and matches rows by order id.
		org.json.JSONArray rows = call("get_buy_order", "token", buyerToken).getJSONArray("infor");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("id").equals(order.getString("id"))) {
				return rows.getJSONObject(i).getString("from_buyer");
			}
		}
		// Null when the order is not in the buyer's list.
		return null;
	}

	/** Confirms the open confirm window after checking its question. */
	private void confirm(String question) throws Exception {
		// Waiting for this question first ensures the confirm button tapped belongs to this popup,
		// not an earlier one.
		waitUntil(() -> popupShows(question));
		tap(popupButton(R.id.dialogConfirm));
	}

	/** Opens one of the order lists from the Mine tab of the main screen. */
	private <T extends Activity> T openFromMine(Class<T> type, int layout) throws Exception {
		tap(main.findViewById(R.id.mine));
		// The tab's rows may not be laid out right after the tap, so the test waits until the row
		// exists and is shown.
		waitUntil(() -> main.findViewById(layout) != null && main.findViewById(layout).isShown());
		tap(main.findViewById(layout));
		return next(type);
	}

	private String channels() {
		java.util.List<String> list = new java.util.ArrayList<String>();
		for (JSONObject p : server.table("payment").values()) {
			// optString answers "" when paid is missing, which is not "0", so such a row also gets
			// " paid".
			list.add(p.optString("channel") + (p.optString("paid").equals("0") ? "" : " paid"));
		}
		return list.toString();
	}

	/** A seller publishes a service (50 元 an hour, one place) on another phone; a buyer has the
	 * balance a previous recharge left and a coupon of 20 元. Answers the buyer's token. */
	private String publishAndRegisterBuyer(String buyerMoney) throws Exception {
		// Puts the device near the place added below.
		deviceAt(36.65, 117.0);
		sellerToken = registerUser("13900000001", "abc123", "卖家", "女");
		String place = call("add_place", "token", sellerToken, "place_name", "大明湖", "lat", "36.67", "lng", "117.02",
				"cityname", "济南市", "keyid", "B001").getJSONArray("infor").getJSONObject(0).getString("id");
		// The upload always happens; withoutPhotos only decides whether the service refers to it.
		String photo = call("upload_file", "token", sellerToken, "keytype", "2").getJSONArray("infor").getJSONObject(0).getString("id");
		call("save_activity", "token", sellerToken, "name", "陪练英语", "typename", "英语", "level", "1", "level_name", "初级",
				"price", "50", "unit", "小时", "summary", "口语陪练", "img_p_ids", withoutPhotos ? "" : photo, "place_ids", place);
		// The only service row, published just above.
		serviceId = server.table("service").keySet().iterator().next();
		String token = registerUser("13900000002", "abc123", "买家", "男");
		JSONObject buyer = server.table("user").get(uidOf("13900000002"));
		buyer.put("money", buyerMoney).put("is_idcard", "1"); // verified: only then may a user buy
		// One unused coupon worth 20 for this buyer, with an expiry far in the future.
		server.table("coupon").put("c1", new JSONObject().put("id", "c1").put("uid", buyer.getString("uid"))
				.put("money", "20").put("expire_time", "2099-12-31").put("used", "0"));
		return token;
	}

	/** The buyer orders the service for an hour and pays from the balance, on their phone. Answers the order. */
	private JSONObject paidOrder(String buyerToken) throws Exception {
		// One hour at 50.00 with no coupon; save_order answers the new id as order_id.
		String id = call("save_order", "token", buyerToken, "uid", uidOf("13900000001"), "activity_id", serviceId,
				"name", "陪练英语", "start_time", "2030-01-01 10:00:00", "duration", "1", "cost", "50.00", "place_id", "",
				"unit", "小时", "online", "0", "coupon_id", "0", "coupon_money", "0")
				.getJSONArray("infor").getJSONObject(0).getString("order_id");
		call("save_confirm_payment", "token", buyerToken, "open", "1", "order_id", id);
		// Answers the live server row, so later state changes show on it.
		return server.table("order").get(id);
	}

	/** One side changes an order's state on their phone, as the order lists send it. */
	private void state(String token, JSONObject order, String buyerState, String sellerState) throws Exception {
		// Asserts status "1", so a state change the server refuses fails the test here.
		assertEquals("1", call("save_order_state", "token", token, "id", order.getString("id"), "from_buyer", buyerState,
				"to_seller", sellerState, "from_buyer_1", "0", "to_seller_1", "0").getString("status"));
	}

	/** The buyer opens the service from the home list and buys. */
	private IndentActivity openOrderScreen(String buyerMoney) throws Exception {
		publishAndRegisterBuyer(buyerMoney);
		openServiceAsBuyer().findViewById(R.id.optionBtn).performClick();
		IndentActivity indent = next(IndentActivity.class);
		// Waits for both the coupon rows and the service name, so the test never taps a coupon
		// that has not loaded.
		waitUntil(() -> indent.findViewById(R.id.ll_coupon) != null && ((ViewGroup) indent.findViewById(R.id.ll_coupon)).getChildCount() > 0
				&& find(indent, "陪练英语") != null);
		return indent;
	}

	/** The buyer signs in and opens the service from the home list. */
	private ServiceDetailActivity openServiceAsBuyer() throws Exception {
		main = startSignedIn("13900000002", "abc123");
		android.widget.ListView list = main.findViewById(R.id.listView);
		// Waits until the adapter holds at least one real row beyond its header and footer views.
		waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		list.setSelection(list.getHeaderViewsCount()); // the user scrolls down to the list
		waitUntil(() -> find(list, "陪练英语") != null);
		tap(find(list, "陪练英语"));
		ServiceDetailActivity detail = next(ServiceDetailActivity.class);
		// The detail title matching the name shows the service has loaded.
		waitUntil(() -> "陪练英语".equals(((TextView) detail.findViewById(R.id.textCenter)).getText().toString().trim()));
		return detail;
	}

	/** Clicks a view that starts another screen for a result, and builds that screen. */
	private <T extends Activity> T click(Activity from, int id, Class<T> type) throws Exception {
		from.findViewById(id).performClick();
		return next(type);
	}

	/** Clicks the view (or id) on a screen started for a result, and hands its result back. */
	private void returnResult(Activity parent, Activity child, Object clicked) {
		// clicked must be a View or an Integer id; anything else fails the cast.
		tap(clicked instanceof View ? (View) clicked : child.findViewById((Integer) clicked));
		// The child must have finished itself before its result is passed on.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private boolean popupShows(String text) {
		// Only the latest popup counts; it must still be showing and contain the text.
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() && visibleTexts(popup.getContentView()).contains(text);
	}

	private View popupButton(int id) {
		// Reads the latest popup without a null check, so it may only be used once a popup has
		// shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}
}
