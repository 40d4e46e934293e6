package com.welrarix.nfc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.server.StandInServer;
import com.welrarix.nfc.server.StandInTest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkTaskTest extends StandInTest {

	@Test
	public void versionCheckGoesToTheStandInAndItsReplyToTheHandler() throws Exception {
		StandInServer.version = "2.0";
		final List<String> replies = new ArrayList<String>();
		AppState.handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				replies.add(msg.getData().getString("msg"));
			}
		};
		NetworkTask task = new NetworkTask("0232", '\0');
		task.execute("NFC", "860000000000000", "robolectric", "1.0", "480*800");
		task.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();

		HashMap map = NetworkTask.parseResponse(replies.get(0));
		assertEquals("0233", map.get("type"));
		assertEquals("2.0", map.get("version"));
		assertEquals("1", map.get("isUpgrade"));
		assertNotNull(AppState.sessionId);
	}

	@Test
	public void replyWithAWrongSignIsRefused() throws Exception {
		String reply = StandInServer.reply("0185", StandInServer.json("coordinate", "0,0"));
		HashMap map = NetworkTask.parseResponse(reply.replaceAll("sign=.*", "sign=0123456789abcdef"));
		assertEquals("9999", map.get("type"));
		assertEquals("验签失败", map.get("errorMsg"));
	}
}
