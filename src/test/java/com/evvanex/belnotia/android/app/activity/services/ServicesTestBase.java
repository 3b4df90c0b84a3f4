package com.evvanex.belnotia.android.app.activity.services;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.AppTestBase;
import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.tab.ActivityMain;
import com.evvanex.belnotia.android.app.network.request.CustomCtrl_SaveAddress_Request;
import com.evvanex.belnotia.android.app.network.request.OrderService_ArefundApply_Request;
import com.evvanex.belnotia.android.app.network.request.OrderService_DetermineService_Request;
import com.evvanex.belnotia.android.app.network.request.OrderService_Save_Request;
import com.evvanex.belnotia.android.app.network.request.UserServiceEvaluation_Save_Request;
import com.evvanex.belnotia.android.app.ui.MyTabHost;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Shared steps of the detail, order and payment tests: a seller who published, a buyer, the screens between. */
public abstract class ServicesTestBase extends AppTestBase {
	protected String sellerPhone, sellerId, buyerPhone;

	/** A seller logs in, publishes the service (20 元 a 次) and, if named, a talent with pictures and a video, then logs out. */
	protected void seller(String service, String talent) {
		login(sellerPhone = newPhone());
		sellerId = app._myInfo._id;
		seedService(service, "201");
		if (talent != null) seedTalent(talent, "101", "Video/" + talent + ".mp4");
		app.logout();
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
		r._buyUserAddressId = call("CRMS/Custom/CustomCtrl/GetAddress", "{}").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
		return post(r).getAsJsonObject("data");
	}

	protected String serviceId(String service) {
		return service(service).get("id").getAsString();
	}

	/** The seller's service as the server lists it. */
	protected JsonObject service(String service) {
		for (JsonElement e : call("CMS/UnCustom/UnUserService/List", "{\"index\":1,\"shelves\":0,\"userId\":\"" + sellerId + "\"}")
				.getAsJsonObject("data").getAsJsonArray("data"))
			if (service.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject();
		throw new AssertionError("no service " + service);
	}

	/** The order as the server holds it, asked as the logged-in user. */
	protected JsonObject order(String id) {
		return call("OMS/Custom/OrderService/GetOrder", "{\"order_id\":\"" + id + "\"}").getAsJsonObject("data");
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
		tab(main, tab);
		ViewGroup rows = ((MyTabHost) main.findViewById(android.R.id.tabhost)).getTabFragment(tab).getView().findViewById(R.id.layout_talent);
		View[] row = new View[1];
		waitFor("the row " + title, () -> (row[0] = row(rows, title)) != null);
		row[0].findViewById(R.id.layout_resource).performClick();
		return follow(detail);
	}

	/** From the app's start, the 我的 tab's row opened. */
	protected <T extends Activity> T openMy(int rowId, Class<T> cls) {
		ActivityMain main = startToMain();
		tab(main, 4);
		click(((MyTabHost) main.findViewById(android.R.id.tabhost)).getTabFragment(4).getView().findViewById(rowId));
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

	/** Collects what the detail shows and follows its seller through the title's menu; the server lists both (type 0 talents, 1 services). */
	protected void collectAndFollow(Activity detail, int type, String name) {
		titleRight(detail);
		click(popup().findViewById(R.id.btn_save_content));
		waitToast("收藏成功");
		titleRight(detail);
		click(popup().findViewById(R.id.btn_follow_user));
		waitToast("关注成功");
		assertEquals(name, call("STMS/Custom/ConllentionUserService/GetContent", "{\"index\":1,\"type\":" + type + "}")
				.getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject().get("name").getAsString());
		assertEquals(sellerId, call("STMS/Custom/ConllentionUserService/GetList", "{\"index\":1,\"type\":1}")
				.getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject().get("cust_id").getAsString());
	}

	protected <T extends Activity> T openRow(ListView rows, int position, Class<T> cls) {
		clickRow(rows, position);
		return follow(cls);
	}
}
