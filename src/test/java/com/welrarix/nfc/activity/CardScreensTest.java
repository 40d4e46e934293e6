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
import android.widget.TextView;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.card.ApduChannel;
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

	@Test
	public void cardScreenShowsTheReadCardItsCityAndTheServersRechargeAnswer() throws Exception {
		// the query screens start it with what a read returned: "cardNo&balance&type"
		Intent read = new Intent(RuntimeEnvironment.getApplication(), CardActivity.class)
				.putExtra("cardNo", "1000123456789012").putExtra("balance", "10.00").putExtra("type", "00");
		ActivityController<CardActivity> controller = Robolectric.buildActivity(CardActivity.class, read).create();
		CardActivity card = controller.get();
		for (int i = 0; i < 200 && card.hintButton == null; i++) {
			Thread.sleep(10); // CardRefreshThread finds its views
		}
		controller.start().resume().visible();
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
}
