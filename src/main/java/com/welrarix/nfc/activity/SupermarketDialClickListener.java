/*
 * Call button for a supermarket's phone number: it starts a direct CALL intent to "tel:" plus the
 * number, then hides the activity's alert.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class SupermarketDialClickListener implements View.OnClickListener {

    private final String phone;
    final SearchSupermarketActivity1 activity;

    SupermarketDialClickListener(SearchSupermarketActivity1 activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    public final void onClick(View view) {
        // A null or empty number is ignored and the alert stays open. The CALL action needs the
        // CALL_PHONE permission.
        if(phone != null && !phone.equals("")) {
            android.content.Intent intent = new android.content.Intent("android.intent.action.CALL", Uri.parse((new StringBuilder("tel:")).append(phone).toString()));
            activity.startActivity(intent);
            activity.alert.hide();
        }
    }
}
