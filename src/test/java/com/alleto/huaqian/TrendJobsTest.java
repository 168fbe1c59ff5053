/*
 * Robolectric tests of the trend (动态) features, run end to end against the test server inherited
 * from AppTest. Each test first seeds data through server calls made as one of two registered
 * users. It then signs 小美 in, drives the screens by tapping views and polls with waitUntil until
 * the awaited text or state appears. Finally it checks what the screens show and what the server's
 * tables hold. A screen that finishes with a result does not hand it back to its caller here, so
 * the tests deliver it themselves with receiveResult. The private helpers at the end share the
 * tokens, uids and front page kept in the fields.
 */
package com.alleto.huaqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import android.widget.ImageView;

import com.alleto.huaqian.activity.BigPictureDisplay;
import com.alleto.huaqian.activity.EditTextActivity;
import com.alleto.huaqian.activity.FrontPageActivity;
import com.alleto.huaqian.activity.MessageActivity;
import com.alleto.huaqian.activity.MinePersonalInfoActivity;
import com.alleto.huaqian.activity.MyOwnCustomTrendsActivity;
import com.alleto.huaqian.activity.PersonInfoBrowseActivity;
import com.alleto.huaqian.activity.PublishTrendActivity;
import com.alleto.huaqian.activity.PureTrendListActivity;
import com.alleto.huaqian.activity.ShowLargePicActivity;
import com.alleto.huaqian.activity.TrendDetailActivity;
import com.alleto.huaqian.activity.TrendsActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that a list's rows show below its header without scrolling. */
@Config(qualifiers = "w360dp-h2400dp")
public class TrendJobsTest extends AppTest {
	/**
	 * me and other hold the tokens that registerUser answers, used as the "token" argument of
	 * server calls; myUid and otherUid are the ids the server gives those users.
	 */
	private String me, other, myUid, otherUid;
	/**
	 * Set by startSignedIn in a test or in openFeed, and read from the waitUntil lambdas, which
	 * cannot capture a reassigned local.
	 */
	private FrontPageActivity main;

	/** Two users: 小美 (this phone) and 阿杰 (another phone). */
	@Before
	public void registerUsers() throws Exception {
		deviceAt(36.65, 117.0);
		me = registerUser("13900000001", "abc123", "小美", "女");
		other = registerUser("13900000002", "abc123", "阿杰", "男");
		// The uids are looked up by token, because registration answers only a token.
		myUid = server.userByToken(me).getString("uid");
		otherUid = server.userByToken(other).getString("uid");
	}

	@Test
	public void trendsFeedWithTheNewMessageBanner() throws Exception {
		String mine = publish(me, "今天的晚霞");
		// 阿杰's comment and like are the two events behind the "您有2条新消息" banner checked below.
		commentAndLike(mine);
		publish(other, "周末去爬山", picture(other));
		main = startSignedIn("13900000001", "abc123");
		tap(main.findViewById(R.id.friends));
		waitUntil(() -> main.findViewById(R.id.trendMarkNew) != null && main.findViewById(R.id.trendMarkNew).isShown());
		// The view is kept so that it can be checked again after the feed screen has opened.
		View redDot = main.findViewById(R.id.trendMarkNew); // trends were published since the feed was last opened

		tap(main.findViewById(R.id.rl_news));
		TrendsActivity trends = next(TrendsActivity.class);
		// Opening the feed clears the red dot.
		assertFalse(redDot.isShown());
		waitUntil(() -> find(trends, "周末去爬山") != null && find(trends, "您有2条新消息") != null);
		// The feed lists 小美's own trend as well as 阿杰's.
		assertTrue(visibleTexts(trends.getWindow().getDecorView()).contains("今天的晚霞"));
	}

	@Test
	public void publishATrendWithPhotos() throws Exception {
		TrendsActivity trends = openFeed();
		PublishTrendActivity publish = openPublishScreen(trends);
		((TextView) publish.findViewById(R.id.trendText)).setText("第一次来泉城");
		tap(publish.findViewById(R.id.textRight)); // 发送
		waitUntil(publish::isFinishing);
		// The publish screen has finished, so its result code is handed to the feed, which then
		// shows the new trend.
		shadowOf(trends).receiveResult(publish.getIntent(), shadowOf(publish).getResultCode(), null);
		waitUntil(() -> find(trends, "第一次来泉城") != null);
		// The table holds only the trend just published, so its first value is that trend.
		JSONObject trend = server.table("trend").values().iterator().next();
		assertEquals(myUid, trend.getString("uid"));
		// Exactly one photo, the one openPublishScreen picked from the album.
		assertEquals(1, trend.getJSONArray("photo_list").length());
	}

