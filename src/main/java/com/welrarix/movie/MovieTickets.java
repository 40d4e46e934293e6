/*
 * Lists cinemas for a city taken from a string resource, and handles NFC card taps while the
 * screen is open. onCreate wires the views and the red packet dialog, registers this activity and
 * a callback Handler in AppState, then calls dispatchRequest, which posts a load code to the
 * instance handler. Replies come back through handleMessage, which branches on the parsed response
 * type. A cinema list fills the ListView and the shared cinemaNames map and may chain a red packet
 * check; error types log out, show dialogs or mark the network as down. A new NFC intent reads the
 * card and opens CardActivity with its number, balance and type.
 */
package com.welrarix.movie;

import android.content.Intent;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrarix.nfc.activity.BaseActivity;
import com.welrarix.nfc.activity.CardActivity;
import com.welrarix.nfc.activity.R;
import com.welrarix.nfc.activity.RedPacketDialog;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.util.PrefsStore;
import com.welrarix.upgrade.UpgradeHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieTickets extends BaseActivity {
	private final String movieName = "电影票";//电影查询选择影院
	private ImageView closeImage;
	private ImageView noDataImage;
	private ListView movieList;
	private LinearLayout netDropdown;
	TextListAdapter cinemaAdapter;
	ArrayList cinemaIds = new ArrayList();
	/**
	 * Static map from cinema ID to name, shared by every instance. handleMessage only adds to it,
	 * so entries from earlier loads stay until overwritten by the same ID.
	 */
	public static HashMap cinemaNames = new HashMap();
	ArrayList cinemaNameList = new ArrayList();
	/**
	 * Starts true. onCreate or a reply containing the failure text sets it false, and
	 * dispatchRequest probes the network again before giving up.
	 */
	private boolean netAvailable= true;
	private TextView tipView;
	private String mobileKey="";
	NetworkTask request;
	private boolean hasRedPacket = false;
	RedPacketDialog rpDialog;
	Button redPacketButton;
	 Button dialogBackButton;
	/**
	 * Codes posted to handler by dispatchRequest. Code 1 is the first load, for which the offline
	 * toast is suppressed.
	 */
	private final int initLoadCode =1;
	private final int cinemaLoadCode =4;
	public Handler handler = new MovieTicketsHandler(this);

	/**
	 * Sends the city ID under request code "0052". It replaces the activity's request field, so
	 * only the latest task stays referenced.
	 */
	static void requestCinemas(MovieTickets tickets) {
		tickets.request = new NetworkTask("0052", (byte) 0);
		String cityId = tickets.getResources().getString(R.string.cityId);
		tickets.request.execute(new String[]{cityId});
	}

	/**
	 * Sends the fixed arguments "1", "2", "get" plus the app version name under request code
	 * "0202".
	 */
	static void requestRedPackets(MovieTickets tickets) {
		tickets.request = new NetworkTask("0202", (byte) 0);
		new UpgradeHelper();
		String version = UpgradeHelper.getVersionName();
		tickets.request.execute(new String[]{"1", "2", "get", version});
	}
	
	/**
	 * Re-registers this activity and a callback Handler in AppState on every call, so the reply is
	 * routed to this handleMessage. When marked offline, it sends the code only if isNetState now
	 * reports a connection.
	 */
	public final void dispatchRequest(int requestCode) {
        AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		if (netAvailable) {
			netDropdown.setVisibility(View.GONE);
			handler.sendEmptyMessage(requestCode);
		} else {
			if (isNetState()) {
				netAvailable = true;
				handler.sendEmptyMessage(requestCode);
				netDropdown.setVisibility(View.GONE);
			} else {
				// The first load stays silent because onCreate has already shown the offline bar.
				if (requestCode != 1) {
					// 非初次加载弹出
					toastView("网络不给力");
				}
				netDropdown.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if (msg != null) {
			
			// The reply arrives as a bundle string under "msg". NetworkTask.parseResponse turns it
			// into a map whose "type" entry selects the branch below.
			String result = msg.getData().getString("msg");
			HashMap hmTmp = new HashMap();
			hmTmp = NetworkTask.parseResponse(result);

			if (hmTmp.get("type").equals("0053")){
				cinemaIds = (ArrayList)hmTmp.get("cinemaID");
				cinemaNameList = (ArrayList)hmTmp.get("cinemaName");
				//记录影院ID与名称的对应关系
				for (int i = 0; i < cinemaNameList.size(); i++) {
					// IDs and names are paired by index, so cinemaIds must hold at least as many
					// entries as cinemaNameList.
					cinemaNames.put((String)cinemaIds.get(i), (String)cinemaNameList.get(i));
				}
				if (cinemaNameList.size() > 0) {
					noDataImage.setVisibility(View.GONE);
					cinemaAdapter = new TextListAdapter(MovieTickets.this, cinemaNameList);
					movieList.setAdapter(cinemaAdapter);
				} else {
					noDataImage.setVisibility(View.VISIBLE);
				}
				
				// Chains the red packet query only after the cinema list has loaded, using code 4.
				if (AppState.checkRedPacket) {
					dispatchRequest(cinemaLoadCode);
				}
			}
			else if (hmTmp.get("type").equals("0203")){
				ArrayList redpacketlist = (ArrayList) hmTmp.get("redpacketlist");
				if (redpacketlist.size()>0) {
					hasRedPacket = true;
	                // Clearing the shared flag stops later cinema loads from asking for red
	                // packets again.
	                AppState.checkRedPacket = false;
					rpDialog.show();
				}
			}
			else if (hmTmp.get("type").equals("0204")){
			}
			else if (hmTmp.get("type").equals("1111")) {
				String errorCode = (String) hmTmp.get("errorCode");
				// A 401 clears the session and asks for logon, returning early so the no-data
				// image is left unchanged.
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
					toastView((String) hmTmp.get("errorMsg"));
					noDataImage.setVisibility(View.VISIBLE);
				}
			} else  {
				// A raw reply containing the request-failed text marks the network as down and
				// shows the offline bar.
				if (result.contains("请求失败")) {
					netAvailable = false;
					netDropdown.setVisibility(View.VISIBLE);
				} else if (hmTmp.get("errorMsg") != null&&!hmTmp.get("errorMsg").equals("")) {
					toastView((String) hmTmp.get("errorMsg"));
				}
				if (cinemaNameList.size() == 0) {
					noDataImage.setVisibility(View.VISIBLE);
				}
			}

		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_tickets);
		
		noDataImage = (ImageView) findViewById(R.id.no_bk);
		netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);
		// Checking the network before the first dispatchRequest means an offline start shows the
		// bar and the empty image without a toast.
		if (!isNetState()) {
			netAvailable = false;
			netDropdown.setVisibility(View.VISIBLE);
			noDataImage.setVisibility(View.VISIBLE);
		}
		hasRedPacket = false;
		rpDialog = new RedPacketDialog(this);
		redPacketButton = (Button)rpDialog.findViewById(R.id.toredpacklist);
		redPacketButton.setOnClickListener(new RedPacketClickListener(this));
		dialogBackButton = (Button)rpDialog.findViewById(R.id.dialogback);
		dialogBackButton.setOnClickListener(new CancelClickListener(this));
		tipView = (TextView)findViewById(R.id.tishi);
        AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		
		String contenttext=tipView.getText().toString();
		SpannableStringBuilder style=new SpannableStringBuilder(contenttext);
		// Colours the characters at indices 45 to 47 of the tip text, so that text must be at
		// least 48 characters long or setSpan throws.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(com.baidu.navisdk.R.id.navi_dialog_root)),45,48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置指定位置textview的文字颜色
		tipView.setText(style);
		
		movieList = (ListView) findViewById(R.id.mov_list);
		movieList.setOnItemClickListener(new CinemaItemClickListener(this));

		isNeedLogon(movieName);
		
		sData = new PrefsStore();
		mobileKey = PrefsStore.getValueByResId(R.string.mobile);
		closeImage = (ImageView) findViewById(com.baidu.navisdk.R.color.nsdk_color_download_suspend);
		closeImage.setOnClickListener(new CloseClickListener(this));
		netDropdown.setOnClickListener(new MovieTicketsClickListener(this));
		dispatchRequest(initLoadCode);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (AppState.progressDialog != null) {
			AppState.progressDialog.dismiss();
		}
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down, so the key-up handler below decides what happens instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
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
	public void onNewIntent(Intent intent) {
		// Skips the tag while the card alert is showing, so a held or repeated tap does not stack
		// dialogs or activities.
		if (alert == null || !alert.isShowing()) {// 防止dialog多次创建
			Tag tag = intent.getParcelableExtra("android.nfc.extra.TAG");// 获得当前系统传给的ACTION_TECH_DISCOVERED,ACTION_TAG_DISCOVERED,ACTION_NDEF_DISCOVED等的intent
			AppState.currentTag = tag;

			String str = apduFacade.readCardInfo();
			if (str
					.startsWith("读卡异常")) {
				// A failed read is reported only for MIFARE Classic tags; other failing tags are
				// silently ignored.
				if (tag != null && MifareClassic.get(tag) != null) {
					resultSupportView("提示", "此卡不支持");
				}
			} else {
				// Expects fields joined by "&", for example "123&45&1" yields card number "123",
				// balance "45" and type "1". Replies with fewer than three fields are dropped.
				String[] cardInfo = str.split("&");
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
}
