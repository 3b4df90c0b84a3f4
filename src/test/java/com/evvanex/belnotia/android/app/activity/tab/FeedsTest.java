/*
 * Tests the home and services feeds on ActivityMain, and search with its history. Each test seeds
 * talents or services as freshly logged-in users and names them with a slice of the phone number,
 * so they can be picked out of a server shared with other tests. It then starts the app and waits
 * for rows by title. Feed rows are always read from the feed fragment the tab host currently
 * shows. Server lookups go through the name search to find ids for nomination.
 */
package com.evvanex.belnotia.android.app.activity.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyCenter;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyServices;
import com.evvanex.belnotia.android.app.activity.services.ActivityServicesDetail;
import com.evvanex.belnotia.android.app.activity.talent.ActivityTalentDetail;
import com.evvanex.belnotia.android.app.activity.talent.ActivityTalentFind;
import com.evvanex.belnotia.android.app.network.request.ConllentionUserService_Save_Request;
import com.evvanex.belnotia.android.app.ui.HomeScrollView;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import zenvetra.library.common.ui.UpdateFoot;

public class FeedsTest extends TabsTestBase {

	/** The id the guest's search by name finds first (type 0 talents, 1 services). */
	private static String foundId(String name, int type) {
		// Takes the first hit of the name search; the seeded names are unique per phone, so that
		// hit is the item just seeded.
		return call("", "CMS/UnCustom/UnRetrievalName/Retrieval", "{\"name\":\"" + name + "\",\"type\":" + type + "}")
				.getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
	}

	private static List<String> titles(ActivityMain main) {
		return titles(visibleFeed(main), R.id.text_title);
	}

	private static LinearLayout visibleFeed(ActivityMain main) {
		// Tab 0 maps to the home feed and any other tab to the services fragment, so this is used
		// only while tab 0 or 1 is showing.
		int tab = ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab();
		return main.getSupportFragmentManager().findFragmentByTag(tab == 0 ? "首页" : "服务").getView().findViewById(R.id.layout_talent);
	}

