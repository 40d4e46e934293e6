/*
 * On a list item click, shows the stations for the line at that position and marks that row as
 * selected in lineAdapter.
 */
package com.welrarix.nfc.activity;

import android.view.View;
import android.widget.AdapterView;

final class SubStationItemClickListener implements AdapterView.OnItemClickListener {

    SubStationItemClickListener(SubStationQueryActivity_New ssqan) {
        super();
        activity = ssqan;
    }

    final SubStationQueryActivity_New activity;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // The guard covers clicks on rows past the end of stationIds. For example, with 5 ids,
        // position 5 only prints the out-of-range message.
        if (position < activity.stationIds.length) {
            activity.showStations(activity.stationIds[position]);
            activity.lineAdapter.setSelectedPosition(position);
            // Refreshes the list so the new selected row is drawn.
            activity.lineAdapter.notifyDataSetChanged();
        } else {
            System.out.println("数组下标越界啦");
        }
    }
}
