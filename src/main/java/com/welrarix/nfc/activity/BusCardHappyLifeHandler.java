/*
 * Receives messages on the looper of the thread that created it. A message whose what is 1 calls
 * requestHappyLifeEntry and then setLoaded on the activity; any other code is ignored.
 */
package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

final class BusCardHappyLifeHandler extends Handler {

    BusCardHappyLifeHandler(BusCardHappyLifeActivity buscardhappylifeactivity) {
        super();
        activity = buscardhappylifeactivity;
    }

    final BusCardHappyLifeActivity activity;

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            activity.requestHappyLifeEntry();
            activity.setLoaded();
            break;
        }

    }
}
