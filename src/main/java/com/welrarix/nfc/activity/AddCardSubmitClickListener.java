/*
 * Reads the typed card number into the activity's shared cardNumber field, then starts the query
 * only when its length is 17 or 20; any other length shows a toast asking for a 17- or 20-digit
 * card number.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class AddCardSubmitClickListener implements View.OnClickListener {

    AddCardSubmitClickListener(AddCardActivity addcardactivity) {
        super();
        activity = addcardactivity;
    }

    final AddCardActivity activity;

    @Override
    public final void onClick(View view) {
        // The text is stored before it is checked, so a rejected entry still replaces cardNumber.
        // For example, a 16-character entry is kept and also triggers the toast.
        activity.cardNumber = activity.cardNumberEdit.getText().toString();
        if (activity.cardNumber.length() != 17 && activity.cardNumber.length() != 20)
            activity.toastView("请输入17位或20位卡号");
        else
            activity.startQuery();
    }
}
