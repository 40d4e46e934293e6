package com.welrarix.nfc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrarix.nfc.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Starts the app (README, "Start"): the stand-in server, then the launcher activity under Robolectric, on to the
 * main screen, whose visible texts it prints. Robolectric's TabHost keeps its tabs' activities unstarted, so the
 * host's part includes starting the current tab's activity, as Android would inside the tab.
 * Run it with: mvn -B -q test -Dtest=StartApp (its name keeps it out of the plain test run).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Intent next = StartTest.nextStarted(splash);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ShadowTabHost tabHost = Shadow.extract(main.getTabHost());
		Intent tab = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(tabHost.getCurrentTabSpec())).getContentAsIntent();
		Class<? extends Activity> tabClass = Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class);
		Activity content = Robolectric.buildActivity(tabClass, tab).setup().get();
		System.out.println("== " + main.getClass().getSimpleName() + " / " + content.getClass().getSimpleName());
		print(content.getWindow().getDecorView());
		print(main.getWindow().getDecorView());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("== dialog");
				print(dialog.getWindow().getDecorView());
			}
		}
		StandInServer.stop();
	}

	static void print(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
