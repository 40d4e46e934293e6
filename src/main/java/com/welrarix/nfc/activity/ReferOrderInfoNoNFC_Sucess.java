/*
 * Shows the details of one recharge or red-packet order and lets the user act on it, such as
 * asking for a refund. onCreate reads the order message and business type from the intent and sets
 * up the views, with the detail rows hidden. It then calls sendMessageWhenOnline, which posts a
 * message code to the handler field. The static and instance request methods each start a
 * NetworkTask with a message code and a string array. Messages posted to AppState.handler go to
 * handleMessage, which parses the reply and branches on its "type". The 0080 branch stores the
 * order fields that later requests send and fills in the screen.
 */
package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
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

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;

import java.util.HashMap;

public class ReferOrderInfoNoNFC_Sucess extends BaseActivity {
	/**
	 * Bound to button_5 in onCreate and given a SecondaryActionListener once order details arrive.
	 */
	Button secondaryActionButton;
	/**
	 * Bound to button_1; onCreate sets its text to "退款" or "返还" by business type and then hides
	 * it.
	 */
	Button refundButton;
	Button secondButton;
	Button thirdButton;

	TextView amountView; // 交易金额
	TextView cardNameView; // 卡名
	ImageView cardIconView; // 卡图标
	
	TextView statusView; // 交易状态
	TextView cardNumView; // 卡号
	TextView bankNameView; // 银行名称
	TextView transDateView; // 交易日期
	TextView tipView; // 提醒
	TextView orderCodeView; // 订单号

	TextView amountLabelView; // 金额标签
	TextView titleView; // 标题
	/**
	 * Bound to order_hint and hidden in onCreate.
	 */
	TextView hiddenView;
	Button primaryActionButton;
	/**
	 * Replaced by the 0080 reply; requestRefund, requestCardOrderCheck and queryOrderInfo all send
	 * it.
	 */
	String orderCode = "";// 订单号
	/**
	 * Each request method overwrites this with a new task, so only the latest request is
	 * referenced.
	 */
	NetworkTask requestTask;

	ImageView backButton; // 返回
	/**
	 * Shown when the device is offline at creation or a reply contains "请求失败", and hidden again
	 * once a message is sent while online.
	 */
	LinearLayout netDropdown; // 网络下拉框
	/**
	 * At most one dialog is tracked: every dialog builder here calls alertInit first, which
	 * dismisses the one held before it is replaced.
	 */
	AlertDialog alertDialog;
	/**
	 * Filled from the reply key "thirdPlatseqNo", whose spelling differs from this field's name.
	 */
	private String thirdPlatformSeqNo;

	private String orderAmount = ""; // 充值金额
	private String bankName = ""; // 银行名称
	private String transStatus = ""; // 交易状态
	private String transDateTime = ""; // 交易时间
	String cardNo = ""; // 卡号
	private String statusCode = ""; // 交易状态代码(1:已支付待写卡 ;2:充值中)
	private String originalTransactionDate = ""; // 原始交易日期
	private String originalTransactionSequence = ""; // 原始交易序列号
	/**
	 * Starts true and is cleared by an offline start or a "请求失败" reply; sendMessageWhenOnline sets
	 * it back once isNetState reports a connection.
	 */
	private boolean requestSucceeded = true; // 是否请求成功
	String orderMsg = ""; // 订单信息
	String businessType = ""; // 业务区分
	String transType = ""; // 交易类型：0：NFC交易 2：红包
	/**
	 * Message codes for the handler; onCreate sends stateOne.
	 */
	private final byte stateZero = 0;
	private final byte stateOne = 1;
	private final byte stateTwo = 2;
	private final byte stateThree = 3;

	// 0256通讯
	static void requestRefund(ReferOrderInfoNoNFC_Sucess activity) {
		// Re-registers this activity and a new Handler built on it, so that replies posted to
		// AppState.handler reach this instance's handleMessage.
		AppState.currentActivity = activity;
		AppState.handler = new Handler(activity);
		activity.requestTask = new NetworkTask("0256", (byte) 0);
		// The seven-slot request puts the order code first and the card number last, with five
		// empty strings between them.
		activity.requestTask.execute(new String[] { activity.orderCode, "", "", "", "", "", activity.cardNo });
	}

