/*
 * Handles messages for SubStationQueryActivity. Message 0 sends the station query. Message 1 shows
 * the loaded bitmap, or, when the bitmap is null, shows the no-data view and hides the image and
 * the station hint. In both cases the line list is collapsed and expanded is cleared.
 */
package com.welrarix.nfc.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

final class SubStationQueryHandler extends Handler {

    final SubStationQueryActivity activity;

    SubStationQueryHandler(SubStationQueryActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
                SubStationQueryActivity.sendQuery(activity);
                break;
            case 1:
                activity.bitmapDrawable = new BitmapDrawable(activity.bitmap);
                // Both views are looked up on every message 1 and stored on the activity before
                // either is used.
                activity.mainImage = (ImageView)activity.findViewById(R.id.subway_img);
                activity.fallbackImage = (ImageView)activity.findViewById(R.id.nodata_text);
                if(activity.bitmap != null) {
                    activity.mainImage.setBackgroundDrawable(activity.bitmapDrawable);
                } else {
                    activity.fallbackImage.setVisibility(View.VISIBLE);
                    activity.mainImage.setVisibility(View.GONE);
                    activity.stationHintLayout.setVisibility(View.GONE);
                }
                // Hiding the list and clearing expanded together keeps the flag matching what is
                // on screen.
                activity.lineListLayout.setVisibility(View.GONE);
                activity.expanded = false;
                break;
            default:
                break;
        }
    }
}
