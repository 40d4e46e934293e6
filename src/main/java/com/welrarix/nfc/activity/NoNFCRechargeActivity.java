/*
 * Runs a card recharge screen: it loads the user's recharge cards from the server, lets the user
 * pick a card and an amount, asks the server which payment channels to offer, and then runs the
 * chosen payment path. Control moves in steps: startRecharge(code) posts the code to
 * rechargeHandler, which sends a NetworkTask request, and server answers reach handleMessage,
 * which branches on the parsed "type" value. The Alipay path runs PayTask on a background thread.
 * The WeChat path sends a PayReq and picks up the result in onResume through
 * AppState.wxPaySuccess. The "11" path opens CcbWebViewActivity and continues in onActivityResult.
 * The first two paths funnel through resultHandler into an order query, and all three end in
 * openOrderDetail. State is shared through AppState (cardNo, token, handler, screen size) and
 * through the fields selectedAmount, orderId, orderMsg and payStep, so the card list must be
 * loaded and AppState.cardNo set before an amount button can submit.
 */
package com.welrarix.nfc.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.pay.AlipayResult;
import com.welrarix.nfc.util.AppInstallChecker;
import com.welrarix.nfc.util.LoadingHelper;
import com.welrarix.nfc.util.SettingsStore;
import com.welrarix.nfc.view.LoadingDialog;
import com.welrarix.refer.rechangeRecord;
import com.welrarix.upgrade.UpgradeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements Handler.Callback so that the Handler stored in AppState.handler delivers to this
 * class's handleMessage; the run and onClick overrides have empty bodies.
 */
public class NoNFCRechargeActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, SpinnerItemAdapter.OnItemSelectListener, Runnable {

	public static int currentIndex = -1;

	/**
	 * Description, logo and label views for the five slots of the payment-channel dialog;
	 * showCardChannelDialog re-binds them on each call, so they always point at the most recently
	 * inflated dialog.
	 */
	TextView desc1View;
	TextView desc2View;
	TextView desc3View;
	TextView desc4View;
	TextView desc5View;
	
	ImageView logo1View;
	ImageView logo2View;
	ImageView logo3View;
	ImageView logo4View;
	ImageView logo5View;

	TextView label1View;
	TextView label2View;
	TextView label3View;
	TextView label4View;
	TextView label5View;

	ImageView cancelView;
	
	// 成员变量
	ImageView backView;
	TextView nameView;

	UpgradeManager upgradeManager = new UpgradeManager();

	// 网络提示
	LinearLayout netDropdown;
	
	LoadingHelper loadingHelper;

	// 是否需要重新启动执行请求程序的条件
	boolean requestInProgress = false;

	private final String pageTitle = "非NFC手机充值"; // 页面的标题
	String unsupportedMessage = "本机型暂不支持充值，适配机型详见使用说明"; // 暂不支持该机型的提示信息
	private String mobile;// 手机号码
	String coordinate = ""; // 经纬度

	String selectedCard; // 试图获取选中的充值卡作为充值卡号显示
	String selectedDisplayName; // 试图获取选中的充值卡的别名
	String selectedAmount; // 试图获取用户点选的充值面额

	/**
	 * Display entries for the card popup: one per non-empty card number, using its saved alias
	 * when one exists, plus a trailing "添加卡" entry when buildCardList finds room for more cards.
	 */
	List cardList = new ArrayList();

	/**
	 * Holds the latest request; each request method overwrites it with a fresh NetworkTask before
	 * calling execute.
	 */
	NetworkTask requestTask;

	// 底部4个按钮布局
	LinearLayout button1OneLayout;
	LinearLayout button2OneLayout;
	LinearLayout button2TwoLayout;
	LinearLayout button3TwoLayout;

	// 充值卡布局
	LinearLayout cardNumLayout;
	LinearLayout rechargeRecordBlock;
	LinearLayout deleteCardBlock;
	LinearLayout instructionBlock;

	SpinnerPopupWindow cardPopupWindow; // 充值卡浮动列表

	/**
	 * Card number remembered in settings from a previous query; a 0158 response uses it to choose
	 * which card to preselect.
	 */
	String lastQueryCard;
	String lastRechargeCard = "";
	/**
	 * Reset to false at the start of each 0158 response and set when lastQueryCard is still among
	 * the returned cards.
	 */
	boolean lastCardFound = false;

	/**
	 * Raw card numbers from the last 0158 response; onItemSelected maps a popup position to
	 * AppState.cardNo through this array.
	 */
	private String[] cardNos; // 充值卡集合

	LoadingDialog loadingDialog;

	/**
	 * Indexes 0 to 3 are read by onTenYuanListener, onTwentyYuanListener, onFiftyYuanListener and
	 * onHundredYuanListener in that order.
	 */
	private String[] amounts = { "10", "20", "50", "100" }; // 面值集合

	/**
	 * Next free slot (0–4) in the channel dialog. It still increments after the fifth channel, and
	 * channels past the fifth get no slot.
	 */
	int slotIndex;
	RelativeLayout list1Layout;
	RelativeLayout list2Layout;
	RelativeLayout list3Layout;
	RelativeLayout list4Layout;
	RelativeLayout list5Layout;
	
	String pendingText1 = "";
	String pendingText2 = "";
	private String pendingText4 = "";
	private String pendingText5 = "";

	/*
	 * 从服务器获取的信息
	 */

	public String appId;
	/**
	 * Payment fields copied from a 0304 response and then packed into payReq for WeChat.
	 */
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;

	/**
	 * Order reference returned by CcbWebViewActivity; it is copied into orderMsg for the detail
	 * screen.
	 */
	String ccbOrder = "";
	/**
	 * Holds the raw string returned by PayTask.pay; queryOrderResult sends it, and a 0188/0189
	 * response parses it with AlipayResult.
	 */
	String orderId = "";
	/**
	 * Passed as the "orderMsg" extra by openOrderDetail. It is filled from the Alipay trade
	 * number, the CCB order reference or orderCode, depending on the path.
	 */
	String orderMsg = "";
	
	/**
	 * Package name checked with AppInstallChecker before a WeChat payment request is sent.
	 */
	private final String wechatPackage = "com.tencent.mm";

	private IWXAPI wxApiCache = null;
	private String wechatAppId = "YOUR_WECHAT_APP_ID";
	private String appDownloadUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.welrarix.nfc.activity&g_f=991653";

	private String orderCode = "";

