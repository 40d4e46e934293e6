/*
 * Tracks and recovers pages in BusCardCreditsActivity's web view. When a page starts, its address
 * without the query string is stored in both activity.lastUrl and AppState.currentPageUrl;
 * BusCardCreditsClickListener reads the latter. When a load fails, the activity's clearFirstLoad
 * is called and the errorpage resource is loaded instead.
 */
package com.welrarix.nfc.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrarix.nfc.R;
import com.welrarix.nfc.app.context.AppState;

final class BusCardCreditsWebViewClient extends WebViewClient {

    BusCardCreditsWebViewClient(BusCardCreditsActivity buscardcreditsactivity) {
        super();
        activity = buscardcreditsactivity;
    }

    final BusCardCreditsActivity activity;

    @Override
    public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
        super.onPageStarted(webview, s, bitmap);
        String as[];
        // Remember the page address without its query string
        try {
            as = s.split("\\?");
            // split takes a regex, so the "?" is escaped. For example, "page?a=1" gives "page"; an
            // address with no "?" is kept whole, and "?a=1" gives an empty string.
            activity.lastUrl = as[0];
            if (activity.lastUrl == null)
                activity.lastUrl = s;
        }
        catch (Exception exception) {
            // A null address makes split throw, and this stores the address unchanged.
            activity.lastUrl = s;
        }
        // The click listener tests this shared value to decide between loading credits and
        // finishing.
        AppState.currentPageUrl = activity.lastUrl;
    }

    @Override
    public final void onPageFinished(WebView webview, String s) {
    }

    @Override
    public final void onReceivedError(WebView webview, int i, String s,
            String s2) {
        BusCardCreditsActivity.clearFirstLoad(activity);
        String s1 = activity.getResources().getString(R.string.errorpage);
        // The view is blanked with empty HTML, using the failing address as base URL, before the
        // error page address is loaded.
        webview.clearView();
        webview.loadDataWithBaseURL(s2, "", "text/html", "utf-8",
                (String) null);
        webview.loadUrl(s1);
    }
}
