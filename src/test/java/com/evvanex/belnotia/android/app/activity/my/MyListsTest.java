/*
 * Checks the collection and follow lists of the 我的 tab against records made on the server before
 * the tab is shown. Each record goes through RECORDS with a type: in these tests 1 collects a
 * work, 0 a service, 2 follows a user and 3 a category. The UI then opens, removes or follows back
 * entries, and the server's lists confirm each change.
 */
package com.evvanex.belnotia.android.app.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.services.ActivityServicesDetail;
import com.evvanex.belnotia.android.app.activity.talent.ActivityTalentDetail;
import com.google.gson.JsonArray;

import org.junit.Test;

public class MyListsTest extends MyTestBase {
	/**
	 * Save endpoint for collection and follow records; the type field in the body picks the kind
	 * of record.
	 */
	private static final String RECORDS = "STMS/Custom/ConllentionUserService/Save";

	@Test
	public void collectionsListOpenAndRemoveWorksAndServices() {
		myTab();
		String[] other = otherUser("乙");
		String talent = publishTalent(other[0], "乙的作品");
		String service = publishService(other[0], "乙的服务");
		call(RECORDS, "{\"contentId\":\"" + talent + "\",\"type\":1}");
		call(RECORDS, "{\"contentId\":\"" + service + "\",\"type\":0}");
		// The tab is shown only after both records exist, so its collection count must read 2.
		View tab = showMyTab();
		waitFor("the collection count", () -> "2".equals(text(tab, R.id.text_collection_number)));

		ActivityMyCollect collect = open(tab.findViewById(R.id.layout_collection), ActivityMyCollect.class);
		ListView list = collect.findViewById(R.id.list_view);
		waitFor("the collected work", () -> rows(list) == 1);
		assertEquals("乙的作品", rowText(list, 0, R.id.text_title));
		// A work row opens the talent detail with the work serialised into an extra, checked by
		// the work's id in quotes.
		clickRow(list, 0);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityTalentDetail.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("UnTalent_List_Response").contains("\"" + talent + "\""));
		row(list, 0).findViewById(R.id.layout_delete).performClick();
		confirm(collect);
		waitFor("the work removed", () -> rows(list) == 0);

		// layout_item2 switches to collected services; after both removals the server's con_num
		// count is 0.
		click(collect, R.id.layout_item2);
		waitFor("the collected service", () -> rows(list) == 1);
		assertEquals("乙的服务", rowText(list, 0, R.id.text_title));
		clickRow(list, 0);
		assertEquals(ActivityServicesDetail.class.getName(), started());
		row(list, 0).findViewById(R.id.layout_delete).performClick();
		confirm(collect);
		waitFor("the service removed", () -> rows(list) == 0);
		assertEquals(0, call("CRMS/Custom/CustomCtrl/CustomPersonal", "").getAsJsonObject("data").get("con_num").getAsInt());
	}

	@Test
	public void followsListUsersFansAndCategoriesWithUnfollowAndFollowBack() {
		myTab();
		String[] followed = otherUser("乙");
		String[] fan = otherUser("丙");
		call(RECORDS, "{\"contentId\":\"" + followed[1] + "\",\"type\":2}");
		call(RECORDS, "{\"contentId\":\"101\",\"type\":3}");
		// The fan's record is made with the fan's token, following my id.
		call(fan[0], RECORDS, "{\"contentId\":\"" + app._myInfo._id + "\",\"type\":2}");
		View tab = showMyTab();

		ActivityMyFollow follows = open(tab.findViewById(R.id.layout_follow), ActivityMyFollow.class);
		ListView list = follows.findViewById(R.id.list_view);
		waitFor("the user I follow", () -> rows(list) == 1);
		assertEquals("乙", rowText(list, 0, R.id.text_nice_name));
		clickRow(list, 0);
		assertEquals(followed[1], shadowOf(app).getNextStartedActivity().getStringExtra("targetUserId"));
		// On a followed user image_more asks for confirmation and unfollows; on a fan it follows
		// back at once with no confirm.
		row(list, 0).findViewById(R.id.image_more).performClick();
		confirm(follows);
		waitToast("已取消关注");
		assertTrue(following(1).isEmpty());

		click(follows, R.id.layout_item2);
		waitFor("my fan", () -> rows(list) == 1 && "丙".equals(rowText(list, 0, R.id.text_nice_name)));
		row(list, 0).findViewById(R.id.image_more).performClick();
		waitToast("关注成功");
		assertEquals(fan[1], following(1).get(0).getAsJsonObject().get("cust_id").getAsString());

		click(follows, R.id.layout_item3);
		// The type 3 record made above shows as the category 摄影.
		waitFor("the category", () -> rows(list) == 1 && "摄影".equals(rowText(list, 0, R.id.text_nice_name)));
		row(list, 0).findViewById(R.id.image_more).performClick();
		confirm(follows);
		waitToast("已取消关注");
		assertTrue(following(3).isEmpty());
	}

	/**
	 * Reads the first page of my records of the given type; these tests ask for 1 to see followed
	 * users and 3 for categories.
	 */
	private JsonArray following(int type) {
		return call("STMS/Custom/ConllentionUserService/GetList", "{\"index\":1,\"type\":" + type + "}").getAsJsonObject("data").getAsJsonArray("data");
	}
}
