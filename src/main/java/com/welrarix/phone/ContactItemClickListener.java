/*
 * Hands the tapped contact's number back to whoever started MobileContacts. The number at the
 * tapped list position goes into a "num" extra, the result is set, and onDestroy is called.
 * AppState.pickMode picks the intent class: value 1 targets RedEnvelopesActivity, and any other
 * value targets MobilePhoneFee.
 */
package com.welrarix.phone;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.welrarix.nfc.activity.RedEnvelopesActivity;
import com.welrarix.nfc.app.context.AppState;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final MobileContacts contacts;

    ContactItemClickListener(MobileContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        if (AppState.pickMode == 1) {
            contacts.intent = new Intent(contacts, RedEnvelopesActivity.class);
            contacts.intent.putExtra("num", (String) contacts.phoneNumbers.get(i));
        } else {
            contacts.intent = new Intent(contacts, MobilePhoneFee.class);
            contacts.intent.putExtra("num", (String) contacts.phoneNumbers.get(i));
        }
        // -1 is Activity.RESULT_OK, the only result code that MobilePhoneFee.onActivityResult acts
        // on.
        contacts.setResult(-1, contacts.intent);
        contacts.onDestroy();
    }
}
