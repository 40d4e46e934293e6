/*
 * Starts MainActivity from the splash screen and then calls the splash activity's onDestroy. It
 * passes repMsg as versionMsg, awaitRefunds as isAwaitRefounds, and a sign extra.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;

final class SplashNavigateRunnable implements Runnable {

    final SplashScreenActivity activity;

    SplashNavigateRunnable(SplashScreenActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        Intent intent = new Intent();
        intent.putExtra("versionMsg", activity.repMsg);
        String sign = "";
        intent.putExtra("sign", sign);
        // The receiver must read these extras under exactly these key strings, including the
        // isAwaitRefounds spelling.
        intent.putExtra("isAwaitRefounds", activity.awaitRefunds);
        Class clazz = com.welrarix.nfc.activity.MainActivity.class;
        intent.setClass(activity, clazz);
        activity.startActivity(intent);
        activity.onDestroy();
    }
}
