package com.welrarix.gift;

import android.content.Intent;
import android.view.View;

import com.welrarix.nfc.activity.RedPacket;

final class RedPacketClickListener implements android.view.View.OnClickListener {
    final GiftCardsActivity activity;

    RedPacketClickListener(GiftCardsActivity giftcardsactivity) {
        super();
        activity = giftcardsactivity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(activity, RedPacket.class);
        activity.startActivity(intent);
        activity.onDestroy();
    }
}
