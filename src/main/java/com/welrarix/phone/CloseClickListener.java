/*
 * Closes the fee screen through MobilePhoneFee.onDestroy, which dismisses its dialogs and the
 * keyboard and then calls finish.
 */
package com.welrarix.phone;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener {
    final MobilePhoneFee fee;

    CloseClickListener(MobilePhoneFee fee) {
        this.fee = fee;
    }

    @Override
    public final void onClick(View view) {
        fee.onDestroy();
    }
}
