/*
 * Robolectric tests of app start and the main tab screen. They cover the splash saved for the next
 * start, the five tabs, the publish popup on the middle tab, the back-key exit hint, the one-time
 * crash upload, the update download and install, and the messages tab for a guest and a logged-in
 * user. Each test drives the app through the inherited helpers and checks both the screens and
 * what the test server received.
 */
package com.evvanex.belnotia.android.app.activity.tab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.ActivityLogin;
import com.evvanex.belnotia.android.app.activity.ActivityWelcome;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import zenvetra.library.common.utils.SysServiceUtils;

public class MainTabsTest extends TabsTestBase {

	/**
	 * Tests share the server's published version, so after every test version "1.0" with code 1 is
	 * published again. Without this, a newer version published by one test would prompt in the
	 * next.
	 */
	@After
	public void restoreVersion() {
		server.publishVersion("1.0", 1, new byte[1]);
	}

	/**
	 * The tab strip of the activity's tab host; the tests click its child tab views directly.
	 */
	private static TabWidget tabs(ActivityMain main) {
		return ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
	}

	/**
	 * Reads the text of a view inside the fragment's dialog, so the dialog must already exist.
	 */
	private static String text(DialogFragment dlg, int id) {
		return ((TextView) dlg.getDialog().findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsTheNextSplashTheFiveTabsThePublishPopupAndTheExitHint() throws Exception {
		// Clearing the stored splash makes the first launch fetch and save a new one, which the
		// wait below detects.
		app._config.setWelcomeFile("");
		launch();
		waitFor("the splash image for the next start", () -> !app._config.getWelcomeFile().isEmpty());
		// The saved file must hold exactly the bytes the server serves for the splash image.
		assertArrayEquals(server.object("Img/standin/splash.png"), Files.readAllBytes(new File(app._config.getWelcomeFile()).toPath()));
		// The second launch must show that saved file as a bitmap, then finish into ActivityMain.
		ActivityWelcome next = launch();
		ImageView splash = next.findViewById(R.id.image_pager);
		waitFor("the splash shown", () -> splash.getDrawable() instanceof BitmapDrawable);
		waitFor("the main tabs", next::isFinishing);
		ActivityMain main = follow(ActivityMain.class);
		TabWidget tabs = tabs(main);
		assertEquals(5, tabs.getTabCount());
		// The middle tab (index 2) is the publish button and has no label, so the loop skips it.
		String[] labels = {"首页", "服务", "", "消息", "我的"};
		for (int i = 0; i < 5; i++)
			if (i != 2)
				assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.textview)).getText().toString());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("首页") instanceof FragmentTalent);

		tab(main, 1);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("服务") instanceof FragmentServices);

		// The middle tab opens WindowPublish instead of switching tabs; after it closes, tab 1,
		// selected before, is still current.
		tabs.getChildTabViewAt(2).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup instanceof WindowPublish && popup.isShowing());
		popup.getContentView().findViewById(R.id.image_close).performClick();
		assertFalse(popup.isShowing());
		assertEquals(1, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());

		// A single back press only shows the exit hint and must not finish the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void aCrashFileIsUploadedOnceAtStart() throws Exception {
		// The nanoTime suffix makes the marker unique, so logs left on the server by earlier runs
		// are not counted.
		String marker = "java.lang.IllegalStateException: crash " + System.nanoTime();
		File crash = new File(SysServiceUtils.getStorageInfo(app).getSDPath() + "/crash/startfind.txt");
		crash.getParentFile().mkdirs();
		Files.write(crash.toPath(), (marker + "\n\tat somewhere\n").getBytes("UTF-8"));

		startToMain();
		waitFor("the error log", () -> server.errorLogs().stream().anyMatch(l -> l.contains(marker)));
		// No one is logged in, so the uploaded log must carry 游客 along with the crash text.
		assertTrue(server.errorLogs().stream().anyMatch(l -> l.contains(marker) && l.contains("游客")));

		// A second start must not upload the same crash file again: after 1000 ms exactly one log
		// holds the marker.
		startToMain();
		settle(1000);
		assertEquals(1, server.errorLogs().stream().filter(l -> l.contains(marker)).count());
	}

	@Test
	public void aNewerVersionIsDownloadedAndOfferedForInstall() throws Exception {
		// Each byte is i cast to byte, so the values wrap: apk[200] is (byte) 200, which is -56.
		// This lets the downloaded file be compared byte for byte.
		byte[] apk = new byte[300000];
		for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
		// Version code 2 is above the code 1 that restoreVersion publishes, so this counts as
		// newer.
		server.publishVersion("2.0", 2, apk);
		// The update is written to a file, so external storage is marked mounted before the app
		// starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityMain main = startToMain();
		waitFor("the update prompt", () -> main.getSupportFragmentManager().findFragmentByTag("callservicedlg") != null);
		DialogFragment ask = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("callservicedlg");
		assertTrue(text(ask, R.id.dlgmessage_text_content).contains("更新版本:2.0"));
		ask.getDialog().findViewById(R.id.dlgmessage_btn_ok).performClick();

		waitFor("the install prompt", () -> dialog(main) != null);
		DialogFragment install = dialog(main);
		assertEquals("更新版本", text(install, R.id.dlgmessage_text_title));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download notification is posted under the id R.layout.item_appupdate_notify.
		assertNotNull(shadowOf(nm).getNotification(R.layout.item_appupdate_notify));
		install.getDialog().findViewById(R.id.dlgmessage_btn_ok).performClick();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/vnd.android.package-archive", view.getType());
		// The install intent's file must hold exactly the published bytes.
		assertArrayEquals(apk, Files.readAllBytes(new File(view.getData().getPath()).toPath()));
	}

	@Test
	public void noPromptWithoutANewerVersionAndTheCheckRunsOncePerRun() {
		ActivityMain main = startToMain();
		// The wait ends when _needUpdateApp turns false, which the test takes as the version check
		// having run.
		waitFor("the version check", () -> !app._needUpdateApp);
		settle(500);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("callservicedlg"));

		// A newer version published now must still not prompt on the second start, because the
		// check runs only once per run.
		server.publishVersion("2.0", 2, new byte[10]);
		ActivityMain again = startToMain();
		settle(1000);
		assertNull(again.getSupportFragmentManager().findFragmentByTag("callservicedlg"));
	}

	@Test
	public void messagesAskAGuestToLogInAndShowTheConversationsAfterwards() {
		ActivityMain main = startToMain();
		TabWidget tabs = tabs(main);
		tab(main, 3);
		TextView hint = main.findViewById(R.id.text_hint);
		assertTrue(hint.isShown());
		hint.performClick();
		// As a guest, the messages tab shows a hint whose click opens ActivityLogin.
		assertEquals(ActivityLogin.class.getName(), started());

		login(newPhone());
		// After login, the test leaves the messages tab and comes back, then expects the
		// conversation title in place of the hint.
		tabs.getChildTabViewAt(0).performClick();
		tabs.getChildTabViewAt(3).performClick();
		idle();
		assertFalse(hint.isShown());
		TextView title = main.findViewById(R.id.title_txt);
		assertEquals("最近联系人", title.getText().toString());
		main.findViewById(R.id.layout_services).performClick();
		// The services row opens a chat whose target user is SERVICE_USER_ID.
		assertEquals("SERVICE_USER_ID", shadowOf(app).getNextStartedActivity().getStringExtra("targetUserId"));
	}

	@Test
	public void theConversationsAreShownAgainAfterLeavingTheMessagesTab() {
		// Here the login happens before the main screen starts.
		login(newPhone());
		ActivityMain main = startToMain();
		tab(main, 3);
		tab(main, 0);
		tab(main, 3);
		TextView title = main.findViewById(R.id.title_txt);
		// The title may not exist at all, so null is checked before isShown.
		assertTrue("the conversation list is shown", title != null && title.isShown());
	}
}
