package com.alleto.huaqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import com.alleto.huaqian.activity.IndentResultActivity;
import com.alleto.huaqian.activity.ServiceDetailActivity;
import com.alleto.huaqian.activity.TimeEditActivity;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OrderJobsTest extends AppTest {
	private String sellerToken;
	private String serviceId;
	private FrontPageActivity main;

	@Test
	public void placeAnOrderForAnotherUsersService() throws Exception {
		IndentActivity indent = openOrderScreen("200");
		assertTrue(visibleTexts(indent.getWindow().getDecorView()).contains("50元/小时"));
		TimeEditActivity time = click(indent, R.id.reserveTimeLayout, TimeEditActivity.class);
		int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
		((DatePicker) time.findViewById(R.id.datePicker)).updateDate(year, 5, 1);
		((TimePicker) time.findViewById(R.id.timePicker)).setHour(23);
		((TimePicker) time.findViewById(R.id.timePicker)).setMinute(59);
		returnResult(indent, time, R.id.textRight);
		ChooseOptionActivity places = click(indent, R.id.serviceLocationLayout, ChooseOptionActivity.class);
		returnResult(indent, places, text(places, "大明湖"));
		ViewGroup quantity = indent.findViewById(R.id.reserveTimeLengthLayout);
		View add = text(quantity, "+");
		for (int i = 0; i < 4; i++) {
			add.performClick();
		}
		tap(text(indent.findViewById(R.id.ll_coupon), " 20元 优惠券"));
		indent.findViewById(R.id.confirmIndent).performClick(); // 5 × 50 − 20 = 230 > 200
		waitUntil(() -> popupShows("账户余额不足请前去充值"));
		popupButton(R.id.dialogConfirm).performClick();
		next(BalanceActivity.class);
		text(quantity, "-").performClick();
		text(quantity, "-").performClick();
		text(quantity, "-").performClick();
		indent.findViewById(R.id.confirmIndent).performClick();
		IndentResultActivity result = next(IndentResultActivity.class);
		JSONObject order = server.table("order").values().iterator().next();
		assertEquals(year + "-06-01 23:59:00", order.getString("start_time"));
		assertEquals("大明湖", order.getString("place_name"));
		assertEquals("2", order.getString("duration"));
		assertEquals("100.00", order.getString("cost"));
		assertEquals("20", order.getString("coupon_money"));
		assertEquals("0", order.getString("pay"));
		assertTrue(visibleTexts(result.getWindow().getDecorView()).contains("￥80.00"));
	}

	@Test
	public void payForAnOrderFromTheBalanceOrThroughAlipayOrWechat() throws Exception {
		IndentActivity indent = openOrderScreen("200");
		indent.findViewById(R.id.confirmIndent).performClick();
		IndentResultActivity pay = next(IndentResultActivity.class);
		JSONObject order = server.table("order").values().iterator().next();
		tap(pay.findViewById(R.id.local_switch)); // not from the balance
		tap(text(pay, "支付宝"));
		tap(text(pay, "确认支付"));
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		tap(text(pay, "微信支付"));
		tap(text(pay, "确认支付"));
		waitUntil(() -> server.table("payment").size() == 2);
		assertEquals("[alipay, weixinpay]", channels());
		assertEquals("0", order.getString("pay"));
		tap(pay.findViewById(R.id.textLeft));

		IndentListBuyActivity list = openFromMine(IndentListBuyActivity.class, R.id.indentBuyLayout);
		waitUntil(() -> find(list.getWindow().getDecorView(), "去付款") != null);
		tap(text(list, "去付款"));
		IndentResultActivity payAgain = next(IndentResultActivity.class);
		tap(text(payAgain, "确认支付"));
		waitUntil(() -> "付款成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", order.getString("pay"));
		assertEquals("150", server.table("user").get(uidOf("13900000002")).getString("money"));
		assertEquals("50", server.table("user").get(uidOf("13900000001")).getString("money"));
	}

	// ---- helpers

	/** Opens one of the order lists from the Mine tab of the main screen. */
	private <T extends Activity> T openFromMine(Class<T> type, int layout) throws Exception {
		tap(main.findViewById(R.id.mine));
		waitUntil(() -> main.findViewById(layout) != null && main.findViewById(layout).isShown());
		tap(main.findViewById(layout));
		return next(type);
	}

	private String channels() {
		java.util.List<String> list = new java.util.ArrayList<String>();
		for (JSONObject p : server.table("payment").values()) {
			list.add(p.optString("channel") + (p.optString("paid").equals("0") ? "" : " paid"));
		}
		return list.toString();
	}

	/** A seller publishes a service (50 元 an hour, one place) on another phone; the buyer, with the
	 * balance a previous recharge left and a coupon of 20 元, opens it from the home list and buys. */
	private IndentActivity openOrderScreen(String buyerMoney) throws Exception {
		deviceAt(36.65, 117.0);
		sellerToken = registerUser("13900000001", "abc123", "卖家", "女");
		String place = call("add_place", "token", sellerToken, "place_name", "大明湖", "lat", "36.67", "lng", "117.02",
				"cityname", "济南市", "keyid", "B001").getJSONArray("infor").getJSONObject(0).getString("id");
		String photo = call("upload_file", "token", sellerToken, "keytype", "2").getJSONArray("infor").getJSONObject(0).getString("id");
		call("save_activity", "token", sellerToken, "name", "陪练英语", "typename", "英语", "level", "1", "level_name", "初级",
				"price", "50", "unit", "小时", "summary", "口语陪练", "img_p_ids", photo, "place_ids", place);
		serviceId = server.table("service").keySet().iterator().next();
		registerUser("13900000002", "abc123", "买家", "男");
		JSONObject buyer = server.table("user").get(uidOf("13900000002"));
		buyer.put("money", buyerMoney);
		server.table("coupon").put("c1", new JSONObject().put("id", "c1").put("uid", buyer.getString("uid"))
				.put("money", "20").put("expire_time", "2099-12-31").put("used", "0"));
		main = startSignedIn("13900000002", "abc123");
		android.widget.ListView list = main.findViewById(R.id.listView);
		waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		list.setSelection(list.getHeaderViewsCount()); // the user scrolls down to the list
		waitUntil(() -> find(list, "陪练英语") != null);
		tap(find(list, "陪练英语"));
		ServiceDetailActivity detail = next(ServiceDetailActivity.class);
		waitUntil(() -> "购买服务".equals(((TextView) detail.findViewById(R.id.optionBtn)).getText().toString().trim()));
		detail.findViewById(R.id.optionBtn).performClick();
		IndentActivity indent = next(IndentActivity.class);
		waitUntil(() -> indent.findViewById(R.id.ll_coupon) != null && ((ViewGroup) indent.findViewById(R.id.ll_coupon)).getChildCount() > 0);
		return indent;
	}

	private String uidOf(String phone) {
		for (JSONObject u : server.table("user").values()) {
			if (phone.equals(u.optString("username"))) {
				return u.optString("uid");
			}
		}
		return null;
	}

	/** Clicks a view that starts another screen for a result, and builds that screen. */
	private <T extends Activity> T click(Activity from, int id, Class<T> type) throws Exception {
		from.findViewById(id).performClick();
		return next(type);
	}

	/** Clicks the view (or id) on a screen started for a result, and hands its result back. */
	private void returnResult(Activity parent, Activity child, Object clicked) {
		tap(clicked instanceof View ? (View) clicked : child.findViewById((Integer) clicked));
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static View text(Activity activity, String text) {
		return text(activity.getWindow().getDecorView(), text);
	}

	/** The visible view showing exactly this text. */
	private static View text(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			throw new AssertionError("no \"" + text + "\" in " + visibleTexts(root));
		}
		return v;
	}

	private static View find(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps a view as a finger would: the nearest ancestor taking clicks, or the list row it is in. */
	private static void tap(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners() || v.isClickable()) {
				v.performClick();
				return;
			}
			if (v.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("nothing takes a tap on " + view);
	}

	private boolean popupShows(String text) {
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup != null && popup.isShowing() && visibleTexts(popup.getContentView()).contains(text);
	}

	private View popupButton(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}
}
