/*
 * Seeds a local server with three registered users and four published services, places the device,
 * then drives the app's screens and checks which service or place names appear and in what order.
 * The superclass's @Before, which starts the server, runs before publishServices, so every test
 * begins from the same server data. The helpers below wait on the main looper until the visible
 * texts match, click views by id or list rows by their text, and hand activity results back from
 * one screen to the screen that asked. A wait that never matches ends in AssertionError after
 * thirty seconds.
 */
package com.alleto.huaqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alleto.huaqian.activity.ChooseSubCityActivity;
import com.alleto.huaqian.activity.FrontLoginActivity;
import com.alleto.huaqian.activity.FrontPageActivity;
import com.alleto.huaqian.activity.GoThereActivity;
import com.alleto.huaqian.activity.HomeSpecialDetailActivity;
import com.alleto.huaqian.activity.PagePlaceDetailActivity;
import com.alleto.huaqian.activity.PagePlaceServiceListActivity;
import com.alleto.huaqian.activity.SearchPageListActivity;
import com.alleto.huaqian.activity.ServiceDetailActivity;
import com.alleto.huaqian.activity.SearchServiceActivity;
import com.alleto.huaqian.activity.ShowMapView;
import com.alleto.huaqian.activity.SingleServiceTypeActivity;
import com.alleto.huaqian.activity.StartActivity;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A tall screen, so that a list's rows show below its header without scrolling. */
@Config(qualifiers = "w360dp-h2400dp")
public class DiscoverJobsTest extends AppTest {
	/**
	 * shown() keeps only texts found in these lists, so the order checks compare these names and
	 * ignore every other text on a screen.
	 */
	private static final List<String> PLACES = Arrays.asList("泉城广场", "奥体中心体育馆", "五四广场");
	private static final List<String> SERVICES = Arrays.asList("陪你看大片", "健身私教", "英语口语陪练", "海边看电影");
	/**
	 * Set by signIn, or directly in aGuestOpensAPlacesDetail; the tests read it for the main
	 * screen.
	 */
	private FrontPageActivity main;

	/** Three users publish four services at the reference places: three in Jinan, one in Qingdao. */
	@Before
	public void publishServices() throws Exception {
		// Each registration runs get_code, verify_code and reg, so each phone number must be new;
		// the returned tokens authorise the publish calls below.
		String wang = registerUser("13800000001", "abc123", "小王", "男");
		String li = registerUser("13800000002", "abc123", "小丽", "女");
		String gang = registerUser("13800000003", "abc123", "小刚", "男");
		publish(wang, "陪你看大片", "看电影", "100", "101");
		publish(li, "健身私教", "健身", "300", "102");
		publish(li, "英语口语陪练", "英语", "200", "101");
		publish(gang, "海边看电影", "看电影", "150", "103");
		// Runs after publishing; placesOrderByDistanceOrHeadcountAndFilterBySexAndType calls
		// deviceAt again before signing in, replacing this position.
		deviceAt(36.65, 117.0);
	}

	/**
	 * Makes three server calls in order: add_place builds a place from the page record with this
	 * id, upload_file yields a picture id, and save_activity links the new service to both. Each
	 * id is read from the first object of the response's "infor" array. A pageId missing from the
	 * page table makes page null and throws NullPointerException.
	 */
	private void publish(String token, String name, String type, String price, String pageId) throws Exception {
		JSONObject page = server.table("page").get(pageId);
		String place = call("add_place", "token", token, "place_name", page.getString("name"), "lat", page.getString("lat"),
				"lng", page.getString("lng"), "cityname", page.getString("cityname"), "keyid", pageId)
				.getJSONArray("infor").getJSONObject(0).getString("id");
		String picture = call("upload_file", "token", token, "keytype", "1").getJSONArray("infor").getJSONObject(0).getString("id");
		call("save_activity", "token", token, "name", name, "typename", type, "price", price, "level", "1",
				"place_ids", place, "img_p_ids", picture, "lat", page.getString("lat"), "lng", page.getString("lng"));
	}

