/*
 * Drives the services screens end to end against the test server: a buyer reads a service's
 * detail, creates an order and pays through a simulated WeChat client, and some cases where
 * ordering or paying is refused. Each test seeds a fresh seller and buyer through the
 * ServicesTestBase steps. It pushes orders into the states it needs directly through requests,
 * then taps the real screens. It checks both the views and what the server now holds. Paying goes
 * through weChatPay, which relies on WXAPIFactory recording each PayReq and on the pay screen
 * being paused while WXPayEntryActivity answers.
 */
package com.evvanex.belnotia.android.app.activity.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.ActivityLogin;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyAddress;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyBuyServicesOrder;
import com.evvanex.belnotia.android.app.cryptor.BasePayConstants;
import com.evvanex.belnotia.android.app.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ServiceOrderTest extends ServicesTestBase {

	@Test
	public void aBuyerSeesEvaluationsLikesSharesCollectsFollowsChatsAndBuysAService() {
		// The nanoTime suffix keeps the name distinct across runs against the same server, since
		// service(name) returns the first listed service with exactly that name.
		String service = "上门摄影" + System.nanoTime() % 100000;
		seller(service, null);
		buyer();
		// Builds an evaluated order behind the screen so the detail has one evaluation to show:
		// paid, moved to 2 by the seller, to 7 by the buyer, then evaluated. Each determine must
		// be made as the user switched to just before it.
		String done = id(order(service, 1, ""));
		server.markOrderPaid(done);
		String buyer = buyerPhone;
		switchTo(sellerPhone);
		determine(done, 2);
		switchTo(buyer);
		determine(done, 7);
		evaluate(done, "拍得很专业");

		ActivityServicesDetail d = openFromFeed(1, service, ActivityServicesDetail.class);
		// The seller seeds the service at 20 元 a 次, and the detail renders that price with one
		// decimal.
		assertEquals("￥20.0元/次", text(d, R.id.text_price));
		// Opening the detail once must raise the server's read count to exactly 1, so the wait
		// fails if the read is counted twice.
		waitFor("the read counted", () -> service(service).get("read_num").getAsInt() == 1);
		ViewGroup evaluations = d.findViewById(R.id.layout_comments);
		waitFor("the evaluation", () -> evaluations.getChildCount() == 1 && "拍得很专业".equals(shown(evaluations.getChildAt(0), R.id.text_content)));
		assertEquals("1", text(d, R.id.text_comment_number));

		click(d, R.id.text_good_number);
		waitFor("the like", () -> "1".equals(text(d, R.id.text_good_number)));
		click(d, R.id.image_talent_share);
		// The share target is the configured share base followed by the service id, read from the
		// first share that ShareAction recorded.
		assertEquals(app._serverConfig._shareService + serviceId(service), ShareAction.shared().get(0).targetUrl);

		collectAndFollow(d, 1, service);

		click(d, R.id.layout_chat);
		// The chat tap starts an activity by action rather than by class, carrying the seller's
		// user id as the target.
		Intent chat = shadowOf(app).getNextStartedActivity();
		assertEquals("com.alibaba.mobileim.CHATTING", chat.getAction());
		assertEquals(sellerId, chat.getStringExtra("targetUserId"));

		click(d, R.id.layout_buy);
		assertEquals(service, text(follow(ActivityServicesCreateOrder.class), R.id.text_title));
	}

	@Test
	public void aBuyerOrdersAQuantityWithANoteAndAnAddressAndGetsThePayScreen() {
		String service = "家政保洁" + System.nanoTime() % 100000;
		seller(service, null);
		buyer();
		ActivityServicesCreateOrder co = createOrder(service);
		// The count starts at 1, so two adds and one sub trace 1 → 2 → 3 → 2, and the total is 2 ×
		// 20 = 40.00.
		click(co, R.id.image_add);
		click(co, R.id.image_add);
		click(co, R.id.image_sub);
		assertEquals("2", text(co, R.id.text_number));
		assertEquals("40.00 元", text(co, R.id.text_total_price));
		type(co, R.id.edit_message, "请准时上门");
		// Choosing the single address saved by buyer() fills the contact and address lines from
		// it.
		pickAddress(co);
		assertEquals("张三", text(co, R.id.text_contact));
		assertEquals("武汉市洪山区珞喻路1号", text(co, R.id.text_address));

		click(co, R.id.layout_create_order);
		// Creating the order is asynchronous; peeking leaves the started intent in place so follow
		// can still take it.
		waitFor("the pay screen", () -> shadowOf(app).peekNextStartedActivity() != null);
		ActivityServicesOrderPay pay = follow(ActivityServicesOrderPay.class);
		// The server's copy must carry the quantity, note and address exactly as entered, with
		// order_state still 0.
		JsonObject o = bought();
		assertEquals(2, o.get("num").getAsInt());
		assertEquals("请准时上门", o.get("buy_mssage").getAsString());
		assertEquals("武汉市洪山区珞喻路1号", o.get("address").getAsString());
		assertEquals(0, o.get("order_state").getAsInt());
		assertEquals(o.get("no").getAsString(), text(pay, R.id.text_order_no));
		// The pay screen repeats the server's order number and shows the total with one decimal,
		// 40.0, against two decimals on the order form.
		assertEquals("共需支付： 40.0 元", text(pay, R.id.text_total_price2));
	}

	@Test
	public void weChatPayLeavesTheOrderUnpaidUntilWeChatAndTheServerSayPaid() throws Exception {
		String service = "钢琴陪练" + System.nanoTime() % 100000;
		seller(service, null);
		buyer();
		String order = id(order(service, 1, ""));
		ActivityMyBuyServicesOrder list = openMy(R.id.layout_buy, ActivityMyBuyServicesOrder.class);
		ListView rows = list.findViewById(R.id.list_view);
		waitFor("the order", () -> rows(rows) == 1);
		ActivityServicesOrderDetail d = openRow(rows, 0, ActivityServicesOrderDetail.class);
		assertEquals("立即付款", text(d, R.id.text_right_name));
		click(d, R.id.layout_right);
		// Built through a controller rather than follow, so the test can pause and resume the pay
		// screen around WeChat's answer.
		ActivityController<ActivityServicesOrderPay> pc = Robolectric.buildActivity(ActivityServicesOrderPay.class, shadowOf(app).getNextStartedActivity()).setup();
		ActivityServicesOrderPay pay = pc.get();
		assertEquals(order(order).get("no").getAsString(), text(pay, R.id.text_order_no));
		// Signs a WeChat account in; the last test shows that without one the pay tap sends
		// nothing.
		UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, "wx" + buyerPhone, "微信用户", "");

		PayReq req = weChatPay(pc, null);
		// The request is checked field by field. The signature is recomputed as MD5 over the
		// fields in key order with the API key appended, and it must equal req.sign in uppercase
		// hex.
		assertEquals(BasePayConstants.WX_APP_ID, req.appId);
		assertEquals("1900000109", req.partnerId);
		assertEquals("Sign=WXPay", req.packageValue);
		// The prepay id ends with the order id, which ties the request to this order.
		assertTrue(req.prepayId.endsWith(order));
		assertEquals(md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue + "&partnerid=" + req.partnerId
				+ "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp + "&key=" + BasePayConstants.WX_API_KEY), req.sign);
		// WXAPIFactory has not been told to report a payment yet, so after this answer the screen
		// stays open and the server still has pay_state 0.
		settle(300);
		assertFalse(pay.isFinishing());
		assertEquals(0, order(order).get("pay_state").getAsInt());

		WXAPIFactory.setPayPaid(true);
		// Now WeChat reports paid and the server is marked paid while the screen is paused, so on
		// resume the screen finishes with a success toast.
		weChatPay(pc, () -> server.markOrderPaid(order));
		waitFor("the paid order", pay::isFinishing);
		assertEquals("支付成功", toast());
		// Returning to the detail and then to the list makes each one reload and show the paid
		// status.
		returnTo(d, pay);
		waitFor("the order shown paid", () -> "未服务".equals(text(d, R.id.text_order_status)));
		returnTo(list, d);
		waitFor("the list shows it paid", () -> "未服务".equals(shown(row(rows, 0), R.id.text_status)));
		assertEquals(1, order(order).get("pay_state").getAsInt());
	}

	@Test
	public void aGuestIsSentToLogInAndASellerCannotBuyTheirOwnService() {
		String service = "汽车美容" + System.nanoTime() % 100000;
		seller(service, null);
		ActivityServicesDetail d = openFromFeed(1, service, ActivityServicesDetail.class);
		click(d, R.id.text_good_number);
		// A guest's like and chat taps both go to the login screen, and the like never reaches the
		// server.
		assertEquals(ActivityLogin.class.getName(), started());
		click(d, R.id.layout_chat);
		assertEquals(ActivityLogin.class.getName(), started());
		assertEquals(0, service(service).get("likes_num").getAsInt());

		// Logging in as the seller while the same detail is open means buying one's own service is
		// refused by a toast, and no screen is started.
		login(sellerPhone);
		click(d, R.id.layout_buy);
		assertEquals("你不能购买自己的服务!", toast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void orderingAndPayingRefuseNoAddressNoWeChatAccountUnconfirmedAndClosedOrders() {
		String service = "英语家教" + System.nanoTime() % 100000;
		seller(service, null);
		buyer();
		ActivityServicesCreateOrder co = createOrder(service);
		// Sub at a count of 1 leaves it at 1, so the count never drops below one.
		click(co, R.id.image_sub);
		assertEquals("1", text(co, R.id.text_number));
		// Without an address the order is refused by a toast, and after a pause the server lists
		// no order for this buyer.
		click(co, R.id.layout_create_order);
		assertEquals("请选择收货信息!", toast());
		settle(300);
		assertEquals(0, call("OMS/Custom/OrderService/BuyGetList", "{\"index\":1}").getAsJsonObject("data").getAsJsonArray("data").size());
		pickAddress(co);
		click(co, R.id.layout_create_order);
		waitFor("the pay screen", () -> shadowOf(app).peekNextStartedActivity() != null);
		ActivityController<ActivityServicesOrderPay> pc = Robolectric.buildActivity(ActivityServicesOrderPay.class, shadowOf(app).getNextStartedActivity()).setup();
		String order = id(bought());

		// Compares PayReq identity: with no WeChat account signed in, the tap must leave the last
		// recorded request as the same object.
		PayReq before = WXAPIFactory.lastPayReq();
		click(pc.get(), R.id.layout_pay_order);
		settle(500);
		assertSame("no WeChat account signed in: nothing is paid", before, WXAPIFactory.lastPayReq());
		pc.pause().resume();

		UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, "wx" + buyerPhone, "微信用户", "");
		// WeChat now reports paid but nothing marks the server paid. The screen goes by the
		// server: it toasts that the order is unpaid, stays open, and pay_state stays 0.
		WXAPIFactory.setPayPaid(true);
		weChatPay(pc, null);
		waitToast("订单尚未支付");
		assertFalse(pc.get().isFinishing());
		assertEquals(0, order(order).get("pay_state").getAsInt());

		// Moving the order to state 8 as the buyer makes the next tap refused by a toast before
		// any request reaches WeChat.
		determine(order, 8);
		before = WXAPIFactory.lastPayReq();
		click(pc.get(), R.id.layout_pay_order);
		waitToast("订单已支付或已关闭");
		assertSame(before, WXAPIFactory.lastPayReq());
	}

	/** Pays on the pay screen: WeChat answers through WXPayEntryActivity while the screen is paused; returns what was sent to WeChat. */
	private PayReq weChatPay(ActivityController<ActivityServicesOrderPay> pc, Runnable whenPaid) {
		// The snapshot lets the wait tell a newly sent PayReq from an earlier one by identity.
		PayReq before = WXAPIFactory.lastPayReq();
		click(pc.get(), R.id.layout_pay_order);
		// Waits for both a new PayReq and a started activity, which follow then takes as
		// WXPayEntryActivity.
		waitFor("WeChat's answer", () -> WXAPIFactory.lastPayReq() != before && shadowOf(app).peekNextStartedActivity() != null);
		// The pay screen is paused, as it would be behind WeChat. whenPaid runs in that gap, so
		// any server change lands before the screen resumes and checks.
		pc.pause();
		if (whenPaid != null) whenPaid.run();
		// The entry activity must finish itself once it has passed on the answer.
		assertTrue(follow(WXPayEntryActivity.class).isFinishing());
		pc.resume();
		// Running pending main-looper work lets the resumed screen act on the answer before the
		// caller checks it.
		idle();
		assertNotSame(before, WXAPIFactory.lastPayReq());
		return WXAPIFactory.lastPayReq();
	}

	private static String md5(String s) throws Exception {
		// Signum 1 keeps the digest non-negative, and %032X pads to 32 uppercase hex digits, so a
		// digest starting with a zero byte keeps its leading zeros.
		return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
	}

	private ActivityServicesCreateOrder createOrder(String service) {
		ActivityServicesDetail d = openFromFeed(1, service, ActivityServicesDetail.class);
		click(d, R.id.layout_buy);
		return follow(ActivityServicesCreateOrder.class);
	}

	private void pickAddress(ActivityServicesCreateOrder co) {
		click(co, R.id.text_select_address);
		ActivityMyAddress pick = follow(ActivityMyAddress.class);
		ListView list = pick.findViewById(R.id.list_view);
		// buyer() saved exactly one address, so the picker waits for one row; returnTo hands the
		// choice back to the order form.
		waitFor("the addresses", () -> rows(list) == 1);
		clickRow(list, 0);
		returnTo(co, pick);
	}

	/** The buyer's newest order. */
	private JsonObject bought() {
		// Reads the first row of page 1, relying on the server to list the newest order first.
		return call("OMS/Custom/OrderService/BuyGetList", "{\"index\":1}").getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject();
	}
}
