/*
 * Tests the order lists and order details from both sides: the buyer's bought orders and the
 * seller's sold orders. Each test places orders through the app's requests and moves them into the
 * needed states by switching users and calling determine, refund and evaluate. It then opens the
 * lists and checks that each button changes the status on screen, on the list after returning, and
 * on the server. Row positions are worked out from creation order because the lists show the
 * newest first. Every check waits, because loading is asynchronous.
 */
package com.evvanex.belnotia.android.app.activity.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.my.ActivityMyBuyServicesOrder;
import com.evvanex.belnotia.android.app.activity.my.ActivityMySellServicesOrder;
import com.evvanex.belnotia.android.app.activity.my.ActivityMySellServicesOrderDetail;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class ServiceOrdersTest extends ServicesTestBase {

	@Test
	public void aBuyerCancelsRefundsConfirmsEvaluatesAndCallsFromBoughtOrders() throws Exception {
		String service = "上门维修" + System.nanoTime() % 100000;
		seller(service, null);
		buyer();
		// Three orders created in this order; newest first puts confirmed at row 0, refunded at
		// row 1 and unpaid at row 2 on the all tab.
		String unpaid = id(order(service, 1, "")), refunded = id(order(service, 1, "")), confirmed = id(order(service, 2, "带好工具"));
		server.markOrderPaid(refunded);
		server.markOrderPaid(confirmed);
		String buyer = buyerPhone;
		switchTo(sellerPhone);
		// Only refunded and confirmed are paid and moved to 2, so unpaid stays alone under the 未付款
		// tab.
		determine(refunded, 2);
		determine(confirmed, 2);
		switchTo(buyer);

		ActivityMyBuyServicesOrder list = openMy(R.id.layout_buy, ActivityMyBuyServicesOrder.class);
		ListView rows = list.findViewById(R.id.list_view);
		waitFor("the orders", () -> rows(rows) == 3);
		tab(list, "未付款", 1);
		assertEquals("未付款", text(row(rows, 0), R.id.text_status));
		ActivityServicesOrderDetail d = openRow(rows, 0, ActivityServicesOrderDetail.class);
		assertEquals("取消订单", text(d, R.id.text_left_name));
		// Cancelling the unpaid order is checked on screen and on the server, where it reaches
		// order_state 8.
		click(d, R.id.layout_left);
		waitFor("the cancelled order", () -> "交易取消".equals(text(d, R.id.text_order_status)));
		assertEquals(8, order(unpaid).get("order_state").getAsInt());

		// Back on the all tab, row 0 is confirmed, the newest order, which carries the note 带好工具.
		tab(list, "全部", 3);
		ActivityServicesOrderDetail c = openRow(rows, 0, ActivityServicesOrderDetail.class);
		assertEquals("待确认", text(c, R.id.text_order_status));
		assertEquals("带好工具", text(c, R.id.text_message));
		// The right button acts only after a confirmation dialog; the order then awaits an
		// evaluation and the evaluation form becomes visible.
		click(c, R.id.layout_right);
		confirm(c);
		waitFor("the confirmed order", () -> "未评论".equals(text(c, R.id.text_order_status)));
		assertEquals(View.VISIBLE, c.findViewById(R.id.layout_comment).getVisibility());
		firstSlot(c).findViewById(R.id.image_pic).performClick();
		click(popup().findViewById(R.id.btn_local_picture));
		// The slot and the local-picture button ask for content with request code 1001, and the
		// test answers that request with a file URI of a freshly written PNG.
		IntentForResult asked = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(1001, asked.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(app).getNextStartedActivity().getAction());
		shadowOf(c).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(writePng(File.createTempFile("evaluation", ".png")))));
		// The slot's close icon appears only after the picture is uploaded.
		waitFor("the picture uploaded", () -> firstSlot(c).findViewById(R.id.image_close1).getVisibility() == View.VISIBLE);
		((RatingBar) c.findViewById(R.id.ratingbar_stars)).setRating(4);
		type(c, R.id.edit_content, "修得很快");
		click(c, R.id.btn_submit);
		waitFor("the evaluated order", () -> "交易成功".equals(text(c, R.id.text_order_status)));
		// The evaluation is read back through the public list keyed by this order id; its first
		// picture's URL must name an object stored on the test server.
		JsonObject e = call("CMS/UnCustom/UnUserServiceEvaluation/GetList", "{\"index\":1,\"userServiceId\":\"" + confirmed + "\"}")
				.getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("修得很快", e.get("content").getAsString());
		assertEquals(4, e.get("grade").getAsInt());
		assertNotNull(server.object(e.getAsJsonObject("resource").getAsJsonArray("imgs").get(0).getAsJsonObject().get("url").getAsString()));
		// After submitting, the form turns read-only and reloads the saved evaluation. One pixel
		// of the slot's bitmap is compared with PICTURE to tell the uploaded picture from any
		// other drawable.
		waitFor("the evaluation shown", () -> !c.findViewById(R.id.edit_content).isEnabled());
		ImageView shown = firstSlot(c).findViewById(R.id.image_pic);
		waitFor("the evaluation's picture", () -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(5, 5) == PICTURE);
		returnTo(list, c);
		// Returning reloads the list, and the finished order then appears alone under the 已完成 tab.
		waitFor("the list reloaded", () -> "交易成功".equals(shown(row(rows, 0), R.id.text_status)));
		tab(list, "已完成", 1);
		assertEquals(service, text(row(rows, 0), R.id.text_title));

		tab(list, "全部", 3);
		// Row 1 is the refunded order; its left button opens a form for amount and reason.
		ActivityServicesOrderDetail r = openRow(rows, 1, ActivityServicesOrderDetail.class);
		click(r, R.id.layout_left);
		((TextView) popup().findViewById(R.id.edit_price)).setText("15");
		((TextView) popup().findViewById(R.id.edit_message)).setText("没有修好");
		click(popup().findViewById(R.id.btn_submit));
		// Asking 15 of a 20 full price moves the order to 待退款 and stores the reason on the server.
		waitFor("the refund asked", () -> "待退款".equals(text(r, R.id.text_order_status)));
		assertEquals("没有修好", order(refunded).get("arefund_description").getAsString());

		// The first call tap only requests CALL_PHONE. After the permission is granted, a second
		// tap plus a confirmation dials the seller's phone.
		click(r, R.id.layout_call_phone);
		assertNotNull(shadowOf(r).getLastRequestedPermission());
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		click(r, R.id.layout_call_phone);
		confirm(r);
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + sellerPhone, dial.getDataString());
	}

	@Test
	public void aSellerServesRefusesAnswersRefundsAndSeesTheEvaluationInSoldOrders() {
		String service = "宠物寄养" + System.nanoTime() % 100000;
		seller(service, null);
		buyer();
		// Five paid orders; newest first puts o[4] at row 0 and o[0] at row 4.
		String[] o = new String[5];
		for (int i = 0; i < 5; i++) {
			o[i] = id(order(service, 1, ""));
			server.markOrderPaid(o[i]);
		}
		String buyer = buyerPhone, buyerId = app._myInfo._id;
		switchTo(sellerPhone);
		// The seller moves o[2], o[3] and o[4] to 2. The buyer then asks refunds of 10 on o[2] and
		// o[3], and moves o[4] to 7 and evaluates it, so o[0] and o[1] are only paid.
		for (int i = 2; i < 5; i++) determine(o[i], 2);
		switchTo(buyer);
		refund(o[2], 10);
		refund(o[3], 10);
		determine(o[4], 7);
		evaluate(o[4], "照顾得很好");
		switchTo(sellerPhone);

		ActivityMySellServicesOrder list = openMy(R.id.layout_sell, ActivityMySellServicesOrder.class);
		ListView rows = list.findViewById(R.id.list_view);
		waitFor("the orders", () -> rows(rows) == 5);
		tab(list, "待服务", 2);
		tab(list, "已完成", 1);
		tab(list, "全部", 5);

		// Answered from the bottom row up: o[0] reaches 待确认 and o[1] 交易取消, then o[2] reaches 退款中
		// and o[3] 拒绝退款. The server then holds states 2, 8, 4 and 6.
		answer(list, rows, 4, R.id.text_right_name, "待确认");
		answer(list, rows, 3, R.id.text_left_name, "交易取消");
		answer(list, rows, 2, R.id.text_right_name, "退款中");
		answer(list, rows, 1, R.id.text_left_name, "拒绝退款");
		assertEquals(2, order(o[0]).get("order_state").getAsInt());
		assertEquals(8, order(o[1]).get("order_state").getAsInt());
		assertEquals(4, order(o[2]).get("order_state").getAsInt());
		assertEquals(6, order(o[3]).get("order_state").getAsInt());
		// After o[3]'s refund is refused, only o[2] remains under the refunding tab.
		tab(list, "退款中", 1);

		tab(list, "全部", 5);
		ActivityMySellServicesOrderDetail d = openRow(rows, 0, ActivityMySellServicesOrderDetail.class);
		// Row 0 is o[4]; its detail loads the buyer's evaluation with grade 4, the grade
		// evaluate() sends.
		waitFor("the buyer's evaluation", () -> "照顾得很好".equals(text(d, R.id.edit_content)));
		assertEquals(4f, ((RatingBar) d.findViewById(R.id.ratingbar_stars)).getRating(), 0);
		// The address line includes the contact name saved by buyer().
		assertTrue(text(d, R.id.text_address).contains("张三"));
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		click(d, R.id.layout_call_phone);
		confirm(d);
		// Calling dials the buyer's phone, and chat targets buyerId, which was captured while the
		// buyer was logged in.
		assertEquals("tel:" + buyer, shadowOf(app).getNextStartedActivity().getDataString());
		click(d, R.id.text_chat);
		assertEquals(buyerId, shadowOf(app).getNextStartedActivity().getStringExtra("targetUserId"));
	}

	@Test
	public void aPaidOrderCannotBeCancelledAndRefundAndEvaluationFormsRefuseBadInput() throws Exception {
		String service = "搬家服务" + System.nanoTime() % 100000;
		seller(service, null);
		buyer();
		// Newest first puts served at row 0 and unpaid at row 1.
		String unpaid = id(order(service, 1, "")), served = id(order(service, 1, ""));
		server.markOrderPaid(served);
		String buyer = buyerPhone;
		switchTo(sellerPhone);
		determine(served, 2);
		switchTo(buyer);

		ActivityMyBuyServicesOrder list = openMy(R.id.layout_buy, ActivityMyBuyServicesOrder.class);
		ListView rows = list.findViewById(R.id.list_view);
		waitFor("the orders", () -> rows(rows) == 2);
		ActivityServicesOrderDetail u = openRow(rows, 1, ActivityServicesOrderDetail.class);
		// The order is paid on the server after its detail has loaded, so the detail is out of
		// date. Cancelling is refused by a toast, the status stays 未付款, and the server keeps state
		// 1.
		server.markOrderPaid(unpaid);
		click(u, R.id.layout_left);
		waitToast("订单已有变化，请刷新后再试");
		assertEquals("未付款", text(u, R.id.text_order_status));
		assertEquals(1, order(unpaid).get("order_state").getAsInt());

		ActivityServicesOrderDetail d = openRow(rows, 0, ActivityServicesOrderDetail.class);
		click(d, R.id.layout_left);
		View form = popup();
		// Each entry is amount, reason and expected toast: an empty amount, a zero amount, 20.01
		// against the 20 full price of one unit, and a blank reason with a valid amount.
		String[][] refusals = {{"", "不满意", "您输入的金额不正确!"}, {"0", "不满意", "您输入的金额不正确!"},
				{"20.01", "不满意", "您输入的金额超过了全额!"}, {"10", " ", "您必须输入理由补充!!"}};
		for (String[] r : refusals) {
			((TextView) form.findViewById(R.id.edit_price)).setText(r[0]);
			((TextView) form.findViewById(R.id.edit_message)).setText(r[1]);
			click(form.findViewById(R.id.btn_submit));
			assertEquals(r[2], toast());
		}
		// Tapping the dark backdrop closes the form; after a pause the server state is still 2, so
		// no refund was sent.
		click(form.findViewById(R.id.view_black));
		settle(300);
		assertEquals(2, order(served).get("order_state").getAsInt());

		click(d, R.id.layout_right);
		confirm(d);
		waitFor("the confirmed order", () -> "未评论".equals(text(d, R.id.text_order_status)));
		// A whitespace-only comment is refused, and evalcust stays 1 on the server.
		type(d, R.id.edit_content, "  ");
		click(d, R.id.btn_submit);
		assertEquals("请输入评论内容!", toast());
		settle(300);
		assertEquals(1, order(served).get("evalcust").getAsInt());

		File photo = writePng(File.createTempFile("large", ".png"));
		// Appends 2 MiB of zero bytes after a valid PNG. The large picture must still upload, and
		// the picked file must still exist afterwards.
		Files.write(photo.toPath(), new byte[2 * 1024 * 1024], StandardOpenOption.APPEND);
		click(firstSlot(d).findViewById(R.id.image_pic));
		click(popup().findViewById(R.id.btn_local_picture));
		shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitFor("the picture uploaded", () -> firstSlot(d).findViewById(R.id.image_close1).getVisibility() == View.VISIBLE);
		assertTrue("the picked photo is kept", photo.exists());
	}

	/** The first picture slot of an order's evaluation form. */
	private static View firstSlot(Activity order) {
		// Two levels down: the pictures layout's first child, then that child's first child.
		return ((ViewGroup) ((ViewGroup) order.findViewById(R.id.layout_pictures)).getChildAt(0)).getChildAt(0);
	}

	/** Opens the row, taps the answer and waits for the new state; the list reloads on return. */
	private void answer(ActivityMySellServicesOrder list, ListView rows, int row, int button, String state) {
		// The same row index is read back after the reload, which relies on answering an order not
		// reordering the rows.
		ActivityMySellServicesOrderDetail d = openRow(rows, row, ActivityMySellServicesOrderDetail.class);
		click(d, button);
		waitFor(state, () -> state.equals(text(d, R.id.text_order_status)));
		returnTo(list, d);
		waitFor("the list reloaded", () -> state.equals(shown(row(rows, row), R.id.text_status)));
	}
}
