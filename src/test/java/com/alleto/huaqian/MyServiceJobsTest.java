/*
 * Drives the service screens end to end on a tall screen. The tests cover a service's detail,
 * favourites, messages and replies, sharing, reporting and blocking, one's own services (listed,
 * paged, paused and deleted), visitors, summoning a service type, and publishing or editing a
 * service. Most tests first build a service with server calls in publishAndRegisterVisitor. They
 * then sign in as the visitor or the owner and act through taps, waits and results handed back by
 * hand. Assertions read the visible texts, the toasts and the server's tables. The helpers share
 * main, ownerToken and serviceId, and each test sets them before the helpers read them.
 */
package com.alleto.huaqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.activity.EditTextActivity;
import com.alleto.huaqian.activity.FrontPageActivity;
import com.alleto.huaqian.activity.PersonBrowseServiceListActivity;
import com.alleto.huaqian.activity.PublishServiceActivity;
import com.alleto.huaqian.activity.PublishServiceAddPlacesActivity;
import com.alleto.huaqian.activity.ServiceChooseDetailActivity;
import com.alleto.huaqian.activity.ServiceChoosePublishActivity;
import com.alleto.huaqian.activity.ServiceDetailActivity;
import com.alleto.huaqian.activity.ServiceLovedByMeActivity;
import com.alleto.huaqian.activity.ServicePublishedByMeActivity;
import com.alleto.huaqian.activity.SummonServiceActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@Config(qualifiers = "w360dp-h2400dp") // a tall phone: the detail's sections and the summon block below the places show without scrolling
public class MyServiceJobsTest extends AppTest {
	/**
	 * Set by publishAndRegisterVisitor. It is used for the owner's calls on an order and for
	 * publishing a second service.
	 */
	private String ownerToken;
	/**
	 * The id of the service that publishAndRegisterVisitor stored.
	 */
	private String serviceId;
	/**
	 * The main screen of the latest sign-in. Each startSignedIn replaces it, and the helpers
	 * always read the newest one.
	 */
	private FrontPageActivity main;

