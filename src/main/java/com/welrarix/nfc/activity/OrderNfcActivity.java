/*
 * Shows an order's details, which arrive as intent extras, and lets the user pay for it by Alipay,
 * union pay or a transit card; it also opens the card screen when an NFC tag is tapped. onCreate
 * and onResume put this activity in AppState.currentActivity and set AppState.handler to a Handler
 * whose callback is this activity, so messages posted there reach handleMessage. handleMessage
 * parses each response and branches on its "type": 0218 lists pay channels and reveals their
 * layouts, 0104 triggers a 0259 request, and 0260 starts payment on the channel it names. Outgoing
 * requests go through NetworkTask, and dispatchRequest routes UI codes to resultHandler only after
 * a network check.
 */
package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.welrarix.logon.AlipayLogonActivity;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;
import com.brivofen.nfc.ui.PayStartActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderNfcActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so it is shared by every instance; buildInfoList overwrites it with the natural
	 * height of the last list it built.
	 */
	public static int listHeight = 0;
	private TextView titleView;
	private TextView contentView;
	private LinearLayout itemContainer;
	AlertDialog alertDialog;
	private ScrollView orderMsgView;
	
	private ImageView backButton;
	private RelativeLayout alipayLayout;
	RelativeLayout unionPayLayout;
	RelativeLayout cardPayLayout;
	NetworkTask currentTask;
	private String showMsg = "";
	private String orderId = "";
	private String msgType = "";
	private String productName = "";
	private String productNum = "";
	private String reserved = "";
	private String productDesc = "";
	private String spareTextA = "";
	private String spareTextB = "";
	LinearLayout netStatusBar;
	private String orderData = "";
	String merchantId;
	String channelCode;
	String backgroundUrl;
	String orderAmount = "";
	/**
	 * Cleared when onCreate finds no network or a response carries the request-failure text;
	 * dispatchRequest re-checks connectivity and sets it back to true.
	 */
	private boolean netAvailable = true; // 是否有网络
	/**
	 * Codes passed to dispatchRequest: codeOne suppresses the poor-network toast, and codeSixteen
	 * is sent on an Alipay click.
	 */
	private final int codeOne = 1;
	private final int codeTwo = 2;
	private final int codeTen = 10;
	private final int codeFourteen = 14;
	private final int codeFifteen = 15;
	private final int codeSixteen = 16;
	/**
	 * Empty by default, and submitPendingRequest sends nothing while it is empty.
	 */
	String pendingRequest = "";
	String pendingRequestArg = "";
	boolean errorShown = false;
	private final String rechargeLabel = "充值";
	/**
	 * The 0188/0189 branch forwards to messageHandler only while this is not 5.
	 */
	private int state = 0;
	/**
	 * Parallel to payChannelValues: index k in both lists comes from the same 0218 entry.
	 */
	private ArrayList payChannelNames = new ArrayList();
	private ArrayList payChannelValues = new ArrayList();
	/**
	 * Static; onCreate sets it to 1, and so does an ALIPAY 0260 response.
	 */
	public static int payMode = -1;
	/**
	 * Set by onClick and sent as the second field of the 0259 request.
	 */
	private String selectedChannel = "";
	/**
	 * Float.toString of orderAmount, so "10" becomes "10.0" and "12.5" stays "12.5".
	 */
	private String formattedAmount = "";
	private final int maxCount = 3;

	/**
	 * Splits each entry on the full-width colon "："; for "名称：卡" the title shows "名称：" and the
	 * content "卡". An entry with no colon still adds a row with the layout's default texts, and
	 * any parts after the second are dropped. Measuring with UNSPECIFIED specs gives the list's
	 * natural size, and only its height is kept, in listHeight.
	 */
	private LinearLayout buildInfoList(String[] data) {
		String[] columns;
		itemContainer = new LinearLayout(this);
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < data.length; i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.order_list_item, null);
			columns = data[i].split("：");
			titleView = (TextView) view.findViewById(R.id.title);
			contentView = (TextView) view.findViewById(R.id.text);
			if (columns.length > 1) {
				titleView.setText(columns[0] + "：");
				contentView.setText(columns[1]);
			}
			itemContainer.addView(view);
		}
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		itemContainer.measure(w, h);
		int height = itemContainer.getMeasuredHeight();
		int width = itemContainer.getMeasuredWidth();
		listHeight = itemContainer.getMeasuredHeight();
		return itemContainer;
	}

	// Sends request 0154 for the pending value, if there is one
	void submitPendingRequest() {
		// The value is copied before the check, so the copy that gets sent is the one that was
		// tested.
		this.pendingRequestArg = this.pendingRequest;
		if (!this.pendingRequestArg.equals("")) {
			this.currentTask = new NetworkTask("0154", this.flag);
			this.currentTask.execute(new String[] { this.pendingRequestArg });
		}
	}

	/**
	 * alertInit runs first. The custom view is set after show() because AlertDialog installs its
	 * own content while it is being shown, which would replace a view set earlier. The dialog
	 * cannot be cancelled, so only the confirm button's listener closes it, and onNewIntent
	 * ignores tags while it is open.
	 */
	private void showAlertDialog(String title1, String content1, String type) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.alert_one_btn, null);
		TextView text;
		TextView title;

		text = (TextView) view.findViewById(R.id.alert_one_text);
		title = (TextView) view.findViewById(R.id.title);
		title.setText(title1);
		title.getPaint().setFakeBoldText(true);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setText(content1);
		alertInit();
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(view);
		alertDialog.setCancelable(false);
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		// Sized from the screen dimensions in AppState: 90% of the width by 30% of the height.
		lp.height = (int) (AppState.screenHeight * 0.3);
		lp.width = (int) (AppState.screenWidth * 0.9);
		alertDialog.getWindow().setAttributes(lp);

		Button alert_one_confirm = (Button) view
				.findViewById(R.id.alert_one_confirm);
		alert_one_confirm.setText(type);

		alert_one_confirm
				.setOnClickListener(new OrderNfcDialogClickListener(this));
	}

	/**
	 * Unlike the other requests here, this one is built without the flag argument.
	 */
	void queryPendingOrder() {
		this.currentTask = new NetworkTask("0187");
		this.currentTask.execute(new String[] { this.pendingOrderId });
	}

	// Asks for the available pay channels, answered with 0218
	void requestPayChannels() {
		this.currentTask = new NetworkTask("0217", this.flag);
		this.currentTask.execute(new String[] { "NFC", "expense" });
	}

	/**
	 * Sends the 0103 request with eight positional fields, the last fixed at "1", and hides the
	 * shared loading view once the task has started.
	 */
	protected final void submitOrder() {
		this.currentTask = new NetworkTask("0103", this.flag);
		this.currentTask.execute(new String[] { this.msgType, this.orderId,
				this.orderType, this.productName, this.productNum,
				this.productDesc, this.reserved, "1" });
		if (AppState.loadingView != null) {
			AppState.loadingView.hide();
		}
	}
	/**
	 * There are three cases. If the network is known to be up, the wait dialog is dismissed and
	 * the code goes to resultHandler. If it is known to be down and is still down, only the status
	 * bar is shown. If it was down but is back, the flag is reset and the code is sent.
	 * netStatusBar must already be found, which onCreate does before calling this.
	 */
	public final void dispatchRequest(int what) {
		if (this.netAvailable) {
			if (AppState.waitDialog != null) {
				AppState.waitDialog.dismiss();
			}
			this.netStatusBar.setVisibility(View.GONE);
			this.resultHandler.sendEmptyMessage(what);
		} else if (!isNetState()) {
			if (what != codeOne) {
				toastView("网络不给力");
			}
			this.netStatusBar.setVisibility(View.VISIBLE);
		} else {
			this.netAvailable = true;
			this.resultHandler.sendEmptyMessage(what);
			this.netStatusBar.setVisibility(View.GONE);
		}
	}
	 /**
	  * Constant 0, passed to each NetworkTask that is built with a flag.
	  */
	 private final byte flag = 0;
	 private String orderType = null;
	 /**
	  * The codes from dispatchRequest arrive here; ResultHandler decides what each code does.
	  */
	 public Handler resultHandler = new ResultHandler(this);
	private String spareTextC = "";
	String spareTextD = "";
	/**
	 * Ten positional parameters; the empty strings fill slots this screen has no value for.
	 */
	public final void queryOrder() {
		this.loading = true;
		this.currentTask = new NetworkTask("0220", flag);
		this.currentTask.execute(new String[] { this.orderId, "", "", "",
				this.channelCode, this.merchantId, this.reserved,
				this.backgroundUrl, "", this.orderAmount });
	}
	 public boolean loading = false;
	/**
	 * Receives what=2 with pendingOrderId as obj from the 0188/0189 branch.
	 */
	Handler messageHandler = new OrderNfcPayResultHandler(this);
	
	String pendingOrderId = "";
	/**
	 * The raw text under the "msg" key is parsed into a map by NetworkTask.parseResponse.
	 * errorShown is reset on every message and set only by the 201 case. Returning false lets the
	 * Handler's own handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg != null) {
			String msgObj = msg.getData().getString("msg");
			HashMap result = new HashMap();
			result = NetworkTask.parseResponse(msgObj);
			this.errorShown = false;

			String temp = (String) result.get("type");
			
			if (temp.equals("1111")) {
				String errorCode = (String) result.get("errorCode");
				// backTarget is cleared just before it is checked, so a 401 opens the login screen
				// with the recharge label and the card number and balance from the last NFC read,
				// then calls onDestroy directly.
				if (errorCode.equals("401")) {
					AppState.backTarget = "";

					String cardNoTemp = this.strCardNo;
					String balanceTemp = this.strBalance;

					if (AppState.backTarget.equals("")) {
						Intent intent = new Intent();
						intent.putExtra("back", rechargeLabel);
						intent.putExtra("cardNo", cardNoTemp);
						intent.putExtra("balance", balanceTemp);
						intent.setClass(AppState.currentActivity,
								AlipayLogonActivity.class);
						startActivity(intent);
						onDestroy();
					}
				} else if (errorCode.equals("201")
						&& result.get("errorMsg") != null) {
					if (!((String) result.get("errorMsg")).equals("")) {
						showAlertDialog("提示", (String) result.get("errorMsg"),
								"确认");
					} else {
						showAlertDialog("提示", "您充值过的卡数已超过上限", "确认");
					}
					this.errorShown = true;
				}
			} else if (temp.equals("0155")) {
			} else if (temp.equals("0156")) {
				String error = (String) result.get("errorMsg");
				System.out.println("----->" + error);
			} else if (temp.equals("0188") || temp.equals("0189")) {
				if (this.state != 5) {
					Message msg1 = new Message();
					msg1.what = 2;
					msg1.obj = this.pendingOrderId;
					this.messageHandler.sendMessage(msg1);
				}
			} else if (temp.equals("0218")) {
				this.payChannelNames.clear();
				this.payChannelValues.clear();

				PayResultInfo info = new PayResultInfo();
				int size = 0;
				size = result.size();
				int num = 0;
				num = size - 1;
				for (int k = 0; k < num; k++) {
					info = (PayResultInfo) result.get("" + k);
					this.payChannelNames.add(info.getResultStatus());
					this.payChannelValues.add(info.getResultMemo());
				}
				int i = 0;
				for (i = 0; i < this.payChannelNames.size(); i++) {

					String channelCode = (String) this.payChannelNames.get(i);
					if (channelCode.equals("ALIPAY")) {
						alipayLayout.setVisibility(RelativeLayout.VISIBLE);
					} else if (channelCode.equals("ZLINEPAY")) {
						unionPayLayout.setVisibility(RelativeLayout.VISIBLE);
					}
				}
			} else if (temp.equals("0104")) {
				// Keeps the merchant fields, registers this activity again as the response target,
				// and builds the 0259 arguments in a fixed order: merchant id, channel, amount,
				// reserved, remote order id.
				this.merchantId = (String) result.get("mchntid");
				this.reserved = (String) result.get("reserved");
				this.backgroundUrl = (String) result.get("bgUrl");
				String remoteOrderId = (String) result.get("orderId");

				AppState.currentActivity = this;
				AppState.handler = new Handler(this);
				String[] retgArry = new String[5];
				
				retgArry[0] = this.merchantId;
				retgArry[1] = this.selectedChannel;
				retgArry[2] = this.formattedAmount;
				retgArry[3] = this.reserved;
				retgArry[4] = remoteOrderId;
				this.currentTask = new NetworkTask("0259",
						this.flag);
				// Null fields are replaced with "" so that every argument passed to execute is a
				// string.
				for (int i = 0; i < retgArry.length; i++) {
					if (retgArry[i] == null) {
						retgArry[i] = "";
					}
				}
				this.currentTask.execute(retgArry);
			} else if (temp.equals("0260")) {
				result.get("repType");
				// ALIPAY sets payMode and hands respData to OrderNfcPayThread; ZLINEPAY passes
				// respData and PayStartActivity to a call; CCB and CHINAPAY do nothing.
				final String retType = (String) result.get("repType");
				final String respData = (String) result.get("repMsg");
				if (retType.equals("ALIPAY")) {
					payMode = 1;
					new OrderNfcPayThread(this,respData).start();
				} else if (retType.equals("CCB")) {
				} else if (retType.equals("ZLINEPAY")) {
					com.brivofen.a.a_2.a(this, PayStartActivity.class,
							respData);

				} else if (retType.equals("CHINAPAY")) {
				}
			} else if (temp.equals("0261")) {
				String errorMsg = (String) result.get("errorMsg");
				toastView(errorMsg);
			} else if (temp.equals("0105")) {
				String errorMsg = (String) result.get("errorMsg");
				toastView(errorMsg);
			} else if(msgObj.contains("请求失败")){
				////////////////////////////////////////// 网络异常-start
				this.netAvailable = false;
				toastView("网络异常，请求失败");
				
				if(result.get("errorMsg") != null &&
						!result.get("errorMsg").equals("")){
					resultView("提示", (String)result.get("errorMsg"));
				}
				////////////////////////////////////////// 网络异常-end
			}

		}

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only that request code; any result string other than the four listed is ignored,
		// and only "success" closes the screen.
		if (requestCode == com.brivofen.a.a_2.a) {
			if (data != null) {
				String str = data.getExtras().getString("result");
				if (str.equals("success")) {
					finish();
					Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
				} else if (str.equals("cancel")) {
					Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
				} else if (str.equals("fail")) {
					Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				} else if (str.equals("error")) {
					Toast.makeText(this, "支付数据异常", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "支付异常", Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Alipay goes through dispatchRequest, which checks the network; union pay calls
		// submitOrder directly; card pay registers this activity as AppState.payActivity and
		// forwards every order extra to OrderActivity.
		switch (v.getId()) {
		case R.id.alipay_id:
			this.selectedChannel = "ALIPAY";
			dispatchRequest(codeSixteen);
			break;
		case R.id.union_pay_layout:
			this.selectedChannel = "ZLINEPAY";
			submitOrder();
			break;
		case R.id.yikatong_pay:
			AppState.payActivity = this;
            Intent intent = new Intent();
            intent.setClass(this, OrderActivity.class);
            intent.putExtra("order", orderData);
            intent.putExtra("showMsg", showMsg);
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderAmount", orderAmount);
            intent.putExtra("msgType", msgType);
            intent.putExtra("type", orderType);
            intent.putExtra("productName", productName);
            intent.putExtra("productNum", productNum);
            intent.putExtra("productDesc", productDesc);
       	   intent.putExtra("reserved", reserved);
            
            startActivity(intent);
			break;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The status bar is found and checked before anything else because dispatchRequest, called
		// last, uses it. parseFloat throws on a null or non-numeric orderAmount, and split throws
		// on a null showMsg, so both extras must be present.
		super.onCreate(savedInstanceState);
		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		setContentView(R.layout.order_nfc);
		
		////////////////////////////////////////////////////////// 网络异常-start
		this.netStatusBar = (LinearLayout) findViewById(R.id.net_dropdown);
		if (!isNetState()) {
			this.netAvailable = false;
			this.netStatusBar.setVisibility(View.VISIBLE);
		}
		this.netStatusBar.setOnClickListener(new OrderNfcNetTipClickListener(this));
		////////////////////////////////////////////////////////// 网络异常-end
		

		AppState.handler = new Handler(this);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.orderData = bundle.getString("order");
			this.showMsg = bundle.getString("showMsg");
			this.orderId = bundle.getString("orderId");
			this.orderAmount = bundle.getString("orderAmount");
			this.msgType = bundle.getString("msgType");
			this.orderType = bundle.getString("type");
			this.productName = bundle.getString("productName");
			this.productNum = bundle.getString("productNum");
			this.productDesc = bundle.getString("productDesc");
			this.reserved = bundle.getString("reserved");
		}

		float amount = Float.parseFloat(this.orderAmount);
		this.formattedAmount = amount + "";
		this.orderMsgView = (ScrollView) findViewById(R.id.order_msg);
		String[] orderInfo = this.showMsg.split(";");
		orderMsgView.addView(buildInfoList(orderInfo));
		
		this.backButton = (ImageView) this.findViewById(R.id.back);
		this.backButton
				.setOnClickListener(new OrderNfcFinishClickListener(this));
		
		payMode = 1;
		this.alipayLayout = (RelativeLayout) this.findViewById(R.id.alipay_id);
		this.alipayLayout.setOnClickListener(this);
		this.unionPayLayout = (RelativeLayout) this.findViewById(R.id.union_pay_layout);
		this.unionPayLayout.setOnClickListener(this);
		
		this.cardPayLayout = (RelativeLayout) this.findViewById(R.id.yikatong_pay);
		this.cardPayLayout.setOnClickListener(this);
		
		dispatchRequest(15);

	}

	@Override
	protected void onDestroy() {
		// Also called directly from the 401 branch of handleMessage.
		super.onDestroy();
		alertInit();
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK.
		if (keyCode == 4) {
			this.finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		// Tags are ignored while an alert is open, so a tap cannot open the card screen over it.
		if ((this.alertDialog != null) && (this.alertDialog.isShowing())) {
			return;
		}
		Tag tag = (Tag) newIntent.getParcelableExtra("android.nfc.extra.TAG");
		AppState.currentTag = tag;
		
		// readCardInfo reads the tag just stored in AppState.currentTag. On a read-error result,
		// the unsupported-card message is shown only for MIFARE Classic tags, for which
		// MifareClassic.get returns non-null.
		String value = apduFacade.readCardInfo();
		if(value.startsWith("读卡异常")){
			if(tag != null && MifareClassic.get(tag)!= null){
				resultSupportView("提示", "此卡不支持");
			}
			return;
		}
		// "123&50.00&1" gives card number "123", balance "50.00" and type "1"; a result with fewer
		// than three fields is ignored.
		String[] cardFields = value.split("&");
		if (cardFields.length > 2) {
			this.strCardNo = cardFields[0];
			this.strBalance = cardFields[1];
			this.strType = cardFields[2];

			if (!value.contains("读卡异常")) {
				alertInit();
				
				AppState.cardNumber = this.strCardNo;
				Intent intent = new Intent();
				intent.putExtra("cardNo", this.strCardNo);
				intent.putExtra("balance", this.strBalance);
				intent.putExtra("type", this.strType);
				intent.setClass(this, CardActivity.class);
				startActivity(intent);
			}
		}

	}

	@Override
	protected void onResume() {
		// Registers this activity again so that responses come back here after returning from
		// another screen.
		super.onResume();
		AppState.currentActivity = this;
		AppState.handler = new Handler(this);

	}

	@Override
	public void toastView(String strContent) {
		Toast.makeText(this, strContent, Toast.LENGTH_SHORT).show();
	}

}
