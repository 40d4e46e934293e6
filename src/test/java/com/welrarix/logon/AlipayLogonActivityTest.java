package com.welrarix.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welrarix.gift.GiftCardsActivity;
import com.welrarix.nfc.activity.R;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.server.LogonArea;
import com.welrarix.nfc.server.StandInServer;
import com.welrarix.nfc.server.StandInTest;
import com.welrarix.nfc.util.PrefsStore;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlipayLogonActivityTest extends StandInTest {

	@Before
	public void setUp() {
		PayTask.setAnswer(null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	private AlipayLogonActivity logon;

	/** The user closes the logon screen when a test leaves it open (its SMS poll runs until then). */
	@After
	public void closeLogon() {
		if (logon != null && !logon.isFinishing()) {
			logon.findViewById(com.baidu.navisdk.R.color.nsdk_color_download_suspend).performClick();
		}
	}

	private AlipayLogonActivity logonFor(String back) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlipayLogonActivity.class).putExtra("back", back);
		return logon = Robolectric.buildActivity(AlipayLogonActivity.class, intent).setup().get();
	}

	private static String alertText(Activity activity) {
		return ((TextView) ((AlipayLogonActivity) activity).alert.findViewById(R.id.alert_one_text)).getText().toString();
	}

	private static void getCode(AlipayLogonActivity logon, String mobile) throws InterruptedException {
		((EditText) logon.findViewById(R.id.login_name)).setText(mobile);
		logon.findViewById(R.id.find_get_mes).performClick();
		waitFor(() -> LogonArea.smsCodes.containsKey(mobile));
	}

	@Test
	public void aScreenThatNeedsLogonOpensTheLogonAndTheSignedInUserComesBackToIt() throws Exception {
		GiftCardsActivity gift = Robolectric.buildActivity(GiftCardsActivity.class).setup().get();
		Intent toLogon = shadowOf(gift).getNextStartedActivity();
		assertEquals(AlipayLogonActivity.class.getName(), toLogon.getComponent().getClassName());
		assertEquals("礼品卡", toLogon.getStringExtra("back"));

		logon = Robolectric.buildActivity(AlipayLogonActivity.class, toLogon).setup().get();
		getCode(logon, "13800138000");
		((EditText) logon.findViewById(R.id.find_pas_mes)).setText(LogonArea.smsCodes.get("13800138000"));
		logon.findViewById(R.id.login_confirm).performClick();
		waitFor(logon::isFinishing);

		assertEquals(GiftCardsActivity.class.getName(), shadowOf(logon).getNextStartedActivity().getComponent().getClassName());
		assertFalse(AppState.token.isEmpty());
		assertEquals(AppState.token, PrefsStore.getValueByResId(R.string.token));
		assertEquals("13800138000", StandInServer.tokens.get(AppState.token));
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		logonFor("查询卡");
		getCode(logon, "13800138000");
		EditText code = (EditText) logon.findViewById(R.id.find_pas_mes);
		code.setText("12345");
		logon.findViewById(R.id.login_confirm).performClick();
		assertEquals("请输入正确的短信校验码", ShadowToast.getTextOfLatestToast());

		String wrong = LogonArea.smsCodes.get("13800138000").equals("000000") ? "111111" : "000000";
		code.setText(wrong);
		logon.findViewById(R.id.login_confirm).performClick();
		waitFor(() -> logon.alert != null);

		assertEquals("校验码错误，请重新输入", alertText(logon));
		assertFalse(logon.isFinishing());
		assertTrue(AppState.token.isEmpty());
	}

	@Test
	public void alipayLogonStopsWhenTheUserCancels() throws Exception {
		logonFor("查询卡");
		logon.findViewById(R.id.btn_alipay_logon).performClick();
		waitFor(() -> logon.alert != null);

		assertEquals("登录失败", alertText(logon));
		assertTrue(AppState.token.isEmpty());
	}
}
