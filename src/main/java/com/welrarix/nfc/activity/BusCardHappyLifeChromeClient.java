/*
 * Answers every geolocation request from pages in the happy-life WebView by granting it at once,
 * with no prompt shown to the user.
 */
package com.welrarix.nfc.activity;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

final class BusCardHappyLifeChromeClient extends WebChromeClient {

	   final BusCardHappyLifeActivity activity;

	   BusCardHappyLifeChromeClient(BusCardHappyLifeActivity busCardHappyLifeActivity) {
	      super();
	      activity = busCardHappyLifeActivity;
	   }

	   public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
	      // The false third argument means the grant is not retained, so each later request comes
	      // back through this method.
	      callback.invoke(origin, true, false);
	      super.onGeolocationPermissionsShowPrompt(origin, callback);
	   }
}
