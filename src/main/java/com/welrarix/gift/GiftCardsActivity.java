/*
 * Lets the user pick a gift card type and an amount, request an order for them and react to the
 * server's replies; it also opens the card screen when an NFC card is read. Requests go out
 * through NetworkTask with a request code. Replies arrive at handleMessage, which branches on the
 * reply type to fill the type and amount lists, show the red packet dialog, launch an order
 * activity or show errors. The loaded flag and the network dropdown gate requests: refresh sends
 * only while loaded is true or the network is up. The selection lives in selectedCardCode and
 * selectedAmount, and the confirm button stays unclickable until both are set.
 */
package com.welrarix.gift;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.welrarix.movie.TextListAdapter;
import com.welrarix.nfc.activity.BaseActivity;
import com.welrarix.nfc.activity.CardActivity;
import com.welrarix.nfc.activity.OrderNfcActivity;
import com.welrarix.nfc.activity.OrderNoNfcActivity;
import com.welrarix.nfc.activity.RedPacketDialog;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.GiftCardItem;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.util.PrefsStore;
import com.welrarix.upgrade.UpgradeInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftCardsActivity extends BaseActivity {
	private final String giftCardName = "礼品卡";

	/**
	 * cardTitles, cardCodes and amountOptions are parallel lists with one entry per card type, in
	 * reply order; amountOptions holds each type's amounts as one comma-separated string.
	 */
	ArrayList cardTitles = new ArrayList();
	ArrayList cardCodes = new ArrayList();
	ArrayList amountOptions = new ArrayList();
	/**
	 * amountValues and amountLabels hold the amounts of the selected type in the same order, for
	 * example 50 and 50元.
	 */
	ArrayList amountValues = new ArrayList();
	ArrayList amountLabels = new ArrayList();
	
	/**
	 * dialogMode holds one of these two values and picks the title shown by showChoiceDialog.
	 */
	private final byte modeType = 0;
	private final byte modeAmount = 1;
	byte dialogMode = modeType;
	
	private LinearLayout netDropdownLayout;
	TextView typeText;
	TextView amountText;
	private RelativeLayout typeLayout;
	private RelativeLayout amountLayout;
	private ImageView expandIcon;
	private ListView itemList;
	private Button confirmButton;
	
	NetworkTask task;
	public Handler handler;
	
	String selectedCardCode = "";//当前礼品卡编码
	String selectedAmount = ""; //当前礼品卡面额
	RedPacketDialog redPacketDialog;
	Button redPacketListButton;
	Button dialogBackButton;

	/**
	 * Becomes false when no network is found or a request fails; while it is false, refresh checks
	 * the network before sending anything.
	 */
	boolean loaded = true;
	/**
	 * Request flags passed to refresh, which forwards them unchanged as the what of an empty
	 * message to handler.
	 */
	private final int typeFlag = 1;
	private final int amountFlag = 2;
	private final int allFlag = 4;
	TextListAdapter adapter;
	private String mobileNumber = "";//手机号码
	private boolean redPacketPending = false;//是否有待领取红包

	public GiftCardsActivity() {
		handler = new GiftMessageHandler(this);
	}

	/**
	 * Each helper replaces the activity's task with a new NetworkTask for one request code and
	 * starts it; code 0121 takes no arguments.
	 */
	static void requestCardTypes(GiftCardsActivity activity) {
		activity.task = new NetworkTask("0121", (byte) 0);
		activity.task.execute(new String[0]);
	}

	/**
	 * The order request carries the selected card code and amount as raw values, without the 元
	 * label.
	 */
	static void submitOrder(GiftCardsActivity activity) {
		activity.task = new NetworkTask("0124", (byte) 0);
		activity.task.execute(new String[] { activity.selectedCardCode, activity.selectedAmount });
	}

	static void queryRedPackets(GiftCardsActivity activity) {
		activity.task = new NetworkTask("0202", (byte) 0);
		String clientVersion = new UpgradeInfo().getClientVersion();
		activity.task.execute(new String[] { "1", "2", "get", clientVersion });
	}

	static void markLoaded(GiftCardsActivity activity) {
		activity.loaded = true;
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(com.welrarix.nfc.activity.R.layout.gift_card);
		AppState.currentActivity = this;
		// Using this activity as the Handler callback makes messages sent to AppState.handler
		// reach handleMessage below; refresh sets both shared fields again, so they point here
		// whenever a request is made.
		AppState.handler = new Handler(this);
		this.netDropdownLayout = ((LinearLayout) findViewById(com.welrarix.nfc.activity.R.id.net_dropdown));
		// With no network at start, loaded is cleared, so the refresh(typeFlag) at the end shows
		// the dropdown instead of sending, and shows no toast.
		if (!this.isNetState()) {
			this.loaded = false;
			this.netDropdownLayout.setVisibility(View.VISIBLE);
		}
		this.isNeedLogon("礼品卡");
		sData = new PrefsStore();
		this.mobileNumber = sData.getValueByResId(com.welrarix.nfc.activity.R.string.mobile);//手机号码
		redPacketPending = false;
		redPacketDialog = new RedPacketDialog(this);
		redPacketListButton = ((Button) redPacketDialog
				.findViewById(com.welrarix.nfc.activity.R.id.toredpacklist));
		redPacketListButton.setOnClickListener(new RedPacketClickListener(
				this));
		dialogBackButton = ((Button) redPacketDialog
				.findViewById(com.welrarix.nfc.activity.R.id.dialogback));
		dialogBackButton.setOnClickListener(new CancelClickListener(this));
		amountText = ((TextView) findViewById(com.welrarix.nfc.activity.R.id.mob_text_amount));
		typeText = ((TextView) findViewById(com.welrarix.nfc.activity.R.id.mob_text_type));
		typeLayout = ((RelativeLayout) findViewById(com.welrarix.nfc.activity.R.id.rel_type));
		typeLayout.setOnClickListener(new CardTypeClickListener(this));
		amountLayout = ((RelativeLayout) findViewById(com.welrarix.nfc.activity.R.id.rel_amount));
		amountLayout.setOnClickListener(new ConfirmClickListener(this));
		confirmButton = ((Button) findViewById(com.welrarix.nfc.activity.R.id.mob_confirm));
		confirmButton.setClickable(false);
		expandIcon = ((ImageView) findViewById(R.color.nsdk_color_download_suspend));
		expandIcon.setOnClickListener(new DismissClickListener(this));
		// Tapping the dropdown is the retry path after a failed or offline request.
		this.netDropdownLayout.setOnClickListener(new RetryClickListener(this));
		this.refresh(typeFlag);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		alertInit();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key-down and handled on key-up, where onDestroy runs and finishes
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onDestroy();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent paramIntent) {
		String[] arrayOfString;
		// NFC taps are ignored while a choice or message dialog is showing.
		if ((this.alert == null) || (!this.alert.isShowing() )) {
			Tag localTag = (Tag) paramIntent
					.getParcelableExtra("android.nfc.extra.TAG");// 返回NFC标签信息
			AppState.currentTag = localTag;
			// readCard returns the card number, balance and type joined by &, or text that starts
			// with 读卡异常.
			String str = apduFacade.readCard();// 返回"卡号&余额&卡类型"
			if (str.startsWith("读卡异常")){
				// Only a tag that supports MIFARE Classic gets the not-supported message; other
				// failed reads return silently.
				if (null != localTag && null != MifareClassic.get(localTag)) {
					resultSupportView("提示", "此卡不支持");
				}
				return;
			} 
			else {
				arrayOfString = str.split("&");
				// Fewer than three parts drops the read. The contains check also drops a reply
				// whose later fields carry the error text, such as 123&读卡异常&1.
				if (arrayOfString.length > 2) {
					this.strCardNo = arrayOfString[0];
					this.strBalance = arrayOfString[1];
					this.strType = arrayOfString[2];
					if (!str.contains("读卡异常")) {
						alertInit();
						AppState.cardNo = this.strCardNo;
						Intent i = new Intent();
						i.putExtra("cardNo", strCardNo);
						i.putExtra("balance", strBalance);
						i.putExtra("type", strType);
						i.setClass(GiftCardsActivity.this, CardActivity.class);
						GiftCardsActivity.this.startActivity(i);
					}
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Turns a yuan amount into a fen string with no separator: 12.5 gives 1250, 12.345 is cut (not
	 * rounded) to 1234, and 12 gives 1200.
	 */
	private static String formatAmount(String orderAmt) {
		String result = "";
		int dotIndex = orderAmt.indexOf(".");
		if (dotIndex > 0) {
			String yuan = orderAmt.substring(0, dotIndex);
			String jiao = orderAmt.substring(dotIndex + 1);
			if (jiao.length() < 2) {
				while (jiao.length() < 2) {
					jiao += "0";
				}
			} else {
				jiao = jiao.substring(0, 2);
			}
			result = yuan + jiao;
		}else{
			result = orderAmt + "00";
		}
		return result;
	}

	final void updateConfirmButton() {
		// Both selections must be non-empty; each time this enables the button, it also sets a new
		// ResendClickListener on it.
		if ((selectedAmount.equals("")) || (selectedCardCode.equals(""))) {
			this.confirmButton.setTextColor(getResources().getColor(
					R.id.mainView));
			this.confirmButton.setClickable(false);
		} else {
			this.confirmButton.setTextColor(getResources().getColor(
					R.id.network_cancle_tv));
			this.confirmButton.setClickable(true);
			this.confirmButton.setOnClickListener(new ResendClickListener(this));
		}
	}
	
	public final void refresh(int type_req) {//刷新请求礼品卡中类型或者面额
		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		// While loaded is true, the dropdown is hidden and the flag is sent at once. Otherwise a
		// live network sets loaded and sends, and no network shows the dropdown, with a toast for
		// every flag except typeFlag.
		if (this.loaded) {
			this.netDropdownLayout.setVisibility(View.GONE);
			this.handler.sendEmptyMessage(type_req);
		} else {
			if (!this.isNetState()) {
				if (type_req != typeFlag){
					toastView("网络不给力");
				}
				this.netDropdownLayout.setVisibility(View.VISIBLE);
				return;
			} else {
				this.netDropdownLayout.setVisibility(View.GONE);
				this.loaded = true;
				this.handler.sendEmptyMessage(type_req);
			}
		}
	}
	
	public final void showChoiceDialog(ArrayList list) {
		LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View localView = localLayoutInflater.inflate(com.welrarix.nfc.activity.R.layout.list_item_alert, null);
		alertInit();
		// A new dialog is built on each call and kept in alert, the field onNewIntent checks to
		// ignore NFC taps while a dialog shows.
		alert = new AlertDialog.Builder(this).create();
		this.alert.show();
		Window window = alert.getWindow();
		window.setContentView(localView);
		TextView titleText = (TextView) localView.findViewById(com.welrarix.nfc.activity.R.id.text);
		// 设置标题。dialogMode：0选择类型 1选择面额
		if(dialogMode == modeType){
			titleText.setText("选择礼品卡类型");
		}else if (dialogMode == modeAmount) {
			titleText.setText("选择礼品卡面额");
		}
		this.itemList = ((ListView) localView.findViewById(com.welrarix.nfc.activity.R.id.list));
		this.adapter = new TextListAdapter(this, list);
		this.itemList.setAdapter(adapter);
		this.itemList.setOnItemClickListener(new GiftItemClickListener(this));
	}
	
	@Override
	public boolean handleMessage(Message paramMessage) {
		if (null != paramMessage) {
			// parseResponse turns the raw msg text into a map whose type entry picks the branch
			// below.
			String msg = paramMessage.getData().getString("msg");
			HashMap info = new HashMap();
			info = NetworkTask.parseResponse(msg);
			//查询礼品卡类型返回成功
			if (info.get("type").equals("0122")) {
				this.cardTitles.clear();
				this.amountOptions.clear();
				this.cardCodes.clear();
				GiftCardItem tmp = new GiftCardItem();
				// Items sit under the keys "0", "1", and so on, beside the type entry, so
				// info.size() - 1 is the item count; a map of size 3 yields items "0" and "1".
				for (int i = 0; i < info.size() - 1; ++i) {
					tmp = (GiftCardItem) info.get(i + "");
					this.amountOptions.add(tmp.getAmounts());
					this.cardTitles.add(tmp.getTitle());
					this.cardCodes.add(tmp.getCode());		
				}
				// The first type and its first amount become the default selection; amounts
				// "50,100" give the labels 50元 and 100元, with 50 selected.
				if (this.cardCodes.size() > 0) {
					this.selectedCardCode = ((String) this.cardCodes.get(0));
					this.typeText.setText((CharSequence) this.cardTitles.get(0));
					String[] amounts = ((String) this.amountOptions.get(0)).split(",");
					this.amountValues.clear();
					this.amountLabels.clear();
					for (int j = 0; j < amounts.length; ++j) {
						this.amountLabels
								.add(amounts[j] + "元");
						this.amountValues.add(amounts[j]);
					}
					if (this.amountValues.size() > 0) {
						this.selectedAmount = ((String) this.amountValues.get(0));
						this.amountText.setText((CharSequence) this.amountLabels
								.get(0));
					}
					updateConfirmButton();
				}
				// After the types arrive, allFlag is sent only while AppState.checkRedPacket is
				// set.
				if (AppState.checkRedPacket) {
					this.refresh(allFlag);
				}
			} 
			else if (info.get("type").equals("0203")) {
				if (((ArrayList) info.get("redpacketlist")).size() > 0) {
					this.redPacketPending = true;//仍有待领取红包
					// Clearing checkRedPacket stops later 0122 replies from sending allFlag again.
					AppState.checkRedPacket = false;
					redPacketDialog.show();
				}
			} else if (info.get("type").equals("0204")) {
				
			} else if (info.get("type").equals("0125")) {
				String orderAmt = (String) info.get("orderAmount");
				String orderCode = (String) info.get("orderCode");
				String orderID = (String) info.get("orderID");
				String showMsg = "";
				String createDate;
				String orderTime;
				Object goodsName;
				Object amount;
				Object validDate;
				showMsg = showMsg + "订单编号：" + orderCode + ";";
				showMsg = showMsg + "订单时间：";
				createDate = (String) info.get("orderCreateDate");
				// orderCreateDate must hold at least 14 digits, split 4-2-2-2-2-2 into date parts
				// joined by - and time parts joined by :, with a space between the date and the
				// time.
				orderTime = createDate.substring(0, 4) + "-";
				orderTime = orderTime + createDate.substring(4, 6) + "-";
				orderTime = orderTime + createDate.substring(6, 8) + " ";
				orderTime = orderTime + createDate.substring(8, 10) + ":";
				orderTime = orderTime + createDate.substring(10, 12) + ":";
				orderTime = orderTime + createDate.substring(12, 14);
				showMsg = showMsg + orderTime + ";";
				showMsg = showMsg + "订单金额：" + orderAmt + "元;";
				goodsName = info.get("goodsName");
				showMsg = showMsg + "商品名称：" + goodsName + ";";
				amount = info.get("freeAmount");
				showMsg = showMsg + "服  务  费：" + amount + "元;";
				validDate = info.get("validDate");
				showMsg = showMsg + "有  效  期：" + validDate;
				Intent localIntent = new Intent();
				// With an NFC adapter the order goes to OrderNfcActivity, otherwise to
				// OrderNoNfcActivity; both receive the same extras.
				if (this.nfcAdapter != null) {
					localIntent.setClass(this, OrderNfcActivity.class);
				} else {
					localIntent.setClass(this, OrderNoNfcActivity.class);
				}
				localIntent.putExtra("order", "礼品卡");
				localIntent.putExtra("showMsg", showMsg);
				// showMsg keeps the amount in yuan as received, while the orderAmount extra is
				// converted to fen by formatAmount.
				orderAmt = formatAmount(orderAmt);
				localIntent.putExtra("orderId", orderID);
				localIntent.putExtra("orderCode", orderCode);
				localIntent.putExtra("type", this.selectedCardCode);
				localIntent.putExtra("orderAmount", orderAmt);
				localIntent.putExtra("productName", "");//商品名称
				localIntent.putExtra("productNum", "");//商品数量
				localIntent.putExtra("productDesc", "");//商品描述
				localIntent.putExtra("reserved", "");//预留
				localIntent.putExtra("msgType", "0125");//请求指令
				startActivity(localIntent);
			}
			else if (info.get("type").equals("0126")) {
				resultView("提示", (String) info.get("errorMsg"));
			} else if (info.get("type").equals("0123")) {
				toastView((String) info.get("errorMsg"));
			} else if (info.get("type").equals("1111")){
				final String errorCode = (String) info.get("errorCode");
				// Code 401 clears the token and asks for logon again; 201 shows a dialog only when
				// an error message exists; 301 and 302 are ignored; any other code is shown as a
				// toast.
				if (errorCode.equals("401")) {//请重新登录错误
					AppState.token = "";
					isNeedLogon("礼品卡");
				} else if (errorCode.equals("201")) {
					if (info.get("errorMsg") == null
							|| info.get("errorMsg").equals("")) {
					} else if (!info.get("errorMsg")
							.equals("")) {
						resultView("提示", (String) info.get("errorMsg"));
					}
				} else if (errorCode.equals("302") || errorCode.equals("301")) {
				} else {
					toastView((String) info.get("errorMsg"));
				}
			} else if (msg.contains("请求失败")) {
				// A failed request clears loaded and shows the dropdown, so the next refresh
				// checks the network first.
				this.loaded = false;
				this.netDropdownLayout.setVisibility(View.VISIBLE);
			} else if (info.get("errorMsg") != null
					&& !info.get("errorMsg")
							.equals("")) {
				toastView((String) info.get("errorMsg"));
			}
		}
		// Returning false lets the Handler's own handleMessage process the message as well, as the
		// Handler.Callback contract defines.
		return false;
	}
}
