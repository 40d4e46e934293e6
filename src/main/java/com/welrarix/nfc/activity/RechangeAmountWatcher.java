/*
 * Checks the recharge amount as the user types. Whole numbers from 1 to 50 are stored in the
 * activity's selectedAmount, and its confirm button is then refreshed. Only onTextChanged does any
 * work.
 */
package com.welrarix.nfc.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class RechangeAmountWatcher implements TextWatcher {
    final RechangeActivity activity;

    RechangeAmountWatcher(RechangeActivity rechangeActivity) {
        activity = rechangeActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        int l;
        // An empty field clears the selection, so the confirm button is refreshed with no amount.
        if (charsequence.length() == 0) {
            activity.selectedAmount = "";
            activity.refreshConfirmButton();
        } else if (charsequence.length() > 0 && charsequence.length() < 3) {
            // Integer.valueOf throws NumberFormatException on non-digit text. A value of 0 leaves
            // selectedAmount unchanged. Example: "35" is stored, while "60" clears the field.
            if ((l = Integer.valueOf(charsequence.toString()).intValue()) > 0 )
                if (l <= 50) {
                    activity.selectedAmount = charsequence.toString();
                    activity.refreshConfirmButton();
                } else {
                    // Clearing the text calls this method again with length 0, which resets
                    // selectedAmount and refreshes the button.
                    activity.amountEdit.setText("");
                }

        }
    }
}
