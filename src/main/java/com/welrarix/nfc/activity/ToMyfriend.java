/*
 * Shows a web page, whose URL comes from the qr_code_url string resource, in a WebView with
 * JavaScript on. A tap on the network hint, shown when offline, goes to a reload listener. On the
 * back key, key-down is consumed and key-up calls onDestroy, which runs alertInit and then finish.
 * A scanned card is read and, on success, opens CardActivity with its number, balance and type.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrarix.nfc.app.context.AppState;

public class ToMyfriend extends BaseActivity {
	LinearLayout netDropdownLayout;
	WebView webView;
	String qrCodeUrl = "";
	ImageView backButton;
	@Override
	public boolean handleMessage(Message arg0) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tomyfriend);
		webView = (WebView) findViewById(R.id.tofriendwebview);
		netDropdownLayout = (LinearLayout) findViewById(R.id.net_dropdown);//连接网络提示控件初始化
		if (!isNetState()) {//没连网络
			netDropdownLayout.setVisibility(View.VISIBLE);//显示连接网络提示
		}
		// The page URL comes from resources and is loaded below whether or not the network is up.
		qrCodeUrl=getResources().getString(R.string.qr_code_url);
		
		//需要启用javaScript
		webView.getSettings().setJavaScriptEnabled(true);
		netDropdownLayout.setOnClickListener(new ToMyfriendReloadClickListener(this));
		webView.loadUrl(qrCodeUrl);
		webView.setWebViewClient(new ToMyfriendWebViewClient(this));
		backButton = (ImageView) findViewById(R.id.tofriendpback);
		backButton.setOnClickListener(new ToMyfriendFinishClickListener(this));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// alertInit runs after super.onDestroy, and finish follows it.
		alertInit();
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        // Consuming back on key-down stops the default handling, so leaving happens only in
	        // onKeyUp.
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onDestroy();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (alert == null || !alert.isShowing()) {
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		AppState.currentTag=tag;
		// readCard is called with no argument after the tag is stored in AppState.currentTag.
		// Error replies begin with "读卡异常".
		String recordT=apduFacade.readCard();
		if(recordT.startsWith("读卡异常")){
			if(tag!=null&&MifareClassic.get(tag)!=null){
				resultSupportView("提示","此卡不支持");
			}
		}
		else {
			// "cardNo&balance&type" must give at least three parts before CardActivity is started.
			String[] gRecord=recordT.split("&");
			if(gRecord.length>2){
				strCardNo=gRecord[0];
				strBalance=gRecord[1];
				strType=gRecord[2];
				if (recordT.contains("读卡异常") == false) {
					alertInit();
					AppState.cardNo = strCardNo;
					Intent i = new Intent();
					i.putExtra("cardNo", strCardNo);
					i.putExtra("balance", strBalance);
					i.putExtra("type", strType);
					i.setClass(this, CardActivity.class);
					startActivity(i);	
				}
			}
		}
	   }
	}
}
