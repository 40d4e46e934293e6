package com.welrarix.nfc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welrarix.nfc.server.CardServer;
import com.welrarix.nfc.server.StandInServer;
import com.welrarix.nfc.server.StandInTest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LifeServiceScreensTest extends StandInTest {

	private static SubStationQueryActivity_New openStations() throws Exception {
		SubStationQueryActivity_New a = Robolectric.buildActivity(SubStationQueryActivity_New.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		a.queryTask.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void stationQueryFromTheQueryTabShowsAStationAndItsMapOpensFullScreen() throws Exception {
		QueryNewCardActivity query = Robolectric.buildActivity(QueryNewCardActivity.class).setup().get();
		query.findViewById(R.id.query_subway_station_layout).performClick();
		SubStationQueryActivity_New a = Robolectric.buildActivity(SubStationQueryActivity_New.class,
				shadowOf(query).getNextStartedActivity()).setup().get();
		waitFor(() -> a.mapBitmap != null);

		assertEquals("1号线-苹果园", a.titleText.getText().toString());
		assertEquals("A口充值点", a.rechargeAddressText.getText().toString());
		assertEquals("B口退卡点", a.absentCardAddressText.getText().toString());
		assertEquals(View.GONE, a.transferLayout.getVisibility());
		a.subwayImage.performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageDetailsActivity.class.getName(), map.getComponent().getClassName());
		Robolectric.buildActivity(ImageDetailsActivity.class, map).setup();
	}

	@Test
	public void currentSubwayDataIsShownFromTheAppsOwnCopy() throws Exception {
		openStations();
		CardServer.subwayLines = new JSONArray().put(CardServer.line("2", "2号线", new String[] { "西直门", "", "", "" })).toString();

		SubStationQueryActivity_New a = openStations(); // same version code: the server answers 0252
		assertEquals("1号线-苹果园", a.titleText.getText().toString());
	}

	private static BusCardHappyLifeActivity openHappyLife(String phoneNum, String token) throws Exception {
		Intent intent = new Intent().putExtra("phoneNum", phoneNum).putExtra("token", token);
		BusCardHappyLifeActivity a = Robolectric.buildActivity(BusCardHappyLifeActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		a.requestTask.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void happyLifeLoadsTheUsersPageFromTheServer() throws Exception {
		String token = StandInServer.login("13800000000");
		BusCardHappyLifeActivity a = openHappyLife("13800000000", token);

		assertEquals(a.getString(R.string.serverUrl) + "/web/happylife.html?phoneNum=13800000000",
				shadowOf(a.webView).getLastLoadedUrl());
		Uri page = Uri.parse(shadowOf(a.webView).getLastLoadedUrl());
		String site = page.getScheme() + "://" + page.getEncodedAuthority() + "/", linkFollowed = "https://www.example.com/";
		Map<String, Boolean> located = new HashMap<String, Boolean>();
		for (String origin : new String[] { site, linkFollowed }) {
			shadowOf(a.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, (o, allow, retain) -> located.put(o, allow));
		}
		assertEquals(Map.of(site, true, linkFollowed, false), located);
	}

	@Test
	public void happyLifeWithAnotherUsersTokenIsRefused() throws Exception {
		String token = StandInServer.login("13800000001");
		openHappyLife("13800000000", token);

		TextView text = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_one_text);
		assertEquals("访问被拒绝：请重新登陆！", text.getText().toString());
	}
}