	// 统一弹出框
	private void showAlertDialog(String title, String message) {
		// Inflates the one-button alert layout with a bold title and a centred message.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_one_btn,
				null);
		TextView alertTextView = (TextView) layout
				.findViewById(R.id.alert_one_text);
		TextView alertTitleView = (TextView) layout
				.findViewById(R.id.title);
		alertTitleView.setText(title);
		TextPaint tp = alertTitleView.getPaint();
		tp.setFakeBoldText(true);
		alertTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		alertTextView.setText(message);
		// The previous dialog must be dismissed before alertDialog is reassigned, because after
		// reassignment it can no longer be reached.
		alertInit(); // 关闭以前的弹出框
		alertDialog = new AlertDialog.Builder(ReferOrderInfoNoNFC_Sucess.this)
				.create();
		alertDialog.show();
		// The layout is set after show(), since an AlertDialog installs its own content when first
		// shown, which would replace a view set earlier.
		alertDialog.getWindow().setContentView(layout); // 设置弹出框加载的布局
		WindowManager.LayoutParams attributes = alertDialog.getWindow()
				.getAttributes();
		// The sizes come from the screen size and are truncated to int; on a 1920×1080 screen the
		// dialog is 576 px high and 972 px wide.
		attributes.height = (int) (0.3 * AppState.screenHeight);
		attributes.width = (int) (0.9 * AppState.screenWidth);
		alertDialog.getWindow().setAttributes(attributes);
		Button one_btn_confirm = (Button) layout
				.findViewById(R.id.alert_one_confirm);
		one_btn_confirm.setOnClickListener(new AlertInitListener(this));
	}

	// 0079通讯，未指定交易类型时按业务区分补上
	static void queryOrderDetail(ReferOrderInfoNoNFC_Sucess activity) {
		// When transType is null or empty, it is filled in from the business type: "NFC" becomes
		// "0" and "HB" becomes "2". Any other business type leaves it empty before it is sent.
		if (activity.transType == null || activity.transType.equals("")) {
			if (activity.businessType.equals("NFC")) {
				activity.transType = "0";
			} else if (activity.businessType.equals("HB")) {
				activity.transType = "2";
			}
		}
		activity.requestTask = new NetworkTask("0079", (byte) 0);
		activity.requestTask.execute(new String[] { activity.orderMsg, activity.transType });
	}

	// 提示弹出框
	private void showInfoDialog(String title, String message) {
		// Builds the same 30% × 90% one-button dialog as showAlertDialog; handleMessage uses it
		// for the 0210 and 0299 replies.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_one_btn,
				null);
		TextView alertTextView = (TextView) layout
				.findViewById(R.id.alert_one_text);
		TextView alertTitleView = (TextView) layout
				.findViewById(R.id.title);
		alertTitleView.setText(title);
		TextPaint tp = alertTitleView.getPaint();
		tp.setFakeBoldText(true);
		alertTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		alertTextView.setText(message);
		alertInit(); // 关闭以前的弹出框
		alertDialog = new AlertDialog.Builder(ReferOrderInfoNoNFC_Sucess.this)
				.create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(layout); // 设置弹出框加载的布局
		WindowManager.LayoutParams attributes = alertDialog.getWindow()
				.getAttributes();
		attributes.height = (int) (0.3 * AppState.screenHeight);
		attributes.width = (int) (0.9 * AppState.screenWidth);
		alertDialog.getWindow().setAttributes(attributes);
		Button one_btn_confirm = (Button) layout
				.findViewById(R.id.alert_one_confirm);
		one_btn_confirm.setOnClickListener(new AlertInitListener(this));
	}

	// 0297通讯
	static void requestCardOrderCheck(ReferOrderInfoNoNFC_Sucess activity) {
		// Sends the card number followed by the order code, both as last stored by the 0080 reply
		// or still empty.
		activity.requestTask = new NetworkTask("0297", (byte) 0);
		activity.requestTask.execute(new String[] { activity.cardNo, activity.orderCode });
	}

	// 0208通讯
	public final void queryOrderInfo() {
		// Sends five slots: amount, card number, order code, an empty string, and the order code
		// again, all taken from the fields the 0080 reply set.
		requestTask = new NetworkTask("0208", (byte) 0);
		requestTask.execute(new String[] {
				/* 充值金额 */this.orderAmount,
				/* cardNo */this.cardNo,
				/* 订单号 */this.orderCode,
				"",
				this.orderCode });
	}

	// 如果网络通畅，对handler发送消息
	public final void sendMessageWhenOnline(int what) {
		// There are three cases. If the last request succeeded, the dropdown is hidden and the
		// code is posted. If it failed and the device is still offline, only the dropdown and a
		// toast appear and the code is dropped, so the caller must try again. If it failed but the
		// network is back, the flag is reset and the code is posted.
		if (this.requestSucceeded) {
			this.netDropdown.setVisibility(View.GONE);
			this.handler.sendEmptyMessage(what);
		} else if (!(this.isNetState())) {
			this.netDropdown.setVisibility(View.VISIBLE);
			this.toastView("网络不给力");
		} else {
			this.requestSucceeded = true;
			this.netDropdown.setVisibility(View.GONE);
			this.handler.sendEmptyMessage(what);
		}
	}
	
	// 统一关闭弹出框
	@Override
	public void alertInit() {
		// Only dismisses the dialog; the field keeps its reference, so later calls dismiss the
		// same dialog again.
		if (this.alertDialog != null) {
			this.alertDialog.dismiss();
		}
	}
	
	// 服务器返回的消息进行解析，返回不同的方法
	@Override
	public boolean handleMessage(Message message) {
		// The reply text comes from the "msg" bundle entry and is parsed into a map. The map's
		// "type" is matched against the known codes before the raw text is checked for "请求失败", so
		// a failure reply is recognised only when its type matches none of those codes.
		if (message != null) {
			Bundle bundle = message.getData();
			String response = bundle.getString("msg");
			HashMap resultMap = new HashMap();
			resultMap = NetworkTask.parseResponse(response);
			if (resultMap.get("type").equals("0257")) {
				this.showAlertDialog("退款成功",
						(String) resultMap.get("repMsg"));
			} else if (resultMap.get("type").equals("0258")) {
				this.showAlertDialog("退款失败",
						(String) resultMap.get("errorMsg"));
			} else if (resultMap.get("type").equals("0080")) {
				// The stored order code, amount and card number feed the later 0208, 0256 and 0297
				// requests.
				this.orderCode = ((String) resultMap.get("orderCode"));
				String orderStatus = (String) resultMap.get("orderStatus");
				String phoneNum = (String) resultMap.get("phoneNum");
				this.orderAmount = ((String) resultMap.get("orderAmount"));
				String cardCode = (String) resultMap.get("cardCode");
				String cardPwd = (String) resultMap.get("cardPwd");
				String validDate = (String) resultMap.get("validDate");
				this.bankName = ((String) resultMap.get("bankName"));
				this.transStatus = ((String) resultMap.get("transStatus"));
				this.transDateTime = ((String) resultMap.get("transDateTime"));
				this.cardNo = ((String) resultMap.get("cardNo"));
				this.originalTransactionDate = ((String) resultMap.get("originalTransactionDate"));
				this.originalTransactionSequence = ((String) resultMap.get("originalTransactionSequence"));
				this.thirdPlatformSeqNo = ((String) resultMap.get("thirdPlatseqNo"));
				// statusCode is set only for these two statuses; any other status leaves its
				// previous value.
				if (this.transStatus.equals("已支付待写卡")) {
					this.statusCode = "1";
				} else if (this.transStatus.equals("充值中")) {
					this.statusCode = "2";
				}
				// Amount, bank, date and tip are shown while card name, icon, status, card number
				// and order code stay hidden. Their texts are still set below, so changing
				// visibility alone is enough to reveal them.
				this.amountView.setVisibility(View.VISIBLE);
				this.cardNameView.setVisibility(View.GONE);
				this.cardIconView.setVisibility(View.GONE);
				this.statusView.setVisibility(View.GONE);
				this.cardNumView.setVisibility(View.GONE);
				this.bankNameView.setVisibility(View.VISIBLE);
				this.transDateView.setVisibility(View.VISIBLE);
				this.tipView.setVisibility(View.VISIBLE);
				this.orderCodeView.setVisibility(View.GONE);
				
				amountView.setText(this.orderAmount + "元");
				
				// Card prefixes "1000" and "4000" pick the card name and icon; any other prefix
				// leaves both unchanged.
				if (cardNo.startsWith("1000")) { // 如果卡号开头的字符串是"1000"，那么该卡是北京交通卡
					cardNameView.setText("北京市政交通一卡通");
					cardIconView.setImageResource(R.drawable.bmacico);
				} else if (cardNo.startsWith("4000")) {
					cardNameView.setText("重庆宜居畅通卡");
					cardIconView.setImageResource(R.drawable.cqico);
				}
				
				// Only the exact status "充值成功" is drawn green; every other status, including an
				// empty one, is red.
				if (this.transStatus.equals("充值成功")) {
					statusView.setTextColor(getResources().getColor(
							R.color.referorder_green));
				} else {
					statusView.setTextColor(getResources().getColor(
							R.color.referorder_red));
				}
				
				statusView.setText(this.transStatus);
				cardNumView.setText(this.cardNo);
				bankNameView.setText(this.bankName);
				transDateView.setText(this.transDateTime);
				orderCodeView.setText(this.orderCode);
				
				// The tip is chosen by status and then by card prefix. For "充值中" or "退款审核中" with a
				// card starting neither "1000" nor "4000", the tip stays visible with its earlier
				// text. An unmatched status hides the tip until the next 0080 reply shows it
				// again.
				if (transStatus.equals("充值中")) { // 充值中，退款
					if (cardNo.startsWith("1000")) {
						tipView.setText("充值中："
								+ "由于写卡不成功，系统将自动审核后于 15 个工作日，将充值金额退还到您的付款账户，请耐心等待."
								+ "你也可以拨打客服电话：400-000-0000.\n" + "Tips：为加快审核速度，建议用户进行一笔成功的刷卡交易，比如坐公交地铁等。");
					} else if (cardNo.startsWith("4000")) {
						tipView.setText("充值中：" + "充值中断，您可以申请退款，"
								+ "系统将自动审核后将于 15 个工作日，将充值金额退还给你的付款账户。");
					}
				} else if (transStatus.equals("退款审核中")) {
					if (cardNo.startsWith("1000")) {
						tipView.setText("退款审核："
								+ "由于写卡不成功，系统将自动审核后于 15 个工作日，将充值金额退还到您的付款账户，请耐心等待."
								+ "你也可以拨打客服电话：400-000-0000。\n" + "Tips：为加快审核速度，建议用户进行一笔成功的刷卡交易，比如坐公交地铁等。");
					} else if (cardNo.startsWith("4000")) {
						tipView.setText("退款审核：" + "系统将自动审核后将于 15 个工作日，将充值金额退还给你的付款账户。");
					}
				} else if (transStatus.equals("已退款")) {
					tipView.setText("已退款：" + "系统已将充值金额退还到您的付款账户。");
				} else if (transStatus.equals("已支付待写卡")) {
					tipView.setText("已支付：" + "你已经支付成功，"
							+ "请去附近的建行网点告知工作人员使用设备进行写卡");
				} else { // 隐藏
					tipView.setVisibility(View.GONE);
				}
				
				// For a paid order not yet written to the card, the refund button is hidden
				// whenever thirdPlatformSeqNo is non-empty, whatever its value.
				if (transStatus.equals("已支付待写卡")) {
					if (this.thirdPlatformSeqNo != null
							&& !(this.thirdPlatformSeqNo.equals(""))) {
						if (this.thirdPlatformSeqNo.equals("1")) {
							refundButton.setVisibility(View.GONE);
						} else {
							refundButton.setVisibility(View.GONE);
						}
					}
				} else if (transStatus.equals("充值中")) {
					// While the order is "充值中", the third button is shown. Only for cards starting
					// "4000" is it relabelled and given a refund listener. After this, the refund,
					// primary and secondary buttons get their listeners whatever their visibility.
					thirdButton.setVisibility(View.VISIBLE);
					if (cardNo.startsWith("4000")) {
						thirdButton.setText("申请退款");
						thirdButton.setOnClickListener(new RefundButtonListener(this));
					}
				}
				
				// 退款按钮
				refundButton.setOnClickListener(new RefundButtonListener(this));

				primaryActionButton.setOnClickListener(new PrimaryActionListener(this));

				secondaryActionButton.setOnClickListener(new SecondaryActionListener(this));
			} else if (resultMap.get("type").equals("0209")) { // 红包返还成功
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(
						R.layout.alert_one_btn, null);
				TextView alertTextView = (TextView) layout
						.findViewById(R.id.alert_one_text);
				TextView alertTitleView = (TextView) layout
						.findViewById(R.id.title);
				alertTitleView.setText("提示");
				TextPaint tp = alertTitleView.getPaint();
				tp.setFakeBoldText(true);
				alertTextView.setGravity(Gravity.CENTER_HORIZONTAL);
				alertTextView.setText("你的" + "红包" + "已返还成功"); // 弹出框内容
				alertInit(); // 关闭以前的弹出框
				this.alertDialog = new AlertDialog.Builder(this).create();
				this.alertDialog.show();
				this.alertDialog.getWindow().setContentView(layout);
				WindowManager.LayoutParams attributes = this.alertDialog
						.getWindow().getAttributes();
				attributes.height = ((int) (0.3 * AppState.screenHeight));
				attributes.width = ((int) (0.9 * AppState.screenWidth));
				this.alertDialog.getWindow().setAttributes(attributes);

				Button confirmButton = (Button) layout
						.findViewById(R.id.alert_one_confirm);
				confirmButton
						.setOnClickListener(new AlertInitListener(this));
			}
			// 红包返还失败
			else if (resultMap.get("type").equals("0210")) {
				// A failed red-packet return shows a fixed message rather than the server's text.
				this.showInfoDialog("提示", "红包返还失败！");
			} else if (resultMap.get("type").equals("0299")) {
				// Shows the server's errorMsg in the shared information dialog.
				this.showInfoDialog("提示", (String) resultMap.get("errorMsg"));
			} else if (resultMap.get("type").equals("0298")) {
				// Differs from the other dialogs only in setCancelable(false), which is applied
				// after show().
				String errorMsg = (String) resultMap.get("errorMsg");
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(
						R.layout.alert_one_btn, null);
				TextView alertTextView = (TextView) layout
						.findViewById(R.id.alert_one_text);
				TextView alertTitleView = (TextView) layout
						.findViewById(R.id.title);
				alertTitleView.setText("提示");
				TextPaint tp = alertTitleView.getPaint();
				tp.setFakeBoldText(true);
				alertTextView.setGravity(Gravity.CENTER_HORIZONTAL);
				alertTextView.setText(errorMsg);
				alertInit(); // 关闭以前的弹出框
				this.alertDialog = new AlertDialog.Builder(this).create();
				this.alertDialog.show();
				this.alertDialog.getWindow().setContentView(layout);
				// The back key and outside touches cannot close this dialog, so only its confirm
				// button's listener can.
				this.alertDialog.setCancelable(false);
				WindowManager.LayoutParams attributes = this.alertDialog
						.getWindow().getAttributes();
				attributes.height = ((int) (0.3 * AppState.screenHeight));
				attributes.width = ((int) (0.9 * AppState.screenWidth));
				this.alertDialog.getWindow().setAttributes(attributes);

				Button confirmButton = (Button) layout
						.findViewById(R.id.alert_one_confirm);
				confirmButton.setOnClickListener(new AlertInitListener(this));
			}
			// "请求失败"
			else if (response.contains("请求失败")) {
				// Marking the failure makes the next sendMessageWhenOnline check the network
				// before posting.
				this.netDropdown.setVisibility(View.VISIBLE);
				this.requestSucceeded = false;
			} else if (resultMap.get("errorMsg") != null) {
				// An errorMsg that is present but empty shows nothing; a missing one falls through
				// to the toast below.
				if (!(resultMap.get("errorMsg").equals("")))
					this.showAlertDialog("提示",
							(String) resultMap.get("errorMsg"));
			} else {
				this.toastView("网络异常！");
			}
		}
		// Returning false lets the Handler go on to its own handleMessage after this callback.
		return false;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android rejects the feature
		// request once content has been added.
		super.onCreate(savedInstanceState);
		// 隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.referorderinfo);
		AppState.currentActivity = this;
		// 处理消息的handler
		AppState.handler = new Handler(this);
		Intent intent;
		intent = getIntent();
		try {
			// Missing extras come back as null rather than throwing, so these fields can be null
			// afterwards.
			orderMsg = intent.getStringExtra("orderMsg");
			businessType = intent.getStringExtra("BusinessType");
			transType = intent.getStringExtra("transType");
		} catch (Exception e) {
			
		}
		
		// 标题
		this.titleView = ((TextView) findViewById(R.id.title));
		// The title is fixed to "充值成功" whatever the order's actual status turns out to be.
		this.titleView.setText("充值成功");
		this.hiddenView = (TextView) findViewById(R.id.order_hint);
		this.hiddenView.setVisibility(View.GONE);
		primaryActionButton = (Button) findViewById(R.id.button_4);
		this.primaryActionButton.setVisibility(View.VISIBLE);
		secondaryActionButton = (Button) findViewById(R.id.button_5);
		this.secondaryActionButton.setVisibility(View.VISIBLE);

		// 网络下拉框
		this.netDropdown = ((LinearLayout) findViewById(R.id.net_dropdown));
		this.amountView = ((TextView) findViewById(R.id.Amount));
		this.cardNameView = ((TextView) findViewById(R.id.cardName));
		this.cardIconView = ((ImageView) findViewById(R.id.cardIcon));
		this.statusView = ((TextView) findViewById(R.id.transStatus));
		this.cardNumView = ((TextView) findViewById(R.id.cardNum));
		this.bankNameView = ((TextView) findViewById(R.id.bankName));
		this.transDateView = ((TextView) findViewById(R.id.transDateTime));
		this.tipView = ((TextView) findViewById(R.id.refertishi));
		this.orderCodeView = ((TextView) findViewById(R.id.transorderCode));
		this.amountLabelView = ((TextView) findViewById(R.id.text_amount));
		this.refundButton = (Button) findViewById(R.id.button_1);
		
		secondButton = (Button) findViewById(R.id.button_2);
		thirdButton = (Button) findViewById(R.id.button_3);
		
		this.secondButton.setVisibility(View.GONE);
		this.thirdButton.setVisibility(View.GONE);
		
		// A null or empty business type is treated like "NFC". The intent's transType is
		// overwritten to "0" or "2" for these cases, while any other business type keeps the
		// intent's value.
		try {
				if (businessType == null || businessType.equals("")) {
					
					// With no business type, the amount label and button text default to the
					// recharge wording.
					this.amountLabelView.setText("充值金额");
					transType = "0";
					this.refundButton.setText("退款");
					
				} else if (businessType.equals("NFC")) {
					
					amountLabelView.setText("充值金额");
					transType = "0";
					this.refundButton.setText("退款");
					
				} else if (businessType.equals("HB")) {
					
					amountLabelView.setText("红包金额");
					transType = "2";
					refundButton.setText("返还");
					
				}
		} 
		catch (Exception e) {
			
		}
		
		// Every detail row and the three lower buttons start hidden; the 0080 reply decides which
		// ones reappear.
		this.cardNameView.setVisibility(View.GONE);
		this.amountView.setVisibility(View.GONE);
		this.cardIconView.setVisibility(View.GONE);
		this.statusView.setVisibility(View.GONE);
		this.cardNumView.setVisibility(View.GONE);
		this.bankNameView.setVisibility(View.GONE);
		this.transDateView.setVisibility(View.GONE);
		this.tipView.setVisibility(View.GONE);
		this.orderCodeView.setVisibility(View.GONE);
		this.refundButton.setVisibility(View.GONE);
		this.secondButton.setVisibility(View.GONE);
		this.thirdButton.setVisibility(View.GONE);

		this.backButton = ((ImageView) findViewById(R.id.back));
		this.backButton.setOnClickListener(new BackKeyClickListener(this));
		// If the device is offline at start, the failure flag is set, so the sendMessageWhenOnline
		// call below rechecks the network and toasts instead of posting.
		if (!(this.isNetState())) {
			this.requestSucceeded = false;
			this.netDropdown.setVisibility(View.VISIBLE);
		}
		this.netDropdown.setOnClickListener(new NetTipClickListener(this));
		// Amount, bank, date and tip are made visible before any data arrives, so they show their
		// layout defaults until the reply fills them.
		this.amountView.setVisibility(View.VISIBLE);
		this.cardNameView.setVisibility(View.GONE);
		this.cardIconView.setVisibility(View.GONE);
		this.statusView.setVisibility(View.GONE);
		this.cardNumView.setVisibility(View.GONE);
		this.bankNameView.setVisibility(View.VISIBLE);
		this.transDateView.setVisibility(View.VISIBLE);
		this.tipView.setVisibility(View.VISIBLE);
		this.orderCodeView.setVisibility(View.GONE);
		// Posts stateOne to the handler field, not to AppState.handler.
		this.sendMessageWhenOnline(stateOne);
	}
	
	/**
	 * Dismisses any open dialog so its window does not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		alertInit();
		finish();
	}
	
	/**
	 * Consuming the back key on key-down stops the default handling from finishing the activity;
	 * onKeyUp acts on it instead.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyMessage) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, keyMessage);
	}
	
	/**
	 * On back key-up, onDestroy is called directly, which runs super.onDestroy, dismisses the
	 * dialog and calls finish; the event is then still passed to super.onKeyUp.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent keyMessage) // 当按返回键时，结束该Activity
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onDestroy();
		}
		return super.onKeyUp(keyCode, keyMessage);
	}

	// 创建处理消息事件的handler
	public Handler handler = new NoNfcSucessMessageHandler(this);
}
