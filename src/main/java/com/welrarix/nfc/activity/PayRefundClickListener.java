/*
 * Dismisses the dialog, copies refundItems into refundList and opens UnusualRefund with the list
 * under "jiaoyi".
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class PayRefundClickListener implements View.OnClickListener {
    PayRefundClickListener(PayActivity activity) {
        this.activity = activity;
    }

    final PayActivity activity;

    @Override
    public final void onClick(View view) {
        activity.dialog.dismiss();
        Intent intent = new Intent(activity, UnusualRefund.class);
        // When refundItems is null, copying is skipped and the screen opens with whatever
        // refundList already holds. Otherwise items are appended, so repeated clicks add them
        // again.
        if (activity.refundItems != null) {
            for (int i = 0; i < activity.refundItems.length; i++) {
                activity.refundList.add(activity.refundItems[i]);// 所有交易记录
            }
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("jiaoyi",
                activity.refundList);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
