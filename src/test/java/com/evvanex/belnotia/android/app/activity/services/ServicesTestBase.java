package com.evvanex.belnotia.android.app.activity.services;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.AppTestBase;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.tab.ActivityMain;
import com.evvanex.belnotia.android.app.network.MyRequest;
import com.evvanex.belnotia.android.app.network.request.CustomCtrl_SaveAddress_Request;
import com.evvanex.belnotia.android.app.network.request.OrderService_ArefundApply_Request;
import com.evvanex.belnotia.android.app.network.request.OrderService_DetermineService_Request;
import com.evvanex.belnotia.android.app.network.request.OrderService_Save_Request;
import com.evvanex.belnotia.android.app.network.request.Talent_Save_Request;
import com.evvanex.belnotia.android.app.network.request.UserServiceEvaluation_Save_Request;
import com.evvanex.belnotia.android.app.network.request.UserService_Save_Request;
import com.evvanex.belnotia.android.app.struct.PictureResources;
import com.evvanex.belnotia.android.app.struct.VideoResources;
import com.evvanex.belnotia.android.app.ui.MyTabHost;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.robolectric.shadows.ShadowToast;

import zenvetra.app.android.nativeso.NetworkNotify;
import zenvetra.library.common.dialog.MessageDlgFragment;

/** Shared steps of the detail, order and payment tests: a seller who published, a buyer, the screens between. */
public abstract class ServicesTestBase extends AppTestBase {
	protected static final String[] PICTURES = {"Img/standin/cat_101.png", "Img/standin/cat_102.png", "Img/standin/cat_103.png"};
	protected String sellerPhone, sellerId, buyerPhone;

	@After
	public void resetHooks() {
		ShareAction.shared().clear();
		UMShareAPI.clearAccounts();
		WXAPIFactory.setPayPaid(false);
	}

	/** A seller logs in, publishes the service (20 元 a 次) and, if named, a talent with pictures and a video, then logs out. */
	protected void seller(String service, String talent) {
		login(sellerPhone = newPhone());
		sellerId = app._myInfo._id;
		UserService_Save_Request s = new UserService_Save_Request();
		s._name = service;
		s._classId = "201";
		s._describe = service + "的介绍";
		s._label = "上门";
		s._location = "";
		s._number = "次";
		s._price = 20;
		pictures(s._imgs);
		post(s);
		if (talent != null) {
			Talent_Save_Request t = new Talent_Save_Request();
			t._name = talent;
			t._classId = "101";
			t._describe = talent + "的介绍";
			t._label = "街舞";
			t._lat = 0.0;
			t._lng = 0.0;
			t._location = "";
			pictures(t._imgs);
			VideoResources v = new VideoResources();
			v._videoUrl = "Video/" + talent + ".mp4";
			v._resourceUrl = PICTURES[0];
			t._mvs.add(v);
			post(t);
		}
		app.logout();
	}

	private static void pictures(java.util.List<PictureResources> imgs) {
		for (String key : PICTURES) {
			PictureResources p = new PictureResources();
			p._url = key;
			imgs.add(p);
		}
	}

	/** A buyer logs in with one service address. */
	protected void buyer() {
		login(buyerPhone = newPhone());
		CustomCtrl_SaveAddress_Request a = new CustomCtrl_SaveAddress_Request();
		a._contacts = "张三";
		a._phone = buyerPhone;
		a._address = "武汉市洪山区珞喻路1号";
		post(a);
	}

	/** As the logged-in buyer, orders num of the seller's service through the app's request; returns the order. */
	protected JsonObject order(String service, int num, String note) {
		OrderService_Save_Request r = new OrderService_Save_Request();
		r._serviceId = serviceId(service);
		r._sellUserId = sellerId;
		r._num = num;
		r._buyMssage = note;
		r._buyUserAddressId = ask("CRMS/Custom/CustomCtrl/GetAddress", "{}").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
		return post(r).getAsJsonObject("data");
	}

	protected String serviceId(String service) {
		return service(service).get("id").getAsString();
	}

