package com.welrarix.nfc.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** WebViewClient of {@link RegisterProtocol}: falls back to the error page on load errors. */
final class ProtocolWebViewClient extends WebViewClient {
    final RegisterProtocol activity;

    ProtocolWebViewClient(RegisterProtocol activity) {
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
