package com.evvanex.belnotia.android.app.activity.my;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.AppTestBase;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.tab.ActivityMain;
import com.evvanex.belnotia.android.app.ui.MyTabHost;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowToast;

import zenvetra.library.common.dialog.MessageDlgFragment;
import zenvetra.library.common.ui.CustomTitle;

/** Shared steps of the 我的 tests: a logged-in user at the 我的 tab, clicks, dialogs, results and server calls. */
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
		MyTabHost host = (MyTabHost) main.findViewById(android.R.id.tabhost);
		host.getTabWidget().getChildTabViewAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		host.getTabWidget().getChildTabViewAt(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return host.getTabFragment(4).getView();
	}

	/** Clicks the view and opens the activity it started. */
	protected <T extends Activity> T open(View clicked, Class<T> cls) {
		clicked.performClick();
		return follow(cls);
	}

	protected static View click(Activity act, int id) {
		View v = act.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return v;
	}

	protected static void titleRight(Activity act) {
		((CustomTitle) act.findViewById(R.id.common_customtitle)).getRightButton().performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity act, int id) {
		return text(act.getWindow().getDecorView(), id);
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

	/** Presses OK on the library's message dialog the activity shows. */
	protected static void confirm(FragmentActivity act) {
		shadowOf(Looper.getMainLooper()).idle();
		MessageDlgFragment dlg = (MessageDlgFragment) act.getSupportFragmentManager().findFragmentByTag("messageDlg");
		assertNotNull("no dialog", dlg);
		dlg.getOKButton().performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the finished child's result back to the activity that started it for a result. */
	protected static void returnTo(Activity caller, Activity child) {
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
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

	protected static String rowText(ListView list, int position, int id) {
		return text(row(list, position), id);
	}

	/** Taps a list row as the user does (the screens read the row id as the index into their list). */
	protected static void clickRow(ListView list, int position) {
		int at = list.getHeaderViewsCount() + position;
		list.performItemClick(row(list, position), at, list.getAdapter().getItemId(at));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The class name of the activity the app started last. */
	protected String started() {
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	/** The content of the popup window shown last. */
	protected View popup() {
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** An API call as the logged-in user; returns the reply. */
	protected JsonObject call(String path, String json) {
		return call(app._token, path, json);
	}

	protected static JsonObject call(String token, String path, String json) {
		return JsonParser.parseString(server.call(path, token, json)).getAsJsonObject();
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