	/** The seller's service as the server lists it. */
	protected JsonObject service(String service) {
		for (JsonElement e : ask("CMS/UnCustom/UnUserService/List", "{\"index\":1,\"shelves\":0,\"userId\":\"" + sellerId + "\"}")
				.getAsJsonObject("data").getAsJsonArray("data"))
			if (service.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject();
		throw new AssertionError("no service " + service);
	}

	/** The order as the server holds it, asked as the logged-in user. */
	protected JsonObject order(String id) {
		return ask("OMS/Custom/OrderService/GetOrder", "{\"order_id\":\"" + id + "\"}").getAsJsonObject("data");
	}

	/** Moves the order on as the logged-in user through the app's request. */
	protected void determine(String id, int state) {
		OrderService_DetermineService_Request r = new OrderService_DetermineService_Request();
		r._id = id;
		r._dataVersion = order(id).get("data_version").getAsString();
		r._orderState = state;
		post(r);
	}

	protected void refund(String id, double price) {
		OrderService_ArefundApply_Request r = new OrderService_ArefundApply_Request();
		r._orderId = id;
		r._data_version = order(id).get("data_version").getAsString();
		r._description = "没有上门";
		r._price = price;
		post(r);
	}

	protected void evaluate(String id, String content) {
		UserServiceEvaluation_Save_Request r = new UserServiceEvaluation_Save_Request();
		r._userServiceId = id;
		r._grade = 4;
		r._content = content;
		post(r);
	}

	protected static String id(JsonObject order) {
		return order.get("id").getAsString();
	}

	/** Switches the app to another user through logout and the SMS login. */
	protected void switchTo(String phone) {
		app.logout();
		login(phone);
	}

	/** From the app's start, the feed tab (0 talents, 1 services), the row titled so, opened. */
	protected <T extends Activity> T openFromFeed(int tab, String title, Class<T> detail) {
		ActivityMain main = startToMain();
		MyTabHost host = (MyTabHost) main.findViewById(android.R.id.tabhost);
		host.getTabWidget().getChildTabViewAt(tab).performClick();
		idle();
		ViewGroup rows = host.getTabFragment(tab).getView().findViewById(R.id.layout_talent);
		View[] row = new View[1];
		waitFor("the row " + title, () -> (row[0] = row(rows, title)) != null);
		row[0].findViewById(R.id.layout_resource).performClick();
		return follow(detail);
	}

	private static View row(ViewGroup rows, String title) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView t = rows.getChildAt(i).findViewById(R.id.text_title);
			if (t != null && title.equals(t.getText().toString())) return rows.getChildAt(i);
		}
		return null;
	}

	/** From the app's start, the 我的 tab's row opened. */
	protected <T extends Activity> T openMy(int rowId, Class<T> cls) {
		ActivityMain main = startToMain();
		MyTabHost host = (MyTabHost) main.findViewById(android.R.id.tabhost);
		host.getTabWidget().getChildTabViewAt(4).performClick();
		idle();
		click(host.getTabFragment(4).getView().findViewById(rowId));
		return follow(cls);
	}

	/** Taps the status tab and waits for its rows. */
	protected static void tab(Activity list, String name, int count) {
		ViewGroup menu = list.findViewById(R.id.layout_menu);
		for (int i = 0; i < menu.getChildCount(); i++)
			if (name.equals(((TextView) menu.getChildAt(i)).getText().toString())) click(menu.getChildAt(i));
		ListView rows = list.findViewById(R.id.list_view);
		waitFor(name + " with " + count, () -> rows(rows) == count);
	}

	protected <T extends Activity> T openRow(ListView rows, int position, Class<T> cls) {
		clickRow(rows, position);
		return follow(cls);
	}

	/** Sends a request through the app's HttpMgr as the logged-in user; the reply must succeed. */
	protected JsonObject post(MyRequest request) {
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
		return JsonParser.parseString(reply[0]).getAsJsonObject();
	}

	/** What the server holds, asked as the logged-in user. */
	protected JsonObject ask(String path, String json) {
		return JsonParser.parseString(server.call(path, app._token, json)).getAsJsonObject();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static View click(View v) {
		v.performClick();
		idle();
		return v;
	}

	protected static View click(Activity act, int id) {
		return click(act.findViewById(id));
	}

	protected static void type(Activity act, int id, String text) {
		((TextView) act.findViewById(id)).setText(text);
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

	protected static void waitToast(String hint) {
		waitFor("the hint " + hint, () -> hint.equals(toast()));
	}

	/** The content of the popup window shown last. */
	protected View popup() {
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** Presses OK on the library's message dialog the activity shows. */
	protected static void confirm(FragmentActivity act) {
		MessageDlgFragment dlg = (MessageDlgFragment) act.getSupportFragmentManager().findFragmentByTag("messageDlg");
		assertNotNull("no dialog", dlg);
		dlg.getOKButton().performClick();
		idle();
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

	/** Taps a list row as the user does. */
	protected static void clickRow(ListView list, int position) {
		int at = list.getHeaderViewsCount() + position;
		list.performItemClick(row(list, position), at, list.getAdapter().getItemId(at));
		idle();
	}

	/** Hands the finished child's result back to the activity that started it for a result. */
	protected static void returnTo(Activity caller, Activity child) {
		shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}
}
