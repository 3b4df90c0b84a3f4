package com.evvanex.belnotia.android.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import android.widget.EditText;

import com.evvanex.belnotia.android.app.activity.ActivityLogin;
import com.evvanex.belnotia.android.app.activity.ActivityWelcome;
import com.evvanex.belnotia.android.app.activity.tab.ActivityMain;
import com.evvanex.belnotia.android.app.network.JsonRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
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

import standin.server.StandInServer;

/** Starts the app as Android does, against the stand-in server, and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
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
	 * Pauses what the test left open, as leaving the app would (an open login screen's countdown would hold the
	 * app's serial AsyncTask queue for later tests), and lets the next test's MyApp make its own MyConfig.
	 */
	@After
	public void leaveApp() throws Exception {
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
		shadowOf(Looper.getMainLooper()).idle();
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
		((EditText) login.findViewById(R.id.edit_phone)).setText(phone);
		String earlier = server.smsCode(phone);
		login.findViewById(R.id.text_code).performClick();
		waitFor("the SMS code", () -> server.smsCode(phone) != null && !server.smsCode(phone).equals(earlier));
		((EditText) login.findViewById(R.id.edit_code)).setText(server.smsCode(phone));
		login.findViewById(R.id.text_login).performClick();
		waitFor("the login", login::isFinishing);
		controller.pause().stop().destroy();
		assertTrue("not logged in", app._myInfo.isValidate());
	}

	/** Saves what the activity shows as target/screens/<name>.png. */
	protected static File screenshot(Activity activity, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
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
}
