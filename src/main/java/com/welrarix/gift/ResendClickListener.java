package com.welrarix.gift;

import android.view.View;

final class ResendClickListener implements android.view.View.OnClickListener {
    final GiftCardsActivity activity;

    ResendClickListener(GiftCardsActivity giftcardsactivity) {
        super();
        activity = giftcardsactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.refresh(2);
    }
}
