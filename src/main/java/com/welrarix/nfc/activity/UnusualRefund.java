/*
 * Lists a card holder's abnormal transactions and handles refund replies and a red-packet prompt.
 * onResume makes this activity AppState's current activity and handler target, checks logon and,
 * when online, passes action 0 through requestData to messageHandler. The static helpers send
 * request codes through NetworkTask after the same registration. handleMessage switches on the
 * parsed 'type' value to fill the list, show the empty image, show a result dialog or show the
 * red-packet dialog. A card tap reads the card and opens CardActivity with its number, balance and
 * type.
 */
package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.upgrade.UpgradeChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UnusualRefund extends BaseActivity{
	
	private final String tag = "";
	
	/**
	 * Set to false only when onResume finds no network. requestData then checks the network again,
	 * and resetNetState sets it back to true.
	 */
	boolean netOk = true;
	LinearLayout netDropdown;
	private ImageView noReferView;
	ListView listView;
	public RefundListAdapter adapter;
	ImageView helpBack;
	
	public Handler messageHandler = new UnusualRefundHandler(this);
	AlertDialog alertDialog;

	public String cardNo;
	public String accountNo = "";
	public String token = "";	
	com.welrarix.nfc.net.NetworkTask queryTask;
	ItemInfo[] items;
	
	private boolean redPacketShown = false;
	RedPacketDialog redPacketDialog;
	
	Button toRedPacketList;
	Button dialogBack;

	// Requests the abnormal transaction list
	static void queryRefundList(UnusualRefund refund) {
		// new Handler(refund) uses this activity as its Handler.Callback, so messages sent to
		// AppState.handler arrive in handleMessage here.
		AppState.currentActivity = refund;
		AppState.handler = new Handler(refund);
		refund.queryTask = new com.welrarix.nfc.net.NetworkTask("0253", (byte) 0);
		refund.queryTask.execute(new String[0]);
	}

	// Submits the refund request for the selected record
	static void submitRefund(UnusualRefund refund) {
		AppState.currentActivity = refund;
		AppState.handler = new Handler(refund);
		refund.queryTask = new com.welrarix.nfc.net.NetworkTask("0256", (byte) 0);
		Log.i("UnusualRefund", "---->" + refund.cardNo);
		// There are seven positional parameters: account number, token, four empty strings, and
		// the card number last.
		refund.queryTask.execute(new String[]{refund.accountNo, refund.token, "", "", "", "", refund.cardNo});
	}

	static void resetNetState(UnusualRefund refund) {
		refund.netOk = true;
	}
	
	public final int getRowHeightPx(){
		float dpValue = 70;  
		DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
		// applyDimension multiplies the 70 dp by the display density and the cast drops the
		// fraction. At density 2.75 this gives 192.5, which becomes 192 px.
		int rowHeightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, displayMetrics);
		return rowHeightPx;
	}
	
	private void requestRedPacketInfo(){
		queryTask = new com.welrarix.nfc.net.NetworkTask("0202", (byte) 0);
		new UpgradeChecker();
		String version = UpgradeChecker.getVersionInfo();
		// The version string from UpgradeChecker is sent as the fourth parameter, after three
		// fixed values.
		queryTask.execute(new String[]{"1", "2", "get", version});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.alertInit();
		finish();
	}
	
	@Override
	public void onNewIntent(Intent intent) {

        // A card tap is ignored while a result dialog is still showing.
        if ((alertDialog != null) && (alertDialog.isShowing())) {
            return;
        }

        Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        AppState.currentTag = tag;

        String data = "";

        data = apduFacade.readCardInfo();

        if (data.startsWith("读卡异常")) {
        	// Only a MifareClassic tag gets the unsupported-card notice; any other failed read
        	// shows nothing.
        	if ((tag != null) && (MifareClassic.get(tag) != null)) {
        		this.resultSupportView("提示", "此卡不支持");
            }
        } else {
        	String[] datas = data.split("&");
        	if (datas.length > 2) {
        		strCardNo = datas[0];
        		strBalance = datas[1];
        		strType = datas[2];
        		// This catches the error marker further inside a reply that still split into three
        		// or more parts.
        		if (data.contains("读卡异常")) {
        			return;
        		}
        		
        		alertInit ();
        		
        		AppState.cardNo = strCardNo;
        		// A new Intent is built for each tap, so no extras carry over from an earlier
        		// card.
        		Intent intent1 = new Intent();
        		intent1.putExtra("cardNo", strCardNo);
        		intent1.putExtra("balance", strBalance);
        		intent1.putExtra("type", strType);
        		
				intent1.setClass(this, CardActivity.class);
				startActivity(intent1);
        		
        	}
    	}    		
	}	
    
 	@Override
	public boolean handleMessage(Message m) {
		if (m != null) {
			String msg = m.getData ().getString("msg");
			HashMap<String, Object> data = new HashMap<String, Object> ();
			data = NetworkTask.parseResponse(msg);
			if (data.get("type").equals("0254")) {
				// The parsed map is expected to hold 'type' plus records keyed "0", "1" and so on.
				// A map with type and keys "0" to "2" has size 4, giving three items, and items[0]
				// comes from key "0".
				items = new ItemInfo[data.size()-1];
				for (int ii = 1; ii < data.size(); ii ++) {
					items[ii-1] = (ItemInfo) data.get("" + (ii-1));
					Log.i("UnusualRefund","+++++>" + items[ii-1].toString());
				}
				// A reply with no records (map size 1) gives an empty array, so the empty-state
				// image is shown instead of the list.
				if (items != null && items . length > 0) {
					adapter = new RefundListAdapter(this, this.buildRefundList ());
					listView.setAdapter(adapter);
					listView.setVisibility (View.VISIBLE);
			        noReferView.setVisibility(View.GONE);
				} else {
					listView.setVisibility (View.GONE);
			        noReferView.setVisibility(View.VISIBLE);
				}
				
				// Red-packet info is requested only while AppState.needRefresh is set and this
				// device has an NFC adapter.
				if(AppState.needRefresh && nfcAdapter != null){
					requestRedPacketInfo();
				}
				
				return false;
			} else if (data.get("type").equals("0255")) {
				// A '0255' reply also shows the empty-state image and runs the same red-packet
				// check.
				listView.setVisibility (View.GONE);
		        noReferView.setVisibility(View.VISIBLE);
		        
		        if(AppState.needRefresh && nfcAdapter != null){
		        	requestRedPacketInfo();
				}
		        
			} else if (data.get("type").equals("0257")) {
				String repMsg = (String)data.get("repMsg");
                LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		        final View textEntryView = factory.inflate(R.layout.alert_one_btn, null);
		        TextView titleText = (TextView)textEntryView.findViewById(R.id.title);
		    	titleText.setText("提示");
		       	titleText.getPaint().setFakeBoldText(true);
		    	TextView alertMessage = (TextView) textEntryView.findViewById(R.id.alert_one_text);
		    	alertMessage.setText(repMsg);
		    	alertMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		    	
		    	// 销毁旧alert
		        alertInit();   
		        
		        // The dialog is shown before its window gets content and a size of 30% of screen
		        // height by 90% of width.
		        alertDialog = new AlertDialog.Builder(this).create();
		        alertDialog.show();
		        alertDialog.getWindow().setContentView(textEntryView);
		        
		        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		        lp.height = (int) (AppState.screenHeight * 0.3);
		        lp.width = (int) (AppState.screenWidth * 0.9);
		        alertDialog.getWindow().setAttributes(lp);
		       
		        Button confirmBtn = (Button) textEntryView.findViewById(R.id.alert_one_confirm);
		        // The '0257' dialog's confirm button uses UnusualRefundHideClickListener, while
		        // the '0258' dialog uses UnusualRefundDismissClickListener.
		        confirmBtn.setOnClickListener(new UnusualRefundHideClickListener(this));
		        
			}else if (data.get("type").equals("0258")) {
				// This builds the same dialog as '0257' but takes its text from errorMsg instead
				// of repMsg.
				String errMsg = (String)data.get("errorMsg");
                LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		        final View textEntryView = factory.inflate(R.layout.alert_one_btn, null);
		        TextView titleText = (TextView)textEntryView.findViewById(R.id.title);
		    	titleText.setText("提示");
		       	titleText.getPaint().setFakeBoldText(true);
		    	TextView alertMessage = (TextView) textEntryView.findViewById(R.id.alert_one_text);
		    	alertMessage.setText(errMsg);
		    	alertMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		    	
		    	// 销毁旧alert
		        alertInit();   
		        
		        alertDialog = new AlertDialog.Builder(this).create();
		        alertDialog.show();
		        alertDialog.getWindow().setContentView(textEntryView);
		        
		        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		        lp.height = (int) (AppState.screenHeight * 0.3);
		        lp.width = (int) (AppState.screenWidth * 0.9);
		        alertDialog.getWindow().setAttributes(lp);
		       
		        Button confirmBtn = (Button) textEntryView.findViewById(R.id.alert_one_confirm);
		        confirmBtn.setOnClickListener(new UnusualRefundDismissClickListener(this));
		        
			}else if (data.get("type").equals("0203")) {
				ArrayList redpacketlist = (ArrayList)data.get("redpacketlist");
				
				// A non-empty red-packet list shows the dialog and clears AppState.needRefresh, so
				// later list replies send no new red-packet request while that flag stays false.
				if(redpacketlist.size()>0 ){
					redPacketShown = true;
					AppState.needRefresh = false;
					redPacketDialog.show();
				}
			}
		}
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView (R.layout.unusualre);
	
		netDropdown = (LinearLayout) findViewById (R.id.net_dropdown);
		
		helpBack = (ImageView) this.findViewById (R.id.helpback);
		noReferView = (ImageView) this.findViewById (R.id.no_refer);
		helpBack.setOnClickListener (new UnusualRefundDestroyClickListener(this));
		listView = (ListView) this.findViewById(R.id.listMycard);		
		
		redPacketShown = false;
		// The red-packet dialog and its two buttons are created once per onCreate, and the '0203'
		// reply only calls show on it.
		redPacketDialog = new RedPacketDialog(this);
		toRedPacketList = (Button) redPacketDialog .findViewById(R.id.toredpacklist);
		toRedPacketList .setOnClickListener(new UnusualRefundRedPacketClickListener(UnusualRefund.this));
		dialogBack = (Button) redPacketDialog.findViewById(R.id.dialogback);
		dialogBack.setOnClickListener(new UnusualRefundCancelClickListener(this));
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
 		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		this.isNeedLogon("异常交易记录");
		// When offline, the network bar is shown with a reload listener and no data is requested.
		// When online, action 0 goes through requestData.
		if (!isNetState ()) {
			netOk = false;
			netDropdown.setVisibility (View.VISIBLE);
			netDropdown.setOnClickListener (new UnusualRefundReloadClickListener(this));
		} else {
			requestData(0);	
		}
	}
	
	public final void requestData (int action) {
		// When netOk is true, the action is posted right away. After an offline resume the network
		// is checked again: if it is still down the bar stays and a toast appears, and if it is
		// back the flag resets and the action is posted.
		if (netOk) {
			netDropdown.setVisibility (View.GONE);
			messageHandler.sendEmptyMessage(action);
		} else {
			if (!isNetState ()) {
				netDropdown.setVisibility (View.VISIBLE);
				toastView ("网络不给力");
			} else {
				netOk = true;				
				netDropdown.setVisibility (View.GONE);
				messageHandler.sendEmptyMessage(action);
			}
		}
	}
	
	@Override
	public void alertInit() {
		
		if (alertDialog != null) {
			alertDialog.dismiss ();
		}
	}
	  
	/**
	 * Copies six ItemInfo getters into the map keys given to RefundListAdapter, pairing them by
	 * position as written. For example, getId fills transActionAmount and getRemark fills cardNo.
	 * A null or empty items array yields an empty list.
	 */
	private  ArrayList buildRefundList () {
        ArrayList<Map<String, Object>> arrList = new ArrayList<Map<String, Object>>();
        int length = 0;
        if (items != null) {
        	length = items.length;
            for (int ii = 0; ii < length; ii ++) {
            	Map<String, Object> map = new HashMap<String, Object>();
                map.put("transActionAmount", items[ii].getId());
                map.put("hztDateTime",items[ii].getName());
                map.put("bankCode", items[ii].getUrl());
                map.put("orderCode",items[ii].getAddress());

                map.put("bankName",items[ii].getPhone());
                
                map.put("cardNo",items[ii].getRemark());
                
                arrList.add(map);
            }
        }		

	    return arrList;
	}
	 	
}
