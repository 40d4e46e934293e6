package com.welrarix.gift;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener {
    final GiftCardsActivity activity;

    CancelClickListener(GiftCardsActivity giftcardsactivity) {
        super();
        activity = giftcardsactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.redPacketDialog.cancel();
    }
}
