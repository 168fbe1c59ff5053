/*
 * Robolectric tests for profile screens, built on helpers from SocialScreens such as threeUsers,
 * befriend, signedIn, tab, open, shows, row, choose, confirm and returnResult. Each test seeds
 * users, uploads and orders through API calls, then signs in, drives the screens and checks both
 * what they show and the server's tables. Where a screen hands off to the gallery, cropper,
 * microphone or camera, the test catches the started intent or the target file and writes the
 * bytes or delivers the result itself.
 */
package com.alleto.huaqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alleto.huaqian.activity.AssessmentListActivity;
import com.alleto.huaqian.activity.BlacklistActivity;
import com.alleto.huaqian.activity.EditTextActivity;
import com.alleto.huaqian.activity.MinePersonalInfoActivity;
import com.alleto.huaqian.activity.PersonInfoBrowseActivity;
import com.alleto.huaqian.activity.ServicePublishedByUserActivity;
import com.alleto.huaqian.activity.SettingActivity;
import com.alleto.huaqian.activity.VideoPlayerActivity;
import com.alleto.huaqian.activity.VideoShowActivity;
import com.alleto.huaqian.fragment.FriendFragment;
import com.alleto.huaqian.fragment.MineFragment;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import xtom.frame.view.MovieRecorderView;

/** Report, block and unblock a user; a user's profile page; editing my profile with voice and video. */
public class ProfileJobsTest extends SocialScreens {

	@Test
	public void reportAndBlockAFriendThenUnblockThemInTheBlacklist() throws Exception {
		// Tokens of the users threeUsers registers; tokens[0] is the one befriended with HONG.
		String[] tokens = threeUsers();
		befriend(tokens[0], HONG);
		signedIn(MING);
		PersonInfoBrowseActivity profile = profileFromFriends("小红");
		// The title button opens a menu offering 举报 and 拉黑; each choice is followed by its own
		// step.
		tap(profile.findViewById(R.id.commonTitleImageButton1));
		choose("举报");
		choose("骚扰信息");
		waitUntil(() -> server.table("report").size() == 1);
		tap(profile.findViewById(R.id.commonTitleImageButton1));
		choose("拉黑");
		confirm("您确定将其拉黑？");
		waitUntil(() -> server.table("defriend").size() == 1);
		// The report row is saved with keytype "1".
		assertEquals("1", server.table("report").values().iterator().next().getString("keytype"));
		// Once blocked, the friend is missing from what get_defriends answers for keyid 1.
		assertFalse(call("get_defriends", "token", tokenOf(MING), "keyid", "1").toString().contains("小红"));

		tap(profile.findViewById(R.id.textLeft));
		backToMain();
		SettingActivity settings = open(tab(R.id.mine, MineFragment.class).findViewById(R.id.commonTitleImageButton1), SettingActivity.class);
		BlacklistActivity blacklist = open(settings.findViewById(R.id.blacklistLayout), BlacklistActivity.class);
		// The row is found before edit mode, so its remove button can be reached once edit mode is
		// on.
		View row = row(shows(blacklist, "小红"));
		tap(blacklist.findViewById(R.id.textRight)); // 移除
		// In edit mode the title button reads 完成.
		shows(blacklist, "完成");
		tap(row.findViewById(R.id.remove));
		waitUntil(() -> find(blacklist.getWindow().getDecorView(), "小红") == null);
		assertTrue(server.table("defriend").isEmpty());
		assertTrue(server.table("friend").isEmpty()); // the block ended the friendship
	}

