/*
 * Robolectric tests that drive the friends tab, recent chats, chat settings, search, adding
 * friends, people nearby, address-book contacts, invitations, the mine page and feedback against
 * the test server. Each test seeds users and server records with registerUser, threeUsers and
 * call, then signs one user in and moves through screens with tab, open and tap. Because loads are
 * asynchronous, checks use shows or waitUntil. Most tests also assert what the server tables hold
 * afterwards. searchProfile walks the add-friend route to a profile, and phoneBook installs a fake
 * contacts provider before the address book is opened.
 */
package com.alleto.huaqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alleto.huaqian.activity.AddFriendActivity;
import com.alleto.huaqian.activity.FeedActivity;
import com.alleto.huaqian.activity.IndentListServedActivity;
import com.alleto.huaqian.activity.InviteFriendActivity;
import com.alleto.huaqian.activity.MineActivity;
import com.alleto.huaqian.activity.PersonInfoBrowseActivity;
import com.alleto.huaqian.activity.RedWineActivity;
import com.alleto.huaqian.activity.SearchPersonActivity;
import com.alleto.huaqian.activity.SettingActivity;
import com.alleto.huaqian.easymob.activity.ChatActivity;
import com.alleto.huaqian.fragment.FriendFragment;
import com.alleto.huaqian.fragment.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Friends and recent chats, chat, finding and adding people, invitations, my page, feedback. */
public class SocialJobsTest extends SocialScreens {

