package com.welrarix.nfc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.card.ApduChannel;
import com.welrarix.nfc.server.PayArea;
import com.welrarix.nfc.server.StandInServer;
import com.welrarix.nfc.server.StandInTest;
import com.welrarix.nfc.util.PrefsStore;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class CardScreensTest extends StandInTest {

	@Before
	public void setUp() {
		ShadowNfcAdapter.setNfcHardwareExists(true);
		ApduChannel.channel = null;
	}

	private static String text(android.view.View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static Tag tag(int[] techs, Bundle[] extras) {
		return ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
				ClassParameter.from(byte[].class, new byte[] { 1, 2, 3, 4 }), ClassParameter.from(int[].class, techs),
				ClassParameter.from(Bundle[].class, extras), ClassParameter.from(long.class, 0L));
	}

	private static void tap(ActivityController<?> screen, Tag tag) {
		screen.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The card screen as the query screens start it with what a read returned: "cardNo&balance&type". */
	private static CardActivity cardScreen(String cardNo) throws Exception {
		Intent read = new Intent(RuntimeEnvironment.getApplication(), CardActivity.class)
				.putExtra("cardNo", cardNo).putExtra("balance", "10.00").putExtra("type", "00");
		ActivityController<CardActivity> controller = Robolectric.buildActivity(CardActivity.class, read).create();
		CardActivity card = controller.get();
		for (int i = 0; i < 200 && card.hintButton == null; i++) {
			Thread.sleep(10); // CardRefreshThread finds its views
		}
		controller.start().resume().visible();
		return card;
	}

	@Test
	public void cardScreenShowsTheReadCardItsCityAndTheServersRechargeAnswer() throws Exception {
		CardActivity card = cardScreen("1000123456789012");
		waitFor(() -> "我要充值".equals(card.confirmButton.getText().toString())); // 0196, then 0184 for this phone

		assertEquals("1000123456789012", text(card.getWindow().getDecorView(), R.id.card_num));
		assertEquals("10.00元", text(card.getWindow().getDecorView(), R.id.card_balance));
		assertEquals("北京", text(card.getWindow().getDecorView(), R.id.card_type));
		assertEquals(0, card.records.size()); // the records need the keyed commands: 读卡异常, none shown
	}

	@Test
	public void tappedCardOnTheQueryScreenEndsInReadErrorWithThePlaceholderKey() throws Exception {
		ActivityController<QueryCardActivity_downmenu> controller = Robolectric.buildActivity(QueryCardActivity_downmenu.class).setup();
		Tag card = tag(new int[] { 3 }, new Bundle[] { new Bundle() }); // IsoDep
		ApduChannel.channel = ReflectionHelpers.callConstructor(ApduChannel.class, ClassParameter.from(Tag.class, card));
		ShadowIsoDep isoDep = Shadow.extract(ReflectionHelpers.getField(ApduChannel.channel, "isoDep"));
		isoDep.setTransceiveResponse(new byte[] { 0x10, 0x00, 0x01, 0x23, 0x45, 0x67, (byte) 0x89, 0x01, (byte) 0x90, 0x00 });

		tap(controller, card);

		QueryCardActivity_downmenu screen = controller.get();
		assertTrue(screen.apduFacade.readCard().startsWith("读卡异常"));
		assertNull(shadowOf(screen).getNextStartedActivity()); // no card screen
		assertNull(screen.alert); // and no "此卡不支持": it is no MIFARE Classic
	}

	@Test
	public void mifareClassicTagIsNotSupported() throws Exception {
		ActivityController<QueryCardActivity_downmenu> controller = Robolectric.buildActivity(QueryCardActivity_downmenu.class).setup();
		Bundle nfcA = new Bundle();
		nfcA.putShort("sak", (short) 0x08);
		nfcA.putByteArray("atqa", new byte[] { 0x04, 0x00 });

		tap(controller, tag(new int[] { 1, 8 }, new Bundle[] { nfcA, new Bundle() })); // NfcA, MifareClassic

		assertEquals("此卡不支持", text(controller.get().alert.getWindow().getDecorView(), R.id.alert_one_text));
	}

	@Test
	public void addCardSubmitsTheCardNumberAndShowsTheServersAnswer() throws Exception {
		PrefsStore.putValueByResId(R.string.mobile, "13800138000");
		PrefsStore.putValueByResId(R.string.token, StandInServer.login("13800138000"));
		AddCardActivity add = Robolectric.buildActivity(AddCardActivity.class).setup().get();

		((EditText) add.findViewById(R.id.editcardnum)).setText("1000123456789012*"); // as a read fills it
		add.findViewById(R.id.confim).performClick();
		waitFor(() -> add.alert != null);

		assertEquals("添加成功,明天可查询交易数据", text(add.alert.getWindow().getDecorView(), R.id.alert_one_text));
		assertEquals("[1000123456789012*]", StandInServer.cards.get("13800138000").toString());
	}

	@Test
	public void cardScreensStatusQueryCarriesTheReadCardNumber() throws Exception {
		PrefsStore.putValueByResId(R.string.coordinate, "0,0"); // located before: 0196's answer alone sets the button
		CardActivity card = cardScreen("1000123456789012");
		waitFor(() -> card.confirmButton.getText().length() > 0);

		assertEquals("我要充值", card.confirmButton.getText().toString()); // the stand-in refuses a status query without a card number
		assertEquals("1000123456789012", AppState.cardNo);
	}

	@Test
	public void newerServerVersionMakesTheCardScreenOfferTheUpgrade() throws Exception {
		StandInServer.version = "2.0";
		CardActivity card = cardScreen("1000123456789012");
		waitFor(() -> card.alert != null);

		assertEquals("版本：2.0", text(card.alert.getWindow().getDecorView(), R.id.text2));
		assertEquals(1, AppState.upgradeType); // offered, not forced
	}

	/** The tourist-card order list (0315) with the user's first order tapped: its detail screen. */
	private static TravelOrderInfoActivity firstTravelOrder() throws Exception {
		TravelCardReferActivityNext list = Robolectric.buildActivity(TravelCardReferActivityNext.class).setup().get();
		waitFor(() -> list.adapter != null);
		assertEquals(1, list.adapter.getCount());
		((ListView) list.findViewById(R.id.ref_content)).performItemClick(null, 0, 0);
		return Robolectric.buildActivity(TravelOrderInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	@Test
	public void touristOrderShowsItsRealStateAndReadsActiveOnceActivated() throws Exception {
		PrefsStore.putValueByResId(R.string.mobile, "13800138000");
		PrefsStore.putValueByResId(R.string.token, StandInServer.login("13800138000"));
		String code = PayArea.order("13800138000", "travel", 100, "ALIPAY", null).put("customerName", "张三")
				.put("customerCardNum", "110101199001011234").put("goodsName", "旅游卡").put("validDate", "20271231").getString("orderCode");

		TravelOrderInfoActivity detail = firstTravelOrder();
		assertEquals(code, text(detail.getWindow().getDecorView(), R.id.generalTransactionSequenceNumber));
		assertEquals("未激活", text(detail.getWindow().getDecorView(), R.id.transactionType));

		AppState.cardNo = "1000123456789012"; // as TravelReadcard's read hands it on (the placeholder key stops the read)
		TravelCardEnableActivity enable = Robolectric.buildActivity(TravelCardEnableActivity.class,
				new Intent().putExtra("orderCode", code).putExtra("Uid", "01020304")).setup().get();
		enable.findViewById(R.id.button1).performClick();
		waitFor(() -> enable.alert != null);
		assertEquals("激活成功", text(enable.alert.getWindow().getDecorView(), R.id.alert_one_text));

		detail = firstTravelOrder();
		assertEquals("已激活", text(detail.getWindow().getDecorView(), R.id.transactionType));
		assertEquals("1000123456789012", text(detail.getWindow().getDecorView(), R.id.cardNo));
		assertEquals("20271231|13800138000|旅游卡", text(detail.getWindow().getDecorView(), R.id.validDate) + "|"
				+ text(detail.getWindow().getDecorView(), R.id.userMobile) + "|" + text(detail.getWindow().getDecorView(), R.id.cardType));
	}
}
