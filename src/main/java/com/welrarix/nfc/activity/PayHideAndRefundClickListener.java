/*
 * Hides the refund dialog and appends every refundItems entry to refundList. It then opens
 * UnusualRefund with that list under the extra key "jiaoyi".
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class PayHideAndRefundClickListener implements View.OnClickListener {
    PayHideAndRefundClickListener(PayActivity activity) {
        this.activity = activity;
    }

    final PayActivity activity;

    @Override
    public final void onClick(View view) {
        activity.refundDialog.hide();
        // Entries are appended, never cleared, so each click adds the items to whatever the list
        // already holds.
        for (int i = 0; i < activity.refundItems.length; i++) {
            activity.refundList.add(activity.refundItems[i]);// 所有交易记录
        }
        Intent intent = new Intent(activity, UnusualRefund.class);
        Bundle bundle = new Bundle();
        // putParcelableArrayList needs refundList to be an ArrayList of Parcelable items.
        bundle.putParcelableArrayList("jiaoyi",
                activity.refundList);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
