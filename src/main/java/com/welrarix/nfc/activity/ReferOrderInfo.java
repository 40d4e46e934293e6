/*
 * Shows one order's summary and offers follow-up actions, using a string-keyed request and
 * response protocol run by NetworkTask. onCreate reads the order message, business type and
 * transaction type from the Intent, binds ten label/value rows into index arrays, and hands
 * message type one to MessageHandler through sendMessageIfOnline. Replies reach handleMessage as a
 * parsed map and are branched on their "type" code. A 0307 reply fills the row texts, the order
 * fields and the button texts, then calls showOrderDetails; other codes open a one-button dialog.
 * The order code, card number, amount and original sequence stay "" until a 0307 reply is parsed,
 * and the refund, write-card and recharge-status requests send those fields.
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
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.refer.everyRecord;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Because AppState.handler is built around this activity, server replies are delivered to
 * handleMessage below.
 */
public class ReferOrderInfo extends BaseActivity {

	/**
	 * Rows 1 to 10 are also stored in rowLayouts, labelViews and valueViews at indices 0 to 9, so
	 * showOrderDetails can fill them in a loop.
	 */
	private LinearLayout row1Layout;  //交易摘要第1行布局
	private LinearLayout row2Layout;  //交易摘要第2行布局
	private LinearLayout row3Layout;  //交易摘要第3行布局
	private LinearLayout row4Layout;  //交易摘要第4行布局
	private LinearLayout row5Layout;  //交易摘要第5行布局
	private LinearLayout row6Layout;  //交易摘要第6行布局

	private LinearLayout row7Layout;  //交易摘要第7行布局
	private LinearLayout row8Layout;  //交易摘要第8行布局

	private LinearLayout row9Layout;  //交易摘要第9行布局

	private LinearLayout row10Layout;  //交易摘要第10行布局

	private TextView label1;//交易摘要第1行标签
	private TextView label2;//交易摘要第2行标签
	private TextView label3;//交易摘要第3行标签
	private TextView label4;//交易摘要第4行标签
	private TextView label5;//交易摘要第5行标签
	private TextView label6;//交易摘要第6行标签

	private TextView label7;//交易摘要第7行标签
	private TextView label8;//交易摘要第8行标签
	private TextView label9;//交易摘要第9行标签
	private TextView label10;//交易摘要第10行标签

	private TextView value1;//交易摘要第1行内容
	/**
	 * Row 2 shows an image instead of text. showOrderDetails picks the icon from whether the row's
	 * value ends in "1000" or "4000".
	 */
	private ImageView statusIcon;//交易摘要第2行内容
	private TextView value3;//交易摘要第3行内容
	private TextView value4;//交易摘要第4行内容
	private TextView value5;//交易摘要第5行内容
	private TextView value6;//交易摘要第6行内容
	private TextView value7;//交易摘要第7行内容
	private TextView value8;//交易摘要第8行内容
	private TextView value9;//交易摘要第9行内容
	private TextView value10;//交易摘要第10行内容

	private ImageView dividerLine;//分隔线

	/** 返回按钮 */
	ImageView backButton;

	/**
	 * Holds the dialog currently shown. alertInit dismisses it before a new one is created, so no
	 * more than one dialog from this activity stays open.
	 */
	AlertDialog alertDialog;

	/** 退款/返还 */
	Button refundButton;
	/** 写卡 */
	Button writeCardButton;
	/** 写卡/申请退款 */
	Button extraButton;
	/** 网络异常提示控件 */
	LinearLayout netDropdown;
	/** 请求任务 */
	NetworkTask requestTask;
	/** 友情提示控件 */
	TextView warmTipView;
	/** 交易摘要标题数据 */
	String[] labelTexts;
	/** 交易摘要内容数据 */
	String[] valueTexts;

	/** 第三方交易流水号 */
	private String thirdPlatformSeq;

	/** 订单编号 */
	String orderCode ="";
	/** 订单金额 */
	String orderAmount="";
	/** 银行名称 */
	String bankName ="";
	/** 交易状态 */
	private String transStatus = "";
	/** 交易时间 */
	String transDateTime ="";
	/** 卡号 */
	String cardNo="";
	/** 订单状态码 */
	String orderStatusCode="";
	/** 原交易日期 */
	String originalTransDate="";
	/** 原交易流水号 */
	String originalTransSeq="";

