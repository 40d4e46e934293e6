/*
 * Handles messages for SubStationQueryActivity_New. Message 0 starts the subway info request.
 * Message 1 shows mapBitmap on subwayImage, or hides the view when the bitmap is null.
 */
package com.welrarix.nfc.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class SubStationNewHandler extends Handler {

    final SubStationQueryActivity_New activity;

    SubStationNewHandler(SubStationQueryActivity_New activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
                activity.requestSubwayInfo();
                break;
            case 1:
                // The drawable is built before the null check, so it wraps whatever mapBitmap
                // holds, null included; only the visibility depends on the check.
                activity.backgroundDrawable = new BitmapDrawable(activity.mapBitmap);
                if(activity.mapBitmap != null) {
                    activity.subwayImage.setVisibility(View.VISIBLE);
                    activity.subwayImage.setBackgroundDrawable(activity.backgroundDrawable);
                } else {
                    activity.subwayImage.setVisibility(View.GONE);
                }
                // The click listener is attached in both branches, even when the image has been
                // set to GONE.
                activity.subwayImage.setOnClickListener(new SubStationImageClickListener(this));
                break;
            default:
                break;
        }
    }
}
