/*
 * Ties a loading dialog to the no-NFC pay page's WebView. The dialog is shown when a page starts
 * and dismissed when it finishes. On a load error, the view is blanked and the error page URL from
 * resources is loaded instead.
 */
package com.welrarix.nfc.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PayNoNfcWebViewClient extends WebViewClient {
    PayNoNfcWebViewClient(PayNoNFCActivity activity) {
        this.activity = activity;
    }

    final PayNoNFCActivity activity;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The default returns false, so the WebView loads each URL itself.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Relies on onPageStarted having already created loadingDialog.
        activity.loadingDialog.dismiss();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A new dialog is built only when none exists or the current one is not showing.
        // Back-to-back page starts therefore reuse the visible dialog instead of stacking more.
        if (activity.loadingDialog == null || !activity.loadingDialog.isShowing()) {
            activity.loadingDialog = new ProgressDialog(activity);
            activity.loadingDialog.setMessage("正在加载，请稍候...");
        }
        activity.loadingDialog.show();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
                       String failingUrl) {

        String errorPage = activity.getResources().getString(R.string.errorpage);
        // Blanks the view and loads an empty document with the failing URL as base, then loads the
        // error page string as a URL.
        view.clearView();
        view.loadDataWithBaseURL(failingUrl, "", "text/html", "utf-8", null);
        view.loadUrl(errorPage);
    }
}
