/*
 * Drives the login screen through phone-code login, client-side and server-side refusals,
 * third-party sign-in through accounts registered with UMShareAPI.setAccount, and logout. Each
 * test checks the screens and also what the server and the saved config hold afterwards. A screen
 * started from another one is built by open from the last started intent, and its controller is
 * kept so the caller can be paused and resumed around it. Asynchronous outcomes are awaited with
 * waitFor on toasts, finishing flags or view text, while local validation is asserted straight
 * after the click.
 */
package com.evvanex.belnotia.android.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.AppTestBase;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyCenter;
import com.evvanex.belnotia.android.app.activity.tab.ActivityMain;
import com.evvanex.belnotia.android.app.struct.MyInfo;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import zenvetra.library.common.dialog.MessageDlgFragment;
import zenvetra.library.common.dialog.ProgressDlgFragment;

public class LoginTest extends AppTestBase {

	@Test
	public void phoneLoginFromTheMyTab() {
		ActivityController<ActivityMain> main = startMain();
		// Before login, the profile header on tab 4 shows the not-logged-in name.
		tab(main.get(), 4);
		assertEquals("尚未登录", text(main.get(), R.id.text_nice_name));
		main.get().findViewById(R.id.layout_my_info).performClick();
		// Main is paused before the login screen is built and resumed after it is destroyed,
		// matching the lifecycle order of one screen covering another.
		main.pause();
		ActivityController<ActivityLogin> screen = open(ActivityLogin.class);
		ActivityLogin login = screen.get();

		String phone = newPhone();
		type(login, R.id.edit_phone, phone);
		login.findViewById(R.id.text_code).performClick();
		waitFor("the code to be sent", () -> "验证码已发送".equals(toast()));
		// Once the code is sent, the code button turns into a countdown ending in seconds and
		// stays disabled, which blocks a second send.
		waitFor("the countdown", () -> text(login, R.id.text_code).endsWith("秒"));
		assertFalse(login.findViewById(R.id.text_code).isEnabled());
		type(login, R.id.edit_code, server.smsCode(phone));
		login.findViewById(R.id.text_login).performClick();
		waitFor("the login", login::isFinishing);
		screen.pause().stop().destroy();
		main.resume();

		assertEquals("登录成功", toast());
		// Reads back the persisted MyInfo: the phone must match, the token must be non-empty and
		// equal the in-memory one, and the id must be the one the server returns for that token.
		MyInfo saved = new MyInfo();
		assertTrue(app._config.getMyInfo(saved));
		assertEquals(phone, saved._phone);
		assertFalse(saved._token.isEmpty());
		assertEquals(saved._token, app._token);
		assertEquals(saved._id, me(saved._token).get("id").getAsString());
		// The push registration id must have reached the server for this phone during login.
		assertEquals(PushAgent.getInstance(app).getRegistrationId(), server.pushToken(phone));
		// The IM login completes after the screen closes, so the test waits for the IM core's user
		// id to match.
		waitFor("the IM login", () -> saved._id.equals(app._iMKit.getIMCore().getLoginUserId()));
		// The default nickname is built from the phone's characters from index 7 onward.
		assertEquals("用户" + phone.substring(7), text(main.get(), R.id.text_nice_name));
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.layout_my_item).getVisibility());
	}

	@Test
	public void phoneLoginRefusals() {
		ActivityController<ActivityLogin> screen = Robolectric.buildActivity(ActivityLogin.class).setup();
		ActivityLogin login = screen.get();
		View code = login.findViewById(R.id.text_code), submit = login.findViewById(R.id.text_login);

		// These checks fail before any request is sent, so each toast can be read right away:
		// empty phone, a five-digit phone, missing code, bad phone with a code, then an emptied
		// phone.
		code.performClick();
		assertEquals("请输入您的手机号码!", toast());
		type(login, R.id.edit_phone, "12345");
		code.performClick();
		assertEquals("您输入的手机号码错误!", toast());
		// A rejected phone leaves the code button enabled, with no countdown started.
		assertTrue(code.isEnabled());
		submit.performClick();
		assertEquals("请输入验证码!", toast());
		type(login, R.id.edit_code, "123456");
		submit.performClick();
		assertEquals("请输入正确的电话号码!", toast());
		type(login, R.id.edit_phone, "");
		submit.performClick();
		assertEquals("请输入电话号码!", toast());

		String phone = newPhone();
		type(login, R.id.edit_phone, phone);
		code.performClick();
		waitFor("the SMS code", () -> server.smsCode(phone) != null);
		// Picks a six-digit code that can never equal the real one.
		type(login, R.id.edit_code, server.smsCode(phone).equals("000000") ? "000001" : "000000");
		submit.performClick();
		waitFor("the server's refusal", () -> "验证码错误".equals(toast()));
		assertFalse(login.isFinishing());
		// A server refusal must leave no valid session behind.
		assertFalse(app._myInfo.isValidate());
		screen.pause().stop().destroy();
	}

	@Test
	public void thirdPartySignInBindsAPhone() {
		ActivityController<ActivityMain> main = startMain();
		tab(main.get(), 4);
		main.get().findViewById(R.id.layout_account).performClick();
		main.pause();
		ActivityController<ActivityLogin> screen = open(ActivityLogin.class);
		ActivityLogin login = screen.get();

		// With no WeChat account registered yet, sign-in fails; the progress dialog must be gone
		// and the screen must stay open.
		login.findViewById(R.id.image_weixin).performClick();
		waitFor("the error", () -> "平台登录失败!".equals(toast()));
		idle();
		assertNull(dialog(login, ProgressDlgFragment.class));
		assertFalse(login.isFinishing());
		assertFalse(app._myInfo.isValidate());

		String phone = newPhone();
		// With an account registered, sign-in creates a user with no phone. The screen switches to
		// bind mode, hides the third-party row and shows the hint, and the session's phone reads
		// 000000.
		UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, "wx" + phone, "微信用户" + phone, "");
		login.findViewById(R.id.image_weixin).performClick();
		waitFor("bind mode", () -> "绑定".equals(text(login, R.id.text_login)));
		assertEquals("000000", app._myInfo._phone);
		assertEquals(View.GONE, login.findViewById(R.id.layout_third_login).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.text_login_hint).getVisibility());
		// The token from the third-party sign-in is kept; binding must not replace it.
		String token = app._token;

		type(login, R.id.edit_phone, phone);
		login.findViewById(R.id.text_code).performClick();
		waitFor("the SMS code", () -> server.smsCode(phone) != null);
		type(login, R.id.edit_code, server.smsCode(phone));
		login.findViewById(R.id.text_login).performClick();
		waitFor("the binding", login::isFinishing);
		screen.pause().stop().destroy();
		main.resume();

		assertEquals("绑定成功", toast());
		MyInfo saved = new MyInfo();
		assertTrue(app._config.getMyInfo(saved));
		assertEquals(phone, saved._phone);
		assertEquals(token, saved._token);
		assertEquals(phone, me(token).get("phone").getAsString());
		waitFor("the 我的 tab", () -> ("微信用户" + phone).equals(text(main.get(), R.id.text_nice_name)));
	}

	@Test
	public void thirdPartyAccountsSignInByTheirOwnPlatformId() {
		String phone = newPhone();
		// Each platform gets its own account id, both derived from the same phone.
		UMShareAPI.setAccount(SHARE_MEDIA.QQ, "qq" + phone, "QQ用户" + phone, "");
		UMShareAPI.setAccount(SHARE_MEDIA.SINA, "wb" + phone, "微博用户" + phone, "");

		signIn(R.id.image_qq, false);
		assertEquals("QQ用户" + phone, app._myInfo._name);
		String qqUser = app._myInfo._id;
		// Binds the phone straight through the server: send a code, then BindUser with the QQ
		// user's token and that code.
		server.call("CRMS/UnCustom/UnCustomLogin/sendMsg", "", "{\"phone\":\"" + phone + "\"}");
		server.call("CRMS/UnCustom/UnCustomLogin/BindUser", app._token, "{\"phone\":\"" + phone + "\",\"code\":\"" + server.smsCode(phone) + "\"}");

		// Now that the QQ id is linked to a phone, signing in again finishes at once with the same
		// user id and the bound phone.
		signIn(R.id.image_qq, true);
		assertEquals(qqUser, app._myInfo._id);
		assertEquals(phone, app._myInfo._phone);

		// The Weibo account becomes a different user even though its id comes from the same phone.
		signIn(R.id.image_sina, false);
		assertEquals("微博用户" + phone, app._myInfo._name);
		assertNotEquals(qqUser, app._myInfo._id);
	}

	@Test
	public void logoutSendsCustomScreensToLogin() {
		String phone = newPhone();
		login(phone);
		String title = "退出" + phone;
		// The unique title lets the test find this item in the public feed after logout.
		seedTalent(title, "101");
		ActivityController<ActivityMain> main = startMain();
		tab(main.get(), 4);
		main.get().findViewById(R.id.layout_my_info).performClick();
		ActivityMyCenter center = follow(ActivityMyCenter.class);
		// Logout must finish both the profile and main screens and clear the token, the in-memory
		// info and the saved info.
		center.findViewById(R.id.text_logout).performClick();
		assertTrue(center.isFinishing());
		assertTrue(main.get().isFinishing());
		assertEquals("", app._token);
		assertFalse(app._myInfo.isValidate());
		assertFalse(app._config.getMyInfo(new MyInfo()));

		ActivityMain fresh = follow(ActivityMain.class);
		tab(fresh, 4);
		assertEquals("尚未登录", text(fresh, R.id.text_nice_name));
		fresh.findViewById(R.id.layout_account).performClick();
		assertEquals(ActivityLogin.class.getName(), started());

		// The feed on tab 0 still lists the item. Tapping its author's avatar opens a profile
		// that, without a session, shows the login-required dialog, whose OK button starts login.
		tab(fresh, 0);
		ViewGroup feed = fresh.findViewById(R.id.layout_talent);
		waitFor("the talent feed", () -> row(feed, title) != null);
		row(feed, title).findViewById(R.id.image_head).performClick();
		ActivityMyCenter other = follow(ActivityMyCenter.class);
		waitFor("the re-login dialog", () -> dialog(other, MessageDlgFragment.class) != null);
		View dlg = dialog(other, MessageDlgFragment.class).getView();
		assertEquals("请先登录", ((TextView) dlg.findViewById(zenvetra.library.common.R.id.dlgmessage_text_title)).getText().toString());
		dlg.findViewById(zenvetra.library.common.R.id.dlgmessage_btn_ok).performClick();
		assertEquals(ActivityLogin.class.getName(), started());
	}

	/** Opens a login screen, taps a platform's button and waits for the sign-in to finish it or switch it to bind mode. */
	private void signIn(int button, boolean finishes) {
		// Each call builds and destroys its own login screen, so repeated sign-ins always start
		// fresh.
		ActivityController<ActivityLogin> screen = Robolectric.buildActivity(ActivityLogin.class).setup();
		ActivityLogin login = screen.get();
		login.findViewById(button).performClick();
		if (finishes)
			waitFor("the sign-in", login::isFinishing);
		else
			waitFor("bind mode", () -> "绑定".equals(text(login, R.id.text_login)));
		screen.pause().stop().destroy();
	}

	private ActivityController<ActivityMain> startMain() {
		ActivityWelcome welcome = launch();
		waitFor("the splash to hand over", () -> shadowOf(app).peekNextStartedActivity() != null || welcome.isFinishing());
		return open(ActivityMain.class);
	}

	/** Like follow(), but keeps the controller so the test can pause and resume the screen. */
	private <T extends Activity> ActivityController<T> open(Class<T> cls) {
		Intent intent = null;
		// Drains the queue of started intents and keeps only the last one, so earlier starts such
		// as the splash's are skipped.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
			intent = next;
		}
		assertNotNull("nothing was started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume; idle then lets work posted during them run before
		// the test continues.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		idle();
		return controller;
	}

	private static <T extends Fragment> T dialog(FragmentActivity activity, Class<T> cls) {
		// Returns the first attached fragment of the given type, or null if there is none.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f))
				return cls.cast(f);
		}
		return null;
	}

	private static JsonObject me(String token) {
		// Gets the current user as the server sees it for this token, sent with no request body.
		return call(token, "CRMS/Custom/CustomCtrl/Get", null).getAsJsonObject("data");
	}
}
