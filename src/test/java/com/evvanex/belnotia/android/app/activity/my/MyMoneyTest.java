/*
 * Tests the money screens of the 我的 tab: real-name verification, bank cards and withdrawal.
 * Verification is driven through the form by submitRealName, or saved on the server by addCard
 * together with one card. earn builds a balance by having another user buy and complete the
 * logged-in user's service. openAccount then walks from the refreshed tab to the account screen,
 * where firstCard picks the listed card. Server reads through personal and the card list check
 * that refused input leaves balance, cards and verification unchanged.
 */
package com.evvanex.belnotia.android.app.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvanex.belnotia.android.app.R;
import com.google.gson.JsonObject;

import org.junit.Test;

public class MyMoneyTest extends MyTestBase {
	/**
	 * Identity number for every successful verification; the refusal test derives its bad numbers
	 * from it.
	 */
	private static final String ID_NO = "11010519491231002X";

	@Test
	public void realNameIsSubmittedAndThenShownVerifiedAndLocked() {
		View tab = myTab();
		ActivityAuthentication auth = open(tab.findViewById(R.id.layout_authentication), ActivityAuthentication.class);
		assertEquals("未认证", text(auth, R.id.text_real_name_status));
		// The form rows start collapsed, which submitRealName handles by expanding them first.
		assertEquals(View.GONE, auth.findViewById(R.id.layout_real_name_item).getVisibility());
		submitRealName(auth, "张三", "13912345678", ID_NO);
		waitFor("the verification", auth::isFinishing);
		assertEquals("实名认证成功", toast());

		// The tab is shown again so the profile reloads with _authen set to 1 before the screen is
		// reopened.
		tab = showMyTab();
		waitFor("the verified profile", () -> app._myInfo._authen == 1);
		ActivityAuthentication shown = open(tab.findViewById(R.id.layout_authentication), ActivityAuthentication.class);
		waitFor("the record", () -> "已认证".equals(text(shown, R.id.text_real_name_status)));
		// Each field is masked: the name keeps its first character, the phone its first three and
		// last four digits, and the 18-character ID its first six and last four with eight stars
		// between, 6 + 8 + 4 = 18.
		assertEquals("张**", text(shown, R.id.edit_name));
		assertEquals("139 **** 5678", text(shown, R.id.edit_phone));
		assertEquals("110105 ******** 002X", text(shown, R.id.edit_man_card));
		// A verified record is shown read-only with the submit button hidden.
		assertFalse(shown.findViewById(R.id.edit_name).isEnabled());
		assertEquals(View.INVISIBLE, shown.findViewById(R.id.text_submit_real_name).getVisibility());
	}

	@Test
	public void realNameRefusesMissingOrMalformedDetails() {
		View tab = myTab();
		ActivityAuthentication auth = open(tab.findViewById(R.id.layout_authentication), ActivityAuthentication.class);
		// Name, phone length and ID length are checked on the form, each refusal read as a toast
		// at once.
		submitRealName(auth, "", "13912345678", ID_NO);
		assertEquals("姓名不能为空!", toast());
		submitRealName(auth, "张三", "1391234", ID_NO);
		assertEquals("电话号码输入错误！", toast());
		// Dropping the first character leaves 17 characters, one short of 18.
		submitRealName(auth, "张三", "13912345678", ID_NO.substring(1));
		assertEquals("请输入18位的身份证号!", toast());
		// Same as ID_NO except its last character; this refusal is awaited rather than read at
		// once, and authen stays 0 on the server.
		submitRealName(auth, "张三", "13912345678", "110105194912310021");
		waitToast("身份证号码校验未通过");
		assertFalse(auth.isFinishing());
		assertEquals(0, call("CRMS/Custom/CustomCtrl/Get", "").getAsJsonObject("data").get("authen").getAsInt());
	}

