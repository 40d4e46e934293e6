/*
 * Answers WebView location prompts for the activity, allowing only origins with the same scheme,
 * host and port as the URL given at construction.
 */
package com.welrarix.nfc.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

final class BusCardHappyLifeChromeClient extends WebChromeClient {

	   final BusCardHappyLifeActivity activity;
	   final Uri lifePage; // the page the server handed (0239): only its site gets the location

	   BusCardHappyLifeChromeClient(BusCardHappyLifeActivity busCardHappyLifeActivity, String lifeUrl) {
	      super();
	      activity = busCardHappyLifeActivity;
	      lifePage = Uri.parse(lifeUrl);
	   }

	   public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
	      Uri site = Uri.parse(origin);
	      // The final false stops WebView from retaining the answer, so every prompt is decided
	      // anew; getPort gives 443 for an explicit :443 but -1 when no port is written, so those
	      // two do not match.
	      callback.invoke(origin, TextUtils.equals(site.getScheme(), lifePage.getScheme())
	            && TextUtils.equals(site.getHost(), lifePage.getHost()) && site.getPort() == lifePage.getPort(), false);
	      super.onGeolocationPermissionsShowPrompt(origin, callback);
	   }
}
