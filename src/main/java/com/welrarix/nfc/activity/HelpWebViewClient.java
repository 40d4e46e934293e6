package com.welrarix.nfc.activity;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for HelpActivity and RegisterProtocol — only handles page-error fallback to an
 * error HTML page.
 */
final class HelpWebViewClient extends WebViewClient {
    final Activity activity;

    HelpWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        String errorPage = activity.getResources().getString(R.string.errorpage);
        view.clearView();
        view.loadDataWithBaseURL(failingUrl, "", "text/html", "utf-8", null);
        view.loadUrl(errorPage);
    }
}
