/*
 * Shows the details of one order. The activity takes the order message, bank name, date, pay label
 * and query type from its intent, hides the detail rows, and posts message 1 to its own handler if
 * the network is up. requestOrderDetail sends a "0079" request carrying the order message.
 * Messages sent to AppState.handler reach handleMessage: a reply typed "0080" fills and reveals
 * the rows, and any other reply shows the network banner, an error dialog or a toast. Back returns
 * to PayMentsRecord with the same query type.
 */
package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.refer.PayMentsRecord;

import java.util.HashMap;

public class OrderInfo extends BaseActivity {

	AlertDialog alertDialog;// alert
	ImageView backButton;// 返回按钮
	TextView amount;
	TextView transStatus;
	TextView bankName;
	TextView transDateTime;
	TextView orderCode;
	TextView textAmount;

	private String orderCodeValue = "";
	private String orderAmountValue = "";
	private String bankNameValue = "";
	private String orderStatusValue = "";
	private String transDateTimeValue = "";
	private String cardNoValue = "";
	private String unusedG = "";
	private String originalTransactionDate = "";
	private String originalTransactionSequence = "";
	/**
	 * Cleared when the first connectivity check fails and again when a reply reports a failed
	 * request; it decides whether onCreate posts the first handler message.
	 */
	private boolean netAvailable = true;
	LinearLayout netDropdown;// 网络提示层
	LinearLayout phoneLayout;// 手机号码layout
	TextView phoneNum;
	private String phoneNumValue = "";
	TextView paysp;
	private String payspValue;

	/**
	 * Order message from the intent, passed unchanged as the first argument of the detail request.
	 */
	String orderMsg = "";
	NetworkTask requestTask;
	/**
	 * Query type from the intent: "6" reveals the phone row, "8" reveals the card rows, and it is
	 * handed back to PayMentsRecord on back.
	 */
	String queryType;
	String unusedL = "";
	String unusedM = "";

