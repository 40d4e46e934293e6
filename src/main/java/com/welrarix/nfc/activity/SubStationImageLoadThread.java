/*
 * Fetches the bitmap at the activity's imageUrl on a worker thread, stores it in the activity's
 * bitmap field and then posts message 1 to the activity's handler.
 */
package com.welrarix.nfc.activity;

import com.welrarix.nfc.util.BitmapUtils;

final class SubStationImageLoadThread extends Thread {

    final SubStationQueryActivity activity;

    SubStationImageLoadThread(SubStationQueryActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        activity.bitmap = BitmapUtils.loadBitmap(activity.imageUrl);
        activity.handler.sendEmptyMessage(1);
    }
}
