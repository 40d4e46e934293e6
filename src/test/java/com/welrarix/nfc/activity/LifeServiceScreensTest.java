package com.welrarix.nfc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.welrarix.nfc.server.CardServer;
import com.welrarix.nfc.server.StandInServer;
import com.welrarix.nfc.server.StandInTest;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LifeServiceScreensTest extends StandInTest {

	@Before
	public void reset() {
		CardServer.subwayCode = "1";
	}

	private static String line(String line, String station, String recharge, String refund) throws Exception {
		return new JSONArray().put(StandInServer.json("subwayRecordID", "1", "cityID", "010", "subwayNo", "1", "subwayName", line,
				"createTime", "", "subwayStationOrder", "1", "subwayStations", new JSONArray().put(StandInServer.json("createTime", "",
						"rechargePoint", recharge, "refundPoint", refund, "stationAdd", "", "stationMap", "1.jpg", "stationName", station,
						"stationNo", "1", "stationRecoedID", "11", "transferLine", "")))).toString();
	}

	private static SubStationQueryActivity_New openStations() throws Exception {
		SubStationQueryActivity_New a = Robolectric.buildActivity(SubStationQueryActivity_New.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		a.queryTask.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void subwayStationShowsItsNameAndItsRechargeAndRefundPoints() throws Exception {
		CardServer.subwayLines = line("1号线", "苹果园", "A口充值点", "B口退卡点");
		SubStationQueryActivity_New a = openStations();

		assertEquals("1号线-苹果园", a.titleText.getText().toString());
		assertEquals("A口充值点", a.rechargeAddressText.getText().toString());
		assertEquals("B口退卡点", a.absentCardAddressText.getText().toString());
		assertEquals(View.GONE, a.transferLayout.getVisibility());
	}

	@Test
	public void currentSubwayDataIsShownFromTheAppsOwnCopy() throws Exception {
		CardServer.subwayLines = line("1号线", "苹果园", "A口充值点", "");
		openStations();
		CardServer.subwayLines = line("2号线", "西直门", "", ""); // same version code: the server answers 0252

		SubStationQueryActivity_New a = openStations();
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
	}

	@Test
	public void happyLifeWithAnotherUsersTokenIsRefused() throws Exception {
		String token = StandInServer.login("13800000001");
		openHappyLife("13800000000", token);

		TextView text = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.alert_one_text);
		assertEquals("访问被拒绝：请重新登陆！", text.getText().toString());
	}
}
