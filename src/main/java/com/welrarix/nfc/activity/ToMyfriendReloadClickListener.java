/*
 * On tap, if online, reloads qrCodeUrl into the web view and hides netDropdownLayout; offline taps
 * are ignored.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class ToMyfriendReloadClickListener implements View.OnClickListener {

    ToMyfriendReloadClickListener(ToMyfriend tomyfriend) {
        super();
        activity = tomyfriend;
    }

    final ToMyfriend activity;

    @Override
    public final void onClick(View view) {
        if (activity.isNetState()) {
            activity.webView.loadUrl(activity.qrCodeUrl);
            activity.netDropdownLayout.setVisibility(View.GONE);
        }
    }
}
