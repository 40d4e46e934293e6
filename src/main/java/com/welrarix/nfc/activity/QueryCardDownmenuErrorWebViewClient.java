/*
 * On a web view load failure, blanks the current page and then navigates to the address held in
 * the errorpage string resource, so that page is shown instead of the failed content.
 */
package com.welrarix.nfc.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class QueryCardDownmenuErrorWebViewClient extends WebViewClient {
    final QueryCardActivity_downmenu activity;

    QueryCardDownmenuErrorWebViewClient(QueryCardActivity_downmenu queryCardActivity_downmenu) {
        activity = queryCardActivity_downmenu;
    }

    @Override
    public final void onReceivedError(WebView webview, int i, String s, String s1) {
        String s2 = activity.getResources().getString(R.string.errorpage);
        webview.clearView();
        // Loading empty HTML under the failing URL as base replaces the broken content before the
        // error page request starts.
        webview.loadDataWithBaseURL(s1, "", "text/html", "utf-8", null);
        webview.loadUrl(s2);
    }
}