	/** 操作按钮文本 */
	String[] stepButtonTexts = new String[3];
	String nfcMode;
	String city;
	/**
	 * Cleared when the network check fails or a reply reports "请求失败". sendMessageIfOnline checks
	 * connectivity again while it is false.
	 */
	private boolean netAvailable = true;
	/** 友情提示文本 */
	String warmTips = "";



	/** 从上一页面传来的订单信息 */
	String orderMsg = "";
	/** 业务类型,如NFC/HB */
	String businessType = "";
	/** 交易类型,为空时按业务类型取0或2 */
	String transType = "";

	/**
	 * Index i holds the views for row i+1. Fewer than ten summary items leave the higher rows in
	 * their layout state.
	 */
	private TextView[] valueViews = new TextView[10];
	private TextView[] labelViews = new TextView[10];
	private LinearLayout[] rowLayouts = new LinearLayout[10];


	/**
	 * Message type values for sendMessageIfOnline. onCreate sends codeOne.
	 */
	private final byte codeZero = 0;
	private final byte codeOne = 1;
	private final byte codeTwo = 2;
	private final byte codeThree = 3;

	/**
	 * Receives the message types that sendMessageIfOnline posts.
	 */
	public Handler messageHandler = new MessageHandler(this);


	/** 发送0256请求 */
	static void requestRefund(ReferOrderInfo activity) {
		// Points the shared activity and handler at this screen again, so the 0257/0258 refund
		// reply comes back to handleMessage.
		AppState.currentActivity = activity;
		AppState.handler = new Handler(activity);
		activity.requestTask = new NetworkTask("0256", (byte) 0);
		// Arguments are positional: the order code, five empty slots, then the card number.
		activity.requestTask.execute(new String[]{activity.orderCode, "", "", "", "", "", activity.cardNo});
	}

	/** 显示弹框,只有一个确认按钮的弹框*/
	private void showAlertDialog(String title,String msg){
		// Inflates the shared one-button layout and shows the given title in fake bold above the
		// centred message.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.alert_one_btn,null);
		TextView textView=(TextView)view.findViewById(R.id.alert_one_text);
		TextView textViewTitle=(TextView)view.findViewById(R.id.title);
		textViewTitle.setText(title);
		TextPaint paint = textViewTitle.getPaint();
		paint.setFakeBoldText(true);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setText(msg);
		alertInit();
		//创建弹框
		alertDialog=new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(view);
		LayoutParams params=alertDialog.getWindow().getAttributes();
		// The dialog is sized from the stored screen size, 30% high and 90% wide. For example,
		// 1920×1080 gives 576×972 pixels.
		params.height=(int)(AppState.screenHeight*0.3);
		params.width=(int)(AppState.screenWidth*0.9);
		alertDialog.getWindow().setAttributes(params);
		//确认
		Button btn_ok=(Button) view.findViewById(R.id.alert_one_confirm);
		btn_ok.setOnClickListener(
				new AlertInitListener(this)
		);
	}

