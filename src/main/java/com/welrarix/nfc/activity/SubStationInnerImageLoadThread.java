/*
 * Performs the same load as the activity-level image thread, but reaches the activity through a
 * StationItemClickListener. It fetches imageUrl, stores the result in bitmap, then posts message
 * 1.
 */
package com.welrarix.nfc.activity;

import com.welrarix.nfc.activity.SubStationQueryActivity.StationItemClickListener;
import com.welrarix.nfc.util.BitmapUtils;

final class SubStationInnerImageLoadThread extends Thread {

    final StationItemClickListener helper;

    SubStationInnerImageLoadThread(StationItemClickListener helper) {
        this.helper = helper;
    }

    public final void run() {
        helper.activity.bitmap = BitmapUtils.loadBitmap(helper.activity.imageUrl);
        helper.activity.handler.sendEmptyMessage(1);
    }
}