	/** The service names a screen shows, in their order. */
	private static List<String> shown(View view, List<String> names) {
		// visibleTexts walks the tree depth-first and keeps only shown, non-empty TextViews, so
		// names come in layout order. A name shown twice is added twice, so a duplicated list
		// fails an exact comparison.
		List<String> found = new ArrayList<String>();
		for (String text : visibleTexts(view)) {
			if (names.contains(text)) {
				found.add(text);
			}
		}
		return found;
	}

	private List<String> services(Activity a) {
		return shown(a.getWindow().getDecorView(), SERVICES);
	}

	/** Waits until the screen shows exactly these services, in this order. */
	private void waitForServices(Activity a, String... names) throws Exception {
		// The comparison is exact: it fails while the list is still empty or loading, for example
		// [] against three names, so waitUntil keeps advancing the looper until order and members
		// both match.
		waitUntil(() -> services(a).equals(Arrays.asList(names)));
	}

	/** Waits until the screen shows exactly these places, in this order. */
	private void waitForPlaces(Activity a, String... names) throws Exception {
		waitUntil(() -> shown(a.getWindow().getDecorView(), PLACES).equals(Arrays.asList(names)));
	}

	private void waitForText(Activity a, String text) throws Exception {
		// Unlike the name waits, this needs the text to appear only once among any others.
		waitUntil(() -> visibleTexts(a.getWindow().getDecorView()).contains(text));
	}

