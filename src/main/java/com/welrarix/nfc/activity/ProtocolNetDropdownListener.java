package com.welrarix.nfc.activity;

import android.view.View;

/** Reloads the protocol page and hides the network tip once the network is available. */
final class ProtocolNetDropdownListener implements View.OnClickListener {
    final RegisterProtocol activity;

    ProtocolNetDropdownListener(RegisterProtocol activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.isNetState()) {
            activity.webView.loadUrl(activity.protocolUrl);
            activity.netDropdown.setVisibility(View.GONE);
        }
    }
}