	private void showOrderDetails(){
		// Needs labelTexts and valueTexts from a 0307 reply and at most ten items. An eleventh
		// item would index past the ten-slot view arrays.
		dividerLine.setVisibility(View.VISIBLE);
		for(int i=0;i<labelTexts.length;i++){
			rowLayouts[i].setVisibility(View.VISIBLE);
			labelViews[i].setText(labelTexts[i]);
		}
		for(int i=0;i<labelTexts.length;i++){
			// Item 1 sets only the status icon. When the value ends in neither "1000" nor "4000",
			// the icon keeps its layout visibility.
			if(i==1){
				if(valueTexts[i].endsWith("1000")){
					statusIcon.setVisibility(View.VISIBLE);
					statusIcon.setImageResource(R.drawable.bmacico);
				}else if(valueTexts[i].endsWith("4000")){
					statusIcon.setVisibility(View.VISIBLE);
					statusIcon.setImageResource(R.drawable.cqico);
				}
			}else{
				valueViews[i].setText(valueTexts[i]);
				if(i==2){
					// The colour of row 3 follows the parsed transStatus, not the text shown. Only
					// "充值成功" turns it green, and every other status turns it red.
					if(transStatus.equals("充值成功")){
						valueViews[i].setTextColor(getResources().getColor(R.color.referorder_green));
					}else{
						valueViews[i].setTextColor(getResources().getColor(R.color.referorder_red));
					}
				}
			}
		}

		// 按钮,根据交易状态和卡号显示对应的操作按钮
		for(int i=0;i<3;i++){
			if(stepButtonTexts[i]!=null){
				if(!stepButtonTexts[i].equals("")){
					if(transStatus.equals("已支付待写卡")){//已支付待写卡
						if(stepButtonTexts[i].equals("写卡")){
							writeCardButton.setVisibility(View.VISIBLE);
							writeCardButton.setText(stepButtonTexts[i]);
						}else if(stepButtonTexts[i].equals("退款")||stepButtonTexts[i].equals("返还")){
							refundButton.setVisibility(View.VISIBLE);
							refundButton.setText(stepButtonTexts[i]);
						}
					}else if(transStatus.equals("充值中")){//充值中
						if(cardNo.startsWith("1000")){
							if(stepButtonTexts[i].equals("写卡")){
								extraButton.setVisibility(View.VISIBLE);
								extraButton.setText(stepButtonTexts[i]);
							}else if(stepButtonTexts[i].equals("退款")||stepButtonTexts[i].equals("返还")){
								refundButton.setVisibility(View.VISIBLE);
								refundButton.setText(stepButtonTexts[i]);
							}
						}else if(cardNo.startsWith("4000")){
							if(stepButtonTexts[i].equals("申请退款")){
								extraButton.setVisibility(View.VISIBLE);
								extraButton.setText(stepButtonTexts[i]);
							}else if(stepButtonTexts[i].equals("写卡")){
								writeCardButton.setVisibility(View.VISIBLE);
								writeCardButton.setText(stepButtonTexts[i]);
							}else if(stepButtonTexts[i].equals("退款")||stepButtonTexts[i].equals("返还")){
								refundButton.setVisibility(View.VISIBLE);
								refundButton.setText(stepButtonTexts[i]);
							}
						}
					}
				}
			}
		}

		// Listeners are attached whether or not the button was made visible.
		refundButton.setOnClickListener(
				new RefundClickListener(this)
		);

		writeCardButton.setOnClickListener(
				new WriteCardClickListener(this)
		);

		extraButton.setOnClickListener(
				new ExtraClickListener(this)
		);

		warmTipView.setVisibility(View.VISIBLE);
		warmTipView.setText(warmTips);

	}

	/** 发送0306请求,查询订单详情 */
	static void queryOrderDetails(ReferOrderInfo activity) {
		// An empty or missing transType is derived from the business type: "NFC" gives "0" and
		// "HB" gives "2". Any other business type leaves it empty.
		if (activity.transType == null || activity.transType.equals("")) {
			if (activity.businessType.equals("NFC")) {
				activity.transType = "0";
			} else if (activity.businessType.equals("HB")) {
				activity.transType = "2";
			}
		}
		// The city comes from the global AppState.cardNo, not from the order's cardNo. Any other
		// prefix leaves city at its previous value, which starts as null.
		if (AppState.cardNo.startsWith("1000")) {
			activity.city = "beijing";
		} else if (AppState.cardNo.startsWith("4000")) {
			activity.city = "chongqing";
		}
		// The mode sent is "NFC" when nfcAdapter is non-null, and "FNFC" otherwise.
		if (nfcAdapter != null) {
			activity.nfcMode = "NFC";
		} else {
			activity.nfcMode = "FNFC";
		}
		activity.requestTask = new NetworkTask("0306", (byte) 0);
		// Arguments are positional: the order message, transaction type, city and NFC mode. The
		// reply comes back as 0307 on success or 0308 on failure.
		activity.requestTask.execute(new String[]{activity.orderMsg, activity.transType, activity.city, activity.nfcMode});
	}

	/** 显示弹框,单个确认按钮的弹框 */
	private void showInfoDialog(String title,String msg){
		// Builds the same dialog as showAlertDialog. Both close the previous dialog first and are
		// dismissed through AlertInitListener.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.alert_one_btn,null);
		TextView textView=(TextView)view.findViewById(R.id.alert_one_text);
		TextView textViewTitle=(TextView)view.findViewById(R.id.title);
		textViewTitle.setText(title);
		TextPaint paint = textViewTitle.getPaint();
		paint.setFakeBoldText(true);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setText(msg);
		alertInit();
		//创建弹框
		alertDialog=new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(view);
		LayoutParams params=alertDialog.getWindow().getAttributes();
		params.height=(int)(AppState.screenHeight*0.3);
		params.width=(int)(AppState.screenWidth*0.9);
		alertDialog.getWindow().setAttributes(params);
		//确认
		Button btn_ok=(Button) view.findViewById(R.id.alert_one_confirm);
		btn_ok.setOnClickListener(
				new AlertInitListener(this)
		);
	}

