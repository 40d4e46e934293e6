/*
 * Shows a web-based message centre in a WebView and turns NFC tag intents into a card read that
 * opens CardActivity. onCreate stores a flag in shared preferences, clears PushSmsService's static
 * notification state, and loads the page URL from resources with JavaScript on. The Back key walks
 * the WebView history before the default handling takes over. onNewIntent reads the card through
 * the inherited apduFacade and splits the "&"-separated result into card number, balance and type.
 */
package com.welrarix.nfc.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.message.service.PushSmsService;

public class MessageCentreActivity extends BaseActivity{
	String url = "";
	WebView webView;
	ImageView backButton;
	ProgressDialog progressDialog;
	
	protected SharedPreferences prefs;
	/**
	 * When false, a Back press with page history finishes the activity instead of going back a
	 * page; onCreate resets it to true.
	 */
	boolean pageBackEnabled = true; //webview 返回键
	
	
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.messagecentre);
		
		pageBackEnabled = true;
		
		// The preferences file and the key share one name, and the value is the string "true", not
		// a boolean; commit writes synchronously.
		prefs = getSharedPreferences("sData_gotoMeC",0);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("sData_gotoMeC", "true");
		editor.commit();
		
		// Resets the static state shared with PushSmsService: both flags and the pending id end up
		// cleared; the if checks only skip writes that would change nothing.
		if(PushSmsService.notifyPending){
       	 	PushSmsService.notifyPending = false;
        }
       	if(PushSmsService.updated){
       		PushSmsService.updated = false;
       	}
       	try {
       		PushSmsService.pendingId = 0; 
       	} catch (Exception e) {

       	}
       	
		webView = (WebView) findViewById(R.id.messagewebview);
		
		url = getResources().getString(R.string.messagecentre_url);
		
		// JavaScript is enabled before loadUrl so scripts run from the first load.
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.loadUrl(url);
		
		backButton = (ImageView) findViewById(R.id.messageback);
		backButton.setOnClickListener(new MessageBackListener(this));
		
		webView.setWebViewClient(new MessageWebViewClient(this));
	}

	@Override
    protected void onDestroy(){
        super.onDestroy();
        alertInit();
        finish();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the Back key-down while there is history, so the default handling does not act;
		// the page change happens in onKeyUp.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// With history, Back goes back one page, or closes the screen if pageBackEnabled is false;
		// without history the superclass handles it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			if (pageBackEnabled==false)
				this.finish();
			else
				webView.goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
    @Override
    public void onNewIntent(Intent intent){
    	// A scan that arrives while an alert is showing is ignored.
    	if(null == alert || !alert.isShowing()){
        Tag tagCard = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // The tag is published through AppState before the card read.
        AppState.currentTag = tagCard;
        String msg = apduFacade.readCardInfo();
        // A result starting with "读卡异常" means the read failed; MifareClassic.get returns null for
        // tags without that technology, so the unsupported-card notice appears only for Mifare
        // Classic tags.
        if(msg.startsWith("读卡异常")){
            if(tagCard != null){
                MifareClassic card = MifareClassic.get(tagCard);
                if(null != card){
                	resultSupportView("提示", "此卡不支持");
                }
            }
        }else{
            // Expects at least "cardNo&balance&type", e.g. "123&45.00&1" gives three parts; a
            // result with fewer parts does nothing.
            String[] part = msg.split("&");
            if(part.length>2){
        		strCardNo  = part[0];
        		strBalance = part[1];
        		strType    = part[2];
        		//--------------------------------------- 如果读到"读卡异常"这样的数据，说明失败了
                if(msg.contains("读卡异常")) return;

        		alertInit();
        		// The card number goes both into AppState and into the intent extras.
        		AppState.cardNo = strCardNo;
        		Intent intentM = new Intent();
        		intentM.putExtra("cardNo", strCardNo);
            	intentM.putExtra("balance", strBalance);
            	intentM.putExtra("type", strType);
        		intentM.setClass(this, CardActivity.class); 
        		startActivity(intentM);
            }
        }
    }}
  
}
