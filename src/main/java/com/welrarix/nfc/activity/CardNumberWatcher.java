/*
 * Strips a trailing character from a RechangeActivity text field unless it is an ASCII letter or
 * digit. It shows the clear view while the field has text, hides it when empty, and always asks
 * the activity to refresh its confirm button.
 */
package com.welrarix.nfc.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class CardNumberWatcher
    implements TextWatcher
{
    private final RechangeActivity activity;

    CardNumberWatcher(RechangeActivity activity)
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
        if (s.length() > 0) {
            activity.passwordClearView.setVisibility(View.VISIBLE);
            int position = s.length() - 1;
            char curChar = s.charAt(position);
            // Only the last character is checked, so typing '-' after "AB1" removes it and leaves
            // "AB1". Earlier characters are not rechecked.
            if (((curChar < '0') || (curChar > '9')) && ((curChar < 'A') || (curChar > 'Z')) && ((curChar < 'a') || (curChar > 'z'))) {
                s.delete(position, position + 1);
            }
        } else {
            activity.passwordClearView.setVisibility(View.GONE);
        }
        activity.refreshConfirmButton();
    }
}
