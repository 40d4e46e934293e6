/*
 * Closes the contacts screen on tap by calling its onDestroy, without setting a result first.
 */
package com.welrarix.phone;

import android.view.View;

final class ContactsCloseListener implements android.view.View.OnClickListener {
    final MobileContacts contacts;

    ContactsCloseListener(MobileContacts contacts) {
        this.contacts = contacts;
    }

    @Override
    public final void onClick(View view) {
        contacts.onDestroy();
    }
}
