/*
 * Shows an order's details and lets the user pay for it through a payment channel, with each step
 * sent as a NetworkTask request and each reply handled in handleMessage. onCreate reads the order
 * fields from the intent extras, builds the detail rows from the semicolon-separated showMsg, and
 * calls dispatchState. dispatchState posts a state number to the activity's handler only when the
 * network is reachable. Replies are parsed by NetworkTask.parseResponse and routed by their type
 * code; some replies start another request or hand a payment string to a background pay thread.
 * The static payState and orderListHeight, and the shared AppState fields, outlive any one
 * instance.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrarix.logon.AlipayLogonActivity;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 处理订单与充值交互逻辑
 */
public class OrderNoNfcActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout orderListLayout;
	private ImageView backImage;
	private ScrollView orderList;
	LinearLayout netWarmLayout;
	NetworkTask task;
	
	// 提示框
	AlertDialog alertDialog;	
	
	/**
	 * Filled from the intent extras in onCreate; a missing extra leaves the field null, and
	 * submitPayment sends it as it stands.
	 */
	private String order="";
	private String msgType = "";
	private String prodName = "";
	private String prodNum = "";
	private String reserved = "";
	private String prodDesc = "";
	private String payDesc = "";
	private String bankName = "";
	private String type=null;
	private RelativeLayout alipayLayout;
	/**
	 * Must hold a number string, because onCreate passes it to Float.parseFloat to build
	 * amountText.
	 */
	String orderAmount="";
	/**
	 * Cached reachability. Once it is false, dispatchState rechecks isNetState() on each call and
	 * sets it back to true when the network returns.
	 */
	private boolean isNetState = true;
	// 判断是否已经被提示过错误
	boolean isToast=false;
	
	/**
	 * Receives the state numbers posted by dispatchState.
	 */
	public Handler handler = new OrderNfcMessageHandler(this); 
	
	private final byte DEFAULT_FLAGS = 0;
	
	// 支付成功/失败处理
	Handler payHandler = new OrderNoNfcPayResultHandler(this);
	
	/**
	 * msgFailure is also posted to payHandler, with cardNo as obj, when a 0188 or 0189 reply
	 * arrives.
	 */
	private final int msgSuccess = 1;
	private final int msgFailure = 2;
	private final int msgCardLimit = 10;
	private final int msgPayStart = 14;
	private final int msgInit = 15;
	private final int msgAlipay = 16;
	
	/**
	 * Set to 1 in onCreate and again before an Alipay pay thread starts.
	 */
	public static int payState=-1;
	
	String tradeNo = "";
	String cardNo = "";
	String tradeMsg = "";
	
	// 返回标签
	private final String BACK_LABEL="充值";
	
	/**
	 * The 0188/0189 branch posts a failure unless this equals 5.
	 */
	private int state = 0;
		
	// 支付通道信息
	private ArrayList channelCodes = new ArrayList();
	/**
	 * Filled in parallel from a 0218 reply, so index i of both lists comes from the same channel
	 * entry.
	 */
	private ArrayList channelNames = new ArrayList();
	
	/**
	 * Set to ALIPAY by onClick and sent as the second argument of the 0259 request.
	 */
	private String payWay="";
	
	/**
	 * Float text of orderAmount, so "10" becomes "10.0".
	 */
	private String amountText="";
	
	private String newTip="";
	
	private boolean init=false;
	
	public static int orderListHeight = 0;
	
	/**
	 * @param list
	 */
	private LinearLayout getViewByInflater(String[] list) {
		// Inflates one row per entry and splits each entry on the full-width colon. "Amount：10.00"
		// shows "Amount：" as the title and "10.00" as the text. An entry with no colon keeps the
		// row's inflated text, and any part after a second colon is dropped.
		orderListLayout = new LinearLayout(this);
		orderListLayout.setOrientation(LinearLayout.VERTICAL);
		for(int i = 0;i < list.length;i ++)
		{
			View view = LayoutInflater.from(this).inflate(R.layout.order_list_item, null);
			String[] arry = list[i].split("：");
			// title and text are fields, so after the loop they refer to the last row's views.
			title = (TextView)view.findViewById(R.id.title);
			text = (TextView)view.findViewById(R.id.text);

			if(arry.length > 1){				
				title.setText(arry[0] + "：");
				text.setText(arry[1]);
			}
			orderListLayout.addView(view);
		}

		// 计算LinearLayout控件的高度
		int w = View.MeasureSpec.makeMeasureSpec(0, 
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, 
				View.MeasureSpec.UNSPECIFIED); 
		// UNSPECIFIED specs on both axes give the list's natural size before it is attached; its
		// height is kept in orderListHeight.
		orderListLayout.measure(w, h);
		int height = orderListLayout.getMeasuredHeight(); 
		int width = orderListLayout.getMeasuredWidth(); 
		orderListHeight = orderListLayout.getMeasuredHeight();
		return orderListLayout;
	}

	private String showMsg="";
	private String orderId="";
	private TextView title;
	private TextView text;
	
	String totalAmount="";
	
	/**
	 * 按订单金额发起支付请求
	 */
	static void submitAmountOrder(OrderNoNfcActivity activity) {
		// Sends orderAmount as a 0154 request. Its 0155 reply starts the pay thread in
		// handleMessage.
		activity.totalAmount = activity.orderAmount;
		if (nfcAdapter == null) {
			activity.task = new NetworkTask("0154", activity.DEFAULT_FLAGS);
			activity.task.execute(new String[] { activity.totalAmount });
		} else {
			activity.task = new NetworkTask("0154", activity.DEFAULT_FLAGS);
			activity.task.execute(new String[] { activity.totalAmount });
		}
	}
	
	/**
	 * 启动线程
	 */
	private void helloNfc(String payInfo) { 
		// Each call starts a new thread with the payment string taken from a reply.
		new OrderNoNfcPayThread(this,payInfo).start();
	}
	
	/**
	 * 充值失败提示信息
	 */
	private void myDialog(String title, String msg, String clickBtnTxt) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.alert_one_btn, null);
		TextView msgTxt = (TextView) dialogView.findViewById(R.id.alert_one_text);
		TextView titleTxt = (TextView)dialogView.findViewById(R.id.title);
		titleTxt.setText(title);
		titleTxt.getPaint().setFakeBoldText(true);
		msgTxt.setGravity(Gravity.CENTER_HORIZONTAL);
		msgTxt.setText(msg);

		/** 提示框初始化 */
		alertInit();

		// The custom view replaces the window content only after show(), once the dialog's window
		// exists.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(dialogView);
		// Only the button can close the dialog, and onNewIntent ignores tags while it is showing.
		alertDialog.setCancelable(false);

		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		// Sized to 30% of screen height and 90% of screen width; a 1920x1080 screen gives 576x972
		// px.
		lp.height = (int) (AppState.screenHeight * 0.3);
		lp.width = (int) (AppState.screenWidth * 0.9);
		alertDialog.getWindow().setAttributes(lp);

		Button clickBtn = (Button) dialogView
				.findViewById(R.id.alert_one_confirm);
		clickBtn.setText(clickBtnTxt);
		clickBtn.setOnClickListener(new OrderNoNfcDialogClickListener(this));

	}

	/**
	 * 查询支付结果
	 */
	static void queryPayResult(OrderNoNfcActivity activity) {
		// The 0188 or 0189 reply to this request is handled in handleMessage.
		activity.task = new NetworkTask("0187");
		activity.task.execute(new String[] { activity.cardNo });
	}

	/**
	 * 查询支付通道
	 */
	static void queryPayChannels(OrderNoNfcActivity activity) {
		// Sends the fixed arguments FNFC and expense; the 0218 reply fills the channel lists.
		activity.task = new NetworkTask("0217", activity.DEFAULT_FLAGS);
		activity.task.execute(new String[] { "FNFC", "expense" });
	}
	
	/**
	 * 提交支付请求
	 */
	protected final void submitPayment(){
		
		// Sends the order fields plus a trailing "1" as a 0103 request.
		task = new NetworkTask("0103", DEFAULT_FLAGS);
		task.execute(new String[] { msgType, orderId, type, prodName, prodNum,
					prodDesc, reserved, "1"});
		// The shared loading dialog is hidden as soon as the request is queued, not when the reply
		// arrives.
		if(AppState.loadingDialog!=null)
		{
			AppState.loadingDialog.hide();			
		}

	}
	
	
	/**
	 * 状态分发
	 * 
	 * @param state
	 */
	public final void dispatchState(int state)
	{

		// If the network was last seen as up, the state is posted at once and the banner hidden.
		// Otherwise connectivity is rechecked. If it is still down, the state is dropped, the
		// banner is shown, and a toast is given for every state except msgSuccess.
		if (isNetState) {
			if (AppState.progressDialog != null) 
			{
				AppState.progressDialog.dismiss();
			}
			// 隐藏网络提示条
			netWarmLayout.setVisibility(View.GONE);
			handler.sendEmptyMessage(state);
		} 
		else 
		{
			if (isNetState()) 
			{
				isNetState = true;
				handler.sendEmptyMessage(state);
				netWarmLayout.setVisibility(View.GONE);
			} 
			else 
			{
				if(state != msgSuccess)
				{
					toastView("网络不给力");
				}
				netWarmLayout.setVisibility(View.VISIBLE);
			}
		}
	}
		
	/**
	 * 处理返回的响应信息
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if(msg != null)
		{
			String s = msg.getData().getString("msg");
			HashMap map = new HashMap();
			map = NetworkTask.parseResponse(s);
			// Reset for each reply; only the 201 branch sets it to true.
			isToast=false;
			String msgType = (String)map.get("type");
			
			// 查询支付通道信息
			if(msgType.equals("0218"))
			{
				channelCodes.clear();
				channelNames.clear();

				PayResultInfo info=new PayResultInfo();

				int allNum=map.size();

				PayResultInfo mapInfo;

				// The map holds the type entry plus channel entries keyed "0", "1" and so on, so a
				// map of size 4 gives channels 0 to 2. Each entry's status is the code and its
				// memo is the name.
				for(int i=0;i<allNum-1;i++)
				{
					mapInfo=(PayResultInfo)map.get(i+"");
					channelCodes.add(mapInfo.getResultStatus());
					channelNames.add(mapInfo.getResultMemo());
				}

				for(int i=0;i<channelCodes.size();i++)
				{
					// An ALIPAY code among the channels reveals the Alipay row.
					if (channelCodes.get(i).equals("ALIPAY")) {
						alipayLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			else if(msgType.equals("0105"))
			{
				toastView((String)map.get("errorMsg"));
			}
			else if(msgType.equals("0155"))
			{	
				// A 0155 reply carries the payment string in repMsg.
				helloNfc((String)map.get("repMsg"));
			}
			else if(msgType.equals("0156"))
			{	
				String errorMsg = (String)map.get("errorMsg");
				System.out.println("----->"+errorMsg);
			}
			else if(msgType.equals("0188") || msgType.equals("0189"))
			{	
				if(state != 5)
				{
					Message viewMassge = new Message();
					viewMassge.what = msgFailure;
					viewMassge.obj = cardNo;
					payHandler.sendMessage(viewMassge);
				}
			}
			else if(msgType.equals("1111"))
			{	
				String errorCode = (String)map.get("errorCode");

				// 401 opens the logon screen with the card number and balance last read from a
				// tag, after clearing AppState.backTarget.
				if(errorCode.equals("401"))
				{	
					// 清空后退堆栈
					AppState.backTarget = "";
					
					String cardNo=strCardNo;
					String balance=strBalance;
					
					if (AppState.backTarget.equals("")) {
						// 跳转至登陆界面
						Intent intent= new Intent();
						intent.putExtra("back", BACK_LABEL);
						intent.putExtra("cardNo", cardNo);
						intent.putExtra("balance", balance);
						intent.setClass(AppState.currentActivity,
								AlipayLogonActivity.class);
						startActivity(intent);
	                    onDestroy();
					} 
					
				}
				else if(errorCode.equals("201"))
				{	
					// Shows the server's errorMsg, or a fixed card-limit text when it is empty;
					// nothing is shown when errorMsg is absent.
					if(map.get("errorMsg") != null)
					{
						if(!map.get("errorMsg").equals(""))
						{
							myDialog("提示", (String)map.get("errorMsg"), "确认");
						}
						else
						{
							myDialog("提示", "您充值过的卡数已超过上限", "确认");
						}

						isToast=true;
						return false;
					}
				}
			}
			else if(msgType.equals("0104"))	//发起充值请求
			{
				// A 0104 reply leads to a 0259 request. Null fields become empty strings, so the
				// array always holds five strings.
				String strMchntId = (String)map.get("mchntid");
				String reserved = (String)map.get("reserved");
				String orderId = (String)map.get("orderId");
				
				// 公共设置信息
				AppState.currentActivity = this;
				// The activity registers itself again as the shared current activity and reply
				// handler before the next request.
				AppState.handler = new Handler(this);

				task = new NetworkTask("0259", DEFAULT_FLAGS);
				task.execute(new String[] {strMchntId==null?"":strMchntId,payWay==null?"":payWay, amountText==null?"":amountText, reserved==null?"":reserved, orderId==null?"":orderId});
				
			}
			else if (msgType.equals("0260"))	//反馈充值请求
			{
				String repType = (String)map.get("repType");
				String repMsg = (String)map.get("repMsg");

				// Only ALIPAY acts here: payState is set to 1 and repMsg goes to the pay thread.
				if(repType.equals("ALIPAY"))	//发起充值
				{
					payState = 1;
					helloNfc(repMsg);
				}
				else if(repType.equals("CHINAPAY"))
				{

				}
				else if(repType.equals("CCB") || repType.equals("ZLINEPAY"))
				{
				}				
			}
			else if(msgType.equals("0261"))
			{
				toastView((String)map.get("errorMsg"));
			}
			else if(s.contains("请求失败"))
			{
				isNetState=false;
				toastView("网络异常，请求失败");
				if(map.get("errorMsg") != null && !map.get("errorMsg").equals(""))
				{
					resultView("提示", (String)map.get("errorMsg"));
				}
			}
		}
		
		return false;
	}
	
	/**
	 * 支付按钮监听时间
	 */
	@Override
	public void onClick(View v) {
		// Tapping the Alipay row records ALIPAY as payWay and dispatches msgAlipay.
		switch (v.getId()) 
		{			
		case R.id.alipay_id:
			payWay = "ALIPAY";
			dispatchState(msgAlipay);
			break;		
		}
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		// 公共设置信息
		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		
		setContentView(R.layout.order_no_nfc);
		
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setOnClickListener(new OrderNoNfcFinishClickListener(this));
		
		// 网络提示条
		netWarmLayout = (LinearLayout) findViewById(R.id.net_dropdown);
		// When the network is down at start, isNetState is cleared, so the msgInit dispatch below
		// reaches the handler only if a recheck succeeds.
		if (!isNetState()) {
			isNetState = false;
			netWarmLayout.setVisibility(View.VISIBLE);
		}

		netWarmLayout.setOnClickListener(new OrderNoNfcNetTipClickListener(this));

		AppState.handler = new Handler(this);
		
		Bundle bundle = getIntent().getExtras();  

		if(bundle != null)
		{
			order = bundle.getString("order");
			showMsg = bundle.getString("showMsg");			
			orderId = bundle.getString("orderId");
			orderAmount=bundle.getString("orderAmount");
			msgType = bundle.getString("msgType");
			type = bundle.getString("type");
			prodName = bundle.getString("productName");		
			prodNum = bundle.getString("productNum");
			prodDesc = bundle.getString("productDesc");
			reserved = bundle.getString("reserved");
		}

		// Throws if orderAmount is null or not a number.
		amountText=Float.parseFloat(orderAmount)+"";

		// 获取订单详情列表
		orderList = (ScrollView) findViewById(R.id.order_msg);
		// showMsg holds entries separated by ';', one detail row each.
		String[] str = showMsg.split(";");
		LinearLayout layout = getViewByInflater(str);
		orderList.addView(layout);

		payState=1;

		alipayLayout=(RelativeLayout) findViewById(R.id.alipay_id);
		alipayLayout.setOnClickListener(this);

		// Goes through dispatchState, so it reaches the handler only when the network is up.
		dispatchState(msgInit);	
	}	
	
	@Override
	protected void onDestroy() {
		// Calls finish after the teardown, so the screen closes whenever this runs, including from
		// the 401 branch.
		super.onDestroy();
		/** 提示框初始化 */
		alertInit();
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// The back key closes the screen on key up, and the event still reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			finish();
		}
	return super.onKeyUp(keyCode, event);
    }
	
	/**
	 * 检测到NFC标签时读卡
	 */
	@Override
	public void onNewIntent(Intent intent) {
		// Tags are ignored while the alert dialog is showing.
		if (alertDialog != null) {
			if (alertDialog.isShowing())
				return;
		}

		Tag tag = 
				intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		// readCardInfo takes no arguments and runs after the tag is stored in AppState.currentTag.
		AppState.currentTag = tag;

		String str = apduFacade.readCardInfo();
		// A result starting with the read-error text shows the unsupported-card message only when
		// MifareClassic.get returns non-null for the tag.
		if (str.startsWith("读卡异常")) {
			// 得到MifareClassic对象
			if ((tag != null) && (MifareClassic.get(tag) != null)) {
				resultSupportView("提示", "此卡不支持");
			}
		} else {
			// A good result is '&'-separated as card number, balance and type, e.g.
			// "12345678&20.50&01"; a result with fewer than three parts is ignored.
			String[] cs = str.split("&");

			if (cs.length > 2) {
					strCardNo=cs[0];
					strBalance=cs[1];
					strType=cs[2];
					
					if (!str.contains("读卡异常")) { 
						alertInit();	
						// The card number is stored in AppState, and all three parts are passed to
						// CardActivity.
						AppState.cardNo = strCardNo;

						// 调转到信息页
						Intent cardIntent = new Intent();
						cardIntent.putExtra("cardNo", strCardNo);
						cardIntent.putExtra("balance", strBalance);
						cardIntent.putExtra("type", strType);
						cardIntent.setClass(OrderNoNfcActivity.this,
								CardActivity.class);
						startActivity(cardIntent);
					}
				}		      
		}
	}

	/**
	 * 更新公共变量
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume registers this activity again, with a new Handler whose callback is this
		// activity's handleMessage.
		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
	}	
}