	@Test
	public void aUsersProfileWithAlbumVoiceVideoRatingServicesAndEvaluations() throws Exception {
		String[] tokens = threeUsers();
		String hong = tokens[1];
		// Two album photos, uploaded with keytype 1 and later set as img_h_ids.
		String first = upload(hong, "1", ""), second = upload(hong, "1", "");
		call("save_personal_information", "token", hong, "nickname", "小红", "age", "24", "Personal_signature", "爱爬山",
				"img_h_ids", first + "," + second);
		// Hobby ids 11 and 16, which the profile shows as 爬山,游泳.
		call("save_hobby", "token", hong, "enjoy_ids", "11,16");
		// The keytype 12 upload with duration 15 is what the profile shows as 15”.
		call("save_video", "token", hong, "video_id", upload(hong, "12", "15"), "p_id", "");
		String video = upload(hong, "13", "");
		// The keytype 13 video, with a keytype 1 upload as its cover; the player is then given
		// this video's address.
		call("save_video", "token", hong, "video_id", video, "p_id", upload(hong, "1", ""));
		// Four stars, checked below on the profile's rating bar.
		String service = servesAndIsRated(hong, tokens[0], "4");
		befriend(tokens[0], HONG);
		signedIn(MING);

		PersonInfoBrowseActivity profile = profileFromFriends("小红");
		shows(profile, "爱爬山");
		assertTrue(visibleTexts(profile.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("女  24岁", "爬山,游泳", "15”")));
		waitUntil(() -> ((RatingBar) profile.findViewById(R.id.ratingBar)).getRating() == 4f);
		VideoPlayerActivity player = open(profile.findViewById(R.id.iv_playvido), VideoPlayerActivity.class);
		assertEquals(server.table("picture").get(video).getString("address"), player.getIntent().getStringExtra("videoaddress"));
		assertFalse(player.findViewById(R.id.haslayout).isShown()); // someone else's video only plays

		ServicePublishedByUserActivity services = open(profile.findViewById(R.id.hisServiceLayout), ServicePublishedByUserActivity.class);
		shows(services, "陪爬千佛山");
		AssessmentListActivity evaluations = open(profile.findViewById(R.id.evaluationLayout), AssessmentListActivity.class);
		shows(evaluations, "小明:向导很专业");
		// The evaluation row points to the rated service.
		assertEquals(service, server.table("evaluation").values().iterator().next().getString("activity_id"));
	}

