/*
 * Robolectric tests of the 我的 tab for a signed-in user and for a guest. The first test logs a new
 * user in, changes that user's data on the server, reopens the tab and waits for the new values.
 * It then clicks each row and checks the activity, share, dial intent or chat intent that follows.
 * The second test logs out and expects the checked rows to lead to ActivityLogin, with settings as
 * the exception.
 */
package com.evvanex.belnotia.android.app.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.ActivityLogin;
import com.umeng.socialize.ShareAction;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class MyTabTest extends MyTestBase {
	@After
	public void clearShares() {
		// Clearing the recorded shares after each test stops a later test's share check from
		// finding a share made here.
		ShareAction.shared().clear();
	}

	@Test
	public void myTabShowsProfileAndCountersAndOpensItsRows() {
		myTab();
		String[] other = otherUser("乙");
		// This save, with the other user's id and type 2, is the single entry the follow counter
		// must later show as 1.
		call("STMS/Custom/ConllentionUserService/Save", "{\"contentId\":\"" + other[1] + "\",\"type\":2}");
		publishTalent(app._token, "我的作品");
		// The name and age saved here are the values the reopened tab must show; age 20 appears as
		// 20岁.
		call("CRMS/Custom/CustomCtrl/Save", "{\"name\":\"新昵称\",\"sex\":1,\"age\":20}");
		View tab = showMyTab();
		// The tab loads asynchronously, so the three values are polled together until all of them
		// match.
		waitFor("the profile and counters", () -> "新昵称".equals(text(tab, R.id.text_nice_name))
				&& "1".equals(text(tab, R.id.text_follow_number)) && "1".equals(text(tab, R.id.text_talent_number)));
		assertEquals("20岁", text(tab, R.id.text_use_age));
		// A new account's balance is shown as 0.0.
		assertEquals("0.0", text(tab, R.id.text_account_price));

		// A LinkedHashMap keeps the click order fixed, and each click's started activity is
		// checked before the next click.
		Map<Integer, Class<? extends Activity>> rows = new LinkedHashMap<>();
		rows.put(R.id.layout_my_info, ActivityMyCenter.class);
		rows.put(R.id.layout_talent, ActivityMyTalent.class);
		rows.put(R.id.layout_services, ActivityMyServices.class);
		rows.put(R.id.layout_follow, ActivityMyFollow.class);
		rows.put(R.id.layout_collection, ActivityMyCollect.class);
		rows.put(R.id.layout_account, ActivityMyAccount.class);
		rows.put(R.id.layout_buy, ActivityMyBuyServicesOrder.class);
		rows.put(R.id.layout_sell, ActivityMySellServicesOrder.class);
		rows.put(R.id.layout_authentication, ActivityAuthentication.class);
		rows.put(R.id.layout_address, ActivityMyAddress.class);
		rows.put(R.id.layout_suggestion, ActivityBindAccount.class);
		rows.put(R.id.layout_settings, ActivityMySettings.class);
		for (Map.Entry<Integer, Class<? extends Activity>> row : rows.entrySet()) {
			tab.findViewById(row.getKey()).performClick();
			assertEquals(row.getValue().getName(), started());
		}

		tab.findViewById(R.id.layout_action).performClick();
		assertShared("推荐:有秀APP", server.baseUrl() + "share/app?id=" + app._myInfo._id);

		tab.findViewById(R.id.layout_help).performClick();
		// The help row opens a popup; picking its first choice must start a dial intent and close
		// the popup.
		PopupWindow help = shadowOf(app).getLatestPopupWindow();
		help.getContentView().findViewById(R.id.text_woman).performClick();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01000000000", dial.getDataString());
		assertFalse(help.isShowing());
		// The first choice closed the popup, so the help row is clicked again to reach the second
		// choice.
		tab.findViewById(R.id.layout_help).performClick();
		popup().findViewById(R.id.text_man).performClick();
		assertEquals("com.alibaba.mobileim.CHATTING", shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void guestTabSendsRowsToLoginButSettings() {
		// Logging out before the main activity starts makes the tab show its guest state.
		app.logout();
		main = startToMain();
		View tab = showMyTab();
		assertEquals("尚未登录", text(tab, R.id.text_nice_name));
		assertEquals(View.GONE, tab.findViewById(R.id.layout_my_item).getVisibility());
		for (int id : new int[] {R.id.layout_my_info, R.id.layout_account, R.id.layout_address, R.id.layout_suggestion}) {
			tab.findViewById(id).performClick();
			assertEquals(ActivityLogin.class.getName(), started());
		}
		tab.findViewById(R.id.layout_settings).performClick();
		assertTrue(started().endsWith("ActivityMySettings"));
	}
}
