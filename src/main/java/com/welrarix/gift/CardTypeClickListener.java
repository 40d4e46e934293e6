package com.welrarix.gift;

import android.view.View;

final class CardTypeClickListener implements android.view.View.OnClickListener {
    final GiftCardsActivity activity;

    CardTypeClickListener(GiftCardsActivity giftcardsactivity) {
        super();
        activity = giftcardsactivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.cardTitles.size() > 0) {
            activity.dialogMode = 0;
            activity.showChoiceDialog(activity.cardTitles);
            activity.amountText.setText("");
            activity.selectedAmount = "";
            return;
        } else {
            activity.refresh(1);
            return;
        }
    }
}
