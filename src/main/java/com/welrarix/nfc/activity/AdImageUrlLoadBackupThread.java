/*
 * Works the same way as the resource-based advert loader, except that the bitmap source is the URL
 * passed to the constructor.
 */
package com.welrarix.nfc.activity;

import com.welrarix.nfc.util.BitmapUtils;

final class AdImageUrlLoadBackupThread extends Thread {

    final SplashScreenActivity activity;
    private final String imageUrl;

    AdImageUrlLoadBackupThread(SplashScreenActivity activity, String imageUrl) {
        this.activity = activity;
        this.imageUrl = imageUrl;
    }

    public final void run() {
        try {
            if(!activity.isNetState()) {
                activity.uiHandler.sendEmptyMessage(6);
            } else {
                // adBitmap is assigned before message 5 is queued, so the handler sees the bitmap
                // when it processes that message; any exception skips both messages.
                activity.adBitmap = BitmapUtils.loadBitmap(imageUrl);
                activity.uiHandler.sendEmptyMessage(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
