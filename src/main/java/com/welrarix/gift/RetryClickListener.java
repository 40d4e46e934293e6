package com.welrarix.gift;

import android.view.View;

final class RetryClickListener implements android.view.View.OnClickListener {
    final GiftCardsActivity activity;

    RetryClickListener(GiftCardsActivity giftcardsactivity) {
        super();
        activity = giftcardsactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.refresh(1);
    }
}
