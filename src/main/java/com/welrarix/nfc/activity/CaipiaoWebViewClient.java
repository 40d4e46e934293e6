/*
 * When a lottery page fails to load, blanks the WebView with an empty document under the failing
 * URL, then loads the error page named by the errorpage string resource.
 */
package com.welrarix.nfc.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class CaipiaoWebViewClient extends WebViewClient {
	
	final CaipiaoActivity activity;
	
	CaipiaoWebViewClient(CaipiaoActivity caipiaoActivity){
		this.activity = caipiaoActivity;
	}

	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		String errorPage = activity.getResources().getString(R.string.errorpage);
		view.clearView();
		view.loadDataWithBaseURL(failingUrl, "", "text/html", "utf-8", null);
		view.loadUrl(errorPage);
	}
}
