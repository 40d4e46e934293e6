package com.welrarix.nfc.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class SubStationDetailClickListener implements AdapterView.OnItemClickListener {

    SubStationDetailClickListener(SubStationQueryActivity_New ssqan) {
        super();
        activity = ssqan;
    }

    final SubStationQueryActivity_New activity;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        int lineIndex;
        activity.stationPopup.dismiss();
        activity.stationAdapter.setSelectedPosition(position);
        lineIndex = activity.lineAdapter.getSelectedPosition();
        activity.titleText.setText((new StringBuilder(String.valueOf(activity.lineNames[lineIndex]))).append("-").append(activity.stationIds[lineIndex][position]).toString());
        activity.rechargeAddressText.setText(activity.stationNumbers[lineIndex][position]);
        activity.absentCardAddressText.setText(activity.stationTitles[lineIndex][position]);
        activity.transferText.setText(activity.rechargePoints[lineIndex][position]);
        if (activity.stationNumbers[lineIndex][position] != null && !activity.stationNumbers[lineIndex][position].equals("")) {
            activity.stationHintLayout.setVisibility(0);
            activity.rechargeAddressText.setText(activity.stationNumbers[lineIndex][position]);
        } else {
            activity.stationHintLayout.setVisibility(8);
        }
        if (activity.stationTitles[lineIndex][position] != null && !activity.stationTitles[lineIndex][position].equals("")) {
            activity.absentCardLayout.setVisibility(0);
            activity.absentCardAddressText.setText(activity.stationTitles[lineIndex][position]);
        } else {
            activity.absentCardLayout.setVisibility(8);
        }
        if (activity.rechargePoints[lineIndex][position] != null && !activity.rechargePoints[lineIndex][position].equals("")) {
            activity.transferLayout.setVisibility(0);
            activity.transferText.setText(activity.rechargePoints[lineIndex][position]);
        } else {
            activity.transferLayout.setVisibility(8);
        }
        activity.mapUrl = (new StringBuilder(String.valueOf(activity.imageUrl))).append(activity.stationsByLine[lineIndex][position].getPhone()).toString();
        if (activity.isNetState()) {
            try {
                activity.netDropdownLayout.setVisibility(8);
                (new Thread(activity.new ImageLoadThread())).start();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            Toast.makeText(activity, "暂时没有网络", 1).show();
            activity.netDropdownLayout.setVisibility(0);
            activity.subwayImage.setVisibility(8);
            activity.netDropdownLayout.setOnClickListener(new RetryClickListener(this));
        }
    }
}
