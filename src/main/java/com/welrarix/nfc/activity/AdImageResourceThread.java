/*
 * Loads the advert bitmap off the UI thread from the path held in the ad_img string resource,
 * stores it in the activity's adBitmap and posts message 5, or posts message 6 when isNetState
 * reports no network.
 */
package com.welrarix.nfc.activity;

import com.welrarix.nfc.util.BitmapUtils;

final class AdImageResourceThread extends Thread {

    final SplashScreenActivity activity;

    AdImageResourceThread(SplashScreenActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        try {
            if(!activity.isNetState()) {
                activity.uiHandler.sendEmptyMessage(6);
            } else {
                String imagePath = activity.getResources().getString(R.string.ad_img);
                activity.adBitmap = BitmapUtils.loadBitmap(imagePath);
                activity.uiHandler.sendEmptyMessage(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