	/** 发送0297请求 */
	static void submitCardOrder(ReferOrderInfo activity) {
		// Sends the order's card number and order code. The replies 0298 and 0299 are shown as
		// dialogs in handleMessage.
		activity.requestTask = new NetworkTask("0297", (byte) 0);
		activity.requestTask.execute(new String[]{activity.cardNo, activity.orderCode});
	}

	/** 发送0208请求,结果为0209/0210 */
	public final void queryRechargeStatus() {
		requestTask = new NetworkTask("0208", (byte) 0);
		// The fourth slot is sent empty. The original transaction sequence goes last.
		String[] msgStrArray = {
				orderAmount, cardNo,
				orderCode, "" ,originalTransSeq
		};
		requestTask.execute(msgStrArray);
	}

	/**
	 * 给MessageHandler发送消息,无网络时显示提示
	 */
	public final void sendMessageIfOnline(int type){
		// While the flag is set, no connectivity check is made. The dropdown is hidden and the
		// message type is posted straight away.
		if(netAvailable){
			netDropdown.setVisibility(View.GONE);
			messageHandler.sendEmptyMessage(type);
		}else{
			// Once offline, each call checks again. On success the flag is reset and the type is
			// posted. On failure the dropdown stays visible and a toast is shown.
			if(!isNetState()){
				netDropdown.setVisibility(View.VISIBLE);
				toastView("网络不给力");
			}else{
				netAvailable = true;
				netDropdown.setVisibility(View.GONE);
				messageHandler.sendEmptyMessage(type);
			}
		}
	}

