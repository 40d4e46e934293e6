/*
 * Shows the lottery web page in a WebView with JavaScript enabled, exposes a CPDataAction to it as
 * "eleNFC", and passes the stored token in the URL. Requests start in sendStateMessage, which
 * registers this activity in AppState and posts a state code to handler unless the network was
 * marked down. Messages whose data bundle holds a "msg" response string are parsed in
 * handleMessage and branch on the response type. An order opens OrderActivity, a red packet list
 * may show the red packet dialog once, and errors lead to re-login, dialogs, toasts or the
 * no-network banner. An NFC tag delivered to onNewIntent is read and, when it yields card number,
 * balance and type, opens CardActivity.
 */
package com.welrarix.nfc.activity;

import android.annotation.SuppressLint;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.logon.AlipayLogonActivity;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.util.PrefsStore;
import com.welrarix.upgrade.UpgradeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class CaipiaoActivity extends BaseActivity {

	
	private String mobile = "";
	private final String lotteryName = "双色球";
	/**
	 * State code posted through sendStateMessage at startup when AppState.checkRedPacket is set.
	 */
	private final byte stateFlag = 3;

	/**
	 * Cleared in handleMessage when a response contains "请求失败". While it is false,
	 * sendStateMessage checks the network again before posting anything.
	 */
	private boolean netAvailable = true;
	
	/** 彩票页面 */
	public WebView webView;

	/** 红包提示框 */
	RedPacketDialog redPacketDialog;
	Button redPacketListButton, dialogBackButton;

	// 无网络状态下，点击重新刷新
	LinearLayout netDropdown;

	// 返回button
	ImageView backButton;

	// 向服务器发送请求线程
	NetworkTask requestTask;
	AlertDialog dialog;
	private boolean redPacketShown;

	String caipiaoUrl = "";
	String token = "";

	// handler
	public Handler handler = new CaipiaoHandler(this);

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caipiao);

		webView = (WebView) findViewById(R.id.caipiaowebview);
		netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);
		// Shows the tap-to-refresh banner at once if there is no network at startup. The page
		// still loads below.
		if (!this.isNetState()) {
			netDropdown.setVisibility(View.VISIBLE);
		}

		String strCardNo = CaipiaoActivity.this.strCardNo;
		String balance = CaipiaoActivity.this.strBalance;
		 // 如果没登录则跳到登录页面
        if (AppState.token.equals(""))
        {      
        	Intent intent = new Intent();
        	intent.putExtra("back", "双色球");
        	intent.putExtra("cardNo", strCardNo);
        	intent.putExtra("balance", balance);
            intent.setClass(AppState.currentActivity, AlipayLogonActivity.class);
            startActivity(intent);
            // The overridden onDestroy calls finish, so the activity closes after the login screen
            // starts. The rest of onCreate still runs.
            onDestroy();
        }
		
		// 获取红包状态，是否弹出红包提示框
		sData = new PrefsStore();
        mobile = sData.getValueByResId(R.string.mobile);
		redPacketShown = false;
		redPacketDialog = new RedPacketDialog(this);
		redPacketListButton = (Button) redPacketDialog.findViewById(R.id.toredpacklist);
		redPacketListButton.setOnClickListener(new CaipiaoRedPacketListener(this));
		dialogBackButton = (Button) redPacketDialog.findViewById(R.id.dialogback);
		dialogBackButton.setOnClickListener(new CaipiaoCancelListener(this));
		
		// 获取token
		sData = new PrefsStore();
		token = sData.getValueByResId(R.string.token);

		// 获取彩票页面地址
		caipiaoUrl = this.getResources().getString(R.string.caipiao_url);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		netDropdown.setOnClickListener(new CaipiaoRefreshListener(this));
		
	    // The token is appended with "&", so the configured caipiao_url is expected to already
	    // carry a query string.
	    webView.loadUrl(caipiaoUrl + "&token=" + token);
	    
	    webView.addJavascriptInterface(new CPDataAction(this), "eleNFC");
	    
	    webView.setWebViewClient(new CaipiaoWebViewClient(this));

		// 返回
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new CaipiaoCloseListener(this));

		// 如果存在红包，则加载红包查询接口
		if(AppState.checkRedPacket) {
			// Posts state 3, the red packet check, when the app flags that red packets may exist.
			// The 0203 branch of handleMessage clears that flag.
			this.sendStateMessage(stateFlag);
		}
	}
	
    /**
     * Turns a decimal amount string into one without a dot and with exactly two fraction digits.
     * The fraction is padded with zeros or cut to two digits. For example "12.5" becomes "1250",
     * "12.345" becomes "1234" and "12" becomes "1200". A dot at index 0 takes the else branch.
     */
    private static String formatAmount(String _orderAmount) {
        int dotIndex = _orderAmount.indexOf(".");
        String formatOrderAmount = "";
        String orderAmountStr1 = "";
        String orderAmountStr2 = "";
        if (dotIndex > 0) {
            orderAmountStr1 = _orderAmount.substring(0, dotIndex);
            orderAmountStr2 = _orderAmount.substring(dotIndex + 1);
            if (orderAmountStr2.length() < 2) {
                while (orderAmountStr2.length() < 2) {
                    orderAmountStr2 += "0";
                }
            } else {
                orderAmountStr2 = orderAmountStr2.substring(0, 2);
            }
            formatOrderAmount = orderAmountStr1 + orderAmountStr2;
        } else {
            formatOrderAmount = _orderAmount + "00";
        }
        return formatOrderAmount;
    }

    /**
     * 查询红包列表
     */
    void requestRedPacketList() {
        // Request type "0202" with the app version as the last argument. It is the red packet list
        // query, whose reply is handled as type "0203".
        requestTask = new NetworkTask("0202", (byte) 0);
        new UpgradeUtil();
        String version = UpgradeUtil.getVersion();
        requestTask.execute(new String[] {"1", "2", "get", version});
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		alertInit();
		// Because finish is called here, every path that calls onDestroy directly (login redirect,
		// back key, order placed) closes this screen.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按back键时，不让webview再执行后退操作
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes back on key down, so neither the WebView nor the default handler reacts.
			// onKeyUp then closes the activity.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			onDestroy();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

    /**
     * 获取彩票订单支付结果
     */
    public final void fetchLotteryResult() {
        // Sends request "0199" with issue, code and multiple, in that order. These are the static
        // values that CPDataAction.submitData stored last, so submitData must run first.
        requestTask = new NetworkTask("0199", (byte) 0);
        requestTask.execute(new String[] {
            CPDataAction.lotIssue, CPDataAction.lotCode, CPDataAction.lotMulti});
        // Hides the shared loading dialog right after starting the request, without waiting for
        // the result.
        if (AppState.loadingDialog != null)
            AppState.loadingDialog.hide();
    }
    
    /**
     * 发送请求消息
     */
    public final void sendStateMessage(int state) {
        AppState.currentActivity = this;
        // Uses this activity as the Handler.Callback, so messages sent to AppState.handler reach
        // handleMessage below.
        AppState.handler = new Handler(this);
        
        // After a failure, a state is only posted if the network is back. Otherwise the banner
        // stays visible and the request is dropped, not queued.
        if (!netAvailable) {
            if (this.isNetState()) {
                netAvailable = true;
                handler.sendEmptyMessage(state);
                netDropdown.setVisibility(View.GONE);
            } else {
                netDropdown.setVisibility(View.VISIBLE);
            }
        } else {
            netDropdown.setVisibility(View.GONE);
            handler.sendEmptyMessage(state);
        }
    }
    
    /**
     * 显示联系客服
     */
    public final void showCustomerServiceDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.alert_two_btn, null);
        customerServicePhone = getResources().getString(R.string.customer_service);
        TextView alertContent = (TextView) layout.findViewById(R.id.text1);
        // Needs a customer_service string of at least 10 characters, or substring throws. For
        // example "0123456789" is shown as "012-345-6789".
        alertContent.setText("兑奖提现请拨打客服电话："
                + customerServicePhone.substring(0, 3) + "-"
                + customerServicePhone.substring(3, 6) + "-"
                + customerServicePhone.substring(6, 10));
        // 设置标题
        TextView titleView = (TextView) layout.findViewById(R.id.title);
        titleView.setText("联系客服");
        titleView.getPaint().setFakeBoldText(true);
        alertContent.setGravity(Gravity.CENTER_HORIZONTAL);
        alertInit();
        dialog = new AlertDialog.Builder(this).create();
        // The custom layout is set on the window after show(), so it replaces the content the
        // AlertDialog installs when first shown.
        dialog.show();
        dialog.getWindow().setContentView(layout);
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The dialog is sized to 30% of the screen height and 90% of its width, using the screen
        // size stored in AppState.
        p.height = (int) (AppState.screenHeight * 0.3);
        p.width = (int) (AppState.screenWidth * 0.90);
        dialog.getWindow().setAttributes(p);
        Button cancelBtn = (Button) layout.findViewById(R.id.cancel);
        cancelBtn.setText("取消");
        cancelBtn.setOnClickListener(new CaipiaoHideListener(this));
        Button confirmBtn = (Button) layout.findViewById(R.id.confirm);
        confirmBtn.setText("呼叫");
        confirmBtn.setOnClickListener(new CaipiaoCallListener(this));
    }
    
    /**
     * 客服电话
     */
    String customerServicePhone = "";


     
	@Override
	@SuppressWarnings("unchecked")
	public boolean handleMessage(Message msg) {
		if (msg != null) {
			String response = ((Bundle) (msg.getData())).getString("msg");
			Map<String, Object> map = new HashMap<String, Object>();
			// Every branch below calls map.get("type").equals, so the parsed map must contain a
			// type or this throws NullPointerException.
			map = NetworkTask.parseResponse(response);
             // 彩票下单
             if (map.get("type").equals("0200")) {
                 String orderAmount = (String) map.get("orderAmount");
                 String orderCode = (String) map.get("orderCode");
                 String orderId = (String) map.get("orderID");
                 String showMsg = "";
                 showMsg += "订单编号：" + orderCode + ";";
                 showMsg += "订单时间：";
                 int index = 0;
                 String orderDate = (String) map.get("orderCreateDate");
                 // Cuts the first 14 characters of orderCreateDate into 4+2+2+2+2+2 digit groups
                 // and joins them as year-month-day hour:minute:second. A shorter string throws.
                 showMsg += orderDate.substring(index, index += 4) + "-";
                 showMsg += orderDate.substring(index, index += 2) + "-";
                 showMsg += orderDate.substring(index, index += 2) + " ";
                 showMsg += orderDate.substring(index, index += 2) + ":";
                 showMsg += orderDate.substring(index, index += 2) + ":";
                 showMsg += orderDate.substring(index, index += 2) + ";";
                 // The summary shows the raw amount because formatAmount only replaces orderAmount
                 // afterwards, for the intent extra.
                 showMsg += "订单金额：" + orderAmount + "元;";
                 showMsg += "商品名称：" + map.get("goodsName") + ";";
                 Intent intent = new Intent();
                 intent.setClass(this, OrderActivity.class);
                 intent.putExtra("order", "双色球");
                 intent.putExtra("showMsg", showMsg);
                 orderAmount = formatAmount(orderAmount);
                 intent.putExtra("orderId", orderId);
                 intent.putExtra("orderCode", orderCode);
                 intent.putExtra("orderAmount", orderAmount);
                 intent.putExtra("productName", "");
                 intent.putExtra("productNum", "");
                 intent.putExtra("productDesc", "");
                 intent.putExtra("reserved", "");
                 intent.putExtra("msgType", "0200");
                 startActivity(intent);
                 // Closes the lottery screen once OrderActivity has been started.
                 this.onDestroy();
             }
			
			// 查询红包列表
			else if(map.get("type").equals("0203")) {

				// 参数中有红包值且没显示过就显示红包提示
				if( ((ArrayList) map.get("redpacketlist")).size() > 0 && AppState.checkRedPacket) {
					// Clearing the global flag stops the dialog from appearing again on later
					// visits in this process.
					redPacketShown = true;
					// 设置红包是否已经被弹出过，否则每跳转一次就弹出一次红包对话框
					AppState.checkRedPacket = false;
					redPacketDialog.show();
				}
			}
			
			// 发起支付初始化，此处不处理
			else if (map.get("type").equals("0204")) {
			}
			else if (map.get("type").equals("1111")) {
                String errorCode = (String) map.get("errorCode");
                // 401 clears the token and goes back to login. 201 shows the server message in a
                // dialog, but only if it is non-empty. 301 and 302 are ignored. Any other code is
                // shown as a toast.
                if (errorCode.equals("401")) {
                    AppState.token = "";
                	isNeedLogon(lotteryName);
                } else if (errorCode.equals("201")) {
                  if (map.get("errorMsg") != null && !map.get("errorMsg").equals("")) {
                      resultView("提示", (String) map.get("errorMsg"));
                  }
                } else if (errorCode.equals("301") || errorCode.equals("302")) {
                	// 不处理
                } else {
                    toastView((String) map.get("errorMsg"));
                }
            }
			// 失败
			else {
				// A local request failure shows the refresh banner and marks the network down.
				// Other responses with a non-empty errorMsg come from the server and are toasted.
				if(response.contains("请求失败")) {
					netDropdown.setVisibility(View.VISIBLE);
					netAvailable = false;
				} else if(map.get("errorMsg") != null && !map.get("errorMsg").equals("")) {
					// 真正的服务器返回的错误
					toastView((String) map.get("errorMsg"));
				}
			}
		}

		// Returns false so the message is still passed on to the Handler's own handleMessage.
		return false;
	}
	
	@Override
    public void onNewIntent(Intent intent) {
        // Tags are ignored while the customer service dialog is showing.
        if ((dialog == null) || (!dialog.isShowing())) {
          // 读卡
            Tag isoDep = (Tag) intent
                    .getParcelableExtra(NfcAdapter.EXTRA_TAG);
            AppState.currentTag = isoDep;
            String result = this.apduFacade.readCard();
            if (result.startsWith("读卡异常")) {
                // A failed read is reported as "not supported" only for tags that
                // MifareClassic.get accepts. Other failures stay silent.
                if (isoDep != null && MifareClassic.get(isoDep) != null) {
                    resultSupportView("提示", "此卡不支持");
                }
            } else {
                // The result must split into at least card number, balance and type. With two or
                // fewer fields the method returns without navigating.
                String[] cardInfo = result.split("&");
                // 读卡异常则cardInfo.length == 1，不跳转
                if (cardInfo.length <= 2) {
                    return;
                }
                this.strCardNo = cardInfo[0];
                this.strBalance = cardInfo[1];
                this.strType = cardInfo[2];
                // 打开相应的卡详情页面
                if (!result.contains("读卡异常")) {
                    alertInit();
                    AppState.cardNo = strCardNo;
                    Intent cardIntent = new Intent();
                    cardIntent.putExtra("cardNo", strCardNo);
                    cardIntent.putExtra("balance", strBalance);
                    cardIntent.putExtra("type", strType);
                    cardIntent.setClass(this, CardActivity.class);
                    startActivity(cardIntent);
                }
            }
        }
    }
	
}
