/*
 * TextWatcher for the recharge amount field that strips a trailing non-digit and then refreshes
 * the activity's confirm button after every edit.
 */
package com.welrarix.nfc.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class RechargeAmountWatcher
    implements TextWatcher
{
    private final RechangeActivity activity;

    RechargeAmountWatcher(RechangeActivity activity)
    {
        this.activity = activity;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public final void afterTextChanged(Editable s)
    {
        // Only the last character is tested. Because the delete triggers this callback again, a
        // pasted "12ab" shrinks to "12", while "a1" keeps its "a".
        if (s.length() > 0) {
            int position = s.length() - 1;
            char curChar = s.charAt(position);
            if ((curChar < '0') || (curChar > '9')) {
                s.delete(position, position + 1);
            }
        }
        activity.refreshConfirmButton();
    }
}
