/*
 * Runs a card payment for a red-envelope order. An NFC tap in onNewIntent reads the card's number,
 * balance and type through apduFacade and checks them against the requested amount. In the idle
 * state it saves the pre-payment balance in cardId and hands off to messageHandler through
 * handleNetResult. Server replies come back through handleMessage, which dispatches on the parsed
 * "type" code, re-reads the balance and compares it with cardId to choose between success, retry
 * and a re-tap prompt. payState links the two paths: some failed or unchanged balance reads set it
 * to 2, so the next tap of the same card settles the earlier payment instead of starting a new
 * one.
 */
package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.card.ApduFacade;
import com.welrarix.nfc.net.NetworkTask;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Timer;

/**
 * 红包金额确认页面
 */
public class RedEnvelopesOrderActivity extends BaseActivity implements View.OnClickListener,Runnable {

	HintDialog helper;
	private ImageView back;
	/**
	 * Post-payment balance read from the card; sendOrderRequest sends it next to cardId so the two
	 * can be compared.
	 */
	String balance;		//卡余额
	String responseCode;	//交易结果码
	/**
	 * Set from txnAmt in cents, e.g. "1250" gives "12.5"; shown when a retry tap confirms the
	 * payment.
	 */
	String payAmount;		//实际消费的金额
	RelativeLayout titleLayout;

	Button alertConfirmButton;	//红包确认框的button--只在交易中显示
	TextView alertText;			//红包确认框的textview--只在交易中显示
	String alertMessage;		//红包确认框的显示信息
	
	private AlertDialog dialog;
	private NetworkTask requestTask;
	/**
	 * Holds the balance read at the idle-state tap (cardSerial). A later balance equal to it is
	 * treated as the debit not having happened.
	 */
	String cardId;
	private boolean netState = true;               //网络状态
	private String cardInfo = "";
	private String orderAmount = "";		//订单应支付总金额
	private String orderStatus = "";		//订单支付状态
	private String orderCode = "";
	/**
	 * Static and recreated in onCreate. It is filled from a 0018/0022/9993 reply at APDU index 4,
	 * cleared on each idle-state tap, and read by sendOrderRequest and the retry path of
	 * onNewIntent.
	 */
	public static HashMap<String, String> orderParams;
	public static int pendingCount = 0;
	LinearLayout tipLayout;
	String lastCardNo = "";
	private String deliveryId = null;
	/**
	 * Set by sendOrderRequest; handleMessage clears it on a 0221/0222 reply or on any unrecognised
	 * type.
	 */
	public boolean isOrderPending = false;
	private final byte payStateIdle = 1;
	private final byte payStateRetry = 2;
	/**
	 * Only 1 (idle: a tap starts a new payment) and 2 (retry: a tap of the same card settles the
	 * earlier one) are ever assigned; onNewIntent compares it with stateIdle and stateRetry.
	 */
	private byte payState = 1;
	private String cardBalance = "";
	private String pendingText = "";
	int tipHeight;
	ImageButton hintButton;
	private final int stateIdle = 1;
	private final int stateRetry = 2;
	private final int stateQuery = 3;
	private final int stateDone = 4;
	
