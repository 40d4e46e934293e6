/*
 * Handles the navigation control of the bus-card net-service page, based on the query-free URL
 * last stored in AppState.currentUrl by the WebView client. On any of three matching pages it
 * reloads the credits page; on any other page it finishes the activity.
 */
package com.welrarix.nfc.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.welrarix.nfc.app.context.AppState;

final class BusCardNetServiceNavListener implements OnClickListener {

	final BusCardNetServiceActivity activity;

	BusCardNetServiceNavListener(BusCardNetServiceActivity busCardNetServiceActivity) {
		super();
		activity = busCardNetServiceActivity;
	}

	public final void onClick(View view) {
		if(AppState.currentUrl.contains("busSubwayInfo")) {
			// Matching is by substring. The URL is creditsUrl followed by
			// &phoneNum=<mobile>&moduleType=busTripPage&token=<token>, joined with '&' only, never
			// '?'.
			activity.webView.loadUrl((new StringBuilder(String.valueOf(activity.getResources().getString(R.string.creditsUrl)))).append("&phoneNum=")
					.append(activity.mobile).append("&moduleType=busTripPage&token=").append(activity.token).toString());
		} else if(AppState.currentUrl.contains("toRegisterOfNFCPage")) {
			activity.webView.loadUrl((new StringBuilder(String.valueOf(activity.getResources().getString(R.string.creditsUrl)))).append("&phoneNum=")
					.append(activity.mobile).append("&moduleType=busTripPage&token=").append(activity.token).toString());
		} else if(AppState.currentUrl.contains("registerOfNFC")) {
			activity.webView.loadUrl((new StringBuilder(String.valueOf(activity.getResources().getString(R.string.creditsUrl)))).append("&phoneNum=")
					.append(activity.mobile).append("&moduleType=busTripPage&token=").append(activity.token).toString());
		} else {
			activity.finish();
		}
	}

}