	/**
	 * 关闭当前弹框
	 */
	@Override
	public void alertInit(){
		// Safe to call when no dialog has been shown yet. It is called before each new dialog and
		// on destroy.
		if(alertDialog!=null){
			alertDialog.dismiss();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// NetworkTask.parseResponse turns the raw "msg" string into a map. The branch is chosen by
		// its "type" code, and the map must contain that key.
		if (msg != null) {
			String responseStr = msg.getData().getString("msg");
			HashMap<String, String> map = new HashMap<String, String>();
			map = NetworkTask.parseResponse(responseStr);
			String executeStatus = "";

			if (map.get("type").equals("0257")) {//退款成功
				showAlertDialog("退款成功", map.get("repMsg"));

			} else if (map.get("type").equals("0258")) {
				//退款失败
				String errorText = map.get("errorMsg");
				showAlertDialog("退款失败",errorText);

			} else if (map.get("type").equals("0307")) {
				//0307,订单详情查询成功
				String orderDateilsByHead = map.get("orderDateilsByHead");
				String orderDateilsByNextTripsData = map.get("orderDateilsByNextTripsData");
				String orderDateilsByHandleButton = map.get("orderDateilsByHandleButton");
				String orderDateilsByBody = map.get("orderDateilsByBody");

				// orderDateilsByHead is a bracketed, comma-separated list of quoted "label+value"
				// items. For example, ["订单号+A1","状态+1000"] becomes labels {订单号, 状态} and values
				// {A1, 1000}. A comma inside a value would split that item in two.
				String haha=orderDateilsByHead.replace("[", "");
				haha=haha.replace("]", "");
				String[] str=haha.split(",");

				labelTexts = new String[str.length];
				valueTexts = new String[str.length];
				//   每一项格式为 标题+内容,各项以逗号分隔
				for(int i=0;i<str.length;i++){
					str[i]=str[i].replace("\"", "");
					// The plus sign is escaped because split takes a regex. An item without "+"
					// gets an empty value, and only the first two parts are kept.
					String[] parts=str[i].split("\\+");
					labelTexts[i]=parts.length>0?parts[0]:"";
					valueTexts[i]=parts.length>1?parts[1]:"";
				}

				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(orderDateilsByNextTripsData);
					orderCode=jsonObj.getString("orderCode");
					orderAmount=jsonObj.getString("orderAmount");
					bankName=jsonObj.getString("bankName");
					transStatus=jsonObj.getString("transStatus");
					transDateTime=jsonObj.getString("transDateTime");
					cardNo=jsonObj.getString("cardNo");
					originalTransDate=jsonObj.getString("originalTransactionDate");
					originalTransSeq=jsonObj.getString("originalTransactionSequence");
					thirdPlatformSeq=jsonObj.getString("thirdPlatseqNo");

					// Only these two statuses set orderStatusCode. For any other status it keeps
					// its previous value.
					if(transStatus.equals("已支付待写卡")){
						orderStatusCode="1";
					}else if(transStatus.equals("充值中")){
						orderStatusCode="2";
					}
					jsonObj = new JSONObject(orderDateilsByHandleButton);
					stepButtonTexts[0] = jsonObj.getString("lightenStep");
					stepButtonTexts[1] = jsonObj.getString("firstGrayStep");
					stepButtonTexts[2] = jsonObj.getString("secondGrayStep");
					jsonObj = new JSONObject(orderDateilsByBody);
					warmTips= jsonObj.getString("warmTips");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				showOrderDetails();

			} else if (map.get("type").equals("0308")) {
				String errorText = map.get("errorMsg");
				showInfoDialog("提示", errorText);

			}else if (map.get("type").equals("0209")) {
				//"你的红包已返还成功"样式
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.alert_one_btn,null);
				TextView textView=(TextView)view.findViewById(R.id.alert_one_text);
				TextView textViewTitle=(TextView)view.findViewById(R.id.title);
				textViewTitle.setText("提示");
				TextPaint paint = textViewTitle.getPaint();
				paint.setFakeBoldText(true);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				textView.setText("你的红包已返还成功");
				//初始化
				alertInit();
				//创建弹框
				alertDialog=new AlertDialog.Builder(this).create();
				alertDialog.show();
				alertDialog.getWindow().setContentView(view);
				LayoutParams params=alertDialog.getWindow().getAttributes();
				params.height=(int)(AppState.screenHeight*0.3);
				params.width=(int)(AppState.screenWidth*0.9);
				alertDialog.getWindow().setAttributes(params);
				//确认
				Button btn_ok=(Button) view.findViewById(R.id.alert_one_confirm);
				btn_ok.setOnClickListener(
						new AlertInitListener(this)
				);

			}else if (map.get("type").equals("0210")) {
				showInfoDialog("提示", "红包返还失败！");

			} else if (map.get("type").equals("0299")) {

				String errorText = map.get("errorMsg");
				showInfoDialog("提示", errorText);

			}else if(map.get("type").equals("0298")){
				String errorText = map.get("errorMsg");
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.alert_one_btn,null);
				TextView textView=(TextView)view.findViewById(R.id.alert_one_text);
				TextView textViewTitle=(TextView)view.findViewById(R.id.title);
				textViewTitle.setText("提示");
				TextPaint paint = textViewTitle.getPaint();
				paint.setFakeBoldText(true);
				textView.setGravity(Gravity.CENTER_HORIZONTAL);
				textView.setText(errorText);
				alertInit();
				alertDialog=new AlertDialog.Builder(this).create();
				alertDialog.show();
				alertDialog.getWindow().setContentView(view);
				// Unlike the other dialogs, this one for the 0298 reply cannot be closed with back
				// or an outside tap. Only its confirm button, through AlertInitListener, closes
				// it.
				alertDialog.setCancelable(false);
				//设置高度宽度
				LayoutParams params=alertDialog.getWindow().getAttributes();
				params.height=(int)(AppState.screenHeight*0.3);
				params.width=(int)(AppState.screenWidth*0.9);
				alertDialog.getWindow().setAttributes(params);
				//确认
				Button btn_ok=(Button) view.findViewById(R.id.alert_one_confirm);
				btn_ok.setOnClickListener(
						new AlertInitListener(this)
				);

				//"请求失败"
			}else if (responseStr.contains("请求失败")) {
				netDropdown.setVisibility(View.VISIBLE);
				netAvailable = false;

				//其他错误
			}else{
				// Unknown replies show their non-empty errorMsg in a dialog. An empty errorMsg
				// shows nothing, and a missing one shows a toast.
				if(map.get("errorMsg")!=null){
					if(!map.get("errorMsg").equals("")){
						executeStatus = map.get("errorMsg");
						showAlertDialog("提示", executeStatus);

					}
				}else{
					toastView("网络异常！");
				}
			}
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.referorderinfo);

		AppState.currentActivity = this;
		AppState.handler = new Handler(this);

		//读取上一页面传来的数据
		Intent i = getIntent();
		// Missing extras leave these fields null. Only businessType and transType are checked
		// later, in queryOrderDetails.
		try {
			orderMsg = i.getStringExtra("orderMsg");
			businessType = i.getStringExtra("BusinessType");
			transType = i.getStringExtra("transType");
		} catch (Exception e) {

		}

