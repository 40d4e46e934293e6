package com.welrarix.nfc.activity;

/**
 * Reloads the page and hides the network tip layout once the network is available.
 */
final class CcbReloadListener implements android.view.View.OnClickListener {
    final CcbWebViewActivity activity;
    CcbReloadListener(CcbWebViewActivity activity) { this.activity = activity; }
    @Override
    public final void onClick(android.view.View view) {
		if (activity.isNetState()) {
	        activity.webView.loadUrl(activity.url);
	        activity.netTipLayout.setVisibility(android.view.View.GONE);
		}
    }
}
