package com.welrarix.nfc.activity;

import android.view.View;

/**
 * Reloads the page of ConsumeWebViewActivity and hides the network tip once
 * the network is available.
 */
final class ConsumeWebReloadListener implements View.OnClickListener {
    final ConsumeWebViewActivity activity;

    ConsumeWebReloadListener(ConsumeWebViewActivity activity) {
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