	@Test
	public void seeAServicesDetail() throws Exception {
		publishAndRegisterVisitor();
		String buyer = registerUser("13900000003", "abc123", "小刚", "男");
		// Two orders that are paid, done and evaluated give the "订单数  2" count and the two
		// evaluation rows.
		boughtAndEvaluated(buyer, "很专业");
		boughtAndEvaluated(buyer, "准时");
		call("save_activity_message", "token", buyer, "to_uid", "", "content", "周末有空吗", "activity_id", serviceId);
		call("save_activity_message", "token", buyer, "to_uid", "", "content", "能带朋友吗", "activity_id", serviceId);
		ServiceDetailActivity detail = openDetailAsVisitor();
		for (String text : new String[] { "周末有空吗", "能带朋友吗", "很专业", "准时" }) { // both rows of each list
			waitForText(detail, text);
		}
		// The title and summary show joined by a comma, the price shows as ￥50元/小时, and the
		// counters show one view from this visit and two orders.
		for (String text : new String[] { "小王", "陪你看电影,两个人一起看更有意思", "￥50元/小时", "看电影·1", "浏览量  1", "订单数  2" }) {
			assertTrue(text, visibleTexts(detail.getWindow().getDecorView()).contains(text));
		}
		// The single uploaded photo gives the pager exactly one page.
		assertEquals(1, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.viewPager)).getAdapter().getCount());
	}

	@Test
	public void favouriteAServiceAndListMyFavourites() throws Exception {
		publishAndRegisterVisitor();
		ServiceDetailActivity detail = openDetailAsVisitor();
		tap(detail.findViewById(R.id.store));
		// Waits for the like to be stored; after that the service's like_count must be 1.
		waitUntil(() -> server.table("like").size() == 1);
		assertEquals(1, server.table("service").get(serviceId).getInt("like_count"));
		// Leaves the detail through its back text, so the mine tab of main can open the favourites
		// screen.
		tap(detail.findViewById(R.id.textLeft));
		ServiceLovedByMeActivity loved = openFromMine(ServiceLovedByMeActivity.class, R.id.myServiceLovedLayout);
		waitForText(loved, "陪你看电影");
	}

	@Test
	public void leaveAMessageOrReplyToOne() throws Exception {
		publishAndRegisterVisitor();
		String other = registerUser("13900000003", "abc123", "小刚", "男");
		call("save_activity_message", "token", other, "to_uid", "", "content", "周末有空吗", "activity_id", serviceId);
		ServiceDetailActivity detail = openDetailAsVisitor();
		waitForText(detail, "周末有空吗");
		tap(((View) detail.findViewById(R.id.store).getParent()).findViewById(R.id.message)); // 留言, beside 收藏
		edit(detail, "几点开始");
		waitForText(detail, "几点开始"); // the newest first
		ListView messages = detail.findViewById(R.id.messageListView);
		messages.setSelection(1); // the user scrolls the messages
		// Waits until the older row has been laid out after the scroll.
		waitUntil(() -> find(messages, "周末有空吗") != null);
		tap(find(messages, "周末有空吗"));
		EditTextActivity reply = next(EditTextActivity.class);
		// The reply editor is titled with the name of the message's author.
		assertEquals("回复小刚", ((TextView) reply.findViewById(R.id.textCenter)).getText().toString());
		// The result goes to detail, because detail opened the editor.
		typeAndConfirm(detail, reply, "我也想去");
		// The two earlier messages plus the reply make three rows.
		waitUntil(() -> messages.getAdapter().getCount() == 3);
		messages.setSelection(0); // back to the newest
		waitForText(detail, "小丽回复小刚");
		waitForText(detail, "我也想去");
		// The newest stored message is the reply, addressed to 小刚's uid.
		assertEquals(uidOf("13900000003"), lastOf("message").getString("to_uid"));
		assertEquals(3, server.table("message").size());
	}

	@Test
	public void shareAService() throws Exception {
		publishAndRegisterVisitor();
		ServiceDetailActivity detail = openDetailAsVisitor();
		tap(detail.findViewById(R.id.share));
		android.app.AlertDialog platforms = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(platforms).clickOnItem(1); // 微信朋友圈
		// The toast is checked right away without waiting; the share record is awaited afterwards.
		assertEquals("分享成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		waitUntil(() -> server.table("share").size() == 1);
		JSONObject share = server.table("share").values().iterator().next();
		assertEquals(uidOf("13900000002"), share.getString("uid"));
		assertEquals(serviceId, share.getString("activity_id"));
	}

	@Test
	public void reportAServiceOrBlockItsOwner() throws Exception {
		publishAndRegisterVisitor();
		ServiceDetailActivity detail = openDetailAsVisitor();
		tap(detail.findViewById(R.id.commonTitleImageButton1));
		tap(popupButton(R.id.button1)); // 举报
		tap(popupButton(R.id.button2)); // 色情相关
		// A filed report closes the detail screen.
		waitUntil(detail::isFinishing);
		JSONObject report = server.table("report").values().iterator().next();
		assertEquals(serviceId, report.getString("activity_id"));
		// The second category in the menu is stored as keytype "2".
		assertEquals("2", report.getString("keytype"));

		// Back on main's list, the same service is opened again so its owner can be blocked.
		ListView list = main.findViewById(R.id.listView);
		tap(find(list, "陪你看电影"));
		ServiceDetailActivity again = next(ServiceDetailActivity.class);
		waitUntil(() -> "陪你看电影".equals(((TextView) again.findViewById(R.id.textCenter)).getText().toString().trim()));
		tap(again.findViewById(R.id.commonTitleImageButton1));
		tap(popupButton(R.id.button2)); // 屏蔽该用户
		waitUntil(again::isFinishing);
		JSONObject block = server.table("defriend").values().iterator().next();
		// The block record holds the visitor as uid and the owner as to_uid.
		assertEquals(uidOf("13900000002"), block.getString("uid"));
		assertEquals(uidOf("13900000001"), block.getString("to_uid"));
	}

	@Test
	public void listMyPublishedServices() throws Exception {
		publishAndRegisterVisitor();
		// A second service is saved with no photos or places, priced at 30 per hour.
		call("save_activity", "token", ownerToken, "actid", "0", "name", "陪你打羽毛球", "typename", "羽毛球", "level", "1",
				"level_name", "新手", "summary", "", "price", "30", "unit", "小时", "agree", "0", "line", "0",
				"img_p_ids", "", "img_s_ids", "", "place_ids", "");
		// Signs in as the owner only after both services exist, so the list loads both.
		main = startSignedIn("13900000001", "abc123");
		ServicePublishedByMeActivity mine = openFromMine(ServicePublishedByMeActivity.class, R.id.myServiceLayout);
		waitForText(mine, "陪你打羽毛球");
		waitForText(mine, "陪你看电影");
		assertTrue(visibleTexts(mine.getWindow().getDecorView()).contains("30元/小时"));
	}

	@Test
	public void seeMoreOfMyServicesAfterPublishingMore() throws Exception {
		publishAndRegisterVisitor();
		main = startSignedIn("13900000001", "abc123");
		tap(main.findViewById(R.id.mine));
		// The row lives in the mine tab, which loads after the click, so the test waits until the
		// row is shown.
		waitUntil(() -> main.findViewById(R.id.myServiceLayout) != null && main.findViewById(R.id.myServiceLayout).isShown());
		tap(main.findViewById(R.id.myServiceLayout));
		// Keeps the controller of the started screen, so the test can stop the screen and restart
		// it.
		ActivityController<ServicePublishedByMeActivity> screen = screen(ServicePublishedByMeActivity.class);
		ServicePublishedByMeActivity mine = screen.get();
		waitForText(mine, "陪你看电影"); // one service: no more to load
		// The screen is stopped before the five new services are saved, as when the user leaves
		// it.
		screen.pause().stop();
		// The token comes from the session signed in on this phone, which is the owner's.
		String token = ((HuaQianApplication) mine.getApplication()).getPersonInfo().getToken();
		for (int i = 1; i <= 5; i++) { // five more, published meanwhile on this phone
			call("save_activity", "token", token, "actid", "0", "name", "陪你跑步" + i, "typename", "跑步", "level", "1",
					"level_name", "新手", "summary", "", "price", "30", "unit", "小时", "agree", "0", "line", "0",
					"img_p_ids", "", "img_s_ids", "", "place_ids", "");
		}
		screen.restart().resume(); // back to the list (restart starts it again)
		ListView list = mine.findViewById(R.id.listView);
		// Worked: 1 + 5 = 6 services. After the restart the list holds 5 data rows once header and
		// footer rows are subtracted, and 查看更多 brings in the sixth.
		waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 5);
		text(mine, "查看更多");
		tap(mine.findViewById(R.id.loadMore));
		waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 6);
	}

	@Test
	public void pauseResumeAndDeleteMyService() throws Exception {
		publishAndRegisterVisitor();
		main = startSignedIn("13900000001", "abc123");
		ServicePublishedByMeActivity mine = openFromMine(ServicePublishedByMeActivity.class, R.id.myServiceLayout);
		waitForText(mine, "陪你看电影");
		// rowOf climbs from the title text to its row, so that row's picture can be tapped.
		tap(rowOf(find(mine.getWindow().getDecorView(), "陪你看电影")).findViewById(R.id.contentPic));
		ServiceDetailActivity detail = next(ServiceDetailActivity.class);
		// Waits for the owner's view of the detail, whose option button reads 编辑服务.
		waitUntil(() -> "编辑服务".equals(((TextView) detail.findViewById(R.id.optionBtn)).getText().toString().trim()));
		// Holds the stored service record, so each lock assertion reads what the server last wrote
		// into it.
		JSONObject service = server.table("service").get(serviceId);
		tap(detail.findViewById(R.id.commonTitleImageButton1));
		tap(popupButton(R.id.button1)); // 停用服务
		waitUntil(() -> "停用服务成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals("1", service.getString("lock"));
		tap(detail.findViewById(R.id.commonTitleImageButton1));
		// After the service is stopped, the same first menu button offers 启用服务.
		assertEquals("启用服务", ((TextView) popupButton(R.id.button1)).getText().toString());
		tap(popupButton(R.id.button1));
		waitUntil(() -> "启用服务成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals("0", service.getString("lock"));
		tap(detail.findViewById(R.id.commonTitleImageButton1));
		// Deleting needs the confirm popup as well, and afterwards the service table must be
		// empty.
		tap(popupButton(R.id.button2)); // 删除服务
		tap(popupButton(R.id.dialogConfirm));
		waitUntil(detail::isFinishing);
		assertTrue(server.table("service").isEmpty());
	}

	@Test
	public void seeWhoViewedMe() throws Exception {
		publishAndRegisterVisitor();
		// The visitor signs in only through the API, to get her token.
		String visitor = call("login", "username", "13900000002", "password", "abc123").getJSONArray("infor").getJSONObject(0).getString("token");
		call("get_activity_detail", "token", visitor, "act_id", serviceId); // 小丽 looks at it on her phone
		main = startSignedIn("13900000001", "abc123");
		PersonBrowseServiceListActivity visitors = openFromMine(PersonBrowseServiceListActivity.class, R.id.myVisitorLayout);
		// The owner's visitors list names both the viewer and the service.
		waitForText(visitors, "小丽看了你的陪你看电影");
		tap(find(visitors.getWindow().getDecorView(), "小丽看了你的陪你看电影"));
		// Tapping the entry opens that service's detail, with its id passed as the "serviceId"
		// extra.
		assertEquals(serviceId, next(ServiceDetailActivity.class).getIntent().getStringExtra("serviceId"));
	}

	@Test
	public void summonAServiceTypeInMyCity() throws Exception {
		// The device position is set before sign-in; the stored summon is expected to carry 济南市 as
		// its city.
		deviceAt(36.65, 117.0);
		registerUser("13900000002", "abc123", "小丽", "女");
		main = startSignedIn("13900000002", "abc123");
		tap(main.findViewById(R.id.service));
		View types = summonBlock("看电影");
		tap(find(types, "看电影"));
		SummonServiceActivity summon = next(SummonServiceActivity.class);
		assertEquals("召唤服务：看电影", ((TextView) summon.findViewById(R.id.textCenter)).getText().toString());
		tap(summon.findViewById(R.id.instruction));
		edit(summon, "想找人一起看新上映的电影");
		// Cell 0 of the photo grid is the add cell, which opens the photo menu.
		tap(((AdapterView<?>) summon.findViewById(R.id.trendImage)).getChildAt(0));
		pickPhoto(summon);
		assertTrue(EFrameProcessDialog.isshow()); // no second photo is picked while this one goes up
		AdapterView<?> grid = summon.findViewById(R.id.trendImage);
		waitUntil(() -> ((android.graphics.Bitmap) grid.getAdapter().getItem(0)).getWidth() == 3); // the photo took the add cell
		tap(summon.findViewById(R.id.publish));
		waitUntil(summon::isFinishing);
		assertEquals("召唤服务成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		JSONObject kept = server.table("summon").values().iterator().next();
		assertEquals("看电影", kept.getString("typename"));
		assertEquals("济南市", kept.getString("cityname"));
		assertEquals("想找人一起看新上映的电影", kept.getString("content"));
		// The summon must point at the image of the single uploaded picture.
		assertEquals(server.table("picture").values().iterator().next().getString("image"), kept.getString("image"));
	}

	@Test
	public void publishAServiceOrEditMine() throws Exception {
		registerUser("13900000001", "abc123", "小王", "男");
		main = startSignedIn("13900000001", "abc123");
		tap(main.findViewById(R.id.publishService));
		PublishServiceActivity publish = next(PublishServiceActivity.class);
		assertEquals("济南", text(publish, R.id.localCity)); // the phone has no position yet
		tap(publish.findViewById(R.id.serviceTypeLayout));
		ServiceChoosePublishActivity types = next(ServiceChoosePublishActivity.class);
		waitForText(types, "看电影");
		tap(find(types.getWindow().getDecorView(), "羽毛球")); // each type offers its own levels
		ServiceChooseDetailActivity badminton = next(ServiceChooseDetailActivity.class);
		waitForText(badminton, "单打");
		// The badminton levels screen must list exactly these texts, in this order.
		assertEquals("[返回, 选择服务类型, 完成, 你是, 业余, 专业, 擅长, 单打, 双打, 混双, 时间, 工作日, 周末]", visibleTexts(badminton.getWindow().getDecorView()).toString());
		// Leaves badminton without choosing anything, then picks 看电影.
		tap(badminton.findViewById(R.id.textLeft));
		tap(find(types.getWindow().getDecorView(), "看电影"));
		ServiceChooseDetailActivity levels = next(ServiceChooseDetailActivity.class);
		waitForText(levels, "聊天");
		tap(find(levels.getWindow().getDecorView(), "聊天"));
		tap(find(levels.getWindow().getDecorView(), "周末"));
		tap(levels.findViewById(R.id.textRight)); // 完成
		// Each chooser finished with a result that has to be handed to its opener by hand,
		// innermost screen first.
		returnResult(levels, types);
		returnResult(types, publish);
		// The description includes 新手 even though no level was tapped, plus the chosen 聊天 and 周末.
		assertEquals("我是一名看电影新手,擅长聊天,周末有空", text(publish, R.id.service_infor));
		((TextView) publish.findViewById(R.id.serviceName)).setText("陪你看电影");

		View price = publish.findViewById(R.id.servicePriceInput);
		touch(price, price.getWidth() / 2f, price.getHeight() / 2f); // the price keyboard
		tap(publish.findViewById(R.id.price_unit_hour));
		// Worked: the keys 5 and 0 make 50, and 完成 confirms it, which gives 50元/小时 with the hour
		// unit tapped earlier.
		for (String key : new String[] { "5", "0", "完成" }) {
			press(publish.findViewById(R.id.keyboard_view), key);
		}
		assertEquals("50元/小时", text(publish, R.id.servicePriceInput));

		tap(((AdapterView<?>) publish.findViewById(R.id.albumImageGridView)).getChildAt(0));
		pickPhoto(publish);
		// One picked photo plus the add cell make two grid items.
		waitUntil(() -> ((AdapterView<?>) publish.findViewById(R.id.albumImageGridView)).getAdapter().getCount() == 2);
		tap(publish.findViewById(R.id.addPlace));
		PublishServiceAddPlacesActivity places = next(PublishServiceAddPlacesActivity.class);
		waitForText(places, "泉城广场");
		tap(find(places.findViewById(R.id.hot_place), "泉城广场"));
		returnResult(places, publish);
		waitUntil(() -> find(publish.findViewById(R.id.localtionsLayout), "泉城广场") != null);
		tap(publish.findViewById(R.id.publish));
		waitUntil(publish::isFinishing);
		JSONObject service = server.table("service").values().iterator().next();
		// All the stored fields are joined into one string, so a single assertion shows every
		// mismatch at once.
		assertEquals("看电影|新手|50|小时|泉城广场|1", service.getString("typename") + "|" + service.getString("level_name") + "|"
				+ service.getString("price") + "|" + service.getString("unit") + "|"
				+ service.getJSONArray("place_list").getJSONObject(0).getString("place_name") + "|" + service.getJSONArray("photo_list").length());

		ServicePublishedByMeActivity mine = openFromMine(ServicePublishedByMeActivity.class, R.id.myServiceLayout);
		waitForText(mine, "陪你看电影");
		tap(rowOf(find(mine.getWindow().getDecorView(), "陪你看电影")).findViewById(R.id.contentPic));
		ServiceDetailActivity detail = next(ServiceDetailActivity.class);
		waitUntil(() -> "编辑服务".equals(text(detail, R.id.optionBtn)));
		tap(detail.findViewById(R.id.optionBtn));
		// The owner's option button opens the publish screen again, filled from the stored
		// service.
		PublishServiceActivity edit = next(PublishServiceActivity.class);
		waitUntil(() -> "陪你看电影".equals(text(edit, R.id.serviceName)));
		((TextView) edit.findViewById(R.id.serviceName)).setText("陪你看午夜场");
		tap(edit.findViewById(R.id.publish));
		waitUntil(edit::isFinishing);
		// Detail started the edit screen, so the result is handed to detail, which then shows the
		// new title.
		returnResult(edit, detail);
		waitUntil(() -> "陪你看午夜场".equals(text(detail, R.id.textCenter)));
		// Editing changes the existing service and does not add a new one.
		assertEquals(1, server.table("service").size());
	}

	@Test
	public void aTypeSummonedBeforeIsRefusedWithItsMessage() throws Exception {
		deviceAt(36.65, 117.0);
		String token = registerUser("13900000002", "abc123", "小丽", "女");
		call("save_summon", "token", token, "active_type", "1", "cityname", "济南市"); // 看电影, on her phone
		main = startSignedIn("13900000002", "abc123");
		tap(main.findViewById(R.id.service));
		// Waits until the summon block shows the 1人 count before checking its label.
		View types = summonBlock("1人");
		assertTrue(visibleTexts(main.getWindow().getDecorView()).contains("济南市已有1人召唤服务"));
		tap(find(types, "看电影"));
		next(SummonServiceActivity.class).finish(); // she leaves the summon screen at once
		tap(main.findViewById(R.id.summonBtn)); // 立即召唤
		// A second summon of the same type is refused with this toast, and no new summon is
		// stored.
		waitUntil(() -> "你已经召唤过该类型的服务".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.table("summon").size());
	}

	@Test
	public void likesToggleAndOnlyTheOwnerManagesAService() throws Exception {
		publishAndRegisterVisitor();
		String visitor = call("login", "username", "13900000002", "password", "abc123").getJSONArray("infor").getJSONObject(0).getString("token");
		// Liking twice turns the like off again, so is_like and like_count both end at 0.
		call("save_like", "token", visitor, "keytype", "1", "activity_id", serviceId, "trend_id", "");
		call("save_like", "token", visitor, "keytype", "1", "activity_id", serviceId, "trend_id", "");
		JSONObject detail = call("get_activity_detail", "token", visitor, "act_id", serviceId).getJSONArray("infor").getJSONObject(0);
		assertEquals("0|0", detail.getString("is_like") + "|" + detail.getInt("like_count"));
		// A non-owner's lock and remove calls both fail with status "0", and the service stays
		// unlocked.
		assertEquals("0", call("save_activity_lock", "token", visitor, "activity_id", serviceId, "locked", "1").getString("status"));
		assertEquals("0", call("remove_activity", "token", visitor, "activity_id", serviceId).getString("status"));
		assertEquals("0", server.table("service").get(serviceId).getString("lock"));
	}

	// ---- helpers

	/** The summon block below the places of the service tab, once it shows this text. */
	private View summonBlock(String text) throws Exception {
		// The recycler view holding the summon block is built after the tab loads, so the test
		// waits for both the view and the text.
		waitUntil(() -> main.findViewById(R.id.my_recycler_view) != null && find(main.findViewById(R.id.my_recycler_view), text) != null);
		return main.findViewById(R.id.my_recycler_view);
	}

	/** The user picks a photo in the gallery from the photo menu a screen opened. */
	private void pickPhoto(Activity screen) {
		tap(popupButton(R.id.button2)); // 相册
		android.content.Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The 3×3 PNG registered for this content Uri on the content resolver is what the screen
		// reads, which is why the summon test expects a bitmap width of 3.
		android.net.Uri photo = android.net.Uri.parse("content://media/external/images/media/7");
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		android.graphics.Bitmap.createBitmap(3, 3, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(screen.getContentResolver()).registerInputStream(photo, new java.io.ByteArrayInputStream(png.toByteArray()));
		// Handing back the gallery intent the screen started lets Robolectric match the result to
		// the screen's request.
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new android.content.Intent().setData(photo));
	}

	/** A finger presses the key of this label on a keyboard view. */
	private static void press(View keyboardView, String label) {
		android.inputmethodservice.KeyboardView keyboard = (android.inputmethodservice.KeyboardView) keyboardView;
		for (android.inputmethodservice.Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
			if (label.equals(String.valueOf(key.label))) {
				// Key positions are measured inside the keyboard's padding, so the padding is
				// added. Worked: a key at x 60 with width 40 and left padding 10 is touched at 10
				// + 60 + 20 = 90.
				touch(keyboard, keyboard.getPaddingLeft() + key.x + key.width / 2f, keyboard.getPaddingTop() + key.y + key.height / 2f);
				return;
			}
		}
		// Fails the test when no key has this label.
		throw new AssertionError("no key " + label);
	}

	/** Finishes a started screen that set a result, and hands the result to the screen that asked for it. */
	private static void returnResult(Activity from, Activity to) {
		// Asserts that the source screen has finished before its result is handed over.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		// Idling the main looper runs the work the receiving screen posted in response, before the
		// test checks it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	/** 小王 publishes 陪你看电影 (看电影, 50 元 an hour, at 泉城广场, one photo) on his phone, as the
	 * publish screen sends it; 小丽 has an account. */
	private void publishAndRegisterVisitor() throws Exception {
		deviceAt(36.65, 117.0);
		ownerToken = registerUser("13900000001", "abc123", "小王", "男");
		// add_place and upload_file return ids that save_activity then takes as place_ids and
		// img_p_ids; actid "0" is the value sent when publishing anew.
		String place = call("add_place", "token", ownerToken, "place_name", "泉城广场", "lat", "36.6612", "lng", "117.0213",
				"cityname", "济南市", "keyid", "101").getJSONArray("infor").getJSONObject(0).getString("id");
		String photo = call("upload_file", "token", ownerToken, "keytype", "2").getJSONArray("infor").getJSONObject(0).getString("id");
		call("save_activity", "token", ownerToken, "actid", "0", "name", "陪你看电影", "typename", "看电影", "level", "1",
				"level_name", "新手", "summary", "两个人一起看更有意思", "price", "50", "unit", "小时", "agree", "0", "line", "0",
				"img_p_ids", photo, "img_s_ids", "", "place_ids", place);
		// Only one service is stored at this point, so its key is the first one.
		serviceId = server.table("service").keySet().iterator().next();
		registerUser("13900000002", "abc123", "小丽", "女");
	}

	/** The buyer orders the service, pays, has it done and evaluates it, on their phone. */
	private void boughtAndEvaluated(String buyer, String text) throws Exception {
		// Tops the buyer up to 100 before each order, which costs 50.00, so both calls can pay.
		server.table("user").get(uidOf("13900000003")).put("money", "100");
		String order = call("save_order", "token", buyer, "uid", uidOf("13900000001"), "activity_id", serviceId,
				"name", "陪你看电影", "start_time", "2030-01-01 10:00:00", "duration", "1", "cost", "50.00", "place_id", "",
				"unit", "小时", "online", "0", "coupon_id", "0", "coupon_money", "0")
				.getJSONArray("infor").getJSONObject(0).getString("order_id");
		// Payment, the owner's state change and then the buyer's state change run in this order
		// before the evaluation is saved.
		call("save_confirm_payment", "token", buyer, "open", "1", "order_id", order);
		call("save_order_state", "token", ownerToken, "id", order, "from_buyer", "", "to_seller", "2", "from_buyer_1", "0", "to_seller_1", "0");
		call("save_order_state", "token", buyer, "id", order, "from_buyer", "5", "to_seller", "", "from_buyer_1", "0", "to_seller_1", "0");
		call("save_evaluation_content", "token", buyer, "keytype", "1", "content", text, "uid", uidOf("13900000001"),
				"activity_id", serviceId, "order_id", order, "trend_id", "", "content_id", "", "state", "0", "key_state", "1");
	}

	/** 小丽 signs in and opens the service from the home list. */
	private ServiceDetailActivity openDetailAsVisitor() throws Exception {
		main = startSignedIn("13900000002", "abc123");
		ListView list = main.findViewById(R.id.listView);
		// Waits until the list holds data rows beyond its header and footer rows.
		waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		list.setSelection(list.getHeaderViewsCount()); // the user scrolls down to the list
		waitUntil(() -> find(list, "陪你看电影") != null);
		tap(find(list, "陪你看电影"));
		ServiceDetailActivity detail = next(ServiceDetailActivity.class);
		// Waits for the detail to load; its title then reads the service name.
		waitUntil(() -> "陪你看电影".equals(((TextView) detail.findViewById(R.id.textCenter)).getText().toString().trim()));
		return detail;
	}

	/** Opens a screen from the Mine tab of the main screen. */
	private <T extends Activity> T openFromMine(Class<T> type, int layout) throws Exception {
		tap(main.findViewById(R.id.mine));
		// The layout lives in the mine tab, so the test waits until it is shown before tapping.
		waitUntil(() -> main.findViewById(layout) != null && main.findViewById(layout).isShown());
		tap(main.findViewById(layout));
		return next(type);
	}

	/** Types a text into the editor a screen opened, confirms, and hands the text back. */
	private void edit(Activity parent, String text) throws Exception {
		typeAndConfirm(parent, next(EditTextActivity.class), text);
	}

	private void typeAndConfirm(Activity parent, EditTextActivity editor, String text) {
		((TextView) editor.findViewById(R.id.editTextInput)).setText(text);
		tap(editor.findViewById(R.id.textRight));
		// Robolectric does not pass the editor's result to the opener by itself, so it is handed
		// over with receiveResult.
		shadowOf(parent).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	private JSONObject lastOf(String table) {
		// Returns the last record in the table's iteration order, or null when the table is empty.
		JSONObject last = null;
		for (JSONObject record : server.table(table).values()) {
			last = record;
		}
		return last;
	}

	/** The list row a view is in. */
	private static View rowOf(View view) {
		View row = view;
		// Climbs parents until the direct parent is an AdapterView, so the view reached is that
		// adapter view's child row.
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		return row;
	}

	private void waitForText(Activity a, String text) throws Exception {
		waitUntil(() -> visibleTexts(a.getWindow().getDecorView()).contains(text));
	}

	private View popupButton(int id) {
		// Looks the id up in the most recent popup window, so each call sees the menu that the
		// last tap opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}
}
