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
                GiftCardsActivity.requestCardTypes(activity);
                return;

            case 2:
                GiftCardsActivity.submitOrder(activity);
                return;

            case 4:
                if (GiftCardsActivity.nfcAdapter != null)
                    GiftCardsActivity.queryRedPackets(activity);
                break;
        }
    }
}