	LinearLayout cardNumLayout;
	TextView cardNum;
	/**
	 * cardCode, cardPwd and validDate are assigned only when the matching reply field is
	 * non-empty, so otherwise they keep their earlier value, initially null.
	 */
	String cardCode;
	LinearLayout cardPassLayout;
	TextView cardPass;
	String cardPwd;
	LinearLayout cardTimeLayout;
	TextView cardTime;
	String validDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.orderinfo);
		AppState.activity = this;
		AppState.handler = new Handler(this);
		Intent intent = getIntent();
		// Missing extras come back as null rather than throwing; queryType must still be non-null,
		// because handleMessage calls equals on it.
		try {
			orderMsg = intent.getStringExtra("orderMsg");
			transDateTimeValue = intent.getStringExtra("order_transDateTime");
			bankNameValue = intent.getStringExtra("order_bankName");
			queryType = intent.getStringExtra("queryType");
			payspValue = intent.getStringExtra("order_paysp");
		} catch (Exception e1) {

		}
		netDropdown = (LinearLayout) this.findViewById(R.id.net_dropdown);
		amount = (TextView) this.findViewById(R.id.Amount);
		transStatus = (TextView) this.findViewById(R.id.transStatus);
		bankName = (TextView) this.findViewById(R.id.bankName);
		transDateTime = (TextView) this.findViewById(R.id.transDateTime);
		orderCode = (TextView) this.findViewById(R.id.transorderCode);
		textAmount = (TextView) findViewById(R.id.text_amount);
		phoneLayout = (LinearLayout) findViewById(R.id.sj);
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		paysp = (TextView) this.findViewById(R.id.paysp);
		cardNumLayout = (LinearLayout) this.findViewById(R.id.lpc_cardnum_l);
		cardNum = (TextView) this.findViewById(R.id.lpc_cardnum);
		cardPassLayout = (LinearLayout) this.findViewById(R.id.lpc_cardpass_l);
		cardPass = (TextView) this.findViewById(R.id.lpc_cardpass);
		cardTimeLayout = (LinearLayout) this.findViewById(R.id.lpc_cardtime_l);
		cardTime = (TextView) this.findViewById(R.id.lpc_cardtime);

		// The detail rows stay hidden until a "0080" reply fills them.
		amount.setVisibility(View.GONE);
		transStatus.setVisibility(View.GONE);
		bankName.setVisibility(View.GONE);
		transDateTime.setVisibility(View.GONE);
		orderCode.setVisibility(View.GONE);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new BackKeyClickListener(OrderInfo.this));
		// netAvailable starts true, so this check alone decides which branch below runs.
		if (!isNetState()) {
			netAvailable = false;
			netDropdown.setVisibility(View.VISIBLE);
		}

		if (netAvailable) {
			netDropdown.setVisibility(View.GONE);
			// Message 1 goes to this class's handler field, not to AppState.handler.
			handler.sendEmptyMessage(1);
		} else {
			// Connectivity is checked a second time; if it came back between the two checks, the
			// banner is hidden and the first message is still sent.
			if (!isNetState()) {
				netDropdown.setVisibility(View.VISIBLE);
				toastView("网络不给力");
			} else {
				netAvailable = true;
				netDropdown.setVisibility(View.GONE);
				handler.sendEmptyMessage(1);
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any error dialog still showing before the activity finishes.
		this.alertInit();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down so that its action runs only once, on key up.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Reopens the payment record list with the same query type, then calls onDestroy,
			// which dismisses the dialog and calls finish.
			Intent intent = new Intent();
			intent.setClass(OrderInfo.this,
					PayMentsRecord.class);
			intent.putExtra("queryType", queryType);
			startActivity(intent);
			this.onDestroy();
		}
		return super.onKeyUp(keyCode, event);
	}

	private final byte code0 = 0;
	private final byte code1 = 1;
	private final byte code2 = 2;

	public Handler handler = new OrderInfoHandler(this);

	// 发送订单详情查询请求
	void requestOrderDetail() {
		// Builds a "0079" request and runs it with the order message and "1" as its two arguments.
		requestTask = new NetworkTask("0079", (byte) 0);
		requestTask.execute(new String[] { orderMsg, "1" });
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg != null) {
			Bundle bundle = msg.getData();
			// The raw reply text sits under the "msg" key; parseResponse turns it into a field
			// map, and its "type" entry picks the branch, so that entry must be present.
			String handMsg = bundle.getString("msg");
			HashMap<String, String> responseMap = new HashMap<String, String>();
			responseMap = NetworkTask.parseResponse(handMsg);
			String resType = responseMap.get("type");
			if (resType.equals("0080")) {

				String orderCode = responseMap.get("orderCode");
				String orderStatus = responseMap.get("orderStatus");
				phoneNumValue = responseMap.get("phoneNum");
				String orderAmount = responseMap.get("orderAmount");
				String Cardcode = responseMap.get("cardCode");
				String Cardpwd = responseMap.get("cardPwd");
				String ValidDate = responseMap.get("validDate");

				String issue = responseMap.get("lotIssue");
				String lotCode = responseMap.get("lotCode");
				String lotStatus = responseMap.get("lotStatus");
				String lotWinFee = responseMap.get("lotWinFee");
				String lotWinTaxFee = responseMap.get("lotWinTaxFee");

				String fsMobile = responseMap.get("recipientMobileCode");

				String detailText = " 订  单  号：" + orderCode + "\n\r\n\r" + "订单状态："
						+ orderStatus + "\n\r\n\r" + "订单金额：" + orderAmount + "元";
				// These fields are compared with equals directly, so the reply must carry each of
				// them, empty when unused; only non-empty ones add a line to detailText.
				if (!ValidDate.equals("")) {
					detailText += "\n\r\n\r" + "有  效  期：" + ValidDate;
					validDate = ValidDate;
				}
				if (!Cardcode.equals("")) {
					detailText += "\n\r\n\r" + "卡        号：" + Cardcode;
					cardCode = Cardcode;
				}
				if (!Cardpwd.equals("")) {
					detailText += "\n\r\n\r" + "卡        密：" + Cardpwd;
					cardPwd = Cardpwd;
				}
				if (!phoneNumValue.equals("")) {
					detailText += "\n\r\n\r" + "充值号码：" + phoneNumValue;
				}
				if (!issue.equals("")) {
					detailText += "\n\r\n\r" + "期        号：" + issue;
				}
				if (!lotCode.equals("")) {
					// Numbers separated by ";" go one per line, the first after the label and the
					// rest indented: "1 2;3 4" gives the lines "1 2" and "3 4".
					String[] str = lotCode.split(";");
					detailText += "\n\r\n\r" + "购买号码：" + str[0];
					for (int i = 1; i < str.length; i++) {
						detailText += "\n\r\n\r" + "                    " + str[i];
					}
				}
				// Only -2, -1, 0 and 1 map to a betting-status label; any other value adds
				// nothing.
				if (!lotStatus.equals("")) {
					if (lotStatus.equals("-2")) {
						detailText += "\n\r\n\r" + "投注状态：未投注";
					} else if (lotStatus.equals("-1")) {
						detailText += "\n\r\n\r" + "投注状态：等待开奖";
					} else if (lotStatus.equals("0")) {
						detailText += "\n\r\n\r" + "投注状态：未中奖";
					} else if (lotStatus.equals("1")) {
						detailText += "\n\r\n\r" + "投注状态：已中奖";
					}
				}
				// The recipient may be absent, empty or the literal text "null", and all three are
				// skipped.
				if (fsMobile != null && !fsMobile.equals("null")
						&& !fsMobile.equals("")) {
					detailText += "\n\r\n\r" + "发  送  给：" + fsMobile;
				}

				if (lotStatus.equals("1")) {
					String prizeText = detailText + "\n\r\n\r" + "税前奖金：" + lotWinFee;
					prizeText += "\n\r\n\r" + "税后奖金：" + lotWinTaxFee;
				}

				orderCodeValue = orderCode;
				orderAmountValue = orderAmount;
				// orderStatus must be present, since its value is compared below; cardNo and the
				// original transaction fields are stored as received, null included.
				orderStatusValue = responseMap.get("orderStatus");
				cardNoValue = responseMap.get("cardNo");
				originalTransactionDate = responseMap
						.get("originalTransactionDate");
				originalTransactionSequence = responseMap
						.get("originalTransactionSequence");

				amount.setVisibility(View.VISIBLE);
				transStatus.setVisibility(View.VISIBLE);
				bankName.setVisibility(View.VISIBLE);
				transDateTime.setVisibility(View.VISIBLE);
				this.orderCode.setVisibility(View.VISIBLE);
				amount.setText(orderAmountValue + "元");
				// Green only for the two shipped statuses; every other status, unknown ones
				// included, is red.
				if (orderStatusValue.equals("已发货")
						|| orderStatusValue.equals("发货成功")) {
					transStatus.setTextColor(getResources().getColor(
							R.color.referorder_green));
				} else {
					transStatus.setTextColor(getResources().getColor(
							R.color.referorder_red));
				}

				paysp.setText(payspValue);
				transStatus.setText(orderStatusValue);
				bankName.setText(bankNameValue);
				transDateTime.setText(transDateTimeValue);
				this.orderCode.setText(orderCodeValue);
				if (queryType.equals("6")) {
					phoneLayout.setVisibility(View.VISIBLE);
					phoneNum.setVisibility(View.VISIBLE);
					phoneNum.setText(phoneNumValue);
				}

				if (queryType.equals("8")) {
					cardNumLayout.setVisibility(View.VISIBLE);
					cardPassLayout.setVisibility(View.VISIBLE);
					cardTimeLayout.setVisibility(View.VISIBLE);
					cardNum.setText(cardCode);
					cardPass.setText(cardPwd);
					cardTime.setText(validDate);
				}

			} else {
				// A reply containing the request-failed text counts as a connection failure: the
				// banner is shown and netAvailable is cleared.
				if (handMsg.contains("请求失败")) {
					netDropdown.setVisibility(View.VISIBLE);
					netAvailable = false;
				} else {
					// A present but empty errorMsg shows nothing; a missing one shows a network
					// error toast instead.
					if (responseMap.get("errorMsg") != null) {
						if (!responseMap.get("errorMsg").equals("")) {
							String errorMsg = responseMap.get("errorMsg");
							LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View layout = inflater.inflate(
									R.layout.alert_one_btn, null);
							TextView oneText = (TextView) layout
									.findViewById(R.id.alert_one_text);
							TextView titleText = (TextView) layout
									.findViewById(R.id.title);
							titleText.setText("提示");
							titleText.getPaint().setFakeBoldText(true);
							oneText.setGravity(Gravity.CENTER_HORIZONTAL);
							oneText.setText(errorMsg);
							// Dismisses any earlier dialog so only one is open at a time.
							alertInit();
							alertDialog = new AlertDialog.Builder(this)
									.create();
							alertDialog.show();
							// The custom layout is set after show(), once the dialog's window has
							// been created.
							alertDialog.getWindow().setContentView(layout);
							WindowManager.LayoutParams lp = alertDialog.getWindow()
									.getAttributes();
							// The size follows the screen: on a 1280×720 screen the dialog is 384
							// px high and 648 px wide.
							lp.height = (int) (AppState.screenHeight * 0.3);
							lp.width = (int) (AppState.screenWidth * 0.9);
							alertDialog.getWindow().setAttributes(lp);
							Button oneConfirm = (Button) layout
									.findViewById(R.id.alert_one_confirm);
							oneConfirm
									.setOnClickListener(new AlertInitListener(
											OrderInfo.this));

						}
					} else {
						toastView("网络异常！");
					}
				}
			}
		}

		// Returning false leaves the message marked as not handled.
		return false;
	}

	@Override
	public void alertInit() {// alert初始化
		// Does nothing when no dialog has been created yet.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}
}
