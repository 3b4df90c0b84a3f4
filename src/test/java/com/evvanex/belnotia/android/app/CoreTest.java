/*
 * Exercises the app under Robolectric against the inherited server: the start-up config fetch, the
 * path taken when no server answers, SMS login refusals, the re-login prompt for a call made
 * without a token, and the paged, pull-to-refresh talent list with confirmed deletion. Tests drive
 * screens by clicks and synthetic touches, then poll with waitFor, because each response lands
 * after the click has returned. State that outlives a test, such as the saved config or the static
 * server URL, is reset at the start of the test that depends on it. The pull and touch helpers
 * replay a down, move and up gesture, with 50 ms of looper time after each event.
 */
package com.evvanex.belnotia.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evvanex.belnotia.android.app.activity.ActivityLogin;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyAddress;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyTalent;
import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.response.UnTalent_List_Response;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import zenvetra.library.common.ui.ExListView;

/** The app's start, its request/response layer against the stand-in server, and the library's dialog and paged list. */
public class CoreTest extends AppTestBase {

	@Test
	public void startsFromManifestAndFetchesServerConfig() {
		// The Application built from the manifest must be the same object the MyApp singleton
		// hands out.
		assertSame(app, MyApp.getInstance());
		// MyConfig lives for the whole process, so an earlier test's saved config is cleared first.
		app._serverConfig.clear();
		// With the stored copy emptied, the final equality can hold only once the freshly fetched
		// config has been written back.
		app._config.setServiceConfig("");
		launch();
		waitFor("the server config", () -> (server.baseUrl() + "oss/").equals(app._serverConfig._ossImgUrl));
		assertEquals(app._serverConfig.jsonString(), app._config.getServiceConfig());
	}

	@Test
	public void unreachableServerGivesNoNetworkHint() throws Exception {
		// Port 0 asks the OS for a free port, and closing the socket when the try block ends
		// leaves that port with nothing listening, so every request to it fails to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			JsonRequest.s_serverUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		}
		launch();
		waitFor("the no-network hint", () -> "与服务器连接超时,请稍候再重试...".equals(toast()));
	}

	@Test
	public void smsLoginRefusesWrongAndStaleCodes() {
		String phone = newPhone();
		String token = app._token;
		ActivityController<ActivityLogin> controller = Robolectric.buildActivity(ActivityLogin.class).setup();
		ActivityLogin login = controller.get();
		type(login, R.id.edit_phone, phone);
		login.findViewById(R.id.text_code).performClick();
		waitFor("the SMS code", () -> server.smsCode(phone) != null);
		String code = server.smsCode(phone);
		// Adds one to the real code and wraps it to six digits, so 123456 becomes 123457 and
		// 999999 becomes 000000; the result always differs from the real code and keeps its
		// format.
		String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
		type(login, R.id.edit_code, wrong);
		login.findViewById(R.id.text_login).performClick();
		waitFor("the refusal", () -> "验证码错误".equals(toast()));
		// Expiring the still-correct code on the server makes the next attempt, with the right
		// digits, reach the expiry refusal rather than the wrong-code one.
		server.expireSmsCode(phone);
		type(login, R.id.edit_code, code);
		login.findViewById(R.id.text_login).performClick();
		waitFor("the refusal", () -> "验证码已过期，请重新获取".equals(toast()));
		// Neither refusal may close the screen or replace the token held before it opened.
		assertFalse(login.isFinishing());
		assertEquals(token, app._token);
		controller.pause().stop().destroy();

		// A fresh phone then logs in through the helper, showing that the refusals left login
		// usable; the server must answer the new token with state 00.
		String other = newPhone();
		login(other);
		assertEquals(other, app._myInfo._phone);
		assertTrue(server.call("CRMS/Custom/CustomCtrl/Get", app._token, "").contains("\"state\":\"00\""));
	}

	@Test
	public void customCallWithoutTokenAsksToLogIn() {
		// Clearing the session first makes the address screen's first request go out without a
		// token.
		app.logout();
		ActivityMyAddress screen = Robolectric.buildActivity(ActivityMyAddress.class).setup().get();
		waitFor("the re-login dialog", () -> dialog(screen) != null && dialog(screen).getView() != null);
		View dlg = dialog(screen).getView();
		assertEquals("请先登录", text(dlg, R.id.dlgmessage_text_title));
		assertEquals("该界面需要登录!", text(dlg, R.id.dlgmessage_text_content));
		assertEquals("请先登录", toast());
		dlg.findViewById(R.id.dlgmessage_btn_ok).performClick();
		idle();
		assertNull(dialog(screen));
		follow(ActivityLogin.class);
	}

