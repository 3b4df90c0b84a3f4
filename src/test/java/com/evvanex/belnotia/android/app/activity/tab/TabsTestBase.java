package com.evvanex.belnotia.android.app.activity.tab;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.AppTestBase;
import com.evvanex.belnotia.android.app.network.MyRequest;
import com.evvanex.belnotia.android.app.network.request.Talent_Save_Request;
import com.evvanex.belnotia.android.app.network.request.UserService_Save_Request;
import com.evvanex.belnotia.android.app.struct.PictureResources;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import zenvetra.app.android.nativeso.NetworkNotify;

/** Helpers of the tab and common screen tests: seeding through the app's own requests, pulling the feeds, reading rows. */
public abstract class TabsTestBase extends AppTestBase {
	static final String[] PICTURES = {"Img/standin/cat_101.png", "Img/standin/cat_102.png", "Img/standin/cat_103.png"};

	/** Sends a request through the app's HttpMgr as the logged-in user and waits for a successful reply. */
	protected String post(MyRequest request) {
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
		return reply[0];
	}

	/** Publishes a talent with three pictures in the category, as the logged-in user. */
	protected void seedTalent(String name, String classId) {
		Talent_Save_Request r = new Talent_Save_Request();
		r._name = name;
		r._classId = classId;
		r._describe = name + "的介绍";
		r._label = "标签";
		r._lat = 0.0;
		r._lng = 0.0;
		r._location = "";
		for (String key : PICTURES) {
			PictureResources p = new PictureResources();
			p._url = key;
			r._imgs.add(p);
		}
		post(r);
	}

	/** Publishes a service with three pictures in the category, as the logged-in user. */
	protected void seedService(String name, String classId) {
		UserService_Save_Request r = new UserService_Save_Request();
		r._name = name;
		r._classId = classId;
		r._describe = name + "的介绍";
		r._label = "标签";
		r._location = "";
		r._number = "次";
		r._price = 50;
		for (String key : PICTURES) {
			PictureResources p = new PictureResources();
			p._url = key;
			r._imgs.add(p);
		}
		post(r);
	}

	/** The text_title of each row the feed shows. */
	protected static List<String> titles(ViewGroup rows, int titleId) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView t = rows.getChildAt(i).findViewById(titleId);
			if (t != null) l.add(t.getText().toString());
		}
		return l;
	}

	/** A finger drag on the feed: up from its bottom (load more) or down from its top (refresh). */
	protected static void pull(ScrollView feed, boolean up) {
		idle();
		feed.scrollTo(0, up ? feed.getChildAt(0).getHeight() - feed.getHeight() : 0);
		idle();
		long t = SystemClock.uptimeMillis();
		float x = feed.getWidth() / 2f, y = feed.getHeight() / 2f;
		int step = up ? -40 : 40;
		feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			feed.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
			idle();
		}
		feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + step * 8, 0));
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}
}
