package com.evvanex.belnotia.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.evvanex.belnotia.android.app.activity.ActivityLogin;
import com.evvanex.belnotia.android.app.activity.ActivityWelcome;
import com.evvanex.belnotia.android.app.activity.tab.ActivityMain;
import com.evvanex.belnotia.android.app.network.JsonRequest;
import com.evvanex.belnotia.android.app.network.MyRequest;
import com.evvanex.belnotia.android.app.network.request.Talent_Save_Request;
import com.evvanex.belnotia.android.app.network.request.UserService_Save_Request;
import com.evvanex.belnotia.android.app.struct.PictureResources;
import com.evvanex.belnotia.android.app.struct.VideoResources;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;
import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.dialog.MessageDlgFragment;
import zenvetra.library.common.ui.CustomTitle;

/** Starts the app as Android does, against the stand-in server, and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
	protected static final String[] PICTURES = {"Img/standin/cat_101.png", "Img/standin/cat_102.png", "Img/standin/cat_103.png"};
	protected static final int PICTURE = 0xFF3366CC;
	protected static StandInServer server;
	private static int phones;
	protected MyApp app;
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void pointAppAtServer() {
		if (server == null) {
			server = StandInServer.start(0);
		}
		app = (MyApp) RuntimeEnvironment.getApplication();
		app.logout(); // MyConfig outlives each test's application: every test starts as a guest
		app._config.setServerUrl(server.baseUrl());
		JsonRequest.s_serverUrl = server.baseUrl();
	}

	/**
	 * Resets the stand-ins' test hooks and pauses what the test left open, as leaving the app would (an open login screen's countdown would hold the
	 * app's serial AsyncTask queue for later tests), and lets the next test's MyApp make its own MyConfig.
	 */
	@After
	public void leaveApp() throws Exception {
		ShareAction.shared().clear();
		UMShareAPI.clearAccounts();
		WXAPIFactory.setPayPaid(false);
		AMapLocationClient.clearFix();
		for (ActivityController<?> controller : opened) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException alreadyGone) {
				// finished or destroyed by the app itself
			}
		}
		java.lang.reflect.Field config = MyConfig.class.getDeclaredField("_config");
		config.setAccessible(true);
		config.set(null, null);
	}

	/** Runs the main looper until the condition holds, while the native client's answers arrive. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets pending requests finish for a while (for checks that nothing more happens). */
	protected static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor("settle", () -> System.currentTimeMillis() >= end);
	}

	/** The launcher activity, started as Android starts it. */
	protected ActivityWelcome launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity in the manifest", intent);
		return open(ActivityWelcome.class, intent);
	}

	/** From the start to the main tabs, after the splash's wait. */
	protected ActivityMain startToMain() {
		ActivityWelcome welcome = launch();
		waitFor("the splash to hand over", () -> shadowOf(app).peekNextStartedActivity() != null || welcome.isFinishing());
		return follow(ActivityMain.class);
	}

	/** Opens the activity the app last started, which must be of the given class. */
	protected <T extends Activity> T follow(Class<T> cls) {
		Intent intent = shadowOf(app).getNextStartedActivity(); // the newest; older ones are dropped
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		assertNotNull("nothing was started", intent);
		assertTrue("started " + intent.getComponent(), intent.getComponent() != null
				&& cls.getName().equals(intent.getComponent().getClassName()));
		T activity = open(cls, intent);
		idle();
		return activity;
	}

	/** Creates, starts and resumes the activity with the intent; the test's end pauses it again. */
	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** A phone number no other test has used, so each test's users stand apart on the shared server. */
	protected static String newPhone() {
		return String.format("138%08d", ++phones + (int) (System.nanoTime() % 1000) * 10000);
	}

	/** Logs in through the app's own SMS login screen with the code the server sent; the screen is then closed. */
	protected void login(String phone) {
		ActivityController<ActivityLogin> controller = Robolectric.buildActivity(ActivityLogin.class).setup();
		ActivityLogin login = controller.get();
		type(login, R.id.edit_phone, phone);
		String earlier = server.smsCode(phone);
		login.findViewById(R.id.text_code).performClick();
		waitFor("the SMS code", () -> server.smsCode(phone) != null && !server.smsCode(phone).equals(earlier));
		type(login, R.id.edit_code, server.smsCode(phone));
		login.findViewById(R.id.text_login).performClick();
		waitFor("the login", login::isFinishing);
		controller.pause().stop().destroy();
		assertTrue("not logged in", app._myInfo.isValidate());
	}

	/** The share made last, which must carry the title and the link. */
	protected static ShareAction assertShared(String title, String targetUrl) {
		ShareAction share = ShareAction.shared().get(ShareAction.shared().size() - 1);
		assertEquals(title, share.title);
		assertEquals(targetUrl, share.targetUrl);
		return share;
	}

	/** Saves what the activity shows as target/screens/<name>.png. */
	protected static File screenshot(Activity activity, String name) throws Exception {
		idle();
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/screens", name + ".png");
		out.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		return out;
	}

	/** Sends a request through the app's HttpMgr as the logged-in user; the reply must succeed. */
	protected JsonObject post(MyRequest request) {
		String[] reply = new String[1];
		app._httpMgr.http_post(request, new NetworkNotify() {
			@Override
			public void onSuccess(int type, byte[] ret) { reply[0] = new String(ret, StandardCharsets.UTF_8); }

			@Override
			public void onError(int type, Object ret) { reply[0] = "error " + ret; }

			@Override
			public void onNoNetwork(int type, Object ret) { reply[0] = "no network"; }
		});
		waitFor("the reply", () -> reply[0] != null);
		assertTrue(reply[0], reply[0].contains("\"state\":\"00\""));
		return JsonParser.parseString(reply[0]).getAsJsonObject();
	}

	/** An API call as the logged-in user; returns the reply. */
	protected JsonObject call(String path, String json) {
		return call(app._token, path, json);
	}

	protected static JsonObject call(String token, String path, String json) {
		return JsonParser.parseString(server.call(path, token, json)).getAsJsonObject();
	}

	/** Publishes a talent with three pictures in the category through the app's request, as the logged-in user. */
	protected void seedTalent(String name, String classId) {
		seedTalent(name, classId, null);
	}

	/** The same with the video stored under the key (its cover the first picture). */
	protected void seedTalent(String name, String classId, String video) {
		Talent_Save_Request r = new Talent_Save_Request();
		r._name = name;
		r._classId = classId;
		r._describe = name + "的介绍";
		r._label = "标签";
		r._lat = 0.0;
		r._lng = 0.0;
		r._location = "";
		pictures(r._imgs);
		if (video != null) {
			VideoResources v = new VideoResources();
			v._videoUrl = video;
			v._resourceUrl = PICTURES[0];
			r._mvs.add(v);
		}
		post(r);
	}

	/** Publishes a service (20 元 a 次) with three pictures in the category through the app's request, as the logged-in user. */
	protected void seedService(String name, String classId) {
		UserService_Save_Request r = new UserService_Save_Request();
		r._name = name;
		r._classId = classId;
		r._describe = name + "的介绍";
		r._label = "标签";
		r._location = "";
		r._number = "次";
		r._price = 20;
		pictures(r._imgs);
		post(r);
	}

	private static void pictures(List<PictureResources> imgs) {
		for (String key : PICTURES) {
			PictureResources p = new PictureResources();
			p._url = key;
			imgs.add(p);
		}
	}

	/** Writes a small PNG of the test's picture colour to the file. */
	protected static File writePng(File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(PICTURE);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	protected static View click(View v) {
		v.performClick();
		idle();
		return v;
	}

	protected static View click(Activity act, int id) {
		return click(act.findViewById(id));
	}

	/** Presses the right button of the screen's title bar. */
	protected static void titleRight(Activity act) {
		click(((CustomTitle) act.findViewById(R.id.common_customtitle)).getRightButton());
	}

	/** Taps tab `index` of the main screen. */
	protected static void tab(ActivityMain main, int index) {
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
		idle();
	}

	protected static void type(Activity act, int id, String text) {
		((TextView) act.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		View v = root.findViewById(id);
		assertNotNull("no view " + id, v);
		return ((TextView) v).getText().toString();
	}

	protected static String text(Activity act, int id) {
		return text(act.getWindow().getDecorView(), id);
	}

	/** For waits: the view's text, or null while the row or the view is not (yet) there. */
	protected static String shown(View root, int id) {
		View v = root == null ? null : root.findViewById(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : null;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with the text (the hint of a reply). */
	protected static void waitToast(String hint) {
		try {
			waitFor("the hint " + hint, () -> hint.equals(toast()));
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; the last hint: " + toast());
		}
	}

	/** The class name of the activity the app started last. */
	protected String started() {
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	/** The content of the popup window shown last. */
	protected View popup() {
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** The library's message dialog the activity shows, if any. */
	protected static MessageDlgFragment dialog(FragmentActivity act) {
		return (MessageDlgFragment) act.getSupportFragmentManager().findFragmentByTag("messageDlg");
	}

	/** Presses OK on the library's message dialog the activity shows. */
	protected static void confirm(FragmentActivity act) {
		idle();
		MessageDlgFragment dlg = dialog(act);
		assertNotNull("no dialog", dlg);
		dlg.getOKButton().performClick();
		idle();
	}

	/** Hands the finished child's result back to the activity that started it for a result. */
	protected static void returnTo(Activity caller, Activity child) {
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** The rows of a list screen's ListView (head and foot views left out). */
	protected static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row view at the position among the list's own rows. */
	protected static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 4000);
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	/** Taps a list row as the user does (the screens read the row id as the index into their list). */
	protected static void clickRow(ListView list, int position) {
		int at = list.getHeaderViewsCount() + position;
		list.performItemClick(row(list, position), at, list.getAdapter().getItemId(at));
		idle();
	}

	/** The feed's row whose text_title reads so, or null. */
	protected static View row(ViewGroup rows, String title) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView t = rows.getChildAt(i).findViewById(R.id.text_title);
			if (t != null && title.equals(t.getText().toString())) return rows.getChildAt(i);
		}
		return null;
	}

	/**
	 * A finger drag on the feed: up from its bottom (load more) or down from its top (refresh). A feed shorter than
	 * the screen can't scroll and leaves the touches to its rows, so the finger starts below the rows there.
	 */
	protected static void pull(ScrollView feed, boolean up) {
		tick();
		feed.scrollTo(0, up ? feed.getChildAt(0).getHeight() - feed.getHeight() : 0);
		tick();
		long t = SystemClock.uptimeMillis();
		int rowsEnd = feed.getChildAt(0).getBottom();
		float x = feed.getWidth() / 2f, y = rowsEnd < feed.getHeight() ? rowsEnd + 1 : feed.getHeight() / 2f;
		int step = up ? -40 : 40;
		feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			feed.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
			tick();
		}
		feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + step * 8, 0));
		tick();
	}

	private static void tick() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}
