package com.welrarix.nfc.activity;

import android.webkit.WebChromeClient;

/** WebChromeClient that shows JavaScript alerts in a native dialog. */
final class AlertChromeClient extends WebChromeClient {
    final CcbWebViewActivity activity;
    AlertChromeClient(CcbWebViewActivity activity) { this.activity = activity; }
    @Override
    public final boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle("提示对话框");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new JsAlertConfirmListener(this, result));
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }
}
