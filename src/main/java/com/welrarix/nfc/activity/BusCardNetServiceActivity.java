/*
 * Shows a credit service's bus trip page in a WebView. Its address is the creditsUrl resource plus
 * phoneNum, moduleType=busTripPage and token query parts taken from the launching intent. The page
 * is loaded in onCreate and again in every onResume, so each return to the activity restarts at
 * that entry page. Pages can call submitDataToRemove on the JavaScript object "eleNFCRemove" to
 * open MyCard. The back key reloads the entry page for three URL markers in AppState.currentUrl
 * and closes the activity otherwise.
 */
package com.welrarix.nfc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrarix.nfc.app.context.AppState;

/** 网络服务页面 */
@SuppressLint("SetJavaScriptEnabled")
public class BusCardNetServiceActivity extends Activity implements Handler.Callback {

	WebView webView;
	// 无网络状态下，点击重新刷新button
    LinearLayout netDropdown;
    protected AlertDialog dialog;
    private ImageView backButton;
    String mobile, token;
    boolean netAvailable = true;
    String baseUrl = "";

    /**
     * 标记网络不可用
     */
    void markNetUnavailable() {
        netAvailable = false;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bus_card_net_service);
        
        // 无网络状态
        netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);
        // The network is checked once here; when the check fails the refresh bar is shown, but the
        // WebView is still set up and the entry page still requested below.
        if (!this.isNetworkAvailable()) {
            netAvailable = false;
            netDropdown.setVisibility(View.VISIBLE);
        }
        netDropdown.setOnClickListener(new BusCardNetServiceRefreshListener(this));
        
        webView = (WebView) findViewById(R.id.selectCardWebView);
        WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new BusCardNetServiceWebViewClient(this));
		
        //获取手机号码
        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        token = intent.getStringExtra("token");
        
        // 返回
    	backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new BusCardNetServiceNavListener(this));
        
		//设置访问入口
        String url = getResources().getString(R.string.creditsUrl) +
				"&phoneNum=" + mobile +
				"&moduleType=busTripPage" +
		    	"&token=" + token;
        // With extras mobile "m1" and token "t1" the URL is creditsUrl followed by
        // "&phoneNum=m1&moduleType=busTripPage&token=t1"; a missing extra is concatenated as the
        // text "null". The bridge is added before loadUrl so the first page can already call it.
        webView.addJavascriptInterface(new CancelBoundAction(), "eleNFCRemove");
        webView.loadUrl(url);
    }
    

	public class CancelBoundAction{
	
	    @JavascriptInterface
    	public void submitDataToRemove(){
    		// Page JavaScript calls this off the UI thread; it only starts MyCard and leaves this
    		// activity on the back stack.
    		Intent intent = new Intent(BusCardNetServiceActivity.this, MyCard.class);
    		BusCardNetServiceActivity.this.startActivity(intent);
    		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog != null) {
            dialog.dismiss();
        }
        finish();
    }

	@Override
    public boolean handleMessage(Message msg) {
		
        // Returning false leaves any message unconsumed; no Handler in this class uses this
        // callback.
        return false;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the down event while the page has history keeps the default back handling from
        // starting, so onKeyUp alone decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 绑定返回键后退
     */
    @Override
    public boolean onKeyUp(int _keyCode, KeyEvent event) {
        // 如果是返回键，并且网页可以后退
        if (_keyCode == KeyEvent.KEYCODE_BACK
                && webView.canGoBack()) {
            
            // All three markers lead to the same entry-page reload, and any other URL finishes the
            // activity; both paths consume the key. Without page history the default back handling
            // applies.
            if(AppState.currentUrl.contains("busSubwayInfo")) {
				String url = getResources().getString(R.string.creditsUrl) +
				"&phoneNum=" + mobile +
				"&moduleType=busTripPage" +
		    	"&token=" + token;
        		webView.loadUrl(url);
        	} else if(AppState.currentUrl.contains("toRegisterOfNFCPage")) {
        		String url = getResources().getString(R.string.creditsUrl) +
				"&phoneNum=" + mobile +
				"&moduleType=busTripPage" +
		    	"&token=" + token;
        		webView.loadUrl(url);
        	} else if(AppState.currentUrl.contains("registerOfNFC")) {
        		String url = getResources().getString(R.string.creditsUrl) +
				"&phoneNum=" + mobile +
				"&moduleType=busTripPage" +
		    	"&token=" + token;
        		webView.loadUrl(url);
        	} else {
                finish();
        	}

            return true;
        }
        return super.onKeyUp(_keyCode, event);
    }
    
    protected final boolean isNetworkAvailable() {
        // Gives true only when an active network exists and reports itself available; a missing
        // service, no active network or any exception gives false.
        try {
            ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo network = connectivity.getActiveNetworkInfo();
                if (network != null) {
                    return network.isAvailable();
                } else
                    return false;
            }
        } catch (Exception e) {
        }
        return false;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Since onResume also runs right after onCreate, a fresh start loads the entry URL twice.
        String url = getResources().getString(R.string.creditsUrl) +
    	"&phoneNum=" + mobile +
    	"&moduleType=busTripPage" +
    	"&token=" + token;
        webView.loadUrl(url);
    }
}
