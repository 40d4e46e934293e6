package com.welrarix.nfc.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for MessageCentreActivity — shows a progress dialog while a
 * page loads and falls back to the error page on load errors.
 */
final class MessageWebViewClient extends WebViewClient {
    final MessageCentreActivity activity;

    MessageWebViewClient(MessageCentreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        activity.progressDialog.dismiss();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (activity.progressDialog == null || !activity.progressDialog.isShowing()) {
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setMessage("正在加载，请稍候...");
        }
        activity.progressDialog.show();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.pageBackEnabled = false;
        String errorPage = activity.getResources().getString(R.string.errorpage);
        view.clearView();
        view.loadDataWithBaseURL(failingUrl, "", "text/html", "utf-8", null);
        view.loadUrl(errorPage);
    }
}
