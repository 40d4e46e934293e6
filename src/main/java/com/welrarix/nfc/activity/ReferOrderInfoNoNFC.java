/*
 * Shows the details of one top-up or red-packet order and lets the user act on it, with no card
 * reading involved. onCreate reads the query text and business type from the Intent, hides every
 * detail view, and calls loadData, which hands a message to the MessageCallback handler unless the
 * network is down. Server replies reach handleMessage, which parses them with
 * NetworkTask.parseResponse and branches on the "type" value. The order-detail branch fills the
 * order fields, picks the card label, icon, status colour, tip text and buttons, and shows the
 * views. Other branches open a single-button dialog, and the activity keeps at most one open
 * dialog in the shared dialog field.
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

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;

import java.util.HashMap;

public class ReferOrderInfoNoNFC extends BaseActivity {
	/**
	 * Most recent network request; each request method replaces it with a new NetworkTask before
	 * executing.
	 */
	NetworkTask requestTask;
	/**
	 * The one dialog currently shown; alertInit dismisses it before any new dialog is assigned, so
	 * earlier dialogs are not left open.
	 */
	AlertDialog dialog;
	Button primaryButton, secondButton, thirdButton ;//底部第一个按钮
	//返回、标题、按钮
	Button extraButton;
	ImageView backButton;
	// 标题
	TextView titleText;
	//以下是显示的数据
	//充值金额
	TextView amountText;
	//卡片图标
	ImageView cardIcon;
	//订单状态
	TextView statusText;
	//卡号
	TextView cardNumText;
	//支付银行
	TextView bankNameText;
	//交易时间
	TextView transDateTimeText;
	//订单编号
	TextView orderCodeText;
	//订单状态码
	private String transStatusCode = "";
	//卡片名称
	TextView cardNameText;
	//充值金额的标题
	TextView amountLabelText;
    /**
     * Filled from the order-detail response along with thirdPlatseqNo; other members here only
     * write them.
     */
    private String originalTransactionDate="";  //交易日期时间
    private String originalTransactionSequence="";//原交易流水
    /**
     * Has no initial value, so it stays null until an order-detail response arrives; the primary
     * button is shown only when it is non-null and non-empty.
     */
    private String thirdPlatseqNo;
	// 底部的小字
	TextView tipText;
	/**
	 * Network banner; it is visible whenever netAvailable is false, and tapping it is handled by
	 * NetTipClickListener.
	 */
	LinearLayout netStatusLayout;
	// 用于判断是否有网络
	private boolean netAvailable = true;
	String orderCode = "";
	private String orderAmount = "";
	private String bankName="";
	private String transStatus="";
	private String transDateTime="";
	/**
	 * The prefix of this number ("1000" or "4000") chooses the card name, icon, tip text and
	 * refund button label in handleMessage.
	 */
	String cardNo = "";
	//查询页面传进来的参数
	String orderMsg = "";
	String businessType="";// HB或NFC
	/**
	 * onCreate overwrites the Intent value with "0" or "2" whenever businessType is empty, "NFC"
	 * or "HB".
	 */
	String transType="";//0和2,0代表NFC,2代表红包
	
	
	private final byte stateZero=0;
	private final byte stateOne=1;
	private final byte stateTwo=2;
	private final byte stateThree=3;


	// 设置监听事件Handler
	public Handler handler = new MessageCallback(this);

	// 退款请求
	static void requestRefund(ReferOrderInfoNoNFC activity) {
		// Registers this activity as AppState's current activity and callback, so messages sent
		// through AppState.handler reach handleMessage; the refund request passes the order code
		// first and the card number last, with five empty fields between them.
		AppState.currentActivity = activity;
		AppState.handler = new Handler(activity);
		activity.requestTask = new NetworkTask("0256", (byte) 0);
		activity.requestTask.execute(activity.orderCode, "", "", "", "", "", activity.cardNo);
	}

	// 提示信息（标题/文本内容）
	private void showNoticeDialog(String title, String text) {
		// 对话框
		View diaView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.alert_one_btn, null);
		// Builds the same one-button layout as showAlertDialog and the inline dialogs in
		// handleMessage.
		TextView diaContent = (TextView) diaView
				.findViewById(R.id.alert_one_text);
		TextView titleView = (TextView) diaView.findViewById(R.id.title);
		titleView.setText(title);// 标题
		titleView.getPaint().setFakeBoldText(true);
		//文本水平居中显示
		diaContent.setGravity(Gravity.CENTER_HORIZONTAL);
		diaContent.setText(text);
		// Dismisses any open dialog before replacing the reference.
		alertInit();
		dialog = new AlertDialog.Builder(ReferOrderInfoNoNFC.this).create();
		dialog.show();
		dialog.getWindow().setContentView(diaView);
		// 设置宽高
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		// The window is sized from the screen: a 1920 by 1080 screen gives a height of 576 and a
		// width of 972. Attributes are set after show() and setContentView, once the window
		// exists.
		params.height = (int) (AppState.screenHeight * 0.3);
		params.width = (int) (AppState.screenWidth * 0.9);
		dialog.getWindow().setAttributes(params);
		// 对话框按钮
		Button button_confirm = (Button) diaView
				.findViewById(R.id.alert_one_confirm);// 对话框确认
		button_confirm.setOnClickListener(new AlertInitListener(this));
	}

	// 订单详情查询，未指定交易类型时按业务类型补全
	static void queryOrderDetail(ReferOrderInfoNoNFC activity) {
		// Fills in transType only when it is null or empty. For example, businessType "HB" with
		// transType "" sends "2". A business type other than "NFC" or "HB" leaves it empty.
		if (activity.transType == null || activity.transType.equals("")) {
			if (activity.businessType.equals("NFC")) {
				activity.transType = "0";
			} else if (activity.businessType.equals("HB")) {
				activity.transType = "2";
			}
		}
		activity.requestTask = new NetworkTask("0079", (byte) 0);
		activity.requestTask.execute(activity.orderMsg, activity.transType);
	}

	/*
	 * ALERT CONFIRM 单按钮
	 */
	private void showAlertDialog(String title, String text) {
		// 对话框
		View diaView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.alert_one_btn, null);
		// Same steps as showNoticeDialog: title in fake bold, text centred, then a dialog sized to
		// 30% of the screen height and 90% of its width.
		TextView diaContent = (TextView) diaView
				.findViewById(R.id.alert_one_text);
		TextView titleView = (TextView) diaView.findViewById(R.id.title);
		titleView.setText(title);// 标题
		titleView.getPaint().setFakeBoldText(true);
		diaContent.setGravity(Gravity.CENTER_HORIZONTAL);
		diaContent.setText(text);
		alertInit();
		dialog = new AlertDialog.Builder(ReferOrderInfoNoNFC.this).create();
		dialog.show();
		dialog.getWindow().setContentView(diaView);
		// 设置宽高
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		params.height = (int) (AppState.screenHeight * 0.3);
		params.width = (int) (AppState.screenWidth * 0.9);
		dialog.getWindow().setAttributes(params);
		// 对话框按钮
		Button button_confirm = (Button) diaView
				.findViewById(R.id.alert_one_confirm);// 对话框确认
		button_confirm.setOnClickListener(new AlertInitListener(this));
	}

	// 以卡号和订单编号发起请求
	static void sendCardOrderRequest(ReferOrderInfoNoNFC activity) {
		// Sends the card number before the order code, the reverse of the order used in
		// requestRefund.
		activity.requestTask = new NetworkTask("0297", (byte) 0);
		activity.requestTask.execute(activity.cardNo, activity.orderCode);
	}

	/**
	 * Passes the order code twice, in the third and fifth positions, with an empty fourth
	 * argument.
	 */
	public final void requestOrderInfo() {
		requestTask = new NetworkTask("0208", (byte) 0);
		requestTask.execute(this.orderAmount, this.cardNo,
				this.orderCode, "", this.orderCode);
	}

	// 加载页面数据
	public final void loadData(int x) {
		// When netAvailable is true the message is sent with no recheck. When it is false,
		// isNetState() decides whether to show the banner and a toast or to clear the flag and
		// send. For example, onCreate with no network sets the flag to false, so loadData(0x001)
		// only toasts.
		if (netAvailable == true) {
			netStatusLayout.setVisibility(View.GONE); // 网络提示消失
			handler.sendEmptyMessage(x);
		} else {
			if (!isNetState()) {
				netStatusLayout.setVisibility(View.VISIBLE);
				toastView("\u7f51\u7edc\u4e0d\u7ed9\u529b");
			} else {
				netAvailable = true;
				netStatusLayout.setVisibility(View.GONE); // 网络提示消失
				handler.sendEmptyMessage(x);
			}
		}
	}


	@Override
	public void alertInit() {
		// Safe to call before any dialog exists, because the field starts null.
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}

	/**
	 * Returning false lets the Handler also run its own handleMessage after this callback. Each
	 * branch compares result.get("type") with a fixed code, so every response must carry a "type"
	 * entry.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// 信息回调处理器
		if (msg != null) {
			// The payload is the JSON text stored under the "msg" key of the message's Bundle.
			Bundle data = msg.getData();
			String jsonMsg = data.getString("msg");
			HashMap<String, String> result = new HashMap<String, String>();
			result = NetworkTask.parseResponse(jsonMsg);
			if (result.get("type").equals("0257")) {
				//退款成功
				showNoticeDialog("退款成功", result.get("repMsg"));
			} else if (result.get("type").equals("0258")) {
				//退款失败
				showNoticeDialog("退款失败", result.get("errorMsg"));
			} else if (result.get("type").equals("0080")) {// 订单信息查询
				String tempOrderCode = result.get("orderCode");
				String orderStatus = result.get("orderStatus");
				String phoneNum = result.get("phoneNum");
				String tempOrderAmount = result.get("orderAmount");

				String cardCode = result.get("cardCode");
				String cardPwd = result.get("cardPwd");
				String validDate = result.get("validDate");
				// Overwrites the current order fields with the response values, including
				// orderCode and cardNo, which later requests send.
				this.orderCode = tempOrderCode;
				this.orderAmount = tempOrderAmount;
				this.bankName=result.get("bankName");
				this.transStatus=result.get("transStatus");
				this.transDateTime=result.get("transDateTime");
				this.cardNo=result.get("cardNo");
				this.originalTransactionDate = result.get("originalTransactionDate");
				this.originalTransactionSequence = result.get("originalTransactionSequence");
				this.thirdPlatseqNo = result.get("thirdPlatseqNo");		
                // Maps only two status strings to the codes "1" and "2". Any other status leaves
                // transStatusCode at its previous value, which starts as "".
                if(this.transStatus.equals("已支付待写卡")){
                	this.transStatusCode="1";
                }else if(this.transStatus.equals("充值中")){
                	this.transStatusCode="2"	;
                }
				
				//显示这些数据
				amountText.setVisibility(View.VISIBLE);
				this.cardNameText.setVisibility(View.VISIBLE);
				this.cardIcon.setVisibility(View.VISIBLE);
				statusText.setVisibility(View.VISIBLE);
				cardNumText.setVisibility(View.VISIBLE);
				bankNameText.setVisibility(View.VISIBLE);
				this.transDateTimeText.setVisibility(View.VISIBLE);
				this.tipText.setVisibility(View.VISIBLE);
				this.orderCodeText.setVisibility(View.VISIBLE);
				
				amountText.setText(this.orderAmount + "元");				
				// Only the "1000" and "4000" prefixes set a card name and icon; any other prefix
				// leaves both as the layout gave them.
				if (this.cardNo.startsWith("1000")) {
					this.cardNameText.setText("北京市政交通一卡通");
					this.cardIcon.setImageResource(R.drawable.bmacico);					
				} else if (this.cardNo.startsWith("4000")) {
					this.cardNameText.setText("重庆宜居畅通卡");
					this.cardIcon.setImageResource(R.drawable.cqico);
				}

				// Only the exact status "充值成功" is coloured green; every other status, including
				// refunds, is shown in red.
				if(this.transStatus.equals("充值成功"))
					statusText.setTextColor(this.getResources().getColor(R.color.referorder_green));
				else
					statusText.setTextColor(this.getResources().getColor(R.color.referorder_red));
				statusText.setText(this.transStatus);
				//设置文本框
				cardNumText.setText(this.cardNo);
				bankNameText.setText(this.bankName);
				this.transDateTimeText.setText(this.transDateTime);
				this.orderCodeText.setText(this.orderCode);
				
				//底部提示根据这几个状态
				// 充值中，退款审核中、已退款、已支付待写卡
				// 充值中、退款审核中的提示
				if(this.transStatus.equals("充值中")){
					
					// For the in-progress and refund-review statuses the tip depends on the card
					// prefix. With any other prefix the tip text is left unchanged but stays
					// visible.
					if(this.cardNo.startsWith("1000")){
						this.tipText.setText("充值中：由于写卡不成功，系统将自动审核后于 15 个工作日，将充值金额退还到您的付款账户，请耐心等待.你也可以拨打客服电话：400-000-0000.\nTips：为加快审核速度，建议用户进行一笔成功的刷卡交易，比如坐公交地铁等。");
					}else if(this.cardNo.startsWith("4000")){
						this.tipText.setText("充值中：充值中断，您可以申请退款，系统将自动审核后将于 15 个工作日，将充值金额退还给你的付款账户。");
					}
					
				}else if(this.transStatus.equals("退款审核中")){					
					if(this.cardNo.startsWith("1000")){
						this.tipText.setText("退款审核：由于写卡不成功，系统将自动审核后于 15 个工作日，将充值金额退还到您的付款账户，请耐心等待.你也可以拨打客服电话：400-000-0000。\nTips：为加快审核速度，建议用户进行一笔成功的刷卡交易，比如坐公交地铁等。");		
					}else if(this.cardNo.startsWith("4000")){
						this.tipText.setText("退款审核：系统将自动审核后将于 15 个工作日，将充值金额退还给你的付款账户。");		
					}					
				}else if(this.transStatus.equals("已退款")){					
					this.tipText.setText("已退款：系统已将充值金额退还到您的付款账户。");				
				}else if(this.transStatus.equals("已支付待写卡")){
					this.tipText.setText("已支付：你已经支付成功，请去附近的建行网点告知工作人员使用设备进行写卡");				
				}else{
					//其他状态没有提示	
					this.tipText.setVisibility(View.GONE);
				}
								
				//退款和返还
				//处理第一个按钮的显示或不显示
				if(this.transStatus.equals("已支付待写卡")){
					// The primary button is shown only for the paid-awaiting-write status and a
					// non-empty thirdPlatseqNo, whether or not that value is "1".
					if(this.thirdPlatseqNo!=null&&!this.thirdPlatseqNo.equals("")){
					  if(this.thirdPlatseqNo.equals("1"))
						primaryButton.setVisibility(View.VISIBLE);
					  else
						primaryButton.setVisibility(View.VISIBLE);
					}
				}else if(this.transStatus.equals("充值中")){
					//显示退款按钮
					this.thirdButton.setVisibility(View.VISIBLE);
                    // The third button is shown for every in-progress order, but only "4000" cards
                    // get the relabelled text.
                    if(this.cardNo.startsWith("4000"))
						this.thirdButton.setText("申请退款");
				}
				// The refund listener is attached after every detail response, whether or not the
				// button is visible.
				primaryButton.setOnClickListener(new NoNfcRefundClickListener(this));
			} else if (result.get("type").equals("0209")) { 
				// Builds the dialog inline with a fixed message rather than through
				// showAlertDialog, using the same layout and sizing.
				final View diaView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.alert_one_btn, null);// 对话框
				TextView diaContent = (TextView) diaView.findViewById(R.id.alert_one_text);
				TextView titleView = (TextView) diaView.findViewById(R.id.title);
				titleView.setText("提示");// 标题
				titleView.getPaint().setFakeBoldText(true);
				diaContent.setGravity(Gravity.CENTER_HORIZONTAL);
				diaContent.setText("你的红包已返还成功");
				alertInit();
				dialog = new AlertDialog.Builder(ReferOrderInfoNoNFC.this).create();
				dialog.show();
				dialog.getWindow().setContentView(diaView);
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				params.height = (int) (AppState.screenHeight * 0.3);
				params.width = (int) (AppState.screenWidth * 0.9);
				dialog.getWindow().setAttributes(params);

				// 对话框按钮
				Button button_confirm = (Button) diaView
						.findViewById(R.id.alert_one_confirm);// 对话框确认

				// 设置监听操作
				button_confirm
						.setOnClickListener(new AlertInitListener(this));
			} else if (result.get("type").equals("0210")) {
				showAlertDialog("提示", "红包返还失败！");
			}
			else if (result.get("type").equals("0299")) {
				// Shows the server's errorMsg text as given.
				showAlertDialog("提示", result.get("errorMsg"));
			}
			// 不可取消的错误提示
			else if (result.get("type").equals("0298")) {
				String errorInfo = result.get("errorMsg");

				final View diaView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.alert_one_btn, null);// 对话框
				TextView diaContent = (TextView) diaView.findViewById(R.id.alert_one_text);
				TextView titleView = (TextView) diaView.findViewById(R.id.title);
				titleView.setText("提示");// 标题
				titleView.getPaint().setFakeBoldText(true);
				diaContent.setGravity(Gravity.CENTER_HORIZONTAL);
				diaContent.setText(errorInfo);
				alertInit();
				dialog = new AlertDialog.Builder(ReferOrderInfoNoNFC.this).create();
				dialog.show();
				dialog.getWindow().setContentView(diaView);
				// setCancelable(false) stops the back key and outside touches from dismissing this
				// error dialog.
				dialog.setCancelable(false);
				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
				params.height = (int) (AppState.screenHeight * 0.3);
				params.width = (int) (AppState.screenWidth * 0.9);
				dialog.getWindow().setAttributes(params);

				// 对话框按钮
				Button button_confirm = (Button) diaView
						.findViewById(R.id.alert_one_confirm);// 对话框确认
				button_confirm
						.setOnClickListener(new AlertInitListener(this));
			}
			// 请求失败
			else if (jsonMsg.contains("\u8bf7\u6c42\u5931\u8d25")) {
				// The request-failure branch compares the raw JSON text with a fixed escaped
				// marker, not a parsed field. It clears netAvailable so the next loadData checks
				// the network again.
				netStatusLayout.setVisibility(View.VISIBLE);
				netAvailable = false;
			}
			// 请求服务其返回错误信息
			else if (result.get("errorMsg") != null) {
				// An errorMsg that is present but empty shows nothing; a missing errorMsg falls
				// through to the generic toast.
				if (!result.get("errorMsg").equals(""))
					showNoticeDialog("提示", 
							result.get("errorMsg"));
			} else {
				toastView("\u7f51\u7edc\u5f02\u5e38\uff01");
			}
		}
		return false;
	}

	/**
	 * Every detail view and button starts hidden and is shown only by a successful order-detail
	 * response. The Intent extras are read inside a try block, so a failure leaves the fields at
	 * "". With no network at startup the banner is shown and loadData(0x001) sends nothing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.referorderinfo);

        AppState.currentActivity = this;
		AppState.handler = new Handler(this);

		Intent intent = this.getIntent();
		try {
			// 获取查询订单后页面传入的参数
			orderMsg = intent.getStringExtra("orderMsg");
			businessType=intent.getStringExtra("BusinessType");
			transType=intent.getStringExtra("transType");
		} catch (Exception e) {}
		// 加载标题栏
		titleText = (TextView) this.findViewById(R.id.title);
		extraButton = (Button) this.findViewById(R.id.button_4);
		netStatusLayout = (LinearLayout) this.findViewById(R.id.net_dropdown);
		this.amountText = (TextView) this.findViewById(R.id.Amount);
		this.cardNameText = (TextView) this.findViewById(R.id.cardName);
		this.cardIcon = (ImageView) this.findViewById(R.id.cardIcon);
		this.statusText = (TextView) this.findViewById(R.id.transStatus);
		this.cardNumText = (TextView) this.findViewById(R.id.cardNum);
		this.bankNameText = (TextView) this.findViewById(R.id.bankName);
		this.transDateTimeText = (TextView) this.findViewById(R.id.transDateTime);
		this.tipText=(TextView) this.findViewById(R.id.refertishi);
		this.orderCodeText=(TextView) this.findViewById(R.id.transorderCode);
		this.amountLabelText=(TextView)this.findViewById(R.id.text_amount);		
		primaryButton = (Button) this.findViewById(R.id.button_1);
		secondButton = (Button) this.findViewById(R.id.button_2);
		thirdButton = (Button) this.findViewById(R.id.button_3);
		
		//设置按钮的显示
		secondButton.setVisibility(View.GONE);
		thirdButton.setVisibility(View.GONE);
		// An empty or null businessType gets the same label, transType "0" and button text as
		// "NFC". Any other non-empty value leaves the label and button text from the layout.
		try {
			if(businessType!=null&&!businessType.equals("")){
				if(businessType.equals("NFC")){
					this.amountLabelText.setText("充值金额");
					this.transType="0";
					primaryButton.setText("退款");
				}else if(businessType.equals("HB")){
					this.amountLabelText.setText("红包金额");
					this.transType="2";
					primaryButton.setText("返还");
				}
			}else{
				//默认是北京市政
				this.amountLabelText.setText("充值金额");
				this.transType="0";
				primaryButton.setText("退款");
			}
			
		} catch (Exception e) {}
		
		// Hides the details until data arrives; handleMessage makes them visible again.
		this.amountText.setVisibility(View.GONE);
		this.cardIcon.setVisibility(View.GONE);
		this.statusText.setVisibility(View.GONE);
		this.cardNumText.setVisibility(View.GONE);
		this.bankNameText.setVisibility(View.GONE);
		this.transDateTimeText.setVisibility(View.GONE);
		this.tipText.setVisibility(View.GONE);
		this.orderCodeText.setVisibility(View.GONE);
		this.primaryButton.setVisibility(View.GONE);
		this.secondButton.setVisibility(View.GONE);
		this.thirdButton.setVisibility(View.GONE);
		
		//返回按钮
		backButton = (ImageView) this.findViewById(R.id.back);
		backButton.setOnClickListener(new BackKeyClickListener(this));

		if (!isNetState()) { // 无网络
			netAvailable = false;
			netStatusLayout.setVisibility(View.VISIBLE);
		}
		// 网络处理
		netStatusLayout.setOnClickListener(new NetTipClickListener(this));
		// 加载数据
		loadData(0x001);
	}
	/**
	 * Also dismisses the open dialog and calls finish(); onKeyUp calls this method directly when
	 * the back key is released.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		alertInit();
		this.finish();
	}
	
	/**
	 * Consumes the back key's press so the default back handling does not run; the release is
	 * handled in onKeyUp.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onDestroy();
		}
		return super.onKeyUp(keyCode, event);
	}
}
