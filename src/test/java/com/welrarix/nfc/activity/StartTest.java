package com.welrarix.nfc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.server.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
	public void aForcedUpgradeOffersNoCancel() {
		AppState.upgradeType = 2;
		AppState.serverVersion = "9.9";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("versionMsg", "请升级到9.9");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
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
}