	@Test
	public void friendsListSearchAndSwipeToDelete() throws Exception {
		// Tokens come back in registration order, 小明, 小红, 小刚. 小明 adds 小红 and 小刚 adds 小明, so 小明's
		// list holds one friend from each direction.
		String[] tokens = threeUsers();
		befriend(tokens[0], HONG);
		befriend(tokens[2], MING);
		signedIn(MING);
		View friends = tab(R.id.friends, FriendFragment.class);
		shows(friends, "小红");
		shows(friends, "小刚");
		tap(((ViewGroup) friends.findViewById(R.id.rl_news).getParent()).getChildAt(3)); // the header's lower band opens nothing

		// This search starts from the main screen's title bar, not from the fragment. The partial
		// name 红 must still match 小红.
		SearchPersonActivity search = open(main.findViewById(R.id.textRight), SearchPersonActivity.class);
		((TextView) search.findViewById(R.id.nameEdit)).setText("红");
		tap(search.findViewById(R.id.startSearch));
		tap(shows(search, "小红"));
		// On this route a search result opens the chat directly, carrying the person's uid as the
		// userId extra. The route in searchProfile opens a profile instead.
		assertEquals(uidOf(HONG), next(ChatActivity.class).getIntent().getStringExtra("userId"));

		// After the swipe, child 1 of the row holds the hidden menu and its first child is the
		// delete item.
		View row = swipeLeft(text(friends, "小刚"));
		tap(((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0)); // the delete item the swipe shows
		// The deletion goes through the server, so the test waits for its success toast before
		// checking the list.
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(find(friends, "小刚"));
		// The server side is checked as well: no record in the friend table may keep 小刚's uid.
		assertTrue(server.table("friend").values().stream().noneMatch(f -> f.optString("uid").equals(uidOf(GANG))));
		tab(R.id.mine, MineFragment.class);
		// Waiting for 小红 proves the tab has reloaded, so the absence check that follows is
		// meaningful.
		shows(tab(R.id.friends, FriendFragment.class), "小红");
		assertNull(find(friends, "小刚")); // still gone when the tab shows again
	}

	@Test
	public void chatWithAFriendAndNameThemInTheChatSettings() throws Exception {
		String[] tokens = threeUsers();
		befriend(tokens[0], HONG);
		// 小明 signs in as 小红's friend, because he added her with his own token.
		signedIn(MING);
		ChatActivity chat = open(shows(tab(R.id.friends, FriendFragment.class), "小红"), ChatActivity.class);
		((TextView) chat.findViewById(R.id.chatInput)).setText("明天一起去爬山吗");
		tap(chat.findViewById(R.id.chatSend));
		shows(chat, "明天一起去爬山吗");

		// The same phone changes hands, so 小红 later reads the message on the screens 小明 used.
		signOut();
		signInAs(HONG);
		View friends = tab(R.id.friends, FriendFragment.class);
		View row = row(shows(friends, "明天一起去爬山吗"));
		// Her recent-chat row names the sender and shows the unread count 1.
		assertTrue(visibleTexts(row).containsAll(java.util.Arrays.asList("小明", "1")));
		ChatActivity hers = open(row, ChatActivity.class);
		shows(hers, "明天一起去爬山吗");
		// Closing the chat and switching tabs away and back makes the friends list reload its
		// unread counts.
		tap(hers.findViewById(R.id.textLeft));
		tab(R.id.mine, com.alleto.huaqian.fragment.MineFragment.class);
		tab(R.id.friends, FriendFragment.class);
		// The row is looked up again on each poll, because a reload may replace the row views.
		waitUntil(() -> !visibleTexts(row(shows(friends, "明天一起去爬山吗"))).contains("1")); // read now

		ChatActivity again = open(text(friends, "小明"), ChatActivity.class);
		com.alleto.huaqian.activity.ChatSetActivity settings = open(again.findViewById(R.id.commonTitleImageButton1),
				com.alleto.huaqian.activity.ChatSetActivity.class);
		shows(settings, "小明");
		com.alleto.huaqian.activity.EditTextActivity edit = open(settings.findViewById(R.id.remarkLayout),
				com.alleto.huaqian.activity.EditTextActivity.class);
		((TextView) edit.findViewById(R.id.editTextInput)).setText("明哥");
		// The remark editor was started for a result. returnResult fails if the editor is still
		// open, and otherwise hands the result to the settings screen.
		returnResult(settings, edit, edit.findViewById(R.id.textRight));
		shows(settings, "明哥");
		// The remark belongs to 小红's view of 小明, so it is read back with her token and his uid.
		assertEquals("明哥", call("get_friend_remark", "token", tokenOf(HONG), "uid", uidOf(MING))
				.getJSONArray("infor").getJSONObject(0).getString("remark"));
	}

	@Test
	public void searchAUserAndAddThemAsAFriendForTheirCups() throws Exception {
		String[] tokens = threeUsers();
		call("save_tip", "token", tokens[1], "tip", "2"); // 小红 asks two cups of a new friend
		signedIn(MING); // the day's first sign-in: two cups
		PersonInfoBrowseActivity profile = searchProfile("小红");
		shows(profile, "女  岁");
		tap(profile.findViewById(R.id.commonTitleImageButton1));
		choose("加为好友");
		// The question quotes the 2 cups 小红 set as her tip.
		confirm("您将花费2杯红酒添加小红为好友");
		waitUntil(() -> "添加好友成功可以开始聊天".equals(ShadowToast.getTextOfLatestToast()));
		// The 2 cups from the first sign-in minus the 2-cup tip leave "0", stored as a string.
		assertEquals("0", user("username", MING).getString("cup"));
		assertTrue(call("get_bill", "token", tokenOf(MING)).toString().contains("\"friend_name\":\"小红\""));
		// Once the friendship exists, the same title button offers 开始聊天 in place of 加为好友.
		tap(profile.findViewById(R.id.commonTitleImageButton1));
		choose("开始聊天");
		assertEquals(uidOf(HONG), next(ChatActivity.class).getIntent().getStringExtra("userId"));
		// Resuming the main screen reloads the friends tab, where 小红 now appears.
		backToMain();
		shows(tab(R.id.friends, FriendFragment.class), "小红");
	}

	@Test
	public void tooFewCupsForAFriendLeadToTheRedWineScreen() throws Exception {
		String[] tokens = threeUsers();
		// The 3-cup tip is more than the 2 cups 小明 gets at sign-in.
		call("save_tip", "token", tokens[1], "tip", "3");
		signedIn(MING);
		PersonInfoBrowseActivity profile = searchProfile("小红");
		shows(profile, "小红");
		tap(profile.findViewById(R.id.commonTitleImageButton1));
		choose("加为好友");
		confirm("您将花费3杯红酒添加小红为好友");
		// Only after the cost is confirmed does the app find too few cups; confirming again leads
		// to RedWineActivity.
		confirm("红酒杯数不足是否前去充值？");
		next(RedWineActivity.class);
		// Nothing is spent: the cups stay at 2 and no friend record is written.
		assertEquals("2", user("username", MING).getString("cup"));
		assertTrue(server.table("friend").isEmpty());
	}

	/** Friends tab, 添加, the search icon: finds the user by name and opens their profile. */
	private PersonInfoBrowseActivity searchProfile(String name) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS); // allowed before
		// textLeft1 on the friends fragment opens the add-friend screen, whose title button leads
		// on to search.
		AddFriendActivity add = open(tab(R.id.friends, FriendFragment.class).findViewById(R.id.textLeft1), AddFriendActivity.class);
		SearchPersonActivity search = open(add.findViewById(R.id.commonTitleImageButton1), SearchPersonActivity.class);
		((TextView) search.findViewById(R.id.nameEdit)).setText(name);
		tap(search.findViewById(R.id.startSearch));
		// The lookup is limited to personList because the search box also holds the name and would
		// match first.
		return open(shows(search.findViewById(R.id.personList), name), PersonInfoBrowseActivity.class);
	}

	@Test
	public void peopleNearbyAndContactsFromTheAddressBook() throws Exception {
		String[] tokens = threeUsers();
		call("login", "username", HONG, "password", "abc123", "lat", "36.66", "lng", "117.01"); // about 1.4 km away
		// 0.001 degrees of latitude from the device is about 111 m, which is the distance 小刚's row
		// must show.
		call("login", "username", GANG, "password", "abc123", "lat", "36.651", "lng", "117.0");
		deviceAt(36.65, 117.0);
		signedIn(MING);
		AddFriendActivity nearby = open(tab(R.id.friends, FriendFragment.class).findViewById(R.id.rl_nearpeople), AddFriendActivity.class);
		View gang = shows(nearby, "小刚");
		// The list is found through 小刚's row so that the list's second child can be checked for 小红
		// at 1.4km.
		ListView list = (ListView) row(gang).getParent();
		assertTrue(visibleTexts(row(gang)).containsAll(java.util.Arrays.asList("小刚", "111m")));
		assertTrue(visibleTexts(list.getChildAt(1)).containsAll(java.util.Arrays.asList("小红", "1.4km")));
		tap(gang);
		// Tapping a nearby row opens that person's profile with their uid as the userId extra.
		assertEquals(uidOf(GANG), next(PersonInfoBrowseActivity.class).getIntent().getStringExtra("userId"));

		// The columns are the contact name and phone-number columns, display_name and data1, that
		// the app reads.
		MatrixCursor book = new MatrixCursor(new String[] { "display_name", "data1" });
		// This number is 小红's phone written with a country code and dashes. The row offering 加为好友
		// shows it is still matched to her account.
		book.addRow(new Object[] { "红红", "+86 139-0000-0002" });
		// 老王 has no account, so his row offers 邀请 instead.
		book.addRow(new Object[] { "老王", "13700000000" });
		phoneBook(book);
		tap(nearby.findViewById(R.id.addressBookLayout));
		View red = row(shows(nearby, "红红"));
		tap(text(row(text(nearby, "老王")), "邀请"));
		// The invitation starts an SMS intent addressed to the digits of his number.
		assertEquals("smsto:13700000000", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		tap(text(red, "加为好友")); // 小红 asks no cups
		waitUntil(() -> "添加好友成功可以开始聊天".equals(ShadowToast.getTextOfLatestToast()));
		// The friendship is checked from 小红's side, through her own friends query.
		assertTrue(call("get_defriends", "token", tokenOf(HONG), "keyid", "1").toString().contains("小明"));
	}

	@Test
	public void inviteFriendsWithMyCode() throws Exception {
		registerUser(MING, "abc123", "小明", "男");
		for (String friend : new String[] { HONG, GANG }) { // both register with 小明's code
			call("get_code", "username", friend);
			// The verification code is read straight from the server's code table, as the SMS
			// would deliver it.
			call("verify_code", "username", friend, "code", server.table("code").get(friend).getString("code"));
			// Both register with the invitation code that 小明's invite screen shows.
			call("reg", "username", friend, "password", "abc123", "nickname", "小红", "sex", "女", "others_code", "HQ000002");
		}
		signedIn(MING);
		SettingActivity settings = open(tab(R.id.mine, MineFragment.class).findViewById(R.id.commonTitleImageButton1), SettingActivity.class);
		InviteFriendActivity invite = open(settings.findViewById(R.id.inviteFriendLayout), InviteFriendActivity.class);
		shows(invite, "HQ000002");
		shows(invite, "2人");
		shows(invite, "10元"); // 5 yuan a friend (server-data.json)
		// Nothing is asserted after the share tap; the tap only has to succeed.
		tap(invite.findViewById(R.id.inviteShare));
	}

	@Test
	public void myPageFeedbackAndTheActivityCentre() throws Exception {
		String[] tokens = threeUsers();
		call("save_tip", "token", tokens[0], "tip", "5");
		// The balance is written straight into the user record, and the page formats it with two
		// decimals.
		user("username", MING).put("money", "12.5");
		call("save_activity", "token", tokens[0], "actid", "0", "name", "陪你看电影", "typename", "看电影", "price", "0", "unit", "小时");
		// The service table holds only the service saved just above, so its first key is that
		// service's id.
		call("save_order", "token", tokens[1], "activity_id", server.table("service").keySet().iterator().next(), "name", "陪你看电影",
				"start_time", "2030-01-01 10:00:00", "duration", "1", "unit", "小时", "online", "0", "cost", "0"); // 小红 orders it
		signedIn(MING);
		View mine = tab(R.id.mine, MineFragment.class);
		shows(mine, "小明");
		// The page shows 5杯 for the tip, 2杯 for the sign-in cups and 12.50元 for the balance.
		assertTrue(visibleTexts(mine).containsAll(java.util.Arrays.asList("5杯", "2杯", "12.50元")));
		View soldDot = mine.findViewById(R.id.unreadMessageServed); // beside 我服务的订单
		waitUntil(soldDot::isShown);
		// 小明 bought nothing, so the dot beside the purchase orders stays hidden.
		assertFalse(mine.findViewById(R.id.unreadMessageBuy).isShown());
		open(mine.findViewById(R.id.indentIServedLayout), IndentListServedActivity.class);
		// Opening the served-orders list marks the order as seen on the server. After the main
		// screen resumes, the dot disappears.
		waitUntil(() -> "1".equals(user("username", MING).optString("order_state_served"))); // seen
		backToMain();
		waitUntil(() -> !soldDot.isShown());

		FeedActivity feed = open(mine.findViewById(R.id.feedLayout), FeedActivity.class);
		((TextView) feed.findViewById(R.id.feedContent)).setText("希望能按距离找人");
		((TextView) feed.findViewById(R.id.feedContactInfo)).setText("QQ 10000");
		tap(feed.findViewById(R.id.textRight));
		// Submitting the feedback sends it to the server and closes the screen. The suggest table
		// then holds the content.
		waitUntil(feed::isFinishing);
		assertEquals("希望能按距离找人", server.table("suggest").values().iterator().next().getString("content"));

		// The activity centre's entry is hidden on every signed-in visit of the tab; the screen itself works.
		assertFalse(mine.findViewById(R.id.myActivityLayout).isShown());
		// The centre is built directly because its entry on the mine page is hidden.
		MineActivity centre = Robolectric.buildActivity(MineActivity.class).setup().get();
		ListView items = centre.findViewById(R.id.huodongListView);
		waitUntil(() -> items.getChildCount() == 1);
		tap(items.getChildAt(0).findViewById(R.id.picture));
		// The only item opens the invitation screen and passes its title as an extra.
		assertEquals("邀请好友", next(InviteFriendActivity.class).getIntent().getStringExtra("title"));
	}

	/** The phone's address book holds these contacts. */
	private static void phoneBook(final MatrixCursor contacts) {
		// This provider answers every query with the given cursor, whatever the URI, projection or
		// selection. Writes change nothing.
		ContentProvider provider = new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return contacts;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		};
		// Registering under the contacts authority routes the app's contact queries to this
		// provider.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, provider);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
	}
}
