/*
 * On a web view load error for QueryCardActivity, clears the view, replaces its content with empty
 * HTML using the failing URL as base, then loads the address held in the errorpage string
 * resource.
 */
package com.welrarix.nfc.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class QueryCardErrorWebViewClient extends WebViewClient {
    final QueryCardActivity activity;

    QueryCardErrorWebViewClient(QueryCardActivity queryCardActivity){
        activity = queryCardActivity;
    }

    @Override
    public final void onReceivedError(WebView webview, int i, String s, String s1) {
        String s2 = activity.getResources().getString(R.string.errorpage);
        webview.clearView();
        webview.loadDataWithBaseURL(s1, "", "text/html", "utf-8", null);
        webview.loadUrl(s2);
    }
}
