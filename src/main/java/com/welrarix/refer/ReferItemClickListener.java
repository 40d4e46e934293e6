/*
 * Row-tap handler that starts request type 2 for the card number at the tapped position. It always
 * invalidates the adapter first, then does nothing while the shared static loading flag is set. If
 * networkReady is already true it sends at once. Otherwise it re-checks isNetState and either
 * toasts the network warning or marks the network ready before sending.
 */
package com.welrarix.refer;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.navisdk.R;

final class ReferItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ReferRecord referRecord;

    ReferItemClickListener(ReferRecord referrecord) {
        referRecord = referrecord;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        referRecord.adapter.notifyDataSetInvalidated();
        if(!ReferRecord.loading)
        {
            if(referRecord.networkReady)
            {
                // Positions past the end of cardNos are skipped; for example, position 5 with five
                // card numbers sends nothing.
                if(referRecord.cardNos.size() > position)
                {
                    // The flag is set before sending, so further taps fall through the check above
                    // until loading is cleared.
                    ReferRecord.loading = true;
                    if(((String)referRecord.typeCodes.get(position)).equals("2"))
                    {
                        referRecord.typeView.setTextColor(referRecord.getResources().getColor(R.id.network_cancle_tv));
                    }
                    referRecord.orderNo = (String)referRecord.cardNos.get(position);
                    referRecord.sendRequest(2);
                }
            } else
            if(!referRecord.isNetState())
            {
                referRecord.toastView("网络不给力");
            } else
            {
                ReferRecord.setNetworkReady(referRecord);
                if(referRecord.cardNos.size() > position)
                {
                    ReferRecord.loading = true;
                    referRecord.orderNo = (String)referRecord.cardNos.get(position);
                    referRecord.sendRequest(2);
                }
            }
        }
    }
}
