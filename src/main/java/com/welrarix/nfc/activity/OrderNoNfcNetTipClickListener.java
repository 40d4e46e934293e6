/*
 * Hides the no-NFC order activity's network warning layout on click, but only while isNetState
 * reports true.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class OrderNoNfcNetTipClickListener implements
        View.OnClickListener {
    OrderNoNfcNetTipClickListener(OrderNoNfcActivity activity) {
        this.activity = activity;
    }

    final OrderNoNfcActivity activity;

    @Override
    public final void onClick(View view) {
        if (activity.isNetState()) {
            activity.netWarmLayout.setVisibility(View.GONE);
        }
    }
}
