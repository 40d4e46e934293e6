/*
 * Reacts to a station picked from the station popup by closing the popup, recording the selection,
 * and filling the title and detail texts. The texts come from parallel two-dimensional arrays,
 * indexed by the line selected in lineAdapter and then by the tapped position. Each of the three
 * detail rows is shown only when its string is non-null and non-empty. It then builds mapUrl and,
 * if online, starts an ImageLoadThread. Otherwise it shows a toast, replaces the image with the
 * net dropdown and installs a RetryClickListener on that dropdown.
 */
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
        // Every lookup below uses this line index with position, so position must fall within that
        // line's row of each array, or the access throws.
        lineIndex = activity.lineAdapter.getSelectedPosition();
        // For example, line name "L1" and station id "S3" give the title "L1-S3".
        activity.titleText.setText((new StringBuilder(String.valueOf(activity.lineNames[lineIndex]))).append("-").append(activity.stationIds[lineIndex][position]).toString());
        activity.rechargeAddressText.setText(activity.stationNumbers[lineIndex][position]);
        activity.absentCardAddressText.setText(activity.stationTitles[lineIndex][position]);
        activity.transferText.setText(activity.rechargePoints[lineIndex][position]);
        // An empty string counts the same as null, hiding the row rather than showing a blank
        // address.
        if (activity.stationNumbers[lineIndex][position] != null && !activity.stationNumbers[lineIndex][position].equals("")) {
            activity.stationHintLayout.setVisibility(View.VISIBLE);
            activity.rechargeAddressText.setText(activity.stationNumbers[lineIndex][position]);
        } else {
            activity.stationHintLayout.setVisibility(View.GONE);
        }
        if (activity.stationTitles[lineIndex][position] != null && !activity.stationTitles[lineIndex][position].equals("")) {
            activity.absentCardLayout.setVisibility(View.VISIBLE);
            activity.absentCardAddressText.setText(activity.stationTitles[lineIndex][position]);
        } else {
            activity.absentCardLayout.setVisibility(View.GONE);
        }
        if (activity.rechargePoints[lineIndex][position] != null && !activity.rechargePoints[lineIndex][position].equals("")) {
            activity.transferLayout.setVisibility(View.VISIBLE);
            activity.transferText.setText(activity.rechargePoints[lineIndex][position]);
        } else {
            activity.transferLayout.setVisibility(View.GONE);
        }
        // This is plain concatenation: imageUrl "A" and getPhone() "7" give mapUrl "A7".
        activity.mapUrl = (new StringBuilder(String.valueOf(activity.imageUrl))).append(activity.stationsByLine[lineIndex][position].getPhone()).toString();
        if (activity.isNetState()) {
            try {
                activity.netDropdownLayout.setVisibility(View.GONE);
                (new Thread(activity.new ImageLoadThread())).start();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            // Shows a long toast, then swaps subwayImage for the dropdown so the user has a retry
            // target.
            Toast.makeText(activity, "暂时没有网络", Toast.LENGTH_LONG).show();
            activity.netDropdownLayout.setVisibility(View.VISIBLE);
            activity.subwayImage.setVisibility(View.GONE);
            // Each offline pick installs a fresh RetryClickListener, replacing the earlier one; it
            // reaches the activity through this listener.
            activity.netDropdownLayout.setOnClickListener(new RetryClickListener(this));
        }
    }
}
