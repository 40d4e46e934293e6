/*
 * Handles load errors in TripOutRecordWebActivity's web view. It calls the activity's
 * clearFirstLoad and then shows the errorpage resource. On page start it only delegates to the
 * default behaviour, and on page finish it does nothing.
 */
package com.welrarix.nfc.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrarix.nfc.R;

final class TripOutRecordWebViewClient extends WebViewClient {

    TripOutRecordWebViewClient(TripOutRecordWebActivity tripoutrecordwebactivity) {
        super();
        activity = tripoutrecordwebactivity;
    }

    final TripOutRecordWebActivity activity;

    @Override
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        super.onPageStarted(webview, s, bitmap);
    }

    @Override
    public final void onPageFinished(WebView webview, String s) {
    }

    @Override
    public final void onReceivedError(WebView webview, int i, String s,
            String s2) {
        // This runs before the error page starts loading.
        TripOutRecordWebActivity.clearFirstLoad(activity);
        String s1 = activity.getResources().getString(R.string.errorpage);
        // The view is blanked with empty HTML, using the failing address as base URL, and then the
        // error page address is loaded.
        webview.clearView();
        webview.loadDataWithBaseURL(s2, "", "text/html", "utf-8",
                (String) null);
        webview.loadUrl(s1);
    }
}
