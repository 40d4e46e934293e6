package com.welrarix.nfc.data.global;

import android.app.Activity;

/** Closes every screen of the app; the callers then end its processes. */
public class AppExit {

	public static void exit(Activity activity) {
		// a tab's content screen closes through the tab host that holds it
		while (activity.getParent() != null) {
			activity = activity.getParent();
		}
		activity.finishAffinity();
	}
}
