/*
 * Keeps each link navigation inside the same WebView: it loads the URL there itself and returns
 * true, so the default handling is skipped.
 */
package com.welrarix.nfc.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BusCardHappyLifeUrlClient extends WebViewClient {

	final BusCardHappyLifeActivity activity;

	BusCardHappyLifeUrlClient(BusCardHappyLifeActivity busCardHappyLifeActivity) {
		super();
		activity = busCardHappyLifeActivity;
	}

	public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
		webview.loadUrl(url);
		return true;
	}

}