	@Test
	public void bankCardNeedsRealNameFirstThenIsAddedAndDeleted() {
		View tab = myTab();
		ActivityMyAccount account = open(tab.findViewById(R.id.layout_account), ActivityMyAccount.class);
		LinearLayout cards = account.findViewById(R.id.layout_card);
		settle(300);
		// The last child of the card list is the add row; before verification it toasts and opens
		// the verification screen instead of the add form.
		cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.layout_add).performClick();
		assertEquals("添加银行卡前请先认证!", toast());
		ActivityAuthentication auth = follow(ActivityAuthentication.class);
		submitRealName(auth, "张三", "13912345678", ID_NO);
		waitFor("the verification", auth::isFinishing);
		// The unverified account screen is closed and a fresh one is opened from the reloaded tab.
		account.finish();

		tab = showMyTab();
		waitFor("the verified profile", () -> app._myInfo._authen == 1);
		ActivityMyAccount verified = open(tab.findViewById(R.id.layout_account), ActivityMyAccount.class);
		LinearLayout list = verified.findViewById(R.id.layout_card);
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.layout_add).performClick();
		ActivityMyAddBankCard add = follow(ActivityMyAddBankCard.class);
		ListView banks = add.findViewById(R.id.list_view);
		waitFor("the banks", () -> rows(banks) == 4);
		// Picking a bank fills the alias with its name and shows the selected-bank section.
		clickRow(banks, 0);
		assertEquals("中国工商银行", text(add, R.id.edit_card_alias));
		assertEquals(View.VISIBLE, add.findViewById(R.id.layout_selected_bank).getVisibility());
		type(add, R.id.edit_user_name, "张三");
		type(add, R.id.edit_card_no, "6222020200112233445");
		click(add, R.id.btn_submit);
		waitFor("the card saved", add::isFinishing);
		assertEquals("添加成功", toast());
		returnTo(verified, add);
		// Two children are the new card plus the add row.
		waitFor("the card listed", () -> list.getChildCount() == 2);
		assertEquals("中国工商银行", text(list.getChildAt(0), R.id.text_bank_name));
		assertEquals("6222020200112233445", text(list.getChildAt(0), R.id.text_card_no));

		// A long click on the card asks to confirm its deletion; afterwards only the add row
		// remains and the server list is empty.
		list.getChildAt(0).findViewById(R.id.layout_card).performLongClick();
		confirm(verified);
		waitFor("the card removed", () -> list.getChildCount() == 1);
		assertTrue(call("CRMS/Custom/FinancialAccount/GetList", "").getAsJsonArray("data").isEmpty());
	}

	@Test
	public void bankCardFormRefusesMissingFieldsBankAndBadNumber() {
		View tab = myTab();
		// Verification is saved on the server here, since this test is about the card form.
		call("CRMS/Custom/UserAuthentication/Save", "{\"name\":\"张三\",\"phone\":\"13912345678\",\"idNo\":\"" + ID_NO + "\"}");
		tab = showMyTab();
		waitFor("the verified profile", () -> app._myInfo._authen == 1);
		ActivityMyAccount account = open(tab.findViewById(R.id.layout_account), ActivityMyAccount.class);
		LinearLayout list = account.findViewById(R.id.layout_card);
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.layout_add).performClick();
		ActivityMyAddBankCard add = follow(ActivityMyAddBankCard.class);
		// Checks run name, card number, alias, then bank; the bank refusal is awaited, after which
		// the bank list is loaded and row 1 chosen.
		click(add, R.id.btn_submit);
		assertEquals("请输入您的真实姓名!", toast());
		type(add, R.id.edit_user_name, "张三");
		click(add, R.id.btn_submit);
		assertEquals("请输入您的银行卡号!", toast());
		type(add, R.id.edit_card_no, "6222020200112233445");
		click(add, R.id.btn_submit);
		assertEquals("请输入别名!", toast());
		type(add, R.id.edit_card_alias, "工资卡");
		click(add, R.id.btn_submit);
		waitToast("请选择银行");
		ListView banks = add.findViewById(R.id.list_view);
		waitFor("the banks", () -> rows(banks) == 4);
		clickRow(banks, 1);
		// A four-digit number is refused only once a bank is chosen, and no card reaches the
		// server.
		type(add, R.id.edit_card_no, "1234");
		click(add, R.id.btn_submit);
		waitToast("请输入正确的银行卡号");
		assertFalse(add.isFinishing());
		assertTrue(call("CRMS/Custom/FinancialAccount/GetList", "").getAsJsonArray("data").isEmpty());
	}

	@Test
	public void withdrawsPartOfTheBalanceToACard() {
		myTab();
		// Two units of the 20 元 service give a balance of 40.0; withdrawing 15 leaves 25.0 both on
		// screen and on the server.
		earn(2);
		addCard();
		ActivityMyAccount account = openAccount();
		ActivityMyAccountWithdraw withdraw = open(firstCard(account), ActivityMyAccountWithdraw.class);
		assertEquals("当前的余额为:￥40.0", text(withdraw, R.id.text_hint));
		type(withdraw, R.id.edit_price, "15");
		click(withdraw, R.id.btn_submit);
		waitFor("the withdrawal", withdraw::isFinishing);
		assertEquals("提现申请已提交", toast());
		returnTo(account, withdraw);
		assertEquals("25.0", text(account, R.id.text_balance));
		assertEquals(25.0, personal().get("balance").getAsDouble(), 0.001);
	}

	@Test
	public void withdrawRefusesAnEmptyZeroOrTooLargeAmount() {
		myTab();
		// One unit gives a balance of 20.0, so 20.5 below is over it.
		earn(1);
		addCard();
		ActivityMyAccountWithdraw withdraw = open(firstCard(openAccount()), ActivityMyAccountWithdraw.class);
		click(withdraw, R.id.btn_submit);
		assertEquals("请输入提现金额!", toast());
		// A lone dot and a zero both get 请输入正确的金额!, and the zero entry also clears the field.
		type(withdraw, R.id.edit_price, ".");
		click(withdraw, R.id.btn_submit);
		assertEquals("请输入正确的金额!", toast());
		type(withdraw, R.id.edit_price, "0");
		click(withdraw, R.id.btn_submit);
		assertEquals("请输入正确的金额!", toast());
		assertEquals("", text(withdraw, R.id.edit_price));
		type(withdraw, R.id.edit_price, "20.5");
		// The over-balance hint appears as the amount is typed, before submitting; the refusal on
		// submit is awaited and the balance stays 20.0.
		assertEquals("输入的金额超出余额", text(withdraw, R.id.text_hint));
		click(withdraw, R.id.btn_submit);
		waitToast("提现金额不能大于账户余额");
		assertFalse(withdraw.isFinishing());
		assertEquals(20.0, personal().get("balance").getAsDouble(), 0.001);
	}

	@Test
	public void deletingACardTheServerNoLongerHasShowsItsHint() {
		myTab();
		addCard();
		ActivityMyAccount account = openAccount();
		String card = call("CRMS/Custom/FinancialAccount/GetList", "").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
		// delFlag 1 removes the card on the server while the account screen still lists it, so the
		// delete below targets a missing card.
		call("CRMS/Custom/FinancialAccount/Save", "{\"id\":\"" + card + "\",\"delFlag\":1}");
		firstCard(account).performLongClick();
		confirm(account);
		waitToast("银行卡不存在");
		// The error path must also dismiss the progress dialog.
		assertNull("the progress dialog is gone", account.getSupportFragmentManager().findFragmentByTag("progressDlg"));
	}

	/** From the 我的 tab (which then shows the balance) to 我的帐户 with its card listed. */
	private ActivityMyAccount openAccount() {
		// String.valueOf of the server balance, 40.0 becoming "40.0", is the exact text both
		// screens must show.
		String balance = String.valueOf(personal().get("balance").getAsDouble());
		View tab = showMyTab();
		waitFor("the balance", () -> balance.equals(text(tab, R.id.text_account_price)));
		ActivityMyAccount account = open(tab.findViewById(R.id.layout_account), ActivityMyAccount.class);
		assertEquals(balance, text(account, R.id.text_balance));
		LinearLayout cards = account.findViewById(R.id.layout_card);
		// Two children are the one card from addCard and the add row.
		waitFor("the card", () -> cards.getChildCount() == 2);
		return account;
	}

	private static View firstCard(ActivityMyAccount account) {
		// Child 0 of the card list is the first card; its inner layout_card view takes the clicks
		// and long clicks.
		return ((LinearLayout) account.findViewById(R.id.layout_card)).getChildAt(0).findViewById(R.id.layout_card);
	}

	private JsonObject personal() {
		return call("CRMS/Custom/CustomCtrl/CustomPersonal", "").getAsJsonObject("data");
	}

	/** Real name and a card for the logged-in user (set up on the server; adding a card is its own test). */
	private void addCard() {
		// Verification is saved first, then one card, both with the logged-in user's session.
		call("CRMS/Custom/UserAuthentication/Save", "{\"name\":\"张三\",\"phone\":\"13912345678\",\"idNo\":\"" + ID_NO + "\"}");
		call("CRMS/Custom/FinancialAccount/Save", "{\"accountType\":\"2\",\"account\":\"6222020200112233445\",\"otherName\":\"建行卡\",\"name\":\"张三\"}");
	}

	/** The logged-in user sells `num` of a 20 元 service to another user, who pays and confirms it done. */
	private void earn(int num) {
		// The service is published with the logged-in user's token, so the sale credits that user.
		String service = publishService(app._token, "上门摄影");
		String[] buyer = otherUser("买家");
		// The buyer needs an address id for the order, read back right after saving the address.
		call(buyer[0], "CRMS/Custom/CustomCtrl/SaveAddress", "{\"contacts\":\"买家\",\"phone\":\"13900000000\",\"address\":\"某路1号\",\"defult\":0,\"delFlag\":0}");
		String address = call(buyer[0], "CRMS/Custom/CustomCtrl/GetAddress", "").getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsString();
		String order = call(buyer[0], "OMS/Custom/OrderService/Save", "{\"serviceId\":\"" + service + "\",\"num\":" + num
				+ ",\"buyMssage\":\"\",\"buyUserAddressId\":\"" + address + "\"}").getAsJsonObject("data").get("id").getAsString();
		// The order is marked paid on the test server, then the seller and then the buyer set its
		// state through determine.
		server.markOrderPaid(order);
		determine(app._token, order, 2);
		determine(buyer[0], order, 7);
	}

	private void determine(String token, String order, int state) {
		// Each state change sends back the order's data_version read just before it, so both calls
		// in earn read it afresh.
		String version = call(token, "OMS/Custom/OrderService/GetOrder", "{\"order_id\":\"" + order + "\"}").getAsJsonObject("data").get("data_version").getAsString();
		call(token, "OMS/Custom/OrderService/DetermineService", "{\"id\":\"" + order + "\",\"dataVersion\":\"" + version + "\",\"orderState\":" + state + "}");
	}

	private static void submitRealName(ActivityAuthentication auth, String name, String phone, String idNo) {
		// Clicks layout_real_name only when the fields are hidden, so repeated submits in one test
		// find them already open.
		if (auth.findViewById(R.id.layout_real_name_item).getVisibility() != View.VISIBLE)
			click(auth, R.id.layout_real_name);
		type(auth, R.id.edit_name, name);
		type(auth, R.id.edit_phone, phone);
		type(auth, R.id.edit_man_card, idNo);
		click(auth, R.id.text_submit_real_name);
	}
}
