/*
 * On tap, if online, reloads the trip-out record page and hides netDropdown. The page address is
 * the tripOutUrl string resource with "&cardNo=" and the card number appended.
 */
package com.welrarix.nfc.activity;

import android.view.View;

import com.welrarix.nfc.R;

final class TripOutRecordReloadClickListener implements View.OnClickListener {

    TripOutRecordReloadClickListener(TripOutRecordWebActivity tripoutrecordwebactivity) {
        super();
        activity = tripoutrecordwebactivity;
    }

    final TripOutRecordWebActivity activity;

    @Override
    public final void onClick(View view) {
        if (activity.isNetState()) {
            // For example, resource "B?x=1" and cardNo "42" load "B?x=1&cardNo=42".
            activity.webView.loadUrl((new StringBuilder(String.valueOf(activity.getResources().getString(R.string.tripOutUrl)))).append("&cardNo=").append(activity.cardNo).toString());
            activity.netDropdown.setVisibility(View.GONE);
        }
    }
}
