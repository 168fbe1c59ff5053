/*
 * Robolectric tests of the start screen. A first run without saved credentials reaches the login
 * entry signed out, with the web service address set to the test server's URL. Saved credentials
 * sign in and open the main screen with the server's token. The login entry is still reached when
 * the server refuses the init request.
 */
package com.alleto.huaqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alleto.huaqian.activity.FrontLoginActivity;
import com.alleto.huaqian.activity.FrontPageActivity;
import com.alleto.huaqian.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void firstRunReachesTheLoginEntrySignedOut() throws Exception {
		Robolectric.buildActivity(StartActivity.class).setup();
		next(FrontLoginActivity.class);
		HuaQianApplication app = (HuaQianApplication) org.robolectric.RuntimeEnvironment.getApplication();
		// The init answer sets the web service address to the test server.
		assertEquals(server.url(), app.getSysInitInfo().getSysWebService());
		assertNull(app.getPersonInfo());
	}

	@Test
	public void savedCredentialsSignInAndOpenTheMainScreen() throws Exception {
		deviceAt(36.65, 117.0);
		registerUser("13800000001", "abc123", "小王", "男");
		FrontPageActivity main = startSignedIn("13800000001", "abc123");
		HuaQianApplication app = (HuaQianApplication) main.getApplication();
		assertEquals("小王", app.getPersonInfo().getNickName());
		assertEquals(app.getPersonInfo().getToken(), server.table("user").values().iterator().next().getString("token"));
	}
	@Test
	public void aRefusedInitStillReachesTheLoginEntry() throws Exception {
		// The server refuses every get_init call with a maintenance message.
		server.on("get_init", r -> {
			throw new server.LocalServer.Refused("系统维护中");
		});
		Robolectric.buildActivity(StartActivity.class).setup();
		next(FrontLoginActivity.class);
	}
}
