/*
 * Dismisses the TabBaseActivity's alertDialog; the field is read at click time, so it closes
 * whichever dialog it holds then.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    DismissClickListener(TabBaseActivity tabbaseactivity) {
        super();
        activity = tabbaseactivity;
    }

    final TabBaseActivity activity;

    @Override
    public final void onClick(View view) {
        ((TabBaseActivity) activity).alertDialog.dismiss();
    }
}
