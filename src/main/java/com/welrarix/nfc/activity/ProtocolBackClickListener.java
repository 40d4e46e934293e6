package com.welrarix.nfc.activity;

import android.view.View;

/** Closes {@link RegisterProtocol}. */
final class ProtocolBackClickListener implements View.OnClickListener {
    final RegisterProtocol activity;

    ProtocolBackClickListener(RegisterProtocol activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
