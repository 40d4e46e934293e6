package com.welrarix.gift;

import android.view.View;

final class DismissClickListener implements android.view.View.OnClickListener {
    final GiftCardsActivity activity;

    DismissClickListener(GiftCardsActivity giftcardsactivity) {
        super();
        activity = giftcardsactivity;
    }

    @Override
    public final void onClick(View view) {
        activity.onDestroy();
    }
}
