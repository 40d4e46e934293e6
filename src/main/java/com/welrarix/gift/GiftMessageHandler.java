package com.welrarix.gift;

import android.os.Handler;
import android.os.Message;

final class GiftMessageHandler extends Handler {
    final GiftCardsActivity activity;

    GiftMessageHandler(GiftCardsActivity giftcardsactivity) {
        super();
        activity = giftcardsactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                return;

            case 1:
                GiftCardsActivity.access$2400(activity);
                return;

            case 2:
                GiftCardsActivity.access$3300(activity);
                return;

            case 4:
                if (GiftCardsActivity.nfcAdapter != null)
                    GiftCardsActivity.access$3500(activity);
                break;
        }
    }
}
