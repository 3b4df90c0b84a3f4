package com.evvanex.belnotia.android.app;

import static org.junit.Assert.assertTrue;

import com.evvanex.belnotia.android.app.activity.ActivityWelcome;
import com.evvanex.belnotia.android.app.activity.tab.ActivityMain;

import org.junit.Test;

/**
 * Starts the app: the stand-in server, then the manifest's launcher activity as Android does, through the
 * splash to the main tabs; saves a PNG of each screen it shows under target/screens/.
 * Run with: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + server.baseUrl());
		ActivityWelcome welcome = launch();
		screenshot(welcome, "1_welcome");
		waitFor("the splash to hand over", () -> org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null || welcome.isFinishing());
		ActivityMain main = follow(ActivityMain.class);
		settle(1500);
		assertTrue(screenshot(main, "2_main").length() > 0);
	}
}
