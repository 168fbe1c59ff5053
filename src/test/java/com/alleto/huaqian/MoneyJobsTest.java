/*
 * Drives the money screens end to end against the server that AppTest provides: balance, bills,
 * recharge, withdrawal, red wine, coupons, sincerity cups, verification and appeals. Each test
 * first calls signIn, which writes a starting balance into the stored user record and then opens
 * the main screen. The test then reaches a screen from the mine tab, clicks through it and waits
 * for texts, toasts or popups. Results are checked on screen and in the server's tables, mostly
 * through me, the stored record itself. When a child screen returns a result, edit and pickPhoto
 * pass it back to its opener by hand.
 */
package com.alleto.huaqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alleto.eframe.EFrameProcessDialog;
import com.alleto.huaqian.activity.AccountActivity;
import com.alleto.huaqian.activity.AppealActivity;
import com.alleto.huaqian.activity.AuthenticationActivity;
import com.alleto.huaqian.activity.BalanceActivity;
import com.alleto.huaqian.activity.BalanceRechargeActivity;
import com.alleto.huaqian.activity.BillActivity;
import com.alleto.huaqian.activity.EditTextActivity;
import com.alleto.huaqian.activity.FrontPageActivity;
import com.alleto.huaqian.activity.GetCouponActivity;
import com.alleto.huaqian.activity.MoneyAuthenticateActivity;
import com.alleto.huaqian.activity.MyCouponsActivity;
import com.alleto.huaqian.activity.RedWineActivity;
import com.alleto.huaqian.activity.RedWineRechargeActivity;
import com.alleto.huaqian.activity.SettingActivity;
import com.alleto.huaqian.activity.TrueNameAuthActivity;
import com.alleto.huaqian.activity.WayOfPayActivity;
import com.alleto.huaqian.activity.WithdrawMoneyActivity;
import com.alleto.huaqian.activity.WorkAuthenticateActivity;
import com.alleto.huaqian.wxapi.WXPayEntryActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Balance, bills, recharge, withdrawal, red wine, coupons, sincerity, verification, appeals. */
public class MoneyJobsTest extends AppTest {
	/**
	 * The main screen that signIn opened; mineTab and edit both use it, so signIn must run before
	 * them.
	 */
	private FrontPageActivity main;
	/** The signed-in user's record on the server. */
	private JSONObject me;

	@Test
	public void balanceAndBillsShowWhatPurchasesLeft() throws Exception {
		signIn("50");
		// Worked: signing in with 50 and buying the tip with id "2" should leave 20元 and a -30元
		// bill, and raise the cups from the 2 given at the day's first sign-in to 8.
		call("save_tips", "token", me.getString("token"), "id", "2");
		BalanceActivity balance = fromMine(R.id.cashLayout, BalanceActivity.class);
		waitUntil(() -> texts(balance).contains("20元"));
		balance.findViewById(R.id.commonTitleImageButton1).performClick();
		BillActivity bills = next(BillActivity.class);
		waitUntil(() -> texts(bills).contains("-30元"));
		assertTrue(texts(bills).contains("您成功购买红酒6杯"));
		// AccountActivity is built directly rather than reached by a click, and it must show the
		// same 20元 and 8杯.
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		waitUntil(() -> texts(account).contains("20元") && texts(account).contains("8杯"));
	}

	@Test
	public void rechargeThroughAlipayOrWechatLeavesTheBalanceUnpaid() throws Exception {
		signIn("20");
		BalanceActivity balance = fromMine(R.id.cashLayout, BalanceActivity.class);
		balance.findViewById(R.id.recharge).performClick();
		BalanceRechargeActivity recharge = next(BalanceRechargeActivity.class);
		((EditText) recharge.findViewById(R.id.value)).setText("50");
		recharge.findViewById(R.id.confirm).performClick();
		WayOfPayActivity pay = next(WayOfPayActivity.class);
		pay.findViewById(R.id.aliPayLayout).performClick();
		// Each payment channel is expected to end in the 支付失败 toast; the toasts are reset between
		// the two, so the second wait cannot pass on the first toast.
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		pay.findViewById(R.id.wxPayLayout).performClick();
		next(WXPayEntryActivity.class);
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// After both failures no progress dialog may remain open, and the stored balance must
		// still be 20.
		assertFalse(EFrameProcessDialog.isshow());
		assertEquals("20", me.getString("money"));
	}

