package com.welrarix.nfc.activity;

import android.content.DialogInterface;
import android.webkit.JsResult;

/** Listener used in com/welrarix/nfc/activity/AlertChromeClient.java. Confirms the JavaScript alert. */
final class JsAlertConfirmListener implements DialogInterface.OnClickListener {
    final AlertChromeClient client;
    private final JsResult result;
    JsAlertConfirmListener(AlertChromeClient client, JsResult result) { this.client = client; this.result = result; }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