	@Test
	public void likeCommentReportBlockAndDeleteTrends() throws Exception {
		String hike = publish(other, "周末去爬山");
		String camera = publish(other, "新买的相机");
		String mine = publish(me, "今天的晚霞");
		TrendsActivity trends = openFeed();
		TrendDetailActivity detail = openTrend(trends, "周末去爬山");
		tap(detail.findViewById(R.id.likeLayout));
		// The like count goes from none to "1" once the server answers.
		waitUntil(() -> "1".equals(((TextView) detail.findViewById(R.id.likeNum)).getText().toString()));
		((TextView) detail.findViewById(R.id.messageInput)).setText("带上我");
		tap(detail.findViewById(R.id.send));
		waitUntil(() -> find(detail, "带上我") != null && "1".equals(((TextView) detail.findViewById(R.id.messageNum)).getText().toString()));
		// The title button opens the trend's popup menu, which popup() reads.
		tap(detail.findViewById(R.id.commonTitleImageButton1));
		tap(text(popup(), "举报"));
		tap(popup().findViewById(R.id.button4)); // 诈骗
		waitUntil(detail::isFinishing);
		JSONObject report = server.table("trend_report").values().iterator().next();
		// The three fields are joined into one string so that a single assertion shows all of them
		// on failure; the 诈骗 button is stored as keytype "4".
		assertEquals(hike + " " + myUid + " 4", report.getString("trend_id") + " " + report.getString("uid") + " " + report.getString("keytype"));

		TrendDetailActivity second = openTrend(trends, "新买的相机");
		tap(second.findViewById(R.id.commonTitleImageButton1));
		tap(text(popup(), "屏蔽该用户"));
		waitUntil(second::isFinishing);
		JSONObject block = server.table("defriend").values().iterator().next();
		assertEquals(myUid + " " + otherUid, block.getString("uid") + " " + block.getString("to_uid"));

		TrendDetailActivity own = openTrend(trends, "今天的晚霞");
		tap(own.findViewById(R.id.commonTitleImageButton1));
		tap(text(popup(), "删除动态"));
		waitUntil(own::isFinishing);
		// Deleting removes only 小美's own trend; 阿杰's trend stays on the server even though she has
		// blocked him.
		assertEquals(null, server.table("trend").get(mine));
		assertTrue(server.table("trend").containsKey(camera));
	}

	@Test
	public void readTheNotificationsOfMyTrends() throws Exception {
		String mine = publish(me, "今天的晚霞", picture(me));
		commentAndLike(mine);
		TrendsActivity trends = openFeed();
		waitUntil(() -> find(trends, "您有2条新消息") != null);
		tap(find(trends, "您有2条新消息"));
		MessageActivity messages = next(MessageActivity.class);
		waitUntil(() -> find(messages, "拍得真好") != null);
		List<String> texts = visibleTexts(messages.getWindow().getDecorView());
		// 阿杰 is named twice, once for the comment and once for the like.
		assertEquals(2, java.util.Collections.frequency(texts, "阿杰"));
		// After the messages screen has opened, the unread count is "0"; the token is read as the
		// user table holds it now, not as registration gave it.
		assertEquals("0", call("get_trends_count", "token", server.table("user").get(myUid).getString("token")).getJSONArray("infor").getJSONObject(0).getString("count"));
		tap(find(messages, "查看"));
		// 查看 opens the notified trend, passing its id as the "trendId" extra.
		assertEquals(mine, next(TrendDetailActivity.class).getIntent().getStringExtra("trendId"));
	}