	@Test
	public void withdrawToAlipayTakesTheAmountFromTheBalance() throws Exception {
		signIn("20");
		BalanceActivity balance = fromMine(R.id.cashLayout, BalanceActivity.class);
		waitUntil(() -> texts(balance).contains("20元"));
		balance.findViewById(R.id.withdrawMoney).performClick();
		WithdrawMoneyActivity withdraw = next(WithdrawMoneyActivity.class);
		// Polls the screen's private balance field until it holds 20, so the form is filled only
		// after the balance has loaded.
		waitUntil(() -> (Integer) ReflectionHelpers.getField(withdraw, "balance") == 20);
		((EditText) withdraw.findViewById(R.id.alipayAccount)).setText("wang@example.com");
		((EditText) withdraw.findViewById(R.id.alipayName)).setText("王小明");
		((EditText) withdraw.findViewById(R.id.value)).setText("15");
		((EditText) withdraw.findViewById(R.id.password)).setText("abc123");
		withdraw.findViewById(R.id.confirm).performClick();
		waitUntil(withdraw::isFinishing);
		assertEquals("提现申请已提交请等待处理结果", ShadowToast.getTextOfLatestToast());
		// Worked: 20 minus the 15 withdrawn leaves 5, and the withdraw record keeps the Alipay
		// account that was typed in.
		assertEquals("5", me.getString("money"));
		assertEquals("wang@example.com", server.table("withdraw").values().iterator().next().getString("alipay"));
	}

	@Test
	public void buyRedWineFromTheBalance() throws Exception {
		signIn("40");
		RedWineActivity wine = fromMine(R.id.redCupLayout, RedWineActivity.class);
		waitUntil(() -> texts(wine).contains("2杯"));  // the day's first sign-in gave 2
		wine.findViewById(R.id.recharge).performClick();
		RedWineRechargeActivity buy = next(RedWineRechargeActivity.class);
		ListView prices = (ListView) buy.findViewById(R.id.redWinePricListView);
		waitUntil(() -> prices.getCount() == 3);
		// Picks the second of the three prices; the balance goes from 40 to 10, so the item cost
		// 30, and the cups go from 2 to 8.
		shadowOf(prices).performItemClick(1);
		confirmPopup(R.id.dialogConfirm);
		waitUntil(() -> "红酒购买成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("10", me.getString("money"));
		assertEquals("8", me.getString("cup"));
	}

	@Test
	public void buyingRedWineBeyondTheBalanceOffersARecharge() throws Exception {
		signIn("5");
		RedWineActivity wine = fromMine(R.id.redCupLayout, RedWineActivity.class);
		wine.findViewById(R.id.recharge).performClick();
		RedWineRechargeActivity buy = next(RedWineRechargeActivity.class);
		ListView prices = (ListView) buy.findViewById(R.id.redWinePricListView);
		waitUntil(() -> prices.getCount() == 3);
		// With only 5 the first price cannot be paid. The popup offers a recharge, confirming it
		// opens BalanceActivity, and the balance stays untouched.
		shadowOf(prices).performItemClick(0);
		confirmPopup(R.id.dialogConfirm);
		waitUntil(() -> texts(popup()).contains("余额不足，购买失败，请去充值。"));
		confirmPopup(R.id.dialogConfirm);
		next(BalanceActivity.class);
		assertEquals("5", me.getString("money"));
	}

	@Test
	public void redeemACouponCode() throws Exception {
		signIn("0");
		MyCouponsActivity coupons = fromMine(R.id.mycouponsLayout, MyCouponsActivity.class);
		coupons.findViewById(R.id.getcouponsLayout).performClick();
		GetCouponActivity get = next(GetCouponActivity.class);
		EditText code = (EditText) get.findViewById(R.id.couponcode);
		code.setText("HQ2016NOSUCH");
		get.findViewById(R.id.nextType).performClick();
		// An unknown code is refused with a toast and the screen stays open; a known code finishes
		// the screen.
		waitUntil(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));
		code.setText("HQ2016WELCOM");
		get.findViewById(R.id.nextType).performClick();
		waitUntil(get::isFinishing);
		assertEquals("恭喜你兑换成功", ShadowToast.getTextOfLatestToast());
		// A fresh coupons screen is opened so the list loads again and shows the redeemed coupon's
		// 10.
		MyCouponsActivity again = fromMine(R.id.mycouponsLayout, MyCouponsActivity.class);
		waitUntil(() -> texts(again).contains("10"));
	}

