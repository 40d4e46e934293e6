/*
 * Reloads the credits page on a refresh click, but only if the activity reports the network
 * available, and then hides the offline banner; clicks while offline do nothing.
 */
package com.welrarix.nfc.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class BusCardNetServiceRefreshListener implements OnClickListener {

	final BusCardNetServiceActivity activity;

	BusCardNetServiceRefreshListener(BusCardNetServiceActivity busCardNetServiceActivity) {
		super();
		activity = busCardNetServiceActivity;
	}

	public final void onClick(View view) {
		if(activity.isNetworkAvailable()) {
			// Builds the same credits URL as the navigation listener, from creditsUrl, mobile and
			// token.
			activity.webView.loadUrl((new StringBuilder(String.valueOf(activity.getResources().getString(R.string.creditsUrl)))).append("&phoneNum=")
					.append(activity.mobile).append("&moduleType=busTripPage&token=").append(activity.token).toString());
			activity.netDropdown.setVisibility(View.GONE);
		}
	}
}
