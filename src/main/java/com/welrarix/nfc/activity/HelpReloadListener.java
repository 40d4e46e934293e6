package com.welrarix.nfc.activity;

import android.view.View;

/**
 * Reloads the page of HelpActivity and hides the network tip once the
 * network is available.
 */
final class HelpReloadListener implements View.OnClickListener {
    final HelpActivity activity;

    HelpReloadListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.isNetState()) {
            activity.webView.loadUrl(activity.url);
            activity.netDropdown.setVisibility(View.GONE);
        }
    }
}