	@Test
	public void setMySincerityCups() throws Exception {
		signIn("0");
		View mine = mineTab();
		mine.findViewById(R.id.sincerityLayout).performClick();
		// The sincerity row is opened from the main screen, so the editor's result goes back to
		// main and not to a child screen.
		edit(main, "3");
		waitUntil(() -> texts(mine).contains("3杯"));
		assertEquals("3", me.getString("tip"));
	}

	@Test
	public void getVerifiedByNameWorkAndDeposit() throws Exception {
		signIn("150");
		AuthenticationActivity auth = fromMine(R.id.authenticationLayout, AuthenticationActivity.class);
		waitUntil(() -> texts(auth).contains("未认证"));

		auth.findViewById(R.id.idCardAuthenticateLayout).performClick();
		TrueNameAuthActivity idCard = next(TrueNameAuthActivity.class);
		idCard.findViewById(R.id.trueNameLayout).performClick();
		edit(idCard, "王小明");
		idCard.findViewById(R.id.idCardNoLayout).performClick();
		edit(idCard, "370102199001011234");
		idCard.findViewById(R.id.idCardPic).performClick();
		// The second button of the photo popup leads to the gallery request that pickPhoto
		// answers.
		confirmPopup(R.id.button2);
		pickPhoto(idCard);
		// Waits for the picture to be stored and the progress dialog to close, so commit does not
		// run while the upload is still in progress.
		waitUntil(() -> server.table("picture").size() == 1 && !EFrameProcessDialog.isshow());
		idCard.findViewById(R.id.commit).performClick();
		waitUntil(idCard::isFinishing);

		auth.findViewById(R.id.workAuthenticateLayout).performClick();
		WorkAuthenticateActivity work = next(WorkAuthenticateActivity.class);
		work.findViewById(R.id.workTypeLayout).performClick();
		edit(work, "教师");
		GridView photos = (GridView) work.findViewById(R.id.imageGridView);
		shadowOf(photos).performItemClick(0);
		confirmPopup(R.id.button2);
		pickPhoto(work);
		waitUntil(() -> server.table("picture").size() == 2 && !EFrameProcessDialog.isshow());
		work.findViewById(R.id.commit).performClick();
		waitUntil(work::isFinishing);

		auth.findViewById(R.id.moneyAuthenticateLayout).performClick();
		MoneyAuthenticateActivity bail = next(MoneyAuthenticateActivity.class);
		bail.findViewById(R.id.moneyCommit).performClick();
		confirmPopup(R.id.dialogConfirm);
		// Worked: the deposit takes 100 of the 150, which leaves the 50 asserted below.
		waitUntil(bail::isFinishing);

		AuthenticationActivity status = fromMine(R.id.authenticationLayout, AuthenticationActivity.class);
		waitUntil(() -> texts(status).contains("已认证"));
		// After all three steps the status screen must show 已认证 somewhere and exactly two 审核中
		// rows, and the stored record must hold the name and work that were typed.
		assertEquals(2, texts(status).stream().filter("审核中"::equals).count());
		assertEquals("50", me.getString("money"));
		assertEquals("王小明", me.getString("true_name"));
		assertEquals("教师", me.getString("work"));
	}

