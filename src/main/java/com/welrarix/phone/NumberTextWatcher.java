/*
 * Keeps the fee screen in step with the number field. When the text reaches 11 characters it
 * queries the denominations; at 0 or 10 characters it clears the amount state; after every edit it
 * refreshes the clear icon and confirm button.
 */
package com.welrarix.phone;

import android.text.Editable;
import android.text.TextWatcher;

final class NumberTextWatcher implements TextWatcher {
    final MobilePhoneFee fee;

    NumberTextWatcher(MobilePhoneFee fee) {
        this.fee = fee;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        fee.updateButtons();
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int j, int k) {
        if (charSequence.length() == 11) { //查询金额
            fee.requestQuery(1);
        } else if (charSequence.length() == 0 || charSequence.length() == 10) {
            fee.clearAmounts();
        }
    }
}
