/*
 * Shows a movie ticket order for confirmation and collects a mobile number before a two-step
 * network order and payment flow. Cinema, show, price and seat details arrive as intent extras and
 * are rendered as title/text rows. submitOrder sends request "0067" with the seat and phone data.
 * A "0068" reply stores the order key and total, then passes step code 2 to dispatchRequest, and
 * submitPayment sends "0097". A "0098" reply builds an order summary and opens an NFC or non-NFC
 * order screen; all replies reach handleMessage through the handler registered in AppState.
 */
package com.welrarix.movie;

import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrarix.nfc.activity.BaseActivity;
import com.welrarix.nfc.activity.CardActivity;
import com.welrarix.nfc.activity.OrderNfcActivity;
import com.welrarix.nfc.activity.OrderNoNfcActivity;
import com.welrarix.nfc.activity.R;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieSeatTel extends BaseActivity {
	/**
	 * Label used both as the order name passed to the next screen and as the argument to
	 * isNeedLogon.
	 */
	private final String movieName = "电影票";
	private String cinemaId ="";//影院ID
	private String showSeqNo="";//场次ID
	private String showDate ="";//选择的日期
	private String filmId="";//电影ID
	private Double price;//单张票价
	private String showMessage="";//电影信息
	private String lockSeats ="";//座位信息
	private String pitch ="";//位置信息
	private ScrollView filmScroll;//展示下单的信息
	private TextView infoTitleView;
	private TextView infoTextView;
	private LinearLayout seatInfoLayout;
	/**
	 * Holds "title：text" strings; createInfoView turns each one into a single row.
	 */
	private ArrayList seatInfos = new ArrayList();
	private ImageView backImage;
	Button postButton;

	private boolean netAvailable= true;
	LinearLayout dropdownLayout;
	
	private NetworkTask orderRequest;

	/**
	 * Must be above zero for the submit button to enable, and is multiplied by price to get
	 * totalAmount.
	 */
	int lockSeatNum = 0;//座位数
	private final int stepOneCode =1;
	private final int stepTwoCode =2;
	public Handler handler = new MovieSeatTelHandler(this);
	/**
	 * Built as "sid;payno" from the 0068 reply and sent as the last argument of the 0097 request.
	 */
	private String orderKey = "";
	private double totalAmount = 0.0;
	EditText mobileInput;
	ImageView clearImage;
	 
	/**
	 * Inflates one row per entry, splitting at the full-width colon; for example "座位：5排6座" gives
	 * title "座位：" and text "5排6座". An entry without that colon still adds a row, but its views
	 * keep their layout defaults.
	 */
	private LinearLayout createInfoView(ArrayList seatInfos){
		seatInfoLayout = new LinearLayout(this);		//初始化
		seatInfoLayout.setOrientation(LinearLayout.VERTICAL);	//设置排列方向
		
		for(int j=0;j<seatInfos.size();j++){
			
			View view = LayoutInflater.from(this).inflate(R.layout.order_list_item, null);
			String text = (String)seatInfos.get(j);
			String[] split = text.split("：");
			
			infoTitleView = (TextView)view.findViewById(R.id.title);
			infoTextView = (TextView)view.findViewById(R.id.text);
			if (split.length > 1) {
				infoTitleView.setText(split[0] + "：");
				infoTextView.setText(split[1]);
			}
			seatInfoLayout.addView(view);	//添加到信息列表布局中
		}
		return seatInfoLayout;
	}

	// 根据输入内容切换清除按钮和提交按钮的状态
	static void refreshInputState(MovieSeatTel tel) {
		// The clear icon shows only while the field is both non-empty and focused; the listener is
		// reattached on every refresh.
		if (!tel.mobileInput.getText().toString().equals("") && tel.mobileInput.isFocused()) {
			tel.clearImage.setVisibility(View.VISIBLE);
			tel.clearImage.setOnClickListener(new PhoneClearListener(tel));
		} else {
			tel.clearImage.setVisibility(View.GONE);
		}
		// Submitting needs at least one locked seat and a non-empty number; otherwise the button
		// is greyed and unclickable.
		if (tel.lockSeatNum > 0 && !tel.mobileInput.getText().toString().equals("")) {
			tel.postButton.setTextColor(tel.getResources().getColor(com.baidu.navisdk.R.id.network_cancle_tv));
			tel.postButton.setClickable(true);
			tel.postButton.setOnClickListener(new PhoneSubmitListener(tel));
		} else {
			tel.postButton.setTextColor(tel.getResources().getColor(com.baidu.navisdk.R.id.mainView));
			tel.postButton.setClickable(false);
		}
	}

	final void hideKeyboard(){
		InputMethodManager imm = ( InputMethodManager ) mobileInput.getContext( ).getSystemService( Context.INPUT_METHOD_SERVICE );
		// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
		imm.hideSoftInputFromWindow( mobileInput.getWindowToken( ) , 2 );
	    imm = ( InputMethodManager ) mobileInput.getContext( ).getSystemService( Context.INPUT_METHOD_SERVICE );
	}
	TextWatcher textWatcher = new PhoneTextWatcher(this);
	protected final void submitPayment() {
		orderRequest=new NetworkTask("0097",(byte)0);
		// The amount is sent as a Double string; for example, 2 seats at 45.0 give "90.0".
		orderRequest.execute(new String[]{totalAmount+"","dianyingpiao",lockSeatNum+"","",orderKey});
	}
	public final void dispatchRequest(int requestCode) {
        // Re-registers this activity so that network replies are routed back to its handleMessage.
        AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		if (netAvailable) {
			dropdownLayout.setVisibility(View.GONE);
			handler.sendEmptyMessage(requestCode);
		} else {
			// After a failed request has cleared netAvailable, the connection is rechecked before
			// the step is sent; otherwise the offline banner stays visible.
			if (isNetState()) {
				netAvailable = true;
				handler.sendEmptyMessage(requestCode);
				dropdownLayout.setVisibility(View.GONE);
			} else {
				toastView("网络不给力");
				dropdownLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	protected final void submitOrder() {
		String tel = mobileInput.getText().toString();
		orderRequest=new NetworkTask("0067",(byte)0);
		// Price goes out as Double text, for example "45.0"; the order fields follow in this fixed
		// positional order.
		orderRequest.execute(new String[]{cinemaId,(price)+"",showDate,filmId,lockSeatNum+"",lockSeats, tel, showSeqNo});
	}
	@Override
	public boolean handleMessage(Message msg) {
		if (msg != null) {

			// The raw reply is read from the "msg" bundle key and parsed into a map whose "type"
			// entry selects the branch below.
			String result = msg.getData().getString("msg");
			HashMap hmTmp = new HashMap();
			hmTmp = NetworkTask.parseResponse(result);

			if (hmTmp.get("type").equals("0068")) {
				String typeStr = (String) hmTmp.get("sid");
				String number = (String) hmTmp.get("payno");
				orderKey = typeStr +";"+number;
				// The total is computed locally rather than taken from the reply; for example, 3
				// seats at 40.0 give 120.0.
				totalAmount = lockSeatNum * price;
				dispatchRequest(stepTwoCode);
				
			}else if (hmTmp.get("type").equals("0098")) {
				String orderId = (String) hmTmp.get("orderID");
				String orderCode = (String) hmTmp.get("orderCode");
				String orderAmount = (String) hmTmp.get("orderAmount");
				String orderStatus = (String) hmTmp.get("orderStatus");
				String orderCreateDate = (String) hmTmp.get("orderCreateDate");
				String productName = (String) hmTmp.get("goodsName");
				String productNum = (String) hmTmp.get("productNum");
				String lawProductName = (String) hmTmp.get("productName");
				String productDesc = (String) hmTmp.get("productDesc");
				String reserved = (String) hmTmp.get("reserved");

				String showMsg = "";	//显示内容
				showMsg = showMsg +"订单编号：";
				showMsg = showMsg + orderCode;
				showMsg = showMsg +";";
				
				showMsg = showMsg +"订单时间：";
				String time = "";
				// Expects at least 14 digits, cut into groups of 4-2-2-2-2-2 and joined with "-",
				// " " and ":"; a shorter string throws StringIndexOutOfBoundsException.
				time = time+orderCreateDate.substring(0, 4)+"-";	//年
				time = time+orderCreateDate.substring(4, 6)+"-";	//月
				time = time+orderCreateDate.substring(6, 8)+" ";	//日
				time = time+orderCreateDate.substring(8, 10)+":";	//时
				time = time+orderCreateDate.substring(10, 12)+":";//分
				time = time+orderCreateDate.substring(12, 14);	//秒
				showMsg = showMsg +time;
				showMsg = showMsg +";";
				
				showMsg = showMsg +"订单金额：";
				// Segments are joined with ";" in the same "title：text" form that createInfoView
				// uses, so the next screen can render them as rows.
				showMsg = showMsg + orderAmount+"元";
				showMsg = showMsg +";";
				
				showMsg = showMsg +"订单状态：";
				showMsg = showMsg +orderStatus;
				showMsg = showMsg +";";
				
				showMsg = showMsg +"商品名称：";
				showMsg = showMsg +productName;
				showMsg = showMsg +";";
				
				showMsg = showMsg +"商品数量：";
				showMsg = showMsg + productNum+"张";

				Intent intent = new Intent();
				
				// Without an NFC adapter, the non-NFC order screen is chosen.
				if (nfcAdapter != null) {
					intent.setClass(this, OrderNfcActivity.class);
				} else {
					intent.setClass(this, OrderNoNfcActivity.class);
				}
				
				intent.putExtra("order", movieName);
				intent.putExtra("showMsg", showMsg);
				// Converted to two-decimal fen digits before sending; see formatAmount.
				orderAmount = formatAmount(orderAmount);
				intent.putExtra("orderId", orderId);
				intent.putExtra("orderCode", orderCode);
				intent.putExtra("orderAmount", orderAmount);
				intent.putExtra("productName", lawProductName);
				intent.putExtra("productNum", productNum);
				intent.putExtra("productDesc", productDesc);
				intent.putExtra("reserved", reserved);
				intent.putExtra("msgType", "0098");
				startActivity(intent);
			}else if (hmTmp.get("type").equals("0099")) {
				resultView("提示", (String) hmTmp.get("errorMsg"));
			}else if (hmTmp.get("type").equals("0069")) {
				resultView("提示", (String) hmTmp.get("errorMsg"));
			}
			else if (hmTmp.get("type").equals("1111")) {
				// Error 401 clears the session and prompts login, 201 shows its message only when
				// it is non-empty, 301 and 302 are ignored, and any other code shows its message.
				String errorCode = (String) hmTmp.get("errorCode");
				if (errorCode.equals("401")) {
					AppState.sessionId = "";
					isNeedLogon(movieName);
					return false;
				} else if (errorCode.equals("201")) {
					if(hmTmp.get("errorMsg")!=null&&!hmTmp.get("errorMsg").equals("")){
						resultView("提示", (String) hmTmp.get("errorMsg"));
					}
				} else if ("301".equals(errorCode) || "302".equals(errorCode)) {
				} else {
					resultView("提示", (String) hmTmp.get("errorMsg"));
				}
			} else {
				// A reply of unknown type containing "请求失败" marks the network unavailable, so the
				// next dispatchRequest rechecks the connection.
				if (result.contains("请求失败")) {
					netAvailable = false;
					dropdownLayout.setVisibility(View.VISIBLE);
					return false;
				}
				if (hmTmp.get("errorMsg") != null&&!hmTmp.get("errorMsg").equals("")) {
					toastView((String) hmTmp.get("errorMsg"));
				}
			}

		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_tel);
		dropdownLayout = (LinearLayout) findViewById(R.id.net_dropdown);
		// Shows the offline banner straight away if there is no network at startup.
		if (!isNetState()) {
			netAvailable = false;
			dropdownLayout.setVisibility(View.VISIBLE);
		}
		dropdownLayout.setOnClickListener(new NetStateHideListener(this));
		
		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		
		//影院，location，电影,价格，日期，影院ID，影片ID，座位数
		Intent intent = getIntent();
		// When extras are missing, showMessage stays empty and the split below gives one blank
		// entry.
		Bundle extras = intent.getExtras(); 
        if(extras != null){
	        	this.showMessage  = extras.getString("showMsg");//电影信息
	        	this.cinemaId = extras.getString("cinemaID");//影院ID
	        	this.showSeqNo = extras.getString("showSeqNo");//场次ID
	        	this.price = extras.getDouble("amountprice");//金额
	        	this.showDate = extras.getString("date");//日期
	        	this.filmId = extras.getString("filmID");//电影ID
	        	this.pitch = extras.getString("pitch");//座位
	        	this.lockSeatNum = extras.getInt("lockSeatNum");//选择座位的数量
	        	this.lockSeats = extras.getString("lockSeats");//选择座位的信息
	
        }
		filmScroll=(ScrollView)findViewById(R.id.show_film);
		// Each ";"-separated segment of the show message becomes a row, and a final seat row is
		// appended.
		String[] split = showMessage.split(";");
		for (int i = 0; i < split.length; i++) {
			seatInfos.add(split[i]);
		}
		seatInfos.add("座位："+pitch);
		View selectFilmView = createInfoView(seatInfos);
		filmScroll.addView(selectFilmView);
		
		backImage = (ImageView) findViewById(com.baidu.navisdk.R.color.nsdk_color_download_suspend);
		backImage.setOnClickListener(new MovieSeatTelCloseListener(this));
		postButton = (Button) findViewById(R.id.movie_post_btn);
		// Stays disabled until the text watcher calls refreshInputState with valid input.
		postButton.setClickable(false);
		mobileInput = (EditText) findViewById(R.id.mob_num);
		mobileInput.addTextChangedListener(textWatcher);
		clearImage = (ImageView) findViewById(R.id.clear);
		isNeedLogon(movieName);
		
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Reads a tapped card only when no dialog is showing; the read result is
		// "cardNo&balance&type", or a string starting with "读卡异常" on failure.
		if (alert == null || !alert.isShowing()) {// 防止dialog多次创建
			Tag tag = intent.getParcelableExtra("android.nfc.extra.TAG");// 获得当前系统传给的ACTION_TECH_DISCOVERED,ACTION_TAG_DISCOVERED,ACTION_NDEF_DISCOVED等的intent
			AppState.currentTag = tag;

			String str = apduFacade.readCardInfo();
			if (str
					.startsWith("读卡异常")) {
				// On a failed read, the unsupported-card notice appears only for MIFARE Classic
				// tags.
				if (tag != null && MifareClassic.get(tag) != null) {
					resultSupportView("提示", "此卡不支持");
				}
			} else {
				String[] cardInfo = str.split("&");
				// At least three "&" fields are needed before the card screen opens.
				if (cardInfo.length > 2) {
					strCardNo = cardInfo[0];
					strBalance = cardInfo[1];
					strType = cardInfo[2];
					if (!str.contains("读卡异常")) {
						alertInit();
						AppState.cardNo=strCardNo;
						Intent intent2 = new Intent();
						intent2.putExtra("cardNo", strCardNo);
						intent2.putExtra("balance", strBalance);
						intent2.putExtra("type", strType);
						intent2.setClass(this, CardActivity.class);
						startActivity(intent2);
					}
				}
			}
		}
	}
	/**
	 * Turns a decimal amount into a string of whole digits plus exactly two fraction digits:
	 * "12.5" gives "1250", "12.345" gives "1234" (truncated, not rounded), and "12" gives "1200".
	 * A leading dot is not treated as a separator, so ".5" gives ".500".
	 */
	private static String formatAmount(String amount) {
		String newAmount = null;
		int dotIndex = amount.indexOf(".");
		if (dotIndex > 0) {
			String b_amount = amount.substring(0, dotIndex);
			String a_amount = amount.substring(dotIndex + 1);
			if (a_amount.length() < 2) {
				while (a_amount.length() < 2) {
					a_amount = a_amount + "0";
				}
			} else {
				a_amount = a_amount.substring(0, 2);
			}
			newAmount = b_amount + a_amount;
		} else {
			newAmount = amount + "00";
		}
		return newAmount;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any alert and the shared progress dialog so that neither outlives the screen.
		alertInit();
		if (AppState.progressDialog != null) {
			AppState.progressDialog.dismiss();
		}
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed on key-down and handled on key-up instead.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			hideKeyboard();
			// Calls onDestroy directly, which dismisses the dialogs and then calls finish.
			this.onDestroy();
		}
		return super.onKeyUp(keyCode, event);
	}


}