	@Test
	public void fileAnAppealAndSeeItHandled() throws Exception {
		signIn("0");
		// The settings screen is reached through the title button of the mine tab.
		mineTab().findViewById(R.id.commonTitleImageButton1).performClick();
		SettingActivity setting = next(SettingActivity.class);
		setting.findViewById(R.id.appealLayout).performClick();
		AppealActivity appeal = next(AppealActivity.class);
		appeal.findViewById(R.id.appealItem1).performClick();
		appeal.findViewById(R.id.commit).performClick();
		waitUntil(appeal::isFinishing);
		assertEquals("申诉已提交等待处理", ShadowToast.getTextOfLatestToast());
		mineTab().findViewById(R.id.commonTitleImageButton1).performClick();
		SettingActivity again = next(SettingActivity.class);
		waitUntil(() -> texts(again).contains("正在处理"));
		// While an appeal is pending, settings show 正在处理 and the appeal row no longer accepts
		// clicks.
		assertFalse(again.findViewById(R.id.appealLayout).isClickable());
	}

	/** Signs in a registered user whose balance is what earlier payments left. */
	private void signIn(String money) throws Exception {
		deviceAt(36.65, 117.0);
		registerUser("13800000001", "abc123", "小王", "男");
		// me is the stored record itself, not a copy, so later assertions on it see what the
		// server writes back.
		me = server.table("user").values().iterator().next();
		// The balance is written before sign-in, so the app reads this value when the user signs
		// in.
		me.put("money", money);
		main = startSignedIn("13800000001", "abc123");
	}

	/** Opens the "mine" tab and answers its view once the page has loaded. */
	private View mineTab() throws Exception {
		main.findViewById(R.id.mine).performClick();
		// The fragment appears only after the tab click is processed, so the test waits for it
		// before reading its view.
		waitUntil(() -> main.getFragmentManager().findFragmentById(R.id.frameLayout) != null);
		Fragment mine = main.getFragmentManager().findFragmentById(R.id.frameLayout);
		waitUntil(() -> find(mine.getView(), "小王") != null); // the page has come (a location report also ends its dialog)
		return mine.getView();
	}

	private <T extends Activity> T fromMine(int row, Class<T> screen) throws Exception {
		mineTab().findViewById(row).performClick();
		return next(screen);
	}

	/** Types the text into the editor the screen opened, confirms, and hands the result back. */
	private void edit(Activity opener, String text) throws Exception {
		// Robolectric does not deliver a finished screen's result to its opener by itself, so the
		// editor's result code and intent are handed back with receiveResult.
		EditTextActivity editor = next(EditTextActivity.class);
		((EditText) editor.findViewById(R.id.editTextInput)).setText(text);
		editor.findViewById(R.id.textRight).performClick();
		shadowOf(opener).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	/** Picks a photo in the gallery the screen opened, and crops it when the screen asks to. */
	private void pickPhoto(Activity screen) throws Exception {
		// A three-byte temporary file is used as the picked image.
		File photo = File.createTempFile("photo", ".jpg");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		// Passing the gallery intent that the screen itself started back to it lets Robolectric
		// match the result to the screen's request.
		Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// A second started intent, if any, is the crop request; when the screen asks for no crop
		// this is null and the step is skipped.
		Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (crop != null) {
			Uri output = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
			// Writes a file at the path the crop intent named in EXTRA_OUTPUT before reporting the
			// crop as done.
			Files.write(new File(output.getPath()).toPath(), new byte[] { 1, 2, 3 });
			shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
		}
	}

	private static View popup() {
		// Takes the newest popup window Robolectric recorded, so confirmPopup always presses a
		// button in the latest popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void confirmPopup(int button) {
		popup().findViewById(button).performClick();
	}

	private static List<String> texts(Activity screen) {
		// Collects the visible texts of the whole window through AppTest's visibleTexts.
		return visibleTexts(screen.getWindow().getDecorView());
	}

	private static List<String> texts(View view) {
		return visibleTexts(view);
	}
}
