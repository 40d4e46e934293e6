/*
 * On a refresh click with the network available, reloads the lottery page as caipiaoUrl followed
 * by '&token=' and the token, then hides the offline banner; with no network the click does
 * nothing.
 */
package com.welrarix.nfc.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class CaipiaoRefreshListener implements OnClickListener {

	final CaipiaoActivity activity;

	CaipiaoRefreshListener(CaipiaoActivity caipiaoActivity) {
		super();
		activity = caipiaoActivity;
	}

	public final void onClick(View v) {
		if(activity.isNetState()) {
			activity.webView.loadUrl((new StringBuilder(String.valueOf(activity.caipiaoUrl))).append("&token=").append(activity.token).toString());
			activity.netDropdown.setVisibility(View.GONE);
		}
	}
}
