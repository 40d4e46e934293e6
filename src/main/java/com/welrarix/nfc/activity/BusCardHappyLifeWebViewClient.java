/*
 * Tracks page loading in the happy-life WebView with a progress dialog held on the activity, and
 * swaps in an error page when a load fails. onPageStarted creates or reuses the dialog and shows
 * it, and onPageFinished dismisses it, so the field is expected to be set by a prior start.
 */
package com.welrarix.nfc.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BusCardHappyLifeWebViewClient extends WebViewClient {

	final BusCardHappyLifeActivity activity;

	BusCardHappyLifeWebViewClient(BusCardHappyLifeActivity busCardHappyLifeActivity) {
		super();
		activity = busCardHappyLifeActivity;
	}

	public final void onPageFinished(WebView webview, String url) {
		activity.progressDialog.dismiss();
	}

	public final void onPageStarted(WebView webview, String url, Bitmap bitmap) {
		super.onPageStarted(webview, url, bitmap);
		// A dialog that is already showing is reused, so overlapping page starts do not stack
		// extra dialogs.
		if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
			
		} else {
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setMessage("\u6B63\u5728\u52A0\u8F7D\uFF0C\u8BF7\u7A0D\u5019...");
		}
		activity.progressDialog.show();
	}

	public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
		String errorPage = activity.getResources().getString(R.string.errorpage);
		webview.clearView();
		// Blanks the view with an empty document under the failing URL before loading the
		// configured error page.
		webview.loadDataWithBaseURL(failingUrl, "", "text/html", "utf-8", null);
		webview.loadUrl(errorPage);
	}

	public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
		return super.shouldOverrideUrlLoading(webview, url);
	}
}