	@Test
	public void editMyProfileAlbumVoiceAndVideo() throws Exception {
		registerUser(MING, "abc123", "小明", "男");
		signedIn(MING);
		tap(tab(R.id.mine, MineFragment.class).findViewById(R.id.personalInfoLayout));
		// A controller, so the test can stop the profile while editing and restart it afterwards,
		// as the system would.
		ActivityController<PersonInfoBrowseActivity> mine = screen(PersonInfoBrowseActivity.class);
		MinePersonalInfoActivity edit = open(mine.get().findViewById(R.id.commonTitleImageButton2), MinePersonalInfoActivity.class);
		mine.pause().stop();
		GridView album = edit.findViewById(R.id.albumImageGridView);
		// A count of 2 shows the page has loaded.
		waitUntil(() -> album.getAdapter().getCount() == 2); // the avatar's place and the add cell: the page has come
		shows(edit, "小明");
		// Each field opens the text editor, takes the value and returns it, then appears on the
		// page.
		type(edit, R.id.nicknameLayout, "明明");
		type(edit, R.id.ageLayout, "28");
		type(edit, R.id.idiographLayout, "周末爬山");
		type(edit, R.id.schoolLayout, "山东大学");

		album.performItemClick(null, 1, 1); // the add cell
		choose("相册");
		Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(edit.getContentResolver()).registerInputStream(photo, new java.io.ByteArrayInputStream("photo".getBytes()));
		shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
		// After the gallery pick the screen starts a crop; the test fills the file named in its
		// EXTRA_OUTPUT extra.
		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), "cropped".getBytes());
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
		// The new photo raises the album from 2 to 3 cells.
		waitUntil(() -> album.getAdapter().getCount() == 3);

		tap(edit.findViewById(R.id.showSoundLayout));
		// Pressing starts a recording into currentSoundFile and releasing stops it; the file gets
		// bytes in between.
		press(edit.findViewById(R.id.soundimage), MotionEvent.ACTION_DOWN);
		// What the microphone records lands in the file the screen gave the recorder.
		Files.write(new File((String) ReflectionHelpers.getField(edit, "currentSoundFile")).toPath(), "voice".getBytes());
		press(edit.findViewById(R.id.soundimage), MotionEvent.ACTION_UP);
		tap(edit.findViewById(R.id.re_ok));
		// The voice upload is done once the user row gains a sound_id.
		waitUntil(() -> user("username", MING).has("sound_id"));

		VideoShowActivity camera = open(edit.findViewById(R.id.showVideoLayout), VideoShowActivity.class);
		// The first tap starts recording and the second stops it.
		tap(camera.findViewById(R.id.start_btn));
		tap(camera.findViewById(R.id.start_btn));
		File take = ((MovieRecorderView) camera.findViewById(R.id.moive_rv)).getmVecordFile();
		Files.write(take.toPath(), "video".getBytes()); // what the camera recorded
		// Registers a 640×480 frame for the recorded file at 3,000,000 µs, so a frame lookup on
		// that file finds a bitmap.
		ShadowMediaMetadataRetriever.addFrame(take.getAbsolutePath(), 3000000L, Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
		VideoPlayerActivity preview = open(camera.findViewById(R.id.ok), VideoPlayerActivity.class);
		tap(preview.findViewById(R.id.upload));
		waitUntil(preview::isFinishing);

		tap(edit.findViewById(R.id.commonTitleImageButton1)); // 保存
		waitUntil(edit::isFinishing);
		// Brings the stopped profile back, so it reloads and shows the saved fields.
		mine.restart().start().resume();
		shows(mine.get(), "山东大学");
		JSONObject me = call("get_personal_page", "token", tokenOf(MING)).getJSONArray("infor").getJSONObject(0);
		assertEquals("明明 28 周末爬山", me.getString("nickname") + " " + me.getString("age") + " " + me.getString("Personal_signature"));
		assertEquals(1, me.getJSONArray("photo_list").length()); // the new photo; registered without one, it is the avatar now
		assertTrue(user("username", MING).getString("avatar").endsWith(".jpg"));
		// The first photo's address ends with the recorded video file's name.
		assertTrue(me.getJSONArray("photo_list").getJSONObject(0).getString("address").endsWith(take.getName()));
		assertTrue(me.getJSONArray("video").getJSONObject(0).getString("address").contains("uploads/"));
	}

	/** Friends tab: the friend's portrait opens their profile. */
	private PersonInfoBrowseActivity profileFromFriends(String name) throws Exception {
		// The friend's row in the Friends tab.
		View row = row(shows(tab(R.id.friends, FriendFragment.class), name));
		return open(row.findViewById(R.id.portrait), PersonInfoBrowseActivity.class);
	}

	/** A screen field opened in the text editor, given a new value. */
	private void type(Activity screen, int field, String value) throws Exception {
		EditTextActivity editor = open(screen.findViewById(field), EditTextActivity.class);
		((TextView) editor.findViewById(R.id.editTextInput)).setText(value);
		// The editor's confirm view ends it, and its result goes back to the screen.
		returnResult(screen, editor, editor.findViewById(R.id.textRight));
		shows(screen, value);
	}

	private static void press(View view, int action) {
		long t = SystemClock.uptimeMillis();
		// One event with equal down and event times at (1, 1), dispatched straight to the view and
		// then recycled back to the pool.
		MotionEvent e = MotionEvent.obtain(t, t, action, 1, 1, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Uploads a file from the user's phone; answers its id. */
	private String upload(String token, String keytype, String duration) throws Exception {
		// Answers the id in the first infor row.
		return call("upload_file", "token", token, "keytype", keytype, "duration", duration).getJSONArray("infor")
				.getJSONObject(0).getString("id");
	}

	/** The seller publishes a service that the buyer buys, uses and rates with these stars and words. */
	private String servesAndIsRated(String seller, String buyer, String stars) throws Exception {
		// A service with no places and no photos; the first key of the service table is its id,
		// since it is the only service.
		call("save_activity", "token", seller, "name", "陪爬千佛山", "typename", "爬山", "price", "50", "unit", "小时");
		String service = server.table("service").keySet().iterator().next();
		// Gives MING 100, so the 50.00 order below can be paid from the balance.
		user("username", MING).put("money", "100");
		String order = call("save_order", "token", buyer, "uid", uidOf(HONG), "activity_id", service, "name", "陪爬千佛山",
				"start_time", "2030-01-01 10:00:00", "duration", "1", "cost", "50.00", "unit", "小时", "online", "0",
				"coupon_id", "0", "coupon_money", "0").getJSONArray("infor").getJSONObject(0).getString("order_id");
		call("save_confirm_payment", "token", buyer, "open", "1", "order_id", order);
		// The seller moves the order to 2 and the buyer to 5 before rating it.
		call("save_order_state", "token", seller, "id", order, "from_buyer", "", "to_seller", "2", "from_buyer_1", "0", "to_seller_1", "0");
		call("save_order_state", "token", buyer, "id", order, "from_buyer", "5", "to_seller", "", "from_buyer_1", "0", "to_seller_1", "0");
		// The stars go with the service, and the text follows as a separate record tied to the
		// order.
		call("save_evaluate", "token", buyer, "activity_id", service, "evaluation", stars);
		call("save_evaluation_content", "token", buyer, "keytype", "1", "content", "向导很专业", "uid", uidOf(HONG),
				"activity_id", service, "order_id", order, "state", "0", "key_state", "1");
		return service;
	}
}