	/**
	 * Replaces any open dialog with a message-only box the user cannot cancel, 80% of the screen
	 * wide; a re-tap of the card in onNewIntent dismisses it.
	 */
	private void showAlertNoButton(String error) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_no_btn, null);
		TextView alertOneText = (TextView) layout.findViewById(R.id.alert_one_text);
		alertOneText.setText(error);

		if(dialog != null)
			dialog.dismiss();
		
		// The custom layout is set after show() because the AlertDialog installs its own content
		// when first shown, which would replace an earlier one.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = (int)(AppState.screenWidth*0.8);
		dialog.getWindow().setAttributes(p);
		
		dialog.setCancelable(false);
	}

	/**
	 * 弹出带一个按钮的提示框
	 * @param error 异常信息
	 */
	private void showAlertOneButton(String title,String error) {


		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_one_btn, null);
		TextView alertOneText = (TextView) layout.findViewById(R.id.alert_one_text);
		TextView alertOneTitle = (TextView) layout.findViewById(R.id.title);
		alertOneTitle.setText(title);
		alertOneTitle.getPaint().setFakeBoldText(true);
		alertOneText.setGravity(Gravity.CENTER_HORIZONTAL);
		alertOneText.setText(error);
		alertInit();
		alert = new AlertDialog.Builder(this).create();
		alert.show();
		alert.getWindow().setContentView(layout);
		alert.setCancelable(false);
		WindowManager.LayoutParams p = alert.getWindow().getAttributes();
		p.height = (int)(AppState.screenHeight*0.3);
		p.width = (int)(AppState.screenWidth*0.9);

		
        alert.getWindow().setAttributes(p);
        
		Button confirm = (Button) layout.findViewById(R.id.alert_one_confirm);
		confirm.setOnClickListener(new OrderNfcSettingsListener(RedEnvelopesOrderActivity.this));
		
	}
	
	
	/**
	 * 交易时弹框问题
	 */
	private void showPaySuccessDialog(String title,String error) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_one_btn, null);
		alertText = (TextView) layout.findViewById(R.id.alert_one_text);
		TextView alertOneTitle = (TextView) layout.findViewById(R.id.title);
		alertOneTitle.setText(title);
		alertOneTitle.getPaint().setFakeBoldText(true);
		alertMessage = error;
		alertConfirmButton = (Button) layout.findViewById(R.id.alert_one_confirm);
		alertText.setGravity(Gravity.CENTER_HORIZONTAL);
		alertText.setText("红包生成中.....");
		alertConfirmButton.setVisibility(View.GONE);
		alertInit();
		alert = new AlertDialog.Builder(this).create();
		alert.show();
		alert.getWindow().setContentView(layout);
		WindowManager.LayoutParams p = alert.getWindow().getAttributes();
		p.height = (int)(AppState.screenHeight*0.3);
		p.width = (int)(AppState.screenWidth*0.9);

		
        alert.getWindow().setAttributes(p);
        
		alertConfirmButton.setOnClickListener(new OrderCancelListener(RedEnvelopesOrderActivity.this));
		
		Timer timer = new Timer();
		timer.schedule(new OrderPollTask(this), 2000);
	}
	
	/**
	 * Returns true when balance >= amount and false when it is lower or either string fails to
	 * parse (null included, since the exception is caught).
	 */
	private static boolean isAmountEnough(String balance, String amount) {

		boolean flag = true;
		try {
			BigDecimal balanceVal = new BigDecimal(balance);
			BigDecimal amountVal = new BigDecimal(amount);

			// BigDecimal.compareTo ignores scale, so "10.00" against "10.0" gives 0 and counts as
			// enough.
			if (balanceVal.compareTo(amountVal) == 0) {
			} else if (balanceVal.compareTo(amountVal) > 0) {
			} else {
				flag = false;
			}

		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	private void startPollThread() {
		new OrderWorkerThread(this).start();
	}
	
	@Override
	public void run() {
		
	}
	
	@Override
	public boolean handleMessage(Message msg) {

		if (msg != null) {
			String result = msg.getData().getString("msg");
			HashMap resultBean = new HashMap();
			resultBean = NetworkTask.parseResponse(result);
			String resultType = (String) resultBean.get("type");
			if(resultType.equals("0021")){
				String str = resultBean.get("txnAmt").toString();
				// txnAmt arrives as a Double in cents, e.g. 1250.0 becomes 12.5 yuan.
				Double txnAmtDouble = (Double) resultBean.get("txnAmt")/100;
				Double txamt = txnAmtDouble;
				
				String balance = apduFacade.readBalance();
				String dialogMsg = "成功支付"+txamt+"元";
				showPaySuccessDialog("支付成功", dialogMsg +(!balance.startsWith("读卡异常")?"，余额"+balance+"元":""));
				
			
			}
			else if (resultType.equals("9997")) {
				// At APDU index 3 or lower the card was not yet debited, so only a retry message
				// is shown.
				if (NetworkTask.getApduIndex() <= 3) {
					resultView("提示", "交易异常，请重试");
				} else {
					//查询余额
					cardBalance = "";	//先为空防止上一次余额残留
					cardBalance = apduFacade.readBalance();
					Double txnAmtDouble = (Double) resultBean.get("txnAmt")/100;
					Double txamt = txnAmtDouble;
					if(cardBalance.equals("读卡异常")){
						
					}else 
					if(cardBalance.equals(cardId)){
						payState = stateRetry;	//设为充值异常状态
						showAlertNoButton("充值异常，为保证充值继续，请把卡片重新贴于手机背面NFC感应区。");
						return false;
					}else{
						String dialogMsg = "成功支付"+txamt+"元";
						showPaySuccessDialog("支付成功", dialogMsg +(!cardBalance.startsWith("读卡异常")?"，余额"+cardBalance+"元":""));
					}
				}
			}
			else if (resultType.equals("0018") || resultType.equals("0022")
					|| resultType.equals("9993")) {
				String backInfoStr = (String) resultBean.get("errorMsg");
				// Only index 4 triggers the balance check. At other indexes, errorMsg decides
				// whether the "already paid" text is shown as it stands.
				if (NetworkTask.getApduIndex() == 4) {
						responseCode = "";
						orderParams.put("orderId", (String) resultBean.get("orderId"));
						orderParams.put("cardNo", (String) resultBean.get("cardNo"));
						orderParams.put("mchntid", (String) resultBean.get("mchntid"));
						orderParams.put("reserved", (String) resultBean.get("reserved"));
						orderParams.put("bgUrl", (String) resultBean.get("bgUrl"));
						orderParams.put("txnSeqNo", (String) resultBean.get("txnSeqNo"));
						orderParams.put("txnAmt", (String) resultBean.get("txnAmt"));
						
						//查询余额
						balance = "";	//先为空防止上一次余额残留
						balance = apduFacade.readBalance();
						// A failed read moves to the retry state and keeps responseCode and
						// payAmount for onNewIntent to finish with on the next tap.
						if(balance.equals("读卡异常")){
							payState=2;
							resultBean.get("txnAmt").toString();
							showAlertNoButton("消费异常，为保证消费继续，请把卡片重新贴于手机背面NFC感应区。");
							responseCode = (String) resultBean.get("responseCode");
							payAmount = String.valueOf(Double.parseDouble(orderParams.get("txnAmt"))/100.0);
							return false;
						}else
						if(balance.equals(cardId)){
							resultView("提示", "交易异常，请重试");
							responseCode = (String) resultBean.get("responseCode");
							startPollThread();
						}else{
							Double txamt = (Double.parseDouble(orderParams.get("txnAmt")))/100;
							String dialogMsg = "成功支付"+txamt+"元";
							showPaySuccessDialog("支付成功", dialogMsg +(!cardNumber.startsWith("读卡异常")?"，余额"+balance+"元":""));
							responseCode = "0";
							startPollThread();
						}
				} else if (backInfoStr != null) {
					if (backInfoStr.contains("订单已支付")) {
						resultView("提示", backInfoStr);
					} else {
						resultView("提示", "交易异常，请重试");
					}
				} else {
					resultView("提示", "交易异常，请重试");
				}
			}else if (resultType.equals("0263")){//0263:请求订单信息返回
				orderId = resultBean.get("orderID").toString();
				orderCode = resultBean.get("orderCode").toString();
				orderAmount = resultBean.get("orderAmount").toString();
				orderStatus = resultBean.get("orderStatus").toString();
				orderCreateDate = resultBean.get("orderCreateDate").toString();
				orderItems = resultBean.get("orderItems").toString();
				deliveryMap = resultBean.get("deliveryMap").toString();
				
				//修改订单状态
				NetworkTask.bindState = 2;
				requestTask = new NetworkTask("0103", (short)0);
				String[] params = new String[] {
						resultType,
						orderId,
						deliveryId,
						mchntId,
						reserved,
						txnSeqNo,
						bgUrl,
						"0"
					};

				requestTask.execute(params);
				if (AppState.loadingDialog!=null) {
					AppState.loadingDialog.hide();
					}
				
			}else if (resultBean.get("type").equals("0264")){//订单信息请求失败
				Toast.makeText(this, resultBean.get("errorMsg").toString(), Toast.LENGTH_SHORT).show();
			}else if (resultBean.get("type").equals("0221")||resultBean.get("type").equals("0222")){
				isOrderPending = false;
			}else if (resultType.equals("1111")) {
			 String retCode = (String) resultBean.get("errorCode");
				if (retCode.equals("401")) {//未登陆或登录超时进入登陆
					AppState.token="";
					isNeedLogon(logonPrompt);
				}else if (retCode.equals("201")) {
					if (resultBean.get("errorMsg") != null) {
						if(!resultBean.get("errorMsg").equals("")){
							resultView("提示", (String)resultBean.get("errorMsg"));
						} else{
							resultView("提示", "您充值过的卡数已超过上限");
						}
					}
				}else if (retCode.equals("301")) {
					resultView("提示", getResources().getString(R.string.open_f1));
				}
				else if (retCode.equals("302")) {
					resultView("提示",getResources().getString(R.string.open_f2));
				}else {
					toastView((String)resultBean.get("errorMsg"));
				}
			}else {
				// A pending order submission swallows the error. Otherwise a raw "request failed"
				// result marks the network down and shows the error bar, and a non-empty errorMsg
				// is toasted.
				if(isOrderPending){
					isOrderPending = false;
				} else {
				 if (result.contains("请求失败")) {
					netState = false;
					netErrorLayout.setVisibility(View.VISIBLE);
				}else {
					if (resultBean.get("errorMsg") != null) {
						if(!resultBean.get("errorMsg").equals("")){
							toastView((String)resultBean.get("errorMsg"));
						}
					}
				}
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// The bar hides only if the network check now passes.
		case R.id.net_dropdown:
			if(isNetState()){
				netErrorLayout.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

	private String cardNumber = "";//卡号
	private String amount;
	private String mobileCode;
	private LinearLayout netErrorLayout;
	private LinearLayout payContainer;
	private String checkAllMoneyFlag;
	private PayAnimationView payProgressView;
	public Handler messageHandler = new OrderMessageHandler(this);
	
	private String orderId = "";
	private String orderItems = "";
	private String deliveryMap = "";
	private String lat = "";
	private String lon = "";
	private String bgUrl = "";
	private String reserved = "";
	private String mchntId = "";
	private String txnSeqNo = "";
	private String cardAuthCode = "";
	private String cardAuthSeq = "";
	private String logonPrompt = "";
	private String cardSerial = "";
	private String orderCreateDate = "";
	
	
	/**
	 * 请求订单信息
	 */
	protected final void sendQueryRequest() {
		requestTask = new NetworkTask("0262", (byte) 0);
		String[] params = new String[] { 
				amount,//金额
				mobileCode,//手机号
				};
		requestTask.execute(params);
	}
	
	/**
	 * Posts the given what-code to messageHandler. If the network was marked down, it is checked
	 * again first, and the message is sent only if the check passes.
	 */
	public final void handleNetResult(int handler) {
		
		if (!netState) {
			if (isNetState()) {
				netState = true;
				messageHandler.sendEmptyMessage(handler);
				netErrorLayout.setVisibility(View.GONE);
			} else {
				toastView("网络不给力");
				netErrorLayout.setVisibility(View.VISIBLE);
			}
		} else {
			messageHandler.sendEmptyMessage(handler);
			netErrorLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 提交订单支付结果
	 */
	public final void sendOrderRequest() {
		isOrderPending = true;
		requestTask = new NetworkTask("0220", (byte) 0);
		String[] params = new String[] { 
				orderParams.get("orderId"),//订单号
				orderParams.get("cardNo"),//卡号
				cardId,//卡余额
				balance,//支付后读取的卡余额
				responseCode,//交易结果码
				orderParams.get("mchntid"),
				orderParams.get("reserved"),
				orderParams.get("bgUrl"),
				orderParams.get("txnSeqNo"),
				orderParams.get("txnAmt"),
				};
		requestTask.execute(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.red_envelopes_order);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		orderParams = new HashMap<String, String>();
        
		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		amount = "";
		checkAllMoneyFlag = "";
		mobileCode = "";
		Intent intent = getIntent();
		
		if (intent != null) {
			checkAllMoneyFlag = intent.getStringExtra("ischeckcardallmoney");
			amount = intent.getStringExtra("amount");
			// Normalises the amount through Float, e.g. "5" becomes "5.0"; a non-numeric value
			// throws here.
			if (amount != null && !amount.equals("")) {
				amount = String.valueOf(Float.parseFloat(amount));
			}
			mobileCode = intent.getStringExtra("fromMobileCode");
		}
		
		netErrorLayout = (LinearLayout) findViewById(R.id.net_dropdown);
		if (!isNetState()) {
			netState = false;
			netErrorLayout.setVisibility(View.VISIBLE);
		}
		netErrorLayout.setOnClickListener(this);
		
		tipLayout = (LinearLayout) findViewById(R.id.tishi);
        // UNSPECIFIED specs measure the views before layout, so their natural heights can size
        // payProgressView.
        int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED); 
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
        tipLayout.measure(w, h); 
        tipHeight =tipLayout.getMeasuredHeight();
		
		titleLayout = (RelativeLayout) findViewById(R.id.ordertitle);
		
        int ww = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED); 
        int hh = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
        titleLayout.measure(ww, hh); 
        int heights =titleLayout.getMeasuredHeight();  
        int widths =titleLayout.getMeasuredWidth();  
        
        int headerHeight = titleLayout.getMeasuredHeight();
        int pending = pendingCount;
        int totalHeight = tipHeight + headerHeight;
		payProgressView = new PayAnimationView(this,totalHeight,headerHeight, 0);
		payContainer = (LinearLayout) findViewById(R.id.payanamell);
        payContainer.addView(payProgressView, new FrameLayout.LayoutParams(AppState.screenWidth,AppState.screenHeight));
		apduFacade = new ApduFacade();

		if (nfcAdapter != null) {
			if (!nfcAdapter.isEnabled()) {
				showAlertOneButton("提示", "请在设置中开启NFC功能");
			}
			// Handles the starting intent so a launch caused by a tag read is processed like a
			// later tap.
			onNewIntent(getIntent());
		}

		helper = new HintDialog(this);
		hintButton = (ImageButton) findViewById(R.id.buttonhint);
		hintButton.setOnClickListener(new ShowAlertListener(RedEnvelopesOrderActivity.this));
	}

	@Override
	public void onNewIntent(Intent intent) {

		if (alert != null && alert.isShowing()) {
			return;
		}
		if ((AppState.popupDialog == null) || (!AppState.popupDialog.isShowing())) {

			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG); // 获取NFC标签

			AppState.currentTag = tag;
			String cardDataInfo = apduFacade.readCardInfo();

			if (cardDataInfo.startsWith("读卡异常")) {
				// A read failure on a MIFARE Classic tag gets a "card not supported" message;
				// other failures stay silent.
				if (tag != null) {
					MifareClassic mfc = MifareClassic.get(tag);
					if (mfc != null) {
						resultSupportView("提示", "此卡不支持");
					}
				}
			} else {
				String[] s = cardDataInfo.split("&");
				if (s.length > 2) {
					cardNumber = s[0];
					cardSerial = s[1];
					strType = s[2];

					// Types 12 and 13 are refused before any balance check.
					if (strType.equals("12") || strType.equals("13")) {
						resultView("提示", "此卡暂不支持消费");
						return;
					} else {
						//检测金额是否足够
						if (checkAllMoneyFlag == null || checkAllMoneyFlag.equals("") || checkAllMoneyFlag.equals("0")) {
							if (amount != null && !amount.equals("")) {
								if (!isAmountEnough(cardSerial, amount)) {
									resultView("提示", "卡片余额不足");
									return;
								}
							}
						}else {
							try{
								String[] ss = cardSerial.split("\\."); 
								amount = String.valueOf(Float.parseFloat(ss[0]));
							}catch(Exception e){
								Toast.makeText(this, "金额输入有误", Toast.LENGTH_LONG).show();
							}
						}
					}

					// Only numbers starting "1000" continue, with fixed auth info; other cards
					// have auth info read and are then refused.
					if(cardNumber.startsWith("1000")){
						cardInfo = "FFFFFFFF,2"; 
					}else{
						cardInfo = apduFacade.readAuthInfo();
						resultView("提示", "该城市暂不支持消费");
						return;
					}
					if (!cardInfo.startsWith("读卡异常")) {
						alertInit();
						String[] infoParts = cardInfo.split(",");
						if (infoParts.length == 2) {
							cardAuthCode = infoParts[0];
							cardAuthSeq = infoParts[1];
						}

						if (!cardNumber.startsWith("读卡异常")) {
							// In retry state only the same card as orderParams' cardNo is
							// accepted. Its balance is compared with cardId, and the dialog is
							// dismissed, the worker thread started and payState returned to idle.
							if (payState == stateRetry) {
								lastCardNo = orderParams.get("cardNo");
								if (cardNumber.equals(lastCardNo)) {
									balance = cardSerial;	//查询余额
									if (balance.equals("读卡异常")) {
										resultView("提示", "交易异常，请重试");
										dialog.dismiss();
										startPollThread();
										payState = stateIdle;
									} else if (balance.equals(cardId)) {
										dialog.dismiss();
										resultView("提示", "交易异常，请重试");
										startPollThread();
										payState = stateIdle;
									}else{
										String dialogMsg = "成功支付"+payAmount+"元";
										resultView("支付成功", dialogMsg +(!balance.startsWith("读卡异常")?"，余额"+balance+"元":""));
										responseCode = "0";
										dialog.dismiss();
										startPollThread();
										payState = stateIdle;
									}
								}
							} else if (payState == stateIdle) {
								orderParams.clear();
								cardId = cardSerial;
								AppState.cardNo = cardNumber;
								NetworkTask.cardCsn = cardAuthCode;
								NetworkTask.phyType = cardAuthSeq;
								NetworkTask.cardNo = cardNumber;
								handleNetResult(1);
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (nfcAdapter != null) {
			if (!nfcAdapter.isEnabled()) {
				showAlertOneButton("提示", "请在设置中开启NFC功能");
			}
		}
	}
}
