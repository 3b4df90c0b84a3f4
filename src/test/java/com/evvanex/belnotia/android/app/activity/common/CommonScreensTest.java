/*
 * Covers screens reached from the main tabs: a banner that opens a web page and shares it, the
 * about screen's privacy page, and a talent picture opened full size and saved to storage. Each
 * test starts at main through startToMain and then follows each started activity in turn. Effects
 * outside the activity, such as WebView loads, outside intents, popups and broadcasts, are read
 * back from Robolectric shadows, and shares from the list that ShareAction records.
 */
package com.evvanex.belnotia.android.app.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.my.ActivityAbout;
import com.evvanex.belnotia.android.app.activity.my.ActivityMySettings;
import com.evvanex.belnotia.android.app.activity.tab.ActivityMain;
import com.evvanex.belnotia.android.app.activity.tab.TabsTestBase;
import com.evvanex.belnotia.android.app.activity.talent.ActivityTalentDetail;
import com.umeng.socialize.ShareAction;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import uk.co.senab.photoview.PhotoView;
import zenvetra.library.common.ui.CustomTitle;

public class CommonScreensTest extends TabsTestBase {

	@Test
	public void aBannerOpensItsPageWhichCanBeShared() {
		ActivityMain main = startToMain();
		// The banner widget's first child is the pager whose pages are tapped.
		ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.imageCycle_broad)).getChildAt(0);
		waitFor("the banner", () -> pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		ActivityWeb web = follow(ActivityWeb.class);
		assertEquals("新人活动", ((CustomTitle) web.findViewById(R.id.common_customtitle)).getTitle().getText().toString());
		WebView page = web.findViewById(R.id.web_view);
		assertEquals(server.baseUrl() + "doc/banner.html", shadowOf(page).getLastLoadedUrl());
		// Returning false keeps a same-site link inside the WebView. Returning true hands a link
		// to another site to a VIEW intent, which is checked next.
		assertFalse("a link on the same site stays", shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.baseUrl() + "doc/privacy.html"));
		assertTrue("a link to another site leaves", shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://elsewhere.example/a.html"));
		Intent outside = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://elsewhere.example/a.html", outside.getDataString());

		// The title's right button shares the page, so exactly one share is recorded, carrying the
		// page URL and the banner title.
		titleRight(web);
		assertEquals(1, ShareAction.shared().size());
		assertEquals(server.baseUrl() + "doc/banner.html", ShareAction.shared().get(0).targetUrl);
		assertEquals("新人活动", ShareAction.shared().get(0).title);
	}

	@Test
	public void aboutOpensTheLegalPages() {
		ActivityMain main = startToMain();
		tab(main, 4);
		main.findViewById(R.id.layout_settings).performClick();
		ActivityMySettings settings = follow(ActivityMySettings.class);
		settings.findViewById(R.id.layout_about).performClick();
		ActivityAbout about = follow(ActivityAbout.class);
		about.findViewById(R.id.layout_item2).performClick();
		ActivityWeb2 web = follow(ActivityWeb2.class);
		assertEquals("隐私说明", ((CustomTitle) web.findViewById(R.id.common_customtitle)).getTitle().getText().toString());
		assertEquals(server.baseUrl() + "doc/privacy.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void aTalentPictureOpensFullSizeAndCanBeSaved() {
		String phone = newPhone();
		login(phone);
		// A name made from the phone's tail keeps this item apart from those seeded by other
		// tests.
		String name = "图片" + phone.substring(7);
		seedTalent(name, "104");
		// Saving needs mounted external storage, so its state is set before the app starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityMain main = startToMain();
		LinearLayout rows = main.findViewById(R.id.layout_talent);
		waitFor("the talent list", () -> titles(rows, R.id.text_title).contains(name));
		row(rows, name).findViewById(R.id.layout_resource).performClick();
		ActivityTalentDetail detail = follow(ActivityTalentDetail.class);
		LinearLayout pictures = detail.findViewById(R.id.layout_talent_pictures);
		// Waits for three picture views, the first of which has finished loading a bitmap.
		waitFor("the pictures", () -> pictures.getChildCount() == 3 && ((ImageView) pictures.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
		pictures.getChildAt(0).performClick();

		ActivityShowPictures show = follow(ActivityShowPictures.class);
		ViewGroup pager = show.findViewById(R.id.view_pager);
		waitFor("the picture page", () -> pager.getChildCount() > 0);
		PhotoView page = (PhotoView) pager.getChildAt(0);
		assertTrue(page.getDrawable() instanceof BitmapDrawable);
		// The press is held past the long-press timeout plus 100 ms before lifting; the long press
		// opens the save popup.
		long t = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, page.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		page.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, page.getWidth() / 2f, page.getHeight() / 2f, 0));
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup instanceof WindowSavePicture && popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_save).performClick();
		assertEquals("保存成功!", toast());
		assertFalse(popup.isShowing());
		// Exactly one non-empty file must appear in the youxiu folder under external storage.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "youxiu").listFiles();
		assertNotNull(saved);
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
		// The last broadcast must ask the media scanner to scan the path of the saved file.
		Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(saved[0].getPath(), scan.getData().getPath());
	}
}
