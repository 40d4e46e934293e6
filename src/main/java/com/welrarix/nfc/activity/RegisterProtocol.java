/*
 * Shows a protocol page in a JavaScript-enabled WebView, loading a URL taken from a string
 * resource, with a back image and a network-warning bar that is made visible when isNetState
 * returns false. The back key is consumed on key down, and on key up it runs onDestroy, which
 * calls alertInit and then finish.
 */
package com.welrarix.nfc.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/*注册协议*/
public class RegisterProtocol extends BaseActivity {
	WebView webView;
	/**
	 * Only a default; onCreate overwrites it from the string resource before loading.
	 */
	String protocolUrl = "file:///android_asset/word.html";

	// 返回按钮
	ImageView backButton;

	// 网路下拉框
	LinearLayout netDropdown;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protocol);
		webView = (WebView) findViewById(R.id.helpwebview);
		// 网络状态提示
		netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);

		if (!this.isNetState()) {
			netDropdown.setVisibility(View.VISIBLE);
		}
		protocolUrl = this.getResources().getString(R.string.xieyi);
		webView.getSettings().setJavaScriptEnabled(true);

		netDropdown.setOnClickListener(new ProtocolNetDropdownListener(this));

		webView.loadUrl(protocolUrl);
		webView.setWebViewClient(new HelpWebViewClient(this));
		backButton = (ImageView) findViewById(R.id.helpback);
		backButton.setOnClickListener(new ProtocolBackClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		alertInit();
		finish();
	}

	// 拦截返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyMessage) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming the down event keeps the base class from handling back, so closing happens
			// only in onKeyUp.
			return true;
		}
		return super.onKeyDown(keyCode, keyMessage);
	}

	// 当按返回键时，结束该Activity
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent keyMessage) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			onDestroy();
			return true;
		}
		return super.onKeyUp(keyCode, keyMessage);
	}
}