	final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);

	PayReq payReq;

	/**
	 * Handles the return from CcbWebViewActivity, which is started with request code 0x17. It
	 * re-registers this activity in AppState first, because another screen may have replaced
	 * AppState.handler while it was in front.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		AppState.currentActivity = this;
		AppState.handler = new Handler(this);

		// 建行返回
		if (data != null && requestCode != 1 && requestCode == 0x17) {
			AppState.currentActivity = this;
			AppState.handler = new Handler(this);

			// Marks the CCB path so that the later 0188/0189 response opens the detail screen
			// directly, without parsing orderId as an Alipay result.
			payStep = stepFive;

			Intent intent = data;

			if (intent != null) {
				ccbOrder = intent.getStringExtra("ccb_order");
				final String strExt = intent.getStringExtra("ccbsuccessinfo");
				// A message with what == 2 makes resultHandler call queryOrderResult;
				// resultHandler reads only msg.what, so the attached strExt is not consulted
				// there.
				Thread ccbThread = new Thread() {
					public void run() {
						Message result = new Message();
						result.what = 2;
						result.obj = strExt;
						resultHandler.sendMessage(result);
					}
				};
				ccbThread.start();
			}
			orderMsg = ccbOrder;
		}
	}

	boolean pendingFlag = false;

	/**
	 * Parallel lists filled from a 0301 response: channelDescs.get(i) is the description for
	 * channelCodes.get(i).
	 */
	private ArrayList channelCodes = new ArrayList();
	private ArrayList channelDescs = new ArrayList();

	/**
	 * Builds the channel chooser dialog, filling slots in the order the channels arrive. Example:
	 * codes ["WXPAY","OTHER","ALIPAY"] fill slot 1 with WeChat (startRecharge(12)), skip OTHER
	 * without using a slot, and fill slot 2 with Alipay (startRecharge(2)).
	 */
	private void showCardChannelDialog() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View accountView = inflater.inflate(R.layout.account_alert1, null);
		alertInit();
		alert = new AlertDialog.Builder(this).create();
		alert.show();
		alert.getWindow().setContentView(accountView);
		list1Layout = (RelativeLayout) accountView.findViewById(R.id.list1);
		list2Layout = (RelativeLayout) accountView.findViewById(R.id.list2);
		list3Layout = (RelativeLayout) accountView.findViewById(R.id.list3);
		list4Layout = (RelativeLayout) accountView.findViewById(R.id.list4);
		list5Layout = (RelativeLayout) accountView.findViewById(R.id.list5);
		
		// All slots start hidden so that only the slots filled below become visible; slots left
		// unused stay gone.
		list1Layout.setVisibility(View.GONE);
		list2Layout.setVisibility(View.GONE);
		list3Layout.setVisibility(View.GONE);
		list4Layout.setVisibility(View.GONE);
		list5Layout.setVisibility(View.GONE);

		desc1View = (TextView)accountView.findViewById(R.id.list1_Desc);
		desc2View = (TextView)accountView.findViewById(R.id.list2_Desc);
		desc3View = (TextView)accountView.findViewById(R.id.list3_Desc);
		desc4View = (TextView)accountView.findViewById(R.id.list4_Desc);
		desc5View = (TextView)accountView.findViewById(R.id.list5_Desc);
		
		logo1View = (ImageView)accountView.findViewById(R.id.list1_logo);
		logo2View = (ImageView)accountView.findViewById(R.id.list2_logo);
		logo3View = (ImageView)accountView.findViewById(R.id.list3_logo);
		logo4View = (ImageView)accountView.findViewById(R.id.list4_logo);
		logo5View = (ImageView)accountView.findViewById(R.id.list5_logo);

		label1View = (TextView)accountView.findViewById(R.id.list1_textview);
		label2View = (TextView)accountView.findViewById(R.id.list2_textview);
		label3View = (TextView)accountView.findViewById(R.id.list3_textview);
		label4View = (TextView)accountView.findViewById(R.id.list4_textview);
		label5View = (TextView)accountView.findViewById(R.id.list5_textview);

		cancelView = (ImageView)accountView.findViewById(R.id.x_cancel);
		
		cancelView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});

		// Restarts slot allocation for this dialog instance; unrecognised channel codes never
		// advance it.
		slotIndex = 0;

		for (int i = 0; i < channelCodes.size(); i++) 
		{
			String channelCode = (String) channelCodes.get(i);

			if (channelCode.equals("ALIPAY")) 
			{
				if (slotIndex == 0) {
					
					list1Layout.setVisibility(View.VISIBLE);

					String aliDesc = (String) channelDescs.get(i);

					// An empty description leaves the slot's description view with its layout
					// text, and only the logo and label are set.
					if (!((String) channelDescs.get(i)).equals("")) {
						logo1View.setImageResource(R.drawable.alipaylogo);
						desc1View.setText("(" + (String) channelDescs.get(i) + ")");
						label1View.setText("支付宝");
					} else {
						logo1View.setImageResource(R.drawable.alipaylogo);
						label1View.setText("支付宝");
					}
					// Request code 2 is routed by rechargeHandler to submitRechargeOrder, which
					// starts the Alipay order; the dialog then closes.
					list1Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(2);
							alert.dismiss();
						}
					});

				} else if (slotIndex == 1) {
					list2Layout.setVisibility(View.VISIBLE);

					String aliDesc = (String) channelDescs.get(i);

					if (!((String) channelDescs.get(i)).equals("")) {
						logo2View.setImageResource(R.drawable.alipaylogo);
						desc2View.setText("(" + (String) channelDescs.get(i)
								+ ")");
						label2View.setText("支付宝");
					} else {
						logo2View.setImageResource(R.drawable.alipaylogo);
						label2View.setText("支付宝");
					}
					list2Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(2);
							alert.dismiss();
						}

					});

				} else if (slotIndex == 2) { 
					list3Layout.setVisibility(View.VISIBLE);

					// get description from web service server
					String aliDesc = (String) channelDescs.get(i);

					if (!((String) channelDescs.get(i)).equals("")) {
						logo3View.setImageResource(R.drawable.alipaylogo);
						desc3View.setText("(" + (String) channelDescs.get(i)
								+ ")");
						label3View.setText("支付宝");
					} else {
						logo3View.setImageResource(R.drawable.alipaylogo);
						label3View.setText("支付宝");
					}

					list3Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(2);
							alert.dismiss();
						}
					});

				} else if (slotIndex == 3) { 
					list4Layout.setVisibility(View.VISIBLE);

					// get description from web service server
					String aliDesc = (String) channelDescs.get(i);

					if (!((String) channelDescs.get(i)).equals("")) {
						logo4View.setImageResource(R.drawable.alipaylogo);
						desc4View.setText("(" + (String) channelDescs.get(i)
								+ ")");
						label4View.setText("支付宝");
					} else {
						logo4View.setImageResource(R.drawable.alipaylogo);
						label4View.setText("支付宝");
					}

					list4Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(2);
							alert.dismiss();
						}
					});

				} else if (slotIndex == 4) { 
					list5Layout.setVisibility(View.VISIBLE);

					// get description from web service server
					String aliDesc = (String) channelDescs.get(i);

					if (!((String) channelDescs.get(i)).equals("")) {
						logo5View.setImageResource(R.drawable.alipaylogo);
						desc5View.setText("(" + (String) channelDescs.get(i)
								+ ")");
						label5View.setText("支付宝");
					} else {
						logo5View.setImageResource(R.drawable.alipaylogo);
						label5View.setText("支付宝");
					}

					list5Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(2);
							alert.dismiss();
						}
					});

				} 

				slotIndex++;
			} 
			else if (channelCode.equals("JDPAY")) {
				if (slotIndex == 0) {
					String langDesc = (String) channelDescs.get(i);

					if (!((String) channelDescs.get(i)).equals("")) {
						logo1View.setImageResource(R.drawable.jdpaylogo);
						desc1View.setText("(" + (String) channelDescs.get(i) + ")");
						label1View.setText("京东支付");
					} else {
						logo1View.setImageResource(R.drawable.jdpaylogo);
						label1View.setText("京东支付");
					}
					list1Layout.setVisibility(View.VISIBLE);

					list1Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(3);
							alert.dismiss();
						}
					});

				} else if (slotIndex == 1) {

					String langDesc = (String) channelDescs.get(i);

					if (!((String) channelDescs.get(i)).equals("")) {
						logo2View.setImageResource(R.drawable.jdpaylogo);
						desc2View.setText("(" + (String) channelDescs.get(i) + ")");
						label2View.setText("京东支付");
					} else {
						logo2View.setImageResource(R.drawable.jdpaylogo);
						label2View.setText("京东支付");
					}

					list2Layout.setVisibility(View.VISIBLE);

					list2Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(3);
							alert.dismiss();
						}
					});

				} else if (slotIndex == 2) {

					String langDesc = (String) channelDescs.get(i);

					if (!((String) channelDescs.get(i)).equals("")) {
						logo3View.setImageResource(R.drawable.jdpaylogo);
						desc3View.setText("(" + (String) channelDescs.get(i) + ")");
						label3View.setText("京东支付");
					} else {
						logo3View.setImageResource(R.drawable.jdpaylogo);
						label3View.setText("京东支付");
					}

					list3Layout.setVisibility(View.VISIBLE);

					list3Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(3);
							alert.dismiss();
						}
					});

				} else if (slotIndex == 3) {

					String langDesc = (String) channelDescs.get(i);

					if (!((String) channelDescs.get(i)).equals("")) {
						logo4View.setImageResource(R.drawable.jdpaylogo);
						desc4View.setText("(" + (String) channelDescs.get(i) + ")");
						label4View.setText("京东支付");
					} else {
						logo4View.setImageResource(R.drawable.jdpaylogo);
						label4View.setText("京东支付");
					}

					list4Layout.setVisibility(View.VISIBLE);

					list4Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(3);
							alert.dismiss();
						}
					});

				} else if (slotIndex == 4) {

					String langDesc = (String) channelDescs.get(i);

					if (!((String) channelDescs.get(i)).equals("")) {
						logo5View.setImageResource(R.drawable.jdpaylogo);
						desc5View.setText("(" + (String) channelDescs.get(i) + ")");
						label5View.setText("京东支付");
					} else {
						logo5View.setImageResource(R.drawable.jdpaylogo);
						label5View.setText("京东支付");
					}

					list5Layout.setVisibility(View.VISIBLE);

					list5Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(3);
							alert.dismiss();
						}
					});

				}

				slotIndex++;
			} 
			else if (channelCode.equals("CCB")) {

				if (slotIndex == 0) {
					String langDesc = (String) channelDescs.get(i);

					if (!((String) channelDescs.get(i)).equals("")) {
						logo1View.setImageResource(R.drawable.ccblogo);
						desc1View.setText("(" + (String) channelDescs.get(i) + ")");
						label1View.setText("建    行");
					} else {
						logo1View.setImageResource(R.drawable.ccblogo);
						label1View.setText("建    行");
					}
					list1Layout.setVisibility(View.VISIBLE);

					list1Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(11);
							alert.dismiss();
						}
					});

				} else if (slotIndex == 1) {

					String langDesc = (String) channelDescs.get(i);

					if (!((String) channelDescs.get(i)).equals("")) {
						logo2View.setImageResource(R.drawable.ccblogo);
						desc2View.setText("(" + (String) channelDescs.get(i) + ")");
						label2View.setText("建    行");
					} else {
						logo2View.setImageResource(R.drawable.ccblogo);
						label2View.setText("建    行");
					}

					list2Layout.setVisibility(View.VISIBLE);

					list2Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(11);
							alert.dismiss();
						}
					});

				} else if (slotIndex == 2) {

					String langDesc = (String) channelDescs.get(i);

					if (!((String) channelDescs.get(i)).equals("")) {
						logo3View.setImageResource(R.drawable.ccblogo);
						desc3View.setText("(" + (String) channelDescs.get(i) + ")");
						label3View.setText("建    行");
					} else {
						logo3View.setImageResource(R.drawable.ccblogo);
						label3View.setText("建    行");
					}

					list3Layout.setVisibility(View.VISIBLE);

					list3Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(11);
							alert.dismiss();
						}
					});

				} else if (slotIndex == 3) {

					String langDesc = (String) channelDescs.get(i);

					if (!((String) channelDescs.get(i)).equals("")) {
						logo4View.setImageResource(R.drawable.ccblogo);
						desc4View.setText("(" + (String) channelDescs.get(i) + ")");
						label4View.setText("建    行");
					} else {
						logo4View.setImageResource(R.drawable.ccblogo);
						label4View.setText("建    行");
					}

					list4Layout.setVisibility(View.VISIBLE);

					list4Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(11);
							alert.dismiss();
						}
					});

				} else if (slotIndex == 4) {

					String langDesc = (String) channelDescs.get(i);

					if (!((String) channelDescs.get(i)).equals("")) {
						logo5View.setImageResource(R.drawable.ccblogo);
						desc5View.setText("(" + (String) channelDescs.get(i) + ")");
						label5View.setText("建    行");
					} else {
						logo5View.setImageResource(R.drawable.ccblogo);
						label5View.setText("建    行");
					}

					list5Layout.setVisibility(View.VISIBLE);

					list5Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(11);
							alert.dismiss();
						}
					});

				}

				slotIndex++;
			} 
			else if (channelCode.equals("ZX")) {
				if (slotIndex == 0) 
				{
					
					String langDesc = (String) channelDescs.get(i);

					if (!((String) channelDescs.get(i)).equals("")) {
						logo1View.setImageResource(R.drawable.zhongxing_ico1);
						desc1View.setText("(" + (String) channelDescs.get(i) + ")");
						label1View.setText("中信银行");
					} else {
						logo1View.setImageResource(R.drawable.zhongxing_ico1);
						label1View.setText("中信银行");
					}
					list1Layout.setVisibility(View.VISIBLE);

					list1Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(11);
							alert.dismiss();
						}
					});

				} else if (slotIndex == 1) {

					String langDesc = (String) channelDescs.get(i);

					if (!((String) channelDescs.get(i)).equals("")) {
						logo2View.setImageResource(R.drawable.zhongxing_ico1);
						desc2View.setText("(" + (String) channelDescs.get(i) + ")");
						label2View.setText("中信银行");
					} else {
						logo2View.setImageResource(R.drawable.zhongxing_ico1);
						label2View.setText("中信银行");
					}

					list2Layout.setVisibility(View.VISIBLE);
					list2Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(11);
							alert.dismiss();
						}
					});

				} else if (slotIndex == 2) {

					String langDesc = (String) channelDescs.get(i);

					if (!((String) channelDescs.get(i)).equals("")) {
						logo3View.setImageResource(R.drawable.zhongxing_ico1);
						desc3View.setText("(" + (String) channelDescs.get(i) + ")");
						label3View.setText("中信银行");
					} else {
						logo3View.setImageResource(R.drawable.zhongxing_ico1);
						label3View.setText("中信银行");
					}

					list3Layout.setVisibility(View.VISIBLE);
					list3Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(11);
							alert.dismiss();
						}
					});

				} else if (slotIndex == 3) {

					String langDesc = (String) channelDescs.get(i);

					if (!((String) channelDescs.get(i)).equals("")) {
						logo4View.setImageResource(R.drawable.zhongxing_ico1);
						desc4View.setText("(" + (String) channelDescs.get(i) + ")");
						label4View.setText("中信银行");
					} else {
						logo4View.setImageResource(R.drawable.zhongxing_ico1);
						label4View.setText("中信银行");
					}

					list4Layout.setVisibility(View.VISIBLE);
					list4Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(11);
							alert.dismiss();
						}
					});

				} else if (slotIndex == 4) {

					String langDesc = (String) channelDescs.get(i);

					if (!((String) channelDescs.get(i)).equals("")) {
						logo5View.setImageResource(R.drawable.zhongxing_ico1);
						desc5View.setText("(" + (String) channelDescs.get(i) + ")");
						label5View.setText("中信银行");
					} else {
						logo5View.setImageResource(R.drawable.zhongxing_ico1);
						label5View.setText("中信银行");
					}

					list5Layout.setVisibility(View.VISIBLE);
					list5Layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							startRecharge(11);
							alert.dismiss();
						}
					});

				}

				slotIndex++;
			} 
			else if (channelCode.equals("WXPAY")) {
				if (slotIndex == 0) {
					String langDesc = (String) channelDescs.get(i);
					if (!((String) channelDescs.get(i)).equals("")) {
						logo1View.setImageResource(R.drawable.appwx_logo);
						desc1View.setText("(" + (String) channelDescs.get(i) + ")");
						label1View.setText("微信");
					} else {
						logo1View.setImageResource(R.drawable.appwx_logo);
						label1View.setText("微信");
					}
					list1Layout.setVisibility(View.VISIBLE);
					list1Layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							startRecharge(12);
							alert.dismiss();
						}
					});

				} else if (slotIndex == 1) {

					String langDesc = (String) channelDescs.get(i);
					if (!((String) channelDescs.get(i)).equals("")) {
						logo2View.setImageResource(R.drawable.appwx_logo);
						desc2View.setText("(" + (String) channelDescs.get(i) + ")");
						label2View.setText("微信");
					} else {
						logo2View.setImageResource(R.drawable.appwx_logo);
						label2View.setText("微信");
					}
					list2Layout.setVisibility(View.VISIBLE);
					list2Layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startRecharge(12);
							alert.dismiss();
						}
					});

				} else if (slotIndex == 2) {

					String langDesc = (String) channelDescs.get(i);
					if (!((String) channelDescs.get(i)).equals("")) {
						logo3View.setImageResource(R.drawable.appwx_logo);
						desc3View.setText("(" + (String) channelDescs.get(i) + ")");
						label3View.setText("微信");
					} else {
						logo3View.setImageResource(R.drawable.appwx_logo);
						label3View.setText("微信");
					}

					list3Layout.setVisibility(View.VISIBLE);
					list3Layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							startRecharge(12);
							alert.dismiss();
						}
					});

				} else if (slotIndex == 3) {

					String langDesc = (String) channelDescs.get(i);
					if (!((String) channelDescs.get(i)).equals("")) {
						logo4View.setImageResource(R.drawable.appwx_logo);
						desc4View.setText("(" + (String) channelDescs.get(i) + ")");
						label4View.setText("微信");
					} else {
						logo4View.setImageResource(R.drawable.appwx_logo);
						label4View.setText("微信");
					}
					list4Layout.setVisibility(View.VISIBLE);
					list4Layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startRecharge(12);
							alert.dismiss();
						}
					});

				} else if (slotIndex == 4) {

					String langDesc = (String) channelDescs.get(i);
					if (!((String) channelDescs.get(i)).equals("")) {
						logo5View.setImageResource(R.drawable.appwx_logo);
						desc5View.setText("(" + (String) channelDescs.get(i) + ")");
						label5View.setText("微信");
					} else {
						logo5View.setImageResource(R.drawable.appwx_logo);
						label5View.setText("微信");
					}
					
					list5Layout.setVisibility(View.VISIBLE);
					list5Layout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startRecharge(12);
							alert.dismiss();
						}
					});

				}
				slotIndex++;
			}
		}
	}

	/**
	 * Optional upgrade prompt. The message is split on "&" into lines under a header built from
	 * AppState.serverVersion.
	 */
	private void showUpgradeDialog(String upgradeMessage) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View define_view = inflater.inflate(R.layout.alert_two_btn_title,
				null);
		TextView text1 = (TextView) define_view.findViewById(R.id.text1);
		String upgradeMessageNoAnd = "欢迎升级" + AppState.serverVersion + "新版\n\r\n\r";
		// Example: "修复问题&优化体验" gives two pieces, each appended with a "\n\r" line break after the
		// header.
		String strs[] = upgradeMessage.split("&");
		for (int i = 0; i < strs.length; i++) {
			upgradeMessageNoAnd = upgradeMessageNoAnd + strs[i] + "\n\r";
		}
		text1.setText(upgradeMessageNoAnd);

		alertInit();
		alert = new AlertDialog.Builder(this).create();
		LayoutParams para = alert.getWindow().getAttributes();
		para.width = (int) (AppState.screenWidth * 0.9);
		alert.getWindow().setAttributes(para);
		alert.show();
		alert.getWindow().setContentView(define_view);
		TextView version = (TextView) define_view
				.findViewById(R.id.text2);
		version.setText("版本：" + AppState.serverVersion);
		CheckBox check = (CheckBox) define_view
				.findViewById(R.id.version_check);

		// Ticking the checkbox only dismisses the dialog; this method stores nothing about the
		// choice.
		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					alert.dismiss();
				}
			}
		});

		Button cancel = (Button) define_view.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});

		Button confirm = (Button) define_view.findViewById(R.id.confirm);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
				// The dialog is dismissed before the upgrade starts, so it is not left on screen
				// behind the upgrade flow.
				upgradeManager.startUpgrade();
			}
		});
	}

	// 显示提示框
	@SuppressLint("InflateParams")
	private void showAlertDialog(String title, String message) {
		// Shows a one-button message dialog at 90% of screen width and 30% of screen height; on a
		// 1080×1920 screen that is 972×576 pixels.
		String messageString = message;
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentview = inflater.inflate(R.layout.alert_one_btn, null);
		TextView text = (TextView) contentview
				.findViewById(R.id.alert_one_text);
		TextView dialogtitle = (TextView) contentview
				.findViewById(R.id.title);
		dialogtitle.setText(title);
		dialogtitle.getPaint().setFakeBoldText(true);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setText(messageString);
		alertInit();
		alert = new AlertDialog.Builder(this).create();
		alert.show();
		alert.getWindow().setContentView(contentview);
		// Back-press and outside taps do not close it; the confirm button is the only way out.
		alert.setCancelable(false);

		// The size is applied after show(), once the dialog window has been created with the
		// custom content.
		LayoutParams para = alert.getWindow().getAttributes();
		para.height = (int) (AppState.screenHeight * 0.3);
		para.width = (int) (AppState.screenWidth * 0.9);
		alert.getWindow().setAttributes(para);
		Button confirm = (Button) contentview
				.findViewById(R.id.alert_one_confirm);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
	}

	
	// 构造充值卡集合
	private void buildCardList(String cards[]) {
		// Each non-empty card number is shown by its alias when settings hold a non-empty value
		// under mobile + card; otherwise the number itself is shown.
		cardList.clear(); // 清空充值卡集合
		if (cards != null && cards.length > 0) {
			// 循环添加可用的充值卡
			for (int i = 0; i < cards.length; i++) {
				String card = cards[i];
				if (!card.equals("")) {
					if (sData.read(mobile + card) != null) {
						if (!sData.read(mobile + card).equals("")) {
							cardList.add(sData.read(mobile + card).toString());
							continue;
						}
					}
					cardList.add(card);
				}
			}
		}
		// 添加没有分配的充值卡标识
		if (AppState.maxCardCount - cards.length > 0) {
			// Added last so that onItemSelected can recognise it as the final position. Example:
			// maxCardCount 3 and two cards give three entries, and showAddCard becomes true.
			cardList.add("添加卡");
			AppState.showAddCard = true;
		} else {
			AppState.showAddCard = false;
		}
	}

	/**
	 * Mandatory upgrade prompt. The dialog is not cancelable and has only a confirm button, which
	 * starts the upgrade.
	 */
	private void showForceUpgradeDialog(String upgradeMessage) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View define_view = inflater.inflate(
				R.layout.alert_no_back_btn_title, null);
		TextView text1 = (TextView) define_view.findViewById(R.id.text1);
		String upgradeMessageNoAnd = "欢迎升级" + AppState.serverVersion + "新版\n\r\n\r";
		String strs[] = upgradeMessage.split("&");
		for (int i = 0; i < strs.length; i++) {
			upgradeMessageNoAnd = upgradeMessageNoAnd + strs[i] + "\n\r";
		}
		text1.setText(upgradeMessageNoAnd);

		alertInit();
		alert = new AlertDialog.Builder(this).create();
		LayoutParams para = alert.getWindow().getAttributes();
		para.width = (int) (AppState.screenWidth * 0.9);
		alert.getWindow().setAttributes(para);
		alert.show();
		alert.getWindow().setContentView(define_view);
		alert.setCancelable(false);
		TextView version = (TextView) define_view
				.findViewById(R.id.text2);
		version.setText("版本：" + AppState.serverVersion);
		Button confirm = (Button) define_view.findViewById(R.id.confirm);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
				upgradeManager.startUpgrade();
			}
		});
	}

	// 获取充值卡列表
	private void requestCardList() {
		// Asks for the user's card list with no arguments; the answer arrives in handleMessage as
		// type 0158.
		requestTask = new NetworkTask("0157", (byte) 0);
		requestTask.execute(new String[0]);
	}

	// 查询充值渠道
	private void queryPayChannels() {
		// Channel query with fixed channel "02" and transaction "10", plus the current card number
		// and two literal tags; the answer is type 0301.
		channelCode = "02";
		transCode = "10";
		requestTask = new NetworkTask("0300", '\0');
		requestTask.execute(new String[] { AppState.cardNo, transCode, channelCode, "FNFC", "recharge" });
	}

	// 提交充值订单
	private void submitRechargeOrder() {
		// A missing card number shows the "re-select card" dialog, while an empty selectedAmount
		// sends nothing and shows nothing.
		if (!AppState.cardNo.equals("")) {
			if (!selectedAmount.equals("")) {
				requestTask = new NetworkTask("0154", (byte) 0);
				requestTask.execute(new String[] { selectedAmount });
			}
		} else {
			showInfoDialog("", "充值卡号已过期，请重新选卡");
		}
	}

	// 查询订单结果
	private void queryOrderResult() {
		// Queries the order using the string held in orderId; the answer is type 0188 or 0189.
		requestTask = new NetworkTask("0187", (byte) 0);
		requestTask.execute(new String[] { orderId });
	}

	// 在卡号区域下方居中显示充值卡列表
	private void showCardPopup() {
		// Popup width is two thirds of the screen, centred under the card area. Example: width
		// 1080 gives 1080/3*2 = 720, with x offset (1080−720)/2 = 180.
		cardPopupWindow.setWidth(AppState.screenWidth / 3 * 2);
		cardPopupWindow.showAsDropDown(cardNumLayout, (AppState.screenWidth - AppState.screenWidth / 3 * 2) / 2, 0);
	}

	/**
	 * Receives server replies: the "msg" string is parsed by NetworkTask.parseResponse, and the
	 * branch is chosen by the map's "type" value.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		if (msg != null) {
			String dataString = msg.getData().getString("msg");

			HashMap data = new HashMap();

			data = NetworkTask.parseResponse(dataString);

			// Type 1111 carries an error code. 401 clears the token, asks the user to log in and
			// closes the screen; 201 shows errorMsg in a dialog when it is present; 301 and 302
			// are ignored; any other code is shown as a toast.
			if (data.get("type").equals("1111")) {
				String errorCode = (String) data.get("errorCode");

				if (errorCode.equals("401")) {
					AppState.token = "";
					if (AppState.token == null
							|| AppState.token.equals("")) {
						isNeedLogon("非NFC手机充值");
						finish();
					}
				} else if (errorCode.equals("201")) {

					if (data.get("errorMsg") != null
							&& !data.get("errorMsg").equals("")) {
						resultView("提示", (String) data.get("errorMsg"));
					}

					return false;
				} else if (errorCode.equals("301")) {

					return false;
				} else if (errorCode.equals("302")) {

					return false;
				} else {
					toastView((String) data.get("errorMsg"));
				}
			} 
			/**
			 * 0158:充值卡列表
			 */
			
			else if (data.get("type").equals("0158")) {

				// Card list reply. "cards" is a comma-separated string, and an empty string means
				// the user has no cards yet.
				lastCardFound = false;
				// 获取充值卡号集合
				String cards = (String) data.get("cards"); // 参数
				// 是否有返回的充值卡号

				if (!cards.equals("")) {
					AppState.noCard = false;
					// Example: "A,B" becomes ["A","B"] through split, and a lone "A" becomes a
					// one-element array.
					cardNos = new String[cards.split(",").length];
					if (cards.contains(",")) {
						cardNos = cards.split(",");
					} else if (cards != "" && cards != null) {
						cardNos = new String[1];
						cardNos[0] = cards;
					}

					buildCardList(cardNos);

					// 获取充值卡号,如果可用的充值卡号集合不存在该卡,则获取集合中的第一张卡并将其显示
					mobile = sData.readById(R.string.mobile);
					// The settings key is the decimal resource id of R.string.lastquerycard
					// followed by the mobile number.
					lastQueryCard = sData.read(Integer.valueOf(R.string.lastquerycard)
							+ mobile);
					// Keeps the remembered card if it is still in the list; otherwise, or when
					// nothing is remembered, falls back to the first returned card.
					if (!lastQueryCard.equals("")) {
						for (int i = 0; i < cardNos.length; i++) {
							if (lastQueryCard.equals(cardNos[i])) {
								lastCardFound = true;
								break;
							}
						}
						if (!lastCardFound) {
							selectedCard = cardNos[0];
							AppState.cardNo = selectedCard;
						} else {
							selectedCard = lastQueryCard;
							AppState.cardNo = selectedCard;
						}
					} else {
						selectedCard = cardNos[0];
						AppState.cardNo = selectedCard;

						lastQueryCard = selectedCard;
					}

					// 显示充值
					mobile = sData.readById(R.string.mobile);
					selectedDisplayName = sData.read(mobile + selectedCard);
					if (selectedDisplayName == null
							|| selectedDisplayName.equals("")) {
						selectedDisplayName = selectedCard;
					}
					nameView.setText(selectedDisplayName);

					AppState.cardNo = selectedCard; // 充值卡

					// Replaces the popup contents with the entries built by buildCardList above.
					cardPopupWindow.setItems(cardList);
				} else {
					AppState.noCard = true;
					nameView.setText("点击添加卡");
				}
			} 
			
			/**
			 * 0159:提示错误信息
			 */
			else if (data.get("type").equals("0159")) {
				showAlertDialog("提示", (String) data.get("errorMsg"));

			} 
			
			
			/**
			 * 0301:查询充值渠道
			 */
			else if (data.get("type").equals("0301")) {
				// repMsg is split on "$" into three parts: version, upgrade notes and message.
				// repCode must have 4 characters. Its second character "1" means upgrade, and a
				// first character "1" makes the upgrade forced; otherwise characters 3–4 equal to
				// "00" mean channel data follows. Example: "1100" gives a forced upgrade, "0100"
				// an optional one, and "0000" the channel list.
				String repCode = (String) data.get("repCode");
				String repMsg = (String) data.get("repMsg");
				String strs[] = repMsg.split("\\$");

				if (repCode.length() == 4) {
					if (repCode.substring(1, 2).equals("1")) {
						if (repCode.substring(0, 1).equals("1")) {
							if (strs.length == 3) {
								AppState.upgradeType = 2;
								AppState.serverVersion = strs[0];
								showForceUpgradeDialog(strs[1]);
							} else {
								toastView("数据不完整");
							}
						} else {
							if (strs.length == 3) {
								showUpgradeDialog(strs[1]);
							} else {
								toastView("数据不完整");
							}
						}
					} else {
						if (repCode.substring(2, 4).equals("00")) {

							channelCodes.clear();
							channelDescs.clear();

							PayResultInfo paymentChannelInfo = new PayResultInfo();

							int length = data.size();

							// Channel entries are stored under the keys "0", "1", … and the loop
							// reads data.size() − 3 of them. Example: a map of 5 entries yields
							// channels "0" and "1".
							for (int i = 0; i < data.size() - 3; i++) {
								paymentChannelInfo = (PayResultInfo) data.get(""
										+ i);

								channelCodes.add(paymentChannelInfo.getResultStatus());
								channelDescs.add(paymentChannelInfo.getResultMemo());

							}

							// The chooser opens only when at least one channel entry was read.
							if (data.size() > 3) {

								showCardChannelDialog();

							}

							return false;

						} else {
							if (strs.length == 3) {
								showAlertDialog("提示", strs[2]);
							} else {
								toastView("数据不完整");
							}
						}
					}
				} else {

					toastView("数据获取错误");
				}
			}
			
			/**
			 * 0302:提示错误信息
			 */
			
			else if (data.get("type").equals("0302")) {

				showAlertDialog("提示", (String) data.get("errorMsg"));

			} 
			else if (data.get("type").equals("0188")
					|| data.get("type").equals("0189")) {
				// payStep 5 is set only by onActivityResult on the CCB path. Other paths parse
				// orderId as an Alipay result, where status "9000" supplies the trade number for
				// the detail screen.
				if (payStep == 5) {
					openOrderDetail();
				} else if (new AlipayResult(orderId).getResultStatus().equals("9000")) {
					orderMsg = new AlipayResult(orderId).getTradeNo();
					openOrderDetail();
				} else {
					toastView("充值失败");
				}
			} else if (data.get("type").equals("0155")) {
				// Alipay order reply: repMsg is the order string that PayTask.pay takes.
				payStep = stepTwo;

				final String reqMsg = (String) data.get("repMsg");
				Thread requestThread = new Thread() {
					public void run() {
						Message result = new Message();
						result.what = 2;
						// PayTask.pay blocks until the payment UI returns, so it runs on this
						// worker thread. The result string is kept in orderId before resultHandler
						// triggers the order query.
						orderId = new PayTask(NoNFCRechargeActivity.this).pay(reqMsg);
						resultHandler.sendMessage(result);
					}
				};
				requestThread.start();
			} else if (data.get("type").equals("0156")) {

				resultView("提示", (String) data.get("errorMsg"));
			} else if (data.get("type").equals("0304")) {

				// WeChat order reply: copies the signed payment fields and the orderCode that
				// onResume later hands to the detail screen.
				appId = (String) data.get("appid");
				partnerId = (String) data.get("partnerid");
				prepayId = (String) data.get("prepayid");
				packageValue = (String) data.get("packaged");
				nonceStr = (String) data.get("noncestr");
				timeStamp = (String) data.get("timestamp");
				sign = (String) data.get("sign");	
				orderCode = (String) data.get("orderCode");
				
				
				final String appIdLocal = appId;
				final String partnerIdLocal = partnerId;
				final String prepayIdLocal = prepayId;
				final String packageLocal = packageValue;
				final String nonceStrLocal = nonceStr;
				final String timeStampLocal = timeStamp;
				final String signLocal = sign;
				
				new AppInstallChecker(this);
				if(!AppInstallChecker.isInstalled(wechatPackage)){
					Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT)
					.show();
				} else{
					// Cleared before the request is sent, so onResume reacts only to a success
					// flag set after this payment.
					AppState.wxPaySuccess = false;
					
					payReq = new PayReq();
					payReq.appId = appIdLocal;  
					payReq.partnerId = partnerIdLocal;
					payReq.prepayId = prepayIdLocal;
					payReq.packageValue = packageLocal;
					payReq.nonceStr = nonceStrLocal;
					payReq.timeStamp = timeStampLocal;
					payReq.sign = signLocal;
					wxApi.sendReq(payReq);
				}
			} else if (data.get("type").equals("0305")) {
				
				String repCode = (String)data.get("errorCode");
				
				resultView("提示", (String) data.get("errorMsg"));
			} else {
				// A reply text containing "请求失败" clears requestInProgress, so the next
				// startRecharge checks the network again.
				if (dataString.contains("请求失败")) {
					requestInProgress = false;
				} else {
					if (data.get("errorMsg") != null
							&& !data.get("errorMsg").equals("")) {
						toastView((String) data.get("errorMsg"));
					}
				}
			}
		}

		// Returning false from a Handler.Callback lets the owning Handler also run its own
		// handleMessage.
		return false;
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it runs on that
	 * thread's Looper. Background payment threads use it to get queryOrderResult called there.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case 2:
				queryOrderResult();
				break;
			}
		}
	};
	
	/**
	 * Opens the order detail screen with orderMsg and fixed business and transaction type extras;
	 * this activity stays open underneath.
	 */
	public final void openOrderDetail() {
		Intent intent = new Intent();
		intent.putExtra("orderMsg", orderMsg);		
		intent.putExtra("BusinessType", "NFC");
		intent.putExtra("transType", "0");
		intent.setClass(NoNFCRechargeActivity.this, ReferOrderInfoNoNFC_Sucess.class);
		startActivity(intent);
	}

	private String submittedAmount = "";
	String transCode = "";
	private String pendingText6 = "";
	String channelCode = "";

	private String pendingText7 = "";

	private String pendingText8 = "";
	
	private String messageString = "";
	String titleString = "";

	/**
	 * Current payment path. This class assigns 2 (Alipay), 5 (CCB) and 7 (WeChat), and only 5 is
	 * checked, in the 0188/0189 branch.
	 */
	int payStep = 0;
	private final int stepZero = 0;
	private final int stepOne = 1;
	private final int stepTwo = 2;
	private final int stepThree = 3;
	private final int stepFour = 4;
	private final int stepFive = 5;
	private final int stepSix = 6;
	private final int stepSeven = 7;

	@Override
	public void run() {

	}

	/**
	 * Re-registers AppState so replies reach this activity again after another screen. If a WeChat
	 * payment has set wxPaySuccess, it opens the detail screen with the saved orderCode and clears
	 * both values so the screen is not opened twice.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		
		if(AppState.wxPaySuccess){
			payStep = stepSeven;
			orderMsg = orderCode;
			orderCode = "";
			
			openOrderDetail();
			AppState.wxPaySuccess = false;
		}
	}

	/**
	 * Maps request codes from startRecharge to actions: 0 loads cards, 1 queries channels, 2
	 * submits the Alipay order, 11 opens the web-view payment and 12 requests the WeChat order.
	 */
	public Handler rechargeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case stepZero:
				requestCardList();
				break;
			case stepOne:
				queryPayChannels();
				break;
			case stepTwo:
				submitRechargeOrder();
				break;
			case 11:
				// The request code 0x17 must match the check in onActivityResult, or the return is
				// ignored.
				Intent intent = new Intent(NoNFCRechargeActivity.this, CcbWebViewActivity.class);
				intent.putExtra("cardNo", AppState.cardNo);
				intent.putExtra("amount", selectedAmount);
				startActivityForResult(intent, 0x17);
				break;
			case 12:
				requestCardDetail();
				break;
			}
			super.handleMessage(msg);
		}

	};

	private View.OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId())
			{
			case R.id.back:
				NoNFCRechargeActivity.this.finish();
				break;
			}
			return;

		}
	};

	/**
	 * Loads the mobile number and token from settings and registers this activity in AppState
	 * before any request is sent, so that replies find the right handler.
	 */
	@Override
	protected void onCreate(Bundle SavedInstanceState) {
		super.onCreate(SavedInstanceState);
		setContentView(R.layout.nonfcrecharge);
		
		sData =new SettingsStore();
		mobile = sData.readById(R.string.mobile);
		AppState.token = sData.readById(R.string.token);

		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		// finish() does not stop the rest of onCreate, so the views below are still bound; the
		// token check further down keeps startRecharge(0) from running.
		if (AppState.token == null || AppState.token.equals("")) {
			isNeedLogon("非NFC手机充值");
			finish();
		}

		nameView = (TextView) findViewById(R.id.name);
		backView = (ImageView) findViewById(R.id.back);
		
		if (AppState.token == null || AppState.token.equals("")) {
			nameView.setText("点此登陆");
		}

		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);
		// With no network at start, the dropdown is shown and requestInProgress stays false, so
		// the next startRecharge re-checks connectivity.
		if (!isNetState()) {
			requestInProgress = false;
			netDropdown.setVisibility(View.VISIBLE);
		}

		netDropdown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isNetState()) {
					netDropdown.setVisibility(View.GONE);
				} else {
					toastView("网络不给力");
				}
			}
		});

		loadingDialog = new LoadingDialog(this);// 加载窗口
		// The popup starts with the empty cardList and is refilled when the 0158 reply arrives;
		// selections come back through onItemSelected.
		cardPopupWindow = new SpinnerPopupWindow(this);
		cardPopupWindow.setItems(cardList);// 设置充值卡列表

		cardPopupWindow.setSelectListener(this);// 选中充值卡号之后接口

		// 悬浮更多卡号
		cardNumLayout = (LinearLayout) findViewById(R.id.morecardnum);
		cardNumLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (cardPopupWindow.isShowing()) {
					cardPopupWindow.dismiss();
				} else {
					showCardPopup();
				}
			}
		});

		// 充值记录
		rechargeRecordBlock = (LinearLayout) findViewById(R.id.recharge_record_block);
		rechargeRecordBlock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NoNFCRechargeActivity.this, rechangeRecord.class);
				startActivity(intent);
			}
		});
		// 删除充值卡
		deleteCardBlock = (LinearLayout) findViewById(R.id.delete_card_block);
		deleteCardBlock.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NoNFCRechargeActivity.this, MyCard.class);
				startActivity(intent);
			}
		});
		// 使用说明
		instructionBlock = (LinearLayout) findViewById(R.id.instruction_block);
		instructionBlock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NoNFCRechargeActivity.this, HelpActivity.class);
				startActivity(intent);
			}
		});

		// Loading the card list is the first step; every later step depends on AppState.cardNo,
		// which it sets.
		if (AppState.token != null && !AppState.token.equals("")) {
			startRecharge(0);
		}

		// 面额按钮
		button1OneLayout = (LinearLayout) findViewById(R.id.button1_one);
		button2OneLayout = (LinearLayout) findViewById(R.id.button2_one);
		button2TwoLayout = (LinearLayout) findViewById(R.id.button2_two);
		button3TwoLayout = (LinearLayout) findViewById(R.id.button3_two);
	}

	// 根据充值请求，进行充值
	public final void startRecharge(int requestCode) {
		// 如果请求执行条件满足
		if (requestInProgress) {
			// Once a request has gone out, the network check is skipped and the code is posted
			// directly. requestInProgress is cleared again only by a "请求失败" reply.
			netDropdown.setVisibility(View.GONE);
			rechargeHandler.sendEmptyMessage(requestCode);
		} else {
			if (!isNetState()) {
				netDropdown.setVisibility(View.VISIBLE);
				toastView("网络不给力");
			} else {
				// The code is posted to rechargeHandler rather than run directly, so the work
				// happens in a later message-loop pass after the current click or callback
				// returns.
				requestInProgress = true;
				netDropdown.setVisibility(View.GONE);
				rechargeHandler.sendEmptyMessage(requestCode);
			}
		}
	}

	/**
	 * The last position, while showAddCard is true, opens AddCardActivity. Any other position
	 * shows that popup entry and takes the card number at the same index of cardNos.
	 */
	@Override
	public final void onItemSelected(int id) {
		// 设置充值卡号，判断是否为“添加卡，跳转至添加卡界面”
		if (AppState.showAddCard
				&& id == cardList.size() - 1) {
			Intent intent = new Intent();
			intent.setClass(NoNFCRechargeActivity.this,
					AddCardActivity.class);
			startActivity(intent);
		} else {
			nameView.setText(((String) cardList.get(id)).toString());
			AppState.cardNo = cardNos[id];
		}
	}

	// 提交充值面额
	public final void requestCardDetail() {
		// Same precondition as submitRechargeOrder, but it sends 0303, whose 0304 reply starts a
		// WeChat payment.
		if (!AppState.cardNo.equals("")) {
			if (!selectedAmount.equals("")) {
				requestTask = new NetworkTask("0303", (byte) 0);
				requestTask.execute(new String[] { selectedAmount });
			}
		}else {
			showInfoDialog("","充值卡号已过期，请重新选卡");
		}
	}
	
	// 显示提示信息
		final void showInfoDialog(String title, String message) {
			// Same layout and sizing as showAlertDialog, but this dialog stays cancelable.
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentview = inflater.inflate(R.layout.alert_one_btn, null);
			TextView text = (TextView) contentview
					.findViewById(R.id.alert_one_text);
			TextView dialogtitle = (TextView) contentview
					.findViewById(R.id.title);
			dialogtitle.setText(title);
			dialogtitle.getPaint().setFakeBoldText(true);
			text.setGravity(Gravity.CENTER_HORIZONTAL);
			text.setText(message);
			alertInit();
			alert = new AlertDialog.Builder(this).create();
			alert.show();
			alert.getWindow().setContentView(contentview);

			LayoutParams para = alert.getWindow().getAttributes();
			para.height = (int) (AppState.screenHeight * 0.3);
			para.width = (int) (AppState.screenWidth * 0.9);
			alert.getWindow().setAttributes(para);
			Button confirm = (Button) contentview
					.findViewById(R.id.alert_one_confirm);
			confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					alert.dismiss();
				}
			});
		}

	@Override
	public void onClick(View v) {

	}

	// 提交充值面额
	private void submitRecharge() {
		// The amount is copied before the channel query, because the query reply opens the
		// chooser, which then uses selectedAmount for the chosen path.
		submittedAmount = selectedAmount;
		// 向服务器提交
		startRecharge(1);
	}

	// 选择面额
	public void onFiftyYuanListener(View view) {
		// Reads the stored coordinate, picks amounts[2] ("50") and starts the channel query
		// through submitRecharge; the other three amount handlers differ only in the index.
		coordinate = sData.readById(R.string.coordinate);
		selectedAmount = amounts[2];
		submitRecharge();
	}

	// 选择面额
	public void onHundredYuanListener(View view) {
		coordinate = sData.readById(R.string.coordinate);
		selectedAmount = amounts[3];
		submitRecharge();
	}

	// 选择面额
	public void onTenYuanListener(View view) {
		coordinate = sData.readById(R.string.coordinate);
		selectedAmount = amounts[0];
		submitRecharge();
	}

	// 选择面额
	public void onTwentyYuanListener(View view) {
		coordinate = sData.readById(R.string.coordinate);
		selectedAmount = amounts[1];
		submitRecharge();
	}
}
