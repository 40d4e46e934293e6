/*
 * When a page fails to load in ToMyfriend's web view, shows the page whose address is held in the
 * errorpage string resource.
 */
package com.welrarix.nfc.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrarix.nfc.R;

final class ToMyfriendWebViewClient extends WebViewClient {

    ToMyfriendWebViewClient(ToMyfriend tomyfriend) {
        super();
        activity = tomyfriend;
    }

    final ToMyfriend activity;

    @Override
    public final void onReceivedError(WebView webview, int i, String s,
            String s2) {
        String s1 = activity.getResources().getString(R.string.errorpage);
        // The view is cleared and given empty HTML, with the failing address as base URL, before
        // the error page address is loaded.
        webview.clearView();
        webview.loadDataWithBaseURL(s2, "", "text/html", "utf-8",
                (String) null);
        webview.loadUrl(s1);
    }
}