	@Test
	public void myTalentsPageAndDeleteAfterConfirming() {
		String phone = newPhone();
		login(phone);
		// Eleven items with a page size of ten leave exactly one item for the second page.
		for (int n = 1; n <= 11; n++) {
			seedTalent("作品" + n, "101");
		}
		ActivityMyTalent screen = Robolectric.buildActivity(ActivityMyTalent.class).setup().get();
		ExListView list = (ExListView) screen.findViewById(R.id.list_view);
		waitFor("the first page", () -> rows(list) == 10);
		// The last-seeded item comes first; position 1 holds the first data row.
		assertEquals("作品11", ((UnTalent_List_Response) list.getItemAtPosition(1))._name);

		pullUp(list);
		waitFor("the second page", () -> rows(list) == 11);
		assertEquals("作品1", ((UnTalent_List_Response) list.getItemAtPosition(11))._name);
		pullUp(list);
		// A further pull-up finds nothing more: the footer text changes and the count stays at 11.
		waitFor("no more", () -> "数据已经全部加载完成".equals(text(list, R.id.exlistviewfoot_text_time)));
		assertEquals(11, rows(list));

		// Back at the top, a 300 px drag down from y=10 triggers a refresh, which reloads only the
		// first page of 10.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		pull(list, 10, 300);
		waitFor("the refresh", () -> rows(list) == 10);

		// getChildAt counts only visible children, so adapter position 1 is converted by
		// subtracting the first visible position.
		View row = list.getChildAt(1 - list.getFirstVisiblePosition());
		row.findViewById(R.id.layout_delete).performClick();
		idle();
		View dlg = dialog(screen).getView();
		assertEquals("提示", text(dlg, R.id.dlgmessage_text_title));
		assertEquals("您确定要删除该作品吗?删除后无法恢复!", text(dlg, R.id.dlgmessage_text_content));
		// Cancel must close the dialog without deleting anything, so the server still lists the
		// item.
		dlg.findViewById(R.id.dlgmessage_btn_cancel).performClick();
		idle();
		assertNull(dialog(screen));
		assertTrue(talentsOnServer().contains("作品11"));

		row.findViewById(R.id.layout_delete).performClick();
		confirm(screen);
		waitFor("the deletion", () -> "删除成功".equals(toast()));
		// After the reload the next-newest item has moved to the top data row.
		waitFor("the reload", () -> "作品10".equals(((UnTalent_List_Response) list.getItemAtPosition(1))._name));
		assertFalse(talentsOnServer().contains("作品11"));
	}

	private String talentsOnServer() {
		// Asks for up to 50 items on page 1, so every seeded item appears in one response string.
		return server.call("CMS/Custom/Talent/List", app._token, "{\"index\":1,\"size\":50}");
	}

	private static void pullUp(ExListView list) {
		// Scrolls to the last row and lets layout settle; the drag then starts 10 px above the
		// bottom edge and moves 300 px up to ask for the next page.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		pull(list, list.getHeight() - 10, -300);
	}

	/** A finger pressing at y, dragging by dy (down if positive) and letting go, with layout passes between. */
	private static void pull(ExListView list, float y, float dy) {
		// Every event shares this down time, which is what marks them as one gesture.
		long t = SystemClock.uptimeMillis();
		touch(list, t, MotionEvent.ACTION_DOWN, y);
		for (int step = 1; step <= 3; step++) {
			// Moves in three equal steps, so y=10 with dy=300 gives 110, 210 and 310, and the UP
			// then lands at 310.
			touch(list, t, MotionEvent.ACTION_MOVE, y + dy * step / 3);
		}
		touch(list, t, MotionEvent.ACTION_UP, y + dy);
	}

	private static void touch(ExListView list, long downTime, int action, float y) {
		// x is the list's horizontal centre. obtain takes an event from a pool and recycle returns
		// it after dispatch; the 50 ms idle lets posted layout and handler work run before the
		// next event.
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, list.getWidth() / 2f, y, 0);
		list.dispatchTouchEvent(ev);
		ev.recycle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}
}
