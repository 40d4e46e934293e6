package com.welrarix.nfc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.card.ApduChannel;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.server.PayArea;
import com.welrarix.nfc.server.StandInServer;
import com.welrarix.nfc.server.StandInTest;
import com.welrarix.nfc.util.PrefsStore;
import com.welrarix.upgrade.UpGradeService;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The pay jobs against the stand-in server: recharge, cashiers, refunds, order details, red packets, lottery. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest extends StandInTest {

	static final String USER = "13800138000";

	@Before
	public void setUp() {
		PayTask.setAnswer(null);
		AppState.redPacketMode = false; // set by a red packet's "使用"
		PrefsStore.putValueByResId(R.string.mobile, USER);
		PrefsStore.putValueByResId(R.string.token, StandInServer.login(USER));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String dialogText(Dialog dialog) {
		return text(dialog.getWindow().getDecorView(), R.id.alert_one_text);
	}

	static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static RechangeActivity recharge(String cardBalance) throws InterruptedException {
		RechangeActivity a = open(RechangeActivity.class, "cardNo", "1000123456789012", "balance", cardBalance, "type", "00");
		waitFor(() -> a.accountBalance >= 0);
		return a;
	}

	/** A paid order the card never got: an abnormal one. */
	static JSONObject paidOrder() throws Exception {
		JSONObject order = PayArea.order(USER, "recharge", 10, "ALIPAY", "1000123456789012");
		StandInServer.markPaid(order.getString("orderCode"));
		return order;
	}

	/** Alipay's answer for a paid order: it echoes the order it paid. */
	static final String PAID = "resultStatus={9000};memo={};result={{orderInfo}&success=\"true\"}";

	@Test
	public void rechargeShowsTheCardAndTheAccountBalanceAndTheAccountPaysUpToTheCardTap() throws Exception {
		PayArea.accounts.put(USER, 30.0);
		RechangeActivity a = recharge("10.00");

		assertEquals("1000123456789012", text(a.getWindow().getDecorView(), R.id.name));
		assertEquals("10.00", text(a.getWindow().getDecorView(), R.id.balance));
		assertEquals("您的账户仍有余额: 30.0 元，将使用该帐户进行卡片充值", text(a.getWindow().getDecorView(), R.id.have_balance));
		a.findViewById(R.id.button2_one).performClick();
		a.findViewById(R.id.confirm).performClick();

		assertEquals(View.VISIBLE, a.findViewById(R.id.rechange_view).getVisibility()); // "贴卡": the write needs a keyed read
		assertEquals(30.0, PayArea.accounts.get(USER), 0); // nothing was written, nothing taken
	}

	@Test
	public void rechargeWithoutAccountMoneyPaysByAlipayAndACancelledPaymentLeavesTheOrderUnpaid() throws Exception {
		RechangeActivity a = recharge("10.00");
		a.findViewById(R.id.button1_one).performClick();
		a.findViewById(R.id.confirm).performClick();
		waitFor(() -> a.alertDialog != null && a.alertDialog.isShowing());
		View channels = a.alertDialog.getWindow().getDecorView();
		assertEquals(View.VISIBLE, channels.findViewById(R.id.alipay).getVisibility());
		assertEquals("(建行储蓄卡)", text(channels, R.id.ccb_Desc));
		assertEquals(View.VISIBLE, channels.findViewById(R.id.zx).getVisibility()); // UnionPay

		channels.findViewById(R.id.alipay).performClick();
		waitFor(() -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
		JSONObject order = StandInServer.orders.values().iterator().next();
		assertEquals("10.00", order.getString("orderAmount"));
		assertFalse(order.getBoolean("paid"));
	}

	static JSONObject merchantOrder() throws Exception {
		return PayArea.order(USER, "expense", 10, "", "");
	}

	static <T extends Activity> T cashier(Class<T> screen, JSONObject order) throws Exception {
		return open(screen, "order", "礼品卡", "showMsg", "订单编号：" + order.getString("orderCode") + ";订单金额：10.00元", "orderId",
				order.getString("orderID"), "orderAmount", "1000", "msgType", "0125", "type", "1", "productName", "", "productNum", "",
				"productDesc", "", "reserved", "");
	}

	@Test
	public void ccbRechargeOpensTheBankPageWhosePaidAnswerLeadsToTheCardTap() throws Exception {
		RechangeActivity a = recharge("10.00");
		a.findViewById(R.id.button3_one).performClick();
		a.findViewById(R.id.confirm).performClick();
		waitFor(() -> a.alertDialog != null && a.alertDialog.isShowing());
		a.alertDialog.findViewById(R.id.ccb).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent bank = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("30", bank.getStringExtra("amount"));

		CcbWebViewActivity ccb = Robolectric.buildActivity(CcbWebViewActivity.class, bank).setup().get();
		new CcbDataAction(ccb).ccbPayResult("CCB0001", "20240101120000", "Y", "ok"); // as the bank page does
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(a).receiveResult(bank, shadowOf(ccb).getResultCode(), shadowOf(ccb).getResultIntent());
		assertEquals("CCB0001", a.ccbOrderNo);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rechange_view).getVisibility());
	}

	@Test
	public void nonNfcCashiersAlipayPaymentStopsAtCancelledAndTheOrderStaysUnpaid() throws Exception {
		JSONObject order = merchantOrder();
		OrderNoNfcActivity a = cashier(OrderNoNfcActivity.class, order);
		waitFor(() -> a.findViewById(R.id.alipay_id).getVisibility() == View.VISIBLE); // 0217 FNFC expense

		a.findViewById(R.id.alipay_id).performClick(); // 0103 -> 0259 -> PayTask -> 0187
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("ALIPAY", order.getString("channel"));
		assertFalse(order.getBoolean("paid"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void aPaidAlipayPaymentClosesTheCashier() throws Exception {
		JSONObject order = merchantOrder();
		PayTask.setAnswer(PAID);
		OrderNoNfcActivity a = cashier(OrderNoNfcActivity.class, order);
		waitFor(() -> a.findViewById(R.id.alipay_id).getVisibility() == View.VISIBLE);

		a.findViewById(R.id.alipay_id).performClick();
		waitFor(a::isFinishing);

		assertTrue(a.isFinishing());
	}

	@Test
	public void nfcCashierPaysThroughTheUnionPayScreenWhichAnswersCancelledAndOffersTheCardBalance() throws Exception {
		JSONObject order = merchantOrder();
		OrderNfcActivity a = cashier(OrderNfcActivity.class, order);
		waitFor(() -> a.findViewById(R.id.union_pay_layout).getVisibility() == View.VISIBLE); // 0217 NFC expense
		assertEquals(View.VISIBLE, a.findViewById(R.id.alipay_id).getVisibility());

		a.findViewById(R.id.union_pay_layout).performClick(); // 0103 -> 0259 ZLINEPAY -> the pay screen
		waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		Intent pay = shadowOf(a).getNextStartedActivityForResult().intent;
		Activity payScreen = Robolectric.buildActivity(com.brivofen.nfc.ui.PayStartActivity.class, pay).setup().get();
		shadowOf(a).receiveResult(pay, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());

		assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
		assertEquals("ZLINEPAY", order.getString("channel"));
		assertFalse(order.getBoolean("paid"));
		a.findViewById(R.id.yikatong_pay).performClick(); // "一卡通": pay with the card's balance
		Intent card = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(order.getString("orderID"), card.getStringExtra("orderId"));
	}

	/** The card payment of the order, handed what a keyed read of the card gives, the card answering the APDUs so (null: it is gone). */
	static OrderActivity cardPays(JSONObject order, byte[]... answers) throws Exception {
		OrderActivity a = cashier(OrderActivity.class, order);
		Tag card = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag", ClassParameter.from(byte[].class, new byte[] { 1, 2, 3, 4 }),
				ClassParameter.from(int[].class, new int[] { 3 }), ClassParameter.from(Bundle[].class, new Bundle[] { new Bundle() }),
				ClassParameter.from(long.class, 0L)); // IsoDep
		ApduChannel.channel = ReflectionHelpers.callConstructor(ApduChannel.class, ClassParameter.from(Tag.class, card));
		ShadowIsoDep isoDep = Shadow.extract(ReflectionHelpers.getField(ApduChannel.channel, "isoDep"));
		isoDep.setTransceiveResponseQueue(new java.util.LinkedList<byte[]>(java.util.Arrays.asList(answers)));
		NetworkTask.bindState = 2; // as OrderActivity.onNewIntent does for a 1000 card once read (the placeholder key stops the read)
		NetworkTask.cardCsn = "FFFFFFFF";
		NetworkTask.cardNo = "1000123456789012";
		AppState.maxApdu = 4;
		a.dispatchMessage(1); // 0103 -> 0104 -> 0016 -> 0017 -> the card -> 0019
		return a;
	}

	@Test
	public void aCardDebitCarriesTheCsnAndACardGoneInItShowsTheErrorTheCodeBuilt() throws Exception {
		JSONObject order = merchantOrder();
		cardPays(order, (byte[]) null);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("CARD", order.getString("channel")); // 0016 took the card's csn
		assertEquals("请求失败", ShadowToast.getTextOfLatestToast()); // the 9999 the code built
		assertFalse(order.getBoolean("paid"));

		OrderActivity unread = cashier(OrderActivity.class, merchantOrder());
		ReflectionHelpers.setStaticField(NetworkTask.class, "apduPacNo", null); // no APDU package yet, as in a new process
		NetworkTask.bindState = 2;
		NetworkTask.cardCsn = ""; // a read that gave no csn: 0016 is refused (0018) before any package
		unread.dispatchMessage(1);
		waitFor(() -> unread.alert != null);
		assertEquals("交易异常，请重新贴卡", dialogText(unread.alert));
	}

	static final byte[] OK = { (byte) 0x90, 0x00 };

	@Test
	public void aCardFailingAtItsLastPackageIsReadForItsBalanceAndAskedBack() throws Exception {
		JSONObject order = merchantOrder();
		OrderActivity a = cardPays(order, OK, OK, OK, new byte[] { 0x65, (byte) 0x81 }); // a 1000 card: four packages, the debit fails
		waitFor(() -> ReflectionHelpers.getField(a, "alertDialog") != null);

		assertEquals(4, NetworkTask.getApduIndex());
		assertEquals("消费异常，为保证消费继续，请把卡片重新贴于手机背面NFC感应区。", dialogText(ReflectionHelpers.getField(a, "alertDialog"))); // its balance check read nothing (placeholder key)
		assertFalse(order.getBoolean("paid"));
	}

	@Test
	public void anOrderPaidByAlipayAfterACardPaymentReachesAlipay() throws Exception {
		JSONObject first = merchantOrder();
		OrderActivity card = cardPays(first, OK, OK, OK, OK);
		waitFor(() -> card.alert != null);
		assertEquals("成功支付10.0元", dialogText(card.alert));
		JSONObject second = merchantOrder();
		OrderNfcActivity a = cashier(OrderNfcActivity.class, second);
		waitFor(() -> a.findViewById(R.id.alipay_id).getVisibility() == View.VISIBLE);

		a.findViewById(R.id.alipay_id).performClick(); // 0103 -> 0104 -> 0259 -> PayTask -> 0187
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("ALIPAY", second.getString("channel"));
		assertFalse(second.getBoolean("paid"));
	}

	@Test
	public void abnormalOrdersAreListedAndOneIsRefunded() throws Exception {
		JSONObject order = paidOrder();
		UnusualRefund a = open(UnusualRefund.class);
		waitFor(() -> a.adapter != null);
		View row = a.adapter.getView(0, null, a.listView);
		assertEquals("10.00", text(row, R.id.refund_amount));
		assertEquals("支付宝", text(row, R.id.refund_bank));
		assertEquals(order.getString("orderCode"), text(row, R.id.refund_order));

		row.findViewById(R.id.refund_button).performClick(); // 0256
		waitFor(() -> a.alertDialog != null);

		assertEquals("退款申请已提交，10.00元将退回到您的付款账户", dialogText(a.alertDialog));
		assertTrue(order.getBoolean("refunded"));
		a.alertDialog.findViewById(R.id.alert_one_confirm).performClick(); // reload: 0255, none left
		waitFor(() -> a.findViewById(R.id.no_refer).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.listView.getVisibility());
	}

	@Test
	public void orderDetailShowsTheServersRowsAndTheButtonsOfAPaidUnwrittenOrder() throws Exception {
		JSONObject order = paidOrder();
		ReferOrderInfo a = open(ReferOrderInfo.class, "orderMsg", order.getString("orderCode"), "BusinessType", "NFC");
		waitFor(() -> a.refundButton.getVisibility() == View.VISIBLE);

		assertEquals("订单编号", text(a.getWindow().getDecorView(), R.id.title_text1));
		assertEquals(order.getString("orderCode"), text(a.getWindow().getDecorView(), R.id.content_text1));
		assertEquals("已支付待写卡", text(a.getWindow().getDecorView(), R.id.content_text3));
		assertEquals("写卡", a.writeCardButton.getText().toString());
		assertEquals("退款", a.refundButton.getText().toString());
		a.refundButton.performClick(); // 0256
		waitFor(() -> a.alertDialog != null);
		assertEquals("退款申请已提交，10.00元将退回到您的付款账户", dialogText(a.alertDialog));
	}

	@Test
	public void nonNfcRechargePaidByAlipayOpensTheOrderToWriteAtABank() throws Exception {
		StandInServer.cards.put(USER, new java.util.ArrayList<String>(java.util.List.of("1000123456789012")));
		NoNFCRechargeActivity a = open(NoNFCRechargeActivity.class);
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.name).equals("1000123456789012")); // 0157
		a.findViewById(R.id.button1_one).performClick(); // 10元: 0300
		waitFor(() -> a.alert != null && a.alert.isShowing());
		View channels = a.alert.getWindow().getDecorView();
		assertEquals("支付宝", text(channels, R.id.list1_textview));
		assertEquals(View.VISIBLE, channels.findViewById(R.id.list2).getVisibility()); // WeChat
		PayTask.setAnswer(PAID);

		channels.findViewById(R.id.list1).performClick(); // 0154 -> PayTask -> 0187
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ReferOrderInfoNoNFC_Sucess.class.getName(), detail.getComponent().getClassName());
		JSONObject order = StandInServer.orders.get(detail.getStringExtra("orderMsg"));
		assertEquals("1000123456789012", order.getString("cardNo"));
		StandInServer.markPaid(order.getString("orderCode")); // Alipay's notice

		ReferOrderInfoNoNFC_Sucess s = Robolectric.buildActivity(ReferOrderInfoNoNFC_Sucess.class, detail).setup().get();
		waitFor(() -> s.amountView.getText().length() > 0); // 0079
		assertEquals("10.00元", s.amountView.getText().toString());
		assertEquals("支付宝", s.bankNameView.getText().toString());
		assertEquals("已支付：你已经支付成功，请去附近的建行网点告知工作人员使用设备进行写卡", s.tipView.getText().toString());
	}

	@Test
	public void nonNfcRechargeWhileAForcedUpgradeIsOutStartsTheDownload() throws Exception {
		StandInServer.cards.put(USER, new java.util.ArrayList<String>(java.util.List.of("1000123456789012")));
		StandInServer.version = "9.9";
		StandInServer.mustUpgrade = true;
		NoNFCRechargeActivity a = open(NoNFCRechargeActivity.class);
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.name).equals("1000123456789012"));
		a.findViewById(R.id.button1_one).performClick(); // 0300
		waitFor(() -> a.alert != null && a.alert.isShowing());
		assertEquals("版本：9.9", text(a.alert.getWindow().getDecorView(), R.id.text2));
		shadowOf(a).clearStartedServices();
		a.alert.findViewById(R.id.confirm).performClick();
		assertEquals(UpGradeService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void ccbInTheNonNfcRechargeOpensTheBankPageWhosePaidAnswerLandsInTheOrder() throws Exception {
		StandInServer.cards.put(USER, new java.util.ArrayList<String>(java.util.List.of("1000123456789012")));
		PayArea.channels.get("FNFC/recharge").put("CCB", "建行储蓄卡");
		NoNFCRechargeActivity a = open(NoNFCRechargeActivity.class);
		waitFor(() -> text(a.getWindow().getDecorView(), R.id.name).equals("1000123456789012"));
		a.findViewById(R.id.button1_one).performClick(); // 10元: 0300
		waitFor(() -> a.alert != null && a.alert.isShowing());
		a.alert.findViewById(R.id.list3).performClick(); // 建行
		shadowOf(Looper.getMainLooper()).idle();
		Intent bank = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).getNextStartedActivity(); // the bank page, started: the next one is the order's detail
		assertEquals("10", bank.getStringExtra("amount"));
		assertEquals("1000123456789012", bank.getStringExtra("cardNo"));

		JSONObject order = PayArea.order(USER, "recharge", 10, "CCB", "1000123456789012"); // the bank page's order, paid
		StandInServer.markPaid(order.getString("orderCode"));
		CcbWebViewActivity ccb = Robolectric.buildActivity(CcbWebViewActivity.class, bank).setup().get();
		new CcbDataAction(ccb).ccbPayResult(order.getString("orderCode"), "20240101120000", "Y", "ok"); // as the bank page does
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(a).receiveResult(bank, shadowOf(ccb).getResultCode(), shadowOf(ccb).getResultIntent());
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null); // 0187

		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ReferOrderInfoNoNFC_Sucess.class.getName(), detail.getComponent().getClassName());
		assertEquals(order.getString("orderCode"), detail.getStringExtra("orderMsg"));
	}

	@Test
	public void redPacketListShowsTheUnusedPacketsReceivedAndThoseSentAndOneIsUsedForTheCard() throws Exception {
		JSONObject mine = PayArea.packet(USER, "13900139000", 5, "好友红包");
		StandInServer.redPackets.add(mine);
		StandInServer.redPackets.add(PayArea.packet(USER, "13900139000", 8, "已用红包").put("applyStatus", "2"));
		StandInServer.redPackets.add(PayArea.packet("13900139000", USER, 3, "e乐红包"));
		RedPacket a = open(RedPacket.class);
		waitFor(() -> a.receivedTab.getText().toString().contains("("));

		assertEquals("接收的红包(1)", a.receivedTab.getText().toString());
		assertEquals("5.00元  好友红包", ((java.util.Map<?, ?>) a.listView.getAdapter().getItem(0)).get("amount"));
		a.sentTab.performClick();
		waitFor(() -> a.sentTab.getText().toString().contains("("));
		assertEquals("送出的红包(1)", a.sentTab.getText().toString());

		a.receivedTab.performClick();
		waitFor(() -> a.receivedTab.getText().toString().contains("("));
		a.listView.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		a.detailDialog.findViewById(R.id.confirm).performClick(); // "使用"
		Intent use = shadowOf(a).getNextStartedActivity();
		assertEquals(RechangeActivity.class.getName(), use.getComponent().getClassName());
		assertEquals(mine.getString("recordId"), use.getStringExtra("recordId"));
		assertEquals("5", use.getStringExtra("amount"));
		org.robolectric.shadows.ShadowNfcAdapter.setNfcHardwareExists(true);
		RechangeActivity r = Robolectric.buildActivity(RechangeActivity.class, use).setup().get(); // red packet mode: tap the card
		assertEquals(View.VISIBLE, r.findViewById(R.id.rechange_view).getVisibility());
		assertEquals("0", mine.getString("applyStatus")); // 0205 comes after a keyed read
	}

	@Test
	public void lotteryOrderIsPricedByTheServerAndGoesToTheCardPaymentWhichWaitsForAReadableCard() throws Exception {
		CaipiaoActivity a = open(CaipiaoActivity.class);
		new CPDataAction(a).submitData("01,02,03,04,05,06+07;01,02,03,04,05,09+11", "2024001", "3"); // as the lottery page does
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null); // 0199 -> 0200
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("1200", pay.getStringExtra("orderAmount")); // 2 bets x 3 x 2元, in fen
		assertTrue(pay.getStringExtra("showMsg").contains("订单金额：12.00元;商品名称：双色球;"));

		OrderActivity card = Robolectric.buildActivity(OrderActivity.class, pay).setup().get();
		card.onNewIntent(new Intent(android.nfc.NfcAdapter.ACTION_TECH_DISCOVERED)); // no readable card: nothing is sent
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(StandInServer.orders.get(pay.getStringExtra("orderCode")).getBoolean("paid"));
		PrefsStore.putValueByResId(R.string.token, ""); // logged out: logon, then back to the lottery
		OrderActivity out = Robolectric.buildActivity(OrderActivity.class, pay).setup().get();
		assertEquals("双色球", shadowOf(out).getNextStartedActivity().getStringExtra("back"));
		setUp(); // logged on again

		OrderInfo info = open(OrderInfo.class, "orderMsg", pay.getStringExtra("orderCode"), "queryType", "1");
		waitFor(() -> info.amount.getVisibility() == View.VISIBLE); // 0079
		assertEquals("12.00元", info.amount.getText().toString());
		assertEquals("待支付", info.transStatus.getText().toString());
	}

	@Test
	public void aRedPacketSentFromTheCardIsAtMost20Yuan() throws Exception {
		RedEnvelopesActivity a = open(RedEnvelopesActivity.class);
		((EditText) a.findViewById(R.id.telephone_num_edit)).setText("13900139000");
		((EditText) a.findViewById(R.id.redpackage_amount)).setText("25");
		a.findViewById(R.id.red_button).performClick();
		assertEquals("输入金额不能大于20元!", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.redpackage_amount)).setText("20");
		a.findViewById(R.id.red_button).performClick();
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(RedEnvelopesOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("13900139000", order.getStringExtra("fromMobileCode"));
	}

	// rules the jobs rest on

	@Test
	public void rechargeRefusesAnAmountThatWouldTakeTheCardOver1000() throws Exception {
		PayArea.accounts.put(USER, 30.0);
		RechangeActivity a = recharge("995.00");
		a.findViewById(R.id.button1_one).performClick();
		a.findViewById(R.id.confirm).performClick();
		assertEquals("超过卡片金额最大值", dialogText(a.alert));
	}

	@Test
	public void anotherAmountIsTypedUpTo50() throws Exception {
		RechangeActivity a = recharge("10.00");
		a.findViewById(R.id.button3_two).performClick(); // " 其 他"
		a.amountEdit.setText("60");
		assertEquals("", a.amountEdit.getText().toString());
		a.amountEdit.setText("50");
		assertEquals("50", a.selectedAmount);
		a.amountEdit.setText(""); // cleared: no amount is left to recharge
		assertFalse(a.findViewById(R.id.confirm).isClickable());
	}

	@Test
	public void anAccountWithLessThanTheAmountIsRefused() throws Exception {
		PayArea.accounts.put(USER, 5.0);
		RechangeActivity a = recharge("10.00");
		a.findViewById(R.id.button1_one).performClick();
		a.findViewById(R.id.confirm).performClick();
		assertEquals("账户余额不足", dialogText(a.alert));
	}

	@Test
	public void aPayPasswordIsCheckedAgainstTheServersMd5() throws Exception {
		PayArea.accounts.put(USER, 30.0);
		PayArea.payPasswords.put(USER, com.welrarix.nfc.util.HexUtil.toHexString(java.security.MessageDigest.getInstance("MD5").digest("123456".getBytes())));
		RechangeActivity a = recharge("10.00");
		a.findViewById(R.id.button1_one).performClick();
		a.findViewById(R.id.confirm).performClick(); // passIdentifying Y: the password dialog
		a.passwordEdit.setText("654321");
		a.alertDialog.findViewById(R.id.confirm).performClick();
		assertEquals("用户密码不正确", dialogText(a.alert));

		a.findViewById(R.id.confirm).performClick();
		a.passwordEdit.setText("123456");
		a.alertDialog.findViewById(R.id.confirm).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rechange_view).getVisibility()); // right: on to the card tap
	}

	@Test
	public void aPaidOrderCannotBePaidAgain() throws Exception {
		JSONObject order = merchantOrder();
		StandInServer.markPaid(order.getString("orderCode"));
		OrderNoNfcActivity a = cashier(OrderNoNfcActivity.class, order);
		waitFor(() -> a.findViewById(R.id.alipay_id).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.alipay_id).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("订单已支付", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTokenTheServerDoesNotKnowSendsTheUserToLogon() throws Exception {
		JSONObject order = merchantOrder();
		PrefsStore.putValueByResId(R.string.token, "expired");
		OrderNoNfcActivity a = cashier(OrderNoNfcActivity.class, order);
		waitFor(() -> a.findViewById(R.id.alipay_id).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.alipay_id).performClick(); // 0103 -> 1111 errorCode 401
		waitFor(a::isFinishing);
		Intent logon = shadowOf(a).getNextStartedActivity();
		assertEquals(com.welrarix.logon.AlipayLogonActivity.class.getName(), logon.getComponent().getClassName());
		assertEquals("充值", logon.getStringExtra("back"));
	}
}
