package com.evvanex.belnotia.android.app.activity.my;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.evvanex.belnotia.android.app.AppTestBase;
import com.evvanex.belnotia.android.app.activity.tab.ActivityMain;
import com.evvanex.belnotia.android.app.ui.MyTabHost;

/** Shared steps of the 我的 tests: a logged-in user at the 我的 tab, other users and what they publish. */
abstract class MyTestBase extends AppTestBase {
	protected ActivityMain main;

	/** A new user logs in, starts the app and opens the 我的 tab. */
	protected View myTab() {
		login(newPhone());
		main = startToMain();
		return showMyTab();
	}

	/** Goes to another tab and back to 我的, which reloads the profile and counters from the server. */
	protected View showMyTab() {
		tab(main, 3);
		tab(main, 4);
		return ((MyTabHost) main.findViewById(android.R.id.tabhost)).getTabFragment(4).getView();
	}

	/** Clicks the view and opens the activity it started. */
	protected <T extends Activity> T open(View clicked, Class<T> cls) {
		clicked.performClick();
		return follow(cls);
	}

	protected static String rowText(ListView list, int position, int id) {
		return text(row(list, position), id);
	}

	/** Another user signed in on the server: {token, id}. */
	protected static String[] otherUser(String name) {
		String token = server.loginToken(newPhone());
		call(token, "CRMS/Custom/CustomCtrl/Save", "{\"name\":\"" + name + "\",\"sex\":1,\"age\":20}");
		return new String[] {token, call(token, "CRMS/Custom/CustomCtrl/Get", "").getAsJsonObject("data").get("id").getAsString()};
	}

	/** A work (talent) the token's user publishes as the publish screen sends it (a cover and three pictures); returns its id. */
	protected static String publishTalent(String token, String name) {
		return publish(token, "CMS/Custom/Talent/Save", "CMS/Custom/Talent/List", "{\"name\":\"" + name + "\",\"classId\":\"101\"");
	}

	/** A service the token's user publishes (on shelf, 20 元 a 次); returns its id. */
	protected static String publishService(String token, String name) {
		return publish(token, "CMS/Custom/UserService/Save", "CMS/Custom/UserService/GetList",
				"{\"name\":\"" + name + "\",\"classId\":\"201\",\"price\":20,\"number\":\"次\"");
	}

	private static String publish(String token, String save, String list, String head) {
		String picture = ",{\"url\":\"Img/standin/cat_102.png\",\"coverType\":0}";
		call(token, save, head + ",\"describe\":\"简介\",\"imgs\":[{\"url\":\"Img/standin/cat_101.png\",\"coverType\":1}"
				+ picture + picture + picture + "]}");
		return call(token, list, "{\"index\":1,\"shelves\":0}").getAsJsonObject("data").getAsJsonArray("data").get(0)
				.getAsJsonObject().get("id").getAsString();
	}
}
