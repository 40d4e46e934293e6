/*
 * Shows a help page from a URL string resource in a JavaScript-enabled WebView, and shows a
 * tappable bar when isNetState reports no network. It also takes NFC tags delivered through
 * onNewIntent, stores the tag in AppState and reads it through the inherited apduFacade. A result
 * of at least three "&"-separated fields opens CardActivity with the card number, balance and
 * type. Tag handling is skipped while the inherited alert is showing.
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

public class HelpActivity extends BaseActivity {
	
	WebView webView;
	LinearLayout netDropdown;
	String url = "";
	ImageView backButton;
	 
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		webView = (WebView) findViewById(R.id.helpwebview);
		netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);
		// The bar starts hidden in the layout and is made visible only when there is no network.
		if(!isNetState()){
			netDropdown.setVisibility(View.VISIBLE);
		}
		url = getResources().getString(R.string.mobile_help_url);
		webView.getSettings().setJavaScriptEnabled(true);
		netDropdown.setOnClickListener(new HelpReloadListener(this));
		webView.loadUrl(url);
		webView.setWebViewClient(new HelpWebViewClient(this));
		backButton = (ImageView)findViewById(R.id.helpback);
		backButton.setOnClickListener(new HelpCloseListener(this));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		alertInit();
	this.finish();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true; 
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;//记录事件的返回值
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Releasing back calls onDestroy directly, which in turn calls finish.
        	onDestroy();
        	result = true;
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		// A tag that arrives while the alert is open is ignored completely.
		if (alert == null || !alert.isShowing()) {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			AppState.currentTag = tag;
			String item = apduFacade.readCardInfo();
			// A read failure is marked by this prefix; the not-supported message appears only for
			// MIFARE Classic tags, since MifareClassic.get returns null for other tags, and other
			// failures stay silent.
			if (item.startsWith("读卡异常")) {
				if (tag != null&& MifareClassic.get(tag) != null) {
					resultSupportView("提示","此卡不支持");
				}
			} else {
				String[] result = item.split("&");
				// For example, "A&B&C" splits into three fields and opens the card screen, "A&B"
				// is ignored, and fields after the third are dropped.
				if (result.length > 2) {
					strCardNo = result[0];
					strBalance = result[1];
					strType = result[2];
					if (!item.contains("读卡异常")) {
						// The alert is reset before the card screen opens, and the card number is
						// also stored in AppState for other screens.
						alertInit();
						AppState.cardNo = strCardNo;
						Intent nativeIntent = new Intent();
						nativeIntent.putExtra("cardNo", strCardNo);
						nativeIntent.putExtra("balance", strBalance);
						nativeIntent.putExtra("type", strType);
						nativeIntent.setClass(this, CardActivity.class);
						startActivity(nativeIntent);
					}
				}
			}
		}
	}

}
