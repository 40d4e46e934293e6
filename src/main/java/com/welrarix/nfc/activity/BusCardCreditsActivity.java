package com.welrarix.nfc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.points.MemberPoints;

@SuppressLint("SetJavaScriptEnabled")
public class BusCardCreditsActivity extends BaseActivity {

	WebView webView;
	ImageView backButton;
	LinearLayout netDropdown;
	String mobile, token;
	boolean firstLoad = true;
	String lastUrl = "";

	static void clearFirstLoad(BusCardCreditsActivity activity) {
		activity.firstLoad = false;
	}

	@Override
	public boolean handleMessage(Message paramMessage) {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_card_credits);
		this.webView = (WebView) findViewById(R.id.chooseCardWebView);

		Intent intent = getIntent();
		this.mobile = intent.getStringExtra("mobile");
		this.token = intent.getStringExtra("token");

		WebSettings setting = this.webView.getSettings();
		setting.setJavaScriptEnabled(true);
		webView.loadUrl(getResources().getString(R.string.creditsUrl)
				+ "&phoneNum=" + mobile + "&moduleType=pointPage&token="
				+ token);

		webView.addJavascriptInterface(new TripRecordDataAction(),
				"eleNFCPoint");
		webView.addJavascriptInterface(new CancelBoundAction(),
				"eleNFCRemove");

		this.webView.setWebViewClient(new BusCardCreditsWebViewClient(this));

		this.backButton = (ImageView) findViewById(R.id.back);
		this.backButton.setOnClickListener(new BusCardCreditsClickListener(this));

		this.netDropdown = (LinearLayout) this.findViewById(R.id.net_dropdown);
		if (!isNetState()) {
			this.netDropdown.setVisibility(View.VISIBLE);
		}

		this.netDropdown.setOnClickListener(new BusCardCreditsReloadClickListener(this));

		
	}

	@Override
	protected void onDestroy() {
		alertInit();
		finish();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		if (paramInt == 4) {
			if (webView.canGoBack()) {
				return true;
			}
		}

		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	@Override
	public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
		if (paramInt == 4) {
			if (webView.canGoBack()) {
				if (AppState.currentPageUrl.contains("busSubwayInfo")) {
					this.webView.loadUrl(getResources().getString(
							R.string.creditsUrl)
							+ "&phoneNum="
							+ mobile
							+ "&moduleType=pointPage&token=" + token);
				} else if (AppState.currentPageUrl.contains("toRegisterOfNFCPage")) {
					this.webView.loadUrl(getResources().getString(
							R.string.creditsUrl)
							+ "&phoneNum="
							+ mobile
							+ "&moduleType=pointPage&token=" + token);
				} else if (AppState.currentPageUrl.contains("registerOfNFC")) {
					this.webView.loadUrl(getResources().getString(
							R.string.creditsUrl)
							+ "&phoneNum="
							+ mobile
							+ "&moduleType=pointPage&token=" + token);
				} else {
					this.finish();
				}
				return true;
			}
		}
		return super.onKeyUp(paramInt, paramKeyEvent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.loadUrl(getResources().getString(R.string.creditsUrl)
				+ "&phoneNum=" + mobile + "&moduleType=pointPage&token="
				+ token);
	}

	public class CancelBoundAction {
		@JavascriptInterface
		public void submitDataToRemove() {
			Intent localIntent = new Intent(BusCardCreditsActivity.this,
					MyCard.class);
			BusCardCreditsActivity.this.startActivity(localIntent);
		}
	}

	public class TripRecordDataAction {
		@JavascriptInterface
		public void submitDataToPoint(String paramString) {
			Intent localIntent = new Intent(BusCardCreditsActivity.this,
					MemberPoints.class);
			localIntent.putExtra("cardNo", paramString);
			BusCardCreditsActivity.this.startActivity(localIntent);
			BusCardCreditsActivity.this.finish();
		}
	}
}
