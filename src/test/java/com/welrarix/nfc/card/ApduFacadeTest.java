package com.welrarix.nfc.card;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.nfc.Tag;
import android.os.Bundle;

import com.welrarix.nfc.app.context.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ApduFacadeTest {
	// the card's basic file 0x05: bytes 00..2f
	private static final String FILE05 = "000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f"
			+ "202122232425262728292a2b2c2d2e2f";
	private static final String HISTORICAL = "4a4d0012345678";

	/** A card on the phone (an IsoDep tag, as the screens' onNewIntent stores it) and its open session. */
	private ShadowIsoDep tapCard() throws Exception {
		AppState.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
				ClassParameter.from(byte[].class, new byte[] { 1, 2, 3, 4 }),
				ClassParameter.from(int[].class, new int[] { 3 }), // TagTechnology.ISO_DEP
				ClassParameter.from(Bundle[].class, new Bundle[] { new Bundle() }),
				ClassParameter.from(long.class, 0L));
		AppState.currentTag = tag;
		ApduChannel.channel = new ApduChannel(tag);
		ReflectionHelpers.setField(ApduChannel.channel.isoDep, "mHistBytes", CardDataUtil.hexToBytes(HISTORICAL));
		return Shadow.extract(ApduChannel.channel.isoDep);
	}

	@Test
	public void cardInfoCarriesWhatTheCardAnsweredToThePlainCommands() throws Exception {
		tapCard().setTransceiveResponse(CardDataUtil.hexToBytes(FILE05 + "9000"));

		String[] info = new ApduFacade().readCardInfo().split("&");

		assertEquals(5, info.length);
		assertEquals("读卡异常", info[0]); // the card number needs the keyed commands
		// IMSI (bytes 35-47) + centre (last 4 historical bytes) + SN (bytes 24-25) + "20" + province + historical bytes
		assertEquals("232425262728292a2b2c2d2e2f" + "12345678" + "1819" + "20" + HISTORICAL, info[3]);
	}

	@Test
	public void keyedReadWithThePlaceholderKeyEndsInReadError() throws Exception {
		tapCard().setTransceiveResponse(CardDataUtil.hexToBytes("000003e89000"));

		assertEquals("读卡异常", new ApduFacade().readBalance());
	}
}
