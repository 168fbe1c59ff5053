package com.alleto.huaqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alleto.huaqian.activity.SearchPersonActivity;
import com.alleto.huaqian.easymob.activity.ChatActivity;
import com.alleto.huaqian.fragment.FriendFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 50-56, 62-64: friends and recent chats, chat, finding and adding people, invitations, my page, feedback. */
public class SocialJobsTest extends SocialScreens {

	@Test
	public void friendsListSearchAndSwipeToDelete() throws Exception {
		String[] tokens = threeUsers();
		befriend(tokens[0], HONG);
		befriend(tokens[2], MING);
		signedIn(MING);
		View friends = tab(R.id.friends, FriendFragment.class);
		shows(friends, "小红");
		shows(friends, "小刚");

		SearchPersonActivity search = open(main.findViewById(R.id.textRight), SearchPersonActivity.class);
		((TextView) search.findViewById(R.id.nameEdit)).setText("红");
		tap(search.findViewById(R.id.startSearch));
		tap(shows(search, "小红"));
		assertEquals(uid(HONG), next(ChatActivity.class).getIntent().getStringExtra("userId"));

		View row = swipeLeft(text(friends, "小刚"));
		tap(((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0)); // the delete item the swipe shows
		waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(find(friends, "小刚"));
		assertTrue(server.table("friend").values().stream().noneMatch(f -> f.optString("uid").equals(uid(GANG))));
	}

	@Test
	public void chatWithAFriendAndNameThemInTheChatSettings() throws Exception {
		String[] tokens = threeUsers();
		befriend(tokens[0], HONG);
		signedIn(MING);
		ChatActivity chat = open(shows(tab(R.id.friends, FriendFragment.class), "小红"), ChatActivity.class);
		((TextView) chat.findViewById(R.id.chatInput)).setText("明天一起去爬山吗");
		tap(chat.findViewById(R.id.chatSend));
		shows(chat, "明天一起去爬山吗");

		signOut();
		signInAs(HONG);
		View friends = tab(R.id.friends, FriendFragment.class);
		View row = row(shows(friends, "明天一起去爬山吗"));
		assertTrue(visibleTexts(row).containsAll(java.util.Arrays.asList("小明", "1")));
		ChatActivity hers = open(row, ChatActivity.class);
		shows(hers, "明天一起去爬山吗");
		tap(hers.findViewById(R.id.textLeft));
		tab(R.id.mine, com.alleto.huaqian.fragment.MineFragment.class);
		tab(R.id.friends, FriendFragment.class);
		assertFalse(visibleTexts(row(shows(friends, "明天一起去爬山吗"))).contains("1")); // read now

		ChatActivity again = open(text(friends, "小明"), ChatActivity.class);
		com.alleto.huaqian.activity.ChatSetActivity settings = open(again.findViewById(R.id.commonTitleImageButton1),
				com.alleto.huaqian.activity.ChatSetActivity.class);
		shows(settings, "小明");
		com.alleto.huaqian.activity.EditTextActivity edit = open(settings.findViewById(R.id.remarkLayout),
				com.alleto.huaqian.activity.EditTextActivity.class);
		((TextView) edit.findViewById(R.id.editTextInput)).setText("明哥");
		returnResult(settings, edit, edit.findViewById(R.id.textRight));
		shows(settings, "明哥");
		assertEquals("明哥", call("get_friend_remark", "token", tokenOf(HONG), "uid", uid(MING))
				.getJSONArray("infor").getJSONObject(0).getString("remark"));
	}

	private String tokenOf(String phone) {
		return user(phone).optString("token");
	}
}
