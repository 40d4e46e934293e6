/*
 * Empties the number field and hides the clear icon, which MobilePhoneFee.updateButtons shows only
 * while the field has text.
 */
package com.welrarix.phone;

import android.view.View;

final class ClearInputListener implements android.view.View.OnClickListener {
    final MobilePhoneFee fee;

    ClearInputListener(MobilePhoneFee fee) {
        this.fee = fee;
    }

    @Override
    public final void onClick(View view) {
        fee.phoneNumberInput.setText("");
        fee.clearIcon.setVisibility(View.GONE);
    }
}
