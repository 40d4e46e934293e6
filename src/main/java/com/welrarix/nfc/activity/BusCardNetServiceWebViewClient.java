/*
 * Records the URL of each page that starts loading, without its query string, in both the activity
 * and the shared AppState; the navigation listener matches against that value. On a load error it
 * marks the network unavailable and shows the error page. The other callbacks add nothing.
 */
package com.welrarix.nfc.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrarix.nfc.app.context.AppState;

final class BusCardNetServiceWebViewClient extends WebViewClient {

	final BusCardNetServiceActivity activity;

	BusCardNetServiceWebViewClient(BusCardNetServiceActivity busCardNetServiceActivity) {
		super();
		activity = busCardNetServiceActivity;
	}

	public final void onLoadResource(WebView webview, String url) {
		super.onLoadResource(webview, url);
	}

	public final void onPageFinished(WebView webview, String url) {}

	public final void onPageStarted(WebView webview, String url, Bitmap bitmap) {
		super.onPageStarted(webview, url, bitmap);
		// Keep only the part of the URL before the query string
		try {
			String parts[] = url.split("\\?");
			activity.baseUrl = parts[0];
			if(activity.baseUrl == null) {
				activity.baseUrl = url;
			} 
		} catch (Exception exception) {
			activity.baseUrl = url;
		}
		AppState.currentUrl = activity.baseUrl;
		System.out.println((new StringBuilder("----->")).append(AppState.currentUrl).toString());
	}

	public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
		// The network is flagged down before the error page is loaded, so later refresh checks see
		// it.
		activity.markNetUnavailable();
		String errorPage = activity.getResources().getString(R.string.errorpage);
		webview.clearView();
		webview.loadDataWithBaseURL(failingUrl, "", "text/html", "utf-8", null);
		webview.loadUrl(errorPage);
	}
}