	private void click(Activity a, int id) {
		// findViewById returns a view by id even when it is hidden, and throws
		// NullPointerException when none exists; the idle then runs the work the click posted.
		a.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Clicks the shown view of this id (filter panels share ids). */
	private void clickShown(Activity a, int id) {
		// collectShown walks depth-first, so get(0) is the first shown match in tree order. If no
		// match is shown, get(0) throws IndexOutOfBoundsException.
		List<View> views = new ArrayList<View>();
		collectShown(a.getWindow().getDecorView(), id, views);
		views.get(0).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void collectShown(View view, int id, List<View> found) {
		// Views inside a hidden group are still visited, but isShown is false for them, so they
		// are never added.
		if (view.getId() == id && view.isShown()) {
			found.add(view);
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collectShown(((android.view.ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	/** Clicks the row of a list (or grid) that shows this text (or this text and a count: "健身(1)"). */
	private void clickRow(Activity a, int listId, String text) throws Exception {
		// The one-element array lets the lambda pass the found row out, since a lambda can only
		// capture effectively final locals.
		final View[] row = new View[1];
		waitUntil(() -> (row[0] = row(a, listId, text)) != null);
		AdapterView<?> list = (AdapterView<?>) row[0].getParent();
		int position = list.getPositionForView(row[0]);
		// performClick returns false when the row has no click listener; the item click is then
		// sent through the list instead, reaching its onItemClick as a tap would.
		if (!row[0].performClick()) {
			list.performItemClick(row[0], position, list.getItemIdAtPosition(position));
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Looks in every shown view with this id, because panels may repeat ids. A row matches if any
	 * of its texts equals the text or starts with the text and "(": "健身" matches "健身(1)" but not
	 * "健身私教". Only rows currently laid out are children; null lets the caller's wait retry.
	 */
	private static View row(Activity a, int listId, String text) {
		List<View> lists = new ArrayList<View>();
		collectShown(a.getWindow().getDecorView(), listId, lists);
		for (View list : lists) {
			for (int i = 0; i < ((AdapterView<?>) list).getChildCount(); i++) {
				View row = ((AdapterView<?>) list).getChildAt(i);
				for (String shown : visibleTexts(row)) {
					if (shown.equals(text) || shown.startsWith(text + "(")) {
						return row;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Taps a marker's info window as a finger would, just above its lower edge (its top may lie
	 * above the map): the map finds the window under the tap.
	 */
	private static void tapOnMap(View window) {
		// The point is in the parent's coordinates: the window's horizontal centre, two pixels
		// above its bottom edge, and the touch goes to the parent.
		touch((View) window.getParent(), (window.getLeft() + window.getRight()) / 2f, window.getBottom() - 2);
	}

	private FrontPageActivity signIn() throws Exception {
		// Signs in as 小王, the first user registered in the setup.
		main = startSignedIn("13800000001", "abc123");
		return main;
	}

	/** The id of the service of this name on the server. */
	private String serviceId(String name) {
		for (JSONObject service : server.table("service").values()) {
			if (name.equals(service.optString("name"))) {
				return service.optString("id");
			}
		}
		throw new AssertionError("no service " + name);
	}


	/** Finishes a started screen that set a result, and hands the result back to the screen that asked for it. */
	private void returnResult(Activity from, Activity to) {
		// The screen must have called finish; the shadow then passes its result code and intent to
		// the asking screen's onActivityResult.
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void homeTabShowsRecommendedServicesAdsImagesCategoriesAndFiltersBySex() throws Exception {
		signIn();
		// 海边看电影, published in Qingdao, is absent from the home list while the device is in Jinan.
		waitForServices(main, "英语口语陪练", "健身私教", "陪你看大片");
		waitForText(main, "一起看场电影");
		android.support.v4.view.ViewPager ads = (android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager);
		waitUntil(() -> ads.getAdapter() != null);
		assertEquals(1, ads.getAdapter().getCount());
		waitUntil(() -> main.findViewById(R.id.iv1).hasOnClickListeners());
		click(main, R.id.iv1);
		// started() takes the next queued intent without creating its screen.
		assertEquals(serviceId("英语口语陪练"), started().getStringExtra("serviceId"));
		click(main, R.id.textRight);
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.button3).performClick();
		// Leaves the two services of 小丽, the only user registered as "女".
		waitForServices(main, "英语口语陪练", "健身私教");
	}

	@Test
	public void aTapOnTheHomeHeaderOutsideItsImagesOpensNothing() throws Exception {
		signIn();
		waitForServices(main, "英语口语陪练", "健身私教", "陪你看大片");
		tap(main.findViewById(R.id.rl_classify));
		// Null means the tap queued no intent to start a screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(Arrays.asList("英语口语陪练", "健身私教", "陪你看大片"), services(main));
	}

	@Test
	public void aCategoryOfTheHomeGridListsItsServices() throws Exception {
		signIn();
		clickRow(main, R.id.gv_classify, "健身");
		SingleServiceTypeActivity type = next(SingleServiceTypeActivity.class);
		waitForServices(type, "健身私教");
		assertTrue(visibleTexts(type.getWindow().getDecorView()).contains("健身"));
	}

	@Test
	public void aCityChosenOnTheMapIsFollowedByTheServiceAndPlaceLists() throws Exception {
		signIn();
		waitForServices(main, "英语口语陪练", "健身私教", "陪你看大片");
		main.findViewById(R.id.leftBtn).performClick();
		ShowMapView map = next(ShowMapView.class);
		// The map marks the phone's city and the home list's services; a marker's window opens its service.
		AMap aMap = ((MapView) ((ListView) map.findViewById(R.id.cityChooseListView)).getChildAt(0)).getMap();
		// Four markers are expected: the phone's city and the three Jinan services.
		waitUntil(() -> aMap.getMapScreenMarkers().size() == 4);
		Set<String> titles = new HashSet<String>();
		for (Marker marker : aMap.getMapScreenMarkers()) {
			titles.add(marker.getTitle());
			if ("陪你看大片".equals(marker.getTitle())) {
				// Opening the info window gives it views that text() can find after the looper
				// idles.
				marker.showInfoWindow();
			}
		}
		assertEquals(new HashSet<String>(Arrays.asList("济南市", "陪你看大片", "健身私教", "英语口语陪练")), titles);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		tapOnMap((View) text(map, "陪你看大片").getParent());
		assertEquals(serviceId("陪你看大片"), next(ServiceDetailActivity.class).getIntent().getStringExtra("serviceId"));
		clickRow(map, R.id.cityChooseListView, "山东省");
		ChooseSubCityActivity province = next(ChooseSubCityActivity.class);
		clickRow(province, R.id.subCityListView, "青岛市");
		// The province screen's result reaches the map first, then the map's result reaches the
		// main screen, in the order the screens were opened.
		returnResult(province, map);
		returnResult(map, main);
		// After 青岛市 is chosen, only the Qingdao service remains.
		waitForServices(main, "海边看电影");
		click(main, R.id.service);
		waitForText(main, "五四广场");
		// Only the Qingdao place remains in the place list.
		assertEquals(Arrays.asList("五四广场"), shown(main.getWindow().getDecorView(), PLACES));
	}

	@Test
	public void aSpecialTopicListsItsServices() throws Exception {
		signIn();
		ListView pictures = (ListView) main.findViewById(R.id.imageListView);
		// The special topic list is expected to hold one picture.
		waitUntil(() -> pictures.getChildCount() == 1);
		tap(pictures.getChildAt(0).findViewById(R.id.picture));
		HomeSpecialDetailActivity special = next(HomeSpecialDetailActivity.class);
		waitForText(special, "周末一起看电影");
		waitForServices(special, "陪你看大片", "海边看电影");
	}

	@Test
	public void searchServicesByKeywordWithHotTypesAndHistory() throws Exception {
		signIn();
		click(main, R.id.textCenter);
		SearchServiceActivity search = next(SearchServiceActivity.class);
		waitForText(search, "看电影");
		EditText input = (EditText) search.findViewById(R.id.search_input);
		input.setText("陪");
		// Sends the keyboard's search action; "陪" occurs in two of the four service names.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForServices(search, "英语口语陪练", "陪你看大片");
		click(search, R.id.serviceTypeFilterBtn);
		clickRow(search, R.id.parentList, "口语");
		clickRow(search, R.id.detailService, "英语");
		waitForServices(search, "英语口语陪练");
		// A fresh search screen is opened so that it shows the history saved by the first search.
		search.finish();
		click(main, R.id.textCenter);
		search = next(SearchServiceActivity.class);
		clickRow(search, R.id.history_list, "陪");
		assertEquals("陪", ((EditText) search.findViewById(R.id.search_input)).getText().toString());
		search.findViewById(R.id.loadMore).performClick();
		// The server's search table is expected to become empty after loadMore is tapped.
		waitUntil(() -> server.table("search").isEmpty());
	}

	@Test
	public void serviceListOrdersAndFiltersByTypeAndSex() throws Exception {
		signIn();
		// 小丽 looks at 陪你看大片, which makes it the hottest.
		call("get_activity_detail", "act_id", serviceId("陪你看大片"), "token", call("login", "username", "13800000002", "password", "abc123")
				.getJSONArray("infor").getJSONObject(0).getString("token"));
		click(main, R.id.service);
		click(main, R.id.textCenter);
		// After these two clicks the main screen lists the three Jinan services.
		waitForServices(main, "英语口语陪练", "健身私教", "陪你看大片");
		click(main, R.id.cityFilterBtn);
		click(main, R.id.priceUpBtn);
		// Rising price: 100 for 陪你看大片, 200 for 英语口语陪练, 300 for 健身私教.
		waitForServices(main, "陪你看大片", "英语口语陪练", "健身私教");
		click(main, R.id.cityFilterBtn);
		clickShown(main, R.id.femaleBtn);
		waitForServices(main, "陪你看大片", "健身私教", "英语口语陪练");
		click(main, R.id.cityFilterBtn);
		clickShown(main, R.id.maleBtn);
		waitForServices(main, "陪你看大片", "英语口语陪练", "健身私教");
		click(main, R.id.sexFilterBtn);
		clickShown(main, R.id.femaleBtn);
		// The sex panel's female choice keeps only 小丽's two services.
		waitForServices(main, "英语口语陪练", "健身私教");
		click(main, R.id.serviceTypeFilterBtn);
		clickRow(main, R.id.parentList, "运动");
		clickRow(main, R.id.detailService, "健身");
		// Only 健身私教 remains under the "运动" category's "健身" type.
		waitForServices(main, "健身私教");
	}

	@Test
	public void placesOrderByDistanceOrHeadcountAndFilterBySexAndType() throws Exception {
		// Set before signing in, so the app reads this position rather than the setup's one.
		deviceAt(36.656, 117.11);
		signIn();
		click(main, R.id.service);
		// Only the two Jinan places are listed.
		waitForPlaces(main, "奥体中心体育馆", "泉城广场");
		click(main, R.id.cityFilterBtn);
		clickShown(main, R.id.maleBtn);
		waitForPlaces(main, "泉城广场", "奥体中心体育馆");
		click(main, R.id.sexFilterBtn);
		clickShown(main, R.id.maleBtn);
		// The male choice in the sex panel leaves a single place.
		waitForPlaces(main, "泉城广场");
		click(main, R.id.sexFilterBtn);
		clickShown(main, R.id.allBtn);
		waitForPlaces(main, "泉城广场", "奥体中心体育馆");
		click(main, R.id.serviceTypeFilterBtn);
		clickRow(main, R.id.parentList, "运动健身");
		clickRow(main, R.id.detailService, "体育馆");
		waitForPlaces(main, "奥体中心体育馆");
	}

	@Test
	public void searchPlacesByName() throws Exception {
		signIn();
		click(main, R.id.service);
		click(main, R.id.commonTitleImageButton1);
		SearchPageListActivity search = next(SearchPageListActivity.class);
		((EditText) search.findViewById(R.id.nameEdit)).setText("广场");
		click(search, R.id.startSearch);
		waitForPlaces(search, "泉城广场", "五四广场");
	}

	@Test
	public void aPlaceListsItsServicesAndOpensItsDetail() throws Exception {
		signIn();
		click(main, R.id.service);
		clickRow(main, R.id.listView, "泉城广场");
		PagePlaceServiceListActivity place = next(PagePlaceServiceListActivity.class);
		waitForServices(place, "英语口语陪练", "陪你看大片");
		waitForText(place, "历下区泺源大街");
		com.amap.api.maps2d.MapView map = (com.amap.api.maps2d.MapView) place.findViewById(R.id.mapView);
		assertTrue(map.isShown());
		// The place's map is expected to show exactly one marker.
		waitUntil(() -> map.getMap().getMapScreenMarkers().size() == 1);
		click(place, R.id.pagePlaceLayout);
		PagePlaceDetailActivity detail = next(PagePlaceDetailActivity.class);
		waitForText(detail, "0531-86000001");
		assertTrue(visibleTexts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("泉城广场", "济南市中心的城市广场", "公交K51路泉城广场站")));
	}

	@Test
	public void goThereFromAPlaceAndFromAService() throws Exception {
		signIn();
		click(main, R.id.service);
		clickRow(main, R.id.listView, "奥体中心体育馆");
		click(next(PagePlaceServiceListActivity.class), R.id.pagePlaceLayout);
		PagePlaceDetailActivity detail = next(PagePlaceDetailActivity.class);
		waitForText(detail, "奥体中心体育馆");
		click(detail, R.id.goThere);
		GoThereActivity there = next(GoThereActivity.class);
		assertEquals("奥体中心体育馆", ((android.widget.TextView) there.findViewById(R.id.textCenter)).getText().toString());
		// The longitude extra is compared as a string, so its formatting must match exactly.
		assertEquals("117.1170", there.getIntent().getStringExtra("lon"));

		click(main, R.id.trends);
		clickRow(main, R.id.listView, "陪你看大片");
		ServiceDetailActivity service = next(ServiceDetailActivity.class);
		waitForText(service, "泉城广场");
		((android.view.ViewGroup) service.findViewById(R.id.localtionsLayout)).getChildAt(0).performClick();
		assertEquals("泉城广场", next(GoThereActivity.class).getIntent().getStringExtra("name"));
	}

	@Test
	public void aGuestOpensAPlacesDetail() throws Exception {
		// No credentials are saved here, so the start screen opens the login screen, and its
		// browse button enters as a guest.
		Robolectric.buildActivity(StartActivity.class).setup();
		next(FrontLoginActivity.class).findViewById(R.id.frontBrowseBtn).performClick();
		main = next(FrontPageActivity.class);
		click(main, R.id.service);
		clickRow(main, R.id.listView, "泉城广场");
		click(next(PagePlaceServiceListActivity.class), R.id.pagePlaceLayout);
		waitForText(next(PagePlaceDetailActivity.class), "0531-86000001");
	}

	@Test
	public void aCategoryScreenKeepsOneListWhenRecreated() throws Exception {
		signIn();
		clickRow(main, R.id.gv_classify, "健身");
		ActivityController<SingleServiceTypeActivity> type = screen(SingleServiceTypeActivity.class);
		waitForServices(type.get(), "健身私教");
		// Recreating the screen must not add a second list: shown() keeps duplicates, so two lists
		// would show "健身私教" twice and the wait would time out.
		type.recreate(); // as a turn of the phone does
		waitForServices(type.get(), "健身私教");
	}
}
