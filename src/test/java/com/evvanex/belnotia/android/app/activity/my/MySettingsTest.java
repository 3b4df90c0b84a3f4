/*
 * Tests the settings area of the 我的 tab: the cache size and its clearing, the about page's legal
 * links, and binding third-party sign-in accounts. Sign-ins are set through UMShareAPI.setAccount,
 * and the @After hook clears them so one test's accounts do not reach the next. The about page is
 * checked through its started intents and one loaded WebView URL built from the test server's base
 * URL.
 */
package com.evvanex.belnotia.android.app.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.common.ActivityWeb2;
import com.google.gson.JsonArray;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;

public class MySettingsTest extends MyTestBase {
	@After
	public void signOutPlatforms() {
		// bindingIsRefusedWithoutASignInOrForAnAccountBoundToAnother relies on no QQ account being
		// set when it taps the QQ row.
		UMShareAPI.clearAccounts();
	}

	@Test
	public void settingsShowAndClearTheCacheAndAboutOpensTheLegalPages() throws Exception {
		View tab = myTab();
		File cache = new File(app._httpMgr.getCacheDir());
		// 3000 bytes in the HTTP cache directory make the shown size non-zero; after the confirmed
		// clear it must read 0B and the file must be gone.
		try (FileOutputStream out = new FileOutputStream(new File(cache, "cached-picture"))) {
			out.write(new byte[3000]);
		}
		ActivityMySettings settings = open(tab.findViewById(R.id.layout_settings), ActivityMySettings.class);
		assertNotEquals("0B", text(settings, R.id.text_cache));
		click(settings, R.id.layout_cache);
		confirm(settings);
		assertEquals("0B", text(settings, R.id.text_cache));
		assertFalse(new File(cache, "cached-picture").exists());

		ActivityAbout about = open(settings.findViewById(R.id.layout_about), ActivityAbout.class);
		assertEquals("版本号:1.0", text(about, R.id.text_version));
		// About row k must open ActivityWeb2 with title pages[k][0] and the URL baseUrl + doc/ +
		// pages[k][1] + .html, so the first row gives doc/agreement.html.
		String[][] pages = {{"用户协议", "agreement"}, {"隐私说明", "privacy"}, {"内容发布及管理规范", "specification"}, {"免责声明", "responsibility"}};
		int[] items = {R.id.layout_item1, R.id.layout_item2, R.id.layout_item3, R.id.layout_item4};
		for (int k = 0; k < items.length; k++) {
			click(about, items[k]);
			Intent page = shadowOf(app).getNextStartedActivity();
			assertEquals(ActivityWeb2.class.getName(), page.getComponent().getClassName());
			assertEquals(pages[k][0], page.getStringExtra("title"));
			assertEquals(server.baseUrl() + "doc/" + pages[k][1] + ".html", page.getStringExtra("url"));
		}
		ActivityWeb2 web = open(about.findViewById(R.id.layout_item1), ActivityWeb2.class);
		assertEquals(server.baseUrl() + "doc/agreement.html", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void bindsQqWeChatAndWeiboThroughTheirSignIn() {
		View tab = myTab();
		String me = app._myInfo._id;
		SHARE_MEDIA[] platforms = {SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA};
		int[] rows = {R.id.layout_qq, R.id.layout_weixin, R.id.layout_sina};
		int[] states = {R.id.text_qq_status, R.id.text_weixin_status, R.id.text_sina_status};
		for (int k = 0; k < 3; k++) {
			// Each platform's uid includes my id, so it cannot clash with another user's binding;
			// the bind screen is reopened for each platform and finishes after each successful
			// bind.
			UMShareAPI.setAccount(platforms[k], "uid" + k + "-" + me, "平台用户" + k, "");
			ActivityBindAccount bind = open(tab.findViewById(R.id.layout_suggestion), ActivityBindAccount.class);
			settle(300);
			assertEquals("未绑定", text(bind, states[k]));
			click(bind, rows[k]);
			waitFor("the binding", bind::isFinishing);
			assertEquals("绑定成功", toast());
		}
		JsonArray bound = call("CRMS/Custom/CustomThirdparty/BindThirdparty", "").getAsJsonArray("data");
		// After the three binds the server lists three types, 0 to 2, as strings.
		assertEquals("[\"0\",\"1\",\"2\"]", bound.toString());
		ActivityBindAccount bind = open(tab.findViewById(R.id.layout_suggestion), ActivityBindAccount.class);
		waitFor("the bound states", () -> "已绑定".equals(text(bind, R.id.text_sina_status)));
		assertEquals("已绑定", text(bind, R.id.text_qq_status));
		assertEquals("已绑定", text(bind, R.id.text_weixin_status));
	}

	@Test
	public void bindingIsRefusedWithoutASignInOrForAnAccountBoundToAnother() {
		View tab = myTab();
		ActivityBindAccount bind = open(tab.findViewById(R.id.layout_suggestion), ActivityBindAccount.class);
		// With no QQ account set the platform sign-in fails and the screen stays open.
		click(bind, R.id.layout_qq);
		waitToast("平台登录失败!");
		assertFalse(bind.isFinishing());

		String[] other = otherUser("丙");
		// The other user first binds this WeChat openId under type 1, so binding it for me is
		// refused and my bound list stays empty.
		call(other[0], "CRMS/Custom/CustomThirdparty/Save", "{\"type\":1,\"openId\":\"wx-" + other[1] + "\",\"openName\":\"丙\"}");
		UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, "wx-" + other[1], "丙", "");
		click(bind, R.id.layout_weixin);
		waitToast("该第三方账号已绑定其他用户");
		assertFalse(bind.isFinishing());
		assertTrue(call("CRMS/Custom/CustomThirdparty/BindThirdparty", "").getAsJsonArray("data").isEmpty());
	}
}
