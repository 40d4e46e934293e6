package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * 非NFC手机银行支付页面（intent中的url）
 */
public class PayNoNFCActivity extends BaseActivity {

	WebView webView;
	LinearLayout netTipLayout;
	ProgressDialog loadingDialog;
	AlertDialog tipDialog;
	String url = "";

	final void reLoadWebView() {
		webView.loadUrl(url);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ccbpayweb);
		url = getIntent().getStringExtra("url");
		webView = (WebView) findViewById(R.id.ccbpaywebview);
		netTipLayout = (LinearLayout) findViewById(R.id.net_dropdown);
		netTipLayout.setOnClickListener(new PayNoNfcNetTipClickListener(this));
		findViewById(R.id.back).setOnClickListener(new PayNoNfcFinishClickListener(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new PayNoNfcWebViewClient(this));
		if (!isNetState()) {
			netTipLayout.setVisibility(View.VISIBLE);
		}
		webView.loadUrl(url);
	}
}
