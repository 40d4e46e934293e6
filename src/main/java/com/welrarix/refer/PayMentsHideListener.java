/*
 * Click handler that hides the alert dialog held by the given PayMentsRecord; hide keeps the
 * dialog object for later reuse, unlike dismiss.
 */
package com.welrarix.refer;

import android.view.View;

final class PayMentsHideListener implements View.OnClickListener {
    final PayMentsRecord payMentsRecord;

    PayMentsHideListener(PayMentsRecord payMentsrecord) {
        payMentsRecord = payMentsrecord;
    }

    @Override
    public final void onClick(View v) {
        payMentsRecord.alertDialog.hide();
    }
}