		//网络异常提示
		netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);
		//交易摘要标签和内容
		row1Layout = (LinearLayout) findViewById(R.id.lincon1);
		row2Layout = (LinearLayout) findViewById(R.id.lincon2);
		row3Layout = (LinearLayout) findViewById(R.id.lincon3);

		row4Layout = (LinearLayout) findViewById(R.id.lincon4);
		row5Layout = (LinearLayout) findViewById(R.id.lincon5);
		row6Layout = (LinearLayout) findViewById(R.id.lincon6);

		row7Layout = (LinearLayout) findViewById(R.id.lincon7);
		row8Layout = (LinearLayout) findViewById(R.id.lincon8);

		row9Layout = (LinearLayout) findViewById(R.id.lincon9);

		row10Layout = (LinearLayout) findViewById(R.id.lincon10);

		rowLayouts[0] = row1Layout;
		rowLayouts[1] = row2Layout;
		rowLayouts[2] = row3Layout;
		rowLayouts[3] = row4Layout;
		rowLayouts[4] = row5Layout;
		rowLayouts[5] = row6Layout;
		rowLayouts[6] = row7Layout;
		rowLayouts[7] = row8Layout;
		rowLayouts[8] = row9Layout;
		rowLayouts[9] = row10Layout;

		label1 = (TextView) findViewById(R.id.title_text1);
		label2 = (TextView) findViewById(R.id.title_text2);
		label3 = (TextView) findViewById(R.id.title_text3);

		label4 = (TextView) findViewById(R.id.title_text4);
		label5 = (TextView) findViewById(R.id.title_text5);
		label6 = (TextView) findViewById(R.id.title_text6);

		label7 = (TextView) findViewById(R.id.title_text7);
		label8 = (TextView) findViewById(R.id.title_text8);

		label9 = (TextView) findViewById(R.id.title_text9);

		label10 = (TextView) findViewById(R.id.title_text10);

		labelViews[0] = label1;
		labelViews[1] = label2;
		labelViews[2] = label3;
		labelViews[3] = label4;
		labelViews[4] = label5;
		labelViews[5] = label6;
		labelViews[6] = label7;
		labelViews[7] = label8;
		labelViews[8] = label9;
		labelViews[9] = label10;

		value1 = (TextView) findViewById(R.id.content_text1);
		statusIcon = (ImageView) findViewById(R.id.content_text2);
		value3 = (TextView) findViewById(R.id.content_text3);

		value4 = (TextView) findViewById(R.id.content_text4);
		value5 = (TextView) findViewById(R.id.content_text5);
		value6 = (TextView) findViewById(R.id.content_text6);

		value7 = (TextView) findViewById(R.id.content_text7);
		value8 = (TextView) findViewById(R.id.content_text8);

		value9 = (TextView) findViewById(R.id.content_text9);

		value10 = (TextView) findViewById(R.id.content_text10);


		valueViews[0] = value1;
		// Slot 1 also holds value1. showOrderDetails never writes text to index 1 and sets
		// statusIcon instead.
		valueViews[1] = value1;
		valueViews[2] = value3;
		valueViews[3] = value4;
		valueViews[4] = value5;
		valueViews[5] = value6;
		valueViews[6] = value7;
		valueViews[7] = value8;
		valueViews[8] = value9;
		valueViews[9] = value10;

		warmTipView = (TextView) findViewById(R.id.refertishi);
		refundButton = (Button) findViewById(R.id.button_1);
		writeCardButton = (Button) findViewById(R.id.button_2);
		extraButton=(Button)findViewById(R.id.button_3);
		dividerLine = (ImageView) findViewById(R.id.im_line);

		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new BackKeyClickListener(this));

		// Sets the flag before the first send, so sendMessageIfOnline checks connectivity again
		// instead of posting at once.
		if(!isNetState()){
			netAvailable = false;
			netDropdown.setVisibility(View.VISIBLE);
		}

		netDropdown.setOnClickListener(new NetTipClickListener(this));

		// Starts the screen's first step through MessageHandler, or shows the offline tip if there
		// is still no network.
		sendMessageIfOnline(codeOne);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any open dialog, so it does not outlive the activity window.
		alertInit();
		finish();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Consuming the back key on key-down stops the default finish. The navigation happens in
		// onKeyUp instead.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode,event);
	}

	//按返回键跳到everyRecord
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// On release of back, opens everyRecord with the global card number under "ReferCardNum",
		// then runs onDestroy, which dismisses the dialog and calls finish.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			intent.putExtra("ReferCardNum", AppState.cardNo);
			intent.setClass(this, everyRecord.class);
			startActivity(intent);
			onDestroy();
		}
		return super.onKeyUp(keyCode, event);
	}
}
