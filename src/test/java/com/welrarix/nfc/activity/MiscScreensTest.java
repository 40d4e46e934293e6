package com.welrarix.nfc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.welrarix.gift.GiftCardsActivity;
import com.welrarix.logon.AlipayLogonActivity;
import com.welrarix.movie.MovieChoose;
import com.welrarix.movie.MovieSeat;
import com.welrarix.movie.MovieSeatTel;
import com.welrarix.movie.MovieTickets;
import com.welrarix.movie.SeatsView;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.server.MiscArea;
import com.welrarix.nfc.server.PayArea;
import com.welrarix.nfc.server.StandInServer;
import com.welrarix.nfc.server.StandInTest;
import com.welrarix.nfc.util.PrefsStore;
import com.welrarix.phone.MobilePhoneFee;
import com.welrarix.points.MemberPoints;
import com.welrarix.qb.QBActivity;
import com.welrarix.refer.PayMentsRecord;
import com.welrarix.refer.ReferActivity;
import com.welrarix.refer.everyRecord;
import com.welrarix.refer.rechangeRecord;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/** The movie, phone, QQ coin, gift card, points and records jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MiscScreensTest extends StandInTest {
	static final String MOBILE = "13800138000";

	@Before
	public void setUp() {
		AppState.screenWidth = 480;
		AppState.screenHeight = 800;
		PrefsStore.putValueByResId(R.string.mobile, MOBILE);
		PrefsStore.putValueByResId(R.string.token, StandInServer.login(MOBILE));
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent == null ? new Intent(RuntimeEnvironment.getApplication(), screen) : intent).setup().get();
	}

	static String text(View root, int id) {
		TextView view = root.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	static Intent started(Activity screen) throws InterruptedException {
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Picks a row of the list dialog the screen shows last. */
	static void pick(int row) {
		AdapterView<?> list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** The order a cashier screen was opened with: the server's unpaid order, its amount in fen. */
	static JSONObject cashier(Intent intent, Class<?> screen, String fen) throws Exception {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		JSONObject order = StandInServer.orders.get(intent.getStringExtra("orderCode"));
		assertEquals(fen, intent.getStringExtra("orderAmount"));
		assertFalse(order.getBoolean("paid"));
		return order;
	}

	@Test
	public void phoneNumberGetsItsAmountsAndPriceAndTheOrderOpensTheNfcCashier() throws Exception {
		ShadowNfcAdapter.setNfcHardwareExists(true); // an NFC phone
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		MobilePhoneFee fee = open(MobilePhoneFee.class, null);
		waitFor(() -> text(fee.getWindow().getDecorView(), R.id.mob_price).startsWith("29.85")); // the saved mobile's amounts
		((EditText) fee.findViewById(R.id.mob_num)).setText("");
		((EditText) fee.findViewById(R.id.mob_num)).setText("13812345678");
		waitFor(() -> text(fee.getWindow().getDecorView(), R.id.mob_price).startsWith("29.85"));
		assertEquals("30元", text(fee.getWindow().getDecorView(), R.id.mob_text_amount));

		fee.findViewById(R.id.rel_amount).performClick();
		pick(1);
		waitFor(() -> text(fee.getWindow().getDecorView(), R.id.mob_price).startsWith("49.75"));
		fee.findViewById(R.id.mob_confirm).performClick();

		Intent intent = started(fee);
		JSONObject order = cashier(intent, OrderNfcActivity.class, "4975");
		assertEquals("13812345678", order.getString("phoneNum"));
		assertTrue(intent.getStringExtra("showMsg").endsWith("充值号码：13812345678"));
	}

	@Test
	public void qqCoinsOrderForTheTypedQqNumberWhichStaysDigitsOnly() throws Exception {
		QBActivity qb = open(QBActivity.class, null);
		waitFor(() -> text(qb.getWindow().getDecorView(), R.id.mob_price).equals("9.90元"));
		EditText number = qb.findViewById(R.id.mob_num);
		number.setText("12345");
		number.append("a");
		assertEquals("12345", number.getText().toString());
		assertEquals("10Q币", text(qb.getWindow().getDecorView(), R.id.mob_text_amount));

		qb.findViewById(R.id.mob_confirm).performClick();

		Intent intent = started(qb);
		cashier(intent, OrderNoNfcActivity.class, "990");
		assertTrue(intent.getStringExtra("showMsg").endsWith("商品名称：10Q币;充值账号：12345"));
		assertEquals("12345", PrefsStore.getValueByResId(R.string.qqNo)); // prefilled next time
	}

	@Test
	public void giftCardOfTheChosenFaceValue() throws Exception {
		GiftCardsActivity gift = open(GiftCardsActivity.class, null);
		waitFor(() -> text(gift.getWindow().getDecorView(), R.id.mob_text_amount).equals("100元"));
		assertEquals("京东礼品卡", text(gift.getWindow().getDecorView(), R.id.mob_text_type));

		gift.findViewById(R.id.rel_amount).performClick();
		pick(1);
		gift.findViewById(R.id.mob_confirm).performClick();

		Intent intent = started(gift);
		cashier(intent, OrderNoNfcActivity.class, "20000");
		assertTrue(intent.getStringExtra("showMsg").contains("商品名称：京东礼品卡;"));
	}

	/** MovieTickets -> cinema -> MovieChoose -> show -> MovieSeat, seat tapped (zoom, then choose). */
	static MovieSeat seatMap() throws Exception {
		MovieTickets tickets = open(MovieTickets.class, null);
		AdapterView<?> cinemas = tickets.findViewById(R.id.mov_list);
		waitFor(() -> cinemas.getAdapter() != null);
		assertEquals("首都电影院", text(cinemas.getAdapter().getView(0, null, cinemas), R.id.list_text));
		cinemas.performItemClick(null, 0, 0);
		MovieChoose choose = open(MovieChoose.class, started(tickets));
		AdapterView<?> times = choose.findViewById(R.id.mov_grid_view);
		waitFor(() -> times.getAdapter() != null && times.getAdapter().getCount() > 0);
		View time = times.getAdapter().getView(0, null, times);
		assertEquals("19:30国语2D￥35.0", text(time, R.id.mov_t_item_time) + text(time, R.id.mov_t_item_type) + text(time, R.id.mov_t_item_amount));
		times.performItemClick(time, 0, 0);
		MovieSeat seat = open(MovieSeat.class, started(choose));
		SeatsView seats = seat.findViewById(R.id.view);
		waitFor(() -> seats.seatWidth > 0); // the seats (0064) are laid out
		seats.draw(new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888))); // as the screen draws it
		tap(seats, 0, 0); // zoom in
		tap(seats, 140, 120); // row 1, seat 1
		return seat;
	}

	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void movieTicketFromCinemaThroughShowAndSeatToTheOrder() throws Exception {
		MovieSeat seat = seatMap();
		assertEquals(" 1排 1座  | ", text(seat.getWindow().getDecorView(), R.id.seat_pitch));
		seat.findViewById(R.id.movie_seat_btn).performClick();
		MovieSeatTel tel = open(MovieSeatTel.class, started(seat));
		((EditText) tel.findViewById(R.id.mob_num)).setText(MOBILE);
		tel.findViewById(R.id.movie_post_btn).performClick();

		Intent intent = started(tel);
		cashier(intent, OrderNoNfcActivity.class, "3500");
		assertEquals("N", MiscArea.shows.get("S1").getJSONArray("seats").getJSONObject(0).getString("status"));
		assertTrue(intent.getStringExtra("showMsg").endsWith("商品名称：功夫;商品数量：1张"));
	}

	@Test
	public void pointsBuyAGiftCardWhoseNewRecordOpensItsNumberAndPassword() throws Exception {
		StandInServer.points.put(MOBILE, 600.0);
		MiscArea.pointRecords.add(StandInServer.json("mobile", MOBILE, "recordCreateTime", "20240101093000", "orderCode", "", "pointNum", "100",
				"remark", "乘车积分", "pointType", "1"));
		MemberPoints points = open(MemberPoints.class, new Intent(RuntimeEnvironment.getApplication(), MemberPoints.class).putExtra("cardNo", "1000123456789012"));
		View root = points.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.points).equals("600.0"));
		assertEquals("50元礼品卡", text(root, R.id.mem_text_exchange_points));

		points.findViewById(R.id.mem_confirm).performClick(); // 兑换 -> 确认兑换50元礼品卡？
		dialog().findViewById(R.id.confirm).performClick(); // 0073 -> 0076 -> 0077
		waitFor(() -> "兑换成功".equals(text(dialog(), R.id.title)));
		assertEquals("您已成功兑换50元礼品卡", text(dialog(), R.id.alert_one_text));
		dialog().findViewById(R.id.alert_one_confirm).performClick(); // reloads (0070)
		waitFor(() -> text(root, R.id.points).equals("100.0"));

		AdapterView<?> records = points.findViewById(R.id.content);
		View row = records.getAdapter().getView(0, null, records);
		assertEquals("兑换50元礼品卡-500分", text(row, R.id.mem_type) + text(row, R.id.mem_points));
		records.performItemClick(row, 0, 0); // 0079
		JSONObject card = StandInServer.orders.values().iterator().next();
		waitFor(() -> text(dialog(), R.id.text1).contains("卡        密：" + card.optString("cardPwd")));
		assertTrue(text(dialog(), R.id.text1).contains("卡        号：" + card.getString("cardCode")));
	}

	@Test
	public void recordListsShowTheirKindOfPaidOrdersAndAnExpenseOpensItsDetail() throws Exception {
		PayArea.order(MOBILE, "recharge", 50, "ALIPAY", "1000123456789012").put("paid", true);
		PayArea.order(MOBILE, "expense", 29.85, "", "").put("paid", true).put("goodsName", "手机话费").put("phoneNum", "13812345678");
		PayArea.order(MOBILE, "expense", 9.9, "", "").put("goodsName", "Q币"); // unpaid: no record
		// ReferActivity's tabs "全部" and "消费" (Robolectric runs no TabHost activities: opened as the screens that start them do)
		everyRecord every = open(everyRecord.class, null);
		AdapterView<?> all = every.findViewById(R.id.ref_content);
		waitFor(() -> all.getAdapter() != null);
		assertEquals(2, all.getAdapter().getCount()); // the recharge and the list's footer: "全部" leaves out status 2
		assertEquals("+50.0元", text(all.getAdapter().getView(0, null, all), R.id.mem_points));

		JSONObject refund = PayArea.order(MOBILE, "recharge", 30, "ALIPAY", "3101000087654321").put("paid", true).put("refunded", true);
		open(ReferActivity.class, null);
		rechangeRecord refunds = open(rechangeRecord.class, null); // ReferActivity's tab "充退"
		AdapterView<?> refundRows = refunds.findViewById(R.id.ref_content);
		waitFor(() -> refundRows.getAdapter() != null);
		View refundRow = refundRows.getAdapter().getView(0, null, refundRows);
		assertEquals("3101000087654321|" + refund.getString("orderCreateDate") + "|退款|30.0元", text(refundRow, R.id.mem_date_cardNo) + "|"
				+ text(refundRow, R.id.mem_date) + "|" + text(refundRow, R.id.mem_type) + "|" + text(refundRow, R.id.mem_points));

		PayMentsRecord payments = open(PayMentsRecord.class, null);
		AdapterView<?> expenses = payments.findViewById(R.id.ref_content);
		waitFor(() -> expenses.getAdapter() != null);
		View row = expenses.getAdapter().getView(0, null, expenses);
		assertEquals(2, expenses.getAdapter().getCount());
		assertEquals("手机话费29.85元", text(row, R.id.mem_date_cardNo) + text(row, R.id.mem_points));
		expenses.performItemClick(row, 0, 0); // 0079
		waitFor(() -> text(dialog(), R.id.text1).contains("充值号码"));
		assertTrue(text(dialog(), R.id.text1).endsWith("订单金额：29.85元\n\r\n\r充值号码：13812345678"));
	}

	@Test
	public void anExpiredLogonSendsTheUserToLogonInsteadOfOrdering() throws Exception {
		PrefsStore.putValueByResId(R.string.token, "expired");
		PrefsStore.putValueByResId(R.string.qqNo, "12345");
		QBActivity qb = open(QBActivity.class, null);
		waitFor(() -> text(qb.getWindow().getDecorView(), R.id.mob_price).equals("9.90元")); // goods need no logon
		qb.findViewById(R.id.mob_confirm).performClick(); // 0181 -> 1111/401

		Intent logon = started(qb);
		assertEquals(AlipayLogonActivity.class.getName(), logon.getComponent().getClassName());
		assertEquals("Q币", logon.getStringExtra("back"));
		assertTrue(StandInServer.orders.isEmpty());
	}

	@Test
	public void withoutNfcTheRedPacketIsNotOfferedAndTooFewPointsAreRefused() throws Exception {
		StandInServer.points.put(MOBILE, 100.0);
		MemberPoints points = open(MemberPoints.class, null);
		waitFor(() -> text(points.getWindow().getDecorView(), R.id.points).equals("100.0"));
		points.findViewById(R.id.exchange_points).performClick();
		assertEquals(1, ((AdapterView<?>) dialog().findViewById(R.id.list)).getAdapter().getCount()); // no e乐红包

		points.findViewById(R.id.mem_confirm).performClick();
		assertEquals("您的积分不足", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		assertEquals(100.0, StandInServer.points.get(MOBILE), 0);
	}

	@Test
	public void aSeatSoldMeanwhileIsNotLockedAndTheUserIsTold() throws Exception {
		MovieSeat seat = seatMap();
		MiscArea.shows.get("S1").getJSONArray("seats").getJSONObject(0).put("status", "N"); // another buyer was first
		seat.findViewById(R.id.movie_seat_btn).performClick();
		MovieSeatTel tel = open(MovieSeatTel.class, started(seat));
		((EditText) tel.findViewById(R.id.mob_num)).setText(MOBILE);
		tel.findViewById(R.id.movie_post_btn).performClick(); // 0067 -> 0069

		waitFor(() -> tel.alert != null);
		assertEquals("座位已售出，请重新选择", text(tel.alert.getWindow().getDecorView(), R.id.alert_one_text));
		assertTrue(MiscArea.locks.isEmpty() && StandInServer.orders.isEmpty());
	}
}
