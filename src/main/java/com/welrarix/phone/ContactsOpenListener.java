/*
 * Starts MobileContacts for a result with request code 0 and an empty "num" extra. The chosen
 * number comes back through MobilePhoneFee.onActivityResult.
 */
package com.welrarix.phone;

import android.content.Intent;
import android.view.View;

final class ContactsOpenListener implements android.view.View.OnClickListener {
    final MobilePhoneFee fee;

    ContactsOpenListener(MobilePhoneFee fee) {
        this.fee = fee;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(fee, MobileContacts.class);
        intent.putExtra("num", "");// 号码，空
        fee.startActivityForResult(intent, 0);
    }
}
