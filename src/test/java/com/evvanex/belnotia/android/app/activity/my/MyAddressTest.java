/*
 * Drives the address screens of the 我的 tab through the UI and checks each outcome in the views and
 * in the server's address list. One test adds, edits, makes default and deletes addresses. One
 * reaches the same list as a picker from a service order. One walks the add form through each
 * refusal. The add helper creates an address the way a user would, and defaultContact reads the
 * server directly to find which address carries the default flag.
 */
package com.evvanex.belnotia.android.app.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvanex.belnotia.android.app.R;
import com.evvanex.belnotia.android.app.activity.services.ActivityServicesCreateOrder;
import com.evvanex.belnotia.android.app.activity.services.ActivityServicesDetail;
import com.evvanex.belnotia.android.app.ui.MyTabHost;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;

public class MyAddressTest extends MyTestBase {

	@Test
	public void addressesAreAddedEditedMadeDefaultAndDeleted() {
		View tab = myTab();
		ActivityMyAddress addresses = open(tab.findViewById(R.id.layout_address), ActivityMyAddress.class);
		ListView list = addresses.findViewById(R.id.list_view);
		// Row counts are awaited after each add because the list changes only once the saved form
		// hands its result back; the edit below relies on row 0 being 张三.
		add(addresses, "张三", "13800001111", "北京路1号");
		waitFor("the first address", () -> rows(list) == 1);
		add(addresses, "李四", "13800002222", "上海路2号");
		waitFor("the second address", () -> rows(list) == 2);

		// The edit form opens prefilled, so only the address is retyped, and after the save the
		// first row must show the new address in the same position.
		row(list, 0).findViewById(R.id.layout_edit).performClick();
		ActivityMyAddAddress edit = follow(ActivityMyAddAddress.class);
		assertEquals("张三", text(edit, R.id.edit_name));
		type(edit, R.id.edit_address, "北京路9号");
		titleRight(edit);
		waitFor("the edit saved", edit::isFinishing);
		returnTo(addresses, edit);
		waitFor("the edited address", () -> "北京路9号".equals(rowText(list, 0, R.id.text_address)));

		// Making the second row default is checked on the server through defaultContact, not in
		// the list.
		row(list, 1).findViewById(R.id.layout_set_default).performClick();
		waitFor("李四 the default", () -> "李四".equals(defaultContact()));

		// Deleting row 0 removes 张三, so 李四 must be the only row both in the list and on the
		// server.
		row(list, 0).findViewById(R.id.layout_delete).performClick();
		confirm(addresses);
		waitFor("the address removed", () -> rows(list) == 1);
		assertEquals("李四", rowText(list, 0, R.id.text_contact_name));
		assertEquals(1, call("CRMS/Custom/CustomCtrl/GetAddress", "").getAsJsonArray("data").size());
	}

	@Test
	public void picksAnAddressForAnOrder() {
		myTab();
		// Both addresses are saved straight through the server with defult 1, so the picker shows
		// two rows without any adding through the UI.
		for (String name : new String[] {"张三", "李四"})
			call("CRMS/Custom/CustomCtrl/SaveAddress", "{\"contacts\":\"" + name + "\",\"phone\":\"13800001111\",\"address\":\"" + name + "家\",\"defult\":1,\"delFlag\":0}");
		String[] seller = otherUser("卖家");
		// The seller's id is appended so the title is unique and the first listed entry can be
		// matched to this test's service.
		String service = "上门摄影" + seller[1];
		publishService(seller[0], service);

		tab(main, 1);
		settle(100);
		// The services tab is fragment 1 of the tab host; the test expects its service to become
		// the first child of layout_talent.
		LinearLayout services = ((MyTabHost) main.findViewById(android.R.id.tabhost)).getTabFragment(1).getView().findViewById(R.id.layout_talent);
		waitFor("the new service listed", () -> services.getChildCount() > 0 && service.equals(shown(services.getChildAt(0), R.id.text_title)));
		ActivityServicesDetail detail = open(services.getChildAt(0).findViewById(R.id.layout_resource), ActivityServicesDetail.class);
		ActivityServicesCreateOrder order = open(detail.findViewById(R.id.layout_buy), ActivityServicesCreateOrder.class);
		ActivityMyAddress picker = open(order.findViewById(R.id.text_select_address), ActivityMyAddress.class);
		ListView list = picker.findViewById(R.id.list_view);
		waitFor("my addresses", () -> rows(list) == 2);
		// Opened from an order, a row click picks the address and finishes the list instead of
		// opening the editor; row 1 is 李四, whose contact and address then show on the order.
		clickRow(list, 1);
		assertTrue(picker.isFinishing());
		returnTo(order, picker);
		assertEquals(View.VISIBLE, order.findViewById(R.id.layout_address).getVisibility());
		assertEquals("李四", text(order, R.id.text_contact));
		assertEquals("李四家", text(order, R.id.text_address));
	}

	@Test
	public void addressFormRefusesMissingNamePhoneOrAddress() {
		View tab = myTab();
		ActivityMyAddress addresses = open(tab.findViewById(R.id.layout_address), ActivityMyAddress.class);
		titleRight(addresses);
		ActivityMyAddAddress add = follow(ActivityMyAddAddress.class);
		// The form checks name, then phone presence, then phone format, then address, so each save
		// gets one toast and the next field is filled only after it; 1380000 has seven digits and
		// fails the format check, and three spaces count as no address.
		titleRight(add);
		assertEquals("请输入收货人姓名!", toast());
		type(add, R.id.edit_name, "张三");
		titleRight(add);
		assertEquals("请输入收货人联系方式!", toast());
		type(add, R.id.edit_phone, "1380000");
		titleRight(add);
		assertEquals("请输入联系方式不是手机号码!", toast());
		type(add, R.id.edit_phone, "13800001111");
		type(add, R.id.edit_address, "   ");
		titleRight(add);
		assertEquals("请输入收获地址!", toast());
		// settle gives any late save a chance to finish the form before the test checks that it
		// stayed open and that nothing reached the server.
		settle(300);
		assertFalse(add.isFinishing());
		assertEquals(0, call("CRMS/Custom/CustomCtrl/GetAddress", "").getAsJsonArray("data").size());
	}

	/** Adds an address through the list's 添加 and hands the result back to the list. */
	private void add(ActivityMyAddress addresses, String name, String phone, String address) {
		titleRight(addresses);
		ActivityMyAddAddress add = follow(ActivityMyAddAddress.class);
		type(add, R.id.edit_name, name);
		type(add, R.id.edit_phone, phone);
		type(add, R.id.edit_address, address);
		titleRight(add);
		waitFor("the address saved", add::isFinishing);
		// The toast is read only after the form has finished.
		assertEquals("保存成功", toast());
		returnTo(addresses, add);
	}

	/**
	 * Returns the contact of the first address whose defult is 0, which these tests treat as the
	 * default; null keeps the calling waitFor polling.
	 */
	private String defaultContact() {
		JsonArray all = call("CRMS/Custom/CustomCtrl/GetAddress", "").getAsJsonArray("data");
		for (JsonElement a : all)
			if (a.getAsJsonObject().get("defult").getAsInt() == 0)
				return a.getAsJsonObject().get("contacts").getAsString();
		return null;
	}
}