	@Test
	public void seePicturesFullScreen() throws Exception {
		// Two pictures with real JPEG bytes, so their image views get drawables once loaded.
		publish(other, "周末去爬山", realPicture(other), realPicture(other));
		TrendsActivity trends = openFeed();
		TrendDetailActivity detail = openTrend(trends, "周末去爬山");
		android.support.v4.view.ViewPager pager = detail.findViewById(R.id.viewPager);
		// The first page's drawable is non-null only after its picture has been fetched.
		waitUntil(() -> pager.getChildCount() > 0 && ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		tap(pager.getChildAt(0));
		BigPictureDisplay big = next(BigPictureDisplay.class);
		android.support.v4.view.ViewPager pages = big.findViewById(R.id.pictureDisplay);
		// The full-screen viewer gets both pictures of the trend, not only the one tapped.
		assertEquals(2, pages.getAdapter().getCount());
		waitUntil(() -> ((ImageView) pages.getChildAt(0)).getDrawable() != null);
		// Tapping a full-screen picture closes the viewer.
		tap(pages.getChildAt(0));
		assertTrue(big.isFinishing());

		PublishTrendActivity publish = openPublishScreen(trends);
		// The first cell of the grid is the photo that openPublishScreen picked.
		tap(((android.widget.GridView) publish.findViewById(R.id.trendImage)).getChildAt(0));
		tap(text(popup(), "查看"));
		ShowLargePicActivity large = next(ShowLargePicActivity.class);
		android.support.v4.view.ViewPager one = large.findViewById(R.id.pictureDisplay);
		// One page, for the single picked photo.
		waitUntil(() -> one.getChildCount() == 1 && ((ImageView) one.getChildAt(0)).getDrawable() != null);
	}

	@Test
	public void chooseMyProfessionFromThePeopleLists() throws Exception {
		main = startSignedIn("13900000001", "abc123");
		tap(main.findViewById(R.id.mine));
		waitUntil(() -> main.findViewById(R.id.personalInfoLayout) != null && main.findViewById(R.id.personalInfoLayout).isShown());
		tap(main.findViewById(R.id.personalInfoLayout));
		PersonInfoBrowseActivity profile = next(PersonInfoBrowseActivity.class);
		tap(profile.findViewById(R.id.commonTitleImageButton2));
		MinePersonalInfoActivity edit = next(MinePersonalInfoActivity.class);
		tap(edit.findViewById(R.id.professionLayout));
		MyOwnCustomTrendsActivity custom = next(MyOwnCustomTrendsActivity.class);
		waitUntil(() -> find(custom, "金融") != null);
		tap(find(custom, "金融"));
		tap(text(custom.getWindow().getDecorView(), "完成"));
		assertTrue(custom.isFinishing());
		// The result intent carries the chosen profession back to the edit screen, which shows it.
		shadowOf(edit).receiveResult(custom.getIntent(), shadowOf(custom).getResultCode(), shadowOf(custom).getResultIntent());
		assertEquals("金融", ((TextView) edit.findViewById(R.id.profession)).getText().toString());
	}

	@Test
	public void oneUsersTrendsFromTheirProfile() throws Exception {
		publish(other, "周末去爬山");
		publish(other, "新买的相机");
		TrendsActivity trends = openFeed();
		View row = text(trends.getWindow().getDecorView(), "新买的相机");
		// The loop climbs from the text view to the first ancestor that holds a portrait view,
		// which is that trend's row.
		while (row.findViewById(R.id.portrait) == null) {
			row = (View) row.getParent();
		}
		tap(row.findViewById(R.id.portrait));
		PersonInfoBrowseActivity profile = next(PersonInfoBrowseActivity.class);
		waitUntil(() -> profile.findViewById(R.id.trendLayout).isShown());
		tap(profile.findViewById(R.id.trendLayout));
		PureTrendListActivity list = next(PureTrendListActivity.class);
		waitUntil(() -> find(list, "周末去爬山") != null);
		assertTrue(visibleTexts(list.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("TA的动态", "新买的相机")));
		ListView rows = list.findViewById(R.id.listView);
		// Rows are newest first, so row 0 is 新买的相机 and row 1 is 周末去爬山.
		tap(rows.getChildAt(0).findViewById(R.id.supportPic)); // the newest: 新买的相机
		waitUntil(() -> "1".equals(((TextView) rows.getChildAt(0).findViewById(R.id.supportText)).getText().toString()));
		tap(rows.getChildAt(1).findViewById(R.id.commentPic));
		EditTextActivity reply = next(EditTextActivity.class);
		((TextView) reply.findViewById(R.id.editTextInput)).setText("哪座山？");
		tap(reply.findViewById(R.id.textRight));
		// The reply text reaches the list only through the result intent, so it is delivered here
		// by hand.
		shadowOf(list).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
		waitUntil(() -> "1".equals(((TextView) rows.getChildAt(1).findViewById(R.id.commentText)).getText().toString()));
		// The table holds only this comment.
		assertEquals("哪座山？", server.table("evaluation").values().iterator().next().getString("content"));
	}

	@Test
	public void theFeedsBannerItsLastPageAndTheCustomCard() throws Exception {
		// 13 trends, published by 阿杰 so that they all show in 小美's feed.
		for (int i = 1; i <= 13; i++) {
			publish(other, "第" + i + "条");
		}
		TrendsActivity trends = openFeed();
		ListView list = trends.findViewById(R.id.listView);
		tap(list.getChildAt(0)); // the banner row above the trends
		// The banner row starts no screen.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		loadMore(list);
		// Once more is loaded, the adapter holds 1 banner + 13 trends + 1 查看更多 row = 15.
		waitUntil(() -> list.getAdapter().getCount() == 15); // banner, 13 trends, 查看更多
		loadMore(list);
		// A further load that finds nothing drops the 查看更多 row: 15 − 1 = 14.
		waitUntil(() -> list.getAdapter().getCount() == 14); // the next page is empty: 查看更多 goes
		list.setSelection(13);
		// Idling the main looper lets the list lay out the rows it has scrolled to before text()
		// looks for 定制我的动态.
		shadowOf(Looper.getMainLooper()).idle();
		tap(text(trends, "定制我的动态"));
		MyOwnCustomTrendsActivity custom = next(MyOwnCustomTrendsActivity.class);
		// The customisation screen stays open after it starts.
		assertFalse(custom.isFinishing());
	}

	@Test
	public void aTrendDeletedMeanwhileClosesItsScreen() throws Exception {
		String hike = publish(other, "周末去爬山");
		TrendsActivity trends = openFeed();
		// The trend is deleted after the feed has loaded, so its row is still on screen when
		// tapped.
		call("del_trends", "token", other, "id", hike);
		tap(text(trends.getWindow().getDecorView(), "周末去爬山"));
		TrendDetailActivity detail = next(TrendDetailActivity.class);
		waitUntil(detail::isFinishing);
		// Its detail screen closes itself and tells the user why in a toast.
		assertEquals("当前动态已经被发布者删除,请下拉刷新", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void whoSeesAndChangesWhichTrends() throws Exception {
		String hike = publish(other, "周末去爬山");
		publish(other, "新买的相机");
		// The server refuses to delete another user's trend.
		assertEquals("不能删除别人的动态", call("del_trends", "token", me, "id", hike).getString("msg"));
		// Content made only of spaces is refused with status "0".
		assertEquals("0", call("save_trends", "token", me, "content", "  ").getString("status"));
		// A call without any token fails with error_code "103".
		assertEquals("103", call("get_trends_count").getString("error_code"));
		call("save_report_trend", "token", me, "trend_id", hike, "keytype", "5");
		// Both feeds list the newest trend first.
		assertEquals("[新买的相机]", feed(me).toString()); // a reported trend leaves the reporter's feed
		call("save_defriends", "token", me, "uid", otherUid, "keytype", "0");
		assertEquals("[]", feed(me).toString()); // so do the trends of a blocked author
		assertEquals("[新买的相机, 周末去爬山]", feed("").toString()); // others still see them
	}

	// ---- helpers

	/** The trend texts of the feed's first page, as the token's user gets it. */
	private List<String> feed(String token) throws Exception {
		// Asks for page "0", the first page; each row's field7 holds the trend text.
		org.json.JSONArray rows = call("get_trends_list", "token", token, "page", "0").getJSONObject("infor").getJSONArray("listItems");
		List<String> texts = new java.util.ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			texts.add(rows.getJSONObject(i).getString("field7"));
		}
		return texts;
	}

	/** Opens the trends feed: the Friends tab, then its 动态 row. */
	private TrendsActivity openFeed() throws Exception {
		main = startSignedIn("13900000001", "abc123");
		tap(main.findViewById(R.id.friends));
		// The 动态 row is looked up only once the Friends tab shows it.
		waitUntil(() -> main.findViewById(R.id.rl_news) != null && main.findViewById(R.id.rl_news).isShown());
		tap(main.findViewById(R.id.rl_news));
		TrendsActivity trends = next(TrendsActivity.class);
		// Waits until the list has more than two rows, so at least one trend has loaded; with no
		// trends at all it returns at once instead of waiting forever.
		waitUntil(() -> server.table("trend").isEmpty() || ((ListView) trends.findViewById(R.id.listView)).getCount() > 2);
		return trends;
	}

	/** Scrolls the list to its end and taps 查看更多 there. */
	private void loadMore(ListView list) {
		// The last adapter row is 查看更多; it exists as a view only after the list scrolls to it and
		// the looper lays it out.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		tap(list.findViewById(R.id.loadMore));
	}

	/** Taps the feed row that shows the text, and answers the trend's screen once it has loaded. */
	private TrendDetailActivity openTrend(TrendsActivity trends, String content) throws Exception {
		tap(text(trends.getWindow().getDecorView(), content));
		TrendDetailActivity detail = next(TrendDetailActivity.class);
		// The detail screen is ready once its content text matches the trend that was tapped.
		waitUntil(() -> content.equals(((TextView) detail.findViewById(R.id.contentText)).getText().toString()));
		return detail;
	}

	/** From the feed's camera icon, picks a photo from the album; answers the publish screen once the photo is up. */
	private PublishTrendActivity openPublishScreen(TrendsActivity trends) throws Exception {
		// The count before the upload, so that the wait below sees exactly one new picture.
		int pictures = server.table("picture").size();
		tap(trends.findViewById(R.id.commonTitleImageButton1));
		tap(text(popup(), "从相册选择"));
		// The album request the app started; answering it with RESULT_OK and the photo URI acts as
		// the user's pick.
		android.content.Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		android.net.Uri photo = android.net.Uri.parse("content://media/external/images/media/7");
		// The app reads the photo through the content resolver, so the URI is backed by real JPEG
		// bytes.
		shadowOf(trends.getContentResolver()).registerInputStream(photo, new java.io.ByteArrayInputStream(jpeg()));
		shadowOf(trends).receiveResult(gallery, Activity.RESULT_OK, new android.content.Intent().setData(photo));
		PublishTrendActivity publish = next(PublishTrendActivity.class);
		android.widget.GridView grid = publish.findViewById(R.id.trendImage);
		// The grid counts 2 cells once the one picked photo is in it.
		waitUntil(() -> server.table("picture").size() == pictures + 1 && grid.getAdapter().getCount() == 2);
		return publish;
	}

	/** A user publishes a trend on their phone; answers its id. */
	private String publish(String token, String content, String... pictureIds) throws Exception {
		// Picture ids are joined with commas, so publishing without pictures sends an empty list;
		// status "1" means the trend was saved.
		assertEquals("1", call("save_trends", "token", token, "content", content, "img_t_ids", String.join(",", pictureIds),
				"lat", "36.66", "lng", "117.01", "location", "山东 济南").getString("status"));
		// Answers the id of the last trend the table yields, or null if the table is empty.
		String id = null;
		for (JSONObject trend : server.table("trend").values()) {
			id = trend.getString("id");
		}
		return id;
	}

	/** 阿杰 comments on and likes a trend of 小美's, on his phone. */
	private void commentAndLike(String trendId) throws Exception {
		// 阿杰 comments on 小美's trend, addressed to her uid, which gives her one notification; the
		// like below gives her a second.
		call("save_evaluation_content", "token", other, "keytype", "2", "content", "拍得真好", "uid", myUid,
				"trend_id", trendId, "key_state", "1", "state", "0", "order_id", "0");
		call("save_like", "token", other, "keytype", "2", "trend_id", trendId);
	}

	/** A user uploads a picture for a trend on their phone; answers its id. */
	private String picture(String token) throws Exception {
		// Answers the id of the first uploaded file in the reply's infor array.
		return call("upload_file", "token", token, "keytype", "7").getJSONArray("infor").getJSONObject(0).getString("id");
	}

	/** A user uploads a real picture for a trend on their phone; answers its id. */
	private String realPicture(String token) throws Exception {
		String id = picture(token);
		// The bytes are stored on the server, and both the normal and the large image point at
		// them, so any view of the picture loads a real JPEG.
		String url = server.keepUpload("photo.jpg", jpeg());
		server.table("picture").get(id).put("image", url).put("image_large", url);
		return id;
	}

	/** A small picture as a camera or gallery gives it. */
	private static byte[] jpeg() {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// An 8×8 bitmap compressed as JPEG at quality 90 keeps the upload small while still being
		// a decodable image.
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The content of the open popup menu. */
	private static View popup() {
		// Answers the content of the popup opened most recently, so it must be called right after
		// the tap that opens the menu.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}
}
