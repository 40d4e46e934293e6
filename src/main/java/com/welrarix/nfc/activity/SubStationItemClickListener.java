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
        if (position < activity.stationIds.length) {
            SubStationQueryActivity_New.access$2700(activity, activity.stationIds[position]);
            activity.lineAdapter.setSelectedIndex(position);
            activity.lineAdapter.notifyDataSetChanged();
        } else {
            System.out.println("数组下标越界啦");
        }
    }
}
