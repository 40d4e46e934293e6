package com.welrarix.nfc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welrarix.logon.AlipayLogonActivity;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.server.PayArea;
import com.welrarix.nfc.server.StandInServer;
import com.welrarix.nfc.server.StandInTest;
import com.welrarix.refer.everyRecord;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.util.ReflectionHelpers;

/** Start: the splash screen's checks against the stand-in server, then the main screen's upgrade prompt. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@AfterClass
	public static void stopServer() {
		StandInServer.stop();
	}

	@Before
	public void setUp() throws Exception {
		StandInServer.reset();
		StandInServer.start();
		AppState.upgradeType = 0;
		AppState.serverVersion = "";
		MainActivity.upgradeIgnored = false;
	}

	/** Runs the main looper (the replies of the stand-in come on worker threads) until a started activity shows. */
	static Intent nextStarted(Activity activity) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		fail("nothing started");
		return null;
	}

	@Test
	public void splashWithTheStandInReachesMain() throws Exception {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Intent next = nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("0,0", com.welrarix.nfc.util.PrefsStore.getValueByResId(R.string.coordinate)); // 0184 -> 0185
		assertEquals("1.0", AppState.serverVersion); // 0232 -> 0233
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("公交卡", ((TextView) main.findViewById(R.id.main_tab_card)).getText().toString());
	}

	@Test
	public void splashWithNoNetworkGoesStraightOn() throws Exception {
		StandInServer.stop();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", AppState.serverVersion); // no version check was made
	}

	@Test
	public void aUserWithAnAbnormalOrderSeesTheRefundDialogAndAForcedUpgradeOffersNoCancel() throws Exception {
		String token = StandInServer.login("13800000000");
		com.welrarix.nfc.util.PrefsStore.putValueByResId(R.string.token, token);
		StandInServer.markPaid(PayArea.order("13800000000", "expense", 10, "ALIPAY", "").put("goodsName", "Q币").getString("orderCode"));
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		assertNull(Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup().get().unusualDialog); // no card's money

		StandInServer.markPaid(PayArea.order("13800000000", "recharge", 30, "ALIPAY", "3101000087654321").getString("orderCode"));
		StandInServer.version = "9.9";
		StandInServer.mustUpgrade = true;
		splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup().get();

		assertEquals("您有异常交易待处理", ((TextView) main.unusualDialog.findViewById(R.id.text1)).getText().toString());
		main.upgradePromptDialog.onBackPressed();
		assertTrue(main.upgradePromptDialog.isShowing());
		assertEquals(View.GONE, main.upgradePromptDialog.findViewById(R.id.upgrade_later).getVisibility());
		assertEquals(View.GONE, main.upgradePromptDialog.findViewById(R.id.upgrade_hide).getVisibility());
	}

	@Test
	public void theVersionCheckWithAnOlderLocalVersionShowsTheUpgradePrompt() throws Exception {
		StandInServer.version = "9.9";
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup().get();
		assertTrue(main.upgradePromptDialog.isShowing());
		assertEquals("发现新版本9.9", ((TextView) main.upgradePromptDialog.findViewById(R.id.upgrade_title)).getText().toString());
		assertFalse(main.upgradePromptDialog.findViewById(R.id.upgrade_later).getVisibility() == View.GONE);
	}

	/** From a new main screen: 我的 (Robolectric starts no tab content: the test starts it) -> logon with Alipay -> back. */
	private static SafetyActivity myTabAfterAlipayLogon() throws Exception {
		AppState.token = "";
		Robolectric.buildActivity(MainActivity.class).setup();
		ActivityController<SafetyActivity> myTab = Robolectric.buildActivity(SafetyActivity.class).setup();
		myTab.get().findViewById(R.id.myPhone).performClick();
		AlipayLogonActivity logon = Robolectric.buildActivity(AlipayLogonActivity.class, shadowOf(myTab.get()).getNextStartedActivity())
				.setup().get();
		logon.findViewById(R.id.btn_alipay_logon).performClick();
		StandInTest.waitFor(() -> !AppState.token.isEmpty());
		SafetyActivity my = myTab.pause().resume().get();
		shadowOf(Looper.getMainLooper()).idle();
		my.networkTask.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		return my;
	}

	@Test
	public void theQrCodeEntryOfTheMyTabOpensTheAppsQrCodePage() {
		AppState.token = "";
		SafetyActivity my = Robolectric.buildActivity(SafetyActivity.class).setup().get();
		my.findViewById(R.id.twoDimensioncode).performClick();
		Intent qrCode = shadowOf(my).getNextStartedActivity();
		assertEquals(ToMyfriend.class.getName(), qrCode.getComponent().getClassName());
		ToMyfriend page = Robolectric.buildActivity(ToMyfriend.class, qrCode).setup().get();
		assertEquals(page.getString(R.string.qr_code_url), shadowOf(page.webView).getLastLoadedUrl());
	}

	@Test
	public void alipayLogonFromTheMyTabShowsTheUserAndTheRedPacketReminderOnlyWithAPacketAndOnlyOnce() throws Exception {
		ShadowNfcAdapter.setNfcHardwareExists(true); // an NFC phone
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		PayTask.setAnswer("resultStatus={9000};memo={sign};result={A1}");
		assertFalse(myTabAfterAlipayLogon().redPacketDialog.isShowing());

		StandInServer.redPackets.add(PayArea.packet("alipay:A1", "13900000000", 5, "恭喜发财"));
		SafetyActivity my = myTabAfterAlipayLogon();
		assertEquals("alipay:A1", my.loginStatusText.getText().toString());
		assertTrue(my.redPacketDialog.isShowing());
		PayTask.setAnswer(null);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the user logged in from before
		StandInTest.waitFor(() -> main.redPacketDialog.isShowing());
		assertTrue(main.redPacketDialog.isShowing());
		everyRecord records = Robolectric.buildActivity(everyRecord.class).setup().get(); // 账单 -> 充值记录
		StandInTest.waitFor(() -> ((AdapterView<?>) records.findViewById(R.id.ref_content)).getAdapter() != null);
		((NetworkTask) ReflectionHelpers.getField(records, "requestTask")).get(20, TimeUnit.SECONDS); // a red packet list it asked for
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(((Dialog) ReflectionHelpers.getField(records, "redPacketDialog")).isShowing());
	}
}