	@Test
	public void homeFeedShowsBannersAndTalentsThatOpenTheirDetailAndAuthor() {
		String phone = newPhone();
		login(phone);
		// phone.substring(7) makes the title unique to this user among the other tests' data.
		String name = "首页作品" + phone.substring(7);
		seedTalent(name, "101");
		ActivityMain main = startToMain();
		LinearLayout rows = main.findViewById(R.id.layout_talent);
		waitFor("the talent list", () -> titles(rows, R.id.text_title).contains(name));
		// The banner cycle's first child holds the pages; any child at all means the banners have
		// loaded.
		ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.imageCycle_broad)).getChildAt(0);
		waitFor("the banner", () -> pager.getChildCount() > 0);

		View row = row(rows, name);
		// The row's resource opens the talent detail with the listed talent passed as a string
		// extra. The avatar opens the author's center with the author's id, here the logged-in
		// user's.
		row.findViewById(R.id.layout_resource).performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityTalentDetail.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("UnTalent_List_Response").contains(name));
		row.findViewById(R.id.image_head).performClick();
		Intent center = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityMyCenter.class.getName(), center.getComponent().getClassName());
		assertEquals(app._myInfo._id, center.getStringExtra("id"));
	}

	@Test
	public void homeFeedPagesUntilNoMoreAndARefreshStartsAgainFromPageOne() {
		String phone = newPhone();
		login(phone);
		// Eleven talents fill more than one page of 10; total counts every talent on the server,
		// including those seeded by other tests.
		for (int i = 0; i < 11; i++)
			seedTalent("翻页" + phone.substring(7) + "-" + i, "105");
		int total = call("", "CMS/UnCustom/UnTalent/List", "{\"type\":1}").getAsJsonObject("data").get("total").getAsInt();
		ActivityMain main = startToMain();
		HomeScrollView feed = main.findViewById(R.id.scrollView_main);
		UpdateFoot foot = main.findViewById(R.id.update_foot);
		// The first page holds 10 rows, newest first, so the last one seeded, -10, tops it.
		waitFor("page 1", () -> titles(main).size() == 10);
		assertEquals("翻页" + phone.substring(7) + "-10", titles(main).get(0));

		// Pulls up until the footer reports all loaded, waiting each time for more rows or that
		// state. The bound total/10 + 2 caps the pulls; for example, a total of 23 allows at most
		// 4.
		for (int pulls = 0; foot.getState() != UpdateFoot.Status.FINISHALLDATA; pulls++) {
			assertTrue("too many pages", pulls < total / 10 + 2);
			int before = titles(main).size();
			pull(feed, true);
			waitFor("the next page", () -> titles(main).size() > before || foot.getState() == UpdateFoot.Status.FINISHALLDATA);
		}
		// Every talent on the server is shown exactly once: the row count equals total and no
		// title repeats.
		assertEquals(total, titles(main).size());
		assertEquals(total, new HashSet<>(titles(main)).size());
		assertEquals("数据已经全部加载完成", ((TextView) foot.findViewById(R.id.exlistviewfoot_text_time)).getText().toString());

		// Pulling down refreshes from page one, going back to 10 rows, and the footer is no longer
		// finished.
		pull(feed, false);
		waitFor("the refresh", () -> titles(main).size() == 10);
		assertTrue(foot.getState() != UpdateFoot.Status.FINISHALLDATA);
	}

	@Test
	public void homeTabsAndCategoriesReloadTheFeed() {
		String a = newPhone(), b = newPhone();
		login(a);
		String essence = "精选" + a.substring(7);
		seedTalent(essence, "101");
		// a's talent is nominated so that it shows as featured. b's talent is followed by a third
		// user, who is the one viewing the feed.
		server.nominate(foundId(essence, 0));
		login(b);
		String followed = "关注" + b.substring(7);
		seedTalent(followed, "102");
		String bId = app._myInfo._id;
		login(newPhone());
		ConllentionUserService_Save_Request follow = new ConllentionUserService_Save_Request();
		follow._contentId = bId;
		follow._type = 2;
		post(follow);

		ActivityMain main = startToMain();
		// Recommended shows both talents, followed shows only b's, and featured shows only a's.
		waitFor("the recommended feed", () -> titles(main).contains(essence) && titles(main).contains(followed));
		main.findViewById(R.id.text_follow).performClick();
		waitFor("the followed feed", () -> titles(main).contains(followed) && !titles(main).contains(essence));
		main.findViewById(R.id.text_essence).performClick();
		waitFor("the featured feed", () -> titles(main).contains(essence) && !titles(main).contains(followed));
		main.findViewById(R.id.text_recommend).performClick();
		waitFor("the recommended feed again", () -> titles(main).contains(essence) && titles(main).contains(followed));

		// The menu opens the category chips. 绘画 keeps the talent seeded with class 102, drops the
		// one with 101, and labels every remaining row 绘画.
		main.findViewById(R.id.image_menu).performClick();
		ViewGroup chips = main.findViewById(R.id.layout_item);
		assertTrue(chips.isShown());
		for (int i = 0; i < chips.getChildCount(); i++)
			if (((TextView) chips.getChildAt(i)).getText().toString().equals("绘画"))
				chips.getChildAt(i).performClick();
		waitFor("the 绘画 feed", () -> titles(main).contains(followed) && !titles(main).contains(essence));
		for (int i = 0; i < visibleFeed(main).getChildCount(); i++)
			assertEquals("绘画", ((TextView) visibleFeed(main).getChildAt(i).findViewById(R.id.text_talent)).getText().toString());
	}

	@Test
	public void servicesFeedFiltersByCategoryAndTabAndOpensTheDetail() {
		String phone = newPhone();
		login(phone);
		String name = "服务" + phone.substring(7);
		// The service is nominated and then viewed by a new user who follows nobody, so the
		// followed list is empty while featured keeps it.
		seedService(name, "202");
		server.nominate(foundId(name, 1));
		login(newPhone());
		ActivityMain main = startToMain();
		tab(main, 1);
		waitFor("the services list", () -> titles(main).contains(name));
		View fragment = main.getSupportFragmentManager().findFragmentByTag("服务").getView();

		// Categories sit on the pager's first page; 家教 drops the service seeded with class 202 and
		// 设计 brings it back.
		ViewGroup pager = (ViewGroup) ((ViewGroup) fragment.findViewById(R.id.imageCycle_broad)).findViewById(R.id.adv_pager);
		waitFor("the categories", () -> pager.getChildCount() > 0);
		category(pager, "家教").performClick();
		waitFor("the 家教 list", () -> !titles(main).contains(name));
		category(pager, "设计").performClick();
		waitFor("the 设计 list", () -> titles(main).contains(name));

		fragment.findViewById(R.id.text_follow).performClick();
		waitFor("the followed list", () -> titles(main).isEmpty());
		fragment.findViewById(R.id.text_essence).performClick();
		waitFor("the featured list", () -> titles(main).contains(name));

		// Opening the row starts the service detail with the listed service passed as a string
		// extra.
		row(visibleFeed(main), name).findViewById(R.id.layout_resource).performClick();
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityServicesDetail.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("UnUserService_List_Response").contains(name));
	}

	@Test
	public void aServiceWithACoverAndOnePictureShowsInTheFeedAndInMyServices() {
		String phone = newPhone();
		login(phone);
		String name = "两图" + phone.substring(7);
		// Saves the service directly with two images, one flagged as cover and one not. The test
		// then checks that it renders both in the services feed and in my services.
		call("CMS/Custom/UserService/Save", "{\"name\":\"" + name + "\",\"classId\":\"201\",\"price\":20,\"number\":\"次\",\"imgs\":[{\"url\":\""
				+ PICTURES[0] + "\",\"coverType\":1},{\"url\":\"" + PICTURES[1] + "\",\"coverType\":0}]}");
		ActivityMain main = startToMain();
		tab(main, 1);
		waitFor("the services list", () -> titles(main).contains(name));
		tab(main, 4);
		click(main.getSupportFragmentManager().findFragmentByTag("我的").getView().findViewById(R.id.layout_services));
		ListView mine = follow(ActivityMyServices.class).findViewById(R.id.list_view);
		waitFor("my service", () -> rows(mine) == 1);
		assertEquals(name, text(row(mine, 0), R.id.text_title));
	}

	private static View category(ViewGroup pager, String name) {
		// The two arrays run in step: text_i labels the slot whose tappable layout is
		// layout_item_i. Only the ten slots of the pager's first page are searched.
		int[] texts = {R.id.text_1, R.id.text_2, R.id.text_3, R.id.text_4, R.id.text_5, R.id.text_6, R.id.text_7, R.id.text_8, R.id.text_9, R.id.text_10};
		int[] items = {R.id.layout_item1, R.id.layout_item2, R.id.layout_item3, R.id.layout_item4, R.id.layout_item5, R.id.layout_item6,
				R.id.layout_item7, R.id.layout_item8, R.id.layout_item9, R.id.layout_item10};
		View page = pager.getChildAt(0);
		for (int i = 0; i < texts.length; i++)
			if (((TextView) page.findViewById(texts[i])).getText().toString().equals(name))
				return page.findViewById(items[i]);
		throw new AssertionError("no category " + name);
	}

	@Test
	public void searchFindsTalentsAndServicesKeepsTheHistoryAndRefusesAnEmptyKeyword() {
		String phone = newPhone();
		login(phone);
		// substring(5) keeps a longer tail, so the keyword stays unique while still matching both
		// seeded titles.
		String key = "搜" + phone.substring(5);
		seedTalent(key + "作品", "103");
		seedService(key + "服务", "203");
		ActivityMain main = startToMain();
		main.findViewById(R.id.btn_search).performClick();
		ActivityTalentFind find = follow(ActivityTalentFind.class);
		ListView list = find.findViewById(R.id.list_view);

		// An empty keyword is refused by a toast, and the switch between talents and services
		// stays shown.
		find.findViewById(R.id.text_find).performClick();
		assertEquals("请输入搜索的内容!", toast());
		assertTrue(find.findViewById(R.id.layout_select).isShown());

		type(find, R.id.edit_content, key);
		find.findViewById(R.id.text_find).performClick();
		// Search lists talents by default; the services switch re-runs it for services only.
		waitFor("the talents found", () -> titles(list, R.id.text_title).contains(key + "作品"));
		assertFalse(titles(list, R.id.text_title).contains(key + "服务"));
		find.findViewById(R.id.layout_services).performClick();
		waitFor("the services found", () -> titles(list, R.id.text_title).contains(key + "服务"));
		assertFalse(titles(list, R.id.text_title).contains(key + "作品"));
		// Skips the header views to reach the first result row, then clicks it through the list
		// the way a tap would.
		View row = list.getChildAt(list.getHeaderViewsCount());
		list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
		Intent detail = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityServicesDetail.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("UnUserService_List_Response").contains(key + "服务"));

		// The keyword is stored first in the app's history and listed in the history area when
		// search is reopened.
		assertEquals(key, app._config.getFindHistory().get(0));
		main.findViewById(R.id.btn_search).performClick();
		ActivityTalentFind again = follow(ActivityTalentFind.class);
		assertTrue(titles(again.findViewById(R.id.layout_sub_history), R.id.text_name).contains(key));
	}

	@Test
	public void searchHistoryKeepsTheSixNewestWithoutRepeats() {
		ActivityMain main = startToMain();
		main.findViewById(R.id.btn_search).performClick();
		ActivityTalentFind find = follow(ActivityTalentFind.class);
		// Eight searches, with 三 repeated last; history holds at most six, newest first. A
		// repeated word neither adds a copy nor moves up, so 一 drops out and 三 keeps its place
		// behind 四.
		String[] words = {"一", "二", "三", "四", "五", "六", "七", "三"};
		for (String w : words) {
			type(find, R.id.edit_content, w);
			find.findViewById(R.id.text_find).performClick();
			// Waits after each search so the history is saved before the next word is typed.
			settle(300);
		}
		assertEquals(List.of("七", "六", "五", "四", "三", "二"), app._config.getFindHistory());
	}
}
