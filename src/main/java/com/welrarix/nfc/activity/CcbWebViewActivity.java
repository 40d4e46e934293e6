/*
 * Shows the bank recharge page in a WebView. onCreate takes the amount and card number from the
 * intent extras and the mobile number from the stored preferences, builds the recharge URL from
 * them and loads it with JavaScript enabled. The page reports its result through the "ccbpay"
 * bridge, which fills the public payment fields and then signals resultHandler. Pressing the back
 * key is swallowed, and releasing it tears the activity down.
 */
package com.welrarix.nfc.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.welrarix.nfc.util.PrefsStore;

/*建行手机支付页面*/
public class CcbWebViewActivity extends BaseActivity {

	WebView webView;
	LinearLayout netTipLayout;
	ProgressDialog progressDialog;
	String url = "",amount = "";
	private String cardNo = "";
	/**
	 * CcbDataAction sets these before it sends message 0, so they hold values only after a
	 * successful result.
	 */
	public String payOrderNo = "",payTime = "",payRemark = "";
	public String mobileNo;
	
	public Handler resultHandler = new CcbWebViewHandler(this);

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ccbpayweb);
		
		//获取传入信息
		Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
        	// Without these extras, amount or cardNo stays null and is concatenated into the URL
        	// as the text "null".
        	amount = bundle.getString("amount");	
        	cardNo = bundle.getString("cardNo");	
        }
        PrefsStore sData = this.sData;
        mobileNo = sData.getValueByResId(R.string.mobile);
		url = "http://www.cardpay.example/bank/bankRecharge.action?newBankVo.transactionAmount="
				+ amount
				+ "&newBankVo.bankCode=0007&newBankVo.integrationType=2&cardNo=" + cardNo
				+ "&newBankVo.userId=" + mobileNo;
		
		webView = (WebView) findViewById(R.id.ccbpaywebview);
		netTipLayout = (LinearLayout)findViewById(R.id.net_dropdown);
		if (!isNetState()){
			netTipLayout.setVisibility(View.VISIBLE);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		netTipLayout.setOnClickListener(new CcbReloadListener(
				CcbWebViewActivity.this));
		webView.loadUrl(url);
		webView.requestFocus();
		webView.setWebViewClient(new CcbWebViewClient(this));
		// Page scripts reach the bridge under the name ccbpay. Only its methods marked with
		// @JavascriptInterface can be called.
		webView.addJavascriptInterface(new CcbDataAction(this), "ccbpay");   
		webView.setWebChromeClient(new AlertChromeClient(this));
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		alertInit();		
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean HandledFlag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HandledFlag = true;
		}

		if (HandledFlag == true) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean HandledFlag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onDestroy();
			HandledFlag = true;
		}

		if (HandledFlag == true) {
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}

}
